/*
 * Keeps the app's data request, image loader and event listener in static fields, which
 * launchGame() sets just before the game Activity starts. Also offers colour parsing, image
 * loading and a focus-driven look that other views reuse. Look asks the shared loader for up to
 * three state images and repaints its view as each one arrives, so the loader must be set before a
 * Look is built, or the view keeps its plain colours.
 */
package com.zalriria.android.marketgames.dfw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;

/**
 * Opens the game screen with the app's data requests, image loader and event listener. Also holds
 * the small drawing helpers the engine's views share.
 */
public class DfwLauncher {
    static IDataRequest dataRequest;
    static IImageLoader imageLoader;
    static IEventListener eventListener;

    public static void launchGame(Activity activity, IDataRequest req, IImageLoader loader, IEventListener listener) {
        // One game at a time: a new launch replaces what the game screen reads.
        dataRequest = req;
        imageLoader = loader;
        eventListener = listener;
        // The fields are set before startActivity, so they are in place when the new screen first
        // reads them.
        activity.startActivity(new Intent(activity, DfwActivity.class));
    }

    /**
     * Parses "#RRGGBB" / "#AARRGGBB"; anything else gives the fallback.
     */
    public static int color(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Throwable e) {
            return fallback;
        }
    }

    public static void img(ImageView view, String url) {
        // With no loader or no URL, the view keeps whatever it already shows.
        if (imageLoader != null && url != null) {
            imageLoader.loadInto(view.getContext(), url, view);
        }
    }

    /**
     * Background and text colour of a focusable view by state: normal, focused, and (while the view
     * is selected) pressed; a focused view also grows a little. Plain colours stand until the images
     * arrive. Without a normal image the focused one is shown dimmed.
     */
    public static class Look implements View.OnFocusChangeListener {
        /**
         * Index 0 is normal, 1 is focused and 2 is pressed; the pressed slot stays null until its
         * image loads, and apply() skips it while it is null.
         */
        final Drawable[] bgs = new Drawable[3];
        /**
         * Only normal and focused text colours exist; the pressed state uses the normal one.
         */
        final int[] txtColors = new int[2];

        public Look(final View view, final String normalUrl, String focusUrl, String pressUrl,
                    String normalTxtColor, String focusTxtColor) {
            bgs[0] = new ColorDrawable(0xFF4A5068);
            bgs[1] = new ColorDrawable(0xFFFF7A00);
            txtColors[0] = color(normalTxtColor, Color.WHITE);
            txtColors[1] = color(focusTxtColor, Color.WHITE);
            // The tag records the current Look, which the load callbacks check before repainting.
            view.setTag(this);
            String[] urls = {normalUrl, focusUrl, pressUrl};
            for (int i = 0; i < 3; i++) {
                final int state = i;
                if (imageLoader != null && urls[i] != null) {
                    imageLoader.load(view.getContext(), urls[i], new IImageLoader.ImgLoadListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            bgs[state] = new BitmapDrawable(view.getResources(), bitmap);
                            if (state == 1 && normalUrl == null) {
                                // This is a separate drawable, so lowering its alpha to 130 of 255
                                // dims only the normal state and leaves the focused background at
                                // full strength.
                                bgs[0] = new BitmapDrawable(view.getResources(), bitmap);
                                bgs[0].setAlpha(130);
                            }
                            // A row view reused with another look keeps only the newest one.
                            if (view.getTag() == Look.this) {
                                apply(view);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }
            view.setOnFocusChangeListener(this);
            apply(view);
        }

        public void apply(View view) {
            // Pressed wins only when the view is selected and a pressed image exists; for example,
            // a selected, focused view with no pressed image shows state 1.
            int state = view.isSelected() && bgs[2] != null ? 2 : view.isFocused() ? 1 : 0;
            view.setBackground(bgs[state]);
            // A scale of 1.08 enlarges a focused view by 8 percent around its pivot; losing focus
            // restores 1.
            view.setScaleX(view.isFocused() ? 1.08f : 1f);
            view.setScaleY(view.isFocused() ? 1.08f : 1f);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(txtColors[state == 1 ? 1 : 0]);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            apply(view);
        }
    }
}
