/*
 * Keeps one shared membership state per activity id in a static map, counted by obtain and
 * dispose. The host calls initWith first so that requests can go out. refreshData then loads
 * ActivityInfo, and MissionManager sends its requests through the same helper and reports through
 * notifyUpdate. Listeners are held weakly and are pruned during notifyUpdate once they have been
 * collected, since there is no removal call.
 */
package com.garvotra.membership.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvotra.membership.Callback;
import com.garvotra.membership.data.model.ActivityInfo;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.garvotra.membership.helper.ContextImageLoaderHelper;
import com.garvotra.membership.helper.RequestHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One manager per activity id: holds the helpers the host hands in, the activity data and the
 * missions, and tells its listeners which parts changed ("myPower", "exchanges", "activity",
 * "barrages", "missions"; none for all).
 */
public class ConfigManager {
    /**
     * Keyed by activity id; an entry stays until dispose(true) removes it.
     */
    private static final Map<String, ConfigManager> instances = new HashMap<>();

    public final String activityId;
    public ContextImageLoaderHelper imageLoadV2Helper;
    public UTHelper utHelper;
    public UserManagerV2Helper userManagerHelper;
    public AddressJumpDelegate addressJumpDelegate;
    public UriHandleHelper uriHandleHelper;
    public RequestHelper requestHelper;

    private final List<WeakReference<DataUpdateListener>> listeners = new ArrayList<>();
    private final MissionManager missionManager = new MissionManager(this);
    private ActivityInfo activityInfo;
    /**
     * Number of obtain calls not yet matched by dispose.
     */
    private int users;

    public interface DataUpdateListener {
        void onDataUpdated(String... type);
    }

    private ConfigManager(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Creates the manager on the first request for an id; later calls with that id share its
     * helpers and data. getInstance does not count a user; obtain does.
     */
    public static ConfigManager getInstance(String activityId) {
        ConfigManager manager = instances.get(activityId);
        if (manager == null) {
            manager = new ConfigManager(activityId);
            instances.put(activityId, manager);
        }
        return manager;
    }

    public ConfigManager obtain() {
        users++;
        return this;
    }

    /**
     * Undoes one obtain(). When the last user leaves and release is true, the manager is dropped
     * with the helpers that hold its host, and the next getInstance starts a new one.
     */
    public void dispose(boolean release) {
        // With release false the count drops but the entry stays. For example, two screens obtain
        // (users 2); the first disposes with true (1, kept) and the second with true (0, removed).
        // The identity check stops an older manager from removing a newer one under the same id.
        users--;
        if (users <= 0 && release && instances.get(activityId) == this) {
            instances.remove(activityId);
        }
    }

    public void registerUpdateListener(WeakReference<DataUpdateListener> listener) {
        listeners.add(listener);
    }

    /**
     * initWith is the only place requestHelper is set, so this reports whether initWith has run.
     */
    public boolean isInitialized() {
        return requestHelper != null;
    }

    public void initWith(ContextImageLoaderHelper imageLoadV2Helper, MtopRequestHelper mtopRequestHelper, UTHelper utHelper,
                         UserManagerV2Helper userManagerHelper, AddressJumpDelegate addressJumpDelegate,
                         UriHandleHelper uriHandleHelper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        this.utHelper = utHelper;
        this.userManagerHelper = userManagerHelper;
        this.addressJumpDelegate = addressJumpDelegate;
        this.uriHandleHelper = uriHandleHelper;
        // The raw mtop helper is wrapped, and every server call from this package goes through
        // requestHelper.
        this.requestHelper = new RequestHelper(mtopRequestHelper);
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public MissionManager getMissionManager() {
        return missionManager;
    }

    /**
     * Loads all activity data. Success tells the listeners of a full update, then the callback;
     * failure only the callback, with the server's message ("EMPTY_DATA": the activity is over).
     */
    public void refreshData(final Callback callback) {
        // RequestHelper.request drops the empty types value, so no types parameter is sent for
        // this full load.
        requestHelper.queryActivity(activityId, "", new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Replaces the held data wholesale; listeners then get an empty types array,
                // meaning every part changed.
                activityInfo = JSON.parseObject(result, ActivityInfo.class);
                notifyUpdate();
                callback.onCallback(true, activityInfo, null);
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
                callback.onCallback(false, null, errorMsg);
            }
        });
    }

    /**
     * Reloads the named parts and tells the listeners those names. Before the first load the whole
     * answer is taken, so no part is ever reported without the activity data.
     */
    public void refreshData(final String... types) {
        // The names are joined with commas: ("myPower", "exchanges") is sent as
        // "myPower,exchanges".
        requestHelper.queryActivity(activityId, TextUtils.join(",", types), new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ActivityInfo info = JSON.parseObject(result, ActivityInfo.class);
                if (activityInfo == null) {
                    activityInfo = info;
                }
                // Only the four known names copy a field; any other name is still passed on to the
                // listeners. On a first load, activityInfo is info itself, so these copies change
                // nothing.
                for (String type : types) {
                    if ("myPower".equals(type)) {
                        activityInfo.powerCount = info.powerCount;
                    } else if ("exchanges".equals(type)) {
                        activityInfo.exchangeList = info.exchangeList;
                    } else if ("activity".equals(type)) {
                        activityInfo.activity = info.activity;
                    } else if ("barrages".equals(type)) {
                        activityInfo.danmuMsg = info.danmuMsg;
                    }
                }
                notifyUpdate(types);
            }

            // A failed partial refresh leaves the held data as it was and tells no one.
            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
            }
        });
    }

    public void refreshMissions() {
        missionManager.refresh();
    }

    /**
     * Package-private so that MissionManager can report "missions"; an empty types array means
     * everything changed.
     */
    void notifyUpdate(String... types) {
        // Loops over a copy, so removing dead references, or a listener registering another, does
        // not disturb the iteration.
        for (WeakReference<DataUpdateListener> reference : new ArrayList<>(listeners)) {
            DataUpdateListener listener = reference.get();
            if (listener == null) {
                listeners.remove(reference);
            } else {
                listener.onDataUpdated(types);
            }
        }
    }
}
