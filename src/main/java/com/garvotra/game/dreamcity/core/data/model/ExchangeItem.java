/*
 * Concrete IExchangeItem whose public fields are set directly, and each getter returns its field
 * without conversion. The button text, description and ext are stored as String but handed out as
 * CharSequence, so this class only ever yields plain, unstyled text for them.
 */
package com.garvotra.game.dreamcity.core.data.model;

public class ExchangeItem implements IExchangeItem {
    public String id;
    public String benefitType;
    public String title;
    public String shopId;
    public String itemId;
    public String sellerId;
    /**
     * Both flags default to false, so an item that was never filled reads as not valid and as
     * needing no address.
     */
    public boolean valid;
    public boolean needAddress;
    public String btnText;
    public String iconUrl;
    public String titleExt;
    public String desc;
    public String ext;
    /**
     * The cost stays text and is returned as is, because nothing here parses it into a number.
     */
    public String cost;
    public String costName;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBenefitType() {
        return benefitType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getSellerId() {
        return sellerId;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean needAddress() {
        return needAddress;
    }

    @Override
    public CharSequence getBtnText() {
        return btnText;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getTitleExt() {
        return titleExt;
    }

    @Override
    public CharSequence getDesc() {
        return desc;
    }

    @Override
    public CharSequence getExt() {
        return ext;
    }

    @Override
    public String getCost() {
        return cost;
    }

    @Override
    public String getCostName() {
        return costName;
    }
}
