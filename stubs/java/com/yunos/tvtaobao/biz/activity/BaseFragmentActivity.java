// Stand-in for the host's base activity: a FragmentActivity with the host's wait dialog.
package com.yunos.tvtaobao.biz.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ProgressBar;

public class BaseFragmentActivity extends FragmentActivity {
    private Dialog waitDialog;

    /**
     * The host marks that its account screen is being opened; nothing in the stand-in reads it.
     */
    public void setLoginActivityStartShowing() {
    }

    public void OnWaitProgressDialog(boolean show) {
        if (show) {
            if (waitDialog == null) {
                waitDialog = new Dialog(this);
                waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                waitDialog.setContentView(new ProgressBar(this));
                waitDialog.setCancelable(false);
            }
            waitDialog.show();
        } else if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
