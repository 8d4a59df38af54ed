/*
 * Connects the board-game launcher to the backend. It fetches the game configuration, asks the
 * server for dice rolls, loads images, and routes the game activity's events to one handler object
 * per event. The shared gameConfigResponse is written by doCfgQry and by each successful roll, and
 * is read by the roll, jump, loading and guide callbacks, so a roll only succeeds after a config
 * query has stored an activity. The constructor registers a login listener: after a successful
 * sign-in it runs the config query, and if that succeeds it sends message 1 to the launcher's
 * DfwHandler. It also registers a message listener that reports completed visit tasks to the
 * server.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionResponse;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.DfwHandler;
import com.zalriria.android.marketgames.dfw.DfwLauncher;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;
import com.zalriria.android.marketgames.dfw.wares.IBoDiceResult;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.MImageLoader;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameLinker {
    private static final String TAG = GameLinker.class.getSimpleName();
    /**
     * Each config query stores the current time here under lastDoCfgQryTime.
     */
    ValuesHelper valuesHelper = new ValuesHelper();
    Activity context;
    /**
     * Created on the first successful query by a normal user and then reused; later queries only
     * swap in the new response.
     */
    GameConfigParser gameConfigParser;//游戏配置数据处理器
    /**
     * Replaced on every successful config query, and its user is replaced after each successful
     * roll, so it always reflects the latest server position.
     */
    GameConfigResponse gameConfigResponse;//游戏配置数据
    /**
     * Overwritten by each successful roll; its userInfo becomes the cached user.
     */
    RollDiceResponse lastRollDiceResult;//上次摇骰子的返回

    String zpAdId;//第三方投资参数
    String zpAdCT;//第三方投资参数

    public String getZpAdId() {
        return zpAdId;
    }

    public void setZpAdId(String zpAdId) {
        this.zpAdId = zpAdId;
    }

    public String getZpAdCT() {
        return zpAdCT;
    }

    public void setZpAdCT(String zpAdCT) {
        this.zpAdCT = zpAdCT;
    }

    /**
     * Supplied by the launcher through onDfwHandlerPrepared and null until then, so a login that
     * completes earlier skips the start signal.
     */
    DfwHandler dfwHandler;
    public GameLinker(Activity context) {
        this.context = context;
        // Field initializers run before this constructor body, so msgEar, loginListener and every
        // handler object already exist when they are registered here.
        RtEnv.listen(msgEar);//监听从任务页回来的消息，以此时机提交任务完成
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(loginListener);//监听登录成功回调，以此时机初始化完成
    }

    public void doCfgQry(final IDataRequest.IDRCallBack<IBoGameData> callBack) {
        // The timestamp is written before the request, so it is recorded even when the query
        // fails.
        valuesHelper.set("lastDoCfgQryTime", System.currentTimeMillis());
        GameRequest.requestGameCfg(null, new IDataRequest.IDRCallBack<GameConfigResponse>() {
            @Override
            public void onSuccess(GameConfigResponse data) {
                gameConfigResponse = data;
                // On this path the callback is never called, so the caller gets neither data nor
                // an error. Instead, closing the dialog logs an exposure event and finishes the
                // top activity.
                if (gameConfigResponse.isUnSafeUser()) {
                    final GameDlgA gameDlgA = new GameDlgA(ActivityQueueManager.getTop());
                    // The dialog can be cancelled, and each of its three buttons only dismisses
                    // it, so every way out reaches onDlgDismiss.
                    gameDlgA.setCancelable(true);
                    gameDlgA.setDlgStyle(GameDlgA.DlgStyle.unsafe_user)
                            .setDataProvider(new BaseGameDlgAIDataProvider(gameConfigResponse, null, GameDlgA.DlgStyle.unsafe_user))
                            .setEventListener(new GameDlgA.IEventListener() {
                                @Override
                                public void onDlgShow(Dialog dialog) {

                                }

                                @Override
                                public void onDlgDismiss(Dialog dialog) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // Concatenation turns a missing activity id into the text
                                    // "null" instead of a null map value.
                                    params.put("activity_id", "" + getActivityId());
                                    GameRequest.utHit(gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_EXPODE, "Expose_Unsafe",
                                            params, null);
                                    // The top activity is read again at dismissal time, so the
                                    // activity that gets finished is whichever one is on top then.
                                    ActivityQueueManager.getTop().finish();
                                }

                                @Override
                                public void onBtnLeftClick(Dialog dialog, View v) {
                                    gameDlgA.dismiss();
                                }

                                @Override
                                public void onBtnRightClick(Dialog dialog, View v) {
                                    gameDlgA.dismiss();
                                }

                                @Override
                                public void onBtnSingleClick(Dialog dialog, View v) {
                                    gameDlgA.dismiss();
                                }
                            })
                            .apply().show();
                } else {//正常用户才显示
                    if (gameConfigParser == null) {
                        gameConfigParser = new GameConfigParser(gameConfigResponse);
                    } else {
                        gameConfigParser.setGameConfigResponse(gameConfigResponse);
                    }
                    // Seeds the position the piece holds before any roll; onJumpDone later
                    // overwrites it with the cell where the piece lands.
                    gameConfigResponse.playerPosBeforeRoll = gameConfigParser.getPlayerPos();
                    if (callBack != null) {
                        // The parser itself is handed over as the game data, so the launcher reads
                        // the scene from the same object that holds the response.
                        callBack.onSuccess(gameConfigParser);
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (callBack != null) {
                    callBack.onFailed(message);
                }
            }
        });
    }

    /**
     * Returns null when no config has arrived yet or the config has no activity.
     */
    public String getActivityId() {
        return (gameConfigResponse != null && gameConfigResponse.activity != null ?
                gameConfigResponse.activity.id : null);
    }

    //启动游戏
    public void launchGame() {
        // The launcher pulls its data through the IDataRequest below, loads pictures through
        // iImageLoader, and reports every UI and lifecycle event to the listener, which mostly
        // delegates to the handler fields.
        DfwLauncher.launchGame(context,
                new IDataRequest() {
                    @Override
                    public void reqGameSceneCfg(final IDRCallBack<IBoGameData> callBack) {
                        // Scene data always goes through doCfgQry, so reloading the scene also
                        // refreshes the shared response.
                        doCfgQry(callBack);
                    }

                    @Override
                    public void reqRock(final IDRCallBack<IBoDiceResult> callBack) {
                        // A roll needs the activity id from a stored config; without one the
                        // callback fails at once and no request is sent.
                        if (gameConfigResponse != null && gameConfigResponse.activity != null) {
                            GameRequest.rollDice(gameConfigResponse.activity.id, new IDRCallBack<RollDiceResponse>() {
                                @Override
                                public void onSuccess(RollDiceResponse data) {
                                    lastRollDiceResult = data;
                                    // If the cached user is null, the callback is not called on
                                    // either path, and the new user info is not stored.
                                    if (gameConfigResponse.user != null) {
                                        // The step is the distance between the old and new cell
                                        // numbers. A jump larger than six means the piece wrapped
                                        // past the end of the path, so the step is recomputed
                                        // modulo the path length. For example, on a 20-cell path,
                                        // moving from cell 18 to cell 2 gives a raw step of -16;
                                        // then (2 + 20 - 18) % 20 = 4. A plain move from cell 3 to
                                        // cell 8 keeps its step of 5.
                                        int step = lastRollDiceResult.userInfo.lastPlayCellSeq - gameConfigResponse.user.lastPlayCellSeq;
                                        if (Math.abs(step) > 6) {
                                            step =
                                                    (lastRollDiceResult.userInfo.lastPlayCellSeq
                                                            + gameConfigResponse.activity.mapPaths.size()
                                                            - gameConfigResponse.user.lastPlayCellSeq)
                                                            % gameConfigResponse.activity.mapPaths.size();
                                        }
                                        ZpLogger.d(TAG, "oldPos:" + gameConfigResponse.user.lastPlayCellSeq + " newPos:" + lastRollDiceResult.userInfo.lastPlayCellSeq);
                                        // This must come after the step is computed, because the
                                        // step uses the old cell number; the next roll then
                                        // measures from this new position.
                                        gameConfigResponse.user = lastRollDiceResult.userInfo;//重要步骤...
                                        final int finalStep = step;
                                        ZpLogger.d(TAG, "step:" + finalStep);
                                        // The reported dice result is the number of cells derived
                                        // above, not a separate face value from the server.
                                        IBoDiceResult iBoDiceResult = new IBoDiceResult() {
                                            @Override
                                            public int getDiceResult() {
                                                return finalStep;
                                            }
                                        };
                                        if (callBack != null) {
                                            callBack.onSuccess(iBoDiceResult);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String message) {
                                    if (callBack != null) {
                                        callBack.onFailed(message);
                                    }
                                }
                            });
                        } else {
                            if (callBack != null) {
                                callBack.onFailed("未找到关键游戏参数，无法进行游戏！");
                            }
                        }
                    }
                },
                iImageLoader, new IEventListener() {

                    @Override
                    public boolean onExitGame(Activity activity) {
                        // Exit, award-list, task-list and rule clicks delegate and always return
                        // true; the guide and loading callbacks below return false.
                        exitGameHandler.onExitGame(activity);
                        return true;
                    }

                    @Override
                    public boolean onNewGamerGuideExit(Activity activity, View customView) {
                        return false;
                    }

                    @Override
                    public boolean onLoadingClick(Activity activity, View v) {
                        return false;
                    }

                    @Override
                    public boolean onLoadingExit(Activity activity, View customView) {
                        return false;
                    }

                    @Override
                    public boolean onNewGamerGuideClick(Activity activity, View customView) {

                        return false;
                    }

                    @Override
                    public void onNewGamerGuideDismiss(Activity activity, View customView) {

                    }

                    @Override
                    public void onNewGamerGuideShow(Activity activity, View customView) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        if (gameConfigResponse != null) {
                            // This event tags the top-level config id, whereas the unsafe-user
                            // dialog tags the activity id.
                            params.put("activity_id", "" + gameConfigResponse.id);
                        }
                        // The page name is null when no config exists yet, but the event is still
                        // sent.
                        GameRequest.utHit(gameConfigResponse != null ? gameConfigResponse.pageName : null, UTMtopRequest.EVENT_ID_EXPODE, "Expose_NewGuid",
                                params, null);
                    }

                    @Override
                    public void onLoadingShow(Activity activity, View customView) {
                    }

                    @Override
                    public void onLoadingDismiss(Activity activity, View customView) {
                        // The toast appears only when the latest user data reports newly completed
                        // missions; for example, a count of 2 shows a centred two-line message
                        // with that number.
                        if (gameConfigResponse != null && gameConfigResponse.user != null
                                && gameConfigResponse.user.newMissionCompleteNum > 0) {
                            String missionText = String.format("任务完成\n获得机会%d次",
                                    gameConfigResponse.user.newMissionCompleteNum);
                            UI3Toast toast = UI3Toast.makeToast(activity, missionText);
                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                            toast.show();
                        }
                    }

                    @Override
                    public boolean onBtnAwardListClick(Activity activity, View v) {
                        btnAwardListClickHandler.onBtnAwardListClick(activity, v);
                        return true;
                    }

                    @Override
                    public boolean onBtnTaskListClick(Activity activity, View v) {
                        btnTaskListClickHandler.onBtnTaskListClick(activity, v);
                        return true;
                    }

                    @Override
                    public boolean onBtnRollDiceClick(Activity activity, View v) {
                        // Unlike the other buttons, the roll button returns whatever its handler
                        // decides.
                        return btnRollDiceClickListener.onBtnRollDiceClick(activity, v);
                    }

                    @Override
                    public boolean onBtnGameRuleClick(Activity activity, View v) {
                        btnGameRuleClickHandler.onBtnGameRuleClick(activity, v);
                        return true;
                    }

                    @Override
                    public void onJumpDone(Activity activity, int jumpPos) {
                        // The landing cell becomes the new pre-roll position before the jump
                        // handler runs, so the handler already sees the updated value.
                        gameConfigResponse.playerPosBeforeRoll = jumpPos;

                        jumpDoneHandler.onJumpDone(activity, jumpPos);
                    }

                    @Override
                    public void onDfwHandlerPrepared(DfwHandler handler) {
                        // Kept so the login listener can send the start message once the data has
                        // loaded.
                        dfwHandler = handler;
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // The lifecycle handler also keeps the game activity in gameAct, which the
                        // login failure path uses to close the game.
                        gameActLifeCircleHandler.onActivityCreated(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        gameActLifeCircleHandler.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        gameActLifeCircleHandler.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        gameActLifeCircleHandler.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        gameActLifeCircleHandler.onActivityStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        gameActLifeCircleHandler.onActivitySaveInstanceState(activity, outState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        gameActLifeCircleHandler.onActivityDestroyed(activity);
                    }
                });
    }

    /**
     * load hands the bitmap to the listener. An empty URL fails at once, and both a cleared load
     * and a failed load are reported as failures. If displayImage throws, the exception is only
     * printed and the listener hears nothing. loadInto silently skips empty URLs.
     */
    IImageLoader iImageLoader = new IImageLoader() {
        @Override
        public void load(Context context, String imgUrl, final ImgLoadListener loadListener) {
            if (TextUtils.isEmpty(imgUrl)) {
                if (loadListener != null) {
                    loadListener.onFailed();
                }
            } else {
                try {
                    MImageLoader.getInstance().displayImage(context, imgUrl, new CustomTarget<BitmapDrawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (loadListener != null) {
                                loadListener.onFailed();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (loadListener != null) {
                                loadListener.onFailed();
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
                            if (loadListener != null) {
                                // Only the Bitmap is passed on, not the drawable that wraps it.
                                loadListener.onSuccess(resource.getBitmap());
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void loadInto(Context context, String imgUrl, ImageView imageView) {
            if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    MImageLoader.getInstance().displayImage(context, imgUrl, imageView);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Each handler receives this linker so it can read and change the shared config, the
     * dfwHandler and the other state.
     */
    OnExitGameHandler exitGameHandler = new OnExitGameHandler(this);
    OnBtnAwardListClickHandler btnAwardListClickHandler = new OnBtnAwardListClickHandler(this);
    OnBtnTaskListClickHandler btnTaskListClickHandler = new OnBtnTaskListClickHandler(this);
    OnBtnGameRuleClickHandler btnGameRuleClickHandler = new OnBtnGameRuleClickHandler(this);
    OnGameActLifeCircleHandler gameActLifeCircleHandler = new OnGameActLifeCircleHandler(this);
    OnBtnRollDiceClickListener btnRollDiceClickListener = new OnBtnRollDiceClickListener(this);
    OnJumpDoneHandler jumpDoneHandler = new OnJumpDoneHandler(this);

    List<Runnable> onResumeTipTaskList = new ArrayList<>();//页面onResume时的屏幕中央弹出气泡
    /**
     * Only the two visit-task messages are handled, and only when their data is a Pair holding the
     * activity id first and the mission id second. The ids are turned into text, so a null becomes
     * "null". The completion result is ignored in both outcomes.
     */
    RtBaseEnv.MsgEar msgEar = new RtBaseEnv.MsgEar() {
        @Override
        public void onMsg(RtBaseEnv.Msg msg) {
            if ("visit_detail_task_completed".equals(msg.name) || "visit_shop_task_completed".equals(msg.name)) {
                if (msg.data instanceof Pair) {
                    final String actId = "" + ((Pair) msg.data).first;
                    final String misId = "" + ((Pair) msg.data).second;
                    GameRequest.completeMission(actId, misId, new IDataRequest.IDRCallBack<CompleteMissionResponse>() {
                        @Override
                        public void onSuccess(CompleteMissionResponse data) {
                        }

                        @Override
                        public void onFailed(String message) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Reacts only to a successful login; after a failed one the listener stays registered and
     * waits for the next attempt. On success it reloads the config. If that works, it sends the
     * start message to the launcher; if it fails, it shows the error and closes the game activity
     * once the toast is dismissed.
     */
    LoginHelper.SyncLoginListener loginListener = new LoginHelper.SyncLoginListener() {
        @Override
        public void onLogin(boolean success) {
            if (success) {
                doCfgQry(new IDataRequest.IDRCallBack<IBoGameData>() {
                    @Override
                    public void onSuccess(IBoGameData data) {
                        //数据初始化成功才可以开始
                        if (dfwHandler != null) {
                            dfwHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        UI3Toast toast = UI3Toast.makeToast(ActivityQueueManager.getTop(), errorMsg);
                        toast.show();
                        toast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // gameAct is set only through the lifecycle callbacks, so before
                                // the game activity exists nothing is finished.
                                if (gameActLifeCircleHandler != null && gameActLifeCircleHandler.gameAct != null) {
                                    Activity activity = gameActLifeCircleHandler.gameAct.get();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                        });
                    }
                });
                // Inside the anonymous class, this refers to the listener itself, which is what
                // has to be removed.
                final LoginHelper.SyncLoginListener listener = this;
                // The removal is posted to the main looper, so it runs after this callback
                // returns. From then on, later logins no longer trigger a config reload here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(listener);
                    }
                });
            }
        }
    };
}
