/*
 * Stand-in for the cocos2d-x engine's GL view: it draws nothing, and its own GL thread runs the
 * events queued to it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView instance;
    private final Handler glThread;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        HandlerThread thread = new HandlerThread("GLThread");
        thread.start();
        glThread = new Handler(thread.getLooper());
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        glThread.post(event);
    }
}
