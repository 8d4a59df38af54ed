/*
 * Shows the result of a lottery draw, either the prize won or an error message. The caller sets an
 * ILotteryResult or, when there is none, an error text. applyConfig picks the success or failure
 * view set and background from these. Confirm keys log a hit and close the dialog, and attaching
 * to a window sends an exposure hit.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.Map;

public class DrawResultDialog extends DCBaseDialog {

    private TextView mainText;
    private TextView subText;
    private ImageView bg;
    private ImageView icon;
    private TextView errorView;
    private ILotteryResult result;
    /**
     * Shown only when result is null; a non-null failed result shows its own description instead.
     */
    private String errorMsg;

    public DrawResultDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_drawresult,null);
    }

    public void setResult(ILotteryResult result) {
        this.result = result;
    }

    public void setErrorMessage(String msg) {
        this.errorMsg = msg;
    }

    @Override
    protected void findViews() {
        bg = (ImageView) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);
        mainText = (TextView) findViewById(R.id.main_txt);
        subText = (TextView) findViewById(R.id.sub_txt);
        errorView = (TextView)findViewById(R.id.error);
    }

    @Override
    public void onAttachedToWindow() {
        // The exposure hit is sent before the base class handles the attach.
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Kaijiang_Result", param);
        }
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (XycConfig.getAnalyticDelegate() != null) {
                Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                XycConfig.getAnalyticDelegate().utControlHit("Expose_Kaijiang_Result_Button", param);
            }
            // Clears the base dialog's cancel flag before dismissing, then consumes the key.
            setCancel(false);
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // A null result and a non-successful one both take the failure branch below.
        if (result != null && result.isSuccess()) {
            mainText.setVisibility(View.VISIBLE);
            subText.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(config.getDrawResultBgSuccess())) {
                ImageLoaderManager.loadInto(getContext(),config.getDrawResultBgSuccess(),false,bg);
            }
            if (!TextUtils.isEmpty(result.getIcon())) {
                ImageLoaderManager.loadInto(getContext(),result.getIcon(),false,icon);
            }
            mainText.setText(result.getDesc());
            // A value of 10 with unit "pts" shows "10 pts"; a null unit prints as "null".
            subText.setText(String.format("%s %s",result.getValue(),result.getUnit()));
            try{
                mainText.setTextColor(Color.parseColor(config.getPopupTitleTextColor()));
            }catch (Exception e) {
            }
            try{
                subText.setTextColor(Color.parseColor(config.getPopupEnergeTextColor()));
            }catch (Exception e) {
            }
        } else {
            mainText.setVisibility(View.GONE);
            subText.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            // A null result falls back to errorMsg; if that was never set, the error view shows
            // empty text.
            if (result != null) {
                errorView.setText(result.getDesc());
            }else {
                errorView.setText(errorMsg);
            }
            if (!TextUtils.isEmpty(config.getDrawResultBgFail())) {
                ImageLoaderManager.loadInto(getContext(),config.getDrawResultBgFail(),false,bg);
            }
        }
        // Runs in both branches, so the error text color is set even while that view is hidden.
        try{
            errorView.setTextColor(Color.parseColor(config.getPopupTitleTextColor()));
        }catch (Exception e) {
        }
    }
}
