/*
 * Lays out scene item views, each direct child carrying an XycItem under the dreamcity_ui_item_tag
 * tag. When focus enters with no source rectangle it sends focus to a chosen initial child if that
 * child is a focusable direct child. On every attach it refreshes each tagged child's marker image
 * from TaskManager's surprise positions and, when an analytic delegate exists, sends each tagged
 * child's report as an exposure. updateEggStatus is public so callers can refresh the markers
 * again after positions change.
 */
package com.garvotra.game.dreamcity.scene;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.XycItem;

public class XycItemsLayout extends ConstraintLayout {
    /**
     * Cleared the first time it is not found among focusable direct children, so later focus
     * requests fall back to the default search.
     */
    private View initialFocusView=null;
    public XycItemsLayout(Context context) {
        super(context);
    }

    public void setInitialFocusView(View view){
        this.initialFocusView=view;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only focus requests without a previous rectangle are redirected, and only direct
        // children are compared, so a nested target view is never matched.
        if(previouslyFocusedRect==null&&initialFocusView!=null){
            for (int i = 0; i < getChildCount(); i++) {
                View child= getChildAt(i);
                if(!child.isFocusable()){
                    continue;
                }
                if(child==initialFocusView){
                    child.requestFocus();
                    return true;
                }
            }
            //没找到
            initialFocusView=null;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
       updateEggStatus();
        // Exposure is reported again on every attach, once per tagged direct child.
        if(XycConfig.getAnalyticDelegate()!=null){
            for(int i=0;i<getChildCount();i++){
                View view=getChildAt(i);
                getGlobalVisibleRect(new Rect());
                if(view.getTag(R.id.dreamcity_ui_item_tag) instanceof XycItem) {
                    XycItem xycItem = ((XycItem)view.getTag(R.id.dreamcity_ui_item_tag));
                    XycConfig.getAnalyticDelegate().utExposeHit(xycItem.getReport());
                }
            }
        }
    }



    public void updateEggStatus(){
        // Positions are 1-based while seqNo is 0-based: position 3 matches the item with seqNo 2.
        int[] positions=  TaskManager.getInstance().getSurprisePositions();
        // A null or empty list hides the marker on every tagged child.
        if(positions== null||positions.length==0){
            for(int i=0;i<getChildCount();i++){
                View view=getChildAt(i);
                if (view.getTag(R.id.dreamcity_ui_item_tag) instanceof XycItem) {
                    // Children without a dreamcity_ui_tag view are skipped.
                    ImageView eggImageView = view.findViewById(R.id.dreamcity_ui_tag);
                    if (null != eggImageView ) {
                        eggImageView.setVisibility(INVISIBLE);
                    }
                }

            }
            return;
        }
        for(int i=0;i<getChildCount();i++){
            View view=getChildAt(i);
            if (view.getTag(R.id.dreamcity_ui_item_tag) instanceof XycItem) {
                XycItem xycItem = ((XycItem)view.getTag(R.id.dreamcity_ui_item_tag));
                boolean isHit=false;
                for(int p=0;p<positions.length;p++){
                    if(xycItem.getSeqNo()==positions[p]-1){
                        isHit=true;
                        // The marker is made visible before the config lookup and image load, so
                        // an exception there is swallowed with the marker already shown.
                        try {
                            ImageView eggImageView = view.findViewById(R.id.dreamcity_ui_tag);
                            if (null != eggImageView ) {
                                eggImageView.setVisibility(VISIBLE);
                                // The egg image is loaded only when the scene config gives a
                                // non-empty URL; otherwise the view keeps its current drawable.
                                if (!TextUtils.isEmpty(ConfigManager.getInstance().getXycSceneConfig().getEggsImg())) {
                                    ImageLoaderManager.loadInto(getContext(), ConfigManager.getInstance().getXycSceneConfig().getEggsImg(), false, eggImageView);
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Stops at the first matching position, so duplicates in the list make no
                        // difference.
                        break;
                    }
                }

                // Items matching no position have their marker hidden, which also clears markers
                // from an earlier update.
                if(!isHit){
                    ImageView eggImageView = view.findViewById(R.id.dreamcity_ui_tag);
                    if (null != eggImageView ) {
                        eggImageView.setVisibility(INVISIBLE);
                    }
                }
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
