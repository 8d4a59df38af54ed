/*
 * Builds drawables and bitmaps for the membership UI: a solid rounded rectangle, a focus-aware
 * gradient background, a clamped ProgressDrawable and a rescaled bitmap copy. Each static method
 * creates new objects on every call and keeps no state between calls.
 */
package com.garvotra.membership.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.garvotra.membership.ui.view.ProgressDrawable;

import java.util.Arrays;

public class DrawableUtil {
    public static ShapeDrawable getRoundCornerDrawable(int color,int radius){
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // filling all eight gives equal circular corners.
        float[] outerRadius = new float[8];
        Arrays.fill(outerRadius, radius);
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable=new ShapeDrawable(roundRectShape);
        // The ShapeDrawable paint fills with its default color, and the SRC_IN filter swaps that
        // for the requested color while keeping the shape's coverage.
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        return shapeDrawable;
    }


    public static StateListDrawable getStatefulRoundCornerDrawable(int startColor,int endColor,int radius,int strokeWidth){
        float[] outerRadius = new float[8];
        Arrays.fill(outerRadius, radius);

        int mColors[]={startColor,endColor};
        GradientDrawable mGroupDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                mColors);
        mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
        mGroupDrawable.setCornerRadius(radius);

        RectF mRectPanding = new RectF(strokeWidth / 2, strokeWidth / 2, strokeWidth / 2, strokeWidth / 2);

        GradientDrawable topOutRoundConor =new GradientDrawable();
        topOutRoundConor.setShape(GradientDrawable.RECTANGLE);
        topOutRoundConor.setCornerRadius(radius);
        topOutRoundConor.setStroke(strokeWidth, Color.WHITE);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
                topOutRoundConor, mGroupDrawable });
        // Layer 0 is a white stroked outline over the full bounds, and the gradient in layer 1 is
        // pulled in by twice the stroke width on each side: for strokeWidth 3 it sits 6 px inside
        // the ring.
        layerDrawable.setLayerInset(1, strokeWidth*2, strokeWidth*2, strokeWidth*2, strokeWidth*2);
        StateListDrawable listDrawable=new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_focused},layerDrawable);

        // The unfocused state reuses the same gradient with the same inset, so the fill keeps its
        // size when focus changes and only the ring comes and goes.
        InsetDrawable insetDrawable=new InsetDrawable(mGroupDrawable,strokeWidth*2);
        listDrawable.addState(new int[]{-android.R.attr.state_focused},insetDrawable);

        return listDrawable;
    }


    public static ProgressDrawable getProgressDrawable(int bgColor,int fgColor,int radius,int progress){

        float[] outerRadius = null;
        // A radius of zero or less passes null radii, which gives square corners.
        if (radius>0) {
            outerRadius = new float[8];
            Arrays.fill(outerRadius, radius);
        }

        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);

        ProgressDrawable progressDrawable=new ProgressDrawable(roundRectShape);
        // Progress is kept in 0..100 before it reaches the drawable, so 130 becomes 100 and -5
        // becomes 0.
        if(progress>100)
            progress=100;
        else if(progress<0)
            progress=0;

        progressDrawable.init(  bgColor,  fgColor,  radius, progress);
        return progressDrawable;
    }

    public static Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight){
        Bitmap mBitmap = null;
        // Returns null when there is no source bitmap or either target size is not positive.
        if(bm != null&&newWidth>0&&newHeight>0 ){
            // 获得图片的宽高.
            int width = bm.getWidth();
            int height = bm.getHeight();
            //计算缩放比例.
            float scaleW = (float)newWidth / width;
            float scaleH = (float)newHeight / height;
            //取得想要缩放的matrix参数.
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);

            //得到新的图片.
            mBitmap = Bitmap.createBitmap(newWidth, newHeight,
                    Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mBitmap);
            mCanvas.drawBitmap(bm, matrix, null);
        }

        return mBitmap;
    }

}
