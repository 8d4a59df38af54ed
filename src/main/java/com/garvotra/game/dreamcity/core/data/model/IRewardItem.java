/*
 * Read-only view of a reward in which every property, the type included, is a plain String.
 */
package com.garvotra.game.dreamcity.core.data.model;

/**
 * One of the user's rewards.
 */
public interface IRewardItem {
    String getType();

    String getJumpUrl();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getBtnText();
}
