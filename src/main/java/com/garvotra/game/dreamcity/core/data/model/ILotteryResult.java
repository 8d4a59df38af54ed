/*
 * Read-only outcome of one draw, with the value and its unit kept as separate strings.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface ILotteryResult {
    boolean isSuccess();

    String getIcon();

    CharSequence getDesc();

    String getValue();

    String getUnit();
}
