/*
 * Plain fields filled by name from the server's JSON; price and priceUnit are kept as sent.
 */
package com.garvotra.membership.data.model;

/**
 * One exchangeable gift of the activity.
 */
public class Gift {
    public String groupId;
    public String exchangeId;
    public String stockId;
    public String title;
    public String imgUrl;
    public int price;
    public String priceUnit;
    public String targetType;
    public String exchangeStatusEnum;
    public String exchangeStatusText;
    public String report;

    /**
     * False when the gift is out of stock.
     */
    public boolean isCanExchange() {
        // Any other status, null included, counts as exchangeable.
        return !"NO_TARGET_BENEFIT".equals(exchangeStatusEnum);
    }
}
