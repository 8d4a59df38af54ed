// Stand-in for the shared TV list library's RecyclerView: reports the adapter position of the row that takes focus.
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TVRecyclerViewA extends RecyclerView {
    private FocusPosListener focusPosListener;

    public interface FocusPosListener {
        void onFocusAtPos(int pos);
    }

    public TVRecyclerViewA(Context context) {
        super(context);
    }

    public TVRecyclerViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusPosListener(FocusPosListener listener) {
        focusPosListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (focusPosListener != null) {
            int pos = getChildAdapterPosition(child);
            if (pos != NO_POSITION) {
                focusPosListener.onFocusAtPos(pos);
            }
        }
    }
}
