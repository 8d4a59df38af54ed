/*
 * Fills a TextView from a template in two passes. The first pass runs at once and puts a space
 * where the first "{pt}" was. When an icon url is given, a second pass runs once the icon bitmap
 * loads and puts the icon on that space. The view's tag holds the template so a late load can tell
 * whether the view still shows it.
 */
package com.garvotra.game.dreamcity.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;

/**
 * Shows a text whose "{pt}" token stands for the point icon. The icon is drawn at the text size
 * once it has loaded; until then the token shows as a space.
 */
public class PointTextUtil {
    private static final String TOKEN = "{pt}";

    public static void setPointsText(String template, TextView tv) {
        // Before the scene config loads there is no url, so no icon is fetched.
        setPointsText(template, tv, ConfigManager.getInstance().getXycSceneConfig() == null ? null
                : ConfigManager.getInstance().getXycSceneConfig().getLargePointIconUrl());
    }

    public static void setPointsText(String template, TextView tv, String iconUrl) {
        setPointsText(template, 0, tv, iconUrl);
    }

    /**
     * A non-zero color paints the text after the token.
     */
    public static void setPointsText(final String template, final int color, final TextView tv, String iconUrl) {
        // Set first, so a load for an earlier template of this view finds a different tag.
        tv.setTag(template);
        tv.setText(spannable(template, color, null, 0));
        if (!TextUtils.isEmpty(iconUrl) && template.contains(TOKEN)) {
            ImageLoaderManager.load(tv.getContext(), iconUrl, false, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // Posted so the text is set on the main thread whatever thread the listener
                    // runs on.
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            // A row reused for another text meanwhile keeps its new text.
                            if (template.equals(tv.getTag())) {
                                tv.setText(spannable(template, color, bitmap, (int) tv.getTextSize()));
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    private static SpannableString spannable(String template, int color, Bitmap icon, int size) {
        int at = template.indexOf(TOKEN);
        if (at < 0) {
            return new SpannableString(template);
        }
        // "Earn {pt}50" becomes "Earn  50" with at = 5, the space the icon covers; the color runs
        // from there to the end, and later tokens stay plain spaces.
        SpannableString text = new SpannableString(template.replace(TOKEN, " "));
        // Zero stands for no color.
        if (color != 0) {
            text.setSpan(new ForegroundColorSpan(color), at, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (icon != null) {
            BitmapDrawable drawable = new BitmapDrawable(null, icon);
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
