/*
 * Runs on the background thread started by checkStatus. It downloads client.apkName with a new
 * ApkDownloader and records the outcome in client.downloadStatus and statusMessage. It then posts
 * ListenerNotifier and afterwards DownloadResultHandler to client.handler.
 */
package com.payment.client;

import com.payment.client.core.ApkDownloader;

final class  DownloadTask implements Runnable {

    final MopayClient client;

    DownloadTask(MopayClient client) {
        this.client = client;
    }

    public final void run() {
        try {
            client.downloader = new ApkDownloader(client.self);

            if (client.downloader.download(client.apkName)) {
                client.downloadStatus = DownloadStatus.DOWNLOAD_STATUS_OK;
                client.statusMessage = "Mopay Application downloaded successfully!";
                // The status is set before posting, so the notifier and the result handler both
                // read the final value.
                client.handler.post(new ListenerNotifier(client, client.downloadStatus));
            } else {
                client.downloadStatus = DownloadStatus.DOWNLOAD_STATUS_FAILED;
                client.statusMessage = client.downloader.getErrorMessage();
                client.handler.post(new ListenerNotifier(client, client.downloadStatus));
            }
        } catch (Exception e) {
            e.printStackTrace();
            client.downloadStatus = DownloadStatus.DOWNLOAD_STATUS_FAILED;
            client.statusMessage = e.getLocalizedMessage();
            client.handler.post(new ListenerNotifier(client, client.downloadStatus));
        }
        // Posted after each branch, including the exception branch, so the install dialog or error
        // log follows any outcome.
        client.handler.post(new DownloadResultHandler(client));
    }
}
