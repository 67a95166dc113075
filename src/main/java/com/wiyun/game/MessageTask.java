package com.wiyun.game;

final class MessageTask implements Runnable {

    final ChargeBuy outer;

    private String message;
    private boolean closeAfter;

    public MessageTask(ChargeBuy outer, String message, boolean closeAfter) {
        super();
        this.outer = outer;
        this.message = message;
        this.closeAfter = closeAfter;
    }

    @Override
    public final void run() {
        ImageLoader.showMessage(outer, message, closeAfter);
    }
}
