package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.Color;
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
        getBtnDo().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBackgroundResource(hasFocus ? R.drawable.dreamcity_ui_award_item_focus_frame : 0);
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
        paintButton(getBtnDo().hasFocus());
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageLoaderManager.loadInto(getContext(), item.getIconUrl(), false, getIcon());
        }
    }

    private void paintButton(boolean focused) {
        try {
            getBtnDo().setBackgroundColor(Color.parseColor(focused ? ConfigManager.getInstance().getXycSceneConfig().getListItemButtonColorFocus()
                    : ConfigManager.getInstance().getXycSceneConfig().getListItemButtonColor()));
        } catch (Exception e) {
            getBtnDo().setBackgroundColor(Color.GRAY);
        }
    }
}
