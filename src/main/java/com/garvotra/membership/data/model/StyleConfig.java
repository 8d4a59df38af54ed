/*
 * Reached through ActivityInfo.activity.styleConfig and replaced whenever the "activity" part is
 * reloaded. The strings are read as given, so a missing colour arrives as null.
 */
package com.garvotra.membership.data.model;

/**
 * The activity's look: colours ("#RRGGBB"), image urls and texts.
 */
public class StyleConfig {
    public String missionBtnText;
    public String bgColor;
    public String bgImg;
    public String bannerStartColor;
    public String bannerEndColor;
    /**
     * Start and end colours of one gradient each, like the banner pair above.
     */
    public String missionBtnStartColor;
    public String missionBtnEndColor;
    public String bannerImg;
    public String notice;
    public String noticeColor;
    public String pointsColor;
    public String bannerPointsTitleColor;
    public String missionBtnTextColor;
    /**
     * Gift buttons have three colour states: not logged in, logged in, and out of stock, the last
     * matching Gift.isCanExchange returning false.
     */
    public String giftBtnColorNoLogin;
    public String giftBtnTextColorNoLogin;
    public String giftBtnColorLogin;
    public String giftBtnTextColorLogin;
    public String giftProgressBgColor;
    public String giftProgressFgColor;
    public String giftProgressTextColor;
    public String giftPointsTxtColor;
    public String giftBtnColorNoStock;
    public String giftBtnTextColorNoStock;
    public String missionPointTxtColor;
    /**
     * Mission button and text colours for the enabled and disabled states.
     */
    public String missionBtnColorEnable;
    public String missionBtnColorDisable;
    public String missionBtnTxtColorEnable;
    public String missionBtnTxtColorDisable;
    public String taskListDlgBg;
}
