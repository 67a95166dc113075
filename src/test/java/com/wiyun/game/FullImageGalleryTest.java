/*
 * Opens FullImageGallery on two screenshot URLs, each the avatar image of a player just added to
 * the portal, and waits until every panel's loading view is hidden. It then pages with the prev
 * and next buttons. The toast count shows that stepping before the first image or past the last
 * shows a toast, while moving from the first to the second shows none.
 */
package com.wiyun.game;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.wiyun.game.model.data.ScreenshotInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stand.PortalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
public class FullImageGalleryTest {
    @Test
    public void flipsThroughDownloadedScreenshotsWithFirstAndLastToasts() throws Exception {
        Portal.start();
        ArrayList<ScreenshotInfo> shots = new ArrayList<ScreenshotInfo>();
        for (String name : new String[] { "s1", "s2" }) {
            // The URL uses the avatar id addPlayer returns, so the gallery downloads an image the
            // portal actually serves.
            shots.add(new ScreenshotInfo("http://gameportal.example:53771/wiapi/avatars/"
                    + PortalServer.addPlayer(name, 0, 0, -1, null) + ".png"));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FullImageGallery.class).putExtra("screenshots", shots);
        FullImageGallery g = Robolectric.buildActivity(FullImageGallery.class, i).setup().get();
        for (Object panel : g.panels.values()) {
            // A panel's wy_panel view turning GONE is taken as its image having loaded.
            Portal.waitFor(() -> ((View) panel).findViewById(Res.getId("wy_panel")).getVisibility() == View.GONE);
        }
        g.findViewById(Res.getId("wy_b_prev")).performClick();
        assertEquals("This is the first one.", ShadowToast.getTextOfLatestToast());
        g.findViewById(Res.getId("wy_b_next")).performClick();
        // Still one toast: the move to the second screenshot added none.
        assertEquals(1, ShadowToast.shownToastCount());
        g.findViewById(Res.getId("wy_b_next")).performClick();
        assertEquals("This is the last one.", ShadowToast.getTextOfLatestToast());
    }
}
