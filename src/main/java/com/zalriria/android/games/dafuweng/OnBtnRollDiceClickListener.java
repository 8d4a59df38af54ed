/*
 * Login is checked afresh on every click. A true return from onBtnRollDiceClick is what makes
 * DfwActivity.roll return before it locks the button or sends the request.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.view.View;

import com.yunos.tv.core.account.LoginHelperImpl;

/**
 * Roll-dice button. A roll needs a signed-in user: a signed-out one is sent to the account screen
 * and the engine does not roll (the login listener then reloads the config and tells the engine).
 * Returns true when the app handled the click, false to let the engine roll.
 */
public class OnBtnRollDiceClickListener {
    GameLinker gameLinker;

    public OnBtnRollDiceClickListener(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    public boolean onBtnRollDiceClick(Activity activity, View view) {
        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
            LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(activity, false);
            return true;
        }
        return false;
    }
}
