/*
 * Concrete ITaskResult that exposes its step list through the untyped getExtraData as a List of
 * StepInfo. The task field is transient, which keeps it out of Java serialization. It stays null
 * unless it is assigned directly.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.List;

public class TaskResult implements ITaskResult {
    public String resultMessage;
    public boolean success;
    public String rewards;
    public String rewardsUnit;
    public String rewardsName;
    /**
     * Returned by getExtraData rather than by a getter of its own, so callers must cast the result
     * back to List of StepInfo.
     */
    public List<StepInfo> steps;
    public transient ITaskItem task;

    @Override
    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getRewards() {
        return rewards;
    }

    @Override
    public String getRewardsUnit() {
        return rewardsUnit;
    }

    @Override
    public String getRewardsName() {
        return rewardsName;
    }

    @Override
    public ITaskItem getTask() {
        return task;
    }

    @Override
    public Object getExtraData() {
        return steps;
    }
}
