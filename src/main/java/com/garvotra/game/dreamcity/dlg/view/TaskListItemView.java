/*
 * Shows one task row with an icon, a shortened title, a description line with reward points and an
 * action button, and gives the whole row a focus frame while the button holds focus. The
 * constructor inflates the row layout and attaches a focus listener to the button.
 * inflate(ITaskItem) then fills the views from the item and stores the button's normal and focused
 * colors from the scene config. The listener reads those two fields later, so they only take
 * effect once inflate has run.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.zalriria.android.ui3.widget.RoundImageView;

public class TaskListItemView extends FrameLayout {
    private RoundImageView icon;
    private RoundBackGroundTextView btnDo;
    private TextView name;
    private TextView desc;
    private TextView ext;
    /**
     * Button colors read by the focus listener; both stay -1 until inflate stores config colors,
     * and a closed task gets the same color in both.
     */
    private int btnBgColor = -1;
    private int btnBgColorFocus = -1;
    private Drawable focusDrawable;

    public TaskListItemView(Context context) {
        this(context, null);
    }

    public TaskListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Descendants are offered focus before the row itself, so the focusable button takes it
        // and its listener drives the row highlight.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // With attachToRoot true the layout's views become children of this FrameLayout, which is
        // why findViews can only run after this call.
        LayoutInflater.from(context).inflate(R.layout.dreamcity_ui_dialog_tasklist_item, this, true);
        findViews();

        focusDrawable = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame);
        btnDo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The frame is drawn on the row while the button's background swaps color, so both
                // show focus together.
                if (hasFocus) {
                    setBackgroundDrawable(focusDrawable);
                    btnDo.setBackgroundColor(btnBgColorFocus);
                } else {
                    setBackgroundDrawable(null);
                    btnDo.setBackgroundColor(btnBgColor);
                }
            }
        });

        // The row starts without the frame until the button first gains focus.
        setBackgroundDrawable(null);
    }

    private void findViews() {
        icon = (RoundImageView) findViewById(R.id.icon);
        btnDo = (RoundBackGroundTextView) findViewById(R.id.btn_do);
        name = (TextView) findViewById(R.id.name);
        desc = (TextView) findViewById(R.id.desc);
        ext = (TextView) findViewById(R.id.ext);
    }

    public RoundImageView getIcon() {
        return icon;
    }

    public TextView getBtnDo() {
        return btnDo;
    }

    public TextView getName() {
        return name;
    }

    public TextView getDesc() {
        return desc;
    }

    public TextView getExt() {
        return ext;
    }

    public void inflate(ITaskItem taskItem) {

        XycSceneConfig config = ConfigManager.getInstance().getXycSceneConfig();

        // Fallback grey is kept when the config value is null, missing or not parseable, because
        // any exception from parseColor or the config call is swallowed.
        int energyColor = 0xff969696;
        try {
            energyColor = Color.parseColor(config.getTaskListItemEnergyTextColor());
        } catch (Exception e) {
        }

        // Shorten long titles, keeping a trailing parenthesized part when it fits
        String title = taskItem.getTitle();
        // Both branches give 38 characters: a 50-character title with "（" at index 40 keeps 25
        // leading characters, adds "...", then the 10-character bracketed tail; with no bracket it
        // becomes the first 35 characters plus "...". A tail of exactly 35 leaves only "..."
        // before it.
        if (title != null && title.length() > 40) {
            int extIndex = title.indexOf("（");
            if (extIndex != -1 && title.length() - extIndex <= 35) {
                int extlength = title.length() - title.indexOf("（");
                title = title.substring(0, 35 - extlength) + "..." + title.substring(extIndex, title.length());
            } else {
                title = title.substring(0, 35) + "...";
            }
        }

        name.setText(title);

        // Description and reward text are joined around a "{pt}" marker and handed, with the
        // energy color and reward icon, to PointTextUtil to fill the desc view.
        PointTextUtil.setPointsText(String.format("%s{pt}%s", taskItem.getDescription(), taskItem.getRewardExt()), energyColor, desc, taskItem.getRewardIcon());

        // Open tasks apply whichever color matches the button's current focus, so a row refilled
        // while focused still looks focused.
        if (taskItem.isOpen()) {
            try {
                btnBgColor = Color.parseColor(config.getListItemButtonColor());
                btnBgColorFocus = Color.parseColor(config.getListItemButtonColorFocus());
                btnDo.setBackgroundColor(btnDo.hasFocus() ? btnBgColorFocus : btnBgColor);
            } catch (Exception e) {
            }
        } else {
            try {
                // Closed tasks use one invalid color for both states, so gaining focus does not
                // change the button's color.
                btnBgColor = btnBgColorFocus = Color.parseColor(config.getListItemButtonColorInvalid());
                btnDo.setBackgroundColor(btnBgColor);
            } catch (Exception e) {
            }
        }

        btnDo.setText(taskItem.getBtnText());
        // With no icon URL the icon view is left as it was.
        if (!TextUtils.isEmpty(taskItem.getIconUrl()))
            ImageLoaderManager.loadInto(getContext(), taskItem.getIconUrl(), false, icon);

        btnDo.setTextColor(Color.WHITE);
    }

    /**
     * Sets text, and sets the color only when textColor is non-empty and parses; otherwise the
     * view's current color stays.
     */
    private void setTextView(TextView tv, String text, String textColor) {
        tv.setText(text);
        if (!TextUtils.isEmpty(textColor)) {
            try {
                int color = Color.parseColor(textColor);
                tv.setTextColor(color);
            } catch (Throwable e) {
            }
        }
    }
}
