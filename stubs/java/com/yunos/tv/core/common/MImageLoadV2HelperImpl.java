// Stand-in for the host's venue image loader: hands file: urls on to Glide; other urls count as failed loads, since nothing here goes to the network.
package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

/**
 * Only file: urls reach Glide. Any other url, which the host's loader would fetch over the
 * network, is logged and then dropped by disPlayImage or reported as failed by loadImage.
 */
public class MImageLoadV2HelperImpl implements ImageLoadV2Helper {
    private final Context context;

    public MImageLoadV2HelperImpl(Context context) {
        this.context = context;
    }

    @Override
    public void disPlayImage(String url, ImageView imageView) {
        if (local(url)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public void disPlayImage(String url, int defaultIconId, int errorId, ImageView imageView) {
        if (local(url)) {
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(defaultIconId).error(errorId)).into(imageView);
        }
    }

    public void loadImage(final String url, final SimpleLoadListener listener) {
        if (!local(url)) {
            listener.onLoadingFailed(url, null, null);
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoadingComplete(url, null, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onLoadingFailed(url, null, null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void loadImage(String url, int defaultIconId, int errorId, SimpleLoadListener listener) {
        loadImage(url, listener);
    }

    public void loadImage(final String url, final ImageLoadHelper.LoadListener listener) {
        loadImage(url, new SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String uri, android.view.View view, Bitmap bitmap) {
                listener.onLoadingComplete(uri, bitmap);
            }

            @Override
            public void onLoadingFailed(String uri, android.view.View view, Bitmap bitmap) {
                listener.onLoadingFailed(uri);
            }
        });
    }

    public void resumeRequests() {
        Glide.with(context).resumeRequests();
    }

    public void pauseRequests() {
        Glide.with(context).pauseRequests();
    }

    private static boolean local(String url) {
        if (url != null && url.startsWith("file:")) {
            return true;
        }
        System.out.println("[image] offline, not loaded: " + url);
        return false;
    }
}
