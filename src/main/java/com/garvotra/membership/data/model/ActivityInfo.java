/*
 * ConfigManager parses this from the queryActivity answer. A partial refresh replaces powerCount,
 * exchangeList, activity or danmuMsg by name, while mobile changes only when the whole object is
 * replaced.
 */
package com.garvotra.membership.data.model;

import java.util.List;

/**
 * The activity data ConfigManager holds: the activity with its style, the user's power, danmu,
 * gifts and the phone known for the account.
 */
public class ActivityInfo {
    public ActivityBean activity;
    public long powerCount;
    public List<String> danmuMsg;
    public List<Gift> exchangeList;
    public String mobile;

    public static class ActivityBean {
        public StyleConfig styleConfig;
        public String businessStatement;
    }
}
