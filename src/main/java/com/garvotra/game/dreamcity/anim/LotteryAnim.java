/*
 * Loads a list of image URLs into an ordered set of frames and plays them once as a frame
 * animation inside an ImageView. prepare starts one load per URL, and each load writes into its
 * own slot. Each successful load calls checkDrawables, which waits until every slot is filled. It
 * then adds all frames with equal durations and, on the main thread, shows the first frame and
 * notifies the PrepareListener. startAnim then swaps in the AnimationDrawable and plays it once.
 */
package com.garvotra.game.dreamcity.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;

import java.util.List;

public class LotteryAnim extends ImageView {

    private Handler handler;
    private AnimationDrawable drawable;
    /**
     * Total playback time in milliseconds, split evenly across the frames when the last image
     * arrives; changing it afterwards does not affect frames already added.
     */
    private long duration = 600;
    private Drawable[] drawables;


    public LotteryAnim(Context context) {
        super(context);
        init();
    }

    public LotteryAnim(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDurationMillis(long duration) {
        this.duration = duration;
    }

    private void init() {
        // Bound to the main looper, so the first-frame display and the listener callback run on
        // the UI thread whichever thread delivers the load result.
        handler = new Handler(Looper.getMainLooper());
        drawable = new AnimationDrawable();
    }

    /**
     * Called before onPrepared, the AnimationDrawable has no frames, because frames are only added
     * once every image has loaded.
     */
    public void startAnim() {
        setImageDrawable(drawable);
        drawable.setOneShot(true);
        drawable.start();
    }

    public interface PrepareListener {
        void onPrepared();
    }

    private PrepareListener prepareListener;

    public void setPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    private void checkDrawables() {
        // An empty slot means a load is still pending or has failed, so it stops here; only the
        // call that fills the last slot gets past this loop.
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] == null) {
                return;
            }
        }

        // Integer division: 600 ms over 4 frames gives 150 ms each, while 7 frames give 85 ms
        // each, so the total can fall a few ms short.
        int frameDuration = (int) (duration/drawables.length);
        for (Drawable d : drawables) {
            drawable.addFrame(d, frameDuration);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(drawables[0]);
                if (prepareListener != null) {
                    prepareListener.onPrepared();
                }
            }
        });
    }

    public void prepare(List<String> imgUrls) {
        // Slots follow URL order, so frame order does not depend on which load finishes first. An
        // empty list starts no load, and onPrepared never fires. Frames of an earlier prepare are
        // dropped.
        drawable = new AnimationDrawable();
        drawables = new Drawable[imgUrls.size()];
        for (int i = 0; i < imgUrls.size(); i++) {
            final int index = i;
            ImageLoaderManager.load(getContext(), imgUrls.get(i), false, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    drawables[index] = new BitmapDrawable(getResources(),bitmap);
                    checkDrawables();
                }

                @Override
                public void onFailed() {
                    // A failed slot stays null, so checkDrawables never completes and onPrepared
                    // does not fire for this prepare.
                    drawables[index] = null;
                }
            });
        }
    }

}
