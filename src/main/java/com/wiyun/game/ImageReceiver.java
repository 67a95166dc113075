/*
 * Rebuilds the current user's avatar key on each broadcast and acts only when it matches,
 * reloading through SubmitScore's bitmap cache.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Puts the player's portrait on SubmitScore once it has been downloaded.
 */
final class ImageReceiver extends BroadcastReceiver {
    final SubmitScore activity;

    ImageReceiver(SubmitScore activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = ImageLoader.avatarKey("p_", WiGame.getCurrentUser().getId());
        // Broadcasts for any other key are ignored.
        if (key.equals(intent.getStringExtra("key"))) {
            // With the file now present, loadAvatar decodes it instead of returning the default
            // portrait.
            activity.portrait.setImageBitmap(ImageLoader.loadAvatar(activity.bitmapCache, false, key,
                    WiGame.getCurrentUser().getAvatarUrl(), WiGame.getCurrentUser().isFemale()));
        }
    }
}
