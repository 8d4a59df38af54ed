/*
 * Concrete ILottery with public fields. All three flags default to false and the countdown
 * defaults to 0 when nothing sets them.
 */
package com.garvotra.game.dreamcity.core.data.model;

public class Lottery implements ILottery {
    public boolean started;
    public boolean complete;
    public boolean over;
    public long countDownSeconds;

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isOver() {
        return over;
    }

    @Override
    public long getCountDownSeconds() {
        return countDownSeconds;
    }
}
