// Stand-in for Google Maps v1 (com.google.android.maps): an overlay of items that draws the
// default marker at each item and hands a tap on a marker to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final ArrayList<Item> populated = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** anchors the drawable so its bottom centre sits on the item's point */
    protected static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** takes the items from createItem, 0 to size() - 1 */
    protected final void populate() {
        synchronized (populated) {
            populated.clear();
            for (int i = 0, n = size(); i < n; i++) {
                populated.add(createItem(i));
            }
        }
    }

    public final Item getItem(int position) {
        synchronized (populated) {
            return populated.get(position);
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        Point pt = new Point();
        synchronized (populated) {
            for (Item item : populated) {
                projection.toPixels(item.getPoint(), pt);
                canvas.save();
                canvas.translate(pt.x, pt.y);
                defaultMarker.draw(canvas);
                canvas.restore();
            }
        }
    }

    /** the topmost item whose marker covers the tapped point gets onTap(index) */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        Point pt = new Point();
        Rect bounds = defaultMarker.getBounds();
        int hit = -1;
        synchronized (populated) {
            for (int i = populated.size() - 1; i >= 0 && hit < 0; i--) {
                projection.toPixels(populated.get(i).getPoint(), pt);
                if (bounds.contains(tap.x - pt.x, tap.y - pt.y)) {
                    hit = i;
                }
            }
        }
        return hit >= 0 && onTap(hit);
    }
}
