/*
 * Holds one page of award results built from JSON: the page details plus a list of items, each
 * pairing an award with its display data. The nested cacher collects pages as they arrive. cache
 * replaces a page it already holds, or appends the new page and re-sorts by page number.
 * allInOneList joins the pages in that order, and hasMoreData and lastPage read the last page held
 * to decide whether more can be loaded and from where.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.AwardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AwardsListResponse {

    public static class PageInfo {
        public int page;
        public int pageSize;
        public int totalPage;
    }

    public static class AwardVO {
        public String title;
        public String unit;
        public String value;
        public String symbol;
        public String typeIcon;
        public String bg;
        public String bgCode;
        public String typeIconCode;

        public String promotionId;
        public String targetUrl;
        public String caption;
        public String benefitType;
        public String gmtCreate;
        public String id;

        public String btnText;


        /**
         * Adds a size suffix to the icon URL: typeIcon "a.png" with 200 and 100 gives
         * "a.png_200x100". A null icon stays null.
         */
        public String getTypeIcon(int W, int H) {
            return typeIcon != null ? typeIcon +"_" +W +"x" +H : null;
        }
    }

    public static class Item {
        public AwardItem award;
        public AwardVO awardVO;
    }


    public PageInfo pageInfo;
    public List<Item> data;

    public static class AwardsResponsesCacher {
        public List<AwardsListResponse> responses = new ArrayList<>();

        /**
         * Null responses are ignored. A replaced page is not re-sorted, because its page number,
         * and so its place, stays the same.
         */
        public void cache(AwardsListResponse response) {
            if (response != null) {
                for (int i = 0; i < this.responses.size(); i ++ ) {
                    AwardsListResponse r = this.responses.get(i);
                    if (r != null) {
                        if (r.pageInfo.page == response.pageInfo.page) {
                            // an already cached page is replaced in place
                            responses.set(i, response);
                            return;
                        }
                    }
                }
                this.responses.add(response);
                sort();
            }
        }

        public void sort() {
            Collections.sort(this.responses, new Comparator<AwardsListResponse>() {
                @Override
                public int compare(AwardsListResponse o1, AwardsListResponse o2) {
                    if (o1 != null && o2 != null && o1.pageInfo != null && o2.pageInfo != null) {
                        // Entries whose pageInfo is null compare as equal to anything, so their
                        // place among the other pages is not defined.
                        return o1.pageInfo.page - o2.pageInfo.page;
                    }
                    return 0;
                }
            });
        }

        /**
         * Builds a new list on each call, so callers can change it without touching the cached
         * pages.
         */
        public List<Item> allInOneList() {
            List<Item> rtn = new ArrayList<>();
            for (int i = 0; i < this.responses.size(); i ++ ) {
                AwardsListResponse r = this.responses.get(i);
                if (r != null && r.data != null) {
                    rtn.addAll(r.data);
                }
            }
            return rtn;
        }

        public boolean hasMoreData() {
            if (responses != null && this.responses.size() > 0) {
                // After sorting, the last entry has the highest page number. More data exists
                // while its page differs from totalPage: page 2 of 3 gives true, page 3 of 3 gives
                // false.
                AwardsListResponse newSet = responses.get(responses.size() - 1);
                if (newSet != null) {
                    if (newSet.pageInfo.page != newSet.pageInfo.totalPage) {
                        return true;
                    }
                }
            }
            return false;
        }

        public int lastPage() {
            if (responses != null && this.responses.size() > 0) {
                AwardsListResponse newSet = responses.get(responses.size() - 1);
                if (newSet != null) {
                    return newSet.pageInfo.page;
                }
            }
            // With nothing cached, the next page starts from 1.
            return 1;
        }
    }
}
