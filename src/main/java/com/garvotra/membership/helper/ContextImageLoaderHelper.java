/*
 * Held by ConfigManager as imageLoadV2Helper. The extra loadImage ties a load to a given Context
 * and reports through the venue helper's SimpleLoadListener.
 */
package com.garvotra.membership.helper;

import android.content.Context;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

/**
 * The scene's image loader: the venue image helper plus a load that names its Context.
 */
public interface ContextImageLoaderHelper extends ImageLoadV2Helper {
    void loadImage(Context context, String url, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener);
}
