/*
 * Concrete ITaskItem whose public fields are set directly, and each getter returns its field
 * unchanged. Because extraData is declared int[], getExtraData here can only yield an int array or
 * null. That matches what the interface describes for EASTER_EGG tasks, and tasks of the other
 * kinds return the same field.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.Map;

public class TaskItem implements ITaskItem {
    public String taskId;
    public Map<String, String> report;
    /**
     * Null until set, so code that switches on getType has to handle a task with no kind.
     */
    public TaskType type;
    public boolean open;
    /**
     * The positions are kept exactly as given, and nothing here checks their range or sorts them.
     */
    public int[] extraData;
    public ExchangeInfo exchangeInfo;
    public String jumpUrl;
    public String title;
    public String description;
    public String rewardExt;
    public String rewardIcon;
    public String btnText;
    public String iconUrl;

    @Override
    public String taskId() {
        return taskId;
    }

    @Override
    public Map<String, String> getReport() {
        return report;
    }

    @Override
    public TaskType getType() {
        return type;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public Object getExtraData() {
        return extraData;
    }

    @Override
    public ExchangeInfo getExchangeInfo() {
        return exchangeInfo;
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
    public String getDescription() {
        return description;
    }

    @Override
    public String getRewardExt() {
        return rewardExt;
    }

    @Override
    public String getRewardIcon() {
        return rewardIcon;
    }

    @Override
    public String getBtnText() {
        return btnText;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }
}
