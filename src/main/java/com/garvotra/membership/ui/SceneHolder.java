/*
 * Builds and drives a TV membership activity screen: it inflates the main layout, wires D-pad
 * focus rules, click handlers and a horizontal gift list, and redraws parts of the screen when the
 * shared ConfigManager reports new data. The expected call order is the constructor, then
 * init(activityId) to obtain and register with the manager, then initHelpers to hand it the image,
 * request, tracking, user and navigation helpers and create the ExchangeManager, then
 * onResume/onPause around visibility and dispose at the end. Data flows from
 * ConfigManager.getActivityInfo() into the views through onDataUpdated, which picks the update
 * methods for the parts named. Almost every action checks configManager.isInitialized() before
 * logging tracking events or opening dialogs.
 */
package com.garvotra.membership.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.membership.Callback;
import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.data.model.StyleConfig;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.garvotra.membership.helper.ContextImageLoaderHelper;
import com.garvotra.membership.ui.dlg.RulesDialog;
import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.garvotra.membership.ui.exchange.ExchangeManager;
import com.garvotra.membership.ui.util.DrawableUtil;
import com.garvotra.membership.ui.view.BulletScreenView;
import com.garvotra.membership.ui.view.RootConstrainView;
import com.zalriria.android.ui3.widget.ErrorDialog;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venuewares.VMUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the views of one screen and acts as a ConfigManager update listener; all state lives in
 * these fields and is touched from view callbacks.
 */
public class SceneHolder implements ConfigManager.DataUpdateListener {
    private Context context;
    private RootConstrainView rootView;
    private ConfigManager configManager;
    private ExchangeManager exchangeManager;
    private RecyclerView giftsRecyclerView;
    private ExchangeGiftsAdapter exchangeGiftsAdapter;
    private View headerContainer;
    private View accountView;
    private ImageView accountIconView;
    private TextView accountTextView;
    private View rulesView;
    private ImageView rulesIconView;
    private TextView rulesTextView;
    private BulletScreenView danmuView;
    private ImageView imgBanner;
    private View taskBannerView;
    private TextView taskTitleView;
    private TextView taskDetailView;
    private TextView taskBtn;
    private TextView textMessageView;

    /**
     * Page name used for every enter, exit and click tracking event and passed to RulesDialog.
     */
    public static final String pagename = "page_tv_membership_index";
    /**
     * Page-level spm sent with the exit-page events from onPause and from the rules click.
     */
    private final String spm = "a2o0j.27203073";

    /**
     * Gift item that held focus when the user pressed up to the task banner; pressing down from
     * the banner returns here.
     */
    private View lastFocus;
    private View bannerContainer;
    private String activityId;
    private TextView loginTip;

    /**
     * Per-button spm values attached to the account and rules click events.
     */
    private final String spm_mybonus = "a2o0j.27203073.function.mybonus";
    private final String spm_rules = "a2o0j.27203073.function.rule";
    private View.OnClickListener onMyRewardClickListener;
    /**
     * True until the first onResume, which does a full refresh with error handling; later resumes
     * refresh only points and barrages.
     */
    private boolean firstResume = true;

    /**
     * Shows an ErrorDialog when a refresh reports failure, and only when the context is an
     * Activity; successful results do nothing here.
     */
    private Callback callback = new Callback() {
        @Override
        public void onCallback(boolean success, Object data, String errorMsg) {
            if (!success && context instanceof Activity) {
                final Activity activity = (Activity) context;
                final ErrorDialog errorDialog = new ErrorDialog(activity);
                // An "EMPTY_DATA" error, any case, is treated as an ended activity: the dialog
                // says the event is over, uses the abort icon and a back button that closes the
                // Activity; any other error gets the refresh icon and a retry button.
                final boolean downLine = "EMPTY_DATA".equalsIgnoreCase(errorMsg);
                if (downLine) {
                    errorDialog.setErrorMessage("来晚啦，活动已结束");
                } else {
                    errorDialog.setErrorMessage("前方拥堵，刷新一下试试");
                }
                ImageView imageView = errorDialog.getIcon();
                ErrorDialog.Type type = downLine ? ErrorDialog.Type.abort : ErrorDialog.Type.refresh;
                String url = errorDialog.getIconUrlForType(type);
                // The icon is only shown when an image helper exists, so a failure before
                // initHelpers still shows the text-only dialog.
                if (configManager.imageLoadV2Helper != null && imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    configManager.imageLoadV2Helper.disPlayImage(url, imageView);
                }
                errorDialog.setButtonText(downLine ? "返回" : "刷新");
                // OK either finishes the Activity or refreshes again with this same callback, so a
                // repeated failure opens a fresh dialog.
                errorDialog.setOnClickListener(new ErrorDialog.OnClickListener() {
                    @Override
                    public void onClickOK(DialogInterface dialog) {
                        if (null != activity) {
                            dialog.dismiss();
                            if (downLine) {
                                activity.finish();
                            } else {
                                configManager.refreshData(callback);
                            }
                        }
                    }
                });
                // Cancelling with back finishes the Activity in both cases, so the user cannot
                // stay on a screen whose data failed to load.
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null != activity) {
                            activity.finish();
                        }
                    }
                });
                errorDialog.setCancelable(true);
                errorDialog.show(true);
            }
        }
    };

    /**
     * Caches dimension pixels for the item decoration and the rounded background drawables, then
     * inflates the layout with no parent; the caller attaches it through getRootView.
     */
    public SceneHolder(Context context) {
        this.context = context;
        dp16 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp60 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        dp31 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_31);
        dp26 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        rootView = (RootConstrainView) LayoutInflater.from(context).inflate(R.layout.membership_ui_mainscreen, null);
        initViews();
    }

    private void initViews() {
        giftsRecyclerView = (RecyclerView) rootView.findViewById(R.id.gifts_rv);
        // Horizontal layout manager that overrides the child-focus scroll so the focused gift is
        // centred instead of merely scrolled into view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                if (null == focused) {
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
                // keep the focused item centered horizontally
                int center = (focused.getLeft() + focused.getRight()) / 2;
                int parentCenter = parent.getWidth() / 2;
                int scrollBy = center - parentCenter;
                parent.smoothScrollBy(scrollBy, 0);
                return true;
            }
        };
        giftsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // First item gets a 60 dp left gap, last item 16 dp left and 60 dp right, others
                // 16 dp left, and all get 16 dp top; with a single item the first branch wins, so
                // there is no 60 dp right gap.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.set(dp60, dp16, 0, 0);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(dp16, dp16, dp60, 0);
                } else {
                    outRect.set(dp16, dp16, 0, 0);
                }
            }
        });

        // Overrides D-pad focus search for the gift items, the task banner and the two header
        // buttons; anything else falls through to the default target, and returning null or the
        // focused view keeps focus in place.
        rootView.setFocusSearchIntercept(new RootConstrainView.FocusSearchIntercept() {
            @Override
            public View onSearch(View focused, int direction,
                                 View defaultFocus) {
                // From a gift: right only moves within the list and shakes at its end, left goes
                // wherever the default points or shakes, up records the item and jumps to the
                // banner, down shakes and stays.
                if (focused.getParent() == giftsRecyclerView) {
                    if (direction == View.FOCUS_RIGHT) {
                        if (null == defaultFocus || defaultFocus.getParent() == giftsRecyclerView) {
                            return defaultFocus;
                        }
                        VMUtil.shakeAnimator(focused, direction);
                        return focused;
                    }
                    if (direction == View.FOCUS_LEFT) {
                        if (null == defaultFocus) {
                            VMUtil.shakeAnimator(focused, direction);
                            return focused;
                        } else {
                            return defaultFocus;
                        }
                    }
                    if (direction == View.FOCUS_UP) {
                        lastFocus = focused;
                        return taskBannerView;
                    }
                    if (direction == View.FOCUS_DOWN) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                } else if (focused == taskBannerView) {
                    if (direction == View.FOCUS_DOWN) {
                        if (null != lastFocus) {
                            return lastFocus;
                        } else {
                            if (giftsRecyclerView.getChildCount() > 0) {
                                return giftsRecyclerView.getChildAt(0);
                            }
                        }
                        return null;
                    }
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        // The shake is applied to the container rather than the banner, since the
                        // container is the view scaled on focus.
                        VMUtil.shakeAnimator(bannerContainer, direction);
                        return null;
                    }
                } else if (focused == accountView) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                } else if (focused == rulesView) {
                    if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_UP) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }

                }
                return defaultFocus;
            }
        });
        giftsRecyclerView.setLayoutManager(layoutManager);
        exchangeGiftsAdapter = new ExchangeGiftsAdapter(context);
        giftsRecyclerView.setAdapter(exchangeGiftsAdapter);

        headerContainer = rootView.findViewById(R.id.headercontainer);
        accountView = rootView.findViewById(R.id.accountview);
        accountIconView = (ImageView) rootView.findViewById(R.id.icon_account);
        accountTextView = (TextView) rootView.findViewById(R.id.tv_account);

        rulesView = rootView.findViewById(R.id.rulesview);
        rulesIconView = (ImageView) rootView.findViewById(R.id.icon_rules);
        rulesTextView = (TextView) rootView.findViewById(R.id.tv_rules);
        danmuView = (BulletScreenView) rootView.findViewById(R.id.danmu);
        // 0xB2FFFFFF is ARGB, so barrage text is white at partial opacity.
        danmuView.setTextColor(0xB2FFFFFF);
        danmuView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.values_dp_20));

        imgBanner = (ImageView) rootView.findViewById(R.id.img_banner);
        taskBannerView = rootView.findViewById(R.id.banner);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);

        taskTitleView = (TextView) rootView.findViewById(R.id.tasktitle);
        taskDetailView = (TextView) rootView.findViewById(R.id.taskdetail);
        taskBtn = (TextView) rootView.findViewById(R.id.btn_dotask);
        loginTip = (TextView) rootView.findViewById(R.id.login_tip);
        textMessageView = (TextView) rootView.findViewById(R.id.tv_msg);

        // Clicking the task banner before initialization does nothing; otherwise it logs a click
        // with the manager's activity id and opens the task list with the current missions.
        taskBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configManager.isInitialized()) {
                    //UT
                    JSONObject params = new JSONObject();
                    try {
                        params.put("huodong_id", configManager.activityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    configManager.utHelper.utClick(pagename, "button_task",
                            params);
                    // The dialog gets the id stored by init, where the empty id was replaced by
                    // "0", while the log above uses configManager.activityId.
                    TaskListDialog dialog = new TaskListDialog(context, activityId);
                    dialog.setData(configManager.getMissionManager().getMissionList());
                    dialog.show();
                }
            }
        });
        // Scales the banner container to 1.08 while the banner is focused; the two lines after it
        // apply the same rule once at setup, in case the banner already holds focus.
        taskBannerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                bannerContainer.setScaleX(hasFocus ? 1.08f : 1);
                bannerContainer.setScaleY(hasFocus ? 1.08f : 1);
            }
        });
        bannerContainer.setScaleX(taskBannerView.isFocused() ? 1.08f : 1);
        bannerContainer.setScaleY(taskBannerView.isFocused() ? 1.08f : 1);

        // Shared by the account and rules buttons: gaining focus makes the header fully opaque,
        // losing it dims the header to 0.7 only when no view inside the header still holds focus.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    headerContainer.setAlpha(1);
                } else {
                    if (headerContainer.findFocus() == null) {
                        headerContainer.setAlpha(0.7F);
                    }
                }
            }
        };
        accountView.setOnFocusChangeListener(focusChangeListener);
        rulesView.setOnFocusChangeListener(focusChangeListener);

        // Gift click: logs a tracking event, then either checks the exchange directly or first
        // asks the user to log in.
        exchangeGiftsAdapter.setItemClickListener(new ExchangeGiftsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, Gift gift) {
                if (configManager.isInitialized()) {
                    try {
                        // A gift carrying its own report JSON is logged with that report's page,
                        // clickId and args. An empty clickId only skips that logging; the exchange
                        // and login below still run. Malformed report JSON is caught by the outer
                        // catch, and the exchange still proceeds.
                        if (gift.report != null) {

                            JSONObject jsonObject = new JSONObject(gift.report);
                            String clickId = jsonObject.optString("clickId");
                            if (!TextUtils.isEmpty(clickId)) {
                                JSONObject args = jsonObject.optJSONObject("args");
                                String page = jsonObject.optString("page");
                                //UT
                                configManager.utHelper.utClick(page, clickId,
                                        args);
                            }
                        } else {
                            //UT
                            JSONObject param = new JSONObject();
                            try {
                                // Without its own report JSON, the gift is logged under this page
                                // with the stored activity id, its stock id, its target type and
                                // its 1-based position, e.g. pos 2 sends "3".
                                param.put("huodong_id", activityId);
                                param.put("bonuskucun_id", gift.stockId);
                                param.put("bonus_type", gift.targetType);
                                param.put("n", (pos + 1) + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            configManager.utHelper.utClick(pagename, "button_exchange_bonus",
                                    param);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logged-in users go straight to checkExchange; otherwise a successful login
                    // sends a gift already marked CAN_EXCHANGE to requestPreExchange and any other
                    // gift to checkExchange.
                    if (configManager.userManagerHelper.isLogin()) {
                        exchangeManager.checkExchange(gift);
                    } else {
                        configManager.userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                if (TextUtils.equals(gift.exchangeStatusEnum, "CAN_EXCHANGE")) {
                                    exchangeManager.requestPreExchange(gift);
                                } else {
                                    exchangeManager.checkExchange(gift);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String msg) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * An empty or null id becomes "0" before the manager lookup; if getInstance returns null
     * nothing is obtained or registered, and the holder is registered wrapped in a WeakReference.
     */
    public void init(String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            activityId = "0";
        }
        this.activityId = activityId;
        configManager = ConfigManager.getInstance(activityId);
        if (configManager != null) {
            configManager.obtain();
            //注册监听
            configManager.registerUpdateListener(new WeakReference<ConfigManager.DataUpdateListener>(this));
        }
    }

    /**
     * Requires init first, since it dereferences configManager; the helpers are only applied when
     * the manager is not yet initialized, but a new ExchangeManager is built on every call.
     */
    public void initHelpers(ContextImageLoaderHelper imageLoadV2Helper,
                            MtopRequestHelper mtopRequestHelper,
                            UTHelper utHelper,
                            UserManagerV2Helper userManagerV2Helper,
                            AddressJumpDelegate addressJumpDelegate,
                            UriHandleHelper uriHandler
    ) {
        if (!configManager.isInitialized()) {
            configManager.initWith(
                    imageLoadV2Helper,
                    mtopRequestHelper,
                    utHelper,
                    userManagerV2Helper,
                    addressJumpDelegate,
                    uriHandler);
        }
        exchangeManager = new ExchangeManager(context, configManager);
    }


    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * No names, or an empty array, redraws points, gifts, style and barrages but not missions;
     * otherwise each name runs its own update in the order given, unknown names are ignored and
     * repeated names run again, e.g. ("myPower", "barrages") runs updatePoints then updateDanmu.
     */
    @Override
    public void onDataUpdated(String... type) {
        if (type == null || type.length == 0) {
            updatePoints();
            updateGifts();
            applyStyle();
            updateDanmu();
            return;
        }
        for (String part : type) {
            if (part.equals("myPower")) {
                //更新活力值
                updatePoints();
            } else if (part.equals("exchanges")) {
                //更新福利信息
                updateGifts();
            } else if (part.equals("activity")) {
                //更新样式信息
                applyStyle();
            } else if (part.equals("barrages")) {
                //更新弹幕
                updateDanmu();
            } else if (part.equals("missions")) {
                updateMissions();
            }
        }
    }

    /**
     * Only the first resume refreshes everything through the error-dialog callback; later resumes
     * refresh "myPower" and "barrages" without it. firstResume is cleared even when the manager
     * was not initialized, so a first resume that happens too early never gets the full refresh.
     */
    public void onResume() {
        if (configManager.isInitialized()) {
            if (firstResume) {
                configManager.refreshData(callback);
            } else {
                configManager.refreshData("myPower", "barrages");
            }
            // Missions are refreshed and the login tip toggled on every initialized resume, so
            // logging in elsewhere hides the tip on return.
            configManager.refreshMissions();
            if (configManager.userManagerHelper.isLogin()) {
                loginTip.setVisibility(View.GONE);
            } else {
                loginTip.setVisibility(View.VISIBLE);
            }
            JSONObject params = new JSONObject();
            try {
                params.put("huodong_id", configManager.activityId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            configManager.utHelper.utEnterPage(pagename, params);
        }
        firstResume = false;
    }

    /**
     * Logs leaving the page with the page spm, matching the enter event sent from onResume.
     */
    public void onPause() {
        if (configManager.isInitialized()) {
            JSONObject params = new JSONObject();
            try {
                params.put("huodong_id", configManager.activityId);
                params.put("spm", spm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            configManager.utHelper.utExitPage(pagename, params);
        }
    }

    /**
     * Passes true to the manager's dispose; call once, when the screen goes away.
     */
    public void dispose() {
        configManager.dispose(true);
    }

    /**
     * Fills the task banner with the button text, a fixed title and the power count; the adapter
     * is also notified so gift items rebind after the points change.
     */
    private void updatePoints() {
        taskBtn.setText(configManager.getActivityInfo().activity.styleConfig.missionBtnText);
        taskTitleView.setText("我的活力");
        taskDetailView.setText(configManager.getActivityInfo().powerCount + "");
        exchangeGiftsAdapter.notifyDataSetChanged();
    }


    /**
     * Hands the activity info's barrage strings to the bullet-screen view.
     */
    private void updateDanmu() {
        List<String>danmu = configManager.getActivityInfo().danmuMsg;
        danmuView.setDanmuList(danmu);
    }

    private void updateMissions() {

    }

    /**
     * Skips silently before initialization or while there is no activity info; otherwise replaces
     * the adapter's list, tagged with the stored activity id, and rebinds all items.
     */
    private void updateGifts() {
        if (configManager.isInitialized() && configManager.getActivityInfo() != null) {
            List<Gift> gifts = configManager.getActivityInfo().exchangeList;
            exchangeGiftsAdapter.setGiftList(activityId, gifts);
            exchangeGiftsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Pixel sizes read once in the constructor; the decoration, the rounded backgrounds and the
     * 2-dp radius argument use them.
     */
    int dp16;
    int dp60;
    int dp31;
    int dp26;

    /**
     * Applies the server style; each part is independent, so a bad colour string or a missing
     * value only skips that part. The rules and account click handlers are attached here, so those
     * buttons do nothing until style data has arrived, and each call replaces the handlers.
     */
    private void applyStyle() {
        if (configManager.isInitialized() && configManager.getActivityInfo() != null && configManager.getActivityInfo().activity != null) {
            StyleConfig config = configManager.getActivityInfo().activity.styleConfig;
            if (config == null) {
                return;
            }


            if (config.bgColor != null) {
                try {
                    // Color.parseColor throws on unknown or malformed strings; the catch leaves
                    // the previous background.
                    int color = Color.parseColor(config.bgColor);
                    rootView.setBackgroundColor(color);
                } catch (Throwable e) {

                }

            }
            if (config.bgImg != null) {
                // Loads the background image asynchronously; on success it replaces the colour set
                // above, and on failure the colour remains.
                configManager.imageLoadV2Helper.loadImage(context, config.bgImg, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        rootView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, Bitmap bitmap) {

                    }
                });
            }
            if ((config.bannerStartColor != null) && (config.bannerEndColor != null)) {
                try {
                    int startColor = Color.parseColor(config.bannerStartColor);
                    int endColor = Color.parseColor(config.bannerEndColor);
                    // dp16 / 8 is integer division, e.g. 32 px gives 4 px; a bad start or end
                    // colour leaves the banner's old background.
                    taskBannerView.setBackgroundDrawable(DrawableUtil.getStatefulRoundCornerDrawable(startColor, endColor, dp31, dp16 / 8));
                } catch (Exception e) {
                }
            }

            if ((config.missionBtnStartColor != null) && (config.missionBtnEndColor != null)) {
                try {
                    int startColor = Color.parseColor(config.missionBtnStartColor);
                    int endColor = Color.parseColor(config.missionBtnEndColor);
                    taskBtn.setBackgroundDrawable(DrawableUtil.getStatefulRoundCornerDrawable(startColor, endColor, dp26, 0));
                } catch (Exception e) {
                }
            }

            if (config.bannerImg != null) {
                configManager.imageLoadV2Helper.disPlayImage(config.bannerImg, imgBanner);
            }

            // setTextColor swallows any parse error, including a null colour, so missing colours
            // keep the layout's text colours.
            textMessageView.setText(config.notice);
            setTextColor(textMessageView, config.noticeColor);
            setTextColor(taskDetailView, config.pointsColor);
            setTextColor(taskTitleView, config.bannerPointsTitleColor);
            setTextColor(taskBtn, config.missionBtnTextColor);
            // The click event is logged only when initialized, but the exit-page event and the
            // rules dialog follow on every click, with the dialog showing the activity's business
            // statement.
            rulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (configManager.isInitialized()) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("huodong_id", configManager.activityId);
                            params.put("spm", spm_rules);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        configManager.utHelper.utClick(pagename, "button_rule",
                                params);
                    }
                    JSONObject params = new JSONObject();
                    try {
                        params.put("huodong_id", configManager.activityId);
                        params.put("spm", spm);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    configManager.utHelper.utExitPage(pagename, params);
                    RulesDialog dialog = new RulesDialog(context);
                    dialog.setContent(activityId, pagename, configManager.getActivityInfo().activity.businessStatement);
                    dialog.setUTHelper(configManager.utHelper);
                    dialog.show(true);
                }
            });
            // Does nothing before initialization; otherwise logs the click and runs the listener
            // set through setOnMyRewardClickListener, directly when logged in or after a
            // successful login, and never when none is set.
            accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (configManager == null || !configManager.isInitialized()) {
                        return;
                    }
                    JSONObject params = new JSONObject();
                    try {
                        params.put("huodong_id", configManager.activityId);
                        params.put("spm", spm_mybonus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    configManager.utHelper.utClick(pagename, "button_mybonus", params);
                    if (configManager.userManagerHelper.isLogin()) {
                        if (onMyRewardClickListener != null) {
                            onMyRewardClickListener.onClick(v);
                        }
                    } else {
                        configManager.userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                if (onMyRewardClickListener != null) {
                                    onMyRewardClickListener.onClick(v);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Parses the colour and applies it; a null or unparseable string leaves the view's current
     * colour unchanged.
     */
    private void setTextColor(TextView tv, String textColor) {
        try {
            int color = Color.parseColor(textColor);
            tv.setTextColor(color);
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the action for the account button; it takes effect on the next click, whether set
     * before or after the style is applied.
     */
    public void setOnMyRewardClickListener(View.OnClickListener onMyRewardClickListener) {
        this.onMyRewardClickListener = onMyRewardClickListener;
    }
}
