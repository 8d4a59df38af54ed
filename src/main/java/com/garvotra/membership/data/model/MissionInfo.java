/*
 * Filled from the "missions" array of queryMissions. The missionId is sent by checkMission, and it
 * is also sent on the next list request when the instance was passed to storeMission.
 */
package com.garvotra.membership.data.model;

/**
 * One task of the task list; checkResult and errorMsg are filled when the user leaves to do it.
 */
public class MissionInfo {
    public String missionId;
    public String activityId;
    public String missionType;
    public String sceneValue;
    public String logoUrl;
    public String title;
    public String leftDesc;
    public String rightDesc;
    public String jumpUri;
    public String report;
    public boolean complete;
    public boolean needLogin;
    public MissionCheckResult checkResult;
    public String errorMsg;
}
