// Stand-in for the shared UI library's error page: a full-screen dialog with an icon, a message and one button.
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class ErrorDialog extends FullScreenDialog {
    private final ImageView icon;
    private final TextView message;
    private final TextView button;
    private OnClickListener onClickListener;

    public enum Type {
        abort, refresh
    }

    public interface OnClickListener {
        void onClickOK(DialogInterface dialog);
    }

    public ErrorDialog(Context context) {
        super(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xF0101420);
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        root.addView(icon, new LinearLayout.LayoutParams(120 * dp, 120 * dp));
        message = new TextView(context);
        message.setTextSize(26);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 24 * dp, 0, 24 * dp);
        root.addView(message);
        button = new TextView(context);
        button.setTextSize(22);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(160 * dp);
        button.setPadding(16 * dp, 8 * dp, 16 * dp, 8 * dp);
        button.setBackgroundColor(0xFFFF5000);
        button.setFocusable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickOK(ErrorDialog.this);
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        button.requestFocus();
    }

    public void setErrorMessage(String text) {
        message.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public ImageView getIcon() {
        return icon;
    }

    /**
     * The library's icons: placeholder images in the stand-in server's img folder.
     */
    public String getIconUrlForType(Type type) {
        return "file:" + new File(System.getProperty("server.dir", "stubs/server"), "img/ms_error_" + type + ".png").getAbsolutePath();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }
}
