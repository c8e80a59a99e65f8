/*
 * Stand-in for the cocos2d-x engine's Lua bridge: no Lua runs here, so each call logs what Lua is
 * told, and on which thread.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        log("function " + luaFunctionId + " called with " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        log("function " + luaFunctionId + " released");
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        log("global " + luaFunctionName + " called with " + value);
    }

    private static void log(String call) {
        Log.i(TAG, Thread.currentThread().getName() + ": " + call);
    }
}
