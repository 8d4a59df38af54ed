/*
 * A mission and its promotion, whose predicates test fixed status strings: progress gives joining
 * and completion, action gives the kind of task.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

public class MissionItem {

    public String missionId;

    public Promotion promotion;

    public static class Promotion {
        public String id;
        public String name;
        public String progress;
        public String action;
        public String total;
        public String involveType;
        public String involveValue;
        public String benefitType;
        public String targetUrl;

        public boolean isJoinOK() {
            // True only when progress equals NOT_JOIN.
            return "NOT_JOIN".equals(progress);
        }

        public boolean isCompleted() {
            // Both completed states count, whether or not the benefit has been delivered.
            return "COMPLETED_NOT_DELIVER".equals(progress) || "COMPLETED_DELIVERED".equals(progress);
        }

        public boolean isVisitShop() {
            return "VISIT_SHOP".equals(action);
        }
    }
}
