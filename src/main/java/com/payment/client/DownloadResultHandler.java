/*
 * Runs on client.handler after DownloadTask finishes and acts on client.downloadStatus. On OK it
 * shows a non-cancelable dialog, in the device language where a text exists, whose button starts
 * installation through InstallDialogClickListener. On FAILED it logs the downloader's error. Other
 * statuses do nothing.
 */
package com.payment.client;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.payment.client.core.Messages;

import java.util.Locale;

/**
 * Download result handler, gets called after application download process finished on a separate UI thread
 */
final class DownloadResultHandler implements Runnable {
    final MopayClient client;

    DownloadResultHandler(MopayClient client) {
        this.client = client;
    }

    public final void run() {
        try {
            switch (client.downloadStatus) {
                case DOWNLOAD_STATUS_OK:
                    // A language code such as de or en, used to look up localized texts.
                    String language = Locale.getDefault().getLanguage();
                    String installMessage = Messages.get("installMessage", language);
                    String installOkMsg = Messages.get("ok", language);

                    //fall back to the default language
                    if (TextUtils.isEmpty(installMessage)) {
                        installMessage = Messages.get("installMessage");
                        installOkMsg = Messages.get("ok");
                    }
                    // A failure to build or show the dialog is only printed.
                    try {
                        new AlertDialog.Builder(client.activity)
                                .setMessage(installMessage)
                                .setPositiveButton(installOkMsg, new InstallDialogClickListener(client))
                                .setCancelable(false).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DOWNLOAD_STATUS_FAILED:
                    Log.e("DOWNLAOD ERROR", "Download error, " + client.downloader.getErrorMessage());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
