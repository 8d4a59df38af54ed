// Stand-in for the venue-protocol library's exchange-result float layer: a dialog with the popup's image, title and text, closed by its button.
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

import org.json.JSONObject;

public class ExchangeLayer extends Dialog {
    private ImageLoadV2Helper imageLoadV2Helper;
    private JSONObject data;

    public ExchangeLayer(Context context, String targetType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    /**
     * The stand-in layer sends no tracking of its own.
     */
    public void setUtHelper(UTHelper utHelper) {
    }

    /**
     * popupVO {imgUrl, title, content}; null shows a plain success text.
     */
    public void setData(JSONObject popupVO) {
        data = popupVO == null ? new JSONObject() : popupVO;
    }

    /**
     * The stand-in layer has no login-gated button.
     */
    public void setLoginHelper(UserManagerHelper loginHelper) {
    }

    @Override
    public void show() {
        Context context = getContext();
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad * 2, pad, pad * 2, pad);
        root.setBackgroundColor(0xF0202636);
        root.setMinimumWidth(pad * 16);
        ImageView image = new ImageView(context);
        root.addView(image, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        if (imageLoadV2Helper != null && data.has("imgUrl")) {
            imageLoadV2Helper.disPlayImage(data.optString("imgUrl"), image);
        }
        root.addView(text(data.optString("title", "兑换成功"), 26));
        root.addView(text(data.optString("content"), 20));
        TextView button = text("知道了", 22);
        button.setBackgroundColor(0xFFFF5000);
        button.setPadding(pad, pad / 3, pad, pad / 3);
        button.setFocusable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        button.requestFocus();
        super.show();
    }

    private TextView text(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
