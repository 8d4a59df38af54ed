/*
 * Holds one step's info and summary texts plus its checked flag, which defaults to false.
 */
package com.garvotra.game.dreamcity.core.data.model;

/**
 * One day of the check-in steps.
 */
public class StepInfo {
    public String info;
    public String summary;
    public boolean checked;

    public String getInfo() {
        return info;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isChecked() {
        return checked;
    }
}
