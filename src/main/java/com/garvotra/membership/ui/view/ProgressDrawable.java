/*
 * Draws a horizontal progress bar: a rounded background across the bounds, then a foreground fill
 * over the left share of the width set by a percent. Colors, corner radius and percent come from
 * init. setPercent changes the share and asks the host to redraw.
 */
package com.garvotra.membership.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ProgressDrawable extends Drawable {
    public ProgressDrawable(Shape shape) {
        paint.setAntiAlias(true);
    }
    private Paint paint = new Paint();
    private int bgColor,fgColor,cornerRadius,percent;
    @Override
    public void draw(@NonNull Canvas canvas) {
        onDraw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected void onDraw( Canvas canvas) {
        //背景
        paint.setColor(bgColor);
        RectF rectf =new RectF( getBounds());
        canvas.drawRoundRect(rectf,cornerRadius,cornerRadius,paint);

        paint.setColor(fgColor);
        // Multiplying before dividing keeps small percents: width 300 at 40 gives 120 px, and at 0
        // the fill is empty.
        Rect rect =new Rect(0,0,getBounds().width()*percent/100,getBounds().height());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(rect,paint);
        // The transfer mode is cleared because the same Paint draws the background on the next
        // call.
        paint.setXfermode(null);
    }

    public void init( int bgColor,int fgColor,int cornerRadius,int percent){
        this.fgColor=fgColor;
        this.bgColor=bgColor;
        this.percent=percent;
        this.cornerRadius=cornerRadius;
    }
    public void setPercent(int percent){
        this.percent=percent;
        invalidateSelf();
    }



}
