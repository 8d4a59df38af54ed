// Stand-in for the venue widget library's helpers: the short shake a view gives when focus cannot move on.
package com.zalriria.android.venuewares;

import android.animation.ObjectAnimator;
import android.view.View;

public class VMUtil {

    /**
     * Shakes the view along the direction's axis.
     */
    public static ObjectAnimator shakeAnimator(View view, int direction) {
        boolean horizontal = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
        float d = 8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", 0, d, -d, d / 2, 0);
        animator.setDuration(300);
        animator.start();
        return animator;
    }
}
