/*
 * Downloads one URL given by the launching intent on a background thread while showing progress
 * and a cancel button, then hands the result back through a broadcast. onCreate reads the extras
 * and binds the views; onPostCreate starts the worker, which builds an HTTP client, checks the
 * status and Content-Length, and calls writeResponse to stream the body into memory or into a
 * cache file. The worker and the UI thread share the progress counters and the finished and
 * cancelled flags, which the cancel button and onDestroy set and the copy loop checks after each
 * chunk. Failure or cancellation ends in notifyFailure; success broadcasts the data and finishes.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.net.ProxyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The activity for downloading a blob.
 * 
 * The downloaded data will be sent back by sending broadcast "com.wiyun.game.BLOB_DOWNLOADED".
 * 
 */
public class DownloadBlob extends Activity implements View.OnClickListener {

    /**
     * URL to fetch, read from the "blob_url" extra; it passes through ImageLoader.prepareUrl
     * before the request is built.
     */
    String url;

    /**
     * Text from the "message" extra; shown alone at first, then used as the prefix of the
     * percentage hint.
     */
    String message;

    /**
     * When true the body goes to a file in the cache directory and the broadcast carries its path;
     * otherwise it is buffered in memory and sent as a byte array.
     */
    boolean useTmpFile;

    /**
     * Set by the worker when the response has no Content-Length; the copy loop then skips progress
     * updates.
     */
    boolean indeterminate;

    /**
     * Expected size from Content-Length, also the progress bar maximum; zero is guarded in the
     * percentage calculation.
     */
    int totalBytes;

    /**
     * Running count of copied bytes, written by the worker thread and read by the runnables it
     * posts to the UI thread.
     */
    int downloadedBytes;

    TextView progressHint;

    ProgressBar progressBar;

    /**
     * Set in onDestroy so the copy loop stops once the activity is gone.
     */
    private boolean finished;

    /**
     * Set by the cancel button; stops the copy loop and selects the cancelled toast text.
     */
    boolean cancelled;

    private void loadIntentExtras() {
        Intent i = getIntent();
        url = i.getStringExtra("blob_url");
        message = i.getStringExtra("message");
        // The extra defaults to false, so the in-memory path is used when it is absent.
        useTmpFile = i.getBooleanExtra("use_tmp_file", false);
    }

    /**
     * Copies the response body in 4096-byte chunks into out, extFile, or both when non-null, and
     * returns true only when the stream reaches its end. It returns false when the entity stream
     * is null, when finished or cancelled is seen, or when any exception is thrown, since
     * exceptions are swallowed.
     */
    final boolean writeResponse(HttpResponse response, ByteArrayOutputStream out, File extFile) {
        InputStream in = null;
        FileOutputStream extOut = null;
        boolean loaded = false;
        try {
            byte[] buf = new byte[4096];
            int len;
            in = response.getEntity().getContent();
            if (in == null) return false;

            if (extFile != null) {
                // Parent directories are created first so the FileOutputStream can open the file.
                if (!extFile.getParentFile().exists()) {
                    extFile.getParentFile().mkdirs();
                }
                extOut = new FileOutputStream(extFile);
            }

            // Starting at len 0 makes the first pass write nothing and skip the end check, so the
            // first read happens at the bottom of the loop; a read returning -1 is then caught at
            // the top of the next pass.
            len = 0;
            while (true) {
                if (len == -1) {
                    loaded = true;
                    break;
                }
                if (out != null) {
                    out.write(buf, 0, len);
                }
                if (extOut != null) {
                    extOut.write(buf, 0, len);
                }
                // The flags are checked after the chunk is written, so a cancelled or destroyed
                // download leaves loaded false and the caller reports failure without
                // broadcasting.
                if (finished || cancelled) {
                    break;
                }
                if (!indeterminate) {
                    downloadedBytes += len;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The percentage uses long arithmetic so large byte counts do not
                            // overflow int: for 2048 of 8192 bytes, 2048 * 100L / 8192 = 25, shown
                            // as the message followed by "25%".
                            progressHint
                                    .setText(String
                                            .format(
                                                    "%s%d%%", message, totalBytes == 0 ? 0
                                                            : (downloadedBytes * 100L / totalBytes)));
                            progressBar.setProgress(downloadedBytes);
                        }
                    });
                }
                len = in.read(buf);
            }
        } catch (Exception ignored) {
        } finally {
            // Only the file stream is closed here; out is left open for the caller, which still
            // reads its bytes.
            if (extOut != null) {
                try {
                    extOut.close();
                } catch (Exception e) {
                }
            }
        }
        return loaded;
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(Res.getId("wy_pb_download"));
        progressHint = (TextView) findViewById(Res.getId("wy_tv_progress_hint"));

        progressHint.setText(message);

        ((Button) findViewById(Res.getId("wy_b_cancel"))).setOnClickListener(this);
    }

    // Shows a cancelled or failed toast and closes the activity.
    final void notifyFailure() {
        // Posted to the UI thread because the worker calls this; the cancelled flag picks the
        // text, so a user cancel reports cancellation rather than failure.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(DownloadBlob.this,
                        Res.getString(cancelled ? "wy_toast_cancelled_download_blob"
                                        : "wy_toast_failed_to_download_blob"),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId("wy_b_cancel")) {
            // Setting cancelled before finish makes the copy loop stop even before onDestroy sets
            // finished.
            cancelled = true;
            finish();
        }
    }

    /**
     * Builds a client speaking HTTP/1.0 without Expect: 100-continue, with 10-second connect and
     * read timeouts. A proxy is set only when ProxyConfig reports a non-direct, enabled proxy with
     * a non-null host.
     */
    final DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        if (!ProxyConfig.isDirectConnection() && ProxyConfig.isProxyEnabled()) {
            HttpHost proxy = ProxyConfig.getProxyHost();
            if (proxy != null) {
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        return client;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_download_blob"));

        loadIntentExtras();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // Lets the worker's copy loop stop after its current chunk.
        finished = true;

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Thread t = new Thread() {

            @Override
            public void run() {
                DefaultHttpClient client = createHttpClient();
                try {
                    HttpGet req = new HttpGet(ImageLoader.prepareUrl(url));
                    HttpResponse res = client.execute(req);
                    // Any final status of 300 or above counts as failure.
                    if (res.getStatusLine().getStatusCode() >= 300) {
                        notifyFailure();
                        return;
                    }
                    Header h = res.getFirstHeader("Content-Length");
                    // Without Content-Length the bar goes indeterminate; otherwise its maximum
                    // becomes the parsed length so setProgress can take raw byte counts.
                    if (h == null) {
                        indeterminate = true;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setIndeterminate(true);
                            }
                        });
                    } else {
                        totalBytes = ImageLoader.toInt(h.getValue());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setMax(totalBytes);
                            }
                        });
                    }

                    // Exactly one of out and extFile is non-null, chosen by useTmpFile; the file
                    // name in the cache directory is fixed, so each download replaces the previous
                    // file.
                    ByteArrayOutputStream out = useTmpFile ? null : new ByteArrayOutputStream();
                    File extFile = useTmpFile ? new File(getCacheDir(), "wy_tmp_blob") : null;
                    boolean downloaded = writeResponse(res, out, extFile);
                    if (!downloaded) {
                        notifyFailure();
                        return;
                    }

                    Intent i = new Intent("com.wiyun.game.BLOB_DOWNLOADED");
                    if (out != null) {
                        i.putExtra("blob", out.toByteArray());
                    }
                    if (extFile != null) {
                        i.putExtra("tmp_path", extFile.getAbsolutePath());
                    }
                    // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at
                    // runtime, so manifest-declared receivers do not get it.
                    i.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(i);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (Exception ignored) {
                    // Any exception, including one from execute, ends in the failure toast.
                    notifyFailure();
                } finally {
                    // Runs on every path, including the early returns, releasing the client's
                    // connections.
                    client.getConnectionManager().shutdown();
                }
            }

        };
        // A daemon thread does not keep the process alive, and minimum priority lets the UI thread
        // take precedence.
        t.setDaemon(true);
        t.setName("Blob Download Thread");
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }
}
