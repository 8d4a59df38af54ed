/*
 * Plain enum of the four refreshable entry groups, whose constants carry no fields or behaviour.
 */
package com.garvotra.game.dreamcity.core.data.model;

/**
 * The entry groups ConfigManager.refreshEntries reloads: BrandBoost the shop bonus, Lottery the
 * lottery, Missions the task list and user info, Awards the first page of rewards and the points.
 */
public enum EntryType {
    BrandBoost, Lottery, Missions, Awards
}
