/*
 * Text-billboard overlay item; offset is a vertical pixel shift that MarkerLayer adds when drawing
 * it, and negative values lift it upward.
 */
package com.wiyun.game;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

final class LabelItem extends OverlayItem {
    private int offset;

    public LabelItem(UserMap owner, GeoPoint point, String title, int offset) {
        super(point, title, "");
        this.offset = offset;
    }

    final int getOffset() {
        return offset;
    }
}
