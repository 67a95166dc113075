/*
 * Map overlay that keeps its own list of overlay items and draws each by type: PlaceItem and
 * UserItem as avatar bitmaps anchored bottom-centre on their point, LabelItem as a stretched
 * billboard with its title. Each add is followed by populate() so the base ItemizedOverlay sees
 * the same items through size() and createItem(). Tapping an avatar item replaces the owner's
 * single selectedLabel with a new label lifted above the bitmap. beginBatch and endBatch toggle a
 * flag that suppresses all drawing while many items are added.
 */
package com.wiyun.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.Iterator;

final class MarkerLayer extends ItemizedOverlay {
    private ArrayList items = new ArrayList();
    private Paint paint;
    /**
     * While true, draw() paints nothing; set by beginBatch and cleared by endBatch.
     */
    private boolean frozen;

    public MarkerLayer(UserMap owner, Drawable marker) {
        super(boundCenterBottom(marker));
        this.owner = owner;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // 14sp is converted to pixels with the screen's metrics, so the text scales with density
        // and font size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, owner.getResources().getDisplayMetrics()));

        // Populates with the empty list so the base overlay holds zero items before any are added.
        populate();
    }

    final ArrayList getItems() {
        return items;
    }

    final void addItem(OverlayItem item) {
        items.add(item);
        populate();
    }

    final void beginBatch() {
        frozen = true;
    }

    final void endBatch() {
        frozen = false;
    }

    protected final OverlayItem createItem(int i) {
        return (OverlayItem) items.get(i);
    }

    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!frozen) {
            Projection projection = mapView.getProjection();
            Point pt = new Point();
            Paint.FontMetrics billboardTextMetrics = paint.getFontMetrics();
            for (Iterator i = items.iterator(); i.hasNext();) {
                OverlayItem item = (OverlayItem) i.next();
                GeoPoint geoPoint = item.getPoint();
                projection.toPixels(geoPoint, pt);
                if (item instanceof PlaceItem) {
                    PlaceItem placeItem = (PlaceItem) item;
                    Bitmap bmp = placeItem.getBitmap();
                    if (bmp != null) {
                        int bitmapWidth = bmp.getWidth();
                        int bitmapHeight = bmp.getHeight();
                        // Bottom-centre anchoring: a 48x48 bitmap at point (100, 200) spans
                        // 76..124 horizontally and 152..200 vertically.
                        canvas.drawBitmap(bmp, pt.x - bitmapWidth / 2, pt.y - bitmapHeight, paint);
                    }
                } else if (item instanceof LabelItem) {
                    LabelItem label = (LabelItem) item;
                    // The shared paint is switched to white here and stays white for later draws.
                    paint.setColor(Color.WHITE);
                    Drawable billboard = owner.getResources().getDrawable(Res.drawable("wy_location_marker"));
                    String title = item.getTitle();
                    float textWidth = paint.measureText(title);
                    // The billboard spans the text width plus 15px on each side and ends at the
                    // point plus offset: text 100px wide at x=200 gives 135..265.
                    billboard.setBounds((int) (pt.x - textWidth / 2.0F - 15.0F), pt.y - billboard.getIntrinsicHeight()
                            + label.getOffset(), (int) (pt.x + textWidth / 2.0F + 15.0F), pt.y + label.getOffset());
                    billboard.draw(canvas);

                    float x = pt.x - textWidth / 2.0F;
                    // ascent is negative, so subtracting it puts the baseline one ascent plus 10px
                    // below the billboard's top.
                    float y = pt.y - billboard.getIntrinsicHeight() - billboardTextMetrics.ascent + 10.0F;
                    canvas.drawText(title, x, y + label.getOffset(), paint);
                } else if (item instanceof UserItem) {
                    UserItem userItem = (UserItem) item;
                    Bitmap bmp = userItem.getBitmap();
                    if (bmp != null) {
                        int bitmapWidth = bmp.getWidth();
                        int bitmapHeight = bmp.getHeight();
                        canvas.drawBitmap(bmp, pt.x - bitmapWidth / 2, pt.y - bitmapHeight, paint);
                    }
                }
            }
        }
    }

    protected final boolean onTap(int index) {
        OverlayItem item = getItem(index);
        if (item instanceof PlaceItem) {
            PlaceItem placeItem = (PlaceItem) item;
            Bitmap bmp = placeItem.getBitmap();
            // A negative bitmap height lifts the label above the avatar: a 48px avatar gives -48.
            int offset = 0;
            if (bmp != null) {
                offset = -bmp.getHeight();
            }
            // Only one selection label exists at a time; the old one is removed before the new one
            // is added, and addItem repopulates.
            if (owner.selectedLabel != null) {
                items.remove(owner.selectedLabel);
                owner.selectedLabel = null;
            }
            owner.selectedLabel = new LabelItem(owner, placeItem.getPoint(), placeItem.getTitle(), offset);
            addItem(owner.selectedLabel);
        } else if (item instanceof UserItem) {
            UserItem userItem = (UserItem) item;
            Bitmap bmp = userItem.getBitmap();
            int offset = 0;
            if (bmp != null) {
                offset = -bmp.getHeight();
            }
            if (owner.selectedLabel != null) {
                items.remove(owner.selectedLabel);
                owner.selectedLabel = null;
            }
            // The label text comes from a resource format filled with the user's title and rank.
            owner.selectedLabel = new LabelItem(owner, userItem.getPoint(), String.format(Res.getString("wy_name_x_rank_y"),
                    userItem.getTitle(), userItem.getUser().getRank()), offset);
            addItem(owner.selectedLabel);
        }
        return super.onTap(index);
    }

    public final int size() {
        return items.size();
    }

    final UserMap owner;
}
