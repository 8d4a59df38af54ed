/*
 * Every hook gets the activity it fires in. Loading and guide hooks also get the view they show,
 * and button hooks get the clicked view. Show and dismiss hooks return nothing, so they can only
 * observe.
 */
package com.zalriria.android.marketgames.dfw.wares;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.zalriria.android.marketgames.dfw.DfwHandler;

/**
 * The app's hooks into the game screen. A boolean answer of true means the app handled the event
 * and the engine does nothing more; false leaves the engine's own behaviour. The game screen also
 * forwards its lifecycle here.
 */
public interface IEventListener extends Application.ActivityLifecycleCallbacks {
    boolean onExitGame(Activity activity);

    boolean onNewGamerGuideExit(Activity activity, View customView);

    boolean onNewGamerGuideClick(Activity activity, View customView);

    void onNewGamerGuideShow(Activity activity, View customView);

    void onNewGamerGuideDismiss(Activity activity, View customView);

    boolean onLoadingClick(Activity activity, View customView);

    boolean onLoadingExit(Activity activity, View customView);

    void onLoadingShow(Activity activity, View customView);

    void onLoadingDismiss(Activity activity, View customView);

    boolean onBtnAwardListClick(Activity activity, View v);

    boolean onBtnTaskListClick(Activity activity, View v);

    boolean onBtnRollDiceClick(Activity activity, View v);

    boolean onBtnGameRuleClick(Activity activity, View v);

    void onJumpDone(Activity activity, int jumpPos);

    /**
     * Passes the app the prepared DfwHandler.
     */
    void onDfwHandlerPrepared(DfwHandler handler);
}
