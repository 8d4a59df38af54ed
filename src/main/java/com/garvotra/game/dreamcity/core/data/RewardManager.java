/*
 * Keeps the exchange list and the paged list of the user's rewards, and sends the exchange
 * request. Reward pages come from getRewardList or, for page 1, from ConfigManager's Awards entry,
 * both through setRewardPage. Each page appends to one running list and replaces rewardPageInfo.
 * All requests go through ConfigManager.request with its activity id, so answers arrive on the
 * main thread.
 */
package com.garvotra.game.dreamcity.core.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.data.model.ExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.ExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.RewardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The exchange list and the user's rewards (page 1 comes with ConfigManager's Awards entry),
 * and the exchange request. Callbacks run on the main thread.
 */
public class RewardManager {
    static final String API_EXCHANGE_LIST = "mtop.taobao.garvotra.marketing.dreamcity.getExchangeList";
    static final String API_EXCHANGE = "mtop.taobao.garvotra.marketing.dreamcity.exchange";
    static final String API_AWARDS = "mtop.taobao.garvotra.marketing.dreamcity.getUserAwards";
    /**
     * Package-visible so ConfigManager.dispose can drop it; the next getInstance then starts
     * empty.
     */
    static RewardManager instance;

    /**
     * Null until getExchangeList first succeeds; a failed reload keeps the previous list.
     */
    private List<IExchangeItem> exchangeItems;
    private List<IRewardItem> rewardItems = new ArrayList<>();
    private RewardPageInfo rewardPageInfo;

    /**
     * Where the loaded reward pages stand: the last page number, the total count and whether a
     * next page exists.
     */
    public static class RewardPageInfo {
        public int pageNo;
        public int totalNum;
        public boolean hasNext;

        public int getTotalNum() {
            return totalNum;
        }

        public boolean hasNextPage() {
            return hasNext;
        }
    }

    public interface RewardListCallback {
        void onRewardListCallback(boolean success, List<IRewardItem> curPageList, RewardPageInfo info);
    }

    public interface ExchangeListCallback {
        void onExchangeListCallback(boolean success, List<IExchangeItem> exchangeItems);
    }

    public static synchronized RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    public List<IExchangeItem> getExchangeItemList() {
        return exchangeItems;
    }

    public void getExchangeList(final ExchangeListCallback cb) {
        // Sends only the activity id; the whole list comes in one answer.
        ConfigManager.request(API_EXCHANGE_LIST, ConfigManager.getInstance().requestParams(), new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // A missing "list" gives an empty list rather than null.
                JSONArray list = data.getJSONArray("list");
                exchangeItems = new ArrayList<IExchangeItem>(list == null ? new ArrayList<ExchangeItem>() : list.toJavaList(ExchangeItem.class));
                if (cb != null) {
                    cb.onExchangeListCallback(true, exchangeItems);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (cb != null) {
                    cb.onExchangeListCallback(false, null);
                }
            }
        });
    }

    /**
     * All loaded reward pages, in order.
     */
    public List<IRewardItem> getRewardItems() {
        // Read again after each page load: the returned list is replaced, not grown.
        return rewardItems;
    }

    public RewardPageInfo getRewardPageInfo() {
        return rewardPageInfo;
    }

    /**
     * Loads the page after current (page 1 when current is null) and appends it.
     */
    public void getRewardList(RewardPageInfo current, final RewardListCallback cb) {
        Map<String, String> params = ConfigManager.getInstance().requestParams();
        // The next page after current: current.pageNo 2 asks for page 3, and a null current asks
        // for page 1.
        params.put("pageNo", String.valueOf(current == null ? 1 : current.pageNo + 1));
        ConfigManager.request(API_AWARDS, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                List<IRewardItem> page = setRewardPage(data);
                // cb must not be null; it gets only this page's items, while getRewardItems holds
                // all pages.
                cb.onRewardListCallback(true, page, rewardPageInfo);
            }

            @Override
            public void onError(int code, String msg) {
                // A failure gives no items and no page info, and leaves the held list and
                // rewardPageInfo as they were.
                cb.onRewardListCallback(false, null, null);
            }
        });
    }

    /**
     * Takes a page answer {pageNo, totalNum, hasNext, list}; page 1 starts the list anew.
     */
    List<IRewardItem> setRewardPage(JSONObject data) {
        if (data == null) {
            return null;
        }
        // Takes pageNo, totalNum and hasNext from the answer; a missing pageNo reads as 0 and,
        // like 1, starts the list over.
        rewardPageInfo = data.toJavaObject(RewardPageInfo.class);
        JSONArray list = data.getJSONArray("list");
        List<IRewardItem> page = new ArrayList<IRewardItem>(list == null ? new ArrayList<RewardItem>() : list.toJavaList(RewardItem.class));
        // A new list each time: a holder of the old one still sees the old count.
        List<IRewardItem> all = new ArrayList<>(rewardPageInfo.pageNo <= 1 ? new ArrayList<IRewardItem>() : rewardItems);
        // Page 1 with 10 items leaves 10; a following page 2 with 10 more makes 20.
        all.addAll(page);
        rewardItems = all;
        return page;
    }

    /**
     * addrDetail, name and phone are null when the item needs no address.
     */
    public void exchangeItem(IExchangeItem item, String addrDetail, String name, String phone,
                             final RequestDelegate.RequestCallback<IExchangeResult> cb) {
        Map<String, String> params = ConfigManager.getInstance().requestParams();
        params.put("exchangeId", item.getId());
        // Address fields are sent only with a non-null addrDetail; name and phone then go as
        // given, even null.
        if (addrDetail != null) {
            params.put("addressDetail", addrDetail);
            params.put("fullName", name);
            params.put("mobile", phone);
        }
        ConfigManager.request(API_EXCHANGE, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // cb must not be null; the answer maps onto ExchangeResult, and a failure passes
                // the host's code and message on unchanged.
                cb.onRequestSuccess(data.toJavaObject(ExchangeResult.class));
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(code, msg);
            }
        });
    }
}
