// Stand-in for the shared UI library's full-screen dialog: the view from onCreateView() is its content from construction on.
package com.zalriria.android.ui3.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FullScreenDialog extends Dialog {
    private Context ownerContext;

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ownerContext = context;
        View content = onCreateView();
        if (content != null) {
            setContentView(content);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called from the constructor, before the subclass's own constructor body runs.
     */
    public View onCreateView() {
        return null;
    }

    /**
     * With checkActivityValid true nothing is shown once the dialog's Activity is finishing.
     */
    public void show(boolean checkActivityValid) {
        if (checkActivityValid && ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        show();
    }
}
