// Stand-in for the shared TV list library's paging RecyclerView: asks once for more when focus reaches one of the last rows; the caller re-enables it after each page.
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TvRecyclerViewB extends RecyclerView {
    private boolean enableLoadMore;
    private int loadMoreBeforehandCount;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public TvRecyclerViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setLoadMoreBeforehandCount(int count) {
        loadMoreBeforehandCount = count;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * With count 5 and 10 rows, focus on row 4 or later asks for more.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int pos = getChildAdapterPosition(child);
        if (enableLoadMore && onLoadMoreListener != null && pos != NO_POSITION
                && pos >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
            enableLoadMore = false;
            onLoadMoreListener.onLoadMore();
        }
    }
}
