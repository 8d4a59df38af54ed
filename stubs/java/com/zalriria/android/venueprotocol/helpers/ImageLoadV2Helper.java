// Stand-in for the venue-protocol library's image-loader interface the host implements.
package com.zalriria.android.venueprotocol.helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public interface ImageLoadV2Helper {

    interface SimpleLoadListener {
        void onLoadingComplete(String uri, View view, Bitmap bitmap);

        void onLoadingFailed(String uri, View view, Bitmap bitmap);
    }

    void disPlayImage(String url, ImageView imageView);
}
