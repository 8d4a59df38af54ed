/*
 * Works through its ConfigManager's requestHelper and activity id, so initWith must have run
 * before refresh or checkMissionStatus. refresh sends the stored mission's id, clears it once the
 * list arrives and notifies "missions". checkMissionStatus passes either the parsed result or the
 * error message to its caller.
 */
package com.garvotra.membership.config;

import com.alibaba.fastjson.JSON;
import com.garvotra.membership.Callback;
import com.garvotra.membership.data.model.MissionCheckResult;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.helper.RequestHelper;

import java.util.List;

/**
 * The activity's missions: the list, the check before a mission is started, and the mission the
 * user last left to do, which the next list request reports to the server.
 */
public class MissionManager {
    private final ConfigManager configManager;
    private List<MissionInfo> missionList;
    /**
     * Set by storeMission and sent on the next refresh. It is cleared only when that refresh
     * succeeds, so a failed request keeps it for the next try.
     */
    private MissionInfo storedMission;

    MissionManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Null until the first list has arrived.
     */
    public List<MissionInfo> getMissionList() {
        return missionList;
    }

    void refresh() {
        String lastMissionId = storedMission == null ? null : storedMission.missionId;
        configManager.requestHelper.queryMissions(configManager.activityId, lastMissionId, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                storedMission = null;
                // The answer is an object whose "missions" field holds the array: it is parsed
                // once to reach that field and again into MissionInfo objects.
                missionList = JSON.parseArray(JSON.parseObject(result).getString("missions"), MissionInfo.class);
                configManager.notifyUpdate("missions");
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * missionInfo must be non-null because its missionId is read at once. On success the caller
     * gets available, msgCode and msgInfo; on error, only the message.
     */
    public void checkMissionStatus(MissionInfo missionInfo, final Callback<MissionCheckResult> callback) {
        configManager.requestHelper.checkMission(configManager.activityId, missionInfo.missionId, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onCallback(true, JSON.parseObject(result, MissionCheckResult.class), null);
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
                callback.onCallback(false, null, errorMsg);
            }
        });
    }

    public void storeMission(MissionInfo missionInfo) {
        storedMission = missionInfo;
    }
}
