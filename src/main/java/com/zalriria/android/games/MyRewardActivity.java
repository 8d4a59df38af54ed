/*
 * Hosts a rewards screen whose logic lives in MyRewardHelper, and supplies that helper with image
 * loading, network requests, login and logout, and tracking callbacks built here. onCreate
 * attaches each helper and then starts it. Requests go through apkMtopRequest, which wraps
 * BusinessRequest and manages an optional progress dialog. Login results arrive through onLogin
 * and go to one pending listener from doLogin plus any number of registered listeners. onDestroy
 * unregisters from the login helper and nulls the shared fields, so later add, remove or onLogin
 * calls do nothing.
 */
package com.zalriria.android.games;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.garvotra.membership.ui.myreward.MyRewardHelper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.MImageLoader;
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

public class MyRewardActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {
    /**
     * Created in onCreate and disposed and nulled in onDestroy, which is why onPause checks it for
     * null.
     */
    private MyRewardHelper myRewardHelper;
    /**
     * Listeners registered through the helper; each one gets onSuccess on every successful login,
     * not just the next. Set to null in onDestroy, so add and remove then do nothing.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    /**
     * Only one pending listener is held, so a second doLogin before the first login completes
     * replaces the earlier listener, which is then never called.
     */
    private UserManagerHelper.ResultListener singleResultListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ISAPK is a static field, so this assignment is seen process-wide. It is set before the
        // helper is built.
        VenueProtocolConfig.ISAPK = true;
        // Null when the intent has no activityId extra, and the null is handed to the helper
        // unchanged.
        String activityId = IntentDataUtil.getString(getIntent(), "activityId", null);
        myRewardHelper = new MyRewardHelper(this, activityId);
        myRewardHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
        // All four helpers are attached before callOnCreate, so they are in place when the helper
        // starts.
        myRewardHelper.setRequestHelper(initMtopRequestHelper());
        myRewardHelper.setUserManagerHelper(initUserManagerHelper());
        myRewardHelper.setUtHelper(initUtHelper());
        myRewardHelper.callOnCreate();
    }

    private MtopRequestHelper initMtopRequestHelper() {
        // The short overload defaults to no progress dialog and no login requirement. Both
        // overloads pass everything through to apkMtopRequest.
        return new MtopRequestHelper() {
            @Override
            public void mtopRequest(String API, String Version, Map<String, String> parameter, MtopRequestListener mtopRequestListener) {
                apkMtopRequest(API, Version, parameter, false, false, mtopRequestListener);
            }

            @Override
            public void mtopRequest(String API, String Version, Map<String, String> parameter,
                                    boolean showProgress, boolean shouldLogin, MtopRequestListener mtopRequestListener
            ) {
                apkMtopRequest(API, Version, parameter, showProgress, shouldLogin, mtopRequestListener);
            }
        };
    }

    private UserManagerV2Helper initUserManagerHelper() {
        // This activity gets onLogin for every sync login, including ones started by doLogin,
        // until onDestroy removes it.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        return new UserManagerV2Helper() {
            @Override
            public void addLoginResultListener(ResultListener loginResultListener) {
                // Null only after onDestroy, so a late registration is dropped instead of
                // throwing.
                if (loginResultListeners != null) {
                    loginResultListeners.add(loginResultListener);
                }
            }

            @Override
            public void removeLoginResultListener(ResultListener loginResultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(loginResultListener);
                }
            }

            @Override
            public boolean isLogin() {
                // Reads the global User state on each call, not a cached value.
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // Builds the avatar address from the current user id at a fixed 80 by 80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            // When already logged in, the listener is called here right away and not kept.
            // Otherwise it is stored, and the next onLogin calls it once before clearing it.
            @Override
            public void doLogin(String type, ResultListener loginListener) {
                if (User.isLogined()) {
                    loginListener.onSuccess();
                } else {
                    // Called before the account screen is started.
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(MyRewardActivity.this, false);
                    // Stored after the account screen is launched; onLogin later delivers the
                    // result to it.
                    singleResultListener = loginListener;
                }
            }

            @Override
            public void doLogout(ResultListener loginResultListener) {
                logout(loginResultListener);
            }

            // Clearing credentials, the async SDK logout, and clearing local account info plus
            // notifying listeners all start here. The last two run right away, without waiting for
            // the logout callback.
            private void logout(final ResultListener loginResultListener) {
                CredentialManager.INSTANCE.logout();
                LoginService loginService = MemberSDK.getService(LoginService.class);
                // The logging-out flag is set before the async call and reset in both the success
                // and failure callbacks, so it does not stay true either way.
                MemberSDKLoginStatus.setLoggingOut(true);
                loginService.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (loginResultListener != null) {
                            loginResultListener.onSuccess();
                        }
                        Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        // The broadcast carries false to signal a logged-out state, and it is sent
                        // only on success.
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (loginResultListener != null) {
                            loginResultListener.onError(code, msg);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                AccountUtil.clearAccountInfo(getApplicationContext());
                AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        };
    }

    /**
     * With showProgress true, the dialog opens before the request and is closed in both onError
     * and onSuccess, so every completed request closes it.
     */
    private void apkMtopRequest(final String API, String Version, Map<String, String> parameter, final boolean showProgress, boolean shouldLogin, final MtopRequestHelper.MtopRequestListener mtopRequestListener) {
        if (showProgress) {
            OnWaitProgressDialog(true);
        }
        // The listener holds this activity only through a WeakReference.
        BusinessRequest.getBusinessRequest().requestCustom(API, Version, parameter, shouldLogin, new BizRequestListener2<String>(new WeakReference<>(this)) {
            @Override
            public boolean onError(int resultCode, String errorCode, String msg) {
                if (showProgress) {
                    OnWaitProgressDialog(false);
                }
                // Returns the caller's result, or false when no listener was given.
                return mtopRequestListener != null ? mtopRequestListener.onError(resultCode, errorCode, msg) : false;
            }

            @Override
            public void onSuccess(String data) {
                if (showProgress) {
                    OnWaitProgressDialog(false);
                }
                if (mtopRequestListener != null) {
                    // Null or empty data is turned into an error with code -1 and an empty error
                    // code. Non-empty data is reported with code 200, so callers never get
                    // onSuccess with an empty body.
                    if (TextUtils.isEmpty(data)) {
                        mtopRequestListener.onError(-1, "", "数据为空，请稍后再试！");
                    } else {
                        mtopRequestListener.onSuccess(200, data);
                    }
                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                // Returns true for every request made through this method.
                return true;
            }
        });
    }

    private UTHelper initUtHelper() {
        return new UTHelper() {
            @Override
            public void utClick(String ctrlName, JSONObject jsonObject) {
                // The two-argument form forwards with a null page name, and the same applies to
                // utExpose below.
                utClick(null, ctrlName, jsonObject);
            }

            @Override
            public void utClick(String pageName, String ctrlName, JSONObject jsonObject) {
                try {
                    // A null map from the conversion is replaced by an empty one, so the hit is
                    // still sent without properties.
                    Map<String, String> args = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (args == null) {
                        args = new HashMap<String, String>();
                    }
                    Utils.utControlHit(pageName, ctrlName, Utils.getProperties(args));
                    String spm = args.get("spm");
                    // A missing or empty spm is passed as an empty string, never null, so the next
                    // page's properties are still updated.
                    if (TextUtils.isEmpty(spm)) {
                        Utils.updateNextPageProperties("");
                    } else {
                        Utils.updateNextPageProperties(spm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String pageName, String actionType, JSONObject jsonObject) {
                try {
                    Map<String, String> args = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (args == null) {
                        args = new HashMap<String, String>();
                    }
                    Utils.utCustomHit(pageName, actionType, Utils.getProperties(args));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String ctrlName, JSONObject jsonObject) {
                utExpose(null, ctrlName, jsonObject);
            }

            @Override
            public void utExpose(String pageName, String ctrlName, JSONObject jsonObject) {
                try {
                    Map<String, String> args = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (args == null) {
                        args = new HashMap<String, String>();
                    }
                    Utils.utExposeHit(pageName, ctrlName, Utils.getProperties(args));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageName, JSONObject jsonObject) {
                // A null or empty page name sends no hit. Otherwise the page name is used for both
                // arguments.
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);//页面进入
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject jsonObject) {
                try {
                    // When the page name is empty, neither the properties update nor the disappear
                    // hit runs.
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> args = VenueProtocolUtil.JSONtoMap(jsonObject);
                        if (args == null) {
                            args = new HashMap<String, String>();
                        }
                        // Properties are updated before the disappear hit is sent.
                        Utils.utUpdatePageProperties(pageName, args);
                        Utils.utPageDisAppear(pageName);//页面离开
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utVideoBegin(JSONObject jsonObject) {

            }

            @Override
            public void utVideoEnd(JSONObject jsonObject) {

            }

            public void tbdm(String exposureId, JSONObject exposureData) {
                TvTaoUTUtils.tbdmReport(exposureId, exposureData);
            }

            // These boolean-first overloads do not go through the shared Utils path. They forward
            // to the server-side reporting methods instead.
            public void utClick(boolean isShow, String pageName, String ctrlName, JSONObject jsonObject) {
                TvTaoUTUtils.utClickComponentForServer(isShow, pageName, ctrlName, jsonObject);
            }

            public void utExpose(boolean isShow, String pageName, String ctrlName, JSONObject jsonObject) {
                TvTaoUTUtils.utExposeComponentForServer(isShow, pageName, ctrlName, jsonObject);
            }

            public void handleReportData(String reportData, Context context, String eventId) {
                // Only these two event ids are handled, and any other id is ignored. They
                // cannot both match, so at most one handler runs.
                if ("2201".equals(eventId)) {
                    TvTaoUTUtils.handleExpose(reportData, context);
                }
                if ("2101".equals(eventId)) {
                    TvTaoUTUtils.handleClick(reportData, context);
                }
            }

            public Map<String, String> getParamsFromReportData(String reportData, Context context, String eventId) {
                // Parameter collection is delegated entirely to TvTaoUTUtils, with the event id
                // passed through.
                return TvTaoUTUtils.collectParams(reportData, context, eventId);
            }
        };
    }

    private boolean activityIsDestroyed() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older versions fall back to
        // isFinishing, which is true once finish has been called.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myRewardHelper != null) {
            myRewardHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing this listener first means no onLogin arrives after the fields below are
        // cleared.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        if (loginResultListeners != null) {
            loginResultListeners.clear();
            loginResultListeners = null;
        }
        // A pending doLogin listener is dropped without being called.
        singleResultListener = null;
        if(myRewardHelper != null){
            myRewardHelper.dispose();
            myRewardHelper = null;
        }
    }

    @Override
    public void onLogin(boolean success) {
        if (success) {
            // The pending listener runs once and is then cleared. The registered list is kept and
            // runs again on the next successful login.
            if (singleResultListener != null) {
                singleResultListener.onSuccess();
                singleResultListener = null;
            }
            // Null after onDestroy, and skipped when empty.
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener loginResultListener : loginResultListeners) {
                    loginResultListener.onSuccess();
                }
            }
        } else {
            // A failed login closes the activity. The pending listener is not called here and is
            // cleared later by onDestroy.
            finish();
        }
    }
}
