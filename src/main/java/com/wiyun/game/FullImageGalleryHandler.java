package com.wiyun.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Fades the gallery's footer: message 1 hides it, message 2 brings it back (footerShown turns
 * true when the fade-in ends).
 */
final class FullImageGalleryHandler extends Handler {
    final FullImageGallery gallery;

    FullImageGalleryHandler(FullImageGallery gallery) {
        super(Looper.getMainLooper());
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (gallery.fadeOutAnimation != null) {
                gallery.footerShown = false;
                gallery.footer.startAnimation(gallery.fadeOutAnimation);
            }
            break;
        case 2:
            if (gallery.fadeInAnimation != null) {
                gallery.footer.startAnimation(gallery.fadeInAnimation);
            }
            break;
        }
    }
}
