/*
 * Parsed from checkMission's answer in MissionManager.checkMissionStatus.
 */
package com.garvotra.membership.data.model;

public class MissionCheckResult {
    public boolean available;
    public String msgCode;
    public String msgInfo;
}
