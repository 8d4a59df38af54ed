/*
 * fastjson fills this type with the updated user from a completed-mission reply.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.User;

public class CompleteMissionResponse {
    public User userInfo;
}
