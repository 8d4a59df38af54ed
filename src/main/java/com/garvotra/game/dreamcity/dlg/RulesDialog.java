/*
 * Shows a rules dialog whose background and list of rule images both come from the scene config.
 * findViews has to run before applyConfig, because applyConfig loads into the views it finds and
 * fills the contents list that the inner adapter reads. The list shows one fixed-size ImageView
 * per image URL, stacked vertically. Remote-control keys drive the dialog: up and down scroll the
 * list, and enter or center closes it.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.List;

public class RulesDialog extends DCBaseDialog {

    private RecyclerView contentList;
    private ImageView bgView;
    private List<String> contents;
    /**
     * The adapter reads the contents field on every call instead of keeping its own copy, so it
     * shows whatever list applyConfig last assigned; a null list counts as zero rows.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ImageView imageView = new ImageView(parent.getContext());
            // Every row is 672 by 352 in 720-based units converted through Utils.resolve720PxSize,
            // so each rule image gets the same box whatever its own size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Utils.resolve720PxSize(getContext(), 672),
                    Utils.resolve720PxSize(getContext(), 352));
            imageView.setLayoutParams(lp);
            return new RuleHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each position's string is an image URL loaded straight into the row's ImageView; a
            // recycled row just gets the new URL loaded over the old image.
            String itemD = contents.get(position);
            if (holder instanceof RuleHolder) {
                ImageLoaderManager.loadInto(holder.itemView.getContext(), itemD, false, (ImageView) holder.itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }
    };

    public RulesDialog(Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        contentList = findViewById(R.id.rulelist);
        bgView = findViewById(R.id.aura);
    }

    @Override
    protected void applyConfig(@NonNull XycSceneConfig config) {
        // The background is loaded only when a URL is present; otherwise the layout's own aura
        // view is left as it is.
        if (config.getRuleDialogBg() != null) {
            ImageLoaderManager.loadInto(getContext(), config.getRuleDialogBg(), false, bgView);
        }
        // contents is assigned before the adapter is attached, so the first count and bind already
        // see the new list.
        contents = config.getRuleDialogContents();
        contentList.setAdapter(adapter);
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_rules, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Each press scrolls by three quarters of the visible height, keeping part of the
            // previous page on screen; for example, a 600 px tall list moves 450 px.
            contentList.smoothScrollBy(0, (int) (-contentList.getHeight() * 0.75));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            contentList.smoothScrollBy(0, (int) (contentList.getHeight() * 0.75));
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Enter or center clears the cancel flag and then dismisses the dialog, acting on key
            // press; the key is still passed to the base handler afterwards.
            setCancel(false);
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }

    private class RuleHolder extends RecyclerView.ViewHolder {

        public RuleHolder(View itemView) {
            super(itemView);
        }
    }
}
