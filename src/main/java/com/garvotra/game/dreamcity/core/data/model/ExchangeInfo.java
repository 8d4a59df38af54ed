/*
 * Holds two strings in public fields with matching getters, and either one is null when nothing
 * set it.
 */
package com.garvotra.game.dreamcity.core.data.model;

/**
 * What a point-exchange task gives.
 */
public class ExchangeInfo {
    public String benefitValue;
    public String benefitName;

    public String getBenefitValue() {
        return benefitValue;
    }

    public String getBenefitName() {
        return benefitName;
    }
}
