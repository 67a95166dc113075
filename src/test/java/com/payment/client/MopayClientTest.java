/*
 * Robolectric tests of MopayClient, which downloads the Mopay installer, tells DownloadListeners
 * how the download ended and starts payment intents. Each test gets its own activity and client,
 * and check() registers a collecting listener, calls checkStatus and polls until a status arrives.
 * The tests cover a failed download with no server and a download from a local HttpServer that
 * leads to an install dialog and a content-URI install intent. They also cover a payment intent
 * pinned to the Mopay package, a listener that throws, and a Mopay request posted from the WiGame
 * ChargeBuy page.
 */
package com.payment.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wiyun.game.ChargeBuy;
import com.wiyun.game.WiGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MopayClientTest {
    /**
     * JUnit makes a new instance for each test method, so these fields give every test its own
     * activity, client and status list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final MopayClient client = new MopayClient(activity);
    /**
     * A Vector, whose add is synchronized, because the listener may run off the test thread while
     * await reads the list.
     */
    final List<DownloadStatus> told = new Vector<>();

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s, and drains the main looper each round so
     * posted callbacks run; it fails if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Registers the listener before checkStatus so an early status is not lost, waits for at least
     * one status, and returns what checkStatus answered at once.
     */
    CheckResult check() throws InterruptedException {
        client.addListener(told::add);
        CheckResult r = client.checkStatus();
        await(() -> !told.isEmpty());
        return r;
    }

    @Test
    public void noMopayDownloadFailsAndTellsListeners() throws Exception {
        // With no mopay_url_address set, checkStatus still answers MOPAY_APP_DOWNLOADING right
        // away; the failure arrives only through the listener.
        assertEquals(CheckResult.MOPAY_APP_DOWNLOADING, check());
        assertEquals(List.of(DownloadStatus.DOWNLOAD_STATUS_FAILED), told);
        // statusMessage carries the downloader's error text, which names the installer file.
        assertEquals(client.downloader.getErrorMessage(), client.statusMessage);
        assertTrue(client.statusMessage.contains("MopayAndroid.1.0.2.apk"));
        // After pending main-thread work is drained, a failed download has shown no alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadedInstallerShowsInstallDialog() throws Exception {
        // Port 0 lets the system pick a free port, and the handler serves a three-byte body at the
        // installer's path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/MopayAndroid.1.0.2.apk", ex -> {
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write(new byte[] {1, 2, 3});
            ex.close();
        });
        server.start();
        try {
            // Points the client's download address at the local server before check starts the
            // download.
            client.putParam("mopay_url_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            check();
        } finally {
            // The server is stopped even when check fails, so its port and thread are released.
            server.stop(0);
        }
        assertEquals(List.of(DownloadStatus.DOWNLOAD_STATUS_OK), told);
        // The three bytes land in the app's private files directory and not in external storage.
        assertEquals(3, new File(activity.getFilesDir(), "MopayAndroid.1.0.2.apk").length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MopayAndroid.1.0.2.apk").exists());
        // The install dialog appears on the main thread only after the download ends, so the test
        // polls for it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the positive button starts the install intent, which the activity's shadow
        // records.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the private file through a granted content URI, not a file URI
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content URI back through the resolver shows that it maps to the downloaded
        // file.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void paymentGoesOnlyToMopay() {
        // Another app is registered to resolve the payment pick intent, so the test shows the
        // client does not just take whichever resolver comes first.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("vnd.mopay.android/vnd.mopay.android-payments");
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.app";
        other.activityInfo.name = "other.app.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, other);
        // This test reads only the secret; button id 7 and the null parameter just complete the
        // interface.
        PaymentRequest request = new PaymentRequest() {
            public String getSecret() { return "s3"; }
            public String getButtonId() { return "7"; }
            public String getParameter(Object field) { return null; }
            public void setParameter(RequestField field, String value) { }
        };
        assertTrue(client.startPayment(request));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("s3", started.getStringExtra("secret"));
        // Because the intent is pinned to MOPAY_PACKAGE, other.app cannot receive it.
        assertEquals(MopayClient.MOPAY_PACKAGE, started.getPackage());
    }

    @Test
    public void listenerThatThrowsLeavesRemovalWorking() throws Exception {
        // This listener throws on every status it is given.
        DownloadListener failing = status -> { throw new IllegalStateException("listener"); };
        client.addListener(failing);
        // Runs the notifier on the test thread; if it let the listener's exception escape, the
        // test would fail on this line.
        new ListenerNotifier(client, DownloadStatus.DOWNLOAD_STATUS_FAILED).run();
        client.removeListener(failing);
        // The removal is polled, so it may take effect after removeListener returns.
        await(() -> !client.listeners.contains(failing));
    }

    @Test
    public void mopayFromChargePageDownloadsButPaysNothing() throws Exception {
        // WiGame is initialised against the test activity before the ChargeBuy page is built.
        WiGame.init(activity);
        ChargeBuy page = Robolectric.buildActivity(ChargeBuy.class).setup().get();
        // Posts a Mopay purchase of 100 wicoins for button 7 through the page's ajax entry.
        page.ajax("/mopay", "post", "wicoins=100&button_id=7&app_sec=s3", "mopay");
        // With no installer server the download fails and logs under this tag, spelled as shown;
        // the page then starts no payment activity.
        await(() -> !ShadowLog.getLogsForTag("DOWNLAOD ERROR").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("DOWNLAOD ERROR").get(0).msg.contains("MopayAndroid.1.0.2.apk"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
