package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.game.platform.Platform;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The host's part, not a test: plays the Lua game and the player for AppActivity under Robolectric,
 * one line of standard input at a time (see README), and prints the Android log.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; idle()) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "": break;
                case "pause": game.pause(); break;
                case "resume": game.resume(); break;
                case "stop": game.stop(); break;
                case "destroy": game.destroy(); break;
                case "tap": floatView(Platform.getGameActivity()).performClick(); break;
                case "ok": ok(); break;
                case "wait":
                    shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong(words[1])));
                    break;
                default: call(words);
            }
        }
    }

    /** Calls Platform as the engine's bridge does: ints for int parameters, strings otherwise. */
    private static void call(String[] words) throws Exception {
        for (Method method : Platform.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
                }
                method.invoke(null, args);
                return;
            }
        }
        System.out.println("no Platform call " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** Runs what is queued on the main thread, then on the others (the GL thread). */
    public static void idle() {
        shadowOf(getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /** The SDK's float view: the view added after the engine's, or null. */
    public static View floatView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(1);
    }

    /** Presses the open dialog's button. */
    public static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
