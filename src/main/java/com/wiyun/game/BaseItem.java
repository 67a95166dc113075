/*
 * Map overlay item that carries an avatar bitmap and a string tag; the tag lets a bitmap that
 * arrives later be matched to the item, and setting a new bitmap recycles the previous one.
 */
package com.wiyun.game;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

class BaseItem extends OverlayItem {
    private Bitmap bitmap;
    private String tag;

    public BaseItem(UserMap owner, GeoPoint point, String title) {
        super(point, title, "");
    }

    void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    String getTag() {
        return tag;
    }
}
