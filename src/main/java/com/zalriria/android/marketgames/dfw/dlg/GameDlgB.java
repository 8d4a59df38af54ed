/*
 * Builds its whole view tree once in the constructor: a dimmed full-screen root, a centred panel
 * with an aura image, and a content container for a caller's list with an empty-state column
 * stacked over it. setStyle() and setDataProvider() only store values; apply() then shows exactly
 * one of the container or the empty state and copies the colours, aura and two texts from the
 * provider. Because apply() only updates existing views, it can run again while the dialog shows,
 * for example to switch from list to empty.
 */
package com.zalriria.android.marketgames.dfw.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;

/**
 * The game's list pop-up: a panel whose content container holds the caller's list (style list),
 * or a main and a sub text (style empty). apply() may be called again while it shows.
 */
public class GameDlgB extends Dialog {
    public enum Style {
        list, empty
    }

    public interface IEventListener {
        void onDlgShow();

        void onDlgDismiss();
    }

    public interface IDataProvider {
        String getAuraImgUrl();

        String getEmptyStateMainTxt();

        String getEmptyStateSubTxt();

        String getBgColor();
    }

    protected IDataProvider dataProvider;
    IEventListener eventListener;
    /**
     * Defaults to list, so apply() without setStyle() shows the content container.
     */
    Style style = Style.list;
    FrameLayout root;
    FrameLayout panel;
    protected ImageView aura;
    /**
     * Callers add their list here through getContentContainer(); margins of 32, 40, 32 and 24 dp
     * keep it off the panel edges.
     */
    FrameLayout contentContainer;
    LinearLayout emptyState;
    TextView mainTxt;
    TextView subTxt;

    public GameDlgB(Context context) {
        super(context);
        // The rows of a list are built with the owner Activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Window features must be requested before setContentView, which this constructor calls a
        // few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        float dp = context.getResources().getDisplayMetrics().density;
        root = new FrameLayout(context);
        panel = new FrameLayout(context);
        root.addView(panel, new FrameLayout.LayoutParams((int) (640 * dp), (int) (440 * dp), Gravity.CENTER));
        aura = new ImageView(context);
        aura.setScaleType(ImageView.ScaleType.FIT_XY);
        panel.addView(aura, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins((int) (32 * dp), (int) (40 * dp), (int) (32 * dp), (int) (24 * dp));
        panel.addView(contentContainer, lp);
        emptyState = new LinearLayout(context);
        emptyState.setOrientation(LinearLayout.VERTICAL);
        emptyState.setGravity(Gravity.CENTER);
        emptyState.setPadding((int) (40 * dp), 0, (int) (40 * dp), 0);
        mainTxt = new TextView(context);
        mainTxt.setTextSize(26);
        mainTxt.setTextColor(Color.WHITE);
        mainTxt.setGravity(Gravity.CENTER);
        emptyState.addView(mainTxt);
        subTxt = new TextView(context);
        subTxt.setTextSize(18);
        subTxt.setTextColor(Color.WHITE);
        subTxt.setPadding(0, (int) (16 * dp), 0, 0);
        emptyState.addView(subTxt);
        // Added after the container, so the empty state sits on top; apply() hides whichever one
        // the style does not use.
        panel.addView(emptyState, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Content is set here, not in apply(), so apply() never rebuilds views and repeated calls
        // stay cheap.
        setContentView(root);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDlgShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDlgDismiss();
                }
            }
        });
    }

    public GameDlgB setDataProvider(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public GameDlgB setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public GameDlgB setStyle(Style style) {
        this.style = style;
        return this;
    }

    public GameDlgB apply() {
        // The two visibility lines cover both styles: list shows only the container, and empty
        // shows only the text column.
        contentContainer.setVisibility(style == Style.list ? View.VISIBLE : View.GONE);
        emptyState.setVisibility(style == Style.empty ? View.VISIBLE : View.GONE);
        // Without a provider, only the visibility changes; the colours, aura and texts keep their
        // earlier values.
        if (dataProvider != null) {
            root.setBackgroundColor(DfwLauncher.color(dataProvider.getBgColor(), 0xE6000000));
            DfwLauncher.img(aura, dataProvider.getAuraImgUrl());
            // A solid panel colour stands in while no aura URL is given; with one, the panel is
            // transparent so the aura image shows.
            panel.setBackgroundColor(dataProvider.getAuraImgUrl() == null ? 0xFF22283C : Color.TRANSPARENT);
            // setText(null) on a TextView shows empty text, so missing texts blank their lines
            // rather than fail.
            mainTxt.setText(dataProvider.getEmptyStateMainTxt());
            subTxt.setText(dataProvider.getEmptyStateSubTxt());
        }
        return this;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    /**
     * Exposed so callers can restyle the texts beyond what the provider supplies.
     */
    public TextView getMainTxt() {
        return mainTxt;
    }

    public TextView getSubTxt() {
        return subTxt;
    }
}
