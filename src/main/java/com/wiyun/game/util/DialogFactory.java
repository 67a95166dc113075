/*
 * Builds an AlertDialog whose button and dismiss callbacks carry the caller's dialogId, so one
 * listener can serve several dialogs and tell them apart by that id.
 */
package com.wiyun.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the confirmation dialogs of the screens: the positive button reports onDialogButton,
 * the negative one only closes, and either way onDialogDismissed follows.
 */
public class DialogFactory {
    public interface DialogListener {
        void onDialogButton(int dialogId);

        void onDialogDismissed(int dialogId);
    }

    /**
     * iconId, positiveTextId and negativeTextId are resource ids, while title and message are
     * plain text.
     */
    public static Dialog createDialog(Context context, final int dialogId, int iconId, String title, String message,
            int positiveTextId, int negativeTextId, final DialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.onDialogButton(dialogId);
                    }
                }).setNegativeButton(negativeTextId, null).create();
        // The listener is set after create() so it covers every way the dialog closes, including
        // the back key and the positive button, which AlertDialog dismisses after onDialogButton
        // runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onDialogDismissed(dialogId);
            }
        });
        return dialog;
    }
}
