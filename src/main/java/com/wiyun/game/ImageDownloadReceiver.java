package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears IMAGE_DOWNLOADED for UserMap (the marker tagged with the image's key takes the avatar) or
 * for SendChallenge (the rows are bound again and pick up the downloaded avatars).
 */
final class ImageDownloadReceiver extends BroadcastReceiver {
    private UserMap map;
    private SendChallenge challenge;

    ImageDownloadReceiver(UserMap map) {
        this.map = map;
    }

    ImageDownloadReceiver(SendChallenge challenge) {
        this.challenge = challenge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("key");
        if (key == null) {
            return;
        }
        if (map != null) {
            map.setBitmapForKey(ImageLoader.loadAvatar(null, false, key, null, false), key);
            map.mapView.invalidate();
        } else {
            challenge.refreshList();
        }
    }
}
