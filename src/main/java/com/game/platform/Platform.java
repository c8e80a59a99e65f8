/*
 * Connects the Lua game scripts to BDGameSDK: Lua calls these static methods, the SDK work runs on
 * the activity's UI thread, and results go back to Lua as pipe-separated strings such as
 * "success|..." queued onto the Cocos2d-x GL thread. Three static fields carry state between
 * calls: the current activity, the Lua callback handle that recallLua replies to, and a flag
 * showing whether SDK init succeeded. initPlatform must run first, because login, the lifecycle
 * hooks and every UI-thread method use the activity and objects it sets up. Account-change and
 * session events from the SDK show a dialog that calls the global Lua function switchAccount.
 */
package com.game.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class Platform {

    private static final String TAG = "JNI_GameSdk";
    /**
     * Created in initPlatform and used without null checks by onResume, onPause, onStop and
     * onDestroy, so those hooks need initPlatform to have created them.
     */
    private static ActivityAnalytics mActivityAnalytics;
    private static ActivityAdPage mActivityAdPage;

    /**
     * Used by the dialogs, the SDK calls and every runOnUiThread call; initPlatform or
     * setCurrentActivity replace it.
     */
    private static Activity _gameActivity = null;

    /**
     * Only one handle is held, so the most recent setLuaFunc decides which Lua function gets the
     * next reply; recallLua releases the handle after calling it.
     */
    private static int _luaFunc = 0;

    public static void setLuaFunc(int luaFunc) {
        Log.e(TAG, "setLuaFunc calling...luaFunc=" + luaFunc);
        _luaFunc = luaFunc;
    }

    /**
     * Copies the current handle when it queues the call, not when the call runs, so a later
     * setLuaFunc does not redirect a reply already queued; the call and release run on the GL
     * thread through queueEvent.
     */
    public static void recallLua(final String data) {
        class LuaRunnable implements Runnable {
            public int luaFunc;
            public String data;

            public LuaRunnable(final int lf, final String dt) {
                this.luaFunc = lf;
                this.data = dt;
            }

            public void run() {
                try {
                    Log.e(TAG, "recallLua calling...luaFunc=" + luaFunc);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        LuaRunnable r = new LuaRunnable(_luaFunc, data);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
    }

    /**
     * Calls a global Lua function by name instead of a stored handle, so nothing is released and
     * _luaFunc is left alone.
     */
    public static void javaCallLuaFunc(final String luaFunctionName, final String value) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "javaCallLuaFunc calling...;luaFunctionName=" + luaFunctionName + ";value=" + value);
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the player can only leave it with the button, which runs
     * the Lua global switchAccount with an empty string.
     */
    public static void changeAccountTip() {
        AlertDialog.Builder ab = new AlertDialog.Builder(_gameActivity);

        ab.setMessage("请重新登录游戏！");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                javaCallLuaFunc("switchAccount", "");
            }
        });
        ab.setCancelable(false);
        ab.show();

    }

    /**
     * finish closes the activity, then System.exit ends the whole process.
     */
    public static void destroyGame() {
        _gameActivity.finish();
        System.exit(0);
    }

    public static Activity getGameActivity() {
        return _gameActivity;
    }


    /**
     * Set to 1 only when the init callback reports code 0; login refuses to start while it is any
     * other value.
     */
    private static int isInitBDGameSDKOK = 0;

    /**
     * BDGameSDK.init reports its result later through the callback, while the two listeners below
     * are registered straight away without waiting for that result.
     */
    private static void initBDGameSDK() {
        Log.e(TAG, "initBDGameSDK...");
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(PlatformConfig.appid);
        mBDGameSDKSetting.setAppKey(PlatformConfig.appKey);
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);

        BDGameSDK.init(_gameActivity, mBDGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {

                Log.e(TAG, "initBDGameSDK ret:  " + resultDesc);

                // Any code other than 0 shows a toast and finishes the activity, leaving the init
                // flag at 0.
                switch (resultCode) {
                    // 初始化成功
                    case 0:
                        Log.e(TAG, "initBDGameSDK...SUCCESS");
                        isInitBDGameSDKOK = 1;
                        BDGameSDK.getAnnouncementInfo(_gameActivity);
                        break;
                    default:
                        Toast.makeText(_gameActivity, "启动失败", Toast.LENGTH_LONG)
                                .show();
                        _gameActivity.finish();
                        break;
                }
            }
        });
        setSuspendWindowChangeAccountListener();
        setSessionInvalidListener();
    }

    /*
     * 监听切换账户事件
	 */
    private static void setSuspendWindowChangeAccountListener() {
        // Code -20 is ignored; every other code shows the re-login dialog.
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.e(TAG, "setSuspendWindowChangeAccountListener onResponse..." + resultCode);
                switch (resultCode) {
                    case -20:
                        break;
                    default:
                        changeAccountTip();
                }
            }

        });
    }

    private static void setSessionInvalidListener() {
        // Only code 0 shows the re-login dialog; all other codes are ignored.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                Log.e(TAG, "setSessionInvalidListener..." + resultCode + resultDesc);
                switch (resultCode) {
                    case 0:
                        changeAccountTip();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The activity is stored before initBDGameSDK runs because that method reads it; if anything
     * in the try throws, the analytics and ad page objects after it are not created.
     */
    public static void initPlatform(Activity gameActivity) {
        _gameActivity = gameActivity;
        try {
            initBDGameSDK();
            mActivityAnalytics = new ActivityAnalytics(gameActivity);
            // The close listener does nothing.
            mActivityAdPage = new ActivityAdPage(gameActivity, new ActivityAdPage.Listener() {
                // 广告页关闭时调用
                @Override
                public void onClose() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Swaps the activity used by later calls without initialising the SDK again.
     */
    public static void setCurrentActivity(Activity gameActivity) {
        Log.e(TAG, "setCurrentActivity calling...");
        _gameActivity = gameActivity;
    }

    /**
     * Stores the handle before the init check so that the refusal reply "failsdkinit|InitBDGameSDK
     * is not OK" reaches this caller.
     */
    public static void login(final int luaFunc) {
        Log.e(TAG, "login calling...");
        setLuaFunc(luaFunc);
        if (isInitBDGameSDKOK != 1) {
            Log.e(TAG, "InitBDGameSDK is not OK");
            recallLua("failsdkinit|InitBDGameSDK is not OK");
            return;
        }
        // 该请求放到UI线程进行处理
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    BDGameSDK.login(new IResponse<Void>() {

                        @Override
                        public void onResponse(int resultCode, String resultDesc,
                                               Void extraData) {
                            Log.d("login", "this resultCode is " + resultCode);
                            // The handle is set again here, as other calls may change it while
                            // the login screen is open.
                            setLuaFunc(luaFunc);
                            // Code 0 shows the floating view and replies "success|uid|token", for
                            // example "success|123|abc"; any other code replies "fail|" followed
                            // by the SDK's description.
                            switch (resultCode) {
                                // 登录成功
                                case 0:
                                    BDGameSDK.showFloatView(_gameActivity);
                                    String uid = BDGameSDK.getLoginUid();
                                    String token = BDGameSDK.getLoginAccessToken();
                                    recallLua("success|" + uid + "|" + token);
                                    break;
                                default:
                                    recallLua("fail|" + resultDesc);
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Only stores the handle, on the UI thread; no reply is sent here, so the handle waits for the
     * next recallLua, such as the one from a later login.
     */
    public static void switchAccount(final int luaFunc) {
        Log.e(TAG, "switchAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "switchAccount run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * The luaFunc argument is only logged: it is not stored and no reply is sent to Lua.
     */
    public static void logout(final int luaFunc) {
        Log.e(TAG, "logout calling...luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "logout run calling...");
                    // BDGameSDK.logout is called only when the SDK reports a logged-in user;
                    // otherwise nothing happens.
                    if (BDGameSDK.isLogined()) {
                        BDGameSDK.logout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public static void pay(final int luaFunc, final String orderId, final int money, final String roleId, final String productName, final String payurl) {
        Log.e(TAG, "pay calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        // 该请求放到UI线程进行处理
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "pay run calling...");
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setCooperatorOrderSerial(orderId);
                    payOrderInfo.setProductName(productName);
                    // The price is sent in cents, so money 6 becomes 600; a money value above
                    // 21474836 overflows int.
                    payOrderInfo.setTotalPriceCent(money * 100);
                    payOrderInfo.setRatio(10);
                    payOrderInfo.setExtInfo(roleId);
                    // The handle is stored again inside the callback, as login also does, so the
                    // reply goes to this payment's caller.
                    BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc,
                                               PayOrderInfo extraData) {
                            setLuaFunc(luaFunc);
                            // Code 0 replies "success|desc" and codes -30, -31 and -32 reply
                            // "fail|desc"; any other code sends no reply and leaves the handle
                            // unreleased.
                            switch (resultCode) {
                                // 支付成功
                                case 0:
                                    recallLua("success|" + resultDesc);
                                    break;

                                // 支付失败
                                case -31:
                                    recallLua("fail|" + resultDesc);
                                    break;

                                case -30:
                                    recallLua("fail|" + resultDesc);
                                    break;

                                case -32:
                                    recallLua("fail|" + resultDesc);
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }


    /**
     * A non-zero restart value starts a new AppActivity in a new task before this one is torn
     * down; onDestroy runs before System.exit so the float view, ad page and SDK are closed first.
     */
    public static void exitGame(final int restart) {
        Log.e(TAG, "exit calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "exitGame run calling...");
                    if (restart != 0) {
                        Intent intent = new Intent(_gameActivity, AppActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        _gameActivity.startActivity(intent);
                    }
                    onDestroy();
                    _gameActivity.finish();
                    System.exit(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Passes the activity's resume on to the ad page and analytics.
     */
    public static void onResume() {
        mActivityAdPage.onResume();
        mActivityAnalytics.onResume();
    }

    /**
     * Only the ad page receives the stop event; analytics does not.
     */
    public static void onStop() {
        mActivityAdPage.onStop();
    }

    /**
     * Passes the activity's pause on to the ad page and analytics.
     */
    public static void onPause() {
        mActivityAdPage.onPause();
        mActivityAnalytics.onPause();
    }

    /**
     * Also called from exitGame, so it runs on the UI thread there; closing the float view comes
     * before BDGameSDK.destroy.
     */
    public static void onDestroy() {
        BDGameSDK.closeFloatView(_gameActivity);
        mActivityAdPage.onDestroy();
        BDGameSDK.destroy();
    }
}
