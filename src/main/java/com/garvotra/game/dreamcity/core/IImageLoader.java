/*
 * Holds the callback of a bitmap load: the loaded bitmap, or a failure.
 */
package com.garvotra.game.dreamcity.core;

import android.graphics.Bitmap;

/**
 * Image loading; ImageLoaderManager does the loads.
 */
public interface IImageLoader {
    interface ImgLoadListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
