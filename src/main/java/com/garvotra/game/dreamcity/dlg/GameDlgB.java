/*
 * Extends the game library's list dialog so that every apply() also loads the provider's aura
 * image and then passes the current scene config to applyConfig, where subclasses restyle the
 * dialog.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.text.TextUtils;

import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;

/**
 * The game library's list pop-up with the scene config: apply() loads the aura through the scene's
 * image loader and hands the config to applyConfig(); it may be called again while showing.
 */
public class GameDlgB extends com.zalriria.android.marketgames.dfw.dlg.GameDlgB {

    public GameDlgB(Context context) {
        super(context);
    }

    @Override
    public GameDlgB apply() {
        super.apply();
        // With no provider or an empty URL, the aura stays as the superclass left it.
        if (dataProvider != null && !TextUtils.isEmpty(dataProvider.getAuraImgUrl())) {
            ImageLoaderManager.loadInto(getContext(), dataProvider.getAuraImgUrl(), false, aura);
        }
        // Runs after super.apply(), so whatever a subclass sets here overrides the library's own
        // styling.
        applyConfig(ConfigManager.getInstance().getXycSceneConfig());
        return this;
    }

    /**
     * Hook for the scene config, run by apply().
     */
    protected void applyConfig(XycSceneConfig config) {
    }
}
