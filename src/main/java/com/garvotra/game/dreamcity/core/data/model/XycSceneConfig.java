/*
 * Wraps the JSON config object and reads each look setting from it on every call, so nothing is
 * copied or checked up front. Every getter returns the stored text, or null when the key is
 * missing. Apart from the JSON, the only state is the bubble counter, which makes getBubbleMsg
 * move through its list from one call to the next.
 */
package com.garvotra.game.dreamcity.core.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The scene's look, read from the config answer: each getter reads the key named like it without
 * "get" (getMainScreenBg reads "mainScreenBg"). Colours are "#RRGGBB" texts, positions "left,top" in
 * design pixels.
 */
public class XycSceneConfig {
    /**
     * The only data source for every getter, and never null after construction.
     */
    private final JSONObject json;
    /**
     * Counts calls to getBubbleMsg and is never reset, so the rotation continues from wherever it
     * stopped, even if the message list changes in between.
     */
    private int bubbleIndex;

    public XycSceneConfig(JSONObject json) {
        // The given object is kept as is, not copied, so later changes to it show through every
        // getter. A null argument becomes an empty object, so the getters then return null instead
        // of failing.
        this.json = json == null ? new JSONObject() : json;
    }

    private String string(String key) {
        // fastjson's getString returns null for a missing key and the text form of any other
        // value, so a number stored under a key still comes back as a String.
        return json.getString(key);
    }

    /**
     * The "bubbleMsgs" in turn, one per call.
     */
    public String getBubbleMsg() {
        // A fresh list is built on every call, and a missing key or an empty array both end with
        // null being returned.
        List<String> msgs = json.getJSONArray("bubbleMsgs") == null ? null : json.getJSONArray("bubbleMsgs").toJavaList(String.class);
        // With three messages and bubbleIndex at 4, the index is 4 % 3 = 1, so the second message
        // is returned and the counter moves to 5. The counter rises only when a message is
        // actually returned.
        return msgs == null || msgs.isEmpty() ? null : msgs.get(bubbleIndex++ % msgs.size());
    }

    public List<String> getRuleDialogContents() {
        // Unlike getBubbleMsg, an empty array here yields an empty list rather than null, and only
        // a missing key gives null. Each call builds a new list.
        return json.getJSONArray("ruleDialogContents") == null ? null : json.getJSONArray("ruleDialogContents").toJavaList(String.class);
    }

    public String getAwardsDialogBg() {
        return string("awardsDialogBg");
    }

    /**
     * The colour text is returned raw, and nothing here checks the '#RRGGBB' form, so a malformed
     * value passes through untouched.
     */
    public String getAwardsNumTextColor() {
        return string("awardsNumTextColor");
    }

    public String getAwardsTextColor() {
        return string("awardsTextColor");
    }

    public String getBonusDialogBg() {
        return string("bonusDialogBg");
    }

    public String getBubbleBackgroundUrl() {
        return string("bubbleBackgroundUrl");
    }

    public String getBubblePosition() {
        return string("bubblePosition");
    }

    public String getBubbleTextColor() {
        return string("bubbleTextColor");
    }

    public String getCheckRewardTextColor() {
        return string("checkRewardTextColor");
    }

    public String getCheckinBg() {
        return string("checkinBg");
    }

    public String getCheckinDialogBg() {
        return string("checkinDialogBg");
    }

    public String getCheckinFinishTextColor() {
        return string("checkinFinishTextColor");
    }

    public String getCheckinOpenTextColor() {
        return string("checkinOpenTextColor");
    }

    public String getDefaultScreenBgColor() {
        return string("defaultScreenBgColor");
    }

    public String getDrawResultBgFail() {
        return string("drawResultBgFail");
    }

    public String getDrawResultBgSuccess() {
        return string("drawResultBgSuccess");
    }

    public String getEggDialogBg() {
        return string("eggDialogBg");
    }

    public String getEggDownTipImg() {
        return string("eggDownTipImg");
    }

    public String getEggUpTipImg() {
        return string("eggUpTipImg");
    }

    public String getEggsImg() {
        return string("eggsImg");
    }

    public String getExchangeButtonBg() {
        return string("exchangeButtonBg");
    }

    public String getExchangeButtonFocusBg() {
        return string("exchangeButtonFocusBg");
    }

    public String getExchangeButtonPointsTextColor() {
        return string("exchangeButtonPointsTextColor");
    }

    public String getExchangeButtonPosition() {
        return string("exchangeButtonPosition");
    }

    public String getExchangeDialogBg() {
        return string("exchangeDialogBg");
    }

    public String getExchangeDialogCostTextColor() {
        return string("exchangeDialogCostTextColor");
    }

    public String getExchangeDialogEnergeTextColor() {
        return string("exchangeDialogEnergeTextColor");
    }

    public String getExchangeDialogPrizeNumberTextColor() {
        return string("exchangeDialogPrizeNumberTextColor");
    }

    public String getExchangeDialogShotsTextColor() {
        return string("exchangeDialogShotsTextColor");
    }

    public String getExchangeDialogTitleTextColor() {
        return string("exchangeDialogTitleTextColor");
    }

    public String getFloorScreenBg() {
        return string("floorScreenBg");
    }

    public String getFloorTitleImg() {
        return string("floorTitleImg");
    }

    /**
     * The capitalisation differs from the rule in the class comment: getIPTitlePosition reads the
     * key "ipTitlePosition", not "IPTitlePosition".
     */
    public String getIPTitlePosition() {
        return string("ipTitlePosition");
    }

    public String getIpImageUrl() {
        return string("ipImageUrl");
    }

    public String getIpPosition() {
        return string("ipPosition");
    }

    public String getIpTitleUrl() {
        return string("ipTitleUrl");
    }

    public String getLargePointIconUrl() {
        return string("largePointIconUrl");
    }

    public String getLevelupDialogBg() {
        return string("levelupDialogBg");
    }

    public String getListItemButtonColor() {
        return string("listItemButtonColor");
    }

    public String getListItemButtonColorFocus() {
        return string("listItemButtonColorFocus");
    }

    public String getListItemButtonColorInvalid() {
        return string("listItemButtonColorInvalid");
    }

    public String getListItemButtonTextColor() {
        return string("listItemButtonTextColor");
    }

    public String getLotteryBackground() {
        return string("lotteryBackground");
    }

    /**
     * Each lottery button look reads its own Bg and BgFocus keys, and no getter falls back from
     * the focused image to the plain one, so a missing focus key gives null.
     */
    public String getLotteryButtonBg() {
        return string("lotteryButtonBg");
    }

    public String getLotteryButtonBgFocus() {
        return string("lotteryButtonBgFocus");
    }

    public String getLotteryButtonPosition() {
        return string("lotteryButtonPosition");
    }

    public String getLotteryCompleteButtonBg() {
        return string("lotteryCompleteButtonBg");
    }

    public String getLotteryCompleteButtonBgFocus() {
        return string("lotteryCompleteButtonBgFocus");
    }

    public String getLotteryForeground() {
        return string("lotteryForeground");
    }

    public String getLotteryOverButtonBg() {
        return string("lotteryOverButtonBg");
    }

    public String getLotteryOverButtonBgFocus() {
        return string("lotteryOverButtonBgFocus");
    }

    /**
     * The three sprites live under separate numbered keys rather than in one array, so a missing
     * sprite gives null on its own without affecting the other two.
     */
    public String getLotterySprite1() {
        return string("lotterySprite1");
    }

    public String getLotterySprite2() {
        return string("lotterySprite2");
    }

    public String getLotterySprite3() {
        return string("lotterySprite3");
    }

    public String getMainScreenBg() {
        return string("mainScreenBg");
    }

    /**
     * These two are display texts rather than URLs or colours, and a number stored under either
     * key still comes back in text form.
     */
    public String getMaxLevelText() {
        return string("maxLevelText");
    }

    public String getPointName() {
        return string("pointName");
    }

    public String getPopupEnergeTextColor() {
        return string("popupEnergeTextColor");
    }

    public String getPopupTitleTextColor() {
        return string("popupTitleTextColor");
    }

    public String getProgressBgUrl() {
        return string("progressBgUrl");
    }

    public String getProgressColor() {
        return string("progressColor");
    }

    public String getProgressIconUrl() {
        return string("progressIconUrl");
    }

    public String getProgressLevelTextColor() {
        return string("progressLevelTextColor");
    }

    /**
     * Returned as the unsplit 'left,top' text, so splitting it and turning the parts into numbers
     * is left to the caller.
     */
    public String getProgressPosition() {
        return string("progressPosition");
    }

    public String getProgressTextColor() {
        return string("progressTextColor");
    }

    /**
     * Like the other colours, a missing key gives null rather than a default colour.
     */
    public String getProgressTextStrokeColor() {
        return string("progressTextStrokeColor");
    }

    public String getRewardButtonBg() {
        return string("rewardButtonBg");
    }

    public String getRewardButtonFocusBg() {
        return string("rewardButtonFocusBg");
    }

    public String getRewardButtonPosition() {
        return string("rewardButtonPosition");
    }

    /**
     * The top, centre and bottom buttons each read their own pair of keys, and none of them shares
     * or falls back to another's value.
     */
    public String getRightPanelBottomButtonBg() {
        return string("rightPanelBottomButtonBg");
    }

    public String getRightPanelBottomButtonFocusBg() {
        return string("rightPanelBottomButtonFocusBg");
    }

    public String getRightPanelCenterButtonBg() {
        return string("rightPanelCenterButtonBg");
    }

    public String getRightPanelCenterButtonFocusBg() {
        return string("rightPanelCenterButtonFocusBg");
    }

    public String getRightPanelTopButtonBg() {
        return string("rightPanelTopButtonBg");
    }

    public String getRightPanelTopButtonFocusBg() {
        return string("rightPanelTopButtonFocusBg");
    }

    public String getRuleButtonBg() {
        return string("ruleButtonBg");
    }

    public String getRuleButtonFocusBg() {
        return string("ruleButtonFocusBg");
    }

    public String getRuleButtonPosition() {
        return string("ruleButtonPosition");
    }

    public String getRuleDialogBg() {
        return string("ruleDialogBg");
    }

    public String getTaskButtonBg() {
        return string("taskButtonBg");
    }

    public String getTaskButtonBgFocus() {
        return string("taskButtonBgFocus");
    }

    public String getTaskButtonPosition() {
        return string("taskButtonPosition");
    }

    public String getTaskListDialogBg() {
        return string("taskListDialogBg");
    }

    public String getTaskListItemEnergyTextColor() {
        return string("taskListItemEnergyTextColor");
    }

    public String getTaskListPosition() {
        return string("taskListPosition");
    }

    /**
     * Read on every call like the rest, so it gives null whenever the wrapped JSON has no such
     * key.
     */
    public String getUnsafeUserDialogBg() {
        return string("unsafeUserDialogBg");
    }
}
