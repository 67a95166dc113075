package com.payment.client.core;

import android.text.TextUtils;
import android.util.Log;

import com.payment.client.MopayClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the MoPay application installer into the client's download folder, private to the app. The installer
 * is fetched from the address in the client's "mopay_url_address" parameter followed by the file name.
 */
public final class ApkDownloader {

    private final MopayClient client;
    private String fileName;
    private String errorMessage;

    public ApkDownloader(MopayClient client) {
        this.client = client;
    }

    /**
     * @return true when the installer was saved in the download folder under apkName
     */
    public final boolean download(String apkName) {
        fileName = apkName;
        String address = (String) client.getParams().get("mopay_url_address");
        if (TextUtils.isEmpty(address)) {
            errorMessage = "No download address for " + apkName;
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address + apkName).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorMessage = "Download of " + apkName + " failed: HTTP " + conn.getResponseCode();
                return false;
            }
            File dir = client.getDownloadDir();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, apkName));
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            Log.d("ApkDownloader", apkName + " downloaded");
            return true;
        } catch (Exception e) {
            errorMessage = "Download of " + apkName + " failed: " + e;
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getFileName() {
        return fileName;
    }
}
