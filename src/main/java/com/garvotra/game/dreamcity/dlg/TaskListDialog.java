/*
 * Lists the user's tasks in a dialog built on GameDlgB, which gets this class as its data provider
 * for the background color, aura image and empty-state texts. setTaskItemList has to be called
 * first: it copies the tasks, builds the RecyclerView inside the content container and applies the
 * list style. Rows are either check-in rows or general task rows. Each row's button runs its task
 * in one of three ways: through TaskManager's start and complete calls, by opening a surprise
 * hint, or by handing a jump URL to the user-action delegate. While the dialog is showing,
 * TaskManager pushes list changes back through onTasklistUpdated, and analytics exposure events
 * fire on attach and for each row.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.view.CheckinItemView;
import com.garvotra.game.dreamcity.dlg.view.TaskListItemView;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskListDialog extends GameDlgB implements GameDlgB.IDataProvider, TaskManager.TaskUpdateListener {

    /**
     * The adapter reads taskItemList on every call, so replacing that field and then notifying, as
     * onTasklistUpdated does, is enough to change what is shown.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public long getItemId(int position) {
            // Stable ids are switched on in initContent, and a row's id is simply its position, so
            // id 3 is the fourth row of the current list.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // CHECKIN tasks get view type 2 and every other task gets type 1; these are the two
            // values onCreateViewHolder turns into holders.
            return taskItemList.get(position) instanceof ITaskItem ?
                    taskItemList.get(position).getType() == ITaskItem.TaskType.CHECKIN ? 2 : 1
                    : super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return viewType == 1 ? new VHTaskItem() : viewType == 2 ? new VHCheckinItem() : null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding forwards the item to the holder, which also sets the row button's click
            // listener for this item, replacing any listener left from an earlier binding.
            ITaskItem itemD = taskItemList.get(position);
            if (holder instanceof VHTaskItem) {
                ((VHTaskItem) holder).inflate(itemD);
            } else if (holder instanceof VHCheckinItem) {
                ((VHCheckinItem) holder).inflate(itemD);
            }
        }

        @Override
        public int getItemCount() {
            return taskItemList == null ? 0 : taskItemList.size();
        }

    };
    /**
     * This is the copy made in setTaskItemList, later replaced by TaskManager's list when updates
     * arrive; the adapter and the row exposure listener read it.
     */
    private List<ITaskItem> taskItemList;
    /**
     * Created in initContent, so it stays null until setTaskItemList has run.
     */
    private TVRecyclerViewA recyclerView;

    public TaskListDialog(Context context) {
        super(context);
        // The dialog registers itself through a WeakReference, so the manager's hold on the
        // listener does not on its own keep the dialog alive.
        TaskManager.getInstance().registerTaskListener(new WeakReference<TaskManager.TaskUpdateListener>(this));
    }

    /**
     * Left empty: the aura image URL is read from ConfigManager on demand in getAuraImgUrl
     * instead.
     */
    @Override
    protected void applyConfig(@NonNull XycSceneConfig sceneConfig) {

    }

    public void setTaskItemList(List<ITaskItem> taskItemList) {
        // Copies the caller's items into a new list of matching size, so later changes to the
        // caller's list do not reach the adapter; a null argument throws here.
        this.taskItemList = new ArrayList<>(taskItemList.size());
        for (ITaskItem itemD :
                taskItemList) {
            this.taskItemList.add(itemD);
        }
        // The RecyclerView is built and added to the content container before apply runs, so the
        // styled dialog already holds its list. Each call builds and adds another RecyclerView.
        initContent();
        // Registers this dialog as data provider, with an event listener whose show and dismiss
        // hooks do nothing, selects the list style and then applies the setup.
        setDataProvider(this)
                .setEventListener(new IEventListener() {
                    @Override
                    public void onDlgShow() {

                    }

                    @Override
                    public void onDlgDismiss() {

                    }
                })
                .setStyle(Style.list)
                .apply();

    }


    private void initContent() {
        recyclerView = new TVRecyclerViewA(getContext());
        // Stable ids have to be switched on before the adapter is attached to a RecyclerView,
        // which happens further down in this method.
        adapter.setHasStableIds(true);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                // One exposure per row each time it attaches, so a row scrolled out and back in
                // reports again. Position is NO_POSITION when the view no longer maps to an
                // adapter position.
                if (XycConfig.getAnalyticDelegate() != null) {
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position != RecyclerView.NO_POSITION) {
                        ITaskItem taskItem = taskItemList.get(position);
                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_TaskList_Task", taskItem.getReport());
                    }

                }

            }


            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        recyclerView.setAdapter(adapter);
        // The list fills the whole content container that GameDlgB provides.
        getContentContainer().addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every row, the last one included, gets a bottom gap of 5 units converted through
                // Utils.resolve720PxSize; outRect.set overwrites whatever the super call put
                // there.
                outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 5));
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sends one exposure for the list as a whole, with ConfigManager's common parameters, each
        // time the dialog's window attaches; it is skipped when no analytics delegate is set.
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_TaskList", params);
        }
    }

    @Override
    public String getBgColor() {
        return null;
    }

    @Override
    public String getAuraImgUrl() {
        return ConfigManager.getInstance().getXycSceneConfig().getTaskListDialogBg();
    }

    @Override
    public String getEmptyStateMainTxt() {
        // The empty-state main and sub texts are handed to GameDlgB through the data provider
        // interface.
        return "空空如也";
    }

    @Override
    public String getEmptyStateSubTxt() {
        return "惊喜就在下一个转弯";
    }

    @Override
    public void onTasklistUpdated() {
        // Updates that arrive while the dialog is hidden are dropped. Otherwise the shown list is
        // replaced by TaskManager's current list, not a copy of it, and the whole adapter is
        // refreshed, since no diff is computed.
        if (isShowing()) {
            this.taskItemList = TaskManager.getInstance().getUserTaskList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Passes null to registerTaskListener when the window detaches, before the base class
        // handles the detach.
        TaskManager.getInstance().registerTaskListener(null);
        super.onDetachedFromWindow();
    }


    /**
     * Only open tasks do anything; closed tasks return without effect. The task type picks one of
     * three paths: a surprise hint, immediate completion for point exchange, or
     * start-then-complete for every other type.
     */
    private void doTask(ITaskItem task) {
        if (task.isOpen()) {
            if (task.getType() == ITaskItem.TaskType.EASTER_EGG) {
                SupriseHintDialog supriseHintDialog = new SupriseHintDialog(getContext());
                // When the hint dialog closes, this list closes too, and the task's extra data is
                // read as an int array of positions. That array is handed to TaskManager and the
                // hint overlay flag is switched on. A null array skips both steps; any other type
                // fails the cast and is only printed by the catch.
                supriseHintDialog.setDismissListener(new DCBaseDialog.DismissListener() {
                    @Override
                    public void onDismiss(DCBaseDialog dlg, boolean cancel) {

                        try {
                            TaskListDialog.this.dismiss();
                            int[] positions = (int[]) task.getExtraData();
                            if (positions != null) {
                                TaskManager.getInstance().setSurprisePositions(positions);
                                //这里设置彩蛋浮层状态为true
                                TaskManager.getInstance().setSupriseHintOn(true);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                supriseHintDialog.show();

            } else if (task.getType() == ITaskItem.TaskType.POINT_EXCHANGE) {
                // Point exchange skips startMission and asks TaskManager to complete the task at
                // once.
                TaskManager.getInstance().completeMission(task, new TaskManager.TaskCallback() {
                    @Override
                    public void onStartMissionResult(ITaskItem task, boolean result, ITaskResult taskResult) {

                    }

                    @Override
                    public void onCompleteMissionResult(ITaskItem task, boolean result, ITaskResult taskResult) {
                        String message = "";
                        if (result) {
                            // On success with exchange info, the message shows value then name;
                            // for example, value 100 and name X give "任务完成\n 获得100X". Without
                            // exchange info it shows the plain done text. On failure it uses the
                            // result's message, or a generic failure text when there is no result.
                            if (task.getExchangeInfo() != null) {
                                message = String.format("任务完成\n 获得%s%s", task.getExchangeInfo().getBenefitValue(), task.getExchangeInfo().getBenefitName());
                            } else {
                                message = "任务完成";
                            }
                        } else {
                            if (taskResult == null) {
                                message = "任务失败";
                            } else {
                                message = taskResult.getResultMessage();
                            }
                        }

                        // The toast text is centred horizontally so that multi-line messages line
                        // up.
                        UI3Toast toast = UI3Toast.makeToast(getContext(), message);
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        toast.show();
                    }
                });
            } else {
                // Every other type is started first, and completion is requested only from the
                // start callback. It reuses the same callback object, so onCompleteMissionResult
                // below handles the outcome.
                TaskManager.getInstance().startMission(task, new TaskManager.TaskCallback() {
                    /**
                     *
                     * @param item           开启了的那个task实例
                     * @param result         开启任务成功还是失败
                     */
                    @Override
                    public void onStartMissionResult(ITaskItem item, boolean result, ITaskResult taskResult) {
                        // Success here is judged by taskResult.isSuccess(), not by the boolean
                        // result argument, so a null taskResult counts as failure even when result
                        // is true.
                        if (taskResult != null && taskResult.isSuccess()) {
                            TaskManager.getInstance().completeMission(task, this);
                        } else {
                            // A failure shows the result's own message when it has a non-empty
                            // one, otherwise a generic failure text.
                            if (taskResult != null && !TextUtils.isEmpty(taskResult.getResultMessage())) {
                                UI3Toast toast = UI3Toast.makeToast(getContext(), taskResult.getResultMessage());
                                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                toast.show();
                            } else {
                                UI3Toast.makeToast(getContext(), "任务失败").show();
                            }
                        }
                    }

                    /**
                     *
                     * @param task           完成了的那个task实例
                     * @param result         完成任务成功还是失败
                     */
                    @Override
                    public void onCompleteMissionResult(ITaskItem task, boolean result, ITaskResult taskResult) {
                        String message = "";
                        if (result) {
                            if (taskResult != null) {
                                // After the completed text, this joins the result message, reward
                                // amount, unit and name in that order with no separators.
                                message = String.format("任务完成\n获得%s%s%s%s", taskResult.getResultMessage(), taskResult.getRewards(), taskResult.getRewardsUnit(), taskResult.getRewardsName());
                            } else {
                                message = "任务成功";
                            }
                        } else {
                            // A failure prefers a non-null result message; a success with no
                            // result shows a plain success text.
                            if (taskResult != null && taskResult.getResultMessage() != null) {
                                message = taskResult.getResultMessage();
                            } else {
                                message = "任务失败";
                            }
                        }
                        UI3Toast toast = UI3Toast.makeToast(getContext(), message);
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        toast.show();
                    }
                });
            }
        }
    }

    class VHTaskItem extends RecyclerView.ViewHolder {

        public VHTaskItem() {
            // Each holder wraps a new TaskListItemView, full width and as tall as its content.
            super(new TaskListItemView(getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void inflate(ITaskItem data) {
            // Null data leaves the row view unfilled, but the click listener below is still set.
            if (data != null) {
                ((TaskListItemView) itemView).inflate(data);
            }


            ((TaskListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens without a user info delegate, and a logged-out user is sent
                    // to login instead of the task being run.
                    if (XycConfig.getUserInfoDelegate() != null) {
                        if (XycConfig.getUserInfoDelegate().isUserLogin()) {
                            if (data.isOpen()) {
                                // For analytics, open tasks report a named control hit and closed
                                // tasks with a jump URL report only their report data. Any
                                // exception, including one from a missing analytics delegate, is
                                // caught here, so tracking does not stop the action that follows.
                                try {
                                    XycConfig.getAnalyticDelegate().utControlHit("Expose_TaskList_Button_ToDoTask", data.getReport());
                                } catch (Exception e) {

                                }
                            } else if (!data.isOpen() && !TextUtils.isEmpty(data.getJumpUrl())) {
                                try {
                                    XycConfig.getAnalyticDelegate().utControlHit(data.getReport());
                                } catch (Exception e) {

                                }
                            }

                            // Surprise and point-exchange tasks run in place through doTask. Every
                            // other type needs both a jump URL and a user-action delegate; without
                            // them the click does nothing beyond tracking.
                            if (data.getType() == ITaskItem.TaskType.EASTER_EGG || data.getType() == ITaskItem.TaskType.POINT_EXCHANGE) {
                                doTask(data);
                            } else {
                                if (data.getJumpUrl() != null && XycConfig.getUserActionDelegate() != null) {
                                    // The task is wrapped in a one-element list and stored in
                                    // TaskManager, and that same list is passed along with the URL
                                    // for the jump.
                                    List<ITaskItem> tasks = new ArrayList<>();
                                    tasks.add(data);
                                    TaskManager.getInstance().storeTasks(tasks);
                                    XycConfig.getUserActionDelegate().onJumpUriWithTasks(data.getJumpUrl(), tasks);
                                }
                            }
                        } else {
                            XycConfig.getUserInfoDelegate().startLogin(null);
                        }
                    }
                }
            });
        }

    }

    class VHCheckinItem extends RecyclerView.ViewHolder {


        public VHCheckinItem() {
            // Check-in rows wrap a new CheckinItemView, sized the same way as task rows.
            super(new CheckinItemView(getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void inflate(final ITaskItem item) {
            // A null item gets neither content nor a new click listener, so a recycled view keeps
            // the listener it already had.
            if (item != null) {
                ((CheckinItemView) itemView).inflate(item);
                ((CheckinItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on closed check-in items, or made while no user info delegate is
                        // set, are ignored; logged-out users are sent to login.
                        if (item.isOpen() && XycConfig.getUserInfoDelegate() != null) {
                            if (!XycConfig.getUserInfoDelegate().isUserLogin()) {
                                XycConfig.getUserInfoDelegate().startLogin(null);
                            } else {
                                try {
                                    XycConfig.getAnalyticDelegate().utControlHit("Expose_TaskList_Button_ToDoTask", item.getReport());
                                } catch (Exception e) {

                                }

                                //执行签到
                                TaskManager.getInstance().startMission(item, new TaskManager.TaskCallback() {
                                    /**
                                     *
                                     * @param t              开启了的那个task实例
                                     * @param result         开启任务成功还是失败
                                     */
                                    @Override
                                    public void onStartMissionResult(ITaskItem t, boolean result, ITaskResult taskResult) {
                                        // Check-in judges success by the boolean result, unlike
                                        // the general task path. A failure toasts the result's
                                        // message or a check-in failure text; a success goes
                                        // straight on to completeMission with this same callback.
                                        if (!result) {
                                            if (taskResult != null && taskResult.getResultMessage() != null) {
                                                UI3Toast toast = UI3Toast.makeToast(getContext(), taskResult.getResultMessage());
                                                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                                toast.show();
                                            } else {
                                                UI3Toast toast = UI3Toast.makeToast(getContext(), "签到失败");
                                                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                                toast.show();
                                            }
                                        } else {
                                            TaskManager.getInstance().completeMission(t, this);
                                        }
                                    }

                                    /**
                                     *
                                     * @param t              完成了的那个task实例
                                     * @param result         完成任务成功还是失败
                                     */
                                    @Override
                                    public void onCompleteMissionResult(ITaskItem t, boolean result, ITaskResult taskResult) {
                                        if (result) {
                                            // A completed check-in opens CheckinResultDialog with
                                            // the task result; a failed one only shows a toast.
                                            CheckinResultDialog dlg = new CheckinResultDialog(getContext());
                                            dlg.setTaskResult(taskResult);
                                            dlg.show();
                                        } else {
                                            UI3Toast.makeToast(getContext(), "签到失败").show();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            }
        }
    }
}
