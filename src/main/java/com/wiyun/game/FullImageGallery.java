/*
 * Shows a list of screenshots from the launching intent as full-screen pages in a workspace, with
 * back, previous and next buttons in a footer. onCreate reads the list and start index, registers
 * a receiver for image-download broadcasts and builds one panel per page; onPostCreate then fills
 * each panel through ImageLoader, sharing the bitmaps map as a cache. Panels are kept in a map
 * keyed by ImageLoader.avatarKey of the "bscr_" prefix and the URL. Touches restart a three-second
 * delayed handler message tied to the footer, and onDestroy unregisters the receiver and recycles
 * every cached bitmap.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.wiyun.game.model.data.ScreenshotInfo;
import com.wiyun.game.widget.CellLayout;
import com.wiyun.game.widget.Workspace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Full screen gallery for viewing multiple full screenshots in flipping mode
 * 
 * 
 */
public class FullImageGallery extends Activity implements View.OnClickListener, View.OnLongClickListener,
        Animation.AnimationListener {
    private Workspace workspace;

    /**
     * Serializable list of ScreenshotInfo from the "screenshots" extra; one page per entry.
     */
    private List screenshots;

    /**
     * Page shown first, from the "start" extra, default 0.
     */
    private int startIndex;

    View footer;

    /**
     * Set true when the views are built and again when the fade-in ends; dispatchTouchEvent reads
     * it to choose which handler messages to send.
     */
    boolean footerShown;

    Animation fadeOutAnimation;

    Animation fadeInAnimation;

    /**
     * Two screenshots with the same URL share a key, so only the later panel stays in this map and
     * gets its image loaded.
     */
    Map panels;

    /**
     * Bitmap cache passed to ImageLoader.loadBitmap; every bitmap in it is recycled in onDestroy.
     */
    Map bitmaps;

    private Handler handler = new FullImageGalleryHandler(this);

    private BroadcastReceiver receiver = new FullImageGalleryReceiver(this);

    private void initState() {
        Intent i = getIntent();
        screenshots = (List) i.getSerializableExtra("screenshots");
        startIndex = i.getIntExtra("start", 0);

        panels = new HashMap();
        bitmaps = new HashMap();

        // fillAfter keeps the footer at the final alpha after each fade; only the fade-in has a
        // listener, so footerShown becomes true only when it ends.
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(this);

        // Registered in onCreate and unregistered in onDestroy, so the receiver spans the
        // activity's whole life.
        IntentFilter filter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
        registerReceiver(receiver, filter);
    }

    private void setupViews() {
        workspace = (Workspace) findViewById(Res.getId("wy_workspace"));
        footer = findViewById(Res.getId("wy_ll_footer"));

        footerShown = true;
        // Clears any pending message 1 and schedules it 3000 ms out, the same timer that
        // dispatchTouchEvent restarts.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000);

        // Adds size - 1 screens to those the workspace already has; the next loop calls
        // screenshots.get(i) for every screen, so the screen count must not exceed the list size.
        // For an empty list the count is -1 and no screen is added.
        for (int i = 0, count = screenshots.size() - 1; i < count; i++)
            workspace.addScreen();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0, count = workspace.getScreenCount(); i < count; i++) {
            View panel = inflater.inflate(Res.getLayout("wy_view_full_image_panel"), null);
            CellLayout cl = workspace.getScreen(i);
            cl.setOnLongClickListener(this);
            cl.addView(panel);

            ScreenshotInfo ssi = (ScreenshotInfo) screenshots.get(i);
            panel.setTag(ssi);
            panels.put(ImageLoader.avatarKey("bscr_", ssi.getUrl()),
                    panel);
        }
        workspace.setCurrentScreen(startIndex);

        ((Button) findViewById(Res.getId("wy_b_back"))).setOnClickListener(this);
        Button btn = (Button) findViewById(Res.getId("wy_b_prev"));
        btn.setOnClickListener(this);
        btn = (Button) findViewById(Res.getId("wy_b_next"));
        btn.setOnClickListener(this);
        if (screenshots.size() <= 1) {
            // Hide both navigation buttons if only 1 screenshot
            ((Button) findViewById(Res.getId("wy_b_prev"))).setVisibility(View.INVISIBLE);
            ((Button) findViewById(Res.getId("wy_b_next"))).setVisibility(View.INVISIBLE);
        }
    }

    private void recycleBitmaps() {
        // Recycles each non-null bitmap not yet recycled, then empties the map so no recycled
        // bitmap stays reachable through it.
        Set ks = bitmaps.keySet();
        for (Iterator i = ks.iterator(); i.hasNext();) {
            Bitmap bmp = (Bitmap) bitmaps.get(i.next());
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        bitmaps.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down with the footer hidden, its animation is stopped, pending messages
        // dropped, message 2 sent at once and message 1 rescheduled in 3 s; with the footer shown
        // only the 3 s timer restarts. Every event still goes on to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!footerShown) {
                    footer.clearAnimation();
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        footerShown = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from starting a search here.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.getId("wy_b_back"))
            finish();
        else if (id == Res.getId("wy_b_prev")) {
            // A false result from the workspace move shows the already-first or already-last toast
            // instead.
            if (!workspace.moveToPrevious(false)) {
                Toast.makeText(this, Res.getString("wy_toast_already_first"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == Res.getId("wy_b_next")) {
            if (!workspace.moveToNext(false)) {
                Toast.makeText(this, Res.getString("wy_toast_already_last"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Res.getLayout("wy_activity_full_image_gallery"));

        initState();
        setupViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // For every panel, loads its bitmap through ImageLoader with the shared cache and shows
        // the "wy_panel" view only when no bitmap came back.
        Set entries = panels.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Entry e = (Entry) i.next();
            View panel = (View) e.getValue();
            ScreenshotInfo ssi = (ScreenshotInfo) panel.getTag();
            ImageView img = (ImageView) panel.findViewById(Res.getId("wy_image"));
            Bitmap bmp = ImageLoader.loadBitmap(bitmaps, false,
                    "bscr_", ssi.getUrl(), ssi.getUrl());
            img.setImageBitmap(bmp);
            panel.findViewById(Res.getId("wy_panel")).setVisibility(
                    bmp == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        workspace.destroy();
        fadeInAnimation = null;
        fadeOutAnimation = null;
        // The receiver is unregistered before the bitmaps are recycled, so no later download
        // broadcast reaches this activity during cleanup.
        unregisterReceiver(receiver);
        WiGame.onGalleryClosed();
        recycleBitmaps();

        super.onDestroy();
    }
}
