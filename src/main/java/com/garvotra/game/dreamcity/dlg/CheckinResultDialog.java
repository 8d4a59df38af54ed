/*
 * Shows the outcome of a check-in task: a headline built from the result message, the points
 * earned and, for check-in tasks, a three-step progress row. The caller passes the ITaskResult
 * with setTaskResult before showing. applyConfig then loads the background images, reads colors
 * from the scene config and fills every view from the result. Confirm keys close the dialog, and
 * attaching to a window sends an exposure analytic hit.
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
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.StepInfo;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.List;
import java.util.Map;

public class CheckinResultDialog extends DCBaseDialog {

    private ImageView icon;
    private ImageView bg;

    /**
     * Read without a null check at the start of applyConfig, so it must be set before the dialog
     * shows.
     */
    private ITaskResult result;

    private TextView mainText;
    private TextView subText;
    private TextView bonus1;
    private TextView bonus2;
    private TextView bonus3;

    private TextView hint1;
    private TextView hint2;
    private TextView hint3;

    public CheckinResultDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_checkin,null);
    }

    public void setTaskResult(ITaskResult result) {
        this.result = result;
    }

    @Override
    protected void findViews() {
        bg = (ImageView) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);
        mainText = (TextView) findViewById(R.id.main_txt);
        subText = (TextView) findViewById(R.id.sub_txt);
        bonus1 = (TextView) findViewById(R.id.bonus1);
        bonus2 = (TextView) findViewById(R.id.bonus2);
        bonus3 = (TextView) findViewById(R.id.bonus3);
        hint1 = (TextView) findViewById(R.id.hint1);
        hint2 = (TextView) findViewById(R.id.hint2);
        hint3 = (TextView) findViewById(R.id.hint3);
    }

    @Override
    protected void applyConfig(XycSceneConfig config) {
        // The check-in background image goes into icon, while bg receives the dialog background
        // below.
        if (!TextUtils.isEmpty(config.getCheckinBg())) {
            ImageLoaderManager.loadInto(getContext(),config.getCheckinBg(),false,icon);
        }
        if (!TextUtils.isEmpty(config.getCheckinDialogBg())) {
            ImageLoaderManager.loadInto(getContext(),config.getCheckinDialogBg(),false,bg);
        }
        // With an empty message the main text keeps the layout's own content; otherwise the
        // message is followed by a second line of congratulation text.
        if (!TextUtils.isEmpty(result.getResultMessage())){
            mainText.setText(String.format("%s\n恭喜获得",result.getResultMessage()));
        }
        // parseColor throws on a bad or missing color string; the empty catches leave the default
        // colors in place.
        try {
            mainText.setTextColor(Color.parseColor(config.getPopupTitleTextColor()));
        }catch (Exception e) {
        }
        try {
            subText.setTextColor(Color.parseColor(config.getPopupEnergeTextColor()));
        }catch (Exception e){
        }
        // Rewards are formatted with %s, so a value of 5 gives "{pt}X5", passed along with the
        // large point icon URL.
        PointTextUtil.setPointsText(String.format("{pt}X%s",result.getRewards()),subText,config.getLargePointIconUrl());
        if (result != null && result.getTask() != null) {
            ITaskItem task = result.getTask();
            if (task.getType() == ITaskItem.TaskType.CHECKIN) {
                try {
                    // Unchecked cast: extra data that is not a List throws ClassCastException
                    // here, and a list of another element type fails on first use of an element;
                    // both end in the catch below.
                    List<StepInfo> steps = (List<StepInfo>) result.getExtraData();
                    // Any other step count leaves the three bonus and hint rows as the layout
                    // defines them.
                    if (steps != null && steps.size() == 3) {
                        // All three colors are parsed before any text is set, so one invalid color
                        // string skips filling every step row, not just its coloring.
                        int checkingTextColor = Color.parseColor(config.getCheckinOpenTextColor());
                        int checkedTextColor = Color.parseColor(config.getCheckinFinishTextColor());
                        int rewardTextColor = Color.parseColor(config.getCheckRewardTextColor());
                        StepInfo info1 = steps.get(0);
                        StepInfo info2 = steps.get(1);
                        StepInfo info3 = steps.get(2);
                        PointTextUtil.setPointsText(String.format("%s{pt}",info1.getInfo()),bonus1);
                        PointTextUtil.setPointsText(String.format("%s{pt}",info2.getInfo()),bonus2);
                        PointTextUtil.setPointsText(String.format("%s{pt}",info3.getInfo()),bonus3);
                        hint1.setText(String.format("%s",info1.getSummary()));
                        hint2.setText(String.format("%s",info2.getSummary()));
                        hint3.setText(String.format("%s",info3.getSummary()));

                        // A checked step uses the finish color, and an unchecked one uses the open
                        // color.
                        hint1.setTextColor(info1.isChecked() ? checkedTextColor : checkingTextColor);
                        hint2.setTextColor(info2.isChecked() ? checkedTextColor : checkingTextColor);
                        hint3.setTextColor(info3.isChecked() ? checkedTextColor : checkingTextColor);

                        bonus1.setTextColor(rewardTextColor);
                        bonus2.setTextColor(rewardTextColor);
                        bonus3.setTextColor(rewardTextColor);

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Confirm keys close the dialog and consume the event; other keys go to the base handler.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_QiandaoSuccess", param);
        }
    }
}
