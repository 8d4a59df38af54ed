/*
 * Concrete IRewardItem made of six public String fields, each returned unchanged by its getter,
 * and any of them is null when not set.
 */
package com.garvotra.game.dreamcity.core.data.model;

public class RewardItem implements IRewardItem {
    /**
     * The type is free text, and nothing here checks it against a fixed set of values.
     */
    public String type;
    public String jumpUrl;
    public String title;
    public String desc;
    public String iconUrl;
    public String btnText;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getBtnText() {
        return btnText;
    }
}
