/*
 * Brackets each page load in ChargeBuy's WebView: the progress panel is shown and the main panel's
 * children are disabled when loading starts, and they are re-enabled when it finishes. Both steps
 * run through runOnUiThread.
 */
package com.wiyun.game;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {

    final ChargeBuy activity;

    PageClient(ChargeBuy activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If tracked requests are still pending, the panel stays visible; the event 96
                // handler hides it once the last one answers.
                if (activity.pendingRequests.isEmpty()) activity.progressPanel.setVisibility(View.INVISIBLE);
                ImageLoader.enableChildren(activity.mainPanel);
            }
        });
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressPanel.setVisibility(View.VISIBLE);
                ImageLoader.disableChildren(activity.mainPanel);
            }
        });
    }
}
