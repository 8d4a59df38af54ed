/*
 * Offers two ways to load an image: load() reports a Bitmap or a failure to an ImgLoadListener,
 * while loadInto() puts the image straight into an ImageView, as ListItemView.load does.
 */
package com.zalriria.android.marketgames.dfw.wares;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app's image loader; the engine loads every image through it.
 */
public interface IImageLoader {
    void load(Context context, String imgUrl, ImgLoadListener loadListener);

    void loadInto(Context context, String imgUrl, ImageView imageView);

    interface ImgLoadListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
