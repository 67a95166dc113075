/*
 * Runs a charge or purchase web page inside a WebView and reports the outcome through WiGame's
 * handler. onCreate builds shared state and listeners, then the views, and onPostCreate loads the
 * charges page. When an item alias was given, it also starts polling the purchased items every 5
 * seconds. The page calls back through the "wigame" JavaScript object: ajax either handles local
 * commands such as /purchase or forwards the call through Api, and the response comes back as
 * event 96, which is passed into the page. Payment is detected by /purchase or by a poll (event
 * 94) finding a matching unconsumed item, and onDestroy then posts 1011 with E_OK or 10111 with
 * E_CANCELLED.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.PurchaseItem;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChargeBuy extends Activity implements View.OnClickListener, EventListener {

    /**
     * Scratch map reused by every parseParams call and cleared each time, so a caller must read
     * its values before the next parse.
     */
    private Map params;

    /**
     * Callback names of forwarded requests sent with keepPending "true"; while any remain,
     * finished page loads leave the progress panel visible.
     */
    Map pendingRequests;

    /**
     * The item being bought, built from the intent extras; success fills in its transaction id,
     * and it becomes the message object posted to WiGame's handler.
     */
    PurchaseItem item;

    private Handler handler;
    /**
     * Set by a first BACK key down, so only a matching key up finishes the activity.
     */
    private boolean backPressed;
    /**
     * Never reset once true: it stops repeat success toasts and further polling, and makes
     * onDestroy report E_OK.
     */
    private boolean paid;
    /**
     * Set at the start of onDestroy; later ajax calls and response events are ignored and polling
     * is not rescheduled.
     */
    private boolean closed;
    /**
     * True when the alias extra is null or empty; then the page opens without an item, /purchase
     * is ignored, nothing is polled and no result is posted.
     */
    private boolean noItem;

    View progressPanel;
    ViewGroup mainPanel;
    WebView webView;

    /**
     * Splits "a=1&b=2" into {a=1, b=2}; a token such as "x" or "x=1=2" does not split into exactly
     * two parts and is dropped. Values are kept raw, so callers decode or unescape them.
     */
    private Map parseParams(String query) {
        params.clear();
        String[] tokens = query.split("&");
        for (String s : tokens) {
            String[] ss = s.split("=");
            if (ss.length == 2) params.put(ss[0], ss[1]);
        }
        return params;
    }

    private void setUp() {
        params = new HashMap();
        pendingRequests = new HashMap();
        // Message 1 asks the server again for the purchased items
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Api.requestPurchasedItems();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Registers handleEvent for API results; onDestroy removes it again.
        EventBus.getInstance().addListener(this);

        item = new PurchaseItem();
        Intent i = getIntent();
        item.setAlias(i.getStringExtra("alias"));
        item.setQuantity(i.getIntExtra("quantity", 1));
        item.setDlcId(i.getStringExtra("dlc_id"));
        noItem = TextUtils.isEmpty(item.getAlias());

        // Cookies tell the page how to lay itself out in this shell; nopadding is set true here
        // and set back to false in onDestroy.
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie("http://gameportal.example", "wigame_config_apiserver=/wiapi;domain=gameportal.example");
        cm.setCookie("http://gameportal.example", "wigame_config_platform=android;domain=gameportal.example");
        cm.setCookie("http://gameportal.example", "wigame_config_system=android 1.5;domain=gameportal.example");
        cm.setCookie("http://gameportal.example", "wigame_config_shell=wigame_android;domain=gameportal.example");
        cm.setCookie("http://gameportal.example", "wigame_config_nopadding=true;domain=gameportal.example");
        cm.setCookie("http://gameportal.example", String.format("wigame_config_channel=%s;domain=gameportal.example", WiGame.getChannel()));
        // hidpi is 2 when densityDpi is 240 or more, e.g. 240 gives 2 and 160 gives 1.
        cm.setCookie("http://gameportal.example", String.format("wigame_config_hidpi=%d;domain=gameportal.example", WiGame.getDensityDpi() >= 240 ? 2 : 1));
        cm.setCookie("http://gameportal.example", String.format("wigame_config_dpi=%d;domain=gameportal.example", WiGame.getDensityDpi()));
        cm.setCookie("http://gameportal.example", String.format("wigame_config_location=%f,%f;domain=%s", WiGame.getLatitude(), WiGame.getLongitude(), "gameportal.example"));
        cm.setCookie("http://gameportal.example", String.format("wigame_config_model=%s;domain=%s", WiGame.getDeviceModel(), "gameportal.example"));

        ajax(null, null, null, null);
    }

    /**
     * Needs setContentView to have run, as every view is looked up by its Res id.
     */
    private void initViews() {
        progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));

        mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));

        ((Button) findViewById(Res.getId("wy_b_close"))).setOnClickListener(this);
        ((Button) findViewById(Res.getId("wy_b_back"))).setOnClickListener(this);

        webView = (WebView) findViewById(Res.getId("wy_webview"));

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // DOM storage is switched on by reflection, as older SDKs lack the method
        if (Build.VERSION.SDK_INT > 6) {
            try {
                Method m = webSettings.getClass().getMethod("setDomStorageEnabled", boolean.class);
                if (m != null) m.invoke(webSettings, true);
            } catch (Throwable ignored) {
            }
        }

        // PageClient toggles the progress panel around page loads, and ChromeClient treats a page
        // closing its window as a cancel.
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient(this));

        // Exposes the @JavascriptInterface methods to the page as window.wigame, so the page calls
        // wigame.ajax(...).
        webView.addJavascriptInterface(this, "wigame");
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard before finishing so it does not stay up over the previous screen.
     */
    final void closeActivity() {
        hideKeyboard();
        finish();
    }

    @JavascriptInterface
    public void ajax(final String api, final String method, final String params, final String callback) {
        if (api != null) ajax(api, method, params, callback, "false");
    }

    @JavascriptInterface
    public void ajax(final String api, final String method, final String params, final String callback,
                     final String keepPendingStr) {
        if (closed) return;
        if (api == null) return;
        // Success reported by the page: the toast shows only on the first success, the transaction
        // id is URL-decoded from the params, and finishing lets onDestroy post the E_OK result.
        if ("/purchase".equals(api)) {
            if (noItem) return;

            if (!paid) runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChargeBuy.this, Res.getString("wy_toast_payment_success"), Toast.LENGTH_SHORT).show();
                }
            });
            paid = true;
            parseParams(params);
            String transactionId = URLDecoder.decode((String) ChargeBuy.this.params.get("transaction_id"));
            item.setTransactionId(ImageLoader.parseId(transactionId));
            item.setErrorCode(WiGame.IAPErrorCode.E_OK);
            ChargeBuy.this.finish();
        } else if ("/showinfo".equals(api)) {
            parseParams(params);
            final String msg = ImageLoader.unescape((String) ChargeBuy.this.params.get("msg"));
            runOnUiThread(new MessageTask(ChargeBuy.this, msg, false));
        } else if ("/showerror".equals(api)) {
            parseParams(params);
            final String msg = ImageLoader.unescape((String) ChargeBuy.this.params.get("msg"));
            runOnUiThread(new MessageTask(ChargeBuy.this, msg, false));
        } else if ("/requireauth".equals(api)) {
            parseParams(params);
            final String raUrl = ImageLoader.unescape((String) ChargeBuy.this.params.remove("ra_url"));
            if (!TextUtils.isEmpty(raUrl)) webView.loadUrl(raUrl);
        } else if ("/mopay".equals(api)) {
            parseParams(params);
            final String wicoins = (String) ChargeBuy.this.params.get("wicoins");
            final String buttonId = (String) ChargeBuy.this.params.get("button_id");
            final String appSecret = (String) ChargeBuy.this.params.get("app_sec");
            WiGame.startMoPay(wicoins, buttonId, appSecret);
        } else {
            // Any other path is forwarded to the server; "https" selects the scheme
            String[] tokens = params.split("&");
            List ap = new ArrayList();
            boolean https = false;
            // Example: "a=1&https=true&b" gives https true and ap [a, unescaped 1, b, ""]; the
            // https pair itself is never sent.
            for (String s : tokens) {
                String[] ss = s.split("=");
                if ("https".equalsIgnoreCase(ss[0])) {
                    if (ss.length > 1) https = Boolean.parseBoolean(ss[1]);
                } else {
                    ap.add(ss[0]);
                    if (ss.length == 1) ap.add("");
                    else ap.add(ImageLoader.unescape(ss[1]));
                }
            }
            // The method name is uppercased, e.g. "get" becomes "GET"; the callback is what case
            // 96 later reads back as the event tag.
            Api.sendRequest(api, method.toUpperCase(), callback, https,
                    (String[]) ap.toArray(new String[ap.size()]));
            if ("true".equals(keepPendingStr)) {
                pendingRequests.put(callback, callback);
            }
        }
    }

    @Override
    public void handleEvent(GameEvent event) {
        switch (event.type) {
            // Result of a purchased-items poll: the first unconsumed item whose alias matches
            // counts as payment, and its transaction id is copied over.
            case 94: {
                if (!event.failed && !paid) {
                    for (Iterator i = ((List) event.data).iterator(); i.hasNext(); ) {
                        final PurchaseItem pi = (PurchaseItem) i.next();
                        if (!pi.isConsumed() && TextUtils.equals(pi.getAlias(), item.getAlias())) {
                            paid = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChargeBuy.this, Res.getString("wy_toast_payment_success"), Toast.LENGTH_SHORT).show();
                                }
                            });
                            item.setTransactionId(pi.getTransactionId());
                            // Leaves only the loop; control still reaches the rescheduling check
                            // below.
                            break;
                        }
                    }
                }
            }
            // Still part of case 94: the poll is repeated every 5 seconds while the activity is
            // open and unpaid, including after a failed request.
            if (!closed && !paid) handler.sendEmptyMessageDelayed(1, 5000);
            break;

            // Builds, for example, "javascript:wigame_response('cb',200,{...})" and loads it so
            // the page receives the result.
            case 96: {
                if (closed) break;
                // Hand the response back to the page through wigame_response()
                StringBuffer sb = new StringBuffer();
                sb.append("javascript:wigame_response('").append((String) event.tag).append("',").append(event.statusCode)
                        .append(',');
                String body = (String) event.data;
                // Bodies starting with "{" or "[" are inlined as JSON; failed or other bodies are
                // unescaped, have single quotes escaped and are quoted, e.g. ok becomes 'ok'.
                if (event.failed || (!body.startsWith("{") && !body.startsWith("["))) {
                    String s = ImageLoader.unescape((String) event.data).replace("'", "\\'");
                    sb.append('\'').append(s).append('\'');
                } else sb.append(body);
                sb.append(")");
                // A status of 300 or more is also shown natively with the raw body.
                if (event.statusCode >= 300) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.showMessage(ChargeBuy.this, (String) event.data, false);
                    }
                });
                final StringBuffer jsb = sb;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(jsb.toString());
                    }
                });
                // A tag that was never tracked removes nothing; the panel is hidden only once no
                // tracked request is left.
                pendingRequests.remove((String) event.tag);
                if (pendingRequests.isEmpty()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressPanel.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.getId("wy_b_close")) {
            closeActivity();
        } else if (id == Res.getId("wy_b_back")) if (webView.canGoBack()) webView.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_view_embed_browser"));
        setUp();
        initViews();
    }

    @Override
    protected void onDestroy() {
        closed = true;
        // Exactly one result message is posted here unless there was no item.
        if (!noItem) {
            if (paid) {
                item.setErrorCode(WiGame.IAPErrorCode.E_OK);
                Message msg = WiGame.getHandler().obtainMessage(1011, item);
                WiGame.getHandler().sendMessage(msg);
            } else {
                item.setErrorCode(WiGame.IAPErrorCode.E_CANCELLED);
                Message msg = WiGame.getHandler().obtainMessage(10111, item);
                WiGame.getHandler().sendMessage(msg);
            }
        }

        EventBus.getInstance().removeListener(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie("http://gameportal.example", "wigame_config_nopadding=false;domain=gameportal.example");
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        // The WebView is stopped, unhooked from its clients and detached from its parent before it
        // is destroyed.
        mainPanel.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated BACK press is taken; it finishes the activity rather than
        // stepping back in the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backPressed = true;
        } else return super.onKeyDown(keyCode, event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressed) {
            backPressed = false;
            finish();
        } else return super.onKeyUp(keyCode, event);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The panel's children stay disabled until PageClient re-enables them when the page
        // finishes.
        super.onPostCreate(savedInstanceState);
        progressPanel.setVisibility(View.VISIBLE);
        ImageLoader.disableChildren(mainPanel);
        // With an item, e.g. alias gem and quantity 3, the URL ends in
        // "charges?item_alias=gem&item_count=3".
        if (noItem) webView.loadUrl("http://" + Api.getHost() + Api.getBasePath() + "charges");
        else webView.loadUrl(String.format("http://" + Api.getHost() + Api.getBasePath() + "charges?item_alias=%s&item_count=%d",
                item.getAlias(), item.getQuantity()));
        // The first poll runs 5 seconds after the load starts; case 94 keeps it going.
        if (!noItem) handler.sendEmptyMessageDelayed(1, 5000);
    }
}
