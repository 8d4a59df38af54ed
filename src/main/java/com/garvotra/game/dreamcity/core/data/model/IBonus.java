/*
 * Read-only view of a bonus, in which every value is a string except the pop-up flag.
 */
package com.garvotra.game.dreamcity.core.data.model;

/**
 * A shop's bonus ("助力") waiting for the user.
 */
public interface IBonus {
    boolean isPopUp();

    String getShopName();

    String getBenefitValue();

    String getShopLogo();

    String getShopId();
}
