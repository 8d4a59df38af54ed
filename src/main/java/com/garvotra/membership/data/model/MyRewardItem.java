/*
 * Plain public fields for one reward the user holds; no behaviour.
 */
package com.garvotra.membership.data.model;

public class MyRewardItem {
    public String exchangeDate;
    public String awardName;
    public String awardDescTop;
    public String awardDescBottom;
    public String awardImg;
}
