/*
 * Presents a level-up notice built from a UserInfo and the scene config. The caller must hand in
 * the UserInfo through setData before the dialog is created, because onCreate reads it to write
 * the unlock text and to load the image into the views bound by findViews. applyConfig supplies
 * the background image and a fixed text color. Attaching to the window reports an exposure event,
 * and the center or Enter key reports a button hit and closes the dialog.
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
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.Map;

public class LevelUpDialog extends DCBaseDialog {
    private ImageView bg;
    private ImageView icon;
    private TextView mainText;
    /**
     * Set only through setData. onCreate dereferences it, so it must be non-null before the dialog
     * is created.
     */
    private UserInfo info;

    public LevelUpDialog(Context context) {
        super(context);
    }

    public void setData(UserInfo info) {
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on mainText and icon already being bound. The text is the prefix 解锁 followed by
        // getIpName(), so a name "X" gives "解锁X".
        mainText.setText(String.format("解锁%s", info.getIpName()));

        // A null or empty image URL skips loading, which leaves icon as the layout defines it.
        if (!TextUtils.isEmpty(info.getIpImage())) {
            ImageLoaderManager.loadInto(getContext(), info.getIpImage(), false, icon);
        }
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_levelup, null);
    }

    @Override
    protected void findViews() {
        // R.layout.dreamcity_ui_dialog_levelup
        bg = (ImageView) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);
        mainText = (TextView) findViewById(R.id.main_txt);
        // R.layout.dreamcity_ui_dialog_levelup
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // R.layout.dreamcity_ui_dialog_levelup
        if (!TextUtils.isEmpty(config.getLevelupDialogBg())) {
            ImageLoaderManager.loadInto(getContext(), config.getLevelupDialogBg(), false, bg);
        }

        // Color.parseColor throws on a malformed string, and the catch then keeps the layout's own
        // text color.
        try {
            mainText.setTextColor(Color.parseColor("#f6ff00"));
        } catch (Exception e) {
            // ignore
        }

        // R.layout.dreamcity_ui_dialog_levelup
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 埋点
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Level", param);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // 埋点
            if (XycConfig.getAnalyticDelegate() != null) {
                Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                XycConfig.getAnalyticDelegate().utControlHit("Expose_Level_Button", param);
            }

            // The cancel flag is set to false before dismiss(), so it is already false when the
            // dismissal is processed.
            setCancel(false);
            dismiss();
            // Returning true consumes the key, so the base class never sees the confirm press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
