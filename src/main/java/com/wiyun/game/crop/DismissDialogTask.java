package com.wiyun.game.crop;

class DismissDialogTask implements Runnable {

    final DialogHolder holder;

    DismissDialogTask(DialogHolder dh) {
        holder = dh;
    }

    /**
     * Unregisters from the owner first, so the listener is removed even when the dialog is no
     * longer attached and dismiss is skipped.
     */
    @Override
    public void run() {
        holder.owner.removeListener(holder);
        // The dialog may already have been detached from its window
        if (holder.dialog.getWindow() != null) {
            holder.dialog.dismiss();
        }
    }
}
