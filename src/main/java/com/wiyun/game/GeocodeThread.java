/*
 * Background thread that reverse-geocodes one coordinate with the owner's geocoder and posts a
 * LabelItem for it to the owner's marker layer. It reads owner.geocoder, so that field must be set
 * before start(). An exception or an empty result falls back to a label showing the raw
 * coordinates.
 */
package com.wiyun.game;

import android.location.Address;
import android.view.View;

import com.google.android.maps.GeoPoint;

import java.util.List;

final class GeocodeThread extends Thread {
    private double latitude;
    private double longitude;

    GeocodeThread(UserMap owner, double latitude, double longitude) {
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final void run() {
        boolean ok = true;
        LabelItem label = null;
        try {
            // Asks for at most one address; only the first is used.
            List addr = owner.geocoder.getFromLocation(latitude, longitude, 1);
            if (addr != null && !addr.isEmpty()) {
                Address res = (Address) addr.get(0);
                StringBuffer b = new StringBuffer();
                int i = 0;
                String line = null;
                // Joins address lines from index 0 until getAddressLine returns null, with no
                // separator, so lines "A" and "B" give "AB".
                do {
                    line = res.getAddressLine(i);
                    if (line == null) {
                        break;
                    }
                    b.append(line);
                    ++i;
                } while (true);

                // Degrees become integer microdegrees for GeoPoint, truncated by the cast: 39.9
                // gives 39900000.
                label = new LabelItem(owner, new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), b
                        .toString(), 0);
            } else {
                ok = false;
            }
        } catch (Exception e) {
            ok = false;
        }

        // no address found: label the point with its coordinates
        if (!ok) {
            label = new LabelItem(owner, new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)),
                    String.format("%f,%f", (float) latitude, (float) longitude), 0);
        }
        // A final copy is needed so the anonymous Runnable can capture it.
        final LabelItem item = label;
        // on the UI thread, which draws the map: the label is added and the panel hidden, whichever branch ran
        owner.runOnUiThread(new Runnable() {
            public void run() {
                owner.markerLayer.addItem(item);
                owner.progressPanel.setVisibility(View.INVISIBLE);
                owner.mapView.invalidate();
            }
        });
    }

    final UserMap owner;
}
