/*
 * A TaskListItemView under its own type; it adds only the Context constructor.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;

/**
 * Task-list row of the check-in task; it shows like any task row.
 */
public class CheckinItemView extends TaskListItemView {

    public CheckinItemView(Context context) {
        super(context);
    }
}
