/*
 * inflate fills a task-style row from an IRewardItem. A focus listener on the row's button fades
 * the row frame in or out and repaints the button in the scene config's focus or normal colour.
 * inflate also paints the button for its current focus, so a row refilled while focused looks
 * right.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;

/**
 * Row of one reward, laid out like a task row; the caller sets what its button does.
 */
public class ListItemView extends TaskListItemView {

    public ListItemView(Context context) {
        super(context);
        // One frame, shown through its alpha: swapping the background would request a layout per focus change,
        // which drops a row still scrolling into view and loses its focus.
        final Drawable frame = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame).mutate();
        frame.setAlpha(0);
        setBackgroundDrawable(frame);
        getBtnDo().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                frame.setAlpha(hasFocus ? 255 : 0);
                paintButton(hasFocus);
            }
        });
    }

    public void inflate(IRewardItem item) {
        getName().setText(item.getTitle());
        getDesc().setText(item.getDesc());
        getExt().setVisibility(GONE);
        getBtnDo().setText(item.getBtnText());
        getBtnDo().setTextColor(Color.WHITE);
        // A row refilled while its button already has focus gets no focus-change event, so it is
        // painted for the current state here.
        paintButton(getBtnDo().hasFocus());
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageLoaderManager.loadInto(getContext(), item.getIconUrl(), false, getIcon());
        }
    }

    private void paintButton(boolean focused) {
        try {
            // Any failure, whether a null config, a null colour or a string parseColor rejects,
            // falls back to gray.
            getBtnDo().setBackgroundColor(Color.parseColor(focused ? ConfigManager.getInstance().getXycSceneConfig().getListItemButtonColorFocus()
                    : ConfigManager.getInstance().getXycSceneConfig().getListItemButtonColor()));
        } catch (Exception e) {
            getBtnDo().setBackgroundColor(Color.GRAY);
        }
    }
}
