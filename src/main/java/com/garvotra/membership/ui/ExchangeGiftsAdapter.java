/*
 * Displays a list of redeemable gifts as fixed-size cards, each with an image, title, price and an
 * exchange button whose label, colours and background reflect login state, stock and the user's
 * point balance. setGiftList must be called before any binding, because it stores both the list
 * and the ConfigManager that onBindViewHolder and setupBtnBgDrawable read. getItemCount reports
 * zero while the list is null, so nothing binds until then. Clicks go to an optional
 * ItemClickListener along with the clicked gift.
 */
package com.garvotra.membership.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.ui.util.DrawableUtil;
import com.garvotra.membership.ui.view.ProgressDrawable;

import java.util.List;

public class ExchangeGiftsAdapter extends RecyclerView.Adapter<ExchangeGiftsAdapter.GiftViewHolder> {

    private List<Gift> giftList;
    private ConfigManager configManager;
    private ItemClickListener itemClickListener;

    /**
     * Button and text colours parsed from the activity style config in setGiftList. Each stays 0,
     * which is fully transparent, until its string parses.
     */
    int btnBgColorNoLogin = 0;
    int btnTxtColorNoLogin = 0;
    int btnBgColorLogin = 0;
    int btnTxtColorLogin = 0;
    int btnProgressBgColor = 0;
    int btnProgressFgColor = 0;
    int btnProgressTxtColor = 0;
    int pointsColor = 0;
    int btnDisableColor = 0;
    int btnDisableTxtColor = 0;

    /**
     * Pixel sizes resolved once from dimension resources: the corner radius for button drawables
     * and the fixed card width and height.
     */
    int dp6 = 0;
    int dp180;
    int dp324;

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public ExchangeGiftsAdapter(Context context){
        dp6 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        dp180 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_180);
        dp324 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_324);
        // With stable IDs on, getItemId returns the position, so an item's ID is its index in the
        // current list, not something tied to the gift.
        this.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and looks up the ConfigManager for this activity ID. It does not call
     * notifyDataSetChanged, so the caller must refresh the RecyclerView.
     */
    public void setGiftList(String activityId,List<Gift> giftList){
        this.giftList = giftList;
        this.configManager = ConfigManager.getInstance(activityId);
        // Colours are parsed in order inside one try. If a string is missing or malformed, that
        // colour and every later one keep their previous values, and the rest of the setup still
        // completes.
        try{
            btnBgColorNoLogin = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnColorNoLogin);
            btnTxtColorNoLogin = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnTextColorNoLogin);
            btnBgColorLogin = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnColorLogin);
            btnTxtColorLogin = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnTextColorLogin);
            btnProgressBgColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftProgressBgColor);
            btnProgressFgColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftProgressFgColor);
            btnProgressTxtColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftProgressTextColor);
            pointsColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftPointsTxtColor);
            btnDisableColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnColorNoStock);
            btnDisableTxtColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnTextColorNoStock);
        }catch (Throwable e){
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params from the XML root are not applied; the
        // card is then given a fixed 180dp by 324dp size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_ui_giftitem,null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(dp180,dp324);
        view.setLayoutParams(lp);
        // Enlarges the focused card by 8% and restores it when focus leaves, for navigation by
        // focus (for example with a D-pad).
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setScaleX(hasFocus ? 1.08f : 1f);
                v.setScaleY(hasFocus ? 1.08f : 1f);
            }
        });

        final GiftViewHolder holder = new GiftViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // The position is read at click time, not captured at creation, because a
                    // holder is reused for other items. NO_POSITION shows up while the holder is
                    // being removed or rebound.
                    int pos = holder.getAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION){
                        Gift gift = giftList.get(pos);
                        itemClickListener.onItemClick(pos,gift);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        Gift gift = giftList.get(position);
        configManager.imageLoadV2Helper.disPlayImage(gift.imgUrl,holder.itemImg);
        holder.itemTitle.setText(gift.title);
        holder.itemPriceUnit.setText(gift.priceUnit);
        holder.itemPrice.setText(gift.price+"");
        // Button styling depends on live state (login and current points), so it is recomputed on
        // every bind, not stored with the gift.
        setupBtnBgDrawable(holder,gift);
    }

    /**
     * Picks one of four button states. Out of stock shows "已兑光" with the disabled colours. Logged
     * out shows "登录兑换". Logged in with enough points shows "立即兑换". Logged in without enough points
     * shows a progress bar and the shortfall.
     */
    private void setupBtnBgDrawable(GiftViewHolder holder,Gift gift){
        boolean login = configManager.userManagerHelper.isLogin();
        long points = configManager.getActivityInfo().powerCount;
        if(gift.isCanExchange()){
            if(login) {
                // Example: price 120 and 30 points gives the text "还需90" followed by the price
                // unit. The progress is 100*30/120 = 25, a percentage passed to the progress
                // drawable.
                if(gift.price > points){
                    holder.exchangeButton.setTextColor(btnProgressTxtColor);
                    holder.exchangeButton.setText(String.format("还需%d%s",(gift.price-points),gift.priceUnit));
                    holder.exchangeButton.setBackgroundColor(Color.TRANSPARENT);
                    ProgressDrawable drawable = DrawableUtil.getProgressDrawable(btnProgressBgColor,btnProgressFgColor,dp6,(int)(100*points/gift.price));
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                    // The progress drawable sits on top of a transparent ColorDrawable layer and
                    // replaces any rounded background left over from a previous bind.
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable,drawable});
                    holder.exchangeButton.setBackgroundDrawable(layerDrawable);
                }else{
                    holder.exchangeButton.setBackgroundDrawable(DrawableUtil.getRoundCornerDrawable(btnBgColorLogin,dp6));
                    holder.exchangeButton.setTextColor(btnTxtColorLogin);
                    holder.exchangeButton.setText("立即兑换");
                }
            }else{
                holder.exchangeButton.setText("登录兑换");
                holder.exchangeButton.setBackgroundDrawable(DrawableUtil.getRoundCornerDrawable(btnBgColorNoLogin,dp6));
                holder.exchangeButton.setTextColor(btnTxtColorNoLogin);
            }
        }else{
            holder.exchangeButton.setText("已兑光");
            holder.exchangeButton.setBackgroundDrawable(DrawableUtil.getRoundCornerDrawable(btnDisableColor,dp6));
            holder.exchangeButton.setTextColor(btnDisableTxtColor);
        }
    }
    @Override
    public int getItemCount() {
        return giftList == null ? 0 : giftList.size();
    }

    /**
     * Caches the card's child views once per holder, so binding doesn't repeat findViewById
     * lookups.
     */
    public static class GiftViewHolder extends RecyclerView.ViewHolder{
        private ImageView itemImg;
        private TextView itemTitle;
        private TextView itemPrice;
        private TextView itemPriceUnit;
        private TextView exchangeButton;

        public GiftViewHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.img);
            itemTitle = itemView.findViewById(R.id.item_title);
            itemPrice = itemView.findViewById(R.id.item_price);
            itemPriceUnit = itemView.findViewById(R.id.item_price_unit);
            exchangeButton = itemView.findViewById(R.id.btn_exchange);
        }
    }


    /**
     * Callback for item clicks, receiving the adapter position and the gift at that position.
     */
    public interface ItemClickListener{
        void onItemClick(int position,Gift gift);
    }
}
