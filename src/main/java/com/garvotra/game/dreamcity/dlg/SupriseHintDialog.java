/*
 * Shows a single-image hint dialog whose picture is the scene config's egg dialog background, and
 * closes it when enter or center is released.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

public class SupriseHintDialog extends DCBaseDialog {

    private ImageView bg;

    public SupriseHintDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_egghint, null);
    }

    @Override
    protected void findViews() {
        bg = findViewById(R.id.bg);
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // TextUtils.isEmpty skips both null and empty URLs, leaving the layout's image untouched.
        if (!TextUtils.isEmpty(config.getEggDialogBg())) {
            ImageLoaderManager.loadInto(getContext(), config.getEggDialogBg(), false, bg);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Acts on key release: the cancel flag is cleared, then the dialog dismissed, and the key
        // still reaches the base handler. TaskListDialog waits for this dismissal before it
        // applies the surprise positions.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            setCancel(false);
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }
}
