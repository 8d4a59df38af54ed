/*
 * Replaces the flat background colour with a GradientDrawable with rounded corners, so every
 * setBackgroundColor call on this view yields a pill-shaped background.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text whose background colour is drawn as a pill.
 */
public class RoundBackGroundTextView extends TextView {

    public RoundBackGroundTextView(Context context) {
        super(context);
    }

    public RoundBackGroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A radius far above half the view's height rounds each end fully.
        drawable.setCornerRadius(1000);
        setBackground(drawable);
    }
}
