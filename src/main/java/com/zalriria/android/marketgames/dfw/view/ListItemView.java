/*
 * Builds one list row in code and fills it from an IItemData. The constructor lays out a
 * horizontal row (icon, item image, a text column that takes the leftover width, then the button)
 * and places the mark over it in the surrounding FrameLayout. inflate() can be called again and
 * again on the same view; each call resets the colours, the texts, the button's look and all three
 * images. Images are loaded through the item's own IImageLoader.
 */
package com.zalriria.android.marketgames.dfw.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;

/**
 * One row of the game's lists: icon, item image, name, description, a focusable button and a
 * mark. inflate() leaves the mark's visibility and the button's click listener to the caller.
 */
public class ListItemView extends FrameLayout {
    /**
     * Everything inflate() reads. A null icon or item image URL hides that view, and isInvalid()
     * picks which set of button images and colours is used.
     */
    public interface IItemData {
        String getName();

        String getNameColor();

        String getDesc();

        String getDescColor();

        String getBtnTxt();

        String getBtnBgNormalImgUrl();

        String getBtnBgFocusImgUrl();

        String getBtnBgInvalidImgUrl();

        String getBtnTxtNormalColor();

        String getBtnTxtFocusColor();

        String getBtnTxtInvalidColor();

        String getIconImgUrl();

        String getItemImgUrl();

        String getItemImgBgColor();

        boolean isInvalid();

        String getMarkImgUrl();

        IImageLoader getImgLoader();
    }

    /**
     * Created once in the constructor; inflate() only changes their content and visibility.
     */
    LinearLayout row;
    ImageView icon;
    ImageView itemImg;
    TextView name;
    TextView desc;
    TextView btnDo;
    ImageView mark;

    public ListItemView(Context context) {
        super(context);
        // Sizes are in dp scaled by density, so at density 2.0 the 56 dp icon is 112 px and the
        // 130 dp button is 260 px.
        float dp = context.getResources().getDisplayMetrics().density;
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
        itemImg = new ImageView(context);
        row.addView(itemImg, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        // Width 0 with weight 1 gives the text column whatever the images and the button leave, so
        // hiding an image widens the texts.
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        name = new TextView(context);
        name.setTextSize(20);
        texts.addView(name);
        desc = new TextView(context);
        desc.setTextSize(15);
        texts.addView(desc);
        btnDo = new TextView(context);
        btnDo.setTextSize(17);
        btnDo.setGravity(Gravity.CENTER);
        btnDo.setFocusable(true);
        row.addView(btnDo, new LinearLayout.LayoutParams((int) (130 * dp), (int) (44 * dp)));
        mark = new ImageView(context);
        // The mark is a sibling of the row, not a child, so it overlaps the row. With the row's 12
        // dp right padding the button spans 12 to 142 dp from the right edge, and the 160 dp
        // margin ends the mark 18 dp left of the button.
        FrameLayout.LayoutParams markLp = new FrameLayout.LayoutParams((int) (100 * dp), (int) (48 * dp), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        markLp.rightMargin = (int) (160 * dp);
        addView(mark, markLp);
    }

    public void inflate(IItemData data) {
        row.setBackgroundColor(DfwLauncher.color(data.getItemImgBgColor(), 0xFF313850));
        name.setText(data.getName());
        name.setTextColor(DfwLauncher.color(data.getNameColor(), Color.WHITE));
        desc.setText(data.getDesc());
        desc.setTextColor(DfwLauncher.color(data.getDescColor(), Color.LTGRAY));
        btnDo.setText(data.getBtnTxt());
        if (data.isInvalid()) {
            // An invalid item passes the invalid image and the invalid text colour in both the
            // normal and the focus slot, so focusing the button changes nothing.
            new DfwLauncher.Look(btnDo, data.getBtnBgInvalidImgUrl(), data.getBtnBgInvalidImgUrl(), null,
                    data.getBtnTxtInvalidColor(), data.getBtnTxtInvalidColor());
        } else {
            new DfwLauncher.Look(btnDo, data.getBtnBgNormalImgUrl(), data.getBtnBgFocusImgUrl(), null,
                    data.getBtnTxtNormalColor(), data.getBtnTxtFocusColor());
        }
        // GONE rather than INVISIBLE, so a missing image frees its 56 dp.
        icon.setVisibility(data.getIconImgUrl() == null ? View.GONE : View.VISIBLE);
        itemImg.setVisibility(data.getItemImgUrl() == null ? View.GONE : View.VISIBLE);
        load(data.getImgLoader(), icon, data.getIconImgUrl());
        load(data.getImgLoader(), itemImg, data.getItemImgUrl());
        load(data.getImgLoader(), mark, data.getMarkImgUrl());
    }

    void load(IImageLoader loader, ImageView view, String url) {
        // Cleared first so a view inflated again never keeps the previous item's image while
        // loading, or when the URL or the loader is null. The mark, which inflate() never hides,
        // is then simply empty.
        view.setImageDrawable(null);
        if (url != null && loader != null) {
            loader.loadInto(getContext(), url, view);
        }
    }

    public View getBtnDo() {
        return btnDo;
    }

    public View getMark() {
        return mark;
    }
}
