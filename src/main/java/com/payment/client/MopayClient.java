/*
 * Lets an activity pay through a separate payment app. checkStatus looks the app up and, when it
 * is missing and a network is up, starts DownloadTask on a new thread. That task reports back
 * through handler to ListenerNotifier and DownloadResultHandler. startPayment sends the request
 * fields and the params map to the app as intent extras. checkStatus must run before a download
 * can report back, since it creates handler. addListener registers a package-replaced receiver
 * that release unregisters.
 */
package com.payment.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.payment.client.core.ApkDownloader;
import com.payment.client.core.RunningType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * An activity that wants to make payments can start a payment process by calling
 * startPayment().
 */
public class MopayClient {
    static final String TAG = MopayClient.class.getSimpleName();
    /**
     * startPayment targets this package, and PackageReplacedReceiver sets packageReplaced only for
     * broadcasts whose data contains it.
     */
    static final String MOPAY_PACKAGE = "com.mindmatics.mopay4android";

    /**
     * Static, so it is shared by every client. It is true while ListenerNotifier loops on the
     * handler thread, and volatile so ListenerRemover's polling thread sees each change.
     */
    static volatile boolean notifying = false;
    private PackageReplacedReceiver receiver = new PackageReplacedReceiver(this);
    boolean packageReplaced = false;
    private boolean paymentPending = false;
    /**
     * Created by checkStatus on the calling thread; DownloadTask posts its results here, so it
     * stays null until checkStatus has run.
     */
    Handler handler = null;
    ApkDownloader downloader = null;
    private CheckResult checkResult = null;
    String apkName = "MopayAndroid.1.0.2.apk";
    String statusMessage = "";
    MopayClient self = null;
    /**
     * A Vector, so single add and remove calls are synchronized; ListenerNotifier iterates over a
     * copy.
     */
    Vector listeners = new Vector();

    /**
     * activity that want to make payments
     */
    Activity activity;

    /**
     * Extra settings forwarded by startPayment, which reads the keys mopay_web_address,
     * mopay_running_type and mopay_url_address.
     */
    private HashMap params = new HashMap();

    /**
     * apk file download status
     */
    DownloadStatus downloadStatus;


    /**
     * Returns the live map rather than a copy, so changes made through it reach startPayment.
     */
    public final Map getParams() {
        return params;
    }

    /**
     * Use this constructor directly when you want to use mopay client in you activity
     *
     * @param context activity that wants to use mopay client
     */
    public MopayClient(Activity context) {
        activity = context;
        downloadStatus = DownloadStatus.DOWNLOAD_STATUS_STOPPED;
        params.put("mopay_running_type", RunningType.LIVE.toString());
        self = this;
        Log.e(TAG, "System language: " + Locale.getDefault().getLanguage());
    }

    /**
     * Also registers the package-replaced receiver for package-scheme broadcasts; release
     * unregisters it.
     */
    public final void addListener(DownloadListener listener) {
        listeners.add(listener);
        Log.d(TAG, "listener added");
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        activity.registerReceiver(receiver, filter);
    }

    public final void putParam(String key, String value) {
        params.put(key, value);
    }

    
    /**
     * Removal runs later, on a new thread that first waits for any notification in progress, so a
     * listener can still be called shortly after this returns.
     */
    public final void removeListener(DownloadListener listener) {
		(new Thread(new ListenerRemover(this, listener))).start();
    }

    /**
     * Start a payment process
     *
     * @param request payment data {@link PaymentRequest}
     */
    public final boolean startPayment(PaymentRequest request) {
        // Returns false without launching anything when no activity handles the payment intent.
        if (!isMopayInstalled()) return false;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("vnd.mopay.android/vnd.mopay.android-payments");
        // Restricts the intent to the payment app's package, while isMopayInstalled accepts any
        // handler of the type.
        intent.setPackage(MOPAY_PACKAGE);
        //set parameters
        intent.putExtra("secret", request.getSecret());
        intent.putExtra("buttonid", request.getButtonId());
        // Required fields are put even when null; the optional ones below are added only when
        // non-empty.
        intent.putExtra("myid", request.getParameter(RequestField.MY_ID));
        intent.putExtra("productname", request.getParameter(RequestField.PRODUCT_NAME));
        if (!TextUtils.isEmpty(request.getParameter(RequestField.SERVICE_NAME)))
            intent.putExtra("servicename", request.getParameter(RequestField.SERVICE_NAME));
        if (!TextUtils.isEmpty(request.getParameter(RequestField.COUNTRY)))
            intent.putExtra("country", request.getParameter(RequestField.COUNTRY));
        if (!TextUtils.isEmpty(request.getParameter(RequestField.EXTERNAL_UID)))
            intent.putExtra("externaluid", request.getParameter(RequestField.EXTERNAL_UID));



        //Enable Web Address pass to MoPay
        if (!TextUtils.isEmpty((String) params.get("mopay_web_address"))) {
            intent.putExtra("mopay_web_address", (String) params.get("mopay_web_address"));
            Log.v("MOPAY_WEB_ADDRESS", "MOPAY_WEB_ADDRESS: " + (String) params.get("mopay_web_address"));
        }

        if (!TextUtils.isEmpty((String) params.get("mopay_running_type"))) {
            intent.putExtra("mopay_running_type", (String) params.get("mopay_running_type"));
            Log.v("MOPAY_WEB_TYPE", "MOPAY_WEB_TYPE: " + (String) params.get("mopay_running_type"));
        }

        if (!TextUtils.isEmpty((String) params.get("mopay_url_address"))) {
            intent.putExtra("mopay_url_address", (String) params.get("mopay_url_address"));
            Log.v("MOPAY_URL_ADDRESS", "MOPAY_URL_ADDRESS: " + (String) params.get("mopay_url_address"));
        }        



        packageReplaced = false;
        paymentPending = true;

        try {
            // The calling activity receives request code 123 in onActivityResult for this payment.
            activity.startActivityForResult(intent, 123);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Start a checking process whether mopay application is installed on the phone or not. If is not, then it starts downloading mopay application (and it basically
     * opens installation dialog after application downloaded fully)
     */
    public final CheckResult checkStatus() {
        // A new Handler binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread, where DownloadResultHandler then shows its dialog.
        handler = new Handler();
        if (!isMopayInstalled()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when a ConnectivityManager exists, there is an active network, and that
            // network is connected or connecting.
            boolean isNetAvailable = connectivityManager != null
                    ? connectivityManager.getActiveNetworkInfo() != null
                    ? connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting() : false : false;

            if (isNetAvailable) {
                // While a download is STARTED, repeated calls return MOPAY_APP_DOWNLOADING without
                // starting another thread; after OK or FAILED, a new call downloads again.
                if (downloadStatus != DownloadStatus.DOWNLOAD_STATUS_STARTED) {
                    downloadStatus = DownloadStatus.DOWNLOAD_STATUS_STARTED;
                    new Thread(new DownloadTask(this)).start();
                }
                checkResult = CheckResult.MOPAY_APP_DOWNLOADING;
            } else {
                checkResult = CheckResult.INTERNET_CONNECTION_NOT_AVAILABLE;
            }

        } else {
            checkResult = CheckResult.OK;
        }

        return checkResult;
    }

    /**
     * Folder the installer is downloaded to, private to the app so that no other app can replace it
     */
    public final File getDownloadDir() {
        return activity.getFilesDir();
    }

    /**
     * Each step has its own try, so an unregister failure, such as when addListener was never
     * called, does not stop the listener list from being cleared.
     */
    public final void release() {
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
        listeners.removeAllElements();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Checks whether mopay application is installed on the phone or not
     */
    private boolean isMopayInstalled() {
        // True when any activity resolves the ACTION_PICK intent with the payment MIME type under
        // MATCH_DEFAULT_ONLY.
        boolean isMopayInstalled = false;
        try {

            // Send an invalid intent just to determine whether the Mopay Server is installed
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("vnd.mopay.android/vnd.mopay.android-payments");
            intent.putExtra("checkIfServerIsInstalled", "checkIfServerIsInstalled");
            PackageManager packageManager = activity.getPackageManager();
            List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() > 0) isMopayInstalled = true;

        } catch (ActivityNotFoundException e) {
            System.out.println("ActivityNotFoundException " + e.getMessage());
        }
        return isMopayInstalled;
    }


}
