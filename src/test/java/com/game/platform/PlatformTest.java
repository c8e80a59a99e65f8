package com.game.platform;

import static android.os.Looper.getMainLooper;
import static org.cocos2dx.lua.Example.floatView;
import static org.cocos2dx.lua.Example.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Example;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job started as the program starts it: AppActivity launched, Lua's calls made on Platform. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private ActivityController<AppActivity> game;

    /** A new process: the game's activity starts; the SDK's init answers at the next idle(). */
    @Before
    public void launch() throws Exception {
        // Platform keeps its init result in a static int; 0 before launch means init is
        // unanswered, the state in which login replies failsdkinit.
        Field initOk = Platform.class.getDeclaredField("isInitBDGameSDKOK");
        initOk.setAccessible(true);
        initOk.setInt(null, 0);
        game = Robolectric.buildActivity(AppActivity.class).create().start().resume();
    }

    @After
    public void allowExit() {
        // Removes the exit-blocking manager set in exitCleansUpAndRestartsOnRequest; that
        // manager's checkPermission allows this call.
        System.setSecurityManager(null);
    }

    /** What Lua was told, in order, with the thread that told it. */
    private static List<String> lua() {
        List<String> calls = logs("Cocos2dxLuaJavaBridge");
        // Clears every tag, not only the bridge's, so each lua() sees only what came after the
        // previous one, and lifecycleReachesAdsAndAnalytics sees no ActivityAdPage entries from
        // before logIn.
        ShadowLog.clear();
        return calls;
    }

    /**
     * reply(7, "x") expects "GLThread: function 7 called with x", then "GLThread: function 7
     * released".
     */
    private static List<String> reply(int handle, String value) {
        return Arrays.asList("GLThread: function " + handle + " called with " + value,
                "GLThread: function " + handle + " released");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Init answered, then a login, whose reply is read. */
    private static void logIn() {
        // The first idle() delivers init's answer, so this login succeeds; lua() drops its reply.
        idle();
        Platform.login(7);
        idle();
        lua();
    }

    private static void assertReloginDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请重新登录游戏！", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        lua();
        // The button must reach Lua as the global switchAccount with an empty value, on the GL
        // thread.
        Example.ok();
        idle();
        assertEquals(Arrays.asList("GLThread: global switchAccount called with "), lua());
    }

    @Test
    public void startInitsTheSdkOrFinishes() {
        assertEquals("com.evdalin.tank.baidu", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Arrays.asList("created for AppActivity", "onResume"), logs("ActivityAdPage"));
        // The init answer is still queued; the announcement is requested only after it runs.
        assertFalse(logs("BDGameSDK").contains("getAnnouncementInfo for AppActivity"));
        idle();
        assertTrue(logs("BDGameSDK").contains("getAnnouncementInfo for AppActivity"));
        assertFalse(game.get().isFinishing());

        String appKey = PlatformConfig.appKey;
        // The stub refuses init for an empty key, and Platform then toasts and finishes; finally
        // restores the static key for later tests.
        PlatformConfig.appKey = "";
        try {
            AppActivity refused = Robolectric.buildActivity(AppActivity.class).setup().get();
            idle();
            assertEquals("启动失败", ShadowToast.getTextOfLatestToast());
            assertTrue(refused.isFinishing());
        } finally {
            PlatformConfig.appKey = appKey;
        }
    }

    @Test
    public void loginRepliesOnceToItsHandle() {
        // Called before any idle(), while init is unanswered, so this login fails with
        // failsdkinit.
        Platform.login(7);
        idle();
        assertEquals(reply(7, "failsdkinit|InitBDGameSDK is not OK"), lua());

        Platform.login(8);
        // Only records handle 9; nothing reaches Lua for it until recallLua answers it.
        Platform.switchAccount(9);
        idle();
        // Init was answered at the previous idle(), so this login succeeds; the reply joins the
        // SDK's uid and token with '|' and the float view is shown.
        assertEquals(reply(8, "success|" + BDGameSDK.getLoginUid() + "|" + BDGameSDK.getLoginAccessToken()), lua());
        assertNotNull(floatView(game.get()));
    }

    @Test
    public void logoutEndsTheSessionOnly() {
        logIn();
        // Ends the session at once; a second logout is harmless, and neither tells Lua anything.
        Platform.logout(8);
        assertFalse(BDGameSDK.isLogined());
        Platform.logout(8);
        idle();
        assertEquals(Arrays.asList(), lua());
    }

    @Test
    public void payRepliesWithTheOrderInCents() {
        idle();
        // Price 6 reaches the SDK as 600 cents; the stub never pays, so Lua gets "fail|" and its
        // message, and 0 cents counts as invalid.
        Platform.pay(8, "order-1", 6, "role-9", "gems", "http://pay");
        idle();
        assertEquals(reply(8, "fail|order order-1 of 600 cents is not paid"), lua());

        Platform.pay(9, "order-2", 0, "role-9", "gems", "http://pay");
        idle();
        assertEquals(reply(9, "fail|order order-2 of 0 cents is invalid"), lua());
    }

    @Test
    public void accountSwitchedInTheFloatViewAsksToLogInAgain() {
        logIn();
        // The stub's float button starts a new session and fires the change-account listener,
        // which brings up the dialog.
        floatView(game.get()).performClick();
        idle();
        assertReloginDialog();

        Platform.switchAccount(9);
        Platform.recallLua("next");
        idle();
        assertEquals(reply(9, "next"), lua());
    }

    @Test
    public void invalidSessionAsksToLogInAgain() {
        logIn();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A day on the main looper's clock passes the stub's 30-minute session timer, which logs
        // out and fires the session-invalid listener.
        shadowOf(getMainLooper()).idleFor(Duration.ofDays(1));
        assertFalse(BDGameSDK.isLogined());
        assertReloginDialog();
    }

    @Test
    public void exitCleansUpAndRestartsOnRequest() {
        // Turns System.exit into a SecurityException so the JVM survives; every other check
        // passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        logIn();
        // Status 1 starts a new-task AppActivity, removes the float view and finishes; the SDK
        // itself is destroyed, so the next login gets the stub's not-initialised failure.
        Platform.exitGame(1);
        Intent restart = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(floatView(game.get()));
        assertTrue(game.get().isFinishing());
        Platform.login(8);
        idle();
        assertEquals(reply(8, "fail|login failed: the SDK is not initialised"), lua());

        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        Platform.exitGame(0);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());

        AppActivity third = Robolectric.buildActivity(AppActivity.class).setup().get();
        // destroyGame finishes the activity before System.exit, which surfaces as the
        // SecurityException.
        assertThrows(SecurityException.class, Platform::destroyGame);
        assertTrue(third.isFinishing());
    }

    @Test
    public void lifecycleReachesAdsAndAnalytics() {
        logIn();
        // Ads get all five events, analytics only pause and resume; by the end the float view is
        // gone and the session has ended.
        game.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onStop", "onDestroy"), logs("ActivityAdPage"));
        assertEquals(Arrays.asList("onPause", "onResume", "onPause"), logs("ActivityAnalytics"));
        assertNull(floatView(game.get()));
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void currentActivityTakesTheSdkCalls() {
        AppActivity other = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // setCurrentActivity points Platform back at the first activity, so the login's float view
        // lands there, not on the newer one.
        Platform.setCurrentActivity(game.get());
        assertSame(game.get(), Platform.getGameActivity());
        Platform.login(7);
        idle();
        assertNotNull(floatView(game.get()));
        assertNull(floatView(other));
    }

    @Test
    public void luaGlobalIsCalledEachTimeAndNeverReleased() {
        // A global Lua function is called once per call and never released.
        Platform.javaCallLuaFunc("onNotice", "hi");
        Platform.javaCallLuaFunc("onNotice", "hi");
        idle();
        assertEquals(Arrays.asList("GLThread: global onNotice called with hi",
                "GLThread: global onNotice called with hi"), lua());
    }
}
