/*
 * Posted to client.handler by DownloadTask, it passes one DownloadStatus to each registered
 * listener. MopayClient.notifying stays true while it does so, which makes ListenerRemover wait.
 */
package com.payment.client;

import android.util.Log;

import java.util.Iterator;
import java.util.Vector;

final class  ListenerNotifier implements Runnable {

    final MopayClient client;
    final DownloadStatus status;

    ListenerNotifier(MopayClient client, DownloadStatus status) {
    	this.client = client;
        this.status = status;
    }

    public final void run() {
        if (client.listeners != null) {
            try {
                MopayClient.notifying = true;
                // Iterating a copy lets listeners add or remove themselves inside the callback; an
                // exception from any listener ends the loop for the rest.
                for (Iterator it =  new Vector(client.listeners).iterator(); it.hasNext(); ) {
                    DownloadListener listener = (DownloadListener) it.next();
                    listener.onDownloadStatusChanged(status);
                    Log.d(MopayClient.TAG, "listener notified");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so a throwing listener cannot leave removers waiting
                // forever.
                MopayClient.notifying = false;
            }
        }
    }
}
