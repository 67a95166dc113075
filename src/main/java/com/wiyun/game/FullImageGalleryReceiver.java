/*
 * Looks up the broadcast's key in the gallery's panels map and loads that panel's screenshot
 * through ImageLoader with the gallery's bitmap cache. The URL serves as both the image id and the
 * download address.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wiyun.game.model.data.ScreenshotInfo;

/**
 * Shows a screenshot in its panel once IMAGE_DOWNLOADED says it has arrived, and hides the
 * panel's loading view.
 */
final class FullImageGalleryReceiver extends BroadcastReceiver {
    final FullImageGallery gallery;

    FullImageGalleryReceiver(FullImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keys with no matching panel are ignored.
        View panel = (View) gallery.panels.get(intent.getStringExtra("key"));
        if (panel != null) {
            ScreenshotInfo ssi = (ScreenshotInfo) panel.getTag();
            // loadBitmap builds its key as "bscr_" plus the URL, so the lookup above matches only
            // if the panels are keyed the same way; null means the file is still absent.
            Bitmap bmp = ImageLoader.loadBitmap(gallery.bitmaps, false, "bscr_", ssi.getUrl(), ssi.getUrl());
            ((ImageView) panel.findViewById(Res.getId("wy_image"))).setImageBitmap(bmp);
            // The loading view stays only when no bitmap came back.
            panel.findViewById(Res.getId("wy_panel")).setVisibility(bmp == null ? View.VISIBLE : View.GONE);
        }
    }
}
