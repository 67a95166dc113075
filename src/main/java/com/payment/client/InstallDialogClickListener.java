/*
 * Handles the install dialog's button. It locates the downloaded APK in client.getDownloadDir
 * under the downloader's file name, logs whether the file exists, and starts the system package
 * viewer on it.
 */
package com.payment.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.io.File;

final class  InstallDialogClickListener implements DialogInterface.OnClickListener {
    final MopayClient client;

    InstallDialogClickListener(MopayClient client) {
        this.client = client;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            Intent intent = new Intent();
            File file = client.getDownloadDir();
            // Built only for the log lines below; the intent uses a content URI instead.
            String urltoload = "file://" + file + "/" + client.downloader.getFileName();
            File fileu = new File(file, client.downloader.getFileName());
            if (fileu.exists()) {
                Log.d("FILE_EXISTS", urltoload + " length = " + fileu.length());
            } else Log.d("FILE_NOT_THERE", "" + urltoload);
            // downloaded file,
            Log.v("FILE_PATH", "" + fileu.getAbsolutePath());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(InstallerProvider.uri(client.activity, fileu.getName()), "application/vnd.android.package-archive");
            // The read grant lets the installer open the URI served by InstallerProvider.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A negative request code makes this behave like startActivity, so no result comes
            // back.
            client.activity.startActivityForResult(intent, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
