// Stand-in for the host's image loader: hands every load on to Glide.
package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

public class MImageLoader {
    private static final MImageLoader instance = new MImageLoader();

    public static MImageLoader getInstance() {
        return instance;
    }

    public void displayImage(Context context, String url, CustomTarget<BitmapDrawable> target) {
        Glide.with(context).as(BitmapDrawable.class).load(url).into(target);
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public ImageLoadV2Helper getImageLoadV2Helper(Context context) {
        return new MImageLoadV2HelperImpl(context);
    }
}
