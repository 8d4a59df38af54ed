/*
 * Binds reward items to RecyclerView rows, numbering them in descending order. When there are more
 * than five items, one footer row giving the count is appended. getItemCount, getItemViewType and
 * onBindViewHolder all rely on showEnd, which keeps the footer at the last position. Null data
 * gives zero rows, and setData swaps the list and redraws every row.
 */
package com.garvotra.membership.ui.myreward;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.membership.data.model.MyRewardItem;
import com.garvotra.membership.ui.R;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

import java.util.List;

public class MyRewardListAdapter extends RecyclerView.Adapter<MyRewardListAdapter.VH> {
    /**
     * Held by reference; changes to this list show only after setData or another notify call.
     */
    List<MyRewardItem> data;
    private ImageLoadV2Helper imageLoadV2Helper;

    /**
     * View-type codes: 1 is a reward row and 2 is the footer.
     */
    int ITEM = 1;
    int BOTTOM = 2;

    public MyRewardListAdapter(List<MyRewardItem> data, ImageLoadV2Helper imageLoadV2Helper) {
        this.data = data;
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    public void setData(List<MyRewardItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh;
        // Any type other than ITEM gets the footer layout. The footer uses only tvId, so that
        // layout needs the item_id view.
        if (viewType == ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mermbership_ui_myreward_item, parent, false);
            vh = new VH(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mermbership_ui_myreward_item_bottom, parent, false);
            vh = new VH(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (showEnd() && position == getItemCount() - 1) {
            // For example, with 8 items the footer sits at position 8 and reports 8.
            holder.tvId.setText("亲，以上是最近" + data.size() + "条的明细哦");
        } else {
            MyRewardItem item = data.get(position);
            // Numbers count down: with 8 items, position 0 shows 8 and position 7 shows 1.
            holder.tvId.setText(data.size() - position + "");
            holder.time.setText("兑换时间：" + item.exchangeDate);
            holder.name.setText(item.awardName);
            holder.tvDescTop.setText(item.awardDescTop);
            holder.tvDescBottom.setText(item.awardDescBottom);
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(item.awardImg, holder.iv);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 items give 5 rows, while 6 items give 7 rows because the footer is added.
        return data == null ? 0 : showEnd() ? data.size() + 1 : data.size();
    }

    /**
     * 列表数据大于5个时显示end栏
     */
    private boolean showEnd() {
        return data != null && data.size() > 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Without the footer, every position is a reward row. With it, only the last position uses
        // the footer type.
        return showEnd() ? position == getItemCount() - 1 ? BOTTOM : ITEM : ITEM;
    }

    /**
     * One holder class serves both layouts. findViewById returns null for ids missing from the
     * inflated layout, so footer holders can carry null fields.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvId;
        TextView time;
        TextView name;
        ImageView iv;
        TextView tvImgTxt;
        TextView tvDescTop;
        TextView tvDescBottom;

        public VH(View itemView) {
            super(itemView);
            tvId = itemView.findViewById(R.id.item_id);
            time = itemView.findViewById(R.id.item_time);
            name = itemView.findViewById(R.id.item_name);
            iv = itemView.findViewById(R.id.item_img);
            tvImgTxt = itemView.findViewById(R.id.item_img_txt);
            tvDescTop = itemView.findViewById(R.id.item_dec_top);
            tvDescBottom = itemView.findViewById(R.id.item_dec_bottom);
        }
    }
}
