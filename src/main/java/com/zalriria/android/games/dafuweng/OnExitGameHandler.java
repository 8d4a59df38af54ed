/*
 * Shows a leave-confirmation dialog when the player tries to exit the game, and uses the user's
 * remaining play count to decide whether leaving finishes the activity or opens the award list.
 * onExitGame builds a GameDlgA in the before_user_leave style, fed by the game config held in
 * GameLinker. It attaches a listener whose button callbacks record clicks and dismiss the dialog.
 * A per-dialog flag that the buttons set is read on dismissal to decide whether to finish the
 * activity, so a button must set it before dismissing.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;

import java.util.HashMap;

public class OnExitGameHandler {
    /**
     * Source of the shared game config, the user's play count, the activity id and the award-list
     * handler used below.
     */
    GameLinker gameLinker;

    public OnExitGameHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    /**
     * Always returns true once the dialog is shown. The activity is not finished here; it can only
     * be finished later, from onDlgDismiss, when a button has asked for it.
     */
    public boolean onExitGame(final Activity activity) {
        GameDlgA gameDlgA = new GameDlgA(activity);
        gameDlgA.setDataProvider(new BaseGameDlgAIDataProvider(gameLinker.gameConfigResponse, null, GameDlgA.DlgStyle.before_user_leave)).setEventListener(new GameDlgA.IEventListener() {

            // A button sets this just before it dismisses the dialog, and onDlgDismiss reads it to
            // decide whether to finish the activity, so set-then-dismiss is the required order.
            boolean doFinish = false;

            @Override
            public void onDlgShow(Dialog dlg) {

            }

            @Override
            public void onDlgDismiss(Dialog dlg) {
                // Every dismissal records the stay-prompt exposure, whichever button caused it.
                // The page name falls back to null when no config has loaded.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("activity_id", "" + gameLinker.getActivityId());
                GameRequest.utHit(gameLinker.gameConfigResponse != null ? gameLinker.gameConfigResponse.pageName : null, UTMtopRequest.EVENT_ID_EXPODE, "Expose_UrgeToStay", params, null);
                if (doFinish) {
                    activity.finish();
                }
            }

            @Override
            public void onBtnSingleClick(Dialog dlg, View view) {

            }

            @Override
            public void onBtnLeftClick(Dialog dlg, View view) {
                // With plays left (playTimes above zero), the left button logs the click and
                // finishes the activity. With zero plays, or with no config or user loaded, it
                // closes the dialog and opens the award list instead, and logs no click.
                if (gameLinker.gameConfigResponse != null
                        && gameLinker.gameConfigResponse.user != null) {
                    if (gameLinker.gameConfigResponse.user.playTimes > 0) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("activity_id", "" + gameLinker.getActivityId());
                        if (view instanceof TextView) {
                            params.put("button_name", "" + ((TextView) view).getText());
                        }
                        GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", params, null);
                        doFinish = true;
                        dlg.dismiss();
                    }else {
                        dlg.dismiss();
                        gameLinker.btnAwardListClickHandler.onBtnAwardListClick(activity, null);
                    }
                } else {
                    dlg.dismiss();
                    gameLinker.btnAwardListClickHandler.onBtnAwardListClick(activity, null);
                }

            }

            @Override
            public void onBtnRightClick(Dialog dlg, View view) {
                // The right button mirrors the left. With plays left it only logs and closes,
                // keeping the player in the game; with zero plays, or no config or user, it logs
                // and exits. For example, playTimes 3 stays and playTimes 0 finishes.
                if (gameLinker.gameConfigResponse != null
                        && gameLinker.gameConfigResponse.user != null) {
                    if (gameLinker.gameConfigResponse.user.playTimes > 0) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("activity_id", "" + gameLinker.getActivityId());
                        if (view instanceof TextView) {
                            params.put("button_name", "" + ((TextView) view).getText());
                        }
                        GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", params, null);
                        dlg.dismiss();
                    }else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("activity_id", "" + gameLinker.getActivityId());
                        if (view instanceof TextView) {
                            params.put("button_name", "" + ((TextView) view).getText());
                        }
                        GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", params, null);
                        doFinish = true;
                        dlg.dismiss();
                    }
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("activity_id", "" + gameLinker.getActivityId());
                    if (view instanceof TextView) {
                        params.put("button_name", "" + ((TextView) view).getText());
                    }
                    GameRequest.utHit(gameLinker.gameConfigResponse != null ? gameLinker.gameConfigResponse.pageName : null, UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", params, null);
                    doFinish = true;
                    dlg.dismiss();
                }
            }
        }).setDlgStyle(GameDlgA.DlgStyle.before_user_leave).apply().show();
        return true;
    }
}
