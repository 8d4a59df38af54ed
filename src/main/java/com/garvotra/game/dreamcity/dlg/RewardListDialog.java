/*
 * Shows the user's rewards in a paged TV list together with a total count. setRewardItems must
 * supply the first page and its RewardPageInfo before applyConfig runs, because applyConfig reads
 * both to fill the count, to choose between the list and the empty text, and to wire the adapter.
 * Loading more asks RewardManager for the next page and then takes RewardManager's full item list,
 * so the adapter's rewardItems field is replaced rather than extended. Each row is a ListItemView
 * whose button reports an analytics hit and hands the item's jump URL to the user-action delegate.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.view.ListItemView;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;

import java.util.List;
import java.util.Map;

public class RewardListDialog extends DCBaseDialog {
    private TvRecyclerViewB awardlist;
    private ImageView bgView;
    private TextView myPointsView;
    private TextView titleView;
    private String bgImg;

    private RewardManager.RewardPageInfo pageInfo;
    private List<IRewardItem> rewardItems;
    private TextView emptyView;

    /**
     * Reads the rewardItems field on every call, so reassigning that field after a page load
     * changes what the list shows once the adapter is notified.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemViewType(int position) {
            // Non-null entries are IRewardItem and get type 1, which is the only type
            // onCreateViewHolder builds.
            if (rewardItems.get(position) instanceof IRewardItem) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new VHRewardItem();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IRewardItem itemD = rewardItems.get(position);
            if (holder instanceof VHRewardItem) {
                ((VHRewardItem) holder).inflate(itemD);
            }
        }

        @Override
        public int getItemCount() {
            return rewardItems.size();
        }
    };

    public RewardListDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_awardlist, null);
    }

    public void setRewardItems(RewardManager.RewardPageInfo pageInfo, List<IRewardItem> rewardItems) {
        this.pageInfo = pageInfo;
        this.rewardItems = rewardItems;
    }

    @Override
    protected void findViews() {
        // R.layout.dreamcity_ui_dialog_awardlist
        bgView = (ImageView) findViewById(R.id.aura);
        titleView = (TextView) findViewById(R.id.title);
        myPointsView = (TextView) findViewById(R.id.mypoints);
        awardlist = (TvRecyclerViewB) findViewById(R.id.awardlist);
        emptyView = (TextView) findViewById(R.id.empty_text);

        awardlist.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a bottom gap of 4 on the 720 design scale, converted by
                // Utils.resolve720PxSize, and no other margins.
                outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 4));
            }
        });
        // R.layout.dreamcity_ui_dialog_awardlist
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // R.layout.dreamcity_ui_dialog_awardlist
        bgImg = config.getAwardsDialogBg();
        // Shows the total count followed by the unit 个, so a total of 12 gives "12个". With no
        // pageInfo it shows "0个".
        myPointsView.setText(String.format("%d个", pageInfo == null ? 0 : pageInfo.getTotalNum()));

        // Color.parseColor throws on a null or malformed color string. Each catch keeps that
        // view's layout color, so one bad value does not block the rest of the setup.
        try {
            titleView.setTextColor(Color.parseColor(config.getAwardsTextColor()));
        } catch (Exception e) {
            // ignore
        }
        try {
            myPointsView.setTextColor(Color.parseColor(config.getAwardsNumTextColor()));
        } catch (Exception e) {
            // ignore
        }

        ImageLoaderManager.loadInto(getContext(), bgImg, false, bgView);

        // A null or empty list hides the list and shows the empty text, and the adapter and
        // load-more are then never set up.
        if (rewardItems == null || rewardItems.isEmpty()) {
            awardlist.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            awardlist.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            awardlist.setAdapter(adapter);
            awardlist.setLayoutManager(new LinearLayoutManager(getContext()));
            // Load-more is enabled only while the current page info reports a next page.
            awardlist.setEnableLoadMore(pageInfo != null && pageInfo.hasNextPage());
            awardlist.setLoadMoreBeforehandCount(5);
            awardlist.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Rechecked here because pageInfo may have been replaced by an earlier load.
                    if (pageInfo != null && pageInfo.hasNextPage()) {
                        RewardManager.getInstance().getRewardList(pageInfo, new RewardManager.RewardListCallback() {
                            @Override
                            public void onRewardListCallback(boolean success, List<IRewardItem> curPageList,
                                    RewardManager.RewardPageInfo info) {
                                // A failed response or a null page list changes nothing, which
                                // leaves load-more as it was.
                                if (success && curPageList != null) {
                                    // The old size is taken before rewardItems is replaced, so it
                                    // marks where the new page starts. With 20 items shown and a
                                    // page of 10, positions 20 to 29 are reported as inserted.
                                    int itemCount = rewardItems == null ? 0 : rewardItems.size();
                                    rewardItems = RewardManager.getInstance().getRewardItems();
                                    pageInfo = info;
                                    // Disables further loading once the returned info has no next
                                    // page.
                                    awardlist.setEnableLoadMore(pageInfo.hasNextPage());
                                    // the new page is appended after the existing items
                                    adapter.notifyItemRangeInserted(itemCount, curPageList.size());
                                }
                            }
                        });
                    }
                }
            });
        }

        // R.layout.dreamcity_ui_dialog_awardlist
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 埋点
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_MyBonus", params);
        }
    }

    /**
     * Rows are created in code as a ListItemView that fills the list width and wraps its content
     * height.
     */
    class VHRewardItem extends RecyclerView.ViewHolder {
        public VHRewardItem() {
            super(new ListItemView(getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Called on every bind and replaces the button's click listener, so the button always acts
         * on the item currently shown.
         */
        public void inflate(final IRewardItem data) {
            if (data != null) {
                ((ListItemView) itemView).inflate(data);
                ((ListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 埋点
                        if (XycConfig.getAnalyticDelegate() != null) {
                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                            // The item's type is added to the common params as bonus_type.
                            params.put("bonus_type", data.getType());
                            XycConfig.getAnalyticDelegate().utControlHit("Expose_MyBonus_Button_ToUse", params);
                        }

                        // The jump is skipped when the item has no URL or no user-action delegate
                        // is set. The analytics hit is still sent in that case.
                        if (data.getJumpUrl() != null && XycConfig.getUserActionDelegate() != null) {
                            XycConfig.getUserActionDelegate().onJumpUri(data.getJumpUrl());
                        }
                    }
                });
            }
        }
    }
}
