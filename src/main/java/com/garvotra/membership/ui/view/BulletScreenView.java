/*
 * Scrolls text items from right to left across the view, each on a random row, timed so that they
 * enter one after another. setDanmuList turns strings into Bullet records, and randomizeBullets
 * gives each a speed, row, start time and width, chaining start times through the shared endTime.
 * start posts the first redraw. Each onDraw then places every item from the clock, draws those on
 * screen, requeues those that have left on the left, and posts the next frame.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garvotra.membership.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BulletScreenView extends View {

    private TextPaint paint = new TextPaint();
    private int textColor = 0xFFFFFFFF, // white
            textSize = 30;

    public void setTextColor(int color){
        this.textColor = color;
        paint.setColor(textColor);
    }

    public void setTextSize(int textSizePx){
        this.textSize = textSizePx;
        paint.setTextSize(textSize);
    }


    private void init(){
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // This alpha lasts only until setTextColor, because Paint.setColor also replaces alpha
        // with the color's own.
        paint.setAlpha(178);
        bullets = new ArrayList<>();
    }

    public BulletScreenView(@NonNull Context context) {
        super(context);
        init();
    }

    public BulletScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BulletScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a new size or place restarts the items; other layout passes leave them scrolling.
        if (changed) {
            randomizeBullets();
        }
    }

    private List<Bullet> bullets;

    public void setDanmuList(List<String> danmuList){
        if(danmuList != null) {
            this.bullets = new ArrayList<>();
            for (int i = 0; i < danmuList.size(); i++) {
                String danmu = danmuList.get(i);
                Bullet bullet = new Bullet(danmu);
                bullets.add(bullet);
            }

            // random.nextInt needs a positive height, so before the first layout the items are
            // placed only when onLayout reports a change.
            if (getHeight() > 0) {
                randomizeBullets();
            } else {
                requestLayout();
            }
        }
    }

    private Random random = new Random();
    private long endTime;

    private void randomizeBullets(){
        endTime = System.currentTimeMillis();
        for(int i = 0; i < bullets.size(); i++){
            Bullet bullet = bullets.get(i);
            bullet.velocity =  getResources().getDimensionPixelSize(R.dimen.values_dp_70);
            bullet.y = random.nextInt(getHeight());
            // y is the text baseline, and it is kept at least textSize + 5 so the glyphs stay
            // inside the top edge: 35 for the default size of 30.
            if(bullet.y < textSize + 5){
                bullet.y = textSize + 5;
            }
            bullet.x = getWidth();
            bullet.width = (int)paint.measureText(bullet.text);
            bullet.createTime = endTime;
            // The next item starts once this one's width has scrolled in, plus -500, 0 or +500 ms
            // of jitter: 210 px at 140 px/s gives 1500 ms, so 1000, 1500 or 2000.
            endTime += (bullet.width / bullet.velocity * 1000 + (random.nextInt(3) - 1) * 500);
        }
    }

    public void start(){
        postInvalidateDelayed(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long time = System.currentTimeMillis();
        if(bullets != null) {
            for (Bullet bullet : bullets) {
                // Before its createTime, elapse is negative, which puts x right of the view, so
                // the item is not drawn.
                long elapse = time - bullet.createTime;
                double x = bullet.x - bullet.velocity * (elapse) / 1000;
                if(bullet.width + x < 0){
                    // x2 is where an item starting at endTime would be now. Past the right edge
                    // means that slot is still ahead, so this item queues behind it; otherwise the
                    // queue is idle and the item starts at once.
                    double x2 = bullet.x - bullet.velocity * (time - endTime) / 1000;
                    if(x2 > getWidth()) {
                        bullet.createTime = endTime;
                        endTime += bullet.width / bullet.velocity * 1000;
                    }else{
                        bullet.createTime = time;
                        endTime = (long)(time + bullet.width / bullet.velocity * 1000);
                    }
                    bullet.y = random.nextInt(getHeight());
                    if(bullet.y < textSize + 5){
                        bullet.y = textSize + 5;
                    }
                }else {
                    if (x < getWidth()) {
                        canvas.drawText(bullet.text, (float) x, bullet.y, paint);
                    }
                }
            }
        }
        //每刷新一屏的时间间隔最小为16ms
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidateDelayed(16);
        }
    }

    public static class Bullet {
        public String text;
        public int y;
        public int x;
        public int width;
        public long createTime;
        public double velocity;

        public Bullet(String text){
            this.text =text;
        }
    }
}
