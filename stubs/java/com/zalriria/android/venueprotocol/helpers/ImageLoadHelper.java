// Stand-in for the venue-protocol library's first image-loader interface: only its listener type is used here.
package com.zalriria.android.venueprotocol.helpers;

import android.graphics.Bitmap;

public interface ImageLoadHelper {

    interface LoadListener {
        void onLoadingComplete(String uri, Bitmap bitmap);

        void onLoadingFailed(String uri);
    }
}
