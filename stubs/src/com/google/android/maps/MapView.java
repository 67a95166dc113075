// Stand-in for Google Maps v1 (com.google.android.maps): a plain view with no map tiles that
// draws its overlays at their projected places over a plain background and offers taps to them.
// Inflatable from a layout.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends View {
    private static final int MAX_ZOOM = 21;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private volatile GeoPoint center = new GeoPoint(0, 0);
    private volatile int zoomLevel = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /** this stand-in has no zoom buttons to show */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** called by MapController, possibly off the UI thread */
    void moveTo(GeoPoint point, int zoom) {
        center = point;
        zoomLevel = Math.max(1, Math.min(MAX_ZOOM, zoom));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xCC, 0xDD, 0xCC));
        for (Overlay o : overlays) {
            o.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }
}
