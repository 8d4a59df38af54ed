/*
 * Shows a phone-number entry dialog built on a VerifyPhoneLayout and checks the entered number
 * with Utils.isMobile when the confirm button is clicked. An invalid number shows a toast and
 * keeps the dialog open. A valid number closes the dialog and is passed to the listener given
 * through setActionListener.
 */
package com.garvotra.membership.ui.exchange;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.garvotra.membership.Utils;
import com.garvotra.membership.ui.R;
import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.ui3.widget.UI3Toast;

public class PhoneDialog extends Dialog {

    /**
     * Read only when the confirm button is clicked, so it can be set after construction. If it is
     * null, a valid number just closes the dialog.
     */
    private VerifyPhoneLayout.ActionListener actionListener;

    public PhoneDialog(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogA);
        init(context);
    }

    @Override
    public void show() {
        super.show();
    }

    private void init(final Context context) {
        setContentView(R.layout.membership_ui_phone_show);
        VerifyPhoneLayout verifyLayout = findViewById(R.id.verify_layout);
        verifyLayout.setActionListener(new VerifyPhoneLayout.ActionListener() {
            @Override
            public void onSureClick(String phone) {
                if (!Utils.isMobile(phone)) {
                    UI3Toast.makeToast(context,"请输入正确的手机号").show();
                }else {
                    //这里只验证手机号格式
                    dismiss();
                    // The dialog is dismissed before this callback runs, so the listener always
                    // sees it already closed.
                    if (actionListener != null) {
                        actionListener.onSureClick(phone);
                    }
                }
            }
        });
    }

    public void setActionListener(VerifyPhoneLayout.ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
