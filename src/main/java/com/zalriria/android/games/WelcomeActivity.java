/*
 * Reads a game name and two optional ad extras from the launching intent; when the name is
 * dafuweng, it passes the non-empty extras to a GameLinker and calls launchGame. The activity
 * shows only a blank view and finishes as soon as it is paused.
 */
package com.zalriria.android.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.games.dafuweng.GameLinker;

public class WelcomeActivity extends Activity {
    private static final String PARAMS_GAME_NAME = "gamename";
    private static final String VALUE_GAME_NAME_DAFUWENG = "dafuweng";

    String zpAdId;
    String zpAdCT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = new View(this);
        setContentView(contentView);
        zpAdId = getIntent().getStringExtra("zpAdId");
        zpAdCT = getIntent().getStringExtra("zpAdCT");
        String gameName = getIntent().getStringExtra(PARAMS_GAME_NAME);
        if (VALUE_GAME_NAME_DAFUWENG.equals(gameName)) {
            GameLinker daFuWengGameLinker = new GameLinker(this);
            if (!TextUtils.isEmpty(zpAdId)) {
                daFuWengGameLinker.setZpAdId(zpAdId);
            }
            if (!TextUtils.isEmpty(zpAdCT)) {
                daFuWengGameLinker.setZpAdCT(zpAdCT);
            }
            daFuWengGameLinker.launchGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means any screen that covers this one removes it for good.
        finish();
    }
}
