package com.payment.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
            File file = Environment.getExternalStorageDirectory();
            String urltoload = "file://" + file + "/" + client.downloader.getFileName();
            File fileu = new File(file, client.downloader.getFileName());
            if (fileu.exists()) {
                Log.d("FILE_EXISTS", urltoload + " length = " + fileu.length());
            } else Log.d("FILE_NOT_THERE", "" + urltoload);
            // downloaded file,
            Log.v("FILE_PATH", "" + fileu.getAbsolutePath());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + fileu.getAbsolutePath()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            client.activity.startActivityForResult(intent, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
