// Stand-in for the shared address picker: a title, one focusable row per address and an edit-address row; a click the listener does not consume (returns false) closes it.
package com.zalriria.android.addresswares;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class AddressPickDlg extends Dialog {
    private IAddressProvider provider;
    private IEventListener listener;

    public interface IAddress {
        String getDetail();

        String getName();

        String getPhoneNumber();
    }

    public interface IAddressProvider {
        CharSequence getTitleText();

        List<IAddress> getAddresses();
    }

    public interface IEventListener {
        boolean onClickAddress(int position, IAddress address);

        boolean onClickEditAddress();
    }

    public AddressPickDlg(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setProvider(IAddressProvider provider) {
        this.provider = provider;
    }

    public void setListener(IEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(24);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        list.setBackgroundColor(0xF0202636);
        TextView title = new TextView(context);
        title.setText(provider == null ? null : provider.getTitleText());
        title.setTextSize(26);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        list.addView(title);
        View first = null;
        List<IAddress> addresses = provider == null ? null : provider.getAddresses();
        if (addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {
                final int position = i;
                final IAddress address = addresses.get(i);
                View row = row(address.getName() + "  " + address.getPhoneNumber() + "\n" + address.getDetail(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null || !listener.onClickAddress(position, address)) {
                            dismiss();
                        }
                    }
                });
                list.addView(row);
                if (first == null) {
                    first = row;
                }
            }
        }
        View edit = row("编辑地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onClickEditAddress()) {
                    dismiss();
                }
            }
        });
        list.addView(edit);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        (first != null ? first : edit).requestFocus();
    }

    private View row(String text, View.OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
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
        view.setOnClickListener(onClick);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dp(12), 0, 0);
        view.setLayoutParams(lp);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
