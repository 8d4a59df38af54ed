/*
 * Adapter that shows each task as one TextView row built in code; setItemList swaps in a whole new
 * list.
 */
package com.garvotra.game.dreamcity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;

import java.util.List;

/**
 * Rows of the main screen's task list: the task title and its button text.
 */
public class TaskListAdapter extends ArrayAdapter<ITaskItem> {

    public TaskListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setItemList(List<ITaskItem> items) {
        // With notifying off, clear and addAll do not refresh the list; the caller's
        // notifyDataSetChanged shows the items and turns notifying back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(getContext());
            // On a 1080-pixel-wide screen the 12 padding becomes 10 px and the 22 text size 19 px.
            int padding = Utils.resolve720PxSize(getContext(), 12);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.WHITE);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setSingleLine(true);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(getContext(), 22));
        }
        ITaskItem item = getItem(position);
        // Title "Sign in" with button "Go" shows "Sign in  【Go】".
        row.setText(String.format("%s  【%s】", item.getTitle(), item.getBtnText()));
        return row;
    }
}
