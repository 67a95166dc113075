/*
 * Drives AdManager against a local game server to check two things: fetched ad providers are
 * rotated in list order, and a saved provider config is used when the server has none. Each test
 * sets AdvertiseHandler.providers, the static JSON string of providers fed to the server, and
 * restore() puts the default back after every test. fetch() polls until the manager holds the
 * expected providers. rotate() runs one RotateTask step and reads the banner text on top.
 */
package com.velbedor.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stand.AdvertiseHandler;
import stand.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/**
	 * Read when the test instance is made, before any test changes the static field.
	 */
	private final String defaults = AdvertiseHandler.providers;

	@After
	public void restore() {
		AdvertiseHandler.providers = defaults;
	}

	private static AdManager fetch(Activity activity, int providers) throws Exception {
		GameServer.start();
		AdManager manager = new AdManager(activity);
		// Up to 800 polls at 25 ms, about 20 seconds. Each poll idles the main looper so callbacks
		// posted to it run, and the count must then match exactly.
		for (int i = 0; i < 800 && manager.adProviders.size() < providers; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(providers, manager.adProviders.size());
		return manager;
	}

	/** The text of the banner RotateTask brought to the front. */
	private static String rotate(AdManager manager) {
		new RotateTask(manager).run();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = manager.getContainer();
		// The last child is drawn on top, so it is the banner just rotated to the front; a banner
		// wrapped in a ViewGroup is unwrapped to its first child.
		View front = container.getChildAt(container.getChildCount() - 1);
		assertEquals(View.VISIBLE, front.getVisibility());
		if (front instanceof ViewGroup) {
			front = ((ViewGroup) front).getChildAt(0);
		}
		return ((TextView) front).getText().toString();
	}

	@Test
	public void rotatesTheFetchedProviders() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AdvertiseHandler.providers = "[{\"providerId\":-1,\"adCount\":1},{\"providerId\":1,\"appKey\":\"k\",\"adCount\":1}]";
		AdManager manager = fetch(activity, 2);
		// Two providers alternate: first, second, then back to the first.
		assertEquals("house ad", rotate(manager));
		assertEquals("wiyun ad", rotate(manager));
		assertEquals("house ad", rotate(manager));
	}

	@Test
	public void usesTheSavedConfigWhenTheServerHasNone() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AdvertiseHandler.providers = "[{\"providerId\":12,\"adCount\":2}]";
		// The first fetch saves a one-provider config; with providers null the server has none,
		// and the second manager still shows that provider's banner.
		fetch(activity, 1).destroy();
		AdvertiseHandler.providers = null;
		assertEquals("dianru ad", rotate(fetch(activity, 1)));
	}
}
