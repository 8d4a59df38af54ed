/*
 * Builds the main dream-city scene entirely in code as a ConstraintLayout. Most children are
 * pinned to the parent's top-left by margins that come from the scene config and are scaled with
 * Utils.resolve720PxSize. The constructor creates every view through initViews, which reads the
 * scene config at once, so ConfigManager must already hold one. applyConfig later fills in images,
 * colors, texts, points, lottery state and the task list. Manager singletons call back through the
 * three listener interfaces to re-run the matching refresh, and a main-thread Handler drives the
 * 10-second bubble rotation and moves async results onto the UI thread.
 */
package com.garvotra.game.dreamcity.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.TaskListAdapter;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.LevelProgress;
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.CheckinResultDialog;
import com.garvotra.game.dreamcity.dlg.DrawResultDialog;
import com.garvotra.game.dreamcity.dlg.ExchangeListDialog;
import com.garvotra.game.dreamcity.dlg.RewardListDialog;
import com.garvotra.game.dreamcity.dlg.RulesDialog;
import com.garvotra.game.dreamcity.dlg.SupriseHintDialog;
import com.garvotra.game.dreamcity.dlg.TaskListDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements three listener interfaces. The points and user-info listeners are registered on
 * attach and removed on detach. The task listener is registered once in initViews through a
 * WeakReference and is not unregistered in this class.
 */
public class MainScreen extends ConstraintLayout implements TaskManager.TaskUpdateListener, ConfigManager.PointsUpdateListener,
        ConfigManager.UserInfoUpdateListener {
    /**
     * Only read by restoreFocus. No code in this class assigns it again, so the fallback focus
     * path selects row 0 when the list has rows.
     */
    private int selectedPos = 0;
    private ImageView ipImage;
    private ListView taskList;
    private TaskListAdapter adapter;
    private ImageView taskButton;
    private TextView pointsView;
    private ImageView exchangeButton;
    private ImageView ruleButton;
    private TextView levelIcon;
    private LevelProgress progress;
    private Handler handler;
    private ImageView rewardButton;
    private ImageView lotteryButton;
    /**
     * The last view that gained focus among the views that got a focus listener from setButtonBg.
     * restoreFocus returns focus to it, and releaseFocus clears it.
     */
    private View oldfocus;
    /**
     * Assigned only in applyConfig. onUserInfoUpdated reads it, so applyConfig must have run
     * before user-info updates arrive.
     */
    private XycSceneConfig xycSceneConfig;
    private ImageView ipTitle;
    private TextView bubbleView;
    private ImageView floorTitle;

    /**
     * Routes a task-row click by task type, after reporting the row to analytics. Nothing happens
     * when there is no user-info delegate. A logged-out user is sent to login with no callback, so
     * the click is not replayed after login.
     */
    private AdapterView.OnItemClickListener taskItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is non-null here because the list only has rows after refreshTasks has
            // created and attached it.
            final ITaskItem task = adapter.getItem(position);
            if (XycConfig.getAnalyticDelegate() != null) {
                XycConfig.getAnalyticDelegate().utControlHit(task.getReport());
            }
            if (XycConfig.getUserInfoDelegate() != null) {
                if (XycConfig.getUserInfoDelegate().isUserLogin()) {
                    if (task.getType() == ITaskItem.TaskType.CHECKIN) {
                        if (task.isOpen()) {
                            // A check-in runs in two steps. startMission runs first, and on
                            // success the same callback object is handed to completeMission, so
                            // the final outcome lands in onCompleteMissionResult.
                            TaskManager.getInstance().startMission(task, new TaskManager.TaskCallback() {
                                @Override
                                public void onStartMissionResult(ITaskItem item, boolean success, ITaskResult result) {
                                    if (success) {
                                        // Passing this reuses the enclosing anonymous callback,
                                        // which is why one object implements both result methods.
                                        TaskManager.getInstance().completeMission(item, this);
                                    } else {
                                        // Shows the server's message when the result has a
                                        // non-empty one. Otherwise it shows a fixed fallback text,
                                        // so a null result still gives the user feedback.
                                        if (result != null && !TextUtils.isEmpty(result.getResultMessage())) {
                                            UI3Toast.makeToast(getContext(), result.getResultMessage()).show();
                                        } else {
                                            UI3Toast.makeToast(getContext(), "签到失败").show();
                                        }
                                    }
                                }

                                @Override
                                public void onCompleteMissionResult(ITaskItem item, boolean success, ITaskResult result) {
                                    if (success) {
                                        // A successful completion opens the check-in dialog with
                                        // the returned result instead of a toast.
                                        CheckinResultDialog dialog = new CheckinResultDialog(getContext());
                                        dialog.setTaskResult(result);
                                        dialog.show();
                                    } else {
                                        if (result != null && !TextUtils.isEmpty(result.getResultMessage())) {
                                            UI3Toast.makeToast(getContext(), result.getResultMessage()).show();
                                        } else {
                                            UI3Toast.makeToast(getContext(), "签到失败").show();
                                        }
                                    }
                                }
                            });
                        }
                    } else if (task.getType() == ITaskItem.TaskType.EASTER_EGG) {
                        if (task.isOpen()) {
                            // For an open easter-egg task, a hint dialog is shown first. Only when
                            // it is dismissed, cancelled or not, are the task's surprise positions
                            // handed to TaskManager.
                            SupriseHintDialog dialog = new SupriseHintDialog(getContext());
                            dialog.setDismissListener(new DCBaseDialog.DismissListener() {
                                @Override
                                public void onDismiss(DCBaseDialog dialog, boolean isCancel) {
                                    try {
                                        // The extra data is cast to int[]. A different type throws
                                        // ClassCastException, which is caught and printed, and the
                                        // hint stays off.
                                        int[] positions = (int[]) task.getExtraData();
                                        if (positions != null) {
                                            TaskManager.getInstance().setSurprisePositions(positions);
                                            // The hint is switched on only after the positions are
                                            // stored and only when they are non-null.
                                            TaskManager.getInstance().setSupriseHintOn(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    } else if (task.getType() == ITaskItem.TaskType.POINT_EXCHANGE) {
                        if (task.isOpen()) {
                            // A point exchange skips startMission and goes straight to
                            // completeMission, so the start callback is left empty.
                            TaskManager.getInstance().completeMission(task, new TaskManager.TaskCallback() {
                                @Override
                                public void onStartMissionResult(ITaskItem item, boolean success, ITaskResult result) {

                                }

                                @Override
                                public void onCompleteMissionResult(ITaskItem item, boolean success, ITaskResult result) {
                                    if (success) {
                                        if (item.getExchangeInfo() != null) {
                                            // The toast text contains a line break, and the
                                            // benefit value and name are filled in with
                                            // String.format. Its TextView is centered horizontally
                                            // so both lines line up.
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), String.format("任务完成\n " + "获得%s%s", item.getExchangeInfo().getBenefitValue(), item.getExchangeInfo().getBenefitName()));
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        } else {
                                            UI3Toast.makeToast(getContext(), "任务完成").show();
                                        }
                                    } else {
                                        if (result != null && result.getResultMessage() != null) {
                                            UI3Toast.makeToast(getContext(), result.getResultMessage()).show();
                                        } else {
                                            UI3Toast.makeToast(getContext(), "任务失败").show();
                                        }
                                    }
                                }
                            });

                        }
                    } else {
                        // Any other task type is wrapped in a one-item list and stored in
                        // TaskManager before the jump URL and list go to the user-action delegate.
                        // The store happens even when that delegate is null.
                        String targetUrl = task.getJumpUrl();
                        List<ITaskItem> tasks = new ArrayList<>();
                        tasks.add(task);
                        TaskManager.getInstance().storeTasks(tasks);
                        if (XycConfig.getUserActionDelegate() != null) {
                            XycConfig.getUserActionDelegate().onJumpUriWithTasks(targetUrl, tasks);
                        }
                    }
                } else {

                    XycConfig.getUserInfoDelegate().startLogin(null);
                }
            }


        }
    };

    /**
     * Swaps the bubble text and reschedules itself every 10000 ms, but only while isShown() is
     * true. Once the screen is hidden the chain stops, and the next attach starts it again.
     */
    private Runnable switchBubbleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShown()) {
                switchBubble();
                if (handler != null) {
                    handler.postDelayed(this, 10000);
                }
            }
        }
    };


    /**
     * The handler is bound to the main looper, so runnables posted from manager callbacks on other
     * threads touch views on the UI thread.
     */
    public MainScreen(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        initViews();
    }


    /**
     * Returning true with no default descendant search sends every incoming focus request to
     * restoreFocus, whatever the direction or the previous rectangle.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        restoreFocus();
        return true;
    }

    /**
     * Asks the config for a bubble message up to three times and takes the first non-null one that
     * differs from the text on screen. If all three tries return null or the current text, the
     * bubble is left unchanged. Nothing happens without a scene config.
     */
    public void switchBubble() {
        if (ConfigManager.getInstance().getXycSceneConfig() != null) {
            String currentBubble = bubbleView.getText().toString();
            for (int i = 0; i < 3; i++) {
                String bubble = ConfigManager.getInstance().getXycSceneConfig().getBubbleMsg();
                if (bubble != null && !bubble.equals(currentBubble)) {
                    bubbleView.setText(bubble);
                    break;
                }
            }

        }
    }

    /**
     * After this call the next restoreFocus falls back to the task list instead of the last
     * focused button.
     */
    public void releaseFocus() {
        oldfocus = null;
    }

    /**
     * Returns focus to oldfocus when set. Otherwise it selects a row in the task list and focuses
     * it. For example, selectedPos 0 with 5 rows selects row 0. An empty list fails the range
     * check and also ends at setSelection(0).
     */
    public void restoreFocus() {
        if (oldfocus != null) {
            oldfocus.requestFocus();
        } else {
            if (selectedPos >= 0 && selectedPos < taskList.getCount()) {
                taskList.setSelection(selectedPos);
            } else {
                taskList.setSelection(0);
            }
            taskList.requestFocus();
        }
    }


    /**
     * Registers for points and user-info updates and schedules the first bubble swap 10 seconds
     * after attach. The runnable then keeps itself going.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConfigManager.getInstance().registerPointsListener(this);
        ConfigManager.getInstance().registerUserInfoUpdateListener(this);
        if (handler != null) {
            handler.postDelayed(switchBubbleRunnable, 10000);
        }
    }

    /**
     * The pending bubble runnable is removed before the listeners are unregistered, so no timer or
     * manager callback touches the detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacks(switchBubbleRunnable);
        }
        ConfigManager.getInstance().unRegisterUserInfoUpdateListener(this);
        ConfigManager.getInstance().unRegisterPointsListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Creates and positions every child view. Sizes are given in 720-px design units and scaled by
     * Utils.resolve720PxSize. Each config position is parsed into an array whose index 0 becomes
     * the left margin and index 1 the top margin. The IDs set from hashCode let other views
     * reference these views in constraints and focus links.
     */
    private void initViews() {
        XycSceneConfig config = ConfigManager.getInstance().getXycSceneConfig();
        ipImage = new ImageView(getContext());
        ipImage.setId(ipImage.hashCode());
        LayoutParams lp = new LayoutParams(Utils.resolve720PxSize(getContext(), 544), Utils.resolve720PxSize(getContext(), 352));
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.leftToLeft = LayoutParams.PARENT_ID;
        int[] pos = PositionUtil.parsePosition(config.getIpPosition(), 0, 0);
        lp.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        addView(ipImage, lp);

        ipTitle = new ImageView(getContext());
        LayoutParams lp1 = new LayoutParams(Utils.resolve720PxSize(getContext(), 544), Utils.resolve720PxSize(getContext(), 176));
        lp1.leftToLeft = LayoutParams.PARENT_ID;
        lp1.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getIPTitlePosition(), 0, 0);
        lp1.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        lp1.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);

        addView(ipTitle, lp1);

        bubbleView = new TextView(getContext());
        LayoutParams lp2 = new LayoutParams(Utils.resolve720PxSize(getContext(), 224), Utils.resolve720PxSize(getContext(), 144));
        lp2.topToTop = LayoutParams.PARENT_ID;
        lp2.leftToLeft = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getBubblePosition(), 0, 0);
        lp2.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp2.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        int bubblePadding = Utils.resolve720PxSize(getContext(), 32);
        bubbleView.setPadding(bubblePadding, bubblePadding, bubblePadding, bubblePadding);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(getContext(), 20));

        addView(bubbleView, lp2);

        rewardButton = new ImageView(getContext());
        rewardButton.setId(rewardButton.hashCode());
        // Right focus on the reward button points to itself, so D-pad right stays put.
        // refreshLottery retargets it to the lottery button while a lottery is running.
        rewardButton.setNextFocusRightId(rewardButton.getId());
        LayoutParams lp3 = new LayoutParams(Utils.resolve720PxSize(getContext(), 192), Utils.resolve720PxSize(getContext(), 96));
        rewardButton.setFocusable(true);
        lp3.leftToLeft = LayoutParams.PARENT_ID;
        lp3.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getRewardButtonPosition(), 0, 0);
        lp3.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp3.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        addView(rewardButton, lp3);


        ruleButton = new ImageView(getContext());
        ruleButton.setFocusable(true);
        ruleButton.setId(ruleButton.hashCode());
        // Left and right both point to the rule button itself, which blocks horizontal D-pad
        // movement away from it. refreshLottery may change the right link.
        ruleButton.setNextFocusRightId(ruleButton.getId());
        ruleButton.setNextFocusLeftId(ruleButton.getId());
        LayoutParams lp4 = new LayoutParams(Utils.resolve720PxSize(getContext(), 80), Utils.resolve720PxSize(getContext(), 32));
        lp4.leftToLeft = LayoutParams.PARENT_ID;
        lp4.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getRuleButtonPosition(), 0, 0);
        lp4.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp4.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);

        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utButtonClick("Button_Rule");
                RulesDialog dialog = new RulesDialog(getContext());
                dialog.show();
            }
        });
        addView(ruleButton, lp4);

        exchangeButton = new ImageView(getContext());
        exchangeButton.setId(exchangeButton.hashCode());
        exchangeButton.setFocusable(true);
        exchangeButton.setNextFocusLeftId(exchangeButton.getId());
        // D-pad right from the exchange button moves to the reward button, and left stays on the
        // exchange button.
        exchangeButton.setNextFocusRightId(rewardButton.getId());
        LayoutParams lp5 = new LayoutParams(Utils.resolve720PxSize(getContext(), 240), Utils.resolve720PxSize(getContext(), 96));
        lp5.leftToLeft = LayoutParams.PARENT_ID;
        lp5.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getExchangeButtonPosition(), 0, 0);
        lp5.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp5.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utButtonClick("Button_Exchange");
                List<IExchangeItem> list = RewardManager.getInstance().getExchangeItemList();
                ExchangeListDialog dialog = new ExchangeListDialog(getContext());
                dialog.setExchangeItems(list);
                dialog.show();
            }
        });
        addView(exchangeButton, lp5);

        pointsView = new TextView(getContext());
        pointsView.setIncludeFontPadding(false);
        pointsView.setGravity(Gravity.CENTER);
        pointsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(getContext(), 21));
        LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.resolve720PxSize(getContext(), 24));
        // A single line with a capped width keeps a long points string inside the exchange button
        // it sits on.
        pointsView.setMaxWidth(Utils.resolve720PxSize(getContext(), 160));
        pointsView.setSingleLine(true);
        // The points text is centered horizontally on the exchange button and sits 24 design units
        // above that button's bottom edge, so it moves whenever the button's configured position
        // changes.
        lp6.leftToLeft = exchangeButton.getId();
        lp6.rightToRight = exchangeButton.getId();
        lp6.bottomToBottom = exchangeButton.getId();
        lp6.bottomMargin = Utils.resolve720PxSize(getContext(), 24);
        addView(pointsView, lp6);

        taskButton = new ImageView(getContext());
        taskButton.setFocusable(true);
        taskButton.setId(taskButton.hashCode());
        taskButton.setNextFocusRightId(taskButton.getId());
        taskButton.setNextFocusLeftId(taskButton.getId());
        LayoutParams lp7 = new LayoutParams(Utils.resolve720PxSize(getContext(), 432), Utils.resolve720PxSize(getContext(), 96));
        lp7.leftToLeft = LayoutParams.PARENT_ID;
        lp7.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getTaskButtonPosition(), 0, 0);
        lp7.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp7.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utButtonClick("Button_TaskList");
                List<ITaskItem> dataList = TaskManager.getInstance().getUserTaskList();

                TaskListDialog dialog = new TaskListDialog(getContext());
                dialog.setTaskItemList(dataList);
                dialog.show();
            }
        });
        addView(taskButton, lp7);


        // The selector is only shown while the list itself holds focus
        taskList = new ListView(getContext()) {
            @Override
            protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
                // On gaining focus, the visible selector drawable is restored before the default
                // handling. On losing it, the selector becomes transparent and the selected row
                // and its children are cleared. getSelectedView can be null when no row is
                // selected, and the catch absorbs that case.
                if (gainFocus) {
                    taskList.setSelector(R.drawable.dreamcity_ui_listitem_selector);
                    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
                } else {
                    taskList.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    try {
                        taskList.getSelectedView().setSelected(false);
                        ((ViewGroup) taskList.getSelectedView()).dispatchSetSelected(false);
                    } catch (Exception e) {
                    }
                    // Forces a redraw so the now-transparent selector and the cleared row state
                    // appear at once.
                    taskList.invalidate();
                }
            }
        };
        taskList.setId(taskList.hashCode());
        // Horizontal focus stays inside the list unless refreshLottery points the right link at
        // the lottery button.
        taskList.setNextFocusLeftId(taskList.getId());
        taskList.setNextFocusRightId(taskList.getId());
        taskList.setSelector(R.drawable.dreamcity_ui_listitem_selector);
        taskList.setDrawSelectorOnTop(false);
        taskList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        taskList.setDividerHeight(Utils.resolve720PxSize(getContext(), 0));
        taskList.setOnItemClickListener(taskItemClickListener);
        taskList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        LayoutParams lp8 = new LayoutParams(Utils.resolve720PxSize(getContext(), 440), Utils.resolve720PxSize(getContext(), 216));
        lp8.leftToLeft = LayoutParams.PARENT_ID;
        lp8.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getTaskListPosition(), 0, 0);
        // The list is placed 4 design units up and left of the configured point. For example, a
        // configured x of 100 gives a left margin of resolve720PxSize(96).
        lp8.leftMargin = Utils.resolve720PxSize(getContext(), pos[0] - 4);
        lp8.topMargin = Utils.resolve720PxSize(getContext(), pos[1] - 4);
        addView(taskList, lp8);


        progress = new LevelProgress(getContext());
        // The ID is taken through the getter, which returns the same progress object just created.
        progress.setId(getProgress().hashCode());
        progress.setProgress(0);
        progress.setTextSize(Utils.resolve720PxSize(getContext(), 18));
        progress.setPadding(Utils.resolve720PxSize(getContext(), 10), Utils.resolve720PxSize(getContext(), 18), Utils.resolve720PxSize(getContext(), 16), Utils.resolve720PxSize(getContext(), 18));
        progress.setLeftRoundCorner(true);
        progress.setTextRightPadding(Utils.resolve720PxSize(getContext(), 16));
        progress.setText("");

        levelIcon = new TextView(getContext());
        levelIcon.setGravity(Gravity.CENTER);
        levelIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(getContext(), 24));
        levelIcon.setTypeface(Typeface.DEFAULT_BOLD);
        levelIcon.setId(levelIcon.hashCode());
        // The progress bar is anchored by ID to the level icon's left, top and bottom and shifted
        // 40 units right, so it follows the icon's configured position. It is added before the
        // icon, and ConstraintLayout resolves the link by ID at layout time.
        LayoutParams lp9 = new LayoutParams(Utils.resolve720PxSize(getContext(), 368), Utils.resolve720PxSize(getContext(), 80));
        lp9.leftToLeft = levelIcon.getId();
        lp9.topToTop = levelIcon.getId();
        lp9.bottomToBottom = levelIcon.getId();
        lp9.leftMargin = Utils.resolve720PxSize(getContext(), 40);
        addView(progress, lp9);


        LayoutParams lp10 = new LayoutParams(Utils.resolve720PxSize(getContext(), 80), Utils.resolve720PxSize(getContext(), 80));
        lp10.leftToLeft = LayoutParams.PARENT_ID;
        lp10.topToTop = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getProgressPosition(), 0, 0);
        lp10.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp10.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        addView(levelIcon, lp10);


        floorTitle = new ImageView(getContext());
        LayoutParams lp11 = new LayoutParams(Utils.resolve720PxSize(getContext(), 352), Utils.resolve720PxSize(getContext(), 48));
        // The floor title is the only child anchored to the bottom. Its left and right are tied to
        // the parent, so it is centered horizontally.
        lp11.bottomToBottom = LayoutParams.PARENT_ID;
        lp11.leftToLeft = LayoutParams.PARENT_ID;
        lp11.rightToRight = LayoutParams.PARENT_ID;
        addView(floorTitle, lp11);


        lotteryButton = new ImageView(getContext());
        lotteryButton.setFocusable(true);
        lotteryButton.setId(lotteryButton.hashCode());

        LayoutParams lp12 = new LayoutParams(Utils.resolve720PxSize(getContext(), 408), Utils.resolve720PxSize(getContext(), 80));
        lp12.topToTop = LayoutParams.PARENT_ID;
        lp12.leftToLeft = LayoutParams.PARENT_ID;
        pos = PositionUtil.parsePosition(config.getLotteryButtonPosition(), 0, 0);
        lp12.leftMargin = Utils.resolve720PxSize(getContext(), pos[0]);
        lp12.topMargin = Utils.resolve720PxSize(getContext(), pos[1]);
        addView(lotteryButton, lp12);

        // Sets the lottery button's visibility, focus links and click handler from the lottery
        // state at build time. applyConfig and onUserInfoUpdated run this again later.
        refreshLottery();


        // Opening the rewards needs a logged-in user. Otherwise login starts, and the dialog opens
        // only if the login callback reports success.
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utButtonClick("Button_MyBonus");

                if (XycConfig.getUserInfoDelegate() != null && XycConfig.getUserInfoDelegate().isUserLogin()) {
                    showRewardDialog();
                } else {
                    if (XycConfig.getUserInfoDelegate() != null) {
                        XycConfig.getUserInfoDelegate().startLogin(new UserInfoDelegate.LoginCallback() {
                            @Override
                            public void onLoginResult(boolean login) {
                                if (login) {
                                    showRewardDialog();
                                }
                            }
                        });

                    }
                }
            }
        });

        // TaskManager gets a weak reference, so its listener list does not by itself keep this
        // screen alive.
        TaskManager.getInstance().registerTaskListener(new WeakReference<TaskManager.TaskUpdateListener>(this));
    }

    /**
     * Reads the reward items and page info from RewardManager at click time and passes both to the
     * dialog. The list shown is whatever the manager holds at that moment.
     */
    private void showRewardDialog() {
        List<IRewardItem> dataList = RewardManager.getInstance().getRewardItems();
        RewardManager.RewardPageInfo info = RewardManager.getInstance().getRewardPageInfo();
        RewardListDialog dialog = new RewardListDialog(getContext());
        dialog.setRewardItems(info, dataList);
        dialog.show();
    }

    /**
     * Has three outcomes. With no current lottery, nothing changes. With a lottery that has not
     * started, the button is hidden, the level widgets are shown, and right-focus links point back
     * to each view. With a started lottery, the level widgets are hidden, the button is shown,
     * right focus from the list and the other buttons leads to it, and a click handler and
     * background are set.
     */
    private void refreshLottery() {
        XycSceneConfig config = ConfigManager.getInstance().getXycSceneConfig();
        if (TaskManager.getInstance().getCurrentLottery() != null) {
            if (!TaskManager.getInstance().getCurrentLottery().isStarted()) {
                lotteryButton.setVisibility(GONE);
                levelIcon.setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);
                taskButton.setNextFocusRightId(taskButton.getId());
                taskList.setNextFocusRightId(taskList.getId());
                ruleButton.setNextFocusRightId(ruleButton.getId());
                rewardButton.setNextFocusRightId(rewardButton.getId());
            } else {
                lotteryButton.setVisibility(VISIBLE);
                lotteryButton.setNextFocusRightId(lotteryButton.getId());
                lotteryButton.setNextFocusLeftId(rewardButton.getId());
                rewardButton.setNextFocusRightId(lotteryButton.getId());
                taskList.setNextFocusRightId(lotteryButton.getId());
                taskButton.setNextFocusRightId(lotteryButton.getId());
                ruleButton.setNextFocusRightId(lotteryButton.getId());
                levelIcon.setVisibility(GONE);
                progress.setVisibility(GONE);
                lotteryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utButtonClick("Button_Kaijiang");
                        // The lottery state is read again at click time. A completed or finished
                        // lottery makes the click a no-op.
                        if (TaskManager.getInstance().getCurrentLottery().isComplete()
                                || TaskManager.getInstance().getCurrentLottery().isOver()
                                ) {
                            return;
                        }
                        if (XycConfig.getUserInfoDelegate() != null) {
                            if (XycConfig.getUserInfoDelegate().isUserLogin()) {
                                // The button is disabled while the draw request is in flight to
                                // block repeated draws. Both the success and error paths enable it
                                // again.
                                lotteryButton.setEnabled(false);
                                TaskManager.getInstance().drawLottery(ConfigManager.getInstance().getActivityCode(),
                                        new RequestDelegate.RequestCallback<ILotteryResult>() {
                                            @Override
                                            public void onRequestSuccess(final ILotteryResult result) {
                                                lotteryButton.setEnabled(true);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DrawResultDialog dialog = new DrawResultDialog(getContext());
                                                        dialog.setResult(result);
                                                        dialog.setDismissListener(new DCBaseDialog.DismissListener<DrawResultDialog>() {
                                                            @Override
                                                            public void onDismiss(DrawResultDialog dialog, boolean isCancel) {
                                                                // After the result dialog closes, only the Lottery
                                                                // entries are reloaded. A successful reload runs
                                                                // refreshLottery again, so the button's background
                                                                // and state follow the new draw status.
                                                                ConfigManager.getInstance().refreshEntries(new ConfigManager.ConfigCallback() {
                                                                    @Override
                                                                    public void onConfigResult(boolean success, XycSceneConfig config) {
                                                                        if (success) {
                                                                            refreshLottery();
                                                                        }
                                                                    }
                                                                }, new EntryType[]{EntryType.Lottery});

                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(int code, final String msg) {
                                                // The error dialog is posted to the main-thread
                                                // handler because this callback may arrive on
                                                // another thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DrawResultDialog dialog = new DrawResultDialog(getContext());
                                                        dialog.setErrorMessage(msg);
                                                        dialog.show();
                                                    }
                                                });
                                                lotteryButton.setEnabled(true);
                                            }
                                        });

                            } else {
                                XycConfig.getUserInfoDelegate().startLogin(null);
                            }
                        }

                    }
                });
                // Chooses among three background pairs: active when the lottery is neither
                // complete nor over, the complete pair when it is complete, and otherwise the over
                // pair. Complete takes precedence if both flags are set.
                if (!TaskManager.getInstance().getCurrentLottery().isComplete()
                        && !TaskManager.getInstance().getCurrentLottery().isOver()
                ) {
                    setButtonBg(lotteryButton, config.getLotteryButtonBg(), config.getLotteryButtonBgFocus());
                } else {
                    if (TaskManager.getInstance().getCurrentLottery().isComplete()) {
                        setButtonBg(lotteryButton, config.getLotteryCompleteButtonBg(), config.getLotteryCompleteButtonBgFocus());

                    } else {
                        setButtonBg(lotteryButton, config.getLotteryOverButtonBg(), config.getLotteryOverButtonBgFocus());
                    }
                }

            }
        }


    }

    /**
     * Reloads the scene config asynchronously. applyConfig runs only when the load succeeds and
     * returns a non-null config, so a failed load leaves the screen as it was.
     */
    public void refreshStatus() {
        ConfigManager.getInstance().loadXycSceneConfig(new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigResult(boolean success, XycSceneConfig config) {
                if (success && config != null) {
                    applyConfig(config);
                }
            }
        });
    }


    /**
     * A null or empty task list leaves the adapter and rows untouched. The first non-empty list
     * creates and attaches the adapter, and later lists replace its items and notify it. Then
     * every row currently in the list is reported as exposed to analytics, and a failure on one
     * row is swallowed so the others are still reported.
     */
    private void refreshTasks() {
        List<ITaskItem> taskItems = TaskManager.getInstance().getUserTaskList();
        if (taskItems != null && !taskItems.isEmpty()) {
            if (adapter == null) {
                adapter = new TaskListAdapter(getContext(), 0);
                adapter.setItemList(taskItems);
                taskList.setAdapter(adapter);
            } else {
                adapter.setItemList(taskItems);
                adapter.notifyDataSetChanged();
            }
        }
        if (XycConfig.getAnalyticDelegate() != null) {
            for (int i = 0; i < taskList.getCount(); i++) {
                try {
                    ITaskItem item = (ITaskItem) taskList.getItemAtPosition(i);
                    XycConfig.getAnalyticDelegate().utExposeHit(item.getReport());
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Applies a new scene config in a fixed order: images, button backgrounds, progress styling,
     * bubble, points, lottery state, level progress, points color and finally the task list. Only
     * this method stores the config in xycSceneConfig, which onUserInfoUpdated relies on.
     */
    public void applyConfig(XycSceneConfig config) {
        if (config != null) {
            this.xycSceneConfig = config;
            String ipimg = null;
            // The user's own IP image wins whenever it is non-null. The config's image URL is used
            // only when the user has none.
            if (ConfigManager.getInstance().getUserInfo() != null && ConfigManager.getInstance().getUserInfo().getIpImage() != null) {
                ipimg = ConfigManager.getInstance().getUserInfo().getIpImage();
            }

            if (ipimg == null && !TextUtils.isEmpty(xycSceneConfig.getIpImageUrl())) {
                ipimg = xycSceneConfig.getIpImageUrl();
            }

            if (!TextUtils.isEmpty(ipimg)) {
                ImageLoaderManager.loadInto(getContext(), ipimg, false, ipImage);
            }
            if (!TextUtils.isEmpty(xycSceneConfig.getIpTitleUrl())) {
                ImageLoaderManager.loadInto(getContext(), xycSceneConfig.getIpTitleUrl(), false, ipTitle);
            }
            setButtonBg(ruleButton, xycSceneConfig.getRuleButtonBg(), xycSceneConfig.getRuleButtonFocusBg());
            setButtonBg(rewardButton, xycSceneConfig.getRewardButtonBg(), xycSceneConfig.getRewardButtonFocusBg());
            setButtonBg(taskButton, xycSceneConfig.getTaskButtonBg(), xycSceneConfig.getTaskButtonBgFocus());
            setButtonBg(exchangeButton, xycSceneConfig.getExchangeButtonBg(), xycSceneConfig.getExchangeButtonFocusBg());

            if (!TextUtils.isEmpty(xycSceneConfig.getFloorTitleImg())) {
                Utils.displayImage(floorTitle, false, xycSceneConfig.getFloorTitleImg());
            }

            if (!TextUtils.isEmpty(xycSceneConfig.getProgressBgUrl())) {
                // The progress background loads asynchronously. The bitmap is applied through the
                // handler because the load listener may run off the UI thread.
                ImageLoaderManager.load(getContext(), xycSceneConfig.getProgressBgUrl(), false, new IImageLoader.ImgLoadListener() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.setBGDrawable(new BitmapDrawable(bitmap));
                            }
                        });
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
            if (!TextUtils.isEmpty(xycSceneConfig.getProgressColor())) {
                String colorStr = xycSceneConfig.getProgressColor();
                // A comma-separated value is split into several colors for setProgressColors. For
                // example, "#FF0000,#00FF00" gives two colors. If any entry fails to parse, the
                // whole list is skipped. A single value goes to setProgressColor.
                if (colorStr.contains(",")) {
                    String[] colorStrs = colorStr.split(",");
                    int colors[] = new int[colorStrs.length];
                    try {
                        for (int i = 0; i < colorStrs.length; i++) {
                            colors[i] = Color.parseColor(colorStrs[i]);
                        }
                        progress.setProgressColors(colors);
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        progress.setProgressColor(Color.parseColor(colorStr));
                    } catch (Exception e) {

                    }
                }


            }
            if (!TextUtils.isEmpty(xycSceneConfig.getProgressTextColor())) {
                progress.setTextColor(Color.parseColor(xycSceneConfig.getProgressTextColor()));
            }
            if (!TextUtils.isEmpty(xycSceneConfig.getProgressLevelTextColor())) {
                levelIcon.setTextColor(Color.parseColor(xycSceneConfig.getProgressLevelTextColor()));
            }
            if (!TextUtils.isEmpty(xycSceneConfig.getProgressTextStrokeColor())) {
                progress.setStrokeColor(Color.parseColor(xycSceneConfig.getProgressTextStrokeColor()));

            }
            if (!TextUtils.isEmpty(xycSceneConfig.getProgressIconUrl())) {
                Utils.displayImage(levelIcon, false, xycSceneConfig.getProgressIconUrl());
            }
            if (!TextUtils.isEmpty(xycSceneConfig.getBubbleBackgroundUrl())) {
                Utils.displayImage(bubbleView, false, xycSceneConfig.getBubbleBackgroundUrl());
            }
            // The bubble text color is parsed inside a try, so a null or malformed value keeps the
            // current color.
            try {
                int color = Color.parseColor(xycSceneConfig.getBubbleTextColor());
                bubbleView.setTextColor(color);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(xycSceneConfig.getBubbleMsg())) {
                bubbleView.setText(xycSceneConfig.getBubbleMsg());
            }

            // refreshPoints posts its work to the handler, while refreshLottery runs immediately.
            refreshPoints();
            refreshLottery();


            if (ConfigManager.getInstance().getUserInfo() != null) {
                // Shows how many tasks remain until the next level and the share already done. For
                // example, currentExp 3 and nextLevelExp 10 give a remainder of 7 and progress 30.
                // A value above 100 is clamped. The max-level text with full progress is used only
                // when there is no next level and that text is non-null.
                long currentExp = ConfigManager.getInstance().getUserInfo().currentLevelExp();
                long totalExp = ConfigManager.getInstance().getUserInfo().nextLevelExp();
                long todoNum = totalExp - currentExp;
                if (!ConfigManager.getInstance().getUserInfo().hasNextLevel() && xycSceneConfig.getMaxLevelText() != null) {
                    progress.setText(xycSceneConfig.getMaxLevelText());
                    progress.setProgress(100);
                } else {
                    progress.setText(String.format("完成%d个任务升级", todoNum));
                    int prog = (int) (((double) currentExp) * 100 / totalExp);
                    if (prog > 100) {
                        prog = 100;
                    }
                    progress.setProgress(prog);
                }
                levelIcon.setText(String.format("%d级", ConfigManager.getInstance().getUserInfo().getLevel()));
            }

            try {
                int color = Color.parseColor(config.getExchangeButtonPointsTextColor());
                pointsView.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshTasks();
        }

    }


    /**
     * Does nothing unless both URLs are non-empty. In that case the image matching the current
     * focus state is shown, and a focusable view also gets a focus listener. That listener
     * replaces any earlier one and is the only place that records oldfocus, so views that never
     * pass through here are not remembered for restoreFocus.
     */
    private void setButtonBg(final View v, final String bgUrl, final String focusBgUrl) {
        if (!TextUtils.isEmpty(bgUrl)
                && !TextUtils.isEmpty(focusBgUrl)
        ) {
            String s = v.hasFocus() ? focusBgUrl : bgUrl;
            Utils.displayImage(v, v.hasFocus(), s);
            if (v.isFocusable()) {
                v.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Records the newly focused view so that restoreFocus can return to it
                            // when focus comes back into the screen.
                            MainScreen.this.oldfocus = v;
                        }
                        String s;
                        s = v.hasFocus() ? focusBgUrl : bgUrl;
                        Utils.displayImage(v, v.hasFocus(), s);
                    }
                });
            }
        }


    }

    public ImageView getIpImage() {
        return ipImage;
    }

    public ListView getTaskList() {
        return taskList;
    }

    public ImageView getTaskButton() {
        return taskButton;
    }

    public ImageView getExchangeButton() {
        return exchangeButton;
    }

    public TextView getPointsView() {
        return pointsView;
    }

    public ImageView getRuleButton() {
        return ruleButton;
    }

    public ImageView getRewardButton() {
        return rewardButton;
    }

    public TextView getLevelIcon() {
        return levelIcon;
    }

    public LevelProgress getProgress() {
        return progress;
    }

    @Override
    public void onTasklistUpdated() {
        refreshTasks();
    }


    /**
     * Posts the points update to the main thread. The template starts with the {pt} token,
     * followed by the point name and the current points, or 0 when the manager has no points
     * value. Without a scene config, nothing changes.
     */
    private void refreshPoints() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ConfigManager.getInstance().getXycSceneConfig() != null) {
                    if (ConfigManager.getInstance().getPoints() != null) {
                        PointTextUtil.setPointsText(String.format("{pt}%s%s", ConfigManager.getInstance().getXycSceneConfig().getPointName(),
                                ConfigManager.getInstance().getPoints()), pointsView);
                        pointsView.setVisibility(VISIBLE);
                    } else {
                        PointTextUtil.setPointsText(String.format("{pt}%s0", ConfigManager.getInstance().getXycSceneConfig().getPointName()),
                                pointsView);
                        pointsView.setVisibility(VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public void onPointsUpdated() {
        refreshPoints();
    }

    /**
     * Attaches the common analytic params from ConfigManager and reports the click only when an
     * analytic delegate is set.
     */
    private void utButtonClick(String buttonName) {
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utControlHit(buttonName, params);
        }
    }

    /**
     * Repeats the IP-image and level-progress parts of applyConfig with the newest user info, then
     * runs refreshLottery again. It reads xycSceneConfig directly, so it depends on applyConfig
     * having run first.
     */
    @Override
    public void onUserInfoUpdated() {
        String ipimg = null;
        if (ConfigManager.getInstance().getUserInfo() != null && ConfigManager.getInstance().getUserInfo().getIpImage() != null) {
            ipimg = ConfigManager.getInstance().getUserInfo().getIpImage();
        }

        if (ipimg == null && !TextUtils.isEmpty(xycSceneConfig.getIpImageUrl())) {
            ipimg = xycSceneConfig.getIpImageUrl();
        }

        if (!TextUtils.isEmpty(ipimg)) {
            ImageLoaderManager.loadInto(getContext(), ipimg, false, ipImage);
        }


        if (ConfigManager.getInstance().getUserInfo() != null) {
            long currentExp = ConfigManager.getInstance().getUserInfo().currentLevelExp();
            long totalExp = ConfigManager.getInstance().getUserInfo().nextLevelExp();
            // Uses the same arithmetic as applyConfig: the remainder is nextLevelExp minus
            // currentLevelExp, and the percentage is clamped at 100.
            long todoNum = totalExp - currentExp;
            boolean hasNextLevel = ConfigManager.getInstance().getUserInfo().hasNextLevel();
            if (!hasNextLevel && xycSceneConfig.getMaxLevelText() != null) {
                progress.setText(xycSceneConfig.getMaxLevelText());
                progress.setProgress(100);
            } else {
                progress.setText(String.format("完成%d个任务升级", todoNum));
                int prog = (int) (((double) currentExp) * 100 / totalExp);
                if (prog > 100) {
                    prog = 100;
                }
                progress.setProgress(prog);
            }
            levelIcon.setText(String.format("%d级", ConfigManager.getInstance().getUserInfo().getLevel()));
        }
        refreshLottery();
    }
}
