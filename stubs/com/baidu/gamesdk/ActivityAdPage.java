/*
 * Stand-in for the Baidu game SDK's ad page: it shows no ads and only logs what it is told.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAdPage {

    private static final String TAG = "ActivityAdPage";

    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
        Log.i(TAG, "created for " + activity.getClass().getSimpleName());
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
