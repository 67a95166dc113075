/*
 * Treats the page closing its own window as a cancelled purchase: it marks the activity's item
 * E_CANCELLED, posts it with message 10111 to WiGame's handler and closes the activity.
 */
package com.wiyun.game;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ChromeClient extends WebChromeClient {

    final ChargeBuy outer;

    ChromeClient(ChargeBuy outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        outer.item.setErrorCode(WiGame.IAPErrorCode.E_CANCELLED);
        Message msg = WiGame.getHandler().obtainMessage(10111, outer.item);
        WiGame.getHandler().sendMessage(msg);
        outer.closeActivity();
    }
}
