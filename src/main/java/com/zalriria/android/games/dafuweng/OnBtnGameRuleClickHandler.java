/*
 * Builds the library's GameDlgB in its empty-state style and feeds it the rule title and
 * description through an anonymous provider over the loaded game config. The click is ignored
 * until gameLinker holds a config with an activity.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.marketgames.dfw.DfwLauncher;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;

/**
 * 活动规则: shows the activity's rule title and text in the game's list dialog, coloured by the
 * rule styles.
 */
public class OnBtnGameRuleClickHandler {
    GameLinker gameLinker;

    public OnBtnGameRuleClickHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    public void onBtnGameRuleClick(Activity activity, View view) {
        if (gameLinker.gameConfigResponse == null || gameLinker.gameConfigResponse.activity == null) {
            return;
        }
        final GameConfigResponse.Activity act = gameLinker.gameConfigResponse.activity;
        // No list type: the dialog gets the mask colour but no list background.
        GameDlgB dlg = new GameDlgB(activity).setDataProvider(new BaseGameDlgBIDataProvider(gameLinker.gameConfigResponse, null) {
            @Override
            public String getEmptyStateMainTxt() {
                return act.ruleTitle;
            }

            @Override
            public String getEmptyStateSubTxt() {
                return act.ruleDesc;
            }
        }).setStyle(GameDlgB.Style.empty).apply();
        // The colours are set after apply(), which fills and styles the texts, so these override
        // it; white is the fallback passed to DfwLauncher.color.
        if (act.styles != null) {
            dlg.getMainTxt().setTextColor(DfwLauncher.color(act.styles.pupovers_rule_textcolor_title, Color.WHITE));
            dlg.getSubTxt().setTextColor(DfwLauncher.color(act.styles.pupovers_rule_textcolor_maintext, Color.WHITE));
        }
        dlg.show();
    }
}
