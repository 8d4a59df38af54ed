/*
 * Read-only view of a task, sorted into four kinds by the nested TaskType. getExtraData is
 * untyped, so callers must check the task's type before casting the result, because each kind may
 * carry different data.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.Map;

public interface ITaskItem {
    String taskId();

    Map<String, String> getReport();

    TaskType getType();

    boolean isOpen();

    /**
     * For EASTER_EGG, the 1-based positions (int[]) of the scene items holding eggs.
     */
    Object getExtraData();

    ExchangeInfo getExchangeInfo();

    String getJumpUrl();

    String getTitle();

    String getDescription();

    String getRewardExt();

    String getRewardIcon();

    String getBtnText();

    String getIconUrl();

    enum TaskType {
        CHECKIN, EASTER_EGG, POINT_EXCHANGE, JUMP
    }
}
