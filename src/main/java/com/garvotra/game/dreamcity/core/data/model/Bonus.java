/*
 * Holds a shop bonus in public fields that are set directly, and each IBonus getter returns its
 * field as is.
 */
package com.garvotra.game.dreamcity.core.data.model;

public class Bonus implements IBonus {
    /**
     * Returned by isPopUp and false until set, because Java defaults boolean fields to false.
     */
    public boolean popUp;
    public String shopName;
    public String benefitValue;
    public String shopLogo;
    public String shopId;

    @Override
    public boolean isPopUp() {
        return popUp;
    }

    @Override
    public String getShopName() {
        return shopName;
    }

    @Override
    public String getBenefitValue() {
        return benefitValue;
    }

    @Override
    public String getShopLogo() {
        return shopLogo;
    }

    @Override
    public String getShopId() {
        return shopId;
    }
}
