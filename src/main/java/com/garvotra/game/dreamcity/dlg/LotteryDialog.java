/*
 * Runs a lottery draw screen. applyConfig loads the background, the foreground and up to three
 * sprite URLs into LotteryAnim, and once the sprites are prepared a repeating wobble prompts the
 * user to press. The wobble loop is scheduled on the handler created in onCreate, so onCreate must
 * run before any shake is scheduled. Releasing center or Enter stops the wobble and, for a
 * logged-in user, requests a draw from TaskManager. The outcome, success or error, is shown in a
 * DrawResultDialog whose dismissal also closes this dialog, while users who are not logged in are
 * sent to the login flow instead.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.anim.LotteryAnim;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.ILottery;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LotteryDialog extends DCBaseDialog {
    private Handler handler;
    private ImageView bg;
    private LotteryAnim anim;
    private ImageView fg;

    /**
     * Posted by the animation end listener in shake() to restart the wobble after a pause.
     * Removing it from handler stops the loop.
     */
    private Runnable shakeRunnable = new Runnable() {
        @Override
        public void run() {
            shake();
        }
    };

    /**
     * Set when a draw request is sent. While it is true, further confirm-key releases go straight
     * to the base handling, so one press sends one request.
     */
    private boolean requesting = false;

    public LotteryDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_lottery, null);
    }

    @Override
    protected void findViews() {
        // R.layout.dreamcity_ui_dialog_lottery
        bg = (ImageView) findViewById(R.id.bg);
        anim = (LotteryAnim) findViewById(R.id.anim);
        fg = (ImageView) findViewById(R.id.fg);
        // R.layout.dreamcity_ui_dialog_lottery
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // Sprites are collected in the order 1, 2, 3 and empty entries are skipped, so the list
        // holds zero to three URLs.
        List<String> spriteUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(config.getLotterySprite1())) {
            spriteUrls.add(config.getLotterySprite1());
        }
        if (!TextUtils.isEmpty(config.getLotterySprite2())) {
            spriteUrls.add(config.getLotterySprite2());
        }
        if (!TextUtils.isEmpty(config.getLotterySprite3())) {
            spriteUrls.add(config.getLotterySprite3());
        }

        // R.layout.dreamcity_ui_dialog_lottery
        String bgUrl = config.getLotteryBackground();
        if (!TextUtils.isEmpty(bgUrl)) {
            ImageLoaderManager.loadInto(getContext(), bgUrl, false, bg);
        }
        String fgUrl = config.getLotteryForeground();
        if (!TextUtils.isEmpty(fgUrl)) {
            ImageLoaderManager.loadInto(getContext(), fgUrl, false, fg);
        }
        // The listener is registered before prepare() so that onPrepared has a target however soon
        // preparation finishes. It starts the first wobble.
        anim.setPrepareListener(new LotteryAnim.PrepareListener() {
            @Override
            public void onPrepared() {
                shake();
            }
        });
        // With no sprite URLs, prepare() is never called, so the wobble is not started from here.
        if (spriteUrls != null && !spriteUrls.isEmpty()) {
            anim.prepare(spriteUrls);
        }
        // R.layout.dreamcity_ui_dialog_lottery
    }

    public void setData(ILottery lottery) {

    }

    @Override
    public void show() {
        super.show(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and used by shake() and the draw callbacks. Posting through it runs their
        // work on the looper of the thread that ran onCreate.
        handler = new Handler();
    }

    private void shake() {
        // Skipping when the dialog is not showing also ends the loop, because no further
        // shakeRunnable gets posted.
        if (isShowing()) {
            // Rotates anim between -5 and 5 degrees about its own center.
            RotateAnimation animation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(50);
            animation.setRepeatMode(Animation.REVERSE);
            // Each pass lasts 50 ms, and REVERSE with 5 repeats gives 6 passes, so one wobble
            // takes 300 ms. The end listener then waits 2000 ms before the next wobble.
            animation.setRepeatCount(5);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(shakeRunnable, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim.startAnimation(animation);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 埋点
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Kaijiang", param);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops any running wobble when the window goes away. Pending shakeRunnable posts then do
        // nothing, because shake() checks isShowing().
        anim.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // 防止重复
            if (requesting) {
                return super.onKeyUp(keyCode, event);
            }

            // 埋点
            if (XycConfig.getAnalyticDelegate() != null) {
                Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                XycConfig.getAnalyticDelegate().utControlHit("Expose_Kaijiang_Button_Kaijiang", param);
            }

            // The wobble is cleared before the callbacks are removed, so a shakeRunnable posted as
            // the animation ends is dropped as well.
            anim.clearAnimation();
            handler.removeCallbacks(shakeRunnable);

            // With no user-info delegate nothing further happens: the wobble is stopped and the
            // key goes to the base class.
            if (XycConfig.getUserInfoDelegate() != null) {
                if (XycConfig.getUserInfoDelegate().isUserLogin()) { // 判断是否已经登录
                    // 抽奖并展示结果
                    requesting = true;
                    TaskManager.getInstance().drawLottery(ConfigManager.getInstance().getActivityCode(),
                            new RequestDelegate.RequestCallback<ILotteryResult>() {
                                // On success the sprite animation plays first and the result
                                // dialog follows 1000 ms later, which gives the animation time on
                                // screen. The lottery entries are then refreshed so that their
                                // state reflects the draw.
                                @Override
                                public void onRequestSuccess(final ILotteryResult result) {
                                    // 播放动画,展示结果
                                    anim.startAnim();

                                    // 展示结果
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DrawResultDialog resultDialog = new DrawResultDialog(getContext());
                                            resultDialog.setResult(result);
                                            // Closing the result dialog also closes this one,
                                            // again with the cancel flag set to false first.
                                            resultDialog.setDismissListener(new DismissListener<DrawResultDialog>() {
                                                @Override
                                                public void onDismiss(DrawResultDialog dialog, boolean isCancel) {
                                                    setCancel(false);
                                                    dismiss();
                                                }
                                            });
                                            resultDialog.show();

                                            // 刷新状态
                                            ConfigManager.getInstance().refreshEntries(null,
                                                    new EntryType[]{EntryType.Lottery});
                                        }
                                    }, 1000);
                                }

                                // Errors skip the animation and show the message at once. The post
                                // goes through handler so the dialog is built on handler's thread.
                                @Override
                                public void onError(int errCode, final String errMsg) {
                                    // 展示结果
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DrawResultDialog resultDialog = new DrawResultDialog(getContext());
                                            resultDialog.setErrorMessage(errMsg);
                                            resultDialog.setDismissListener(new DismissListener<DrawResultDialog>() {
                                                @Override
                                                public void onDismiss(DrawResultDialog dialog, boolean isCancel) {
                                                    setCancel(false);
                                                    dismiss();
                                                }
                                            });
                                            resultDialog.show();
                                        }
                                    });
                                }
                            });
                } else { // 展示登录,剩下的事情交给了Delegate去做
                    // requesting stays false on this path, so pressing again after logging in can
                    // still send a draw.
                    XycConfig.getUserInfoDelegate().startLogin(null);
                }
            }
        }
        // The event is always passed on to the base class, including when a draw was started.
        return super.onKeyUp(keyCode, event);
    }
}
