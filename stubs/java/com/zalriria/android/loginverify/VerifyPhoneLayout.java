// Stand-in for the login-verify library's phone form: a title, a phone input and a confirm button that hands the number on.
package com.zalriria.android.loginverify;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerifyPhoneLayout extends LinearLayout {
    private ActionListener actionListener;

    public interface ActionListener {
        void onSureClick(String phone);
    }

    public VerifyPhoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        setBackgroundColor(0xF0202636);
        setMinimumWidth(pad * 16);
        TextView title = new TextView(context);
        title.setText("请输入手机号");
        title.setTextSize(26);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        addView(title);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setTextSize(24);
        input.setTextColor(Color.WHITE);
        input.setBackgroundColor(0xFF3A4050);
        addView(input);
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextSize(22);
        sure.setTextColor(Color.WHITE);
        sure.setPadding(pad, pad / 3, pad, pad / 3);
        sure.setBackgroundColor(0xFFFF5000);
        sure.setFocusable(true);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSureClick(input.getText().toString());
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        addView(sure, lp);
        input.requestFocus();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
