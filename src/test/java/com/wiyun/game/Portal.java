/*
 * Helpers shared by the platform tests. start() brings up the portal server, initialises WiGame,
 * waits until the current user's info is loaded and then gives that user a location. waitFor is a
 * bounded poll that idles the main looper. answer() listens on the EventBus for one event type
 * around a call and returns what arrived.
 */
package com.wiyun.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;

import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import org.robolectric.RuntimeEnvironment;

import stand.PortalServer;

/** Test help: the portal stand-in with the platform logged in to it, and bounded waits. */
final class Portal {
    static void start() throws Exception {
        PortalServer.start();
        WiGame.init(RuntimeEnvironment.getApplication());
        waitFor(WiGame::isUserInfoLoaded);
        // Set only after the wait, because the current user must be loaded first.
        WiGame.getCurrentUser().setLatitude(31.23);
        WiGame.getCurrentUser().setLongitude(121.47);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 seconds; the idle after the loop runs anything
        // posted during the last sleep before the final check.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** the answer of type to the request made by call */
    static GameEvent answer(int type, LongSupplier call) throws InterruptedException {
        GameEvent[] got = new GameEvent[1];
        EventListener l = new EventListener() {
            public void onEvent(GameEvent e) {
                // Only the type is matched, so any event of that type arriving before the wait
                // ends is taken, whichever request it answers.
                if (e.type == type) {
                    got[0] = e;
                }
            }
        };
        // Registered before the call, so an answer delivered during the call is not lost.
        EventBus.getInstance().addListener(l);
        call.getAsLong();
        waitFor(() -> got[0] != null);
        EventBus.getInstance().removeListener(l);
        return got[0];
    }
}
