/*
 * Opens UserMap with different mode extras through Robolectric and checks the markers its overlay
 * layer holds, using players added to PortalServer. open builds the activity with a mode and at
 * most one more extra, then returns once the progress panel is hidden. item looks a marker up by
 * title. Modes 4, 2 and 3 are checked against portal players, and mode 1 against a point whose
 * label comes from a GeocodeThread.
 */
package com.wiyun.game;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.OverlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import stand.PortalServer;

/** UserMap in its four modes against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
public class UserMapTest {
    /**
     * Adds key=value only when value is non-null, always adds app_id frog, and runs setup. It
     * returns once the first load has hidden the progress panel.
     */
    static UserMap open(int mode, String key, String value) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserMap.class).putExtra("mode", mode);
        if (value != null) {
            i.putExtra(key, value);
        }
        UserMap m = Robolectric.buildActivity(UserMap.class, i.putExtra("app_id", "frog")).setup().get();
        Portal.waitFor(() -> m.progressPanel.getVisibility() == View.INVISIBLE);
        return m;
    }

    /**
     * Searches the marker layer by title, and the first match wins. A missing title fails the test
     * with an AssertionError instead of returning null.
     */
    static OverlayItem item(UserMap m, String title) {
        for (Object o : m.markerLayer.getItems()) {
            if (title.equals(((OverlayItem) o).getTitle())) {
                return (OverlayItem) o;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void leaderboardMapLabelsTappedPlayerWithRank() throws Exception {
        Portal.start();
        // ann's 990000 beats bob's 980000, so PortalServer's ranking (highest best first) gives
        // her rank 1.
        PortalServer.addPlayer("ann", 31.231, 121.471, 990000, null);
        PortalServer.addPlayer("bob", 31.229, 121.468, 980000, null);
        UserMap m = open(4, "leaderboard_id", "LEADERBOARD_ID");
        OverlayItem ann = item(m, "ann");
        assertTrue(item(m, "bob") instanceof UserItem);

        // Converts ann's marker position to screen pixels and sends a single ACTION_UP 4 pixels
        // above it as the tap.
        Point p = m.mapView.getProjection().toPixels(ann.getPoint(), null);
        long t = SystemClock.uptimeMillis();
        m.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // The label joins the tapped player's name and rank.
        assertEquals("ann, rank 1", m.selectedLabel.getTitle());
    }

    @Test
    public void userNearbyAndPlaceModesPlaceTheirMarkers() throws Exception {
        Portal.start();
        // cid has no score. Mode 2 looks her up by user_id, and mode 3 takes no extra; both must
        // show her as a PlaceItem.
        String cid = PortalServer.addPlayer("cid", 31.3, 121.5, -1, null);
        assertTrue(item(open(2, "user_id", cid), "cid") instanceof PlaceItem);
        assertTrue(item(open(3, null, null), "cid") instanceof PlaceItem);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserMap.class).putExtra("mode", 1)
                .putExtra("latitude", 12.5).putExtra("longitude", -3.25);
        // The activity only gets create and start here, not setup, so onPostCreate is called by
        // hand below.
        UserMap m = Robolectric.buildActivity(UserMap.class, i).create().start().get();
        m.onPostCreate(null); // the lookup runs while the UI thread (this one) is busy
        // Joins each GeocodeThread alive at this moment, so the lookup has finished before the
        // checks.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GeocodeThread) {
                t.join();
            }
        }
        assertTrue(m.markerLayer.getItems().isEmpty()); // the map's items change only on the UI thread
        // Waiting lets the posted update run and add the label.
        Portal.waitFor(() -> m.progressPanel.getVisibility() == View.INVISIBLE);
        // no address for the point: the label shows the coordinates
        assertTrue(item(m, "12.500000,-3.250000") instanceof LabelItem);
    }
}
