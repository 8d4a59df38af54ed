/*
 * Feeds a RecyclerView with a MainScreen header at position 0 and, below it, rows of XycItem
 * tiles. calcLines packs the flat item list into rows whose summed widths stay within MaxRowWidth,
 * or closes a row early when an item marks its end; it runs in the constructor and after each
 * addItems, renumbers every seqNo and notifies the inserted rows. bindItems rebuilds one focusable
 * tile per item and chains the tiles left to right with constraint params. focusPos is shared: a
 * tile sets it when it gains focus, bindItems uses it to pick the row's initial focus view, and
 * clearFocus resets it. A click gathers the item's tasks, stores them in TaskManager and passes
 * them with the jump URI to the user action delegate.
 */
package com.garvotra.game.dreamcity;

import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.XycItem;
import com.garvotra.game.dreamcity.scene.MainScreen;
import com.garvotra.game.dreamcity.scene.XycItemsLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class XycAdapter extends RecyclerView.Adapter {
    /**
     * Rows built by calcLines; adapter position p > 0 shows displayList.get(p - 1).
     */
    private List<List<XycItem>> displayList;
    /**
     * The constructor keeps the caller's list itself, so addItems appends to that same list.
     */
    private List<XycItem> itemList;

    private Handler mHandler;

    private SoftReference<MainScreen> mainScreenSoftReference;

    public XycAdapter(List<XycItem> items) {
        setHasStableIds(true);
        itemList = items;
        // displayList is still null here, so oldCount is 0 and the whole list is notified as
        // inserted from position 1.
        calcLines();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Ids equal positions, so with stable ids on, whatever sits at a position counts as the same
     * item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * seqNo of the tile that last gained focus, or -1 for none.
     */
    private int focusPos = -1;

    public void clearFocus() {
        focusPos = -1;
    }

    public void addItems(List<XycItem> items) {
        if (items != null) {
            // Needs the constructor's list to be non-null and mutable.
            itemList.addAll(items);

            calcLines();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type -1 for the header; other rows use their first item's bg type, so
        // getBgType must never return -1 or the row would be built as a MainScreen.
        return position == 0 ? -1 : displayList.get(position - 1).get(0).getBgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            MainScreen mainScene = new MainScreen(parent.getContext());
            mainScene.setFocusable(false);
            // Full width and 600 px on the 720 scale.
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.resolve720PxSize(parent.getContext(), 600));
            mainScene.setLayoutParams(rlp);
            holder = new MainHolder(mainScene);


        } else {
            XycItemsLayout cl = new XycItemsLayout(parent.getContext());
            cl.setFocusable(false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // 80 px on the 720 scale on both the left and right sides.
            int margin = Utils.resolve720PxSize(parent.getContext(), 80);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;


            cl.setLayoutParams(layoutParams);
            holder = new ViewHolder(cl);
        }

        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("test", "bindingViewHolder:" + holder + ",position:" + position);
        if (holder instanceof ViewHolder) {
            // Minus one because position 0 is the header.
            List<XycItem> list = displayList.get(position - 1);

            ((ViewHolder) holder).bindItems(list);
        } else if (holder instanceof MainHolder) {

            //填充查询信息
            try {
                MainScreen mainScene = (MainScreen) holder.itemView;
                mainScene.refreshStatus();
            } catch (Exception e) {

            }
        }
    }


    // 返回序号所在行的适配器位置(首行为主场景),未找到返回-1
    public int getPositionRow(final int pos) {
        int result = -1;
        // A pos equal to the item count passes this check but is not found below, so -1 is still
        // returned.
        if (itemList.isEmpty() || displayList.isEmpty() || pos > itemList.size()) {
            return result;
        }

        // Linear scan by seqNo; with rows [[0,1],[2]] and pos 2 the match is at rowIndex 1, so
        // position 2 is returned.
        int rowIndex = 0;
        for (; rowIndex < displayList.size(); rowIndex++) {
            List<XycItem> row = displayList.get(rowIndex);

            boolean isFound = false;

            for (XycItem item :
                    row) {
                if (item.getSeqNo() == pos) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                result = rowIndex + 1;
                break;
            }


        }

        return result;
    }

    @Override
    public int getItemCount() {
        // 首行为主场景
        int rows = displayList == null ? 0 : displayList.size();
        // The header is always counted, so the count is at least 1 even with no rows.
        rows++;

        return rows;
    }

    /**
     * Row width limit, in the same 720-scale units as item widths.
     */
    private final int MaxRowWidth = 1120;

    private void calcLines() {
        // The old row count is read before displayList is replaced, so the notifications below can
        // compare old and new.
        int oldCount = 0;
        if (displayList != null) {
            oldCount = displayList.size();
        }
        displayList = new ArrayList<>();

        if (itemList != null && !itemList.isEmpty()) {
            int currentWidth = 0;
            List<XycItem> row = null;
            for (int i = 0; i < itemList.size(); i++) {
                XycItem item = itemList.get(i);
                // Every call renumbers seqNo to the list index; getPositionRow and focusPos depend
                // on this numbering.
                item.setSeqNo(i);
                // Widths 500, 500, 300: 500, then 1000 ≤ 1120 joins, then 1300 > 1120 starts a new
                // row, giving [500,500] and [300]. An item wider than 1120 still gets a row of its
                // own.
                if (row != null && ((item.getWidth() + currentWidth) <= MaxRowWidth)) {
                    row.add(item);
                    currentWidth += item.getWidth();
                } else {
                    row = new ArrayList<>();
                    row.add(item);
                    currentWidth = item.getWidth();
                    displayList.add(row);
                }

                // The next item always starts a new row after an item that ends a row.
                if (item.endOfRow()) {
                    row = null;
                    currentWidth = 0;
                }
            }

            int newCount = displayList.size();

            // The last old row (position oldCount) may have taken new items; new rows follow it.
            // Nothing is notified when itemList is empty.
            if (oldCount > 0) {
                notifyItemChanged(oldCount);
            }
            // With 3 old rows and 5 new ones, position 3 is changed and positions 4 and 5 are
            // inserted.
            notifyItemRangeInserted(oldCount + 1, newCount - oldCount);
        }
    }

    /**
     * Holds the MainScreen header; binding works directly on itemView.
     */
    private static class MainHolder extends RecyclerView.ViewHolder {

        public MainHolder(View itemView) {
            super(itemView);
        }


    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Clears all child views first so a recycled row keeps none of its previous tiles.
         */
        public void bindItems(final List<XycItem> items) {
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).removeAllViews();
            }

            View focusView = null;

            for (int i = 0; i < items.size(); i++) {
                final XycItem item = items.get(i);

                // Each tile is a RelativeLayout holding an egg image pinned to the top right at
                // 200×160, plus a background and an icon that fill the tile.
                final RelativeLayout relativeLayout = new RelativeLayout(itemView.getContext());
                final ImageView eggView = new ImageView(itemView.getContext());
                eggView.setId(R.id.dreamcity_ui_tag);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Utils.resolve720PxSize(itemView.getContext(), 200), Utils.resolve720PxSize(itemView.getContext(), 160));
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                relativeLayout.addView(eggView, rlp);

                final ImageView bgView = new ImageView(itemView.getContext());
                rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.addView(bgView, rlp);

                final ImageView iconView = new ImageView(itemView.getContext());
                rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.addView(iconView, rlp);

                if (item.getBgUrl() != null) {
                    ImageLoaderManager.loadInto(itemView.getContext(), item.getBgUrl(), true, bgView);
                }

                if (item.getPicUrl() != null) {
                    ImageLoaderManager.loadInto(itemView.getContext(), item.getPicUrl(), false, iconView);
                }

                // onCreateViewHolder always builds this holder around an XycItemsLayout, so this
                // branch is where tiles get sized, wired and added.
                if (itemView instanceof XycItemsLayout) {
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

                    // A non-positive height or width leaves that side as WRAP_CONTENT.
                    if (item.getHeight() > 0) {
                        layoutParams.height = Utils.resolve720PxSize(itemView.getContext(), item.getHeight());
                    }
                    if (item.getWidth() > 0) {
                        layoutParams.width = Utils.resolve720PxSize(itemView.getContext(), item.getWidth());
                    }
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                    relativeLayout.setFocusable(true);
                    // The focus listener reads the item back from this tag instead of capturing
                    // it.
                    relativeLayout.setTag(R.id.dreamcity_ui_item_tag, item);
                    relativeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            try {
                                XycItem myItem = (XycItem) v.getTag(R.id.dreamcity_ui_item_tag);
                                // Gaining focus records the seqNo and switches to the focus
                                // background if there is one; losing focus restores the normal
                                // background.
                                if (hasFocus) {
                                    focusPos = myItem.getSeqNo();
                                    if (myItem.getFocusBgUrl() != null) {
                                        ImageLoaderManager.loadInto(itemView.getContext(), myItem.getFocusBgUrl(), true, bgView);
                                    }
                                } else {

                                    if (myItem.getBgUrl() != null) {
                                        ImageLoaderManager.loadInto(itemView.getContext(), myItem.getBgUrl(), true, bgView);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ITaskItem task = null;
                            // The surprise task is added only when the egg badge is visible, after
                            // the item's own tasks.
                            if (eggView.getVisibility() == View.VISIBLE) {
                                task = TaskManager.getInstance().getSurpriseTask();
                            }


                            List<ITaskItem> taskList = new ArrayList<>();

                            if (item.getTasks() != null) {
                                taskList.addAll(item.getTasks());
                            }

                            if (task != null) {
                                taskList.add(task);
                            }

                            if (XycConfig.getAnalyticDelegate() != null) {
                                XycConfig.getAnalyticDelegate().utControlHit(item.getReport());
                            }
                            // The analytic hit is sent first, then the tasks are stored before the
                            // jump is requested.
                            TaskManager.getInstance().storeTasks(taskList);
                            if (XycConfig.getUserActionDelegate() != null) {
                                XycConfig.getUserActionDelegate().onJumpUriWithTasks(item.getJumpUri(), taskList);
                            }
                        }
                    });
                    // The item's hashCode becomes the view id so the next tile can anchor to it.
                    relativeLayout.setId(item.hashCode());
                    // With three items: tile 0 anchors to the parent's left edge, and tiles 1 and
                    // 2 each anchor their left edge to the previous tile's right.
                    if (i > 0 && i < items.size() - 1) {
                        layoutParams.leftToRight = items.get(i - 1).hashCode();
                    }
                    if (i == 0) {
                        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    } else if (i == items.size() - 1) {
                        layoutParams.leftToRight = items.get(i - 1).hashCode();
                    }
                    // If this row holds focusPos, its tile becomes the row's initial focus view;
                    // otherwise null is passed on.
                    if (focusPos >= 0 && item.getSeqNo() == focusPos) {
                        focusView = relativeLayout;

                    }

                    ((XycItemsLayout) itemView).addView(relativeLayout, layoutParams);
                    ((XycItemsLayout) itemView).setInitialFocusView(focusView);
                }

            }

        }
    }

}
