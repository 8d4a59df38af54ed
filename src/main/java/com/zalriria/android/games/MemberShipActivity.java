/*
 * Hosts a membership scene inside an activity: it reads an activity id from the launching intent,
 * builds a SceneHolder with it, and gives the holder callback adapters. These adapters route the
 * scene's network requests, analytics events, login and logout, address editing and URI navigation
 * to the app's own services. The activity forwards its resume, pause and destroy lifecycle to the
 * holder. Login results are shared through two fields, a one-shot listener set by doLogin and a
 * list of listeners added by the scene. Both are answered when the login helper calls onLogin, and
 * the registration made while building the helpers is removed in onDestroy.
 */
package com.zalriria.android.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.garvotra.membership.ui.SceneHolder;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.aqm.ActGlobalCount;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.ut.TvTaoUTUtils;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login helper's sync listener so results from the account screen opened by doLogin
 * arrive in onLogin.
 */
@ActGlobalCount(getCount = 1)
public class MemberShipActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {
    /**
     * Created in onCreate and disposed in onDestroy; onResume and onPause call it without a null
     * check, so they rely on onCreate having run.
     */
    private SceneHolder sceneHolder;

    /**
     * Value of the "activityId" intent extra, or null when the extra is absent; it is passed both
     * to the scene and to MyRewardActivity.
     */
    private String activityId = null;
    /**
     * At most one caller waits here; a second doLogin before onLogin replaces the first listener,
     * which then receives no result.
     */
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * Filled by addLoginResultListener and notified on every login result until removed; it is
     * never reassigned in the shown code, so its null checks pass.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the static VenueProtocolConfig.ISAPK flag, which is shared process-wide, before the
        // SceneHolder is constructed and initialized.
        VenueProtocolConfig.ISAPK = true;
        activityId = IntentDataUtil.getString(getIntent(), "activityId", null);
        sceneHolder = new SceneHolder(this);
        sceneHolder.init(activityId);
        sceneHolder.setOnMyRewardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward screen receives the same activityId this activity was started with,
                // null included.
                Intent intent = new Intent();
                intent.putExtra("activityId", activityId);
                intent.setClass(MemberShipActivity.this, MyRewardActivity.class);
                MemberShipActivity.this.startActivity(intent);
            }
        });
        // The six helpers are built in argument order; building the fourth, the user manager
        // helper, also registers this activity for login results.
        sceneHolder.initHelpers(new ContextImageLoaderImpl(this), initMtopRequestHelper(),
                initUtHelper(), initUserManagerHelper(), initAddressJumpDelegate(), initUriHandleHelper());
        // The root view is taken from the holder only after init and initHelpers have run.
        setContentView(sceneHolder.getRootView());
    }

    /**
     * Both request variants funnel into apkMtopRequest; the short form passes false for both the
     * loading dialog and the login requirement.
     */
    private MtopRequestHelper initMtopRequestHelper() {
        return new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String apiVersion, Map<String, String> params, MtopRequestListener listener) {
                apkMtopRequest(apiName, apiVersion, params, false, false, listener);
            }


            @Override
            public void mtopRequest(String apiName, String apiVersion, Map<String, String> params, boolean isShowLoading, boolean needLogin, MtopRequestListener listener) {
                apkMtopRequest(apiName, apiVersion, params, isShowLoading, needLogin, listener);


            }
        };
    }

    /**
     * Each call repeats the listener registration, so calling it more than once registers this
     * activity again.
     */
    private UserManagerV2Helper initUserManagerHelper() {
        // Registers this activity so onLogin receives results from the login started by doLogin;
        // onDestroy removes it again.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        return new UserManagerV2Helper() {
            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // The avatar URL is built from whatever User.getUserId returns, with a fixed 80 by
                // 80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String loginEntrance, UserManagerHelper.ResultListener resultListener) {
                // When a user is already logged in, success is reported at once, without opening
                // the account screen or touching singleResultListener.
                if(User.isLogined()){
                    resultListener.onSuccess();
                }else{
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(MemberShipActivity.this, false);
                    // Kept only for the login started here: onLogin reports to it once and clears
                    // it, while the broadcast listeners are kept.
                    singleResultListener = resultListener;
                }
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener resultListener) {
               logout(resultListener);
            }

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                // Duplicates are not checked, so a listener added twice is notified twice for each
                // login result.
                if (loginResultListeners != null) {
                    loginResultListeners.add(resultListener);
                }
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(resultListener);
                }

            }

            // Clears the credential manager, starts the SDK logout and then clears local account
            // info and sends the logout action right after issuing the call, without waiting for
            // the SDK callback.
            private void logout(final UserManagerHelper.ResultListener resultListener) {
                CredentialManager.INSTANCE.logout();
                final LoginService loginservice = MemberSDK.getService(LoginService.class);
                // Both callback branches reset this flag, so it stays true only while the SDK
                // logout is pending.
                MemberSDKLoginStatus.setLoggingOut(true);
                loginservice.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        // On success the caller is told first; then a toast is shown and a
                        // logged-out broadcast is sent.
                        if(resultListener!=null) resultListener.onSuccess();
                        Toast.makeText(getApplicationContext(),"成功登出",Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(),false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the SDK code and message go to the caller, and no broadcast
                        // is sent.
                        if(resultListener!=null) resultListener.onError(code,msg);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                AccountUtil.clearAccountInfo(getApplicationContext());
                AccountUtil.notifyListener(getApplicationContext(),
                        AccountUtil.ACTION.LOGOUT_ACTION);

            }
        };
    }

    private AddressJumpDelegate initAddressJumpDelegate() {
        return new AddressJumpDelegate() {

            @Override
            public boolean onJumpAddressUI() {
                Intent intent = new Intent();
                // Targets the address edit screen by class name string rather than by class
                // reference; true is returned once startActivity returns.
                intent.setClassName(MemberShipActivity.this, "com.yunos.tvtaobao.tradelink.activity.AddressEditActivity");
                startActivity(intent);
                return true;
            }
        };
    }

    /**
     * Sends a custom request through the shared BusinessRequest and maps its callbacks onto the
     * scene's listener. When isShowLoading is true, the dialog is opened first and closed on both
     * the error and success paths. The request listener holds this activity only through a weak
     * reference.
     */
    private void apkMtopRequest(String apiName, String apiVersion, Map<String, String> params, final boolean isShowLoading, boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        BusinessRequest businessRequest = BusinessRequest.getBusinessRequest();
        businessRequest.requestCustom(apiName, apiVersion, params, needLogin, new BizRequestListener2<String>(new WeakReference<>(this)) {
            @Override
            public boolean onError(int resultCode, String errorCode, String msg) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                if (listener != null) {
                    // The scene's listener decides the boolean handed back to BizRequestListener2;
                    // with no listener, false is returned.
                    return listener.onError(resultCode, errorCode, msg);
                }
                return false;
            }

            @Override
            public void onSuccess(String data) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                if (listener != null) {
                    // A successful but empty response becomes an error. For example, data "" gives
                    // onError(-1, "", message), while any non-empty string is passed on as
                    // onSuccess(200, data).
                    if (TextUtils.isEmpty(data)) {
                        listener.onError(-1, "", "数据为空，请稍后再试！");
                    } else {
                        listener.onSuccess(200, data);
                    }

                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    /**
     * Adapts the scene's analytics calls. JSON key-values are converted to a string map, an empty
     * map replaces a null result, and the hit is forwarded to Utils or TvTaoUTUtils.
     */
    private UTHelper initUtHelper() {
        return new UTHelper() {
            @Override
            public void utClick(String clickName, JSONObject kvs) {
                // The two-argument form delegates with a null page name.
                utClick(null, clickName, kvs);
            }

            @Override
            public void utClick(String pageName, String clickName, JSONObject kvs) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(kvs);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    Utils.utControlHit(pageName, clickName, Utils.getProperties(map));
                    // After every click, the next page's properties are set from this click's spm,
                    // or from "" when it is missing, so an spm from an earlier click is replaced.
                    String spm = map.get("spm");
                    if (TextUtils.isEmpty(spm)) {
                        Utils.updateNextPageProperties("");
                    } else {
                        Utils.updateNextPageProperties(spm);
                    }
                } catch (JSONException e) {
                    // A JSON conversion error is only printed, and the hit is dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String pageName, String eventName, JSONObject kvs) {

                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(kvs);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    // Follows the same conversion and empty-map fallback as the click hit, but
                    // does not change the next page's properties.
                    Utils.utCustomHit(pageName, eventName, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Video begin and end events are accepted and not recorded.
            @Override
            public void utVideoBegin(JSONObject kvs) {

            }

            @Override
            public void utVideoEnd(JSONObject kvs) {

            }

            @Override
            public void utExpose(String exposeName, JSONObject kvs) {
                // Delegates with a null page name, as the two-argument click form does.
                utExpose(null, exposeName, kvs);
            }

            @Override
            public void utExpose(String pageName, String exposeName, JSONObject kvs) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(kvs);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    Utils.utExposeHit(pageName, exposeName, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void utEnterPage(String pageName, JSONObject jsonObject) {
                // A null or empty page name records nothing; the JSON argument is ignored here.
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject jsonObject) {
                try {
                    // Properties from the JSON are set on the page before it is marked as
                    // disappeared; an empty page name skips both steps.
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> map = VenueProtocolUtil.JSONtoMap(jsonObject);
                        if (map == null) {
                            map = new HashMap<String, String>();
                        }
                        Utils.utUpdatePageProperties(pageName, map);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String pageName, JSONObject kvs) {
                // These server-bound reporting methods pass their arguments unchanged to
                // TvTaoUTUtils.
                TvTaoUTUtils.tbdmReport(pageName, kvs);
            }

            @Override
            public void utClick(boolean isCommit, String pageName, String eventName, JSONObject kvs) {
                TvTaoUTUtils.utClickComponentForServer(isCommit, pageName, eventName, kvs);
            }

            @Override
            public void utExpose(boolean isCommit, String pageName, String eventName, JSONObject kvs) {
                TvTaoUTUtils.utExposeComponentForServer(isCommit, pageName, eventName, kvs);
            }

            @Override
            public void handleReportData(String reportData, Context context, String eventId) {
                //活动曝光
                if ("2201".equals(eventId)) {
                    TvTaoUTUtils.handleExpose(reportData, context);
                }
                // The two ids are checked independently, so an id matching neither is ignored, and
                // each matching id goes to its own handler.
                if ("2101".equals(eventId)) {
                    TvTaoUTUtils.handleClick(reportData, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String reportData, Context context, String eventId) {
                // Parameter collection is delegated entirely to TvTaoUTUtils with the same three
                // arguments.
                return TvTaoUTUtils.collectParams(reportData, context, eventId);
            }
        };
    }

    private UriHandleHelper initUriHandleHelper() {
        return new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // The URI becomes an intent with only its data set, so the system resolves which
                // activity opens it.
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                startActivity(intent);
                return true;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls reach the holder after the base class has handled them.
        sceneHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sceneHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before disposing the holder, balancing the registration made when the
        // helpers were built, so onLogin is no longer called on this destroyed activity.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        sceneHolder.dispose();
    }

    /**
     * 将登录结果通知给等待中的监听者
     *
     * @param isSuccess 是否登录成功
     */
    @Override
    public void onLogin(boolean isSuccess) {
        // The single listener is answered and cleared first, then every listener in the list. On
        // failure the same order is used with code 0 and message "unknown". Example: after a
        // doLogin and two added listeners, a failed login calls onError three times and leaves
        // both listeners in the list.
        if (isSuccess) {
            if (singleResultListener != null) {
                singleResultListener.onSuccess();
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener : loginResultListeners) {
                    resultListener.onSuccess();
                }
            }
        } else {
            if (singleResultListener != null) {
                singleResultListener.onError(0, "unknown");
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener : loginResultListeners) {
                    resultListener.onError(0, "unknown");
                }
            }
        }
    }
}
