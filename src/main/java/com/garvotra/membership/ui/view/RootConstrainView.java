/*
 * A ConstraintLayout whose focus search can be overridden. The framework first picks the next view
 * for the direction, then an optional FocusSearchIntercept receives the focused view, the
 * direction and that pick, and may return a different view.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

public class RootConstrainView extends ConstraintLayout {

    public interface  FocusSearchIntercept{
        View onSearch(View focused,int direction, View defaultFocus);
    }

    private FocusSearchIntercept focusSearchIntercept;


    public void setFocusSearchIntercept(FocusSearchIntercept focusSearchIntercept) {
        this.focusSearchIntercept = focusSearchIntercept;
    }

    public RootConstrainView(Context context) {
        super(context);
    }

    public RootConstrainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootConstrainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View defaultFocus= super.focusSearch(focused, direction);
        if(focusSearchIntercept!=null){
            // Whatever the callback returns, null included, becomes the result. Without a callback
            // the framework's pick stands.
            defaultFocus=  focusSearchIntercept.onSearch(focused,direction,defaultFocus);
        }
        return defaultFocus;
    }
}
