/*
 * Read-only lottery state, made of three status flags plus a countdown.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface ILottery {
    boolean isStarted();

    boolean isComplete();

    boolean isOver();

    /**
     * Seconds until the lottery starts.
     */
    long getCountDownSeconds();
}
