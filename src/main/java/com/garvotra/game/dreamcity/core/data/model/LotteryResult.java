/*
 * Concrete ILotteryResult whose public fields are returned unchanged, and desc is held as a String
 * but handed out as CharSequence.
 */
package com.garvotra.game.dreamcity.core.data.model;

public class LotteryResult implements ILotteryResult {
    /**
     * False by default, so a result that was never filled reads as not successful.
     */
    public boolean success;
    public String icon;
    public String desc;
    public String value;
    public String unit;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public CharSequence getDesc() {
        return desc;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getUnit() {
        return unit;
    }
}
