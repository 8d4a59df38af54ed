/*
 * Screen-size scaling for design pixels, and a helper that loads an image url into a view's
 * background through Glide.
 */
package com.garvotra.game.dreamcity.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Sizes are given in pixels of a 1280x720 design and scaled to the screen width.
 */
public class Utils {

    public static int resolve720PxSize(Context ctx, float designPx) {
        // Only the width counts: 22 design px on a 1080-pixel-wide screen is 22 * 1080 / 1280 =
        // 18.56, rounded to 19.
        return Math.round(designPx * ctx.getResources().getDisplayMetrics().widthPixels / 1280f);
    }

    /**
     * Loads url as the view's background. focused tells which image the caller picked; the
     * background is set either way.
     */
    public static void displayImage(View v, boolean focused, String url) {
        displayImage(v, url, focused, false);
    }

    public static void displayImage(final View v, String url, boolean focused, boolean reserved) {
        // A null or empty url loads nothing and leaves the current background.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The application context keeps the load from ending with the view's activity; once ready,
        // the drawable replaces the background.
        Glide.with(v.getContext().getApplicationContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                v.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
