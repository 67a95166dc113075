package com.wiyun.game.crop;

import android.app.Dialog;

/**
 * A dialog shown for an owner that keeps a list of listeners; DismissDialogTask takes it off that
 * list and dismisses the dialog.
 */
class DialogHolder {
    interface Owner {
        void removeListener(DialogHolder holder);
    }

    final Owner owner;
    final Dialog dialog;

    DialogHolder(Owner owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
