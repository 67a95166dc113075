package com.wiyun.game;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {

    final ChargeBuy outer;

    PageClient(ChargeBuy outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (outer.pendingRequests.isEmpty()) outer.progressPanel.setVisibility(View.INVISIBLE);
                ImageLoader.enableChildren(outer.mainPanel);
            }
        });
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                outer.progressPanel.setVisibility(View.VISIBLE);
                ImageLoader.disableChildren(outer.mainPanel);
            }
        });
    }
}
