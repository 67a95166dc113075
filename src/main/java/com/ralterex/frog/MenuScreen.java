/*
 * Runs the menu screen's setting overlay. Setup loads the setting, chain and sound images and
 * hands a MenuSettingLoader to a(Runnable). Each draw overlays the chain image while music is off
 * and the sound image while sound is on. A touch inside the chain rectangle toggles music, and one
 * inside the sound rectangle toggles sound effects. All positions are fractions of the screen
 * size, fixed when the screen is built. f() nulls the images, and g() hands over a MenuSwitchTask
 * that moves on to MenuScreen2.
 */
package com.ralterex.frog;

import org.loon.framework.android.game.b.a.a.a;
import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.h;
import org.loon.framework.android.game.b.a.j;

/**
 * Menu screen.
 */
public final class MenuScreen extends h {
	
	/**
	 * Package-visible because MenuSettingLoader reads it when it runs.
	 */
	g settingImage;
	private g soundImage;
	private g chainImage;
	
	/**
	 * Scaled to the screen, so on a 480x320 screen the chain is drawn at (289, 155).
	 */
	private final int chainX = (int) (0.60208334 * FrogActivity.getScreenWidth());
	private final int chainY = (int) (0.484375 * FrogActivity.getScreenHeight());

	private final int chainLeft = (int) (0.520834 * FrogActivity.getScreenWidth());
	private final int chainRight = (int) (0.8854167 * FrogActivity.getScreenWidth());
	/**
	 * On a 320-pixel-high screen this is 125. The bottom edge is the full height, and the hit test
	 * uses strict inequalities, so the last pixel row never counts as inside.
	 */
	private final int chainTop = (int)((double) 150 / 384 * FrogActivity.getScreenHeight());
	private final int chainBottom = FrogActivity.getScreenHeight();

	/**
	 * 88/320 of the width, so 132 on a 480-wide screen.
	 */
	private final int soundX = (int)((double) 88 / 320 * FrogActivity.getScreenWidth());
	private final int soundY = (int) (0.58125 * FrogActivity.getScreenHeight());

	private final int soundLeft = (int) (0.1275 * FrogActivity.getScreenWidth());
	private final int soundRight = (int) (0.32167 * FrogActivity.getScreenWidth());
	private final int soundTop = (int) (0.404375 * FrogActivity.getScreenHeight());
	private final int soundBottom = (int) (0.65375 * FrogActivity.getScreenHeight());

	private FrogActivity game;

	public MenuScreen() {
		game = FrogActivity.getInstance();
	}

	@Override
	public final void a() {
		// Loaded before the loader is created because the loader reads settingImage.
		settingImage = FrogActivity.getResourceManager().loadImage("setting.png");
		
		a(new MenuSettingLoader(this));

		chainImage = FrogActivity.getResourceManager().loadImage("chain.png");
		soundImage = FrogActivity.getResourceManager().loadImage("sound.png");

		b(R.raw.dropin);
	}
	
	@Override
    public final void a(a graphics) {
		// The same w() check gates touch handling below.
		if (w()) {
			// The two checks have opposite senses: the chain appears when music is disabled, and
			// the sound icon appears when sound is enabled.
			if (!game.isMusicEnabled()) {
				graphics.a(chainImage, chainX, chainY);
			}

			if (game.isSoundEnabled()) {
				graphics.a(soundImage, soundX, soundY);
			}
		}
	}

	@Override
    public final void a(j touch) {
        if (w()) {
            int x = (int) touch.a();
            int y = (int) touch.b();

            // Chain area toggles music, sound area toggles sound effects
            if (x > chainLeft && x < chainRight && y > chainTop && y < chainBottom) {
                if (game.isMusicEnabled()) {
                    game.pauseMusic();
                } else {
                    game.resumeMusic();
                }
            } else if (x > soundLeft && x < soundRight && y > soundTop && y < soundBottom) {
                if (game.isSoundEnabled()) {
                    game.disableSound();
                } else {
                    // Runs before enableSound(), while the sound flag still reads off.
                    b(R.raw.dropin).e();
                    game.enableSound();
                }
            }
        }
	}

	@Override
    public final void b(j touch) {
    }

	@Override
    public final void c(j touch) {
	}

	@Override
    public final void f() {
		// Each field is null-checked and then cleared, so a second call, or one made before setup,
		// skips it.
		if (settingImage != null) {
			settingImage.g();
			settingImage = null;
		}
		if (soundImage != null) {
			soundImage.g();
			soundImage = null;
		}

		if (chainImage != null) {
			chainImage.g();
			chainImage = null;
		}
	}
	
	@Override
	public final void g() {
		a(new MenuSwitchTask(this));
	}
}
