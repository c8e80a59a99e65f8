/*
 * Stand-in for the Baidu game SDK's analytics service: it only logs what it is told.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAnalytics {

    private static final String TAG = "ActivityAnalytics";

    public ActivityAnalytics(Activity activity) {
        Log.i(TAG, "created for " + activity.getClass().getSimpleName());
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
