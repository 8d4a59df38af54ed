/*
 * Process-wide store of the scene state for one activity code. loadXycSceneConfig fetches the
 * config, then refreshEntries fetches the entry groups. apply spreads each answer into this
 * object's user info and points and into TaskManager and RewardManager, telling the listeners
 * after each part. Every request, here and in those two managers, goes through the static request,
 * which parses the answer and hands it on on the main thread. Set the activity code before any
 * load, since requestParams puts it into every request.
 */
package com.garvotra.game.dreamcity.core.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.model.Bonus;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.Lottery;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scene's config, user info and points for one activity code, loaded through the request
 * delegate. Every callback and listener runs on the main thread.
 */
public class ConfigManager {
    static final String API_CONFIG = "mtop.taobao.garvotra.marketing.dreamcity.loadConfig";
    static final String API_ENTRY = "mtop.taobao.garvotra.marketing.dreamcity.loadEntry";
    /**
     * Created on first getInstance and never dropped; dispose clears its data but keeps this
     * object and its listeners.
     */
    private static ConfigManager instance;

    private String activityCode;
    private XycSceneConfig config;
    private UserInfo userInfo;
    /**
     * Null until an Awards entry has loaded, and again after dispose.
     */
    private Long points;
    /**
     * Listeners are held strongly until unregistered; one added twice hears each update twice, and
     * one remove drops a single copy.
     */
    private final List<PointsUpdateListener> pointsListeners = new ArrayList<>();
    private final List<UserInfoUpdateListener> userInfoListeners = new ArrayList<>();

    public interface ConfigCallback {
        void onConfigResult(boolean success, XycSceneConfig config);
    }

    public interface PointsUpdateListener {
        void onPointsUpdated();
    }

    public interface UserInfoUpdateListener {
        void onUserInfoUpdated();
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityCode() {
        return activityCode;
    }

    /**
     * Analytics use the key "activity_id", while requests use "activityId".
     */
    public Map<String, String> createCommonAnalyticParams() {
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityCode);
        return params;
    }

    public XycSceneConfig getXycSceneConfig() {
        return config;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Long getPoints() {
        return points;
    }

    public void registerPointsListener(PointsUpdateListener listener) {
        pointsListeners.add(listener);
    }

    public void unRegisterPointsListener(PointsUpdateListener listener) {
        pointsListeners.remove(listener);
    }

    public void registerUserInfoUpdateListener(UserInfoUpdateListener listener) {
        userInfoListeners.add(listener);
    }

    public void unRegisterUserInfoUpdateListener(UserInfoUpdateListener listener) {
        userInfoListeners.remove(listener);
    }

    /**
     * Loads the config and then every entry group; success needs both. Once loaded, the config is
     * answered from memory until dispose.
     */
    public void loadXycSceneConfig(final ConfigCallback cb) {
        // A cached config answers at once, synchronously; other results arrive later on the main
        // thread.
        if (config != null) {
            cb.onConfigResult(true, config);
            return;
        }
        request(API_CONFIG, requestParams(), new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result) {
                // The config is kept before the entries load; a failed entry load clears it again,
                // so the next call fetches from scratch.
                config = new XycSceneConfig(result.getJSONObject("config"));
                refreshEntries(new ConfigCallback() {
                    @Override
                    public void onConfigResult(boolean success, XycSceneConfig c) {
                        if (!success) {
                            config = null;
                        }
                        cb.onConfigResult(success, config);
                    }
                }, EntryType.values());
            }

            @Override
            public void onError(int code, String msg) {
                cb.onConfigResult(false, null);
            }
        });
    }

    /**
     * Reloads only the listed entry groups (see EntryType); cb, when given, hears the result. A
     * Missions reload also reports the tasks stored before the last jump.
     */
    public void refreshEntries(final ConfigCallback cb, final EntryType[] types) {
        Map<String, String> params = requestParams();
        // Lists the requested groups by their string forms, comma separated.
        params.put("entries", TextUtils.join(",", types));
        if (Arrays.asList(types).contains(EntryType.Missions)) {
            // Taking the ids clears them before the request goes out, so a failed reload does not
            // send them again.
            params.put("taskIds", TaskManager.getInstance().takeStoredTaskIds());
        }
        request(API_ENTRY, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result) {
                // State is updated before cb hears of it, so cb can read the new values.
                apply(result, types);
                if (cb != null) {
                    cb.onConfigResult(true, config);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (cb != null) {
                    // A failure hands back whatever config is held, which may be non-null.
                    cb.onConfigResult(false, config);
                }
            }
        });
    }

    /**
     * Only the requested groups are touched; a key missing from the answer sets that part to null,
     * and points listeners fire even then.
     */
    private void apply(JSONObject data, EntryType[] types) {
        TaskManager taskManager = TaskManager.getInstance();
        List<EntryType> list = Arrays.asList(types);
        if (list.contains(EntryType.BrandBoost)) {
            taskManager.bonus = data.getObject("bonus", Bonus.class);
        }
        if (list.contains(EntryType.Lottery)) {
            taskManager.lottery = data.getObject("lottery", Lottery.class);
        }
        if (list.contains(EntryType.Awards)) {
            RewardManager.getInstance().setRewardPage(data.getJSONObject("awards"));
            points = data.getLong("points");
            // Loops over a copy, so a listener may unregister itself while being told.
            for (PointsUpdateListener listener : new ArrayList<>(pointsListeners)) {
                listener.onPointsUpdated();
            }
        }
        if (list.contains(EntryType.Missions)) {
            userInfo = data.getObject("userInfo", UserInfo.class);
            // Task listeners hear of the new list first, inside setTasks, and the user-info
            // listeners after.
            taskManager.setTasks(data.getJSONArray("missions"));
            for (UserInfoUpdateListener listener : new ArrayList<>(userInfoListeners)) {
                listener.onUserInfoUpdated();
            }
        }
    }

    /**
     * Drops everything loaded; the activity code stays.
     */
    public void dispose() {
        config = null;
        userInfo = null;
        points = null;
        // Clearing these statics makes the next getInstance build empty managers; anyone holding
        // the old ones keeps their data.
        TaskManager.instance = null;
        RewardManager.instance = null;
    }

    /**
     * A fresh map each call, so callers can add their own keys.
     */
    Map<String, String> requestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityCode);
        return params;
    }

    /**
     * Sends through the registered request delegate and hands on the answer's data, on the main
     * thread.
     */
    static void request(String api, Map<String, String> params, final RequestDelegate.RequestCallback<JSONObject> cb) {
        // Callbacks are posted here, so cb always runs on the main thread even if the host answers
        // on another.
        final Handler main = new Handler(Looper.getMainLooper());
        XycConfig.getRequestDelegate().request(api, params, new RequestDelegate.RequestCallback<String>() {
            @Override
            public void onRequestSuccess(final String result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data;
                        try {
                            // A parse failure is reported as onError with code -1, and a null
                            // result becomes an empty object, so success never sees null.
                            data = JSON.parseObject(result);
                        } catch (Exception e) {
                            cb.onError(-1, e.getMessage());
                            return;
                        }
                        cb.onRequestSuccess(data == null ? new JSONObject() : data);
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(code, msg);
                    }
                });
            }
        });
    }
}
