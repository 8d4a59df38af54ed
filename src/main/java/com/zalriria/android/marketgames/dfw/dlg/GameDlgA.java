/*
 * Builds a centred award or prompt dialog on demand: callers set a style, a data provider and an
 * optional listener, then call apply(), which creates the whole view tree from the provider and
 * picks one or two buttons by style. apply() has to come before show(), since the show listener
 * gives focus to the button that apply() stored. Clicks reach the listener by button position, and
 * with no listener any button simply dismisses the dialog.
 */
package com.zalriria.android.marketgames.dfw.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;

/**
 * The game's pop-up for awards, leaving and blocked users. Setters may come in any order; apply()
 * builds the view from the provider for the chosen style.
 */
public class GameDlgA extends Dialog {
    /**
     * Only before_user_leave, lucky_award and lucky_guess_like_good affect the layout in apply();
     * the rest always get the single button.
     */
    public enum DlgStyle {
        unsafe_user, before_user_leave, lucky_award, lucky_guess_like_good, lucky_no_award
    }

    /**
     * Callbacks receive the dialog itself so the listener can dismiss it; when a listener is set,
     * a click never dismisses on its own.
     */
    public interface IEventListener {
        void onDlgShow(Dialog dialog);

        void onDlgDismiss(Dialog dialog);

        void onBtnLeftClick(Dialog dialog, View v);

        void onBtnRightClick(Dialog dialog, View v);

        void onBtnSingleClick(Dialog dialog, View v);
    }

    /**
     * Any getter may return null: body text and image getters that return null leave their view
     * out, and null colours fall back to white or the default backdrop.
     */
    public interface IDataProvider {
        String getTitle();

        String getTitleColor();

        String getDesc();

        String getDescColor();

        SpannableString getExt();

        String getExtColor();

        String getTip();

        String getTipColor();

        String getAuraImgUrl();

        String getUltimatePrizeAuraImgUrl();

        String getAwardImgUrl();

        String getGoodImgUrl();

        String getGoodName();

        String getGoodNameColor();

        SpannableString getGoodPrice();

        String getGoodPriceColor();

        String getPayCount();

        String getPayCountColor();

        String getGoodItemBgUrl();

        String getBtnLeftFocusImgUrl();

        String getBtnLeftNormalImgUrl();

        String getBtnLeftTxt();

        String getBtnLeftTxtFocusColor();

        String getBtnLeftTxtUnFocusColor();

        String getBtnRightFocusImgUrl();

        String getBtnRightNormalImgUrl();

        String getBtnRightTxt();

        String getBtnRightTxtFocusColor();

        String getBtnRightTxtUnFocusColor();

        String getBtnSingleFocusImgUrl();

        String getBtnSingleNormalImgUrl();

        String getBtnSingleTxt();

        String getBtnSingleTxtFocusColor();

        String getBtnSingleTxtUnFocusColor();

        String getBgColor();
    }

    DlgStyle dlgStyle;
    IDataProvider dataProvider;
    IEventListener eventListener;
    /**
     * The button that receives focus when the dialog shows: the right one of a pair, or the single
     * one.
     */
    TextView focus;

    public GameDlgA(Context context) {
        super(context);
        // Window features must be requested before content is set; apply() sets the content later,
        // so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the root's own tinted background be the only backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                focus.requestFocus();
                if (eventListener != null) {
                    eventListener.onDlgShow(GameDlgA.this);
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDlgDismiss(GameDlgA.this);
                }
            }
        });
    }

    public GameDlgA setDlgStyle(DlgStyle dlgStyle) {
        this.dlgStyle = dlgStyle;
        return this;
    }

    public GameDlgA setDataProvider(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public GameDlgA setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public GameDlgA apply() {
        IDataProvider p = dataProvider;
        Context context = getContext();
        // Sizes below are dp times density; at density 2, the 560 by 420 panel becomes 1120 by 840
        // pixels.
        float dp = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        // The default backdrop is black at alpha 0xE6, about 90 percent opaque.
        root.setBackgroundColor(DfwLauncher.color(p.getBgColor(), 0xE6000000));
        FrameLayout panel = new FrameLayout(context);
        // The panel gets a solid colour only when there is no aura image; otherwise the aura fills
        // the panel behind the column.
        if (p.getAuraImgUrl() == null) {
            panel.setBackgroundColor(0xFF2B2F3A);
        }
        root.addView(panel, new FrameLayout.LayoutParams((int) (560 * dp), (int) (420 * dp), Gravity.CENTER));
        ImageView aura = new ImageView(context);
        aura.setScaleType(ImageView.ScaleType.FIT_XY);
        DfwLauncher.img(aura, p.getAuraImgUrl());
        panel.addView(aura, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setPadding((int) (24 * dp), (int) (16 * dp), (int) (24 * dp), (int) (16 * dp));
        panel.addView(column, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Rows stack top to bottom: award image, title, description, extra line, goods block, tip,
        // then buttons. image() and text() add nothing for a missing value, so absent fields leave
        // no gap.
        image(column, p.getAwardImgUrl(), (int) (80 * dp), (int) (80 * dp));
        text(column, p.getTitle(), p.getTitleColor(), 26);
        text(column, p.getDesc(), p.getDescColor(), 18);
        text(column, p.getExt(), p.getExtColor(), 40);
        // The goods block appears when either its image or its name exists; its price and pay
        // count rows still drop out if empty.
        if (p.getGoodImgUrl() != null || p.getGoodName() != null) {
            LinearLayout good = new LinearLayout(context);
            good.setGravity(Gravity.CENTER_VERTICAL);
            image(good, p.getGoodImgUrl(), (int) (80 * dp), (int) (80 * dp));
            LinearLayout goodTexts = new LinearLayout(context);
            goodTexts.setOrientation(LinearLayout.VERTICAL);
            goodTexts.setPadding((int) (12 * dp), 0, 0, 0);
            text(goodTexts, p.getGoodName(), p.getGoodNameColor(), 18);
            text(goodTexts, p.getGoodPrice(), p.getGoodPriceColor(), 30);
            text(goodTexts, p.getPayCount(), p.getPayCountColor(), 14);
            good.addView(goodTexts);
            column.addView(good);
        }
        text(column, p.getTip(), p.getTipColor(), 14);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, (int) (16 * dp), 0, 0);
        column.addView(buttons);
        // Leaving always asks with two buttons; an award offers two when it has a second text;
        // the others have one.
        boolean two = dlgStyle == DlgStyle.before_user_leave
                || ((dlgStyle == DlgStyle.lucky_award || dlgStyle == DlgStyle.lucky_guess_like_good) && p.getBtnRightTxt() != null);
        // For example, lucky_award with a right text gives left and right buttons, while
        // lucky_award without one, unsafe_user or lucky_no_award fall to the single button, whose
        // texts are read instead.
        if (two) {
            button(buttons, 0, p.getBtnLeftTxt(), p.getBtnLeftNormalImgUrl(), p.getBtnLeftFocusImgUrl(),
                    p.getBtnLeftTxtUnFocusColor(), p.getBtnLeftTxtFocusColor());
            focus = button(buttons, 1, p.getBtnRightTxt(), p.getBtnRightNormalImgUrl(), p.getBtnRightFocusImgUrl(),
                    p.getBtnRightTxtUnFocusColor(), p.getBtnRightTxtFocusColor());
        } else {
            focus = button(buttons, 2, p.getBtnSingleTxt(), p.getBtnSingleNormalImgUrl(), p.getBtnSingleFocusImgUrl(),
                    p.getBtnSingleTxtUnFocusColor(), p.getBtnSingleTxtFocusColor());
        }
        setContentView(root);
        // The window is stretched after the content is set, so the tinted root covers the whole
        // screen while the panel stays centred.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return this;
    }

    /**
     * Adds a fixed-size image only when the URL is non-null; loading is left to DfwLauncher.img.
     */
    void image(LinearLayout parent, String url, int w, int h) {
        if (url != null) {
            ImageView view = new ImageView(getContext());
            DfwLauncher.img(view, url);
            parent.addView(view, new LinearLayout.LayoutParams(w, h));
        }
    }

    /**
     * Takes a CharSequence so the spannable extra line and price keep their styling; null or empty
     * text adds no view.
     */
    void text(LinearLayout parent, CharSequence text, String color, int sp) {
        if (text != null && text.length() > 0) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(DfwLauncher.color(color, Color.WHITE));
            view.setGravity(Gravity.CENTER);
            parent.addView(view);
        }
    }

    /**
     * which is 0 for left, 1 for right and 2 for single, and decides which listener method a click
     * reaches.
     */
    TextView button(LinearLayout parent, final int which, String text, String normalUrl, String focusUrl,
                    String normalColor, String focusColor) {
        float dp = getContext().getResources().getDisplayMetrics().density;
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        // No pressed image is passed, so the Look only switches between normal and focused; it
        // also takes over the view's tag and focus listener.
        new DfwLauncher.Look(view, normalUrl, focusUrl, null, normalColor, focusColor);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, any button just closes the dialog; with one, closing is left
                // to the listener.
                if (eventListener == null) {
                    dismiss();
                } else if (which == 0) {
                    eventListener.onBtnLeftClick(GameDlgA.this, v);
                } else if (which == 1) {
                    eventListener.onBtnRightClick(GameDlgA.this, v);
                } else {
                    eventListener.onBtnSingleClick(GameDlgA.this, v);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (170 * dp), (int) (52 * dp));
        // Margins of 12 dp on each side put 24 dp between two adjacent buttons.
        lp.setMargins((int) (12 * dp), 0, (int) (12 * dp), 0);
        parent.addView(view, lp);
        return view;
    }
}
