// Stand-in for Google Maps v1 (com.google.android.maps): turns points into view pixels and back
// with the Web Mercator projection, 256 pixels for the world at zoom 0.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Google Maps v1 declares Projection as an interface, while this stub makes it a class tied to one
 * MapView that reads that view's centre, zoom and size on each call.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private static double worldX(int lonE6, double size) {
        return (lonE6 / 1E6 + 180.0) / 360.0 * size;
    }

    private static double worldY(int latE6, double size) {
        double s = Math.sin(Math.toRadians(latE6 / 1E6));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double size = 256.0 * (1L << mapView.getZoomLevel());
        GeoPoint c = mapView.getMapCenter();
        out.x = (int) Math.round(worldX(in.getLongitudeE6(), size) - worldX(c.getLongitudeE6(), size)) + mapView.getWidth() / 2;
        out.y = (int) Math.round(worldY(in.getLatitudeE6(), size) - worldY(c.getLatitudeE6(), size)) + mapView.getHeight() / 2;
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double size = 256.0 * (1L << mapView.getZoomLevel());
        GeoPoint c = mapView.getMapCenter();
        double wx = worldX(c.getLongitudeE6(), size) + x - mapView.getWidth() / 2;
        double wy = worldY(c.getLatitudeE6(), size) + y - mapView.getHeight() / 2;
        double lon = wx / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }
}
