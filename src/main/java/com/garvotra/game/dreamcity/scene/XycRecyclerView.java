/*
 * Extends RecyclerView for focus-driven browsing. Whenever a child takes focus it records the
 * focused view and adapter position. It tells a focus-gain listener when focus enters from
 * outside, then scrolls so the focused view's center lines up with the list's center. Focus in the
 * first grid row instead scrolls back to position 0. When scrolling stops and load-more is
 * enabled, it calls the load-more listener once the last visible item is close enough to the end
 * of the adapter.
 */
package com.garvotra.game.dreamcity.scene;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class XycRecyclerView extends android.support.v7.widget.RecyclerView {


    /**
     * 是否支持loadmore
     */
    private boolean mEnableLoadMore = false;
    /**
     * 底部下移前提前几个数，默认不提前
     */
    private int mLoadMoreBeforehandCount = 0;
    /**
     * 加载更多监听器
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Highest adapter position ever returned by getLastVisiblePosition; -1 until that method sees
     * at least one child.
     */
    private int lastExposePosition=-1;

    /**
     * Last focused leaf view and its row's adapter position, both updated in requestChildFocus
     * before the scroll logic runs.
     */
    private View mLastFocusView = null;
    private int mLastFocusPosition = 0;

    public XycRecyclerView(Context context,@Nullable AttributeSet attrs, int defStyle) {
        super( context,attrs, defStyle);
    }

    public XycRecyclerView(Context context) {
        this(context, null);
    }

    public XycRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Both focusSearch overrides only log under the "test" tag and keep the default search.
        Log.d("test","focusSearch(View focused, int direction)");
        return super.focusSearch(focused, direction);
    }

    @Override
    public View focusSearch(int direction)
    {
        Log.d("test","focusSearch(int direction) ");
        return super.focusSearch(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null) {
            // Checked before super.requestChildFocus, so hasFocus is still false only when focus
            // is entering this list from outside.
            if(!hasFocus()&&mFocusGainListener!=null){
                mFocusGainListener.onFocusGain(child,focused);
            }
            mLastFocusView = focused;
            // The adapter position comes from the direct child's ViewHolder and can be NO_POSITION
            // while adapter updates are pending.
            mLastFocusPosition = getChildViewHolder(child).getAdapterPosition();
        }
        super.requestChildFocus(child, focused);
        // Any failure, such as findFocus returning null, is printed and skips the scroll, leaving
        // the focus change itself done.
        try{
            Rect frame = new Rect();
            getDrawingRect(frame);
            Rect rect = new Rect();
            View leafView = findFocus();
            leafView.getDrawingRect(rect);
            // Moves the leaf's rectangle into this view's coordinates so its center can be
            // compared with the list's own drawing rectangle.
            offsetDescendantRectToMyCoords( leafView,
                    rect);
            int dx = 0;
            // Offset of the focused view's center from the list's center: a focused center at 700
            // in a list centered at 540 gives dy = 160, scrolling content up by 160.
            int dy = rect.centerY() - frame.centerY();
            int spanCount = 0;
            if (getLayoutManager() instanceof GridLayoutManager) {
                // Becomes the index of the last item in the first row: 4 spans give 3, so
                // positions 0 to 3 scroll to the top; other layout managers leave 0, so only
                // position 0 does.
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount() - 1;
            }

            if (getChildAdapterPosition(child) <= spanCount) {
                smoothScrollToPosition(0);
            } else {
                if(dx != 0 || dy != 0){//Do we have somewhere to GO?
                    smoothScrollBy(dx, dy);
                    postInvalidate();
                }
            }
        }catch (Throwable e){e.printStackTrace();}
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Checked only when scrolling comes to rest: with 20 items and a beforehand count of 2 it
        // fires once the last visible position is 17 or higher, and again at each idle state that
        // still meets this.
        if (mEnableLoadMore && state == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisiblePosition = getLastVisiblePosition();
            if (mOnLoadMoreListener != null && lastVisiblePosition >= getAdapter().getItemCount() - (mLoadMoreBeforehandCount + 1)) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
        super.onScrollStateChanged(state);
    }

    /**
     * 获取最后一个可见view的位置
     * @return lastVisiblePosition
     */
    public int getLastVisiblePosition() {
        int position;
        // An empty list reports 0, the same as a list whose last visible item is the first one.
        if (getChildCount() == 0) {
            position = 0;
        }else {
            View lastChildView = getChildAt(getChildCount() - 1);
            position = getChildAdapterPosition(lastChildView);
            // Also updates lastExposePosition, so each call can raise the high-water mark.
            if(position>lastExposePosition){
                lastExposePosition=position;
            }
        }

        return position;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.mEnableLoadMore = enableLoadMore;
    }
    /**
     * 0 fires load-more only when the adapter's last item is visible; larger values fire that many
     * items earlier.
     */
    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.mLoadMoreBeforehandCount = loadMoreBeforehandCount;
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * view is the direct child of the list and focusable is the descendant that actually received
     * focus.
     */
    public interface  FocusGainListener{
        void onFocusGain(View view,View focusable);
    }

    private FocusGainListener mFocusGainListener;
}
