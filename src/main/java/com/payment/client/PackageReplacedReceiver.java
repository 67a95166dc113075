package com.payment.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast message receiver class to handle the event of old Mopay application is replaced by new one
 */
final class PackageReplacedReceiver extends BroadcastReceiver {
    final MopayClient client;

    PackageReplacedReceiver(MopayClient client) {
        this.client = client;
    }

    public final void onReceive(Context context, Intent intent) {
        Log.e(MopayClient.TAG, "package replaced broadcast message received action: " + intent.getAction() + " data: " + intent.getDataString());
        if (intent.getDataString().contains(MopayClient.MOPAY_PACKAGE)) {
            client.packageReplaced = true;
        }
    }

}
