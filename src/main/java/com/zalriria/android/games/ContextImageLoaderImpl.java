/*
 * Adapts ContextImageLoaderHelper to one MImageLoadV2HelperImpl built from the constructor's
 * context. Every method forwards its arguments to that helper, including the overloads that take
 * placeholder and error resource ids and the pause and resume calls, so all request state lives in
 * the helper.
 */
package com.zalriria.android.games;

import android.content.Context;
import android.widget.ImageView;

import com.garvotra.membership.helper.ContextImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.yunos.tv.core.common.MImageLoadV2HelperImpl;

public class ContextImageLoaderImpl implements ContextImageLoaderHelper {
    private Context context;
    private MImageLoadV2HelperImpl mImageLoadV2Helper;
    public ContextImageLoaderImpl(Context context) {
        this.context = context;
        mImageLoadV2Helper = new MImageLoadV2HelperImpl(context);
    }

    /**
     * The context argument is not used here; the load goes through the helper bound to the
     * constructor's context.
     */
    @Override
    public void loadImage(Context context, String url, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
        mImageLoadV2Helper.loadImage(url,simpleLoadListener);
    }

    @Override
    public void disPlayImage(String url, ImageView imageView) {
        mImageLoadV2Helper.disPlayImage(url,imageView);
    }

    public void disPlayImage(String url, int defaultIconId, int errorId, ImageView imageView){
        mImageLoadV2Helper.disPlayImage(url,defaultIconId,errorId,imageView);
    }

    public void loadImage(String url, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener){
        mImageLoadV2Helper.loadImage(url,simpleLoadListener);
    }

    public void loadImage(String url, int defaultIconId, int errorId, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
        mImageLoadV2Helper.loadImage(url,defaultIconId,errorId,simpleLoadListener);
    }

    /**
     * Pause and resume are passed straight through, so their effect on pending loads is decided by
     * the helper.
     */
    public  void resumeRequests(){
        mImageLoadV2Helper.resumeRequests();
    }

    public  void pauseRequests(){
        mImageLoadV2Helper.pauseRequests();
    }

    public void loadImage(String url, ImageLoadHelper.LoadListener loadListener) {
        mImageLoadV2Helper.loadImage(url,loadListener);
    }
}
