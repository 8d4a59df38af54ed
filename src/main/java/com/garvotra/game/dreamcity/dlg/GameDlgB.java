package com.garvotra.game.dreamcity.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;

/**
 * Full-screen panel dialog: a mask colour, an aura image and a content box that shows either the
 * content container (list style) or the empty-state texts (empty style). apply() takes the
 * provider's values and the scene config; it may be called again while showing.
 */
public class GameDlgB extends Dialog {
    private final FrameLayout root;
    private final ImageView aura;
    private final FrameLayout contentContainer;
    private final LinearLayout emptyView;
    private final TextView emptyMainText;
    private final TextView emptySubText;
    private IDataProvider dataProvider;
    private IEventListener eventListener;
    private Style style = Style.list;

    public enum Style {
        list, empty
    }

    public interface IDataProvider {
        String getBgColor();

        String getAuraImgUrl();

        String getEmptyStateMainTxt();

        String getEmptyStateSubTxt();
    }

    public interface IEventListener {
        void onDlgShow();

        void onDlgDismiss();
    }

    public GameDlgB(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        root = new FrameLayout(context);
        aura = new ImageView(context);
        aura.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(aura, new FrameLayout.LayoutParams(px(800), px(560), Gravity.CENTER));
        contentContainer = new FrameLayout(context);
        root.addView(contentContainer, new FrameLayout.LayoutParams(px(720), px(460), Gravity.CENTER));
        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyMainText = text(28);
        emptySubText = text(20);
        emptyView.addView(emptyMainText);
        emptyView.addView(emptySubText);
        root.addView(emptyView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDlgShow();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDlgDismiss();
                }
            }
        });
    }

    private TextView text(int designPx) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(designPx));
        return view;
    }

    private int px(int designPx) {
        return Utils.resolve720PxSize(getContext(), designPx);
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

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void apply() {
        if (dataProvider != null) {
            try {
                root.setBackgroundColor(Color.parseColor(dataProvider.getBgColor()));
            } catch (Exception e) {
                root.setBackgroundColor(Color.TRANSPARENT);
            }
            if (!TextUtils.isEmpty(dataProvider.getAuraImgUrl())) {
                ImageLoaderManager.loadInto(getContext(), dataProvider.getAuraImgUrl(), false, aura);
            }
            emptyMainText.setText(dataProvider.getEmptyStateMainTxt());
            emptySubText.setText(dataProvider.getEmptyStateSubTxt());
        }
        contentContainer.setVisibility(style == Style.list ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(style == Style.empty ? View.VISIBLE : View.GONE);
        applyConfig(ConfigManager.getInstance().getXycSceneConfig());
    }

    /**
     * Hook for the scene config, run by apply().
     */
    protected void applyConfig(XycSceneConfig config) {
    }
}
