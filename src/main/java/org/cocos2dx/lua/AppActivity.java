/*
 * Hosts the game: each lifecycle callback lets the engine's activity handle the event first
 * through super, then passes it to the same-named static hook on Platform.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.game.platform.Platform;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine shows the game, Platform drives the SDK through its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the engine's view is already the content when Platform
        // gets this activity.
        Platform.initPlatform(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();
    }
}
