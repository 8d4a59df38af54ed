package com.garvotra.game.dreamcity.core.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The scene's look, read from the config answer: each getter reads the key named like it without
 * "get" (getMainScreenBg reads "mainScreenBg"). Colours are "#RRGGBB" texts, positions "left,top" in
 * design pixels.
 */
public class XycSceneConfig {
    private final JSONObject json;
    private int bubbleIndex;

    public XycSceneConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    private String s(String key) {
        return json.getString(key);
    }

    /**
     * The "bubbleMsgs" in turn, one per call.
     */
    public String getBubbleMsg() {
        List<String> msgs = json.getJSONArray("bubbleMsgs") == null ? null : json.getJSONArray("bubbleMsgs").toJavaList(String.class);
        return msgs == null || msgs.isEmpty() ? null : msgs.get(bubbleIndex++ % msgs.size());
    }

    public List<String> getRuleDialogContents() {
        return json.getJSONArray("ruleDialogContents") == null ? null : json.getJSONArray("ruleDialogContents").toJavaList(String.class);
    }

    public String getAwardsDialogBg() {
        return s("awardsDialogBg");
    }

    public String getAwardsNumTextColor() {
        return s("awardsNumTextColor");
    }

    public String getAwardsTextColor() {
        return s("awardsTextColor");
    }

    public String getBonusDialogBg() {
        return s("bonusDialogBg");
    }

    public String getBubbleBackgroundUrl() {
        return s("bubbleBackgroundUrl");
    }

    public String getBubblePosition() {
        return s("bubblePosition");
    }

    public String getBubbleTextColor() {
        return s("bubbleTextColor");
    }

    public String getCheckRewardTextColor() {
        return s("checkRewardTextColor");
    }

    public String getCheckinBg() {
        return s("checkinBg");
    }

    public String getCheckinDialogBg() {
        return s("checkinDialogBg");
    }

    public String getCheckinFinishTextColor() {
        return s("checkinFinishTextColor");
    }

    public String getCheckinOpenTextColor() {
        return s("checkinOpenTextColor");
    }

    public String getDefaultScreenBgColor() {
        return s("defaultScreenBgColor");
    }

    public String getDrawResultBgFail() {
        return s("drawResultBgFail");
    }

    public String getDrawResultBgSuccess() {
        return s("drawResultBgSuccess");
    }

    public String getEggDialogBg() {
        return s("eggDialogBg");
    }

    public String getEggDownTipImg() {
        return s("eggDownTipImg");
    }

    public String getEggUpTipImg() {
        return s("eggUpTipImg");
    }

    public String getEggsImg() {
        return s("eggsImg");
    }

    public String getExchangeButtonBg() {
        return s("exchangeButtonBg");
    }

    public String getExchangeButtonFocusBg() {
        return s("exchangeButtonFocusBg");
    }

    public String getExchangeButtonPointsTextColor() {
        return s("exchangeButtonPointsTextColor");
    }

    public String getExchangeButtonPosition() {
        return s("exchangeButtonPosition");
    }

    public String getExchangeDialogBg() {
        return s("exchangeDialogBg");
    }

    public String getExchangeDialogCostTextColor() {
        return s("exchangeDialogCostTextColor");
    }

    public String getExchangeDialogEnergeTextColor() {
        return s("exchangeDialogEnergeTextColor");
    }

    public String getExchangeDialogPrizeNumberTextColor() {
        return s("exchangeDialogPrizeNumberTextColor");
    }

    public String getExchangeDialogShotsTextColor() {
        return s("exchangeDialogShotsTextColor");
    }

    public String getExchangeDialogTitleTextColor() {
        return s("exchangeDialogTitleTextColor");
    }

    public String getFloorScreenBg() {
        return s("floorScreenBg");
    }

    public String getFloorTitleImg() {
        return s("floorTitleImg");
    }

    public String getIPTitlePosition() {
        return s("ipTitlePosition");
    }

    public String getIpImageUrl() {
        return s("ipImageUrl");
    }

    public String getIpPosition() {
        return s("ipPosition");
    }

    public String getIpTitleUrl() {
        return s("ipTitleUrl");
    }

    public String getLargePointIconUrl() {
        return s("largePointIconUrl");
    }

    public String getLevelupDialogBg() {
        return s("levelupDialogBg");
    }

    public String getListItemButtonColor() {
        return s("listItemButtonColor");
    }

    public String getListItemButtonColorFocus() {
        return s("listItemButtonColorFocus");
    }

    public String getListItemButtonColorInvalid() {
        return s("listItemButtonColorInvalid");
    }

    public String getListItemButtonTextColor() {
        return s("listItemButtonTextColor");
    }

    public String getLotteryBackground() {
        return s("lotteryBackground");
    }

    public String getLotteryButtonBg() {
        return s("lotteryButtonBg");
    }

    public String getLotteryButtonBgFocus() {
        return s("lotteryButtonBgFocus");
    }

    public String getLotteryButtonPosition() {
        return s("lotteryButtonPosition");
    }

    public String getLotteryCompleteButtonBg() {
        return s("lotteryCompleteButtonBg");
    }

    public String getLotteryCompleteButtonBgFocus() {
        return s("lotteryCompleteButtonBgFocus");
    }

    public String getLotteryForeground() {
        return s("lotteryForeground");
    }

    public String getLotteryOverButtonBg() {
        return s("lotteryOverButtonBg");
    }

    public String getLotteryOverButtonBgFocus() {
        return s("lotteryOverButtonBgFocus");
    }

    public String getLotterySprite1() {
        return s("lotterySprite1");
    }

    public String getLotterySprite2() {
        return s("lotterySprite2");
    }

    public String getLotterySprite3() {
        return s("lotterySprite3");
    }

    public String getMainScreenBg() {
        return s("mainScreenBg");
    }

    public String getMaxLevelText() {
        return s("maxLevelText");
    }

    public String getPointName() {
        return s("pointName");
    }

    public String getPopupEnergeTextColor() {
        return s("popupEnergeTextColor");
    }

    public String getPopupTitleTextColor() {
        return s("popupTitleTextColor");
    }

    public String getProgressBgUrl() {
        return s("progressBgUrl");
    }

    public String getProgressColor() {
        return s("progressColor");
    }

    public String getProgressIconUrl() {
        return s("progressIconUrl");
    }

    public String getProgressLevelTextColor() {
        return s("progressLevelTextColor");
    }

    public String getProgressPosition() {
        return s("progressPosition");
    }

    public String getProgressTextColor() {
        return s("progressTextColor");
    }

    public String getProgressTextStrokeColor() {
        return s("progressTextStrokeColor");
    }

    public String getRewardButtonBg() {
        return s("rewardButtonBg");
    }

    public String getRewardButtonFocusBg() {
        return s("rewardButtonFocusBg");
    }

    public String getRewardButtonPosition() {
        return s("rewardButtonPosition");
    }

    public String getRightPanelBottomButtonBg() {
        return s("rightPanelBottomButtonBg");
    }

    public String getRightPanelBottomButtonFocusBg() {
        return s("rightPanelBottomButtonFocusBg");
    }

    public String getRightPanelCenterButtonBg() {
        return s("rightPanelCenterButtonBg");
    }

    public String getRightPanelCenterButtonFocusBg() {
        return s("rightPanelCenterButtonFocusBg");
    }

    public String getRightPanelTopButtonBg() {
        return s("rightPanelTopButtonBg");
    }

    public String getRightPanelTopButtonFocusBg() {
        return s("rightPanelTopButtonFocusBg");
    }

    public String getRuleButtonBg() {
        return s("ruleButtonBg");
    }

    public String getRuleButtonFocusBg() {
        return s("ruleButtonFocusBg");
    }

    public String getRuleButtonPosition() {
        return s("ruleButtonPosition");
    }

    public String getRuleDialogBg() {
        return s("ruleDialogBg");
    }

    public String getTaskButtonBg() {
        return s("taskButtonBg");
    }

    public String getTaskButtonBgFocus() {
        return s("taskButtonBgFocus");
    }

    public String getTaskButtonPosition() {
        return s("taskButtonPosition");
    }

    public String getTaskListDialogBg() {
        return s("taskListDialogBg");
    }

    public String getTaskListItemEnergyTextColor() {
        return s("taskListItemEnergyTextColor");
    }

    public String getTaskListPosition() {
        return s("taskListPosition");
    }

    public String getUnsafeUserDialogBg() {
        return s("unsafeUserDialogBg");
    }
}
