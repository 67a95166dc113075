/*
 * Moves a tongue sprite from its resting point at screen-height pixels per second along a launch
 * angle toward the target point given to launch, stepping an 8-frame animation every 50 ms. After
 * passing the target it halts, waits moveTimer (1000 ms), catches each STOP bug whose centre lies
 * inside its box, and jumps back to bottom centre. CATCHED bugs are counted down on catchTimer
 * (800 ms), then killed, and twice their type id is added to earned gold. ammo cycles through 1 to
 * 5.
 */
package com.ralterex.frog.hand;

import com.ralterex.frog.Frog;
import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.data.GameData;
import com.ralterex.frog.pond.BugScene;
import com.ralterex.state.FrogAction;

import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.d.a_2;

public final class Tongue {
	private static int counter = 1;
	private int frameIndex;
	private int startX;
	private int startY;
	private final boolean locked;
	private boolean launched;
	private final long frameDuration;
	private int tickCounter;
	private int ammo;
	/**
	 * A single countdown shared by every CATCHED bug, refilled to 800 ms after each kill.
	 */
	private int catchTimer;
	private final int tongueWidth;
	private final int tongueHeight;
	private g[] frames;
	private int anchorX;
	private int anchorY;
	private float scale;
	private int boxLeft;
	private int boxTop;
	private int boxRight;
	private int boxBottom;
	private double speed;
	private double velocityX;
	private double velocityY;
	private long moveTimer;
	private long frameTimer;
	BugScene world;

	public Tongue(int x, int y, g tongueImage, BugScene world) {
		this.locked = false;
		this.launched = false;
		this.frameDuration = 50L;
		this.tickCounter = 0;
		this.ammo = 1;
		this.catchTimer = 800;
		// Frames come from a_2.a using one eighth of tongueImage.d() by tongueImage.e();
		// frameIndex cycles through 0 to 7.
		this.tongueWidth = (tongueImage.d() / 8);
		this.tongueHeight = tongueImage.e();
		this.frames = a_2.a(tongueImage, this.tongueWidth, this.tongueHeight);
		this.anchorX = x;
		this.anchorY = y;
		this.scale = 1.0F;
		// The hit box is centred on the anchor, and moveX and moveY shift it by the same delta as
		// the anchor.
		this.boxLeft = (x - tongueWidth / 2);
		this.boxTop = (y - tongueHeight / 2);
		this.boxRight = (this.boxLeft + this.tongueWidth);
		this.boxBottom = (this.boxTop + this.tongueHeight);
		this.speed = FrogActivity.getScreenHeight();
		this.velocityX = 0.0D;
		this.velocityY = 0.0D;
		this.frameTimer = 50L;
		this.moveTimer = 1000L;
		this.world = world;
	}

	private void moveX(int x) {
		int delta = x - this.anchorX;
		this.boxLeft += delta;
		this.boxRight += delta;
		this.anchorX = x;
	}

	private boolean containsPoint(int x, int y) {
		// Strict comparisons exclude points that lie exactly on the box edges.
		return (x > this.boxLeft && y > this.boxTop && x < this.boxRight && y < this.boxBottom);
	}

	private void moveY(int y) {
		int delta = y - this.anchorY;
		this.boxTop += delta;
		this.boxBottom += delta;
		this.anchorY = y;
	}

	public final void launch(int x, int y, double angle) {
		// Calls are ignored while a launch is in flight, so the action count rises once per
		// launch.
		if (!this.launched) {
			this.startX = x;
			this.startY = y;
			this.moveTimer = 1000L;
			// Angle 0 goes straight up; with speed 800 this gives velocityY -800 and velocityX 0,
			// and positive angles lean right.
			this.velocityY = (-(speed * Math.cos(angle)));
			this.velocityX = (float) (speed * Math.sin(angle));
			this.launched = true;
			GameData.countAction();
		}
	}

	public final void update(long delta) {
		if (launched) {
			// Steps are truncated: with velocityY -800 and delta 20 ms the tongue rises 16 pixels.
			int deltaX = (int) (velocityX * delta / 1000.0D);
			int deltaY = (int) (velocityY * delta / 1000.0D);
			moveX(anchorX + deltaX);
			moveY(anchorY + deltaY);
			frameTimer -= delta;
			if (frameTimer <= 0) {
				frameIndex = ((frameIndex + 1) % 8);
				frameTimer = 50L;
			}
			if (velocityX > 0.0D) {
				// still travelling until the target point is reached
				if (this.anchorY > this.startY && this.anchorX <= this.startX) {
					return;
				}
				// Zeroing velocityX sends later frames into the velocityX == 0 branch, so the 1000
				// ms wait usually finishes there.
				velocityX = (velocityY = 0.0D);
				moveTimer -= delta;
				if (0L >= moveTimer) {
					this.moveTimer = 0L;
					for (Frog bug : this.world.getBugs()) {
						if (containsPoint(bug.getCenterX(), bug.getCenterY()) && FrogAction.STOP == bug.getState()) {
							bug.tryCatch();
						}
					}
					// The tongue returns to bottom centre and becomes ready for the next launch.
					moveX(FrogActivity.getScreenWidth() / 2);
					moveY(FrogActivity.getScreenHeight());
					launched = false;
				}
			} else if (velocityX < 0.0D) {
				if (this.anchorY > this.startY && this.anchorX >= this.startX) {
					return;
				}
				velocityX = (velocityY = 0.0D);
				moveTimer -= delta;
				if (0L >= moveTimer) {
					moveTimer = 0L;
					for (Frog bug : this.world.getBugs()) {
						if (containsPoint(bug.getCenterX(), bug.getCenterY()) && FrogAction.STOP == bug.getState()) {
							bug.tryCatch();
						}
					}
					moveX(FrogActivity.getScreenWidth() / 2);
					moveY(FrogActivity.getScreenHeight());
					launched = false;
				}
			} else if (velocityX == 0.0D) {
				// Launched straight up: still travelling until the target height is reached
				if (velocityY < 0.0D && this.anchorY > this.startY) {
					return;
				}
				// With velocities now zero, this branch runs every frame of the wait, for launches
				// in any direction.
				velocityX = (velocityY = 0.0D);
				moveTimer -= delta;
				if (0L >= moveTimer) {
					moveTimer = 0L;
					for (Frog bug : this.world.getBugs()) {
						if (containsPoint(bug.getCenterX(), bug.getCenterY())) {
							if (FrogAction.STOP == bug.getState()) {
								bug.tryCatch();
							}
							if (FrogAction.CATCHED == bug.getState()) {
								// Each CATCHED bug inside the box subtracts delta from the shared
								// timer, so two such bugs drain it twice as fast.
								catchTimer = (int)(catchTimer - delta);
								if (catchTimer <= 0) {
									// Earned gold and score both rise by twice the type id, for
									// example 6 for type 3.
									GameData.addGoldEarned(bug.getFrogTypeId() * 2);
									catchTimer = 800;
									bug.kill();
								}
							}
						}
					}
					moveX(FrogActivity.getScreenWidth() / 2);
					moveY(FrogActivity.getScreenHeight());
					launched = false;
				}
			}
			return;
		}
		// While idle, CATCHED bugs anywhere on screen are counted down and paid out the same way.
		for (Frog bug : this.world.getBugs()) {
			if (bug.getState() == FrogAction.CATCHED) {
				catchTimer = (int)(catchTimer - delta);
				if (catchTimer <= 0) {
					GameData.addGoldEarned(bug.getFrogTypeId() * 2);
					catchTimer = 800;
					bug.kill();
				}
			}
		}
	}

	public final void draw(org.loon.framework.android.game.b.a.a.a canvas) {
		if (this.launched) {
			canvas.a(this.frames[this.frameIndex].c(), this.boxLeft, this.boxTop);
		}
	}

	public final boolean isLaunched() {
		return this.launched;
	}

	public final void releaseFrames() {
		// The null check makes repeated calls harmless, and destroy must not follow this call
		// because it iterates frames unconditionally.
		if (this.frames != null) {
			for (g image : this.frames) {
				image.g();
			}
			this.frames = null;
		}
	}

	public final int getAmmo() {
		return this.ammo;
	}

	public final void decreaseAmmo() {
		// Ammo steps down from 5 to 1 and wraps back to 5 in place of reaching 0.
		if (ammo > 0) {
			ammo -= 1;
		}
		if (ammo == 0) {
			ammo = 5;
		}
	}

	public final void increaseAmmo() {
		// Ammo steps up from 1 to 5, and 5 wraps to 1.
		if (5 >= ammo) {
			ammo += 1;
		}
		if (ammo == 6) {
			ammo = 1;
		}
	}

	public final void destroy() {
		for (g image : frames) {
			image.g();
		}
		frames = null;
	}
}
