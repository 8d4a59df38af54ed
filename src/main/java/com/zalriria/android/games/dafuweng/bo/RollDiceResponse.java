/*
 * Models a dice roll reply built by fastjson: the pips, the landing cell, the award with its
 * display data and an optional goods item, and the updated user.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.AwardItem;
import com.zalriria.android.games.dafuweng.bo.entity.CellItem;
import com.zalriria.android.games.dafuweng.bo.entity.User;

public class RollDiceResponse {
    public static class AwardVO {
        public static class GoodItem {
            public String id;
            public String title;
            public String pic;
            public String price;
            public String discountPrice;
            public String salesText;
            public String shopId;
            public String sellerId;

            // strips trailing zeros and a trailing decimal point
            public String getPrice() {
                // Trims only when the text has a decimal point, so "100" stays "100". "12.50"
                // becomes "12.5", and "12.00" becomes "12" once the dot is dropped.
                if (price != null && price.contains(".")) {
                    try {
                        // The trimmed value is written back into price, so every later read,
                        // including direct field access, sees the short form.
                        while (price.endsWith("0")) {
                            price = price.substring(0, price.length() - 1);
                        }
                        if (price.endsWith(".")) {
                            price = price.substring(0, price.length() - 1);
                        }
                    } catch (Throwable e) {}
                }
                return price;
            }
        }

        public String title;
        public String unit;
        public String value;
        public String symbol;
        public String id;
        public String bg;
        public String typeIcon;
        public String bgCode;
        public String typeIconCode;
        public String promotionId;
        public String targetUrl;
        public String caption;
        public String benefitType;
        public String btnText;
        public String btn2Text;

        public GoodItem item;

        public String tips;
    }

    /**
     * Kept as a string exactly as sent.
     */
    public String pips;
    public AwardItem award;
    public AwardVO awardVO;
    public CellItem cell;
    public User userInfo;
}
