/*
 * Stand-in for the Baidu game SDK, a sign-in, billing, ad and analytics service that is not rebuilt
 * here. Init takes any non-empty app key (no server checks the ids), login makes stand-in accounts,
 * a session lasts SESSION_MINUTES on the main looper's clock, and billing answers unpaid, always.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

    private static final String TAG = "BDGameSDK";
    private static final long SESSION_MINUTES = 30;

    private static boolean inited;
    private static int accounts;
    private static String uid;
    private static String accessToken;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static View floatView;

    public static void init(Activity activity, final BDGameSDKSetting setting,
                            final IResponse<Void> response) {
        Log.i(TAG, "init app " + setting.appId + ", " + setting.domain + ", " + setting.orientation);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                inited = setting.appKey != null && !setting.appKey.isEmpty();
                if (inited) {
                    response.onResponse(0, "init success", null);
                } else {
                    response.onResponse(-10, "init refused: the app key is empty", null);
                }
            }
        });
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void getAnnouncementInfo(Activity activity) {
        Log.i(TAG, "getAnnouncementInfo for " + activity.getClass().getSimpleName());
    }

    /** Answers when the main looper runs next; the login screen stays open until then. */
    public static void login(final IResponse<Void> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!inited) {
                    response.onResponse(-21, "login failed: the SDK is not initialised", null);
                    return;
                }
                startSession();
                response.onResponse(0, "login success", null);
            }
        });
    }

    /** Logs in the next stand-in account, with a fresh token, until logout or the session ends. */
    private static void startSession() {
        uid = "player" + (++accounts);
        final String token = UUID.randomUUID().toString();
        accessToken = token;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (token.equals(accessToken)) {
                    logout();
                    sessionInvalidListener.onResponse(0, "session expired", null);
                }
            }
        }, SESSION_MINUTES * 60 * 1000);
    }

    public static boolean isLogined() {
        return uid != null;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        uid = null;
        accessToken = null;
    }

    /** A plain float view: one button that switches to another account. */
    public static void showFloatView(Activity activity) {
        closeFloatView(activity);
        Button button = new Button(activity);
        button.setText("切换账号");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSession();
                changeAccountListener.onResponse(0, "account changed to " + uid, null);
            }
        });
        activity.addContentView(button, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floatView = button;
    }

    public static void closeFloatView(Activity activity) {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
    }

    /** Billing is not available here: no order is ever paid. */
    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        Log.i(TAG, "pay " + order + ", notify " + notifyUrl);
        String serial = order.getCooperatorOrderSerial();
        long cents = order.getTotalPriceCent();
        if (serial == null || serial.isEmpty() || cents <= 0) {
            response.onResponse(-31, "order " + serial + " of " + cents + " cents is invalid", order);
        } else {
            response.onResponse(-30, "order " + serial + " of " + cents + " cents is not paid", order);
        }
    }

    public static void destroy() {
        inited = false;
        logout();
    }
}
