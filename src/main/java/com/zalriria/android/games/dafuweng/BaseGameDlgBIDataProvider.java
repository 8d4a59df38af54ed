/*
 * Feeds a GameDlgB dialog its background image, empty-state texts and mask color from the game
 * configuration's activity styles, with the DlgType given at construction picking the background.
 * Each getter returns null when the configuration, its activity or its styles are missing.
 */
package com.zalriria.android.games.dafuweng;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;

public class BaseGameDlgBIDataProvider implements GameDlgB.IDataProvider {
    GameConfigResponse gameConfig;
    DlgType dlgType;
    public BaseGameDlgBIDataProvider(GameConfigResponse gameConfig, DlgType dlgType) {
        this.gameConfig = gameConfig;
        this.dlgType = dlgType;
    }

    @Override
    public String getAuraImgUrl() {
        if (gameConfig != null && gameConfig.activity != null && gameConfig.activity.styles != null) {
            // Only missionList and awardList map to an image; a null dlgType falls through to
            // null.
            if (dlgType == DlgType.missionList) {
                return gameConfig.activity.styles.popup_bg_mission_list;
            }
            if (dlgType == DlgType.awardList) {
                return gameConfig.activity.styles.popup_bg_prize_list;
            }
        }
        return null;
    }

    @Override
    public String getEmptyStateMainTxt() {
        // Empty-state texts come from the prize-empty keys whatever the DlgType, so a mission list
        // shows the same wording.
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_prize_empty_text_maintitle : null;
    }

    @Override
    public String getEmptyStateSubTxt() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_prize_empty_text_subtitle : null;
    }

    @Override
    public String getBgColor() {
        return gameConfig != null && gameConfig.activity != null && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.getRichman_pupovers_maskcolor() : null;
    }

    public enum DlgType {
        missionList,
        awardList,
    }
}
