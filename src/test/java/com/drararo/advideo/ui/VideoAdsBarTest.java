/*
 * Builds a VideoAdsBar on the Robolectric application and checks that its back button's state-list
 * background holds two distinct drawables, and that the image views with ids 1 and 3 show
 * drawables.
 */
package com.drararo.advideo.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsBarTest {
	@Test
	public void buildsWithItsAssets() {
		VideoAdsBar bar = new VideoAdsBar(RuntimeEnvironment.getApplication());
		// The cast fails the test if the background is not a StateListDrawable; indexes 0 and 1
		// are the first two states it holds.
		StateListDrawable back = (StateListDrawable) bar.getBackButton().getBackground();
		assertNotNull(back.getStateDrawable(0));
		assertNotNull(back.getStateDrawable(1));
		assertNotSame(back.getStateDrawable(0), back.getStateDrawable(1));
		// The ids 1 and 3 are looked up as plain numbers, as the bar assigns them.
		assertNotNull(((ImageView) bar.findViewById(1)).getDrawable());
		assertNotNull(((ImageView) bar.findViewById(3)).getDrawable());
	}
}
