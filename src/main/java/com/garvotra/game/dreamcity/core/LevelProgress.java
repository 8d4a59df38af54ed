/*
 * Custom view that paints a level bar on each draw. It draws the background drawable stretched
 * over the whole view, then a bar filled to the progress within the padding, then the text
 * right-aligned near the right end. Every setter stores its value and invalidates, so the next
 * draw shows it.
 */
package com.garvotra.game.dreamcity.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Level bar: a background image, a bar filled to the progress (0..100) inside the padding, and a
 * stroked text at its right end.
 */
public class LevelProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float textSize = 20;
    private boolean leftRoundCorner;
    private int textRightPadding;
    private String text = "";
    private Drawable bgDrawable;
    private int[] progressColors = {Color.YELLOW};
    private int textColor = Color.WHITE;
    private int strokeColor = Color.TRANSPARENT;

    public LevelProgress(Context context) {
        super(context);
    }

    public void setProgress(int progress) {
        // Clamped, so 150 draws a full bar and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setLeftRoundCorner(boolean leftRoundCorner) {
        this.leftRoundCorner = leftRoundCorner;
        invalidate();
    }

    public void setTextRightPadding(int textRightPadding) {
        this.textRightPadding = textRightPadding;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setBGDrawable(Drawable drawable) {
        bgDrawable = drawable;
        invalidate();
    }

    /**
     * Must hold at least one color, since onDraw reads the first; two or more make a gradient.
     */
    public void setProgressColors(int[] colors) {
        progressColors = colors;
        invalidate();
    }

    public void setProgressColor(int color) {
        setProgressColors(new int[]{color});
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, w, h);
            bgDrawable.draw(canvas);
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = h - getPaddingBottom();
        // Width 300, paddings 10 and 10, progress 50: right = 10 + 280 * 50 / 100 = 150.
        float right = left + (w - left - getPaddingRight()) * progress / 100f;
        paint.setStyle(Paint.Style.FILL);
        // The gradient spans only the filled part; one color fills plainly.
        paint.setShader(progressColors.length > 1
                ? new LinearGradient(left, 0, right, 0, progressColors, null, Shader.TileMode.CLAMP) : null);
        paint.setColor(progressColors[0]);
        // Half the bar height rounds both ends into semicircles.
        float radius = leftRoundCorner ? (bottom - top) / 2 : 0;
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
        // Dropped so the text is not painted with the gradient.
        paint.setShader(null);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        float x = w - getPaddingRight() - textRightPadding;
        // ascent is negative, so this puts the text's visual middle on the bar's middle.
        float y = (top + bottom) / 2 - (paint.ascent() + paint.descent()) / 2;
        // An outline of width textSize / 8 (2.5 at size 20) goes under the filled text; the
        // default transparent stroke color shows none.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(textSize / 8);
        paint.setColor(strokeColor);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
    }
}
