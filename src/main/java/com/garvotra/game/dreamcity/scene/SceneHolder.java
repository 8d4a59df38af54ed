/*
 * Builds and runs a scrolling scene screen: inflate creates the view tree and wires its listeners,
 * and the first onActivityResume loads the scene config, queues startup dialogs and fills a paged
 * recycler list. Later resumes refresh user info, tasks and rewards. A background strip scrolls in
 * step with the list, and a right-hand panel of shortcut buttons appears once the list passes a
 * set height. A hint arrow points toward the nearest surprise ("egg") row whenever that row is off
 * screen. Dialogs go through one DialogManager queue that is filled and then shown with
 * displayDialogs. inflate must run before onActivityResume, because initData uses the views and
 * the handler that inflate creates.
 */
package com.garvotra.game.dreamcity.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.XycAdapter;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.ILottery;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.garvotra.game.dreamcity.core.data.model.XycItem;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.dlg.DialogManager;
import com.garvotra.game.dreamcity.dlg.ExchangeListDialog;
import com.garvotra.game.dreamcity.dlg.LotteryDialog;
import com.garvotra.game.dreamcity.dlg.TaskListDialog;
import com.garvotra.game.dreamcity.dlg.UnsafeUserDialog;
import com.zalriria.android.ui3.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns the scene views and paging state for one activity. It also receives focus changes from the
 * three right-panel buttons and user-info updates from ConfigManager.
 */
public class SceneHolder implements View.OnFocusChangeListener, ConfigManager.UserInfoUpdateListener  {

    ConstraintLayout rootView;
    LinearLayout scroller;
    XycRecyclerView sceneRecycler;
    private ImageButton rightBackToTopButton;
    private TextView rightExchangeButton;
    private TextView rightTaskListButton;
    private ImageView eggHint;
    ImageView bg1;
    ImageView bg2;
    /**
     * Running total of the dy values passed to onScrolled. It is compared with mainScreenHeight
     * and with the scroller height, and it is reset to 0 when the list comes to rest at the top.
     */
    private int scrollY = 0;
    /**
     * Login state seen at the last check. refreshUserInfoAndTasks compares the current state with
     * it to decide whether to also refresh BrandBoost entries.
     */
    private boolean loginStatus = false;

    private RecyclerView.LayoutManager lm;
    private XycAdapter adapter;
    /**
     * Focus-restoring step set by the back-to-top click. It runs 200 ms after the click and again
     * when scrolling goes idle, and it is cleared after the idle check.
     */
    private Runnable pendingScrollAction = null;
    /**
     * Last page accepted from TaskManager. A page result is applied only when its number equals
     * pageNo + 1. For example, with pageNo 2 a result for page 3 is taken, and a second result for
     * page 3 is then ignored.
     */
    private int pageNo = 0;
    private int pageSize = 5;
    private boolean hasNext = false;

    /**
     * Main-looper handler created in inflate. It schedules the lottery refresh and the deferred
     * egg-hint update.
     */
    private Handler mHandler;

    /**
     * Refreshes only the Lottery entries and, on success, runs handleLottery again, which can
     * reschedule this task if the lottery still has not started. It then shows any queued dialogs.
     * On failure nothing is queued or rescheduled.
     */
    private Runnable refreshLotteryTask = new Runnable() {
        @Override
        public void run() {
            ConfigManager.getInstance().refreshEntries(new ConfigManager.ConfigCallback() {
                @Override
                public void onConfigResult(boolean success, XycSceneConfig config) {
                    if (success) {
                        handleLottery();
                        dialogManager.displayDialogs();
                    }
                }
            }, new EntryType[]{EntryType.Lottery});
        }
    };

    private Activity activity;

    private LinearLayout rightPanel;
    /**
     * Stays 0 until the first onScrolled call, which sets it to 600 design pixels converted for
     * the screen by Utils.resolve720PxSize.
     */
    private int mainScreenHeight = 0;
    private DialogManager dialogManager;
    /**
     * False until the first onActivityResume, which uses it to choose a full initData over a
     * refresh.
     */
    private boolean init = false;

    /**
     * Makes sure the lottery dialog is queued at most once for this holder, whether handleLottery
     * or configCallback reaches it first.
     */
    private boolean firstPop = false;

    /**
     * Creates the handler and the views and attaches every view listener. It loads no data and
     * returns the root view.
     */
    public View inflate(Activity activity, ViewGroup container, boolean attachToRoot) {
        mHandler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        // Resets any surprise-hint state left from an earlier scene, so no old arrow is shown
        // before new positions arrive.
        TaskManager.getInstance().setSupriseHintOn(false);
        TaskManager.getInstance().setSurprisePositions(null);
        rootView = (ConstraintLayout) LayoutInflater.from(this.activity).inflate(R.layout.dreamcity_ui_scene, container, attachToRoot);
        // The root stays hidden until the config callback in initData succeeds.
        rootView.setVisibility(View.INVISIBLE);
        sceneRecycler = rootView.findViewById(R.id.scene_recycler);
        scroller = rootView.findViewById(R.id.bgscroller);

        rightPanel = (LinearLayout) rootView.findViewById(R.id.rightpannel);
        rightBackToTopButton = (ImageButton) rightPanel.findViewById(R.id.btn_backtotop);
        rightExchangeButton = (TextView) rightPanel.findViewById(R.id.btn_exchange);
        rightTaskListButton = (TextView) rightPanel.findViewById(R.id.btn_tasks);
        // Pointing the top button's up-focus and the bottom button's down-focus at themselves
        // keeps D-pad focus from leaving the panel at either end.
        rightTaskListButton.setNextFocusUpId(rightTaskListButton.getId());
        rightBackToTopButton.setNextFocusDownId(rightBackToTopButton.getId());
        eggHint = (ImageView) rootView.findViewById(R.id.surpriseHint);
        rightTaskListButton.setOnFocusChangeListener(this);
        rightExchangeButton.setOnFocusChangeListener(this);
        rightBackToTopButton.setOnFocusChangeListener(this);

        // The panel stays hidden until onScrolled sees scrollY pass mainScreenHeight.
        rightPanel.setVisibility(View.INVISIBLE);
        bg1 = (ImageView) rootView.findViewById(R.id.bg1);
        bg2 = (ImageView) rootView.findViewById(R.id.bg2);

        rightBackToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the smooth scroll, focus is handed back to row 0, which is cast to
                // MainScreen. The step retries until that row is laid out and then clears itself.
                sceneRecycler.smoothScrollToPosition(0);
                pendingScrollAction = new Runnable() {

                    @Override
                    public void run() {
                        MainScreen group = (MainScreen) sceneRecycler.getLayoutManager().findViewByPosition(0);
                        if (group != null) {
                            pendingScrollAction = null;
                            group.restoreFocus();
                        }
                    }
                };
                if (XycConfig.getAnalyticDelegate() != null) {
                    Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                    XycConfig.getAnalyticDelegate().utControlHit("Button_Top", params);
                }
                rootView.postDelayed(pendingScrollAction, 200);
            }
        });

        rightTaskListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ITaskItem> dataList = TaskManager.getInstance().getUserTaskList();
                TaskListDialog dialog = new TaskListDialog(SceneHolder.this.activity);
                dialog.setTaskItemList(dataList);
                dialog.show();
                if (XycConfig.getAnalyticDelegate() != null) {
                    Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                    XycConfig.getAnalyticDelegate().utControlHit("Button_Fast_TaskList", params);
                }
            }
        });

        rightExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<IExchangeItem> list = RewardManager.getInstance().getExchangeItemList();
                ExchangeListDialog dialog = new ExchangeListDialog(SceneHolder.this.activity);
                dialog.setExchangeItems(list);
                dialog.show();
                if (XycConfig.getAnalyticDelegate() != null) {
                    Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                    XycConfig.getAnalyticDelegate().utControlHit("Button_Fast_Exchange", params);
                }
            }
        });
        sceneRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when scrolling stops. It settles the background, the panel and the egg
                // hint.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingScrollAction != null) {
                        pendingScrollAction.run();
                    }
                    // A smooth scroll's first 1 px step never reaches onScrolled, so at the top both go back to 0.
                    if (!recyclerView.canScrollVertically(-1)) {
                        scrollY = 0;
                        scroller.scrollTo(0, 0);
                    }
                    // The panel is hidden only here, once the background has returned to the top.
                    // onScrolled only ever shows it.
                    if (scroller.getScrollY() == 0) {
                        rightPanel.setVisibility(View.INVISIBLE);
                    }
                    pendingScrollAction = null;
                    // Posted rather than run inline, so the hint is worked out after this scroll
                    // callback has returned.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TaskManager.getInstance().isSupriseHintOn()) {
                                showEggHint(sceneRecycler.getFocusedChild());
                            }
                        }
                    });

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The size is resolved on first use because it needs the activity's display
                // metrics.
                if (mainScreenHeight == 0) {
                    mainScreenHeight = Utils.resolve720PxSize(SceneHolder.this.activity, 600);
                }
                // Example: if the resolved height is 600, a scrollY of 550 plus a dy of 60 gives
                // 610, which is at least 600, so the panel is shown.
                if (mainScreenHeight > 0 && scrollY + dy >= mainScreenHeight) {
                    rightPanel.setVisibility(View.VISIBLE);
                }
                // The background follows the list but is clamped between 0 and its own height,
                // while scrollY always adds the full dy. Example: with a height of 400, a scrollY
                // of 380 and a dy of 50, the strip goes to 400 and scrollY becomes 430.
                if (scrollY + dy >= scroller.getHeight()) {
                    scroller.scrollTo(dx, scroller.getHeight());
                    scrollY += dy;
                } else if (scrollY + dy <= 0) {
                    scroller.scrollTo(dx, 0);
                    scrollY += dy;
                } else {
                    scroller.scrollBy(dx, dy);
                    scrollY += dy;
                }
            }
        });
        // When the hint is turned off the arrow is hidden. When it is turned on and positions are
        // known, the arrow is recomputed from the visible rows, since null is passed instead of a
        // focused child.
        TaskManager.getInstance().registerHintStatusListener(new TaskManager.SurpriseHintStatusListener() {
            @Override
            public void onSurpriseHintStatusChanged(boolean isOn) {
                if (!isOn) {
                    eggHint.setVisibility(View.INVISIBLE);
                } else if (TaskManager.getInstance().getSurprisePositions() != null) {
                    showEggHint(null);

                }
            }
        });

        dialogManager = new DialogManager(SceneHolder.this.activity);

        return rootView;
    }

    /**
     * Points the egg arrow at the egg row nearest the current row. The current row is the focused
     * row, or else the fully visible row nearest the middle. If that row is already laid out the
     * arrow is hidden; otherwise it shows the up or down image.
     */
    private void showEggHint(View focusedChild) {
        int[] positions = TaskManager.getInstance().getSurprisePositions();
        int currentRow = 0;
        if (focusedChild == null) {
            View nearestVisibleChild = null;
            // A min of -1 means no fully visible child has been measured yet.
            int min = -1;
            for (int i = 0; i < sceneRecycler.getChildCount(); i++) {
                View child = sceneRecycler.getChildAt(i);
                Rect rect = new Rect();
                child.getLocalVisibleRect(rect);
                // only fully visible children are considered
                if (rect.height() == child.getHeight()) {
                    // Distance from the child's vertical center to the recycler's center. Children
                    // come in layout order, so the distances fall and then rise. The loop stops at
                    // the first child that is no closer, as long as a nearest child is already
                    // held. Example: distances 300, 100 and 200 pick the second child and stop at
                    // the third.
                    int dist = Math.abs(child.getTop() + child.getHeight() / 2 - sceneRecycler.getHeight() / 2);
                    if (dist >= min && min != -1) {
                        if (nearestVisibleChild != null) {
                            break;
                        }
                    } else {
                        nearestVisibleChild = child;
                        min = dist;
                    }
                }
            }

            if (nearestVisibleChild != null) {
                currentRow = sceneRecycler.getChildAdapterPosition(nearestVisibleChild);
            }
        } else {
            currentRow = sceneRecycler.getChildAdapterPosition(focusedChild);
        }
        // The view has no adapter position, so no row can be compared.
        if (currentRow == RecyclerView.NO_POSITION) {
            return;
        }
        int eggRow = -1;
        if (positions != null && positions.length > 0) {
            int dist = -1;
            for (int pos : positions) {
                // Each position is taken minus one before XycAdapter maps it to an adapter row. A
                // result of -1 means no loaded row matches it, and that position is skipped.
                int row = adapter.getPositionRow(pos - 1);
                if (row == -1) {
                    continue;
                }
                int delta = Math.abs(row - currentRow);
                // The strict comparison keeps the first of any ties. Example: with current row 2
                // and egg rows 1 and 3, both deltas are 1 and row 1 is chosen, so the up image is
                // shown.
                if (delta < dist || dist == -1) {
                    eggRow = row;
                    dist = delta;
                }
            }
        } else {
            eggHint.setVisibility(View.INVISIBLE);
            return;
        }

        if (eggRow != -1) {
            // A non-null holder means the egg row is already laid out on screen, so no arrow is
            // needed.
            RecyclerView.ViewHolder holder = sceneRecycler.findViewHolderForAdapterPosition(eggRow);
            if (holder == null) {
                eggHint.setVisibility(View.VISIBLE);
                if (eggRow < currentRow) {
                    ImageLoaderManager.loadInto(rootView.getContext(), ConfigManager.getInstance().getXycSceneConfig().getEggUpTipImg(), true, eggHint);
                } else {
                    ImageLoaderManager.loadInto(rootView.getContext(), ConfigManager.getInstance().getXycSceneConfig().getEggDownTipImg(), true, eggHint);
                }
            } else {
                eggHint.setVisibility(View.INVISIBLE);
            }
        } else {
            // Eggs exist but none maps to a loaded row, so the down image is shown.
            if (positions != null && positions.length > 0) {
                ImageLoaderManager.loadInto(rootView.getContext(), ConfigManager.getInstance().getXycSceneConfig().getEggDownTipImg(), true, eggHint);
                eggHint.setVisibility(View.VISIBLE);
            } else {
                eggHint.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Values of zero or below are ignored, leaving the default of 5. The first page uses pageSize
     * as it stands when initData's config callback runs.
     */
    public void setPageSize(int pageSize) {

        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    /**
     * Records the login state, then loads the scene config. On success it shows the scene, sets
     * backgrounds and button images, and queues the bonus, lottery, level-up and unsafe-user
     * dialogs in that order. It then builds the layout manager and adapter and requests page 1.
     * Paging and the exchange-list prefetch are set up right away, without waiting for the config.
     */
    private void initData() {
        if (XycConfig.getUserInfoDelegate() != null) {
            loginStatus = XycConfig.getUserInfoDelegate().isUserLogin();
        }
        ConfigManager.getInstance().loadXycSceneConfig(new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigResult(boolean success, XycSceneConfig config) {
                if (success && config != null) {
                    rootView.setVisibility(View.VISIBLE);

                    // A background image takes priority over the default color. If the color
                    // string cannot be parsed, the exception is caught and the background is left
                    // as it was.
                    if (!TextUtils.isEmpty(config.getMainScreenBg())) {
                        Utils.displayImage(bg1, false, config.getMainScreenBg());
                    } else if (!TextUtils.isEmpty(config.getDefaultScreenBgColor())) {
                        try {
                            bg1.setBackgroundColor(Color.parseColor(config.getDefaultScreenBgColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    if (!TextUtils.isEmpty(config.getFloorScreenBg())) {
                        Utils.displayImage(bg2, false, config.getFloorScreenBg());
                    } else if (!TextUtils.isEmpty(config.getDefaultScreenBgColor())) {
                        try {
                            bg2.setBackgroundColor(Color.parseColor(config.getDefaultScreenBgColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    if (!TextUtils.isEmpty(config.getRightPanelTopButtonBg())) {
                        // Only the normal image is set here. onFocusChange later swaps between the
                        // normal and focus images.
                        Utils.displayImage(rightTaskListButton, config.getRightPanelTopButtonBg(), rightTaskListButton.hasFocus(), false);
                    }

                    if (!TextUtils.isEmpty(config.getRightPanelCenterButtonBg())) {
                        Utils.displayImage(rightExchangeButton, config.getRightPanelCenterButtonBg(), rightExchangeButton.hasFocus(), false);

                    }
                    if (!TextUtils.isEmpty(config.getRightPanelBottomButtonBg())) {
                        Utils.displayImage(rightBackToTopButton, config.getRightPanelBottomButtonBg(), rightBackToTopButton.hasFocus(), false);
                    }

                    // The queue is cleared first, so it holds only the dialogs decided by this
                    // load.
                    dialogManager.clearActionQueue();

                    IBonus bonus = TaskManager.getInstance().popCurrentBonus();
                    // Here a bonus is queued only when isPopUp is true, while configCallback
                    // queues any bonus.
                    if (bonus != null && bonus.isPopUp()) {
                        dialogManager.enqueAction(new DialogManager.Action(DialogManager.DialogType.BONUS, bonus));
                    }

                    handleLottery();

                    UserInfo userInfo = ConfigManager.getInstance().getUserInfo();
                    if (null != userInfo && userInfo.isNewLevel()) {
                        dialogManager.enqueAction(new DialogManager.Action<UserInfo>(DialogManager.DialogType.LEVELUP, userInfo));
                    }

                    if (null != userInfo && userInfo.isUnsafe()) {
                        dialogManager.enqueAction(new DialogManager.Action<UserInfo>(DialogManager.DialogType.UNSAFE_USER, userInfo));
                    }
                    // Dismissing the unsafe-user dialog finishes the activity, and dismissing the
                    // lottery dialog triggers a refresh. The listener returns true only for the
                    // unsafe-user dialog.
                    dialogManager.setDismissListener(new DialogManager.DismissListener() {
                        @Override
                        public boolean onDialogDismiss(Dialog dialog) {
                            boolean isUnsafeDialog = false;
                            if (dialog instanceof UnsafeUserDialog) {
                                isUnsafeDialog = true;
                                SceneHolder.this.activity.finish();
                            } else if (dialog instanceof LotteryDialog) {
                                refreshUserInfoAndTasks();
                            }
                            return isUnsafeDialog;
                        }
                    });
                    dialogManager.displayDialogs();

                    List<XycItem> itemList = new ArrayList<>();
                    lm = new LinearLayoutManager(SceneHolder.this.activity) {
                        @Override
                        protected int getExtraLayoutSpace(RecyclerView.State state) {
                            // No extra layout space is requested while a scroll targets position
                            // 0, such as the back-to-top scroll.
                            if (state.hasTargetScrollPosition() && state.getTargetScrollPosition() == 0) {
                                return 0;
                            }
                            return super.getExtraLayoutSpace(state);
                        }

                        @Override
                        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                            return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
                        }

                        @Override
                        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
                        }

                        @Override
                        public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                            // Only one side keeps focus state at a time. When row 0 takes focus
                            // the adapter's focus is cleared, and when any other row takes focus
                            // the MainScreen in row 0 releases its own.
                            int position = parent.getChildAdapterPosition(child);
                            if (position == 0) {
                                adapter.clearFocus();
                            } else {
                                RecyclerView.ViewHolder vh = sceneRecycler.findViewHolderForAdapterPosition(0);
                                if (vh != null && vh.itemView instanceof MainScreen) {
                                    ((MainScreen) (vh.itemView)).releaseFocus();
                                }
                            }
                            return super.onRequestChildFocus(parent, state, child, focused);
                        }
                    };
                    // The listener is registered only after the config loads successfully, and
                    // onActivityDestroy removes it.
                    ConfigManager.getInstance().registerUserInfoUpdateListener(SceneHolder.this);
                    sceneRecycler.setLayoutManager(lm);
                    adapter = new XycAdapter(itemList);
                    sceneRecycler.setLoadMoreBeforehandCount(3);
                    sceneRecycler.setAdapter(adapter);
                    // Page numbers start at 1. Because pageNo starts at 0, the check 0 + 1 == 1
                    // accepts this first result.
                    TaskManager.getInstance().getXycItems(1, pageSize, new TaskManager.XycItemsCallback() {
                        @Override
                        public void onXycItemsResult(boolean success, List xycItems, int pageNo, boolean hasNext) {
                            if (success) {
                                if (SceneHolder.this.pageNo + 1 == pageNo) {
                                    SceneHolder.this.pageNo = pageNo;
                                    SceneHolder.this.hasNext = hasNext;
                                    if (adapter == null) {
                                        adapter = new XycAdapter(xycItems);
                                        sceneRecycler.setAdapter(adapter);
                                    } else {
                                        adapter.addItems(xycItems);
                                    }
                                    // Load-more stays enabled only while the response reports
                                    // another page.
                                    sceneRecycler.setEnableLoadMore(SceneHolder.this.hasNext);
                                }
                            } else {
                                // After a failure hasNext is false, so the next onLoadMore
                                // disables loading and returns.
                                SceneHolder.this.hasNext = false;
                            }

                        }
                    });


                } else {
                    // The failure dialog is shown only while the activity is alive. Tapping its
                    // button or cancelling it both finish the activity.
                    if (SceneHolder.this.activity != null && !SceneHolder.this.activity.isFinishing()) {
                        CustomDialog dialog = new CustomDialog.Builder(SceneHolder.this.activity)
                                .setMessage("数据加载失败")
                                .setType(CustomDialog.Type.one_btn)
                                .setPositiveButton("稍后再试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SceneHolder.this.activity.finish();
                                    }
                                }).create();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                SceneHolder.this.activity.finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        sceneRecycler.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        sceneRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // Requests the page after the last accepted one. Its result is applied only if it is still
        // the next page, so an overlapping request cannot add the same page twice.
        sceneRecycler.setOnLoadMoreListener(new XycRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!hasNext) {
                    sceneRecycler.setEnableLoadMore(false);
                    return;
                }
                TaskManager.getInstance().getXycItems(pageNo + 1, pageSize, new TaskManager.XycItemsCallback() {
                    @Override
                    public void onXycItemsResult(boolean success, List xycItems, int pageNo, boolean hasNext) {
                        if (success) {
                            if (SceneHolder.this.pageNo + 1 == pageNo) {
                                SceneHolder.this.pageNo = pageNo;
                                SceneHolder.this.hasNext = hasNext;
                                adapter.addItems(xycItems);
                                sceneRecycler.setEnableLoadMore(SceneHolder.this.hasNext);
                            }
                        } else {
                            SceneHolder.this.hasNext = false;
                        }
                    }
                });
            }
        });

        // Prefetches the exchange list, which the exchange button later reads through
        // getExchangeItemList. No callback is passed.
        RewardManager.getInstance().getExchangeList(null);
    }

    /**
     * 展示抽奖
     */
    private void handleLottery() {
        // A running lottery (started, not complete, not over) gets its dialog queued once. One
        // that has not started yet gets a refresh scheduled for when its countdown ends. It does
        // not call displayDialogs, so callers must.
        ILottery lottery = TaskManager.getInstance().getCurrentLottery();
        if (lottery != null && lottery.isStarted() && !lottery.isComplete() && !lottery.isOver()) {
            if (!firstPop) {
                firstPop = true;
                dialogManager.enqueAction(new DialogManager.Action<ILottery>(DialogManager.DialogType.LOTTERY, lottery));
            }
        } else if (lottery != null && !lottery.isStarted() && !lottery.isComplete() && !lottery.isOver()) {
            if (lottery.getCountDownSeconds() >= 0) {
                try {
                    long seconds = lottery.getCountDownSeconds();
                    // A countdown of 0 becomes 3 seconds. For example, 45 seconds schedules the
                    // refresh after 45000 ms, and a negative countdown schedules nothing.
                    if (seconds == 0) {
                        seconds = 3;
                    }
                    // Removing the earlier callback first leaves at most one lottery refresh
                    // pending.
                    mHandler.removeCallbacks(refreshLotteryTask);
                    mHandler.postDelayed(refreshLotteryTask, 1000L * seconds);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The first resume runs the full load. Each later resume refreshes user info, tasks and the
     * exchange list.
     */
    public void onActivityResume(Activity activity) {
        if (!init) {
            init = true;
            initData();
        } else {
            refreshUserInfoAndTasks();
        }
    }

    public void onActivityPause(Activity activity) {

    }

    /**
     * Drops the listeners and delegates set during this scene, disposes ConfigManager and cancels
     * any pending lottery refresh. It relies on mHandler having been created in inflate.
     */
    public void onActivityDestroy(Activity activity) {
        XycConfig.registerUserActionDelegate(null);
        TaskManager.getInstance().registerHintStatusListener(null);
        ConfigManager.getInstance().unRegisterUserInfoUpdateListener(this);
        ConfigManager.getInstance().dispose();
        mHandler.removeCallbacks(refreshLotteryTask);
        this.activity = null;
    }

    /**
     * Shared by each refreshUserInfoAndTasks call. It rebuilds the dialog queue with the bonus,
     * the lottery (once) and the unsafe-user dialog, shows them, and then asks each XycItemsLayout
     * child to update its egg status.
     */
    private ConfigManager.ConfigCallback configCallback = new ConfigManager.ConfigCallback() {
        @Override
        public void onConfigResult(boolean success, XycSceneConfig config) {
            dialogManager.clearActionQueue();
            IBonus bonus = TaskManager.getInstance().popCurrentBonus();
            if (bonus != null) {
                dialogManager.enqueAction(new DialogManager.Action(DialogManager.DialogType.BONUS, bonus));
            }
            ILottery currentLottery = TaskManager.getInstance().getCurrentLottery();
            if (currentLottery != null
                    && currentLottery.isStarted()
                    && !currentLottery.isComplete()
                    && !currentLottery.isOver() && !firstPop) {
                dialogManager.enqueAction(new DialogManager.Action<ILottery>(DialogManager.DialogType.LOTTERY, currentLottery));
                firstPop = true;
            }
            UserInfo userInfo = ConfigManager.getInstance().getUserInfo();
            if (null != userInfo && userInfo.isUnsafe()) {
                dialogManager.enqueAction(new DialogManager.Action<UserInfo>(DialogManager.DialogType.UNSAFE_USER, userInfo));
            }
            dialogManager.displayDialogs();
            for (int i = 0; i < sceneRecycler.getChildCount(); i++) {
                View view = sceneRecycler.getChildAt(i);
                if (view instanceof XycItemsLayout) {
                    ((XycItemsLayout) view).updateEggStatus();
                }
            }

        }
    };

    /**
     * BrandBoost entries are refreshed as well only when the login state changed since the last
     * check. Example: logged out before and logged in now sets statusChanged, so four entry types
     * are refreshed instead of three.
     */
    private void refreshUserInfoAndTasks() {
        boolean statusChanged = false;
        if (XycConfig.getUserInfoDelegate() != null) {
            if (loginStatus != XycConfig.getUserInfoDelegate().isUserLogin()) {
                statusChanged = true;
                loginStatus = XycConfig.getUserInfoDelegate().isUserLogin();
            } else {
                loginStatus = XycConfig.getUserInfoDelegate().isUserLogin();
            }
        }

        if (statusChanged) {
            ConfigManager.getInstance().refreshEntries(configCallback,
                    new EntryType[]{EntryType.BrandBoost, EntryType.Lottery, EntryType.Missions, EntryType.Awards});
        } else {
            ConfigManager.getInstance().refreshEntries(configCallback,
                    new EntryType[]{EntryType.Lottery, EntryType.Missions, EntryType.Awards});
        }

        RewardManager.getInstance().getExchangeList(null);
    }

    /**
     * Swaps each right-panel button between its focus and normal images. It does nothing until the
     * scene config has loaded.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        XycSceneConfig xycSceneConfig = ConfigManager.getInstance().getXycSceneConfig();
        if (xycSceneConfig == null) {
            return;
        }
        if (v == rightTaskListButton) {
            Utils.displayImage(v, hasFocus, hasFocus ? xycSceneConfig.getRightPanelTopButtonFocusBg() : xycSceneConfig.getRightPanelTopButtonBg());
        } else if (v == rightExchangeButton) {
            Utils.displayImage(v, hasFocus, hasFocus ? xycSceneConfig.getRightPanelCenterButtonFocusBg() : xycSceneConfig.getRightPanelCenterButtonBg());
        } else if (v == rightBackToTopButton) {
            Utils.displayImage(v, hasFocus, hasFocus ? xycSceneConfig.getRightPanelBottomButtonFocusBg() : xycSceneConfig.getRightPanelBottomButtonBg());
        }
    }

    /**
     * Clears only the activity reference. The handler and listeners stay in place.
     */
    public void dispose() {
        activity = null;
    }

    /**
     * Queues a level-up dialog when the user has a new level, then shows whatever is queued in
     * either case.
     */
    @Override
    public void onUserInfoUpdated() {
        UserInfo userInfo = ConfigManager.getInstance().getUserInfo();
        if (null != userInfo && userInfo.isNewLevel()) {
            dialogManager.enqueAction(new DialogManager.Action<UserInfo>(DialogManager.DialogType.LEVELUP, userInfo));
        }
        dialogManager.displayDialogs();
    }
}
