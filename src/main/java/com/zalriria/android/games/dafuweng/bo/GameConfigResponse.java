/*
 * Models the entry reply that fastjson builds: the activity with its style settings and board path
 * cells, the user, the missions and a first page of awards. Two readers change data as they read
 * it. The mask color getter adds alpha to a plain color, and isUnSafeUser can force the user's
 * unsafe flag through a runtime switch. playerPosBeforeRoll starts at -1 unless the reply sets it.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.CellItem;
import com.zalriria.android.games.dafuweng.bo.entity.MissionData;
import com.zalriria.android.games.dafuweng.bo.entity.User;
import com.yunos.tv.core.RtEnv;

import java.util.List;

public class GameConfigResponse {
    public static class Activity {
        /**
         * fastjson binds public fields by name, so each field name must match its JSON key
         * exactly. Renaming a field silently drops its value.
         */
        public static class Styles {
            public String statusbar_loading_barcolor_start;
            public String statusbar_loading_barcolor_end;
            public String richman_interface_bgcolor;
            public String img_bg_loading;
            public String img_dice_static;
            public String img_chessman;
            public String img_guide_newuser;
            public String img_msg_dicetimes;
            public String icon_mission_intoshop;
            public String img_prize_surprise;
            public String point_top_prize_surprise;
            public String point_bottom_prize_surprise;
            public String btn_playgame_dice_default;
            public String btn_playgame_dice_pressed;
            public String btn_playgame_dice_selected;
            public String btn_prize_selected;
            public String btn_rule_selected;
            public String btn_mission_selected;
            public String anim_dice_rolling_1;
            public String anim_dice_rolling_2;
            public String anim_dice_rolling_3;
            public String anim_dice_rolling_4;
            public String anim_dice_rolling_5;
            public String anim_dice_rolling_6;
            public String img_dice_number_1;
            public String img_dice_number_2;
            public String img_dice_number_3;
            public String img_dice_number_4;
            public String img_dice_number_5;
            public String img_dice_number_6;
            public String btn_playgame_dice_animlight;
            public String icon_prize_rebatecard;
            public String popup_bg_prize_normal;
            public String popup_bg_prize_surprise;
            public String icon_prize_coupon;
            public String icon_prize_tvtaobaopoints;
            public String icon_prize_redpacket;
            public String icon_prize_confirmleave;
            public String popup_bg_confirmleave;
            public String popup_bg_prize_list;
            public String popup_bg_mission_list;
            public String pupovers_rule_textcolor_title;
            public String pupovers_rule_textcolor_maintext;
            public String popup_btn_default;
            public String popup_btn_selected;
            public String popup_btn_action;
            public String richman_pupovers_maskcolor;
            public String popup_bgcolor_card;
            public String popup_stamp_mission_finish;
            public String popup_btn_mission_finish;
            public String popup_unsafe_text_maintitle;
            public String popup_unsafe_text_subtitle;
            public String popup_abnormal_surprise_text_maintitle;
            public String popup_abnormal_surprise_text_subtitle;
            public String popup_abnormal_unsurprise_text_maintitle;
            public String popup_abnormal_unsurprise_text_subtitle;
            public String popup_brandkm_text_maintitle;
            public String popup_brandkm_text_subtitle;
            public String popup_brandkm_textcolor_name;
            public String popup_brandkm_textcolor_number;
            public String popup_brandkm_textcolor_price;
            public String popup_prize_surprise_text_maintitle;
            public String popup_prize_surprise_text_subtitle;
            public String popup_prize_normal_text_maintitle;
            public String popup_prize_normal_text_subtitle;
            public String popup_prize_empty_text_maintitle;
            public String popup_prize_empty_text_subtitle;
            public String popup_prize_fail_text_maintitle;
            public String popup_prize_fail_text_subtitle;
            public String popup_prize_textcolor_name;
            public String popup_prize_textcolor_nameandtitle;
            public String popup_prize_textcolor_dateandempty;
            public String popup_prize_textcolor_price;
            public String popup_quit_text_nochance_maintitle;
            public String popup_quit_text_nochance_subtitle;
            public String popup_quit_text_havechance_maintitle;
            public String popup_quit_text_havechance_subtitle;
            public String popup_mission_textcolor_nameandexplain;
            public String popup_btn_textcolor_default;
            public String popup_btn_textcolor_selected;
            public String popup_btn_textcolor_action;
            public String popup_btn_textcolor_mission_finish;
            public String popup_btn_text_useprize;
            public String popup_btn_text_prizelist;
            public String popup_btn_text_mission_action;
            public String popup_btn_text_mission_finish;
            public String popup_btn_entity_text_gain;
            public String popup_btn_entity_text_giveup;
            public String popup_btn_text_keepgame;
            public String popup_btn_text_quitgame;
            public String popup_btn_text_buykm;
            public String popup_btn_text_prize;


            // a plain "#RRGGBB" color gets an "e6" alpha prefix
            public String getRichman_pupovers_maskcolor() {
                // Only a 7-character value is changed: "#336699" becomes "#e6336699". A longer
                // value such as "#80336699" is returned unchanged.
                if (richman_pupovers_maskcolor != null && richman_pupovers_maskcolor.length() == 7) {
                    // The field itself is overwritten, so later calls see 9 characters and do not
                    // add the prefix again. Reading the field directly before the first call still
                    // gives the original value.
                    richman_pupovers_maskcolor = richman_pupovers_maskcolor.replace("#", "#e6");
                }
                return richman_pupovers_maskcolor;
            }
        }

        /**
         * Activity identity, schedule and rule text, bound as strings exactly as sent, with no
         * parsing here.
         */
        public String id;
        public String title;
        public String startTime;
        public String endTime;
        public String ruleTitle;
        public String ruleDesc;
        public String mapUrl;
        public String logoUrl;
        public Styles styles;

        /**
         * The cells that make up the board path, in the order of the reply.
         */
        public List<CellItem> mapPaths;
    }

    public String id;
    public String pageName;
    /**
     * A JSON key that is missing leaves its field null, so check each one for null before use.
     */
    public User user;
    public Activity activity;
    public List<MissionData> missions;
    /**
     * The first awards page uses the AwardsListResponse type, so it can be passed straight to that
     * type's cacher.
     */
    public AwardsListResponse awards;

    /**
     * -1 is the default when the reply carries no value for this field.
     */
    public int playerPosBeforeRoll = -1;

    /**
     * Returns true only for a non-null user whose unsafeUser flag is set. When the runtime switch
     * test_dfw_unsafeUser is present, the flag is set on the user first, so the result is true and
     * stays true on later calls.
     */
    public boolean isUnSafeUser() {
        if (user != null) {
            // Any non-null value of the switch counts, whatever its content.
            if (RtEnv.get("test_dfw_unsafeUser") != null) {
                user.unsafeUser = true;
            }
            if (user.unsafeUser) {
                return true;
            }
        }
        return false;
    }
}
