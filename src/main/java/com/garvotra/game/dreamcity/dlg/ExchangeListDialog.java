/*
 * Shows a scrollable list of exchangeable benefits with the user's point balance, and lets the
 * user redeem one. The header and the RecyclerView are filled in applyConfig, and each row is
 * bound by VHExchangeItem. A row's button, once the user is logged in, may first ask for an
 * address, then opens a confirmation dialog whose positive button calls
 * RewardManager.exchangeItem. After every request result, refreshData reloads the list into the
 * shared exchangeItems field and re-runs applyConfig with refresh set, which only notifies the
 * adapter. A points listener is registered only while the dialog is attached and redraws the
 * balance on the main thread.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.UserAddressPickHandler;
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.view.RoundBackGroundTextView;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.List;
import java.util.Map;

/**
 * Implements PointsUpdateListener so ConfigManager can push balance changes while the dialog is
 * registered between attach and detach.
 */
public class ExchangeListDialog extends DCBaseDialog implements ConfigManager.PointsUpdateListener {

    private ImageView bgView;
    private TextView titleView;
    private TextView myPointsView;
    private TextView exchangesView;
    private TVRecyclerViewA recyclerView;
    /**
     * Bound to the main looper in onCreateView; onPointsUpdated posts through it, so the balance
     * view is only touched on the UI thread whichever thread delivers the update.
     */
    private Handler handler;

    /**
     * Stays null until setExchangeItems or a successful refreshData; the adapter counts null as
     * zero rows, while the attach listener indexes it directly by adapter position.
     */
    private List<IExchangeItem> exchangeItems;

    /**
     * Only one row type is used, so every non-null item is bound by VHExchangeItem.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemViewType(int position) {
            // The list is typed, so this check fails only for a null element, which then gets the
            // default type from super.
            if (exchangeItems.get(position) instanceof IExchangeItem) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, made stable by setHasStableIds(true) in initContent, so after a
            // refresh the row at index 2 keeps id 2 even if its item changed.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dreamcity_ui_dialog_listitem_exchange, null);
                return new VHExchangeItem(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IExchangeItem data = exchangeItems.get(position);
            if (holder instanceof VHExchangeItem) {
                ((VHExchangeItem) holder).inflate(data);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of throwing, so the adapter can be attached
            // before any items are set.
            return exchangeItems == null ? 0 : exchangeItems.size();
        }
    };

    @Override
    public View onCreateView() {
        // Created before the layout is returned so the handler exists before onAttachedToWindow
        // registers the points listener.
        handler = new Handler(Looper.getMainLooper());
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_exchangelist, null);
    }

    @Override
    protected void findViews() {
        bgView = (ImageView) findViewById(R.id.aura);
        titleView = (TextView) findViewById(R.id.title);
        myPointsView = (TextView) findViewById(R.id.mypoints);
        exchangesView = (TextView) findViewById(R.id.exchangenum);
        recyclerView = (TVRecyclerViewA) findViewById(R.id.exchangelist);
    }

    private Drawable focusDrawable;

    public ExchangeListDialog(Context context) {
        super(context);
        // Loaded once here and shared by every row's focus listener as the frame shown around the
        // focused row.
        focusDrawable = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame);
    }

    /**
     * Only stores the reference; the count text and the adapter pick it up on the next applyConfig
     * call.
     */
    public void setExchangeItems(List<IExchangeItem> exchangeItems) {
        this.exchangeItems = exchangeItems;
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // The base-class entry point always takes the first-time path, wiring the RecyclerView.
        applyConfig(config, false);
    }

    /**
     * With refresh false the list is wired from scratch; with refresh true the header is redrawn
     * and the existing adapter is just notified.
     */
    protected void applyConfig(@NonNull XycSceneConfig config, boolean refresh) {
        if (!TextUtils.isEmpty(config.getExchangeDialogBg())) {
            ImageLoaderManager.loadInto(getContext(), config.getExchangeDialogBg(), false, bgView);
        }
        // With a point name "P" and a balance of 120 the text becomes "{pt}P120"; with no balance
        // the same layout shows "{pt}P0".
        if (ConfigManager.getInstance().getPoints() != null) {
            PointTextUtil.setPointsText(String.format("{pt}%s%s", config.getPointName(), ConfigManager.getInstance().getPoints()), myPointsView);
            titleView.setVisibility(View.VISIBLE);
            myPointsView.setVisibility(View.VISIBLE);
        } else {
            PointTextUtil.setPointsText(String.format("{pt}%s0", config.getPointName()), myPointsView);
            titleView.setVisibility(View.VISIBLE);
            myPointsView.setVisibility(View.VISIBLE);
        }
        // Counts the current list, so three items give "共有3个权益" and a null list gives a count of
        // 0.
        exchangesView.setText(String.format("共有%d个权益", exchangeItems == null ? 0 : exchangeItems.size()));

        // Color.parseColor throws on a null or unparsable string; each color is caught separately
        // so one bad value leaves only that view with its layout color.
        try {
            titleView.setTextColor(Color.parseColor(config.getExchangeDialogTitleTextColor()));
        } catch (Exception e) {
        }
        try {
            myPointsView.setTextColor(Color.parseColor(config.getExchangeDialogEnergeTextColor()));
        } catch (Exception e) {
        }
        try {
            exchangesView.setTextColor(Color.parseColor(config.getExchangeDialogPrizeNumberTextColor()));
        } catch (Exception e) {
        }
        initContent(refresh);
    }

    private void initContent(boolean refresh) {
        // Decorations and listeners are added, not replaced, so this branch must run once; later
        // calls must pass refresh true or rows would gain extra spacing and duplicate exposure
        // events.
        if (!refresh) {
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row gets only a bottom gap of 4 units in 720px-based size, leaving the
                    // other edges at zero.
                    outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 4.0F));
                }
            });
            // Fires on every attach, including when a row scrolls back into view, so one item can
            // be reported as exposed many times.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (XycConfig.getAnalyticDelegate() != null) {
                        int adapterPosition = recyclerView.getChildAdapterPosition(view);
                        // NO_POSITION is returned for a view that is no longer tied to an adapter
                        // row, such as one being removed, and such views are skipped.
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            IExchangeItem item = exchangeItems.get(adapterPosition);
                            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                            param.put("type", item.getBenefitType());
                            param.put("title", item.getTitle());
                            // Shop, item and seller ids are optional and are sent only when
                            // non-empty, while type and title are always put.
                            if (!TextUtils.isEmpty(item.getShopId())) {
                                param.put("shop_id", item.getShopId());
                            }
                            if (!TextUtils.isEmpty(item.getItemId())) {
                                param.put("item_id", item.getItemId());
                            }
                            if (!TextUtils.isEmpty(item.getSellerId())) {
                                param.put("seller_id", item.getSellerId());
                            }
                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Bonus", param);
                        }
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        } else {
            // The wiring already exists from the first call, so a refresh only tells the adapter
            // that the whole list changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow so the listener lives exactly as long
        // as the dialog is on screen.
        ConfigManager.getInstance().registerPointsListener(this);
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange", params);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConfigManager.getInstance().unRegisterPointsListener(this);
    }

    @Override
    public void onPointsUpdated() {
        // Posted rather than run inline so the text update happens on the main looper regardless
        // of the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike applyConfig, this format has no point name and a trailing "个", so a
                // balance of 120 shows as "{pt}120个".
                PointTextUtil.setPointsText(String.format("{pt}%s个", ConfigManager.getInstance()
                        .getPoints()), myPointsView);
            }
        });
    }

    /**
     * Non-static so rows can use the dialog's context, focusDrawable, exchangeItems and
     * applyConfig.
     */
    class VHExchangeItem extends RecyclerView.ViewHolder {
        private RoundBackGroundTextView btnDo;
        private TextView titleView;
        private TextView descView;
        private TextView extView;
        private ImageView icon;
        private TextView titleExtView;
        private TextView costView;

        /**
         * Read by the focus listener at focus time and rewritten on every bind; they start at 0
         * and, when parsing fails, keep the values from the holder's previous item.
         */
        private int btnBgColor;
        private int btnBgColorFocus;


        public VHExchangeItem(View view) {
            super(view);
            btnDo = (RoundBackGroundTextView) itemView.findViewById(R.id.btn_do);
            // Set once per holder; because it reads the color fields when focus changes, rebinding
            // a recycled row updates the colors without a new listener.
            btnDo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setBackgroundDrawable(focusDrawable);
                        btnDo.setBackgroundColor(btnBgColorFocus);
                    } else {
                        itemView.setBackgroundDrawable(null);
                        btnDo.setBackgroundColor(btnBgColor);
                    }
                }
            });
            titleView = (TextView) itemView.findViewById(R.id.name);
            descView = (TextView) itemView.findViewById(R.id.desc);
            extView = (TextView) itemView.findViewById(R.id.ext);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleExtView = (TextView) itemView.findViewById(R.id.nameext);
            costView = (TextView) itemView.findViewById(R.id.costview);
            // The row is inflated with a null parent, so the XML root's layout params are dropped.
            // Width is set here to MATCH_PARENT and height to WRAP_CONTENT.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // Six 720px-based units of padding on all sides leave room for the focus frame drawn
            // as the row background.
            int padding = Utils.resolve720PxSize(getContext(), 6.0F);
            // No background until the button gains focus, when the focus listener swaps in
            // focusDrawable.
            itemView.setBackgroundDrawable(null);
            itemView.setPadding(padding, padding, padding, padding);
        }

        public void inflate(final IExchangeItem data) {
            // Fetched on every bind, so a refreshed scene config affects rows as they are rebound.
            final XycSceneConfig config = ConfigManager.getInstance().getXycSceneConfig();
            if (data != null) {
                // Valid items get separate normal and focused colors; invalid items reuse one
                // color for both, so focus does not change the button color.
                if (data.isValid()) {
                    try {
                        btnBgColor = Color.parseColor(config.getListItemButtonColor());
                    } catch (Exception e) {
                    }
                    try {
                        btnBgColorFocus = Color.parseColor(config.getListItemButtonColorFocus());
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        btnBgColor = Color.parseColor(config.getListItemButtonColorInvalid());
                        // Set only after the parse succeeds, so on failure both fields keep their
                        // previous values together.
                        btnBgColorFocus = btnBgColor;
                    } catch (Exception e) {
                    }
                }
                if (btnDo != null) {
                    try {
                        // The row may be bound while its button already holds focus, so the color
                        // is chosen from the current focus state, not assumed unfocused.
                        btnDo.setBackgroundColor(btnDo.hasFocus() ? btnBgColorFocus : btnBgColor);
                    } catch (Exception e) {
                    }
                    try {
                        btnDo.setTextColor(Color.parseColor(config.getListItemButtonTextColor()));
                    } catch (Exception e) {
                    }
                    btnDo.setText(data.getBtnText());
                }
                // An empty URL clears the image so a recycled row does not keep the previous
                // item's icon.
                if (icon != null && !TextUtils.isEmpty(data.getIconUrl())) {
                    ImageLoaderManager.loadInto(itemView.getContext(), data.getIconUrl(), false, icon);
                } else if (icon != null) {
                    icon.setImageDrawable(null);
                }
                if (titleView != null) {
                    titleView.setText(data.getTitle());
                }

                if (titleExtView != null) {
                    setTextColor(titleExtView, config.getExchangeDialogShotsTextColor());
                    // Full-width parentheses are added. A titleExt of "X" shows as "（X）". A null
                    // titleExt clears the text.
                    if (data.getTitleExt() != null) {
                        titleExtView.setText(String.format("（%s）", data.getTitleExt()));
                    } else {
                        titleExtView.setText(null);
                    }
                }

                if (descView != null) {
                    descView.setText(data.getDesc());
                }
                if (extView != null) {
                    // An empty ext hides the view entirely, and a later non-empty one makes it
                    // visible again.
                    if (TextUtils.isEmpty(data.getExt())) {
                        extView.setVisibility(View.GONE);
                    } else {
                        extView.setText(data.getExt());
                        extView.setVisibility(View.VISIBLE);
                    }
                }
                if (costView != null) {
                    setTextColor(costView, config.getExchangeDialogCostTextColor());
                    // A cost of 50 gives "50{pt}", the point marker after the number.
                    PointTextUtil.setPointsText(String.format("%s{pt}", data.getCost()), costView);
                }
                // Replaced on every bind so the click always acts on the item currently shown in
                // this row.
                btnDo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XycConfig.getAnalyticDelegate() != null) {
                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                            if (!TextUtils.isEmpty(data.getBenefitType())) {
                                params.put("bonus_type", data.getBenefitType());
                            }
                            XycConfig.getAnalyticDelegate().utControlHit("Expose_Exchange_Button_Exchange", params);
                        }
                        // An invalid item only sends the click event; without a user-info delegate
                        // a valid item does nothing either.
                        if (data.isValid()) {
                            if (XycConfig.getUserInfoDelegate() != null) {
                                if (XycConfig.getUserInfoDelegate().isUserLogin()) {
                                    // Items that need an address go through the picker first, and
                                    // the confirmation then carries the picked address.
                                    if (data.needAddress()) {
                                        chooseAddress(data);
                                    } else {
                                        showConfirmDialog(data, null);
                                    }
                                } else {
                                    // A logged-out user is sent to login; the exchange is not
                                    // resumed afterwards and needs another click.
                                    XycConfig.getUserInfoDelegate().startLogin(null);
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * With cost 50, cost name "积分" and title "T" the message reads "确认50积分\n兑换T吗?" on two
         * lines.
         */
        private void showConfirmDialog(final IExchangeItem item, final AddressPickDlg.IAddress address) {
            final CustomDialog dialog = new CustomDialog.Builder(getContext())
                    .setType(CustomDialog.Type.double_btn)
                    .setMessage(String.format("确认%s%s\n兑换%s吗?", item.getCost(), item.getCostName(), item.getTitle()))
                    .setPositiveButton("立即兑换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (XycConfig.getAnalyticDelegate() != null) {
                                Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                XycConfig.getAnalyticDelegate().utControlHit("Expose_Exchange_Resure_button", params);
                            }
                            // Without an address the detail, name and phone are passed as null,
                            // which is the path for items that need no delivery.
                            if (address == null) {
                                RewardManager.getInstance().exchangeItem(item, null, null, null, new RequestDelegate.RequestCallback<IExchangeResult>() {
                                    @Override
                                    public void onRequestSuccess(IExchangeResult data) {
                                        if (data.isSuccess()) {
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), "兑换成功！\n去我的奖品中查看");
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        } else {
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), data.getMessage());
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        }
                                        if (XycConfig.getAnalyticDelegate() != null) {
                                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                        }
                                        // Called on success and on a failed result alike, so the
                                        // list and balance are reloaded after every response.
                                        refreshData();
                                    }

                                    @Override
                                    public void onError(int code, String reason) {
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), reason);
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                        if (XycConfig.getAnalyticDelegate() != null) {
                                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                        }
                                        // Errors also trigger a reload so the shown list matches
                                        // the server after a failed exchange.
                                        refreshData();
                                    }
                                });
                            } else {
                                // The picked address supplies the detail, name and phone for
                                // delivery.
                                RewardManager.getInstance().exchangeItem(item, address.getDetail(), address.getName(), address.getPhoneNumber(), new RequestDelegate.RequestCallback<IExchangeResult>() {
                                    @Override
                                    public void onRequestSuccess(IExchangeResult data) {
                                        if (data.isSuccess()) {
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), "兑换成功！\n去我的奖品中查看");
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        } else {
                                            // Unlike the branch without an address, failure
                                            // messages here use the default toast gravity.
                                            UI3Toast.makeToast(getContext(), data.getMessage()).show();
                                        }
                                        if (XycConfig.getAnalyticDelegate() != null) {
                                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                        }
                                        refreshData();
                                    }

                                    @Override
                                    public void onError(int code, String reason) {
                                        UI3Toast.makeToast(getContext(), reason).show();
                                        if (XycConfig.getAnalyticDelegate() != null) {
                                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                        }
                                        refreshData();
                                    }
                                });
                            }
                            // Dismissed right after the request is sent; results arrive later as
                            // toasts.
                            dialog.dismiss();
                        }
                    }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            // Sent after show so the exposure event is reported only once the confirmation is on
            // screen.
            if (XycConfig.getAnalyticDelegate() != null) {
                Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Resure", params);
            }
        }

        /**
         * The confirmation opens only when the picker reports success with a non-null address; a
         * cancelled pick leaves the list as it is.
         */
        private void chooseAddress(final IExchangeItem item) {
            UserAddressPickHandler.pickAddress(getContext(), new UserAddressPickHandler.OnPickResultListener() {
                @Override
                public void onPickAddressResult(boolean result, AddressPickDlg.IAddress address) {
                    if (result && address != null) {
                        showConfirmDialog(item, address);
                    }
                }
            });
        }

        /**
         * Two independent requests: the exchange list drives the dialog's refresh, while the
         * awards entries are refreshed and their result ignored.
         */
        private void refreshData() {
            RewardManager.getInstance().getExchangeList(new RewardManager.ExchangeListCallback() {
                @Override
                public void onExchangeListCallback(boolean success, List<IExchangeItem> exchangeItems) {
                    if (success) {
                        // Replaces the shared list read by the adapter and the attach listener; a
                        // failed load keeps the old list and skips the redraw.
                        ExchangeListDialog.this.exchangeItems = exchangeItems;
                        // Passing true redraws header and count and only notifies the adapter,
                        // avoiding duplicate decorations and listeners.
                        applyConfig(ConfigManager.getInstance().getXycSceneConfig(), true);
                    }
                }
            });
            ConfigManager.getInstance().refreshEntries(new ConfigManager.ConfigCallback() {
                @Override
                public void onConfigResult(boolean result, XycSceneConfig config) {

                }
            }, new EntryType[]{EntryType.Awards});
        }

        /**
         * Same guard as the other color parses, except that a parse failure here prints its stack
         * trace.
         */
        private void setTextColor(TextView tv, String color) {
            try {
                tv.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
