/*
 * Handles the award-records button and shows the player's awards in a scrolling dialog. A click
 * logs an event and requests page 1 of the award list. Each successful response is stored in
 * awardsResponsesCacher, and all cached pages are flattened into rows where a date header comes
 * before each run of same-date awards. AwardListDialog shows that list, or an empty style, and
 * requests the next page when focus comes near the end. The cacher and the loading flag in
 * valuesHelper live on the handler, not on the dialog, so they outlast any one dialog.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.games.dafuweng.bo.AwardsListResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.AwardItem;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;
import com.zalriria.android.marketgames.dfw.view.ListItemView;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.R;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 中奖记录
 */
public class OnBtnAwardListClickHandler {
    /**
     * Supplies the activity id, the config response (page name and styles) and the image loader;
     * several members dereference it without a null check.
     */
    GameLinker gameLinker;
    /**
     * Holds the "loadNextPage" key as an in-flight flag: it is set before a next-page request and
     * removed on success or failure, so only one next-page request runs at a time.
     */
    ValuesHelper valuesHelper = new ValuesHelper();

    public OnBtnAwardListClickHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    /**
     * Shared by the first load and by paging: both rebuild rows from allInOneList(), and paging
     * reads hasMoreData() and lastPage(); pages cached in earlier openings stay here.
     */
    AwardsListResponse.AwardsResponsesCacher awardsResponsesCacher = new AwardsListResponse.AwardsResponsesCacher();

    public void onBtnAwardListClick(final Activity activity, View view) {
        HashMap<String, String> param = new HashMap<>();
        // The empty-string prefix turns the activity id into a String for the event parameters.
        param.put("activity_id", "" + gameLinker.getActivityId());
        // The click is logged before the request, so it is recorded even if loading fails;
        // pageName is null when no config has been loaded.
        GameRequest.utHit(gameLinker.gameConfigResponse != null ? gameLinker.gameConfigResponse.pageName : null, UTMtopRequest.EVENT_ID_CLICK, "Button_MyBonus", param, null);

        // Page 1 is requested on every click, and the dialog is only shown from the success
        // callback.
        GameRequest.awardList(gameLinker.getActivityId(), 1, new IDataRequest.IDRCallBack<AwardsListResponse>() {
            @Override
            public void onSuccess(AwardsListResponse awardsListResponse) {
                // The list is built from every cached page, not from this response alone.
                awardsResponsesCacher.cache(awardsListResponse);
                List<AwardsListResponse.Item> list = awardsResponsesCacher.allInOneList();
                doDlgShow(activity, list);
            }

            @Override
            public void onFailed(String s) {
                // Errors are toasted only for a logged-in user; a failure while logged out shows
                // nothing.
                if(LoginHelperImpl.getJuLoginHelper().isLogin()) {
                    UI3Toast.makeToast(activity, s).show();
                }
            }
        });
    }

    /**
     * 弹出中奖记录弹窗
     */
    public void doDlgShow(final Activity activity, List<AwardsListResponse.Item> list) {
        // A null activity or list shows no dialog, but an empty list still reaches the dialog,
        // which then uses its empty style.
        if (activity == null)
            return;
        if (list == null)
            return;

        // Flattens awards into header and award rows, e.g. awards dated A, A, B become [Date A,
        // Award1, Award2, Date B, Award3]; null items are skipped and leave lastItem unchanged.
        List<Object> dataList = new ArrayList<>();
        AwardsListResponse.Item lastItem = null;
        for (int i = 0; i < list.size(); i++) {
            AwardsListResponse.Item item = list.get(i);
            if(item == null) {
                continue;
            }

            // The first non-null item always opens with a header.
            if(lastItem == null) {
                dataList.add(new VHDateItemData(item.award.getDate()));
                dataList.add(new VHAwardItemData(item));
                lastItem = item;
                continue;
            }
            // Only neighbouring items are compared, so a date that comes back after a different
            // date gets a second header.
            if(AwardItem.isSameDate(lastItem, item)) {
                dataList.add(new VHAwardItemData(item));
            } else {
                dataList.add(new VHDateItemData(item.award.getDate()));
                dataList.add(new VHAwardItemData(item));
            }
            lastItem = item;
        }

        // The BI provider is built for the awardList dialog type; closing the dialog logs an
        // exposure event.
        AwardListDialog dlg = new AwardListDialog(activity, dataList, new BaseGameDlgBIDataProvider(gameLinker.gameConfigResponse, BaseGameDlgBIDataProvider.DlgType.awardList), new GameDlgB.IEventListener() {
            @Override
            public void onDlgShow() {

            }

            @Override
            public void onDlgDismiss() {
                HashMap<String, String> params = new HashMap<>();
                params.put("activity_id", gameLinker.getActivityId());
                GameRequest.utHit(gameLinker.gameConfigResponse != null ? gameLinker.gameConfigResponse.pageName : null, UTMtopRequest.EVENT_ID_EXPODE, "Expose_MyBonus", params, null);
            }
        });
        // It stays white when the styles are missing or the configured colour fails to parse.
        int color = Color.WHITE;
        // The main and sub text colours are set only when styles exist; a colour string that fails
        // to parse leaves white in place.
        if(gameLinker != null && gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {
            try {
                color = Color.parseColor(gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_dateandempty);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Either text view may be null, so each is checked before it is coloured.
            if(dlg.getMainTxt() != null) {
                dlg.getMainTxt().setTextColor(color);
            }
            if(dlg.getSubTxt() != null) {
                dlg.getSubTxt().setTextColor(color);
            }
        }
        // Shown only after the text colours are set.
        dlg.show();
    }

    /**
     * An inner class, so its paging callbacks share the handler's cacher, valuesHelper and
     * gameLinker.
     */
    class AwardListDialog extends GameDlgB {
        public AwardListDialog(Context context, List<Object> list,
                               GameDlgB.IDataProvider dataProvider,
                               GameDlgB.IEventListener eventListener) {
            super(context);

            // Stores the caller's list by reference, so clearing it below also empties the list
            // built in doDlgShow.
            dataList = list;
            setDataProvider(dataProvider);
            setEventListener(eventListener);

            // When RtEnv has a value for this key, the rows are cleared and the dialog takes the
            // empty style.
            if (RtEnv.get("test_empty_award_list") != null && dataList != null) {
                dataList.clear();
            }

            // A null list keeps the list style but builds no RecyclerView.
            GameDlgB.Style style = GameDlgB.Style.list;
            if (dataList != null && dataList.isEmpty())
                style = GameDlgB.Style.empty;

            setStyle(style);

            if (dataList != null && !dataList.isEmpty()) {
                recyclerView = new TVRecyclerViewA(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Adds a 6 px gap below every row.
                        outRect.set(0, 0, 0, 6);
                    }
                });
                // The list fills the content container.
                getContentContainer().addView(recyclerView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                recyclerView.setFocusPosListener(new TVRecyclerViewA.FocusPosListener() {
                    @Override
                    public void onFocusAtPos(int pos) {
                        // Loads ahead when focus reaches the last five rows, e.g. with 20 rows any
                        // position from 15 triggers it, but only if the cacher reports more data
                        // and no request is in flight.
                        if(pos >= (recyclerView.getAdapter().getItemCount() - 5) && awardsResponsesCacher.hasMoreData() && !valuesHelper.has("loadNextPage")) {
                            valuesHelper.set("loadNextPage", "true");
                            // Asks for the page after the highest one cached.
                            GameRequest.awardList(gameLinker.getActivityId(), awardsResponsesCacher.lastPage()+1,
                                    new IDataRequest.IDRCallBack<AwardsListResponse>() {
                                        @Override
                                        public void onSuccess(AwardsListResponse awardsListResponse) {
                                            // Rebuilds every row from the whole cache instead of
                                            // appending, so grouping across the page boundary
                                            // matches a full rebuild.
                                            awardsResponsesCacher.cache(awardsListResponse);
                                            List<AwardsListResponse.Item> list = awardsResponsesCacher.allInOneList();
                                            List<Object> newDataList = new ArrayList<>();
                                            AwardsListResponse.Item lastItem = null;
                                            for (int i = 0; i < list.size(); i++) {
                                                AwardsListResponse.Item item = list.get(i);
                                                if(item == null) {
                                                    continue;
                                                }

                                                if(lastItem == null) {
                                                    newDataList.add(new VHDateItemData(item.award.getDate()));
                                                    newDataList.add(new VHAwardItemData(item));
                                                    lastItem = item;
                                                    continue;
                                                }
                                                if(AwardItem.isSameDate(lastItem, item)) {
                                                    newDataList.add(new VHAwardItemData(item));
                                                } else {
                                                    newDataList.add(new VHDateItemData(item.award.getDate()));
                                                    newDataList.add(new VHAwardItemData(item));
                                                }
                                                lastItem = item;
                                            }
                                            // The adapter reads the dataList field, so swapping
                                            // the reference and notifying refreshes every row.
                                            dataList = newDataList;
                                            adapter.notifyDataSetChanged();
                                            // The flag is cleared only after the rows are
                                            // replaced, so the next focus near the end can trigger
                                            // another page.
                                            valuesHelper.rmv("loadNextPage");
                                        }

                                        @Override
                                        public void onFailed(String s) {
                                            // The toast uses the top activity because no activity
                                            // is captured here; clearing the flag lets the next
                                            // focus retry.
                                            UI3Toast.makeToast(ActivityQueueManager.getTop(), s).show();
                                            valuesHelper.rmv("loadNextPage");
                                        }
                                    });
                        }
                    }
                });

                // Set before the adapter is attached; ids are positions, so they follow the row
                // index.
                adapter.setHasStableIds(true);
                // The adapter is attached in a posted runnable, which runs on the UI thread after
                // this constructor and apply() have returned.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            apply();
        }

        TVRecyclerViewA recyclerView;
        List<Object> dataList;

        /**
         * Uses view type 1 for award rows and 2 for date headers; anything else reports 0.
         */
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

            @Override
            public int getItemViewType(int position) {
                if (dataList == null)
                    return super.getItemViewType(position);

                int type = 0;
                if (dataList.get(position) instanceof VHAwardItemData) {
                    type = 1;
                } else if (dataList.get(position) instanceof VHDateItemData) {
                    type = 2;
                }

                return type;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder viewHolder = null;
                if (1 == viewType) {
                    viewHolder = new VHAwardItem();
                } else if (2 == viewType) {
                    viewHolder = new VHDateItem();
                }

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (dataList == null)
                    return;

                Object itemD = dataList.get(position);
                // Binds only when holder and data types match, so a holder is never given the
                // other row kind.
                if (holder instanceof VHAwardItem) {
                    if (itemD instanceof VHAwardItemData) {
                        ((VHAwardItem) holder).inflate((VHAwardItemData) itemD);
                    }
                }
                if (holder instanceof VHDateItem) {
                    if (itemD instanceof VHDateItemData) {
                        ((VHDateItem) holder).inflate((VHDateItemData) itemD);
                    }
                }
            }

            @Override
            public long getItemId(int position) {
                // The id is the position itself, matching the stable-id setting.
                return position;
            }

            @Override
            public int getItemCount() {
                return dataList == null ? 0 : dataList.size();
            }
        };
    }

    /**
     * A date header row is a plain TextView created from the top activity's context.
     */
    class VHDateItem extends RecyclerView.ViewHolder {

        public VHDateItem() {
            super(new TextView(ActivityQueueManager.getTop()));
            // The row is full width and as tall as its text.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));


            // Uses the same style colour as the dialog's main text, falling back to white when
            // parsing fails.
            int color = Color.WHITE;
            if(gameLinker != null && gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {
                try {
                    color = Color.parseColor(gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_dateandempty);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            ((TextView)itemView).setTextColor(color);
            ((TextView)itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ActivityQueueManager.getTop().getResources().getDimensionPixelSize(R.dimen.values_dp_26));
        }

        public void inflate(VHDateItemData vhDateItemData) {
            if (vhDateItemData == null)
                return;
            // The header at position 0 gets 22 px of top padding and later headers get 9 px, so
            // the first date sits further from the dialog's top edge.
            if(getAdapterPosition() == 0) {
                ((TextView) itemView).setPadding(5, 22, 0, -6);
            } else {
                ((TextView) itemView).setPadding(5, 9, 0, -6);
            }
            ((TextView) itemView).setText(vhDateItemData.getDateStr());
        }
    }

    /**
     * now is taken when the row data is made; rows are rebuilt on each page load, so "today"
     * refers to that moment.
     */
    class VHDateItemData {
        Date date;
        Date now = new Date();

        public VHDateItemData(Date date) {
            this.date = date;
        }

        public String getDateStr() {
            if (date == null || now == null) {
                return "--";
            }

            try {
                String s = null;
                // Dates in the current year show the today label when month and day also match,
                // otherwise "MM.dd"; dates in other years show "yy.MM.dd". The comparison uses the
                // deprecated local-time Date fields.
                if(date.getYear() == now.getYear()) {
                    if (date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {
                        s = "今天";
                    } else {
                        s = new SimpleDateFormat("MM.dd").format(date);
                    }
                } else {
                    s = new SimpleDateFormat("yy.MM.dd").format(date);
                }
                return s;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "--";
        }
    }

    /**
     * An award row wraps a ListItemView created from the top activity.
     */
    class VHAwardItem extends RecyclerView.ViewHolder {
        public VHAwardItem() {
            super(new ListItemView(ActivityQueueManager.getTop()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void inflate(final VHAwardItemData vhAwardItemData) {
            if (vhAwardItemData == null)
                return;

            ((ListItemView) itemView).inflate(vhAwardItemData);

            ((ListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("activity_id", "" + gameLinker.getActivityId());
                    // The click is logged with the benefit type before any navigation.
                    params.put("bonus_type", vhAwardItemData.awardItem.award.promotion.getBenefitType());
                    GameRequest.utHit(gameLinker.gameConfigResponse != null ? gameLinker.gameConfigResponse.pageName : null, UTMtopRequest.EVENT_ID_CLICK, "Expose_MyBonus_Button_ToUse", params, null);

                    if (vhAwardItemData.awardItem != null) {
                        // A target URL takes priority; otherwise red packets, coupons and rebate
                        // cards open the coupon package, points open points exchange, and any
                        // other type does nothing.
                        if (vhAwardItemData.awardItem.awardVO != null && vhAwardItemData.awardItem.awardVO.targetUrl != null) {
                            PageJumper.gotoUrl(ActivityQueueManager.getTop(), vhAwardItemData.awardItem.awardVO.targetUrl);
                        } else if (vhAwardItemData.awardItem.award.promotion.isHongBao()) {
                            PageJumper.gotoCouponPackage(ActivityQueueManager.getTop());
                        } else if (vhAwardItemData.awardItem.award.promotion.isYouHuiQuan()) {
                            PageJumper.gotoCouponPackage(ActivityQueueManager.getTop());
                        } else if (vhAwardItemData.awardItem.award.promotion.isDianTaoJiFen()) {
                            PageJumper.gotoPointsExchange(ActivityQueueManager.getTop());
                        } else if (vhAwardItemData.awardItem.award.promotion.isFanLiKa()) {
                            PageJumper.gotoCouponPackage(ActivityQueueManager.getTop());
                        }
                    }
                }
            });
        }
    }

    /**
     * Adapts one award to ListItemView.IItemData: texts come from awardVO, and colours and button
     * images come from the config styles.
     */
    class VHAwardItemData implements ListItemView.IItemData {

        AwardsListResponse.Item awardItem;

        public VHAwardItemData(AwardsListResponse.Item item) {
            awardItem = item;
        }

        @Override
        public String getName() {
            // Joins symbol, value and unit, skipping empty parts, e.g. "¥", "5", "元" gives "¥5元".
            // It returns null when awardVO is missing and an empty string when all three parts are
            // empty.
            String s = null;
            if (awardItem != null && awardItem.awardVO != null) {
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(awardItem.awardVO.symbol))
                    sb.append(awardItem.awardVO.symbol);
                if (!TextUtils.isEmpty(awardItem.awardVO.value))
                    sb.append(awardItem.awardVO.value);
                if (!TextUtils.isEmpty(awardItem.awardVO.unit))
                    sb.append(awardItem.awardVO.unit);
                s = sb.toString();
            }
            return s;
        }

        @Override
        public String getNameColor() {
            // Colours are returned as raw style strings, or null when any level of the config is
            // missing.
            return gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_price : null;
        }

        @Override
        public String getDesc() {
            return awardItem != null && awardItem.awardVO != null ? awardItem.awardVO.caption : null;
        }

        @Override
        public String getDescColor() {
            return gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_name : null;
        }

        @Override
        public String getBtnTxt() {
            return awardItem != null && awardItem.awardVO != null ? awardItem.awardVO.btnText : null;
        }

        @Override
        public String getBtnBgNormalImgUrl() {
            // The normal and focused button states use the same image; the invalid state has none,
            // and isInvalid always returns false.
            return gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_btn_action : null;
        }

        @Override
        public String getBtnBgFocusImgUrl() {
            return gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_btn_action : null;
        }

        @Override
        public String getBtnBgInvalidImgUrl() {
            return null;
        }

        @Override
        public String getBtnTxtNormalColor() {
            return gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action : null;
        }

        @Override
        public String getBtnTxtFocusColor() {
            return gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action : null;
        }

        @Override
        public String getBtnTxtInvalidColor() {
            return null;
        }

        @Override
        public String getIconImgUrl() {
            // Asks awardVO for its type icon at 100 by 100.
            return awardItem != null && awardItem.awardVO != null ? awardItem.awardVO.getTypeIcon(100, 100) : null;
        }

        @Override
        public String getItemImgUrl() {
            return null;
        }

        @Override
        public String getItemImgBgColor() {
            // Unlike the other style getters, this one also null-checks gameLinker.
            return gameLinker != null && gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ? gameLinker.gameConfigResponse.activity.styles.popup_bgcolor_card : null;
        }

        @Override
        public boolean isInvalid() {
            return false;
        }

        @Override
        public String getMarkImgUrl() {
            return null;
        }

        @Override
        public IImageLoader getImgLoader() {
            // Passes on the loader from gameLinker for ListItemView to load images with.
            return gameLinker.iImageLoader;
        }
    }
}
