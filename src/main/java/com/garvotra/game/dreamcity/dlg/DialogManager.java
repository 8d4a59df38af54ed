/*
 * Pop-up requests wait in a FIFO queue and are shown one at a time. Callers enqueue Actions and
 * then call displayDialogs. Each dismissal clears the showing slot, asks the listener, and unless
 * the listener returns true calls displayDialogs again for the next action, so one call drains the
 * whole queue.
 */
package com.garvotra.game.dreamcity.dlg;

import android.app.Activity;
import android.app.Dialog;

import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.ILottery;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.LinkedList;

/**
 * Queue of the scene's pop-ups. displayDialogs shows them one at a time in queue order; each
 * dismissal goes to the dismiss listener, and the next one follows unless the listener returns
 * true.
 */
public class DialogManager {
    private final Activity activity;
    private final LinkedList<Action> queue = new LinkedList<>();
    /**
     * The dialog on screen, or null. It is set just before show() and cleared in the dismiss
     * callback, and it is the only thing that stops displayDialogs from opening a second dialog.
     */
    private Dialog showing;
    private DismissListener dismissListener;

    public enum DialogType {
        BONUS, LOTTERY, LEVELUP, UNSAFE_USER
    }

    public interface DismissListener {
        /**
         * @return true to stop showing the queue
         */
        boolean onDialogDismiss(Dialog dialog);
    }

    /**
     * One queued pop-up. type picks the dialog class in displayDialogs, and data is cast there to
     * that type's model (IBonus, ILottery or UserInfo), so a mismatched pair fails with a
     * ClassCastException when shown.
     */
    public static class Action<T> {
        final DialogType type;
        final T data;

        public Action(DialogType type, T data) {
            this.type = type;
            this.data = data;
        }
    }

    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Drops only the pending actions: a dialog already showing stays up, and its dismissal then
     * finds the queue empty.
     */
    public void clearActionQueue() {
        queue.clear();
    }

    public void enqueAction(Action action) {
        queue.add(action);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Shows the next queued dialog unless one is showing.
     */
    public void displayDialogs() {
        // Returns quietly when a dialog is up, nothing is queued or the activity is finishing,
        // which can no longer host a window; queued actions wait for a later call.
        if (showing != null || queue.isEmpty() || activity.isFinishing()) {
            return;
        }
        Action action = queue.poll();
        DCBaseDialog dialog;
        if (action.type == DialogType.BONUS) {
            BonusDialog bonusDialog = new BonusDialog(activity);
            bonusDialog.setData((IBonus) action.data);
            dialog = bonusDialog;
        } else if (action.type == DialogType.LOTTERY) {
            LotteryDialog lotteryDialog = new LotteryDialog(activity);
            lotteryDialog.setData((ILottery) action.data);
            dialog = lotteryDialog;
        } else if (action.type == DialogType.LEVELUP) {
            LevelUpDialog levelUpDialog = new LevelUpDialog(activity);
            levelUpDialog.setData((UserInfo) action.data);
            dialog = levelUpDialog;
        } else {
            // UNSAFE_USER, and any type not matched above, lands here and ignores the action's
            // data.
            dialog = new UnsafeUserDialog(activity);
        }
        dialog.setDismissListener(new DCBaseDialog.DismissListener() {
            @Override
            public void onDismiss(DCBaseDialog dlg, boolean isCancel) {
                // Cleared first so the recursive displayDialogs below is not blocked by the dialog
                // just dismissed; with no listener set, the queue simply goes on.
                showing = null;
                if (dismissListener == null || !dismissListener.onDialogDismiss(dlg)) {
                    displayDialogs();
                }
            }
        });
        showing = dialog;
        dialog.show();
    }
}
