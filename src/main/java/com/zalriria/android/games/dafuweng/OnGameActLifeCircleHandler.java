/*
 * Reacts to the game activity's lifecycle. It records the creation time, replays queued tip tasks
 * and refreshes the game config on resume, and detaches the login listener on stop. On destroy it
 * clears pending handler work and image caches, then reports how long the page was open. startTime
 * carries the creation time through to that report.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.yunos.tv.core.account.LoginHelperImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OnGameActLifeCircleHandler implements Application.ActivityLifecycleCallbacks {
    GameLinker gameLinker;

    public OnGameActLifeCircleHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    /**
     * Wall-clock milliseconds taken at onActivityCreated and subtracted from the current time in
     * onActivityDestroyed.
     */
    long startTime;
    /**
     * Held weakly so this reference does not keep the activity from being garbage collected.
     */
    WeakReference<Activity> gameAct;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        gameAct = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Tasks run one second apart: index 0 after 1000 ms, index 1 after 2000 ms, and so on.
        // They stay in the list, so every resume posts them again.
        if(gameLinker.onResumeTipTaskList.size()>0){
            for(int i =0;i<gameLinker.onResumeTipTaskList.size();i++){
                activity.getWindow().getDecorView().postDelayed(gameLinker.onResumeTipTaskList.get(i),(i+1)*1000);
            }
        }

        if (gameLinker.btnTaskListClickHandler != null) {
            gameLinker.btnTaskListClickHandler.onActivityResume();
        }

        // The config is re-queried only when a Long query time has been stored and more than 1000
        // ms have passed. For example, stored 10,000 and resumed at 10,800 skips the refresh.
        // Query failures are ignored.
        if (gameLinker.valuesHelper.get("lastDoCfgQryTime") instanceof Long) {
            Long lastDoCfgQryTime = (Long) gameLinker.valuesHelper.get("lastDoCfgQryTime");
            if ((System.currentTimeMillis() - lastDoCfgQryTime) > 1000) {
                gameLinker.doCfgQry(new IDataRequest.IDRCallBack<IBoGameData>() {
                    @Override
                    public void onSuccess(IBoGameData iBoGameData) {
                        if (gameLinker.dfwHandler != null) {
                            gameLinker.dfwHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailed(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(gameLinker.loginListener);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each cleanup step has its own try, so a failure in one (such as a null dfwHandler) does
        // not skip the later steps or the page report.
        try {
            gameLinker.dfwHandler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Glide.with(activity).onDestroy();
        } catch (Throwable e) {
        }
        try {
            Glide.get(activity).clearMemory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (gameLinker != null && gameLinker.gameConfigResponse != null) {
                long curr = System.currentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                map.put("activity_id", "" + gameLinker.getActivityId());
                // Duration goes out as a decimal string of milliseconds; created at 5,000 and
                // destroyed at 65,000 gives "60000".
                GameRequest.utPage("" + gameLinker.gameConfigResponse.pageName, String.format("%d", curr - startTime), map, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
