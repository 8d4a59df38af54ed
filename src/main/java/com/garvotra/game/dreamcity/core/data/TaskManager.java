/*
 * Holds the user's task list, the current lottery and bonus, and the surprise-hint state, and
 * sends the mission, bonus, lottery-draw and scene-item requests. ConfigManager's entry loads set
 * lottery and bonus directly, and set the tasks through setTasks, which tells the weakly held task
 * listeners. Start, complete and bonus answers all pass through report, where a successful
 * complete or bonus reloads the Missions and Awards groups. storeTasks and takeStoredTaskIds carry
 * tasks across a page jump: the ids stored before it go out with the next Missions reload.
 */
package com.garvotra.game.dreamcity.core.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.ILottery;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.LotteryResult;
import com.garvotra.game.dreamcity.core.data.model.TaskItem;
import com.garvotra.game.dreamcity.core.data.model.TaskResult;
import com.garvotra.game.dreamcity.core.data.model.XycItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's tasks, lottery and bonus (filled by ConfigManager's entry loads), the scene items,
 * and the task, bonus and lottery requests. Callbacks run on the main thread.
 */
public class TaskManager {
    static final String API_ITEMS = "mtop.taobao.garvotra.marketing.dreamcity.getItems";
    static final String API_START = "mtop.taobao.garvotra.marketing.dreamcity.startMission";
    static final String API_COMPLETE = "mtop.taobao.garvotra.marketing.dreamcity.completeMission";
    static final String API_BONUS = "mtop.taobao.garvotra.marketing.dreamcity.receiveBonus";
    static final String API_DRAW = "mtop.taobao.garvotra.marketing.dreamcity.draw";
    /**
     * Package-visible so ConfigManager.dispose can drop it, after which getInstance builds an
     * empty manager.
     */
    static TaskManager instance;

    /**
     * Set by ConfigManager.apply on each Lottery and BrandBoost load; null until then or when the
     * answer lacks them.
     */
    ILottery lottery;
    IBonus bonus;
    private List<ITaskItem> tasks = new ArrayList<>();
    private List<ITaskItem> storedTasks;
    private int[] surprisePositions;
    private boolean supriseHintOn;
    private SurpriseHintStatusListener hintStatusListener;
    /**
     * Weak references, so a listener hears updates only while something else keeps it alive; an
     * anonymous listener held nowhere else may stop hearing.
     */
    private final List<WeakReference<TaskUpdateListener>> taskListeners = new ArrayList<>();

    public interface TaskUpdateListener {
        void onTasklistUpdated();
    }

    public interface TaskCallback {
        void onStartMissionResult(ITaskItem item, boolean success, ITaskResult result);

        void onCompleteMissionResult(ITaskItem item, boolean success, ITaskResult result);
    }

    public interface SurpriseHintStatusListener {
        void onSurpriseHintStatusChanged(boolean isOn);
    }

    public interface XycItemsCallback {
        void onXycItemsResult(boolean success, List<XycItem> items, int pageNo, boolean hasNext);
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void startMission(ITaskItem task, TaskCallback cb) {
        mission(API_START, task, cb);
    }

    /**
     * On success the tasks and points are reloaded.
     */
    public void completeMission(ITaskItem task, TaskCallback cb) {
        mission(API_COMPLETE, task, cb);
    }

    private void mission(final String api, final ITaskItem task, final TaskCallback cb) {
        Map<String, String> params = ConfigManager.getInstance().requestParams();
        // The task's id goes out as missionId along with the activity id.
        params.put("missionId", task.taskId());
        ConfigManager.request(api, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                report(api, task, data.toJavaObject(TaskResult.class), cb);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed request still reaches cb through report, with the host's message as
                // resultMessage in a fresh TaskResult.
                TaskResult result = new TaskResult();
                result.resultMessage = msg;
                report(api, task, result, cb);
            }
        });
    }

    private void report(String api, ITaskItem task, TaskResult result, TaskCallback cb) {
        // Ties the result to its task; for a bonus the task is null.
        result.task = task;
        // Any api other than start counts as a completion, so bonus results also arrive through
        // onCompleteMissionResult.
        if (api.equals(API_START)) {
            cb.onStartMissionResult(task, result.success, result);
            return;
        }
        if (result.success) {
            // The reload has no callback and is still in flight when cb hears the result, so the
            // task list and points change later, through their listeners.
            ConfigManager.getInstance().refreshEntries(null, new EntryType[]{EntryType.Missions, EntryType.Awards});
        }
        cb.onCompleteMissionResult(task, result.success, result);
    }

    /**
     * Reported through onCompleteMissionResult with no task.
     */
    public void receiveBonus(IBonus bonus, final TaskCallback cb) {
        Map<String, String> params = ConfigManager.getInstance().requestParams();
        params.put("shopId", bonus.getShopId());
        ConfigManager.request(API_BONUS, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // Bonus answers use the same TaskResult shape, so a successful bonus also reloads
                // tasks and points.
                report(API_BONUS, null, data.toJavaObject(TaskResult.class), cb);
            }

            @Override
            public void onError(int code, String msg) {
                TaskResult result = new TaskResult();
                result.resultMessage = msg;
                report(API_BONUS, null, result, cb);
            }
        });
    }

    public void drawLottery(String activityCode, final RequestDelegate.RequestCallback<ILotteryResult> cb) {
        Map<String, String> params = ConfigManager.getInstance().requestParams();
        // Replaces the activityId from requestParams with the given code, so the draw may target
        // another activity.
        params.put("activityId", activityCode);
        ConfigManager.request(API_DRAW, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                cb.onRequestSuccess(data.toJavaObject(LotteryResult.class));
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(code, msg);
            }
        });
    }

    /**
     * Page pageNo (1-based) of the scene items; the callback echoes pageNo. A failure has no
     * next page.
     */
    public void getXycItems(final int pageNo, int pageSize, final XycItemsCallback cb) {
        Map<String, String> params = ConfigManager.getInstance().requestParams();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        ConfigManager.request(API_ITEMS, params, new RequestDelegate.RequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // A missing "items" gives an empty list, and a missing "hasNext" reads as false.
                JSONArray items = data.getJSONArray("items");
                cb.onXycItemsResult(true, items == null ? new ArrayList<XycItem>() : items.toJavaList(XycItem.class),
                        pageNo, data.getBooleanValue("hasNext"));
            }

            @Override
            public void onError(int code, String msg) {
                cb.onXycItemsResult(false, null, pageNo, false);
            }
        });
    }

    public List<ITaskItem> getUserTaskList() {
        // The live list; setTasks replaces it on every Missions reload, so read it again after an
        // update.
        return tasks;
    }

    void setTasks(JSONArray missions) {
        // A missing "missions" leaves an empty list; listeners whose objects are gone are skipped
        // but stay in the list until the next registerTaskListener.
        tasks = new ArrayList<ITaskItem>(missions == null ? new ArrayList<TaskItem>() : missions.toJavaList(TaskItem.class));
        for (WeakReference<TaskUpdateListener> ref : new ArrayList<>(taskListeners)) {
            TaskUpdateListener listener = ref.get();
            if (listener != null) {
                listener.onTasklistUpdated();
            }
        }
    }

    /**
     * Kept until the next Missions reload, which reports their ids.
     */
    public void storeTasks(List<ITaskItem> tasks) {
        // Keeps the given list itself, not a copy.
        storedTasks = tasks;
    }

    String takeStoredTaskIds() {
        StringBuilder ids = new StringBuilder();
        if (storedTasks != null) {
            for (ITaskItem task : storedTasks) {
                // Each id is followed by a comma: ids 7 and 9 give "7,9,", and no stored tasks
                // give an empty string.
                ids.append(task.taskId()).append(",");
            }
        }
        // Cleared when taken, so stored tasks are reported once.
        storedTasks = null;
        return ids.toString();
    }

    /**
     * The first easter-egg task, or null.
     */
    public ITaskItem getSurpriseTask() {
        // Searches in the server's order, so with several easter-egg tasks the first listed wins.
        for (ITaskItem task : tasks) {
            if (task.getType() == ITaskItem.TaskType.EASTER_EGG) {
                return task;
            }
        }
        return null;
    }

    public void setSurprisePositions(int[] positions) {
        surprisePositions = positions;
    }

    public int[] getSurprisePositions() {
        return surprisePositions;
    }

    public void setSupriseHintOn(boolean on) {
        // The listener hears every call, even one that does not change the value.
        supriseHintOn = on;
        if (hintStatusListener != null) {
            hintStatusListener.onSurpriseHintStatusChanged(on);
        }
    }

    public boolean isSupriseHintOn() {
        return supriseHintOn;
    }

    /**
     * One listener; null clears it.
     */
    public void registerHintStatusListener(SurpriseHintStatusListener listener) {
        hintStatusListener = listener;
    }

    /**
     * Every registered listener hears task list updates while it lives; null only drops the
     * listeners already gone.
     */
    public void registerTaskListener(WeakReference<TaskUpdateListener> ref) {
        // Prunes references whose listeners are gone before adding; the same reference added twice
        // is told twice.
        for (WeakReference<TaskUpdateListener> old : new ArrayList<>(taskListeners)) {
            if (old.get() == null) {
                taskListeners.remove(old);
            }
        }
        if (ref != null) {
            taskListeners.add(ref);
        }
    }

    public ILottery getCurrentLottery() {
        return lottery;
    }

    /**
     * Returns the pending bonus and clears it.
     */
    public IBonus popCurrentBonus() {
        // A bonus is handed out once; later calls return null until a BrandBoost load sets a new
        // one.
        IBonus current = bonus;
        bonus = null;
        return current;
    }
}
