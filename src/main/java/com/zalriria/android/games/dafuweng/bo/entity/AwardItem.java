/*
 * Holds one award record and its promotion, with predicates that sort the promotion's benefit by
 * comparing its type string against fixed codes. Each predicate returns false when no benefit is
 * attached. getDate parses the creation timestamp text, and isSameDate uses it to test whether two
 * response items fall on the same calendar day.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

import com.zalriria.android.games.dafuweng.bo.AwardsListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AwardItem {

	public String id;

	public Promotion promotion;

	public String promotionId;

	public String promotionData;

	public String gmtCreate;
	
	/**
	 * Promotion carries its progress, total and action as plain strings, and its benefit sits in
	 * the nested DeliverBenefit.
	 */
	public static class Promotion{
	    public String id;

	    public String name;

	    public String progress;

	    public String total;

	    public String action;

	    public DeliverBenefit deliverBenefit;
	    
	    // benefitType
	    // 点淘积分 GARVOTRA_POINT 单个礼品 ITEM_ID 线下店返利卡 CASKBACK_CARD 机会 PLAYGAME_TIMES 红包 GARVOTRA_RED 店铺优惠券 SHOP_COUPON 商品优惠券 ITEM_COUPON
	    
	    public String getBenefitType() {
            return deliverBenefit != null ? deliverBenefit.benefitType : null;
        }

        public boolean isHongBao() {
            // The constant is placed first in equals, so a null benefitType gives false rather
            // than throwing.
            return deliverBenefit != null && "GARVOTRA_RED".equals(deliverBenefit.benefitType);
        }

        public boolean isYouHuiQuan() {
            // True for either coupon code, SHOP_COUPON or ITEM_COUPON; the other benefit codes
            // give false.
            return isShopYouHuiQuan() || isGoodYouHuiQuan();
        }

        public boolean isShopYouHuiQuan() {
            return deliverBenefit != null && "SHOP_COUPON".equals(deliverBenefit.benefitType);
        }

        public boolean isGoodYouHuiQuan() {
            return deliverBenefit != null && "ITEM_COUPON".equals(deliverBenefit.benefitType);
        }

        public boolean isDianTaoJiFen() {
            return deliverBenefit != null && "GARVOTRA_POINT".equals(deliverBenefit.benefitType);
        }

        public boolean isFanLiKa() {
            return deliverBenefit != null && "CASKBACK_CARD".equals(deliverBenefit.benefitType);
        }

        public boolean isGoodItem() {
            return deliverBenefit != null && "ITEM_ID".equals(deliverBenefit.benefitType);
        }

        public boolean isGoodChance() {
            return deliverBenefit != null && "PLAYGAME_TIMES".equals(deliverBenefit.benefitType);
        }

		/**
		 * All benefit fields, counts included, are kept as strings; benefitType is the only one
		 * the predicates read.
		 */
		public static class DeliverBenefit {
			public String benefitType;

			public String benefitValue;

			public String count;

			public String lotteryId;

			public String redirectType;

			public String redirectValue;

			public BenefitExt benefitExt;

			public String notifition;

			public String win;

			public String benefitId;
		}

		public static class BenefitExt {
			public String sellerId;

			public String uuid;

		}
	}
	
	public Date getDate(){
	    // Expects 24-hour time with seconds; a new formatter is built on each call, and malformed
	    // text leaves the result null.
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = simpleDateFormat.parse(gmtCreate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }
	
	/**
	 * Each item's award must be set, since its getDate is called directly.
	 */
	public static boolean isSameDate(AwardsListResponse.Item item, AwardsListResponse.Item other){
	    if(item == null || other == null){
	        return false;
	    }
        
	    Date d1 = item.award.getDate();
	    Date d2 = other.award.getDate();
	    
	    // Unparseable dates never match; otherwise the deprecated Date getters compare year, month
	    // and day in the default time zone.
	    if(d1 == null || d2 == null){
            return false;
        }
	    
	    // getDate() is the day of the month; getDay() would be the day of the week
	    return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
	}
	
}
