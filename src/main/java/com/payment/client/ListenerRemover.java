/*
 * Removes one listener on its own thread. It polls every 50 ms until MopayClient.notifying is
 * false, so the removal waits out a notification in progress; interruptions of the sleep are
 * ignored.
 */
package com.payment.client;

import android.util.Log;

final class  ListenerRemover implements Runnable{
    final MopayClient client;
    final DownloadListener listener;

    ListenerRemover(MopayClient client, DownloadListener listener) {
    	this.client = client;
        this.listener = listener;
    }

    public final void  run(){
        while (MopayClient.notifying) {
            try {
            Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        client.listeners.remove(listener);
        Log.d(MopayClient.TAG, "download listener removed");
    }
}
