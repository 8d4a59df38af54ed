/*
 * Passes scene-change notices to the game screen on the main thread, and drops every code other
 * than 1.
 */
package com.zalriria.android.marketgames.dfw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The game screen's handler, given to the app. Message 1: the scene data changed (plays left,
 * player position, or the go after a login), so the screen reads it again.
 */
public class DfwHandler extends Handler {
    DfwActivity activity;

    DfwHandler(DfwActivity activity) {
        // The main looper makes refresh() run on the UI thread, whatever thread posts the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.refresh();
        }
    }
}
