/*
 * Holds a player's game state; some counts are ints, while newAwardNum and dailyPlayCount are kept
 * as strings.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

public class User {

    public String userId;
    public String activityId;

    public int playTimes;

    public String newAwardNum;

    public String dailyPlayCount;

    public boolean unsafeUser;

    public boolean newUser;

    public int lastPlayCellSeq;

    public String lastPlayTime;

    public int newMissionCompleteNum;
}
