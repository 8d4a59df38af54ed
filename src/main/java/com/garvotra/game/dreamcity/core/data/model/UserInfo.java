/*
 * Plain holder of the user's level state whose getters return their fields unchanged, and several
 * of those getters drop the get prefix.
 */
package com.garvotra.game.dreamcity.core.data.model;

/**
 * The user's level, experience and IP (the character shown on the main screen).
 */
public class UserInfo {
    public String ipImage;
    public String ipName;
    /**
     * Both experience values are returned as raw longs, and nothing here compares them or computes
     * progress, so code dividing one by the other must handle a zero nextLevelExp itself.
     */
    public long currentLevelExp;
    public long nextLevelExp;
    /**
     * False by default, so an object that was never filled reads as having no further level.
     */
    public boolean hasNextLevel;
    public int level;
    public boolean newLevel;
    public boolean unsafe;

    public String getIpImage() {
        return ipImage;
    }

    public String getIpName() {
        return ipName;
    }

    public long currentLevelExp() {
        return currentLevelExp;
    }

    public long nextLevelExp() {
        return nextLevelExp;
    }

    public boolean hasNextLevel() {
        return hasNextLevel;
    }

    public int getLevel() {
        return level;
    }

    /**
     * True when the user has just reached this level.
     */
    public boolean isNewLevel() {
        return newLevel;
    }

    public boolean isUnsafe() {
        return unsafe;
    }
}
