/*
 * Shows one shop's bonus offer and lets the user claim it with the center or enter key. The caller
 * sets the IBonus with setData before showing. onCreate fills the shop name, point amount and logo
 * from it, while applyConfig styles the background and text colors from the scene config. A
 * confirm press logs an analytic hit, then either starts login or, when logged in, asks
 * TaskManager to receive the bonus. The completion callback refreshes the exchange list on
 * success, shows a toast and dismisses.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.Map;

public class BonusDialog extends DCBaseDialog {

    private TextView mainText;
    private TextView mainText1;
    private TextView subText;
    private ImageView icon;
    private ImageView bg;
    private IBonus bonus;

    /**
     * Set when a claim request starts and not cleared afterwards, so later key presses skip the
     * claim logic while the request runs and until the dialog closes.
     */
    boolean requesting = false;

    public BonusDialog(Context context) {
        super(context);
    }

    public void setData(IBonus bonus) {
        this.bonus = bonus;
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_bonus,null);
    }

    @Override
    protected void findViews() {
        mainText = (TextView) findViewById(R.id.main_txt);
        mainText1 = (TextView)findViewById(R.id.main_txt1);
        bg = (ImageView) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);
        subText = (TextView) findViewById(R.id.sub_txt);
    }

    @Override
    protected void applyConfig(XycSceneConfig config) {
        if (config != null && !TextUtils.isEmpty(config.getBonusDialogBg())) {
            ImageLoaderManager.loadInto(getContext(),config.getBonusDialogBg(),false,bg);
        }
        // Color.parseColor throws on a null or malformed string, and a null config throws here
        // too; the empty catch keeps the layout's default color.
        try{
            mainText.setTextColor(Color.parseColor(config.getPopupTitleTextColor()));
            mainText1.setTextColor(Color.parseColor(config.getPopupTitleTextColor()));
        }catch (Exception e) {
        }
        try{
            subText.setTextColor(Color.parseColor(config.getPopupEnergeTextColor()));
        }catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads bonus without a null check, so setData must be called before the dialog is
        // created.
        mainText.setText(String.format("%s",bonus.getShopName()));
        mainText1.setText("为你助力");
        // A benefit value of 20 produces "{pt}X20", passed along with the large point icon URL
        // from the global scene config.
        PointTextUtil.setPointsText(String.format("{pt}X%s",bonus.getBenefitValue()),subText
                ,ConfigManager.getInstance().getXycSceneConfig().getLargePointIconUrl());
        if (!TextUtils.isEmpty(bonus.getShopLogo())) {
            ImageLoaderManager.loadInto(getContext(),bonus.getShopLogo(),false,icon);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Keys other than center and enter, and every key once requesting is set, fall straight
        // through to the base handler below.
        if (!requesting) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

                // 分析 点击按钮；
                if (XycConfig.getAnalyticDelegate() != null) {
                    Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                    params.put("shop_id",bonus.getShopId());
                    XycConfig.getAnalyticDelegate().utControlHit("Expose_Zhuli_Button_Focus",params);
                }

                if (XycConfig.getUserInfoDelegate() != null) {
                    if (!XycConfig.getUserInfoDelegate().isUserLogin()) {
                        // Login starts without setting requesting, and the dialog stays open, so
                        // the user can press again after logging in.
                        XycConfig.getUserInfoDelegate().startLogin(null);
                    } else {
                        //领取助力金;
                        requesting = true;
                        TaskManager.getInstance().receiveBonus(bonus, new TaskManager.TaskCallback() {
                            @Override
                            public void onStartMissionResult(ITaskItem task, boolean succeed, ITaskResult output) {

                            }

                            @Override
                            public void onCompleteMissionResult(ITaskItem task, boolean succeed, ITaskResult output) {
                                // Only a non-null successful result refreshes the exchange list;
                                // displayResult still runs for a failure or a null output.
                                if (output != null && output.isSuccess()) {
                                    // 刷新 商品列表；
                                    RewardManager.getInstance().getExchangeList(null);
                                }
                                displayResult(output);
                                // Clears the base dialog's cancel flag before dismissing, the same
                                // order DrawResultDialog uses on confirm.
                                setCancel(false);
                                dismiss();
                            }
                        });
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            params.put("shop_id",bonus.getShopId());
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Zhuli",params);
        }
    }

    /**
     * Shows the returned message as a toast and falls back to a fixed success or failure text when
     * it is null; a null result takes the failure branch. The result exposure hit is sent in both
     * cases.
     */
    private void displayResult(ITaskResult result) {
        if (result != null && result.isSuccess()) {
            String msg = result == null ? null : result.getResultMessage();
            msg = msg == null ? "领取成功" : msg;
            UI3Toast.makeToast(getContext(),msg).show();
        } else {
            String msg = result == null ? null : result.getResultMessage();
            msg = msg == null ? "领取失败" : msg;
            UI3Toast.makeToast(getContext(),msg).show();
        }
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Zhuli_Result",params);
        }
    }
}
