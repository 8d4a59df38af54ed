/*
 * Base for the scene's dialogs, built on Android's Dialog. The constructor removes the title bar,
 * clears the window background and claims the platform dismiss listener for itself, forwarding
 * each dismissal to the typed DismissListener. Calling setOnDismissListener on a subclass would
 * replace that forwarding.
 */
package com.garvotra.game.dreamcity.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;

/**
 * Full-screen dialog of the scene. onCreate sets the view of onCreateView, then runs findViews and
 * applyConfig with the loaded scene config. The dismiss listener hears every dismissal, as a
 * cancel unless setCancel(false) came first.
 */
public abstract class DCBaseDialog extends Dialog {
    private final Context context;
    /**
     * Starts true, so a dismissal without an earlier setCancel(false) reports a cancel. Nothing
     * resets the flag after a dismissal, so a dialog that is shown again keeps the last value.
     */
    private boolean cancel = true;
    private DismissListener dismissListener;

    public interface DismissListener<T extends DCBaseDialog> {
        void onDismiss(T dialog, boolean isCancel);
    }

    public DCBaseDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must run before any content is set, which is why it sits in the
        // constructor ahead of the setContentView call in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDismiss(DialogInterface dialog) {
                // When no listener has been set, dismissals are simply not reported.
                if (dismissListener != null) {
                    dismissListener.onDismiss(DCBaseDialog.this, cancel);
                }
            }
        });
    }

    public abstract View onCreateView();

    protected abstract void findViews();

    protected abstract void applyConfig(XycSceneConfig config);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        // This runs after setContentView, and it makes the dialog window fill the screen whatever
        // size the content view asks for.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
        // applyConfig runs last, so subclasses can rely on findViews having already filled their
        // view fields. The config is taken once, when the dialog is first created, and a later
        // config change does not restyle a dialog that already exists.
        applyConfig(ConfigManager.getInstance().getXycSceneConfig());
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Only one listener is kept, so a second call replaces the first, and passing null turns the
     * forwarding off.
     */
    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * With checkActivity true nothing is shown once the dialog's Activity is finishing.
     */
    public void show(boolean checkActivity) {
        // Showing a dialog for a finishing Activity can fail for lack of a valid window, which
        // this check avoids. Contexts that are not Activities, or a checkActivity of false, always
        // go on to show.
        if (checkActivity && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
