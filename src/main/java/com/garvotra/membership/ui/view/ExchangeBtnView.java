/*
 * A TextView that records a background color, a foreground color and a progress fraction through
 * setProgressBg.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExchangeBtnView extends TextView {

    public ExchangeBtnView(Context context) {
        super(context);
    }

    public ExchangeBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExchangeBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int cornerRadius){

    }

    private int bgColor;
    private int fgColor;
    private double progress;

    private Paint bgPaint = new Paint();

    /**
     * Progress is a fraction clamped to 0..1, so 1.4 is stored as 1 and -0.2 as 0. The values are
     * only stored here.
     */
    public void setProgressBg(int bgColor, int fgColor, double progress){
        this.bgColor = bgColor;
        this.fgColor = fgColor;
        this.progress = progress;
        if(this.progress > 1){
            this.progress = 1;
        }
        if(this.progress < 0){
            this.progress = 0;
        }
    }
}
