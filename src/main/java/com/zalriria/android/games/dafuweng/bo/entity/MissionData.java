/*
 * Pairs a mission with the text and images used to show it.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

public class MissionData {

    public MissionItem mission;
    public MissionVO missionVO;

    public static class MissionVO {

        public String targetUrl;
        public String picUrl;
        public String picUrlCode;
        public String title;
        public String stampUrl;
        public String caption;
        public String btnText;

        public String getPicUrl(int width, int height) {
            // Appends a size suffix, so width 100 and height 80 turn picUrl into picUrl_100x80;
            // null stays null.
            return picUrl != null ? picUrl + "_" + width + "x" + height : null;
        }

        public String getStampUrl(int width, int height) {
            // Width and height are not used; the stamp URL is returned as it is.
            return stampUrl != null ? stampUrl
                    : null;
        }

    }
}
