/*
 * Read-only outcome of a task action, tied back to its task through getTask, with the rewards,
 * their unit and their name all kept as strings.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface ITaskResult {
    String getResultMessage();

    boolean isSuccess();

    String getRewards();

    String getRewardsUnit();

    String getRewardsName();

    ITaskItem getTask();

    /**
     * For a check-in, the List of StepInfo.
     */
    Object getExtraData();
}
