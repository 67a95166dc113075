/*
 * A Runnable that ChargeBuy posts to the UI thread to show a page-supplied message through
 * ImageLoader.showMessage, passing the closeAfter flag through unchanged.
 */
package com.wiyun.game;

final class MessageTask implements Runnable {

    final ChargeBuy activity;

    private String message;
    private boolean closeAfter;

    public MessageTask(ChargeBuy activity, String message, boolean closeAfter) {
        super();
        this.activity = activity;
        this.message = message;
        this.closeAfter = closeAfter;
    }

    @Override
    public final void run() {
        ImageLoader.showMessage(activity, message, closeAfter);
    }
}
