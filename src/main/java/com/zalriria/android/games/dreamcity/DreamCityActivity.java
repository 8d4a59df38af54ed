/*
 * Hosts the dream-city game scene and connects the game core to host services. onCreate stores the
 * activityId extra in ConfigManager and registers delegates with XycConfig for navigation, network
 * requests, login and analytics. It then inflates a SceneHolder as the content view. onNewIntent
 * tears down the current holder and builds a fresh one with a new navigation delegate. The resume,
 * pause and finish callbacks forward to whichever holder is current.
 */
package com.zalriria.android.games.dreamcity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garvotra.game.dreamcity.core.AnalyticDelegate;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.UserActionDelegate;
import com.garvotra.game.dreamcity.core.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.scene.SceneHolder;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class DreamCityActivity extends BaseActivity {
    /**
     * Current scene. It is replaced in onNewIntent, so lifecycle calls reach the most recently
     * inflated one.
     */
    SceneHolder holder;
    /**
     * Set once a new intent arrives and never reset in this class; it suppresses the first
     * forwarded resume in onResume.
     */
    boolean newIntent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String activityCode = IntentDataUtil.getString(getIntent(), "activityId", null);
        // Only a non-empty activityId overwrites the code, so an intent without one keeps the code
        // set earlier.
        if (!TextUtils.isEmpty(activityCode)) ConfigManager.getInstance().setActivityCode(activityCode);

        XycConfig.registerUserActionDelegate(new UserActionDelegate() {
            @Override
            public boolean onJumpUri(String uri){
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // resolveActivity returns null when no activity handles the URI, so an unmatched
                // link returns false instead of startActivity throwing ActivityNotFoundException.
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onJumpUriWithTasks(String uri, List<ITaskItem> tasks) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // Task ids are joined with a trailing comma: ids a and b give a,b, and null tasks
                // give an empty extra.
                StringBuilder taskIds = new StringBuilder();
                if(tasks != null) {
                    for (ITaskItem tkItem : tasks) {
                        taskIds.append(tkItem.taskId()).append(",");
                    }
                }
                intent.putExtra("xyc_taskId", taskIds.toString());
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return false;
            }

            @Override
            public boolean onJumpAddressUI(){
                Intent intent = new Intent();
                // Starts the address editor by explicit class name without resolving it first, and
                // always reports true.
                intent.setClassName(DreamCityActivity.this, "com.yunos.tvtaobao.tradelink.activity.AddressEditActivity");
                startActivity(intent);
                return true;
            }
        });
        // Requests, sign-in and analytics go through the host's own services.
        XycConfig.registerRequestDelegate(new RequestDelegate() {
            @Override
            public void request(String api, Map<String, String> params, final RequestCallback<String> cb) {
                // Each api call goes out as version 1.0 through BusinessRequest. The listener
                // holds the activity weakly and relays the outcome to the game callback, passing
                // msg but not errorCode on failure.
                BusinessRequest.getBusinessRequest().requestCustom(api, "1.0", params, false, new BizRequestListener2<String>(new WeakReference<>(DreamCityActivity.this)) {
                    @Override
                    public boolean onError(int resultCode, String errorCode, String msg) {
                        cb.onError(resultCode, msg);
                        return false;
                    }

                    @Override
                    public void onSuccess(String data) {
                        cb.onRequestSuccess(data);
                    }
                });
            }
        });
        XycConfig.registerUserInfoDelegate(new UserInfoDelegate() {
            @Override
            public boolean isUserLogin() {
                return LoginHelperImpl.getJuLoginHelper().isLogin();
            }

            @Override
            public void startLogin(final LoginCallback cb) {
                if (cb != null) {
                    // The listener removes itself on its first callback, so each startLogin call
                    // reports at most one result. The account activity opens even when cb is null.
                    LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(new LoginHelper.SyncLoginListener() {
                        @Override
                        public void onLogin(boolean isSuccess) {
                            LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(this);
                            cb.onLoginResult(isSuccess);
                        }
                    });
                }
                LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(DreamCityActivity.this, false);
            }
        });
        XycConfig.registerAnalyticDelegate(new AnalyticDelegate() {
            @Override
            public void utExposeHit(String name, Map<String, String> params) {
                // Both hit types are recorded under the fixed page name from getFullPageName.
                Utils.utExposeHit(getFullPageName(), name, params);
            }

            @Override
            public void utControlHit(String name, Map<String, String> params) {
                Utils.utControlHit(getFullPageName(), name, params);
            }
        });
        holder = new SceneHolder();
        holder.setPageSize(30);
        View rootView = holder.inflate(this, null, false);
        setContentView(rootView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the activity so onResume skips the first forwarded resume. The old scene is torn
        // down before its replacement is inflated.
        newIntent = true;
        if (holder != null) {
            holder.onActivityDestroy(this);
        }

        String activityCode = IntentDataUtil.getString(intent, "activityId", null);
        if (!TextUtils.isEmpty(activityCode)) ConfigManager.getInstance().setActivityCode(activityCode);

        // Only the navigation delegate is registered again here; the request, login and analytics
        // delegates from onCreate are not re-registered.
        XycConfig.registerUserActionDelegate(new UserActionDelegate() {
            @Override
            public boolean onJumpUri(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onJumpUriWithTasks(String uri, List<ITaskItem> tasks) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                StringBuilder taskIds = new StringBuilder();
                if (tasks != null) {
                    for (ITaskItem tkItem : tasks) {
                        taskIds.append(tkItem.taskId()).append(",");
                    }
                }
                intent.putExtra("xyc_taskId", taskIds.toString());
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return false;
            }

            @Override
            public boolean onJumpAddressUI() {
                Intent intent = new Intent();
                intent.setClassName(DreamCityActivity.this, "com.yunos.tvtaobao.tradelink.activity.AddressEditActivity");
                startActivity(intent);
                return true;
            }
        });
        // A fresh SceneHolder replaces the old one and becomes the content view, in the same steps
        // as onCreate.
        holder = new SceneHolder();
        holder.setPageSize(30);
        View rootView = holder.inflate(this, null, false);
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded unless a new intent has arrived and isFirstResume() reports true.
        if (!newIntent || !isFirstResume()) holder.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded to the current holder, which onCreate always sets.
        holder.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The scene is destroyed as soon as finish is called rather than in onDestroy, which only
        // calls super.
        if (holder != null) {
            holder.onActivityDestroy(this);
        }
    }

    public String getFullPageName() {
        return "Page_DreamCity";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> mapProperties = super.getPageProperties();
        // Adds a fixed spm-cnt entry to the map returned by the base class and returns that same
        // map.
        mapProperties.put("spm-cnt", "a2o0j.19474256.0.0");
        return mapProperties;
    }

    public String getBizCode() {
        return "dreamcity";
    }
}
