/*
 * Drives a rewards page inside a host Activity. callOnCreate checks login, then initView sets the
 * layout, loads images and account info, wires D-pad keys on the list, and requests the reward
 * list, which is shown either as rows or as an empty hint. The image, request, UT and user helpers
 * are injected through setters and must be set before callOnCreate. Without a user helper the page
 * is never built, and without a request or UT helper the list is never requested. Clicking the
 * account view or pressing Enter on the list opens a logout confirmation whose confirm button logs
 * out and finishes the host.
 */
package com.garvotra.membership.ui.myreward;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvotra.membership.data.model.MyRewardItem;
import com.garvotra.membership.helper.RequestHelper;
import com.garvotra.membership.ui.R;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRewardHelper {
    /**
     * Pixel distance scrolled per D-pad press. It stays 0 until initView reads it from a dimension
     * resource, and because it is static, every instance shares it.
     */
    private static int SCROLL_AMOUNT;
    /**
     * Fixed images for the heading icon and the page background, loaded only when an image loader
     * has been injected.
     */
    private static String myreward_icon_url = "https://img.membership.example/imgextra/i4/O1CN01Qs88lq1nIHEzieY2j_!!6000000005066-2-tps-348-60.png";
    private static String bg_img_url = "https://img.membership.example/imgextra/i3/O1CN01bTN6pW1nLwNHOYn8R_!!6000000005074-2-tps-1920-540.png";

    /**
     * Page name attached to every click and exposure event sent from this helper.
     */
    private static String PAGENAME = "page_tv_membership_mybonus";
    private Activity host;
    private RecyclerView rcy;
    private ConstraintLayout accountview;
    private TextView tv_empty_hint;
    private ProgressBar progress;
    private String activityId;
    private MyRewardListAdapter adapter;
    /**
     * Report object taken from the reward-list response. It stays null until a response arrives,
     * so onPause before that sends no exit event.
     */
    private JSONObject pageReport;

    //需要注入的插件
    private ImageLoadV2Helper imageLoadHelper;
    private RequestHelper requestHelper;
    private UTHelper utHelper;
    private UserManagerV2Helper userManagerHelper;

    /**
     * Only stores its arguments; no view work happens until callOnCreate.
     */
    public MyRewardHelper(Activity host, String activityId) {
        this.host = host;
        this.activityId = activityId;

    }

    /**
     * The helper setters must already have been called, because checkLogin and initView read the
     * helpers at this point.
     */
    public void callOnCreate() {
        checkLogin();
    }

    /**
     * 登录校验
     */
    private void checkLogin() {
        // With no user helper, nothing happens at all and the host keeps its previous content.
        if (userManagerHelper != null) {

            if (!userManagerHelper.isLogin()) {
                // A failed or cancelled login finishes the host, so the page is only ever built
                // for a logged-in user.
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        //刷新页面数据
                        initView();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (host != null)
                            host.finish();
                    }
                });
            } else {
                initView();
            }
        }
    }

    public void onPause() {
        // Needs pageReport from a successful list response; see the field above.
        if (utHelper != null && pageReport != null) {
            ComponentUtUtil.utExitPage(utHelper, pageReport);
        }
    }

    /**
     * 干掉所有插件
     */
    public void dispose() {
        // After this, a list response arriving late is dropped by the check in onSuccess. Other
        // paths read the helpers without checks.
        imageLoadHelper = null;
        requestHelper = null;
        utHelper = null;
        userManagerHelper = null;
    }

    /**
     * 初始化页面，并渲染数据
     */
    private void initView() {
        // Replaces the host's whole content view, so every view reference is looked up again each
        // time this runs.
        host.setContentView(R.layout.membership_ui_myreward);
        ImageView bg_img = host.findViewById(R.id.bg_img);
        ImageView myreward_icon = host.findViewById(R.id.myreward_icon);
        RoundImageView icon_account = host.findViewById(R.id.icon_account);
        accountview = host.findViewById(R.id.accountview);
        TextView tv_account = host.findViewById(R.id.tv_account);
        rcy = host.findViewById(R.id.list_rv);
        tv_empty_hint = host.findViewById(R.id.tv_empty_hint);
        if (imageLoadHelper != null) {
            imageLoadHelper.disPlayImage(bg_img_url, bg_img);
            imageLoadHelper.disPlayImage(myreward_icon_url, myreward_icon);
        }

        if (userManagerHelper != null) {
            tv_account.setText(userManagerHelper.getNickName());
            if (imageLoadHelper != null) {
                imageLoadHelper.disPlayImage(userManagerHelper.getProfilePhoto(), icon_account);
            }
        }
        accountview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginOutClick();
            }
        });
        accountview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Focusable so the list itself can hold focus and receive the key events handled below.
        rcy.setFocusable(true);
        rcy.setLayoutManager(new LinearLayoutManager(host));
        // Starts with null data, so the list shows no rows until setData is called from the
        // response.
        adapter = new MyRewardListAdapter(null, imageLoadHelper);
        rcy.setAdapter(adapter);


        // Up, Down, Center and Enter are consumed for both press and release, so the default focus
        // search never moves focus out of the list. Any other key falls through to the default
        // handling.
        rcy.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up, like down, acts only on the press, not on the release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //到顶部，自定义的焦点规划转到账号信息上
                        if (rvAtTop()) {
                            // Both checks run in turn, so a press at the top can move focus to the
                            // account view and also scroll the list up.
                            accountview.requestFocus();
                        }
                        //可以上滚动直接滚，不需要规划焦点
                        if (rvCanScrollUp()) {
                            rvScrollBy(-SCROLL_AMOUNT);
                        }
                    }
                    handled = true;
                } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        // On the last reachable offset, canScrollVertically is false and the press
                        // is consumed with no effect.
                        if (rvCanScrollDown()) {
                            rvScrollBy(SCROLL_AMOUNT);
                        }
                    }
                    handled = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //退出登录的动作执行
                        onLoginOutClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Set after the key listener is installed, but still within this call, so it is ready
        // before any key press is handled.
        SCROLL_AMOUNT = host.getResources().getDimensionPixelSize(R.dimen.values_dp_450);
        getMyRewardList();
    }

    /**
     * 退出登录的动作类
     */
    private void onLoginOutClick() {
        // Both helpers are required, so without a UT helper the logout dialog never appears. The
        // click event is sent first, whether or not the user is logged in.
        if (userManagerHelper != null && utHelper != null) {
            //ut埋点2
            try {
                JSONObject args = new JSONObject();
                args.put("huodong_id", activityId);
                utHelper.utClick(PAGENAME, "button_logout", args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //已登录时弹出退出确认
            if (userManagerHelper.isLogin()) {
                showLogoutConfirm();
            }

        }
    }

    /**
     * 退出登录逻辑
     */
    private void showLogoutConfirm() {
        if (host != null) {
            // Ensures doLogout is requested at most once even if confirm is pressed repeatedly
            // before the callback arrives. The confirm click event is still sent on every press.
            final AtomicBoolean loginout = new AtomicBoolean(false);
            CustomDialog dialog = new CustomDialog.Builder(host).setType(CustomDialog.Type.double_btn).
                    setMessage("是否退出当前账号?").setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    //ut埋点3
                    try {
                        JSONObject args = new JSONObject();
                        args.put("huodong_id", activityId);
                        // utHelper is read here without a null check. The catch of Throwable also
                        // covers it having been nulled by dispose while the dialog was open.
                        utHelper.utClick(PAGENAME, "tv_membership_mybonus_logout_resure_button_cancle", args);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int i) {
                    if (loginout.compareAndSet(false, true)) {
                        userManagerHelper.doLogout(new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                // The dialog closes on both outcomes, but the host is finished
                                // only on success and only if it is not already finishing.
                                dialogInterface.dismiss();
                                if (host != null && !host.isFinishing()) {
                                    host.finish();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                    //ut埋点3
                    try {
                        JSONObject args = new JSONObject();
                        args.put("huodong_id", activityId);
                        utHelper.utClick(PAGENAME, "tv_membership_mybonus_logout_resure_button_resure", args);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).create();
            dialog.show();

            //ut埋点4
            try {
                JSONObject args = new JSONObject();
                args.put("huodong_id", activityId);
                // Sent after show(), so the exposure is recorded for a dialog that is actually on
                // screen.
                utHelper.utExpose(PAGENAME, "tv_membership_mybonus_logout_resure", args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求接口，获取我的奖励列表数据
     */
    private void getMyRewardList() {
        // Both helpers are required. Without them, the list, the empty hint and the page report
        // all stay at their initial state.
        if (requestHelper != null && utHelper != null) {
            requestHelper.requestMyRewards(activityId, new RequestHelper.RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // An answer that arrives after dispose is dropped, as the page is gone.
                    if (utHelper == null) {
                        return;
                    }
                    try {
                        // A malformed response is caught below and only logged, which leaves the
                        // list and the hint in their initial state.
                        JSONObject resultObj = new JSONObject(result);
                        //页面埋点数据
                        pageReport = resultObj.optJSONObject(ComponentUtUtil.KEY_REPORT);
                        ComponentUtUtil.utEnterPage(utHelper, pageReport);
                        List<MyRewardItem> dataList = JSON.parseArray(resultObj.optString("awards"), MyRewardItem.class);
                        // A null or empty awards list takes the same branch as a failed request.
                        if (dataList == null || dataList.size() == 0) {
                            rcy.setVisibility(View.GONE);
                            // The account view is made focusable because the hidden list can no
                            // longer take focus.
                            accountview.setFocusable(true);
                            accountview.requestFocus();
                            tv_empty_hint.setVisibility(View.VISIBLE);
                        } else {
                            rcy.setVisibility(View.VISIBLE);
                            // Focus goes to the list so that its key listener receives the D-pad
                            // keys.
                            rcy.requestFocus();
                            tv_empty_hint.setVisibility(View.GONE);
                            adapter.setData(dataList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Unlike onSuccess, this path does not check for dispose, so it still updates the
                // views.
                public void onError(int statusCode, String errorCode, String errorMsg) {
                    // A failed request shows the empty state, as a missing list does.
                    rcy.setVisibility(View.GONE);
                    accountview.setFocusable(true);
                    accountview.requestFocus();
                    tv_empty_hint.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setUserManagerHelper(UserManagerV2Helper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setRequestHelper(MtopRequestHelper mtopHelper) {
        // Each call wraps the given helper in a new RequestHelper.
        this.requestHelper = new RequestHelper(mtopHelper);
    }

    /**
     * 判断RecyclerView是否达到顶部
     */
    private boolean rvAtTop() {
        // The adapter's count includes the footer row. With 5 items the count is 5, so the list
        // always counts as at the top. With 6 items the count is 7, and it is at the top only
        // while row 0 is completely visible.
        boolean atTop = true;
        //数据个数少，rv显示不完时，return true
        if (adapter.getItemCount() >= 6) {
            LinearLayoutManager llm = (LinearLayoutManager) rcy.getLayoutManager();
            atTop = llm.findFirstCompletelyVisibleItemPosition() == 0;
        }
        return atTop;
    }

    private boolean rvCanScrollUp() {
        int direction = -1;
        // A negative direction asks whether any content remains above the current scroll offset.
        return rcy.canScrollVertically(direction);
    }

    private boolean rvCanScrollDown() {
        int direction = 1;
        return rcy.canScrollVertically(direction);
    }

    private void rvScrollBy(final int deltaY) {
        // Posted so that the smooth scroll starts after the current key event has been handled.
        rcy.post(new Runnable() {
            @Override
            public void run() {
                rcy.smoothScrollBy(0, deltaY);
            }
        });
    }


}
