/*
 * Thin Glide wrappers: one puts an image url straight into an ImageView, the other loads it as a
 * Bitmap for a listener. Both use the application context, so loads are not tied to the calling
 * screen's lifecycle.
 */
package com.garvotra.game.dreamcity.core.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garvotra.game.dreamcity.core.IImageLoader;

/**
 * Image loads through Glide. A null or empty url clears the target.
 */
public class ImageLoaderManager {

    /**
     * background is true for tile, focus and arrow images; they load the same way.
     */
    public static void loadInto(Context context, String url, boolean background, ImageView target) {
        Glide.with(context.getApplicationContext()).load(url).into(target);
    }

    /**
     * The listener may hear the result off the main thread.
     */
    public static void load(Context context, String url, boolean background, final IImageLoader.ImgLoadListener listener) {
        // A CustomTarget made without a size asks Glide for the image at its original size.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Only a failed load calls onFailed; a cleared load tells the listener nothing.
                listener.onFailed();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
