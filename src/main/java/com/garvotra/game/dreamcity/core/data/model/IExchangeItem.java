/*
 * Read-only view of an exchangeable item. Three of its texts are typed CharSequence, so an
 * implementation may return styled text, while the cost stays a String.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface IExchangeItem {
    String getId();

    String getBenefitType();

    String getTitle();

    String getShopId();

    String getItemId();

    String getSellerId();

    boolean isValid();

    boolean needAddress();

    CharSequence getBtnText();

    String getIconUrl();

    String getTitleExt();

    CharSequence getDesc();

    CharSequence getExt();

    String getCost();

    String getCostName();
}
