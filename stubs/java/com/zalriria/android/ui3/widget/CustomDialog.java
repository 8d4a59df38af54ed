// Stand-in for the shared UI library's confirm dialog: titles, message and one or two focusable text buttons, built in code.
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    public enum Type {
        one_btn, double_btn
    }

    CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;
        private Type type = Type.double_btn;
        private String mainCopywriter;
        private String deputyCopywriter;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setMainCopywriter(String text) {
            mainCopywriter = text;
            return this;
        }

        public Builder setDeputyCopywriter(String text) {
            deputyCopywriter = text;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            int pad = dp(24);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad * 2, pad, pad * 2, pad);
            root.setBackgroundColor(0xF0202636);
            addText(root, mainCopywriter, 26);
            addText(root, deputyCopywriter, 20);
            addText(root, message, 22);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.CENTER);
            buttons.setPadding(0, pad, 0, 0);
            TextView positive = button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            buttons.addView(positive);
            if (type == Type.double_btn) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            positive.requestFocus();
            return dialog;
        }

        private void addText(LinearLayout root, String text, int sp) {
            if (text == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            root.addView(view);
        }

        private TextView button(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(22);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setMinWidth(dp(160));
            view.setPadding(dp(16), dp(8), dp(16), dp(8));
            view.setBackgroundColor(0xFF3A4050);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setBackgroundColor(hasFocus ? 0xFFFF5000 : 0xFF3A4050);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(12), 0, dp(12), 0);
            view.setLayoutParams(lp);
            return view;
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}
