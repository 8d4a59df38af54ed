// Stand-in for the shared UI library's toast: a small non-focusable Dialog showing one text, dismissed after its duration.
package com.zalriria.android.ui3.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class UI3Toast extends Dialog {
    private static final int SHORT_MS = 2000;
    private static final int LONG_MS = 3500;

    private final Context context;
    private final TextView textView;
    private final int durationMs;

    private UI3Toast(Context context, String text, int durationMs) {
        super(context);
        this.context = context;
        this.durationMs = durationMs;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xCC000000);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        setContentView(textView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Like a toast it takes no keys, so the remote keeps working on the screen below.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static UI3Toast makeToast(Context context, String text) {
        return new UI3Toast(context, text, SHORT_MS);
    }

    public static UI3Toast makeToast(Context context, String text, int durationMs) {
        return new UI3Toast(context, text, durationMs);
    }

    public static UI3Toast makeLongToast(Context context, String text) {
        return new UI3Toast(context, text, LONG_MS);
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, durationMs);
    }

    /**
     * With checkActivity true nothing is shown once the toast's Activity is finishing.
     */
    public void show(boolean checkActivity) {
        if (checkActivity && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }
}
