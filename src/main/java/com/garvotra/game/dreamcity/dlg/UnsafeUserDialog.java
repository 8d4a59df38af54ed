/*
 * Shows a single-image notice dialog for the unsafe-user case, with its background taken from the
 * scene config. It sends an analytics exposure each time it attaches to a window and closes when
 * enter or center is released.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.Map;

public class UnsafeUserDialog extends DCBaseDialog {

    private ImageView backGround;

    public UnsafeUserDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_unsafe, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        backGround = findViewById(R.id.bg);
    }

    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The exposure carries ConfigManager's common parameters and fires once per window attach,
		// only when an analytics delegate is set.
		if (XycConfig.getAnalyticDelegate() != null) {
			Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
			XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Unsafe", params);
		}
	}

    @Override
    protected void applyConfig(@NonNull XycSceneConfig uiConfig) {
        // A null or empty URL leaves the layout's image as it is.
        if (!TextUtils.isEmpty(uiConfig.getUnsafeUserDialogBg())) {
            ImageLoaderManager.loadInto(getContext(), uiConfig.getUnsafeUserDialogBg(), false, backGround);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Closes on key release, with the cancel flag cleared before dismissing; every key, these
        // two included, is still passed to the base handler.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            setCancel(false);
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }
}
