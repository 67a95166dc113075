/*
 * Animates two hands that mirror each other across the screen. In state 0 they bob in from both
 * edges and back out. After startSwing, state 1 drives them inward at double screen width per
 * second until the left hand's right edge reaches catchThreshold; they hold there for 2000 ms, and
 * reset then returns them to state 0. update moves the left hand by the velocity step and the
 * right hand by its negation, so both stay symmetric. The draw methods pass images and positions
 * to the graphics object according to state. handIndex cycles through 1 to 5, and dispose releases
 * the images, after which update and reset can no longer run.
 */
package com.ralterex.frog.hand;

import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.pond.BugScene;

import org.loon.framework.android.game.b.a.g;

public final class HandController {
	private static int counter = 1;
	private final boolean enabled;
	private int state;
	private int handIndex;
	private final int maxTime;
	private long remainingTime;
	private g leftHandImage;
	private g rightHandImage;
	private g leftThumbImage;
	private g rightThumbImage;
	private g leftFistImage;
	private g rightFistImage;
	private final int screenWidth;
	private final int screenHeight;
	public int leftBound;
	public int rightBound;
	private float halfWidth;
	private float leftHandX;
	private float thumbY;
	private int leftHandLeft;
	private int handTop;
	private int leftHandRight;
	private int leftHandBottom;
	private float leftThumbX;
	private float leftThumbY;
	private float rightHandX;
	private float rightThumbBase;
	private int rightHandLeft;
	private int rightHandTop;
	private int rightHandRight;
	private int rightHandBottom;
	private float rightThumbX;
	private float rightThumbY;
	private float swingSpeed;
	private float velocity;
	private float zeroOffset;
	private float unitStep;
	private float reverseVelocity;
	private float startOffset;
	private final int gameButtonX;
	private final int gameButtonY;
	private final int buttonRight;
	private final int buttonBottom;
	BugScene listener;
	private int catchX;
	private int catchThreshold;

	public HandController(BugScene listener) {
		this.enabled = false;
		this.state = 0;
		this.handIndex = 1;
		this.maxTime = 2000;
		this.remainingTime = 2000L;
		this.leftHandImage = FrogActivity.getResourceManager().loadImage("lefthand.png");
		this.rightHandImage = FrogActivity.getResourceManager().loadImage("righthand.png");
		this.leftThumbImage = FrogActivity.getResourceManager().loadImage("leftthumb.png");
		this.rightThumbImage = FrogActivity.getResourceManager().loadImage("rightthumb.png");
		this.leftFistImage = FrogActivity.getResourceManager().loadImage("leftfist.png");
		this.rightFistImage = FrogActivity.getResourceManager().loadImage("rightfist.png");
		this.screenWidth = FrogActivity.getScreenWidth();
		this.screenHeight = FrogActivity.getScreenHeight();
		// On a 480-pixel-wide screen leftBound is 6 and rightBound is 474, the innermost positions
		// a bobbing hand reaches.
		this.leftBound = this.screenWidth / 80;
		this.rightBound = this.screenWidth - this.leftBound;
		this.halfWidth = this.screenWidth / 2;
		// The left hand starts one pixel past leftHandImage.d() to the left of the screen, and the
		// right hand starts one pixel past the right edge.
		this.leftHandX = (float) (-this.leftHandImage.d() - 1);
		this.thumbY = (float) (this.screenHeight / 4);
		this.leftHandLeft = (int) this.leftHandX;
		this.handTop = this.screenHeight / 4;
		this.leftHandRight = this.leftHandLeft + this.leftHandImage.d();
		this.leftHandBottom = this.handTop + this.leftHandImage.e();
		this.leftThumbX = this.leftHandX + this.leftHandImage.d() / 2 - 1;
		this.leftThumbY = this.thumbY + this.leftHandImage.e() / 4;
		this.rightHandX = (float) (this.screenWidth + 1);
		this.rightThumbBase = (float) (this.screenHeight / 4);
		this.rightHandLeft = (int) this.rightHandX;
		this.rightHandTop = this.screenHeight / 4;
		this.rightHandRight = this.rightHandLeft + this.rightHandImage.d();
		this.rightHandBottom = this.handTop + this.rightHandImage.e();
		this.rightThumbX = this.rightHandX + 6.0F;
		this.rightThumbY = this.rightThumbBase + this.rightHandImage.e() / 4;
		// Swing speed is twice the screen width in pixels per second, for example 960 on a
		// 480-wide screen, against 240 for bobbing.
		this.swingSpeed = (float) (this.screenWidth << 1);
		this.velocity = this.halfWidth;
		this.zeroOffset = 0.0F;
		this.unitStep = 1.0F;
		this.reverseVelocity = -this.halfWidth;
		this.startOffset = 0.0F;
		// An 80-pixel square whose corner lies 20 pixels left of the screen centre and 20 pixels
		// above three-eighths of the height.
		this.gameButtonX = FrogActivity.getScreenWidth() / 2 - 20;
		this.gameButtonY = FrogActivity.getScreenHeight() / 8 * 3 - 20;
		this.buttonRight = this.gameButtonX + 80;
		this.buttonBottom = this.gameButtonY + 80;
		this.listener = listener;
		this.catchX = FrogActivity.screenWidth / 24;
		// The meeting point for the swing: on a 480-wide screen catchX is 20, so the left hand
		// stops when its right edge reaches 260.
		this.catchThreshold = FrogActivity.screenWidth / 2 + this.catchX;
	}

	private void moveLeftHand(int offset) {
		// The int box edges and the float x move in step, and the thumb anchor is recomputed from
		// the new x.
		this.leftHandLeft += offset;
		this.leftHandRight += offset;
		this.leftHandX += offset;
		this.leftThumbX = this.leftHandX + this.leftHandImage.d() / 2 - 1;
		this.leftThumbY = this.thumbY + this.leftHandImage.e() / 4;
	}

	private void moveRightHand(int offset) {
		this.rightHandLeft += offset;
		this.rightHandRight += offset;
		this.rightHandX += offset;
		this.rightThumbX = this.rightHandX + 6.0F;
		this.rightThumbY = this.rightThumbBase + this.rightHandImage.e() / 4;
	}

	public final void update(long elapsed) {
		// Steps are truncated to whole pixels: 30 ms at 240 px/s gives 7, and any frame under
		// about 5 ms at that speed moves nothing.
		float seconds = (float) elapsed / 1000.0F;
		switch (this.state) {
			case 0:
				int bobStep = (int) (this.velocity * seconds);
				moveLeftHand(bobStep);
				// The right hand moves by the negated left step, not by reverseVelocity;
				// reverseVelocity only decides when the right-hand clamps apply.
				moveRightHand(-bobStep);
				// Once the left hand passes leftBound while moving inward, it is clamped there and
				// turns back out.
				if (this.leftHandLeft > this.leftBound) {
					if (this.velocity > 0.0F) {
						this.velocity = (-this.halfWidth);
						this.leftHandLeft = this.leftBound;
						this.leftHandRight = (this.leftHandLeft + this.leftHandImage.d());
						this.leftHandX = this.leftHandLeft;
						this.leftThumbX = (this.leftHandX + this.leftHandImage.d() / 2 - 1.0F);
						this.leftThumbY = (this.thumbY + this.leftHandImage.e() / 4);
					}
				} else if ((this.leftHandLeft < -this.leftHandImage.d()) && (this.velocity < 0.0F)) {
					this.velocity = this.halfWidth;
					this.leftHandLeft = (-this.leftHandImage.d());
					this.leftHandRight = (this.leftHandLeft + this.leftHandImage.d());
					this.leftHandX = this.leftHandLeft;
					this.leftThumbX = (this.leftHandX + this.leftHandImage.d() / 2 - 1.0F);
					this.leftThumbY = (this.thumbY + this.leftHandImage.e() / 4);
				}
				// The right-hand clamps mirror the left: they snap to rightBound on the way in and
				// to the screen edge on the way out.
				if (this.rightHandRight < this.rightBound) {
					if (this.reverseVelocity < 0.0F) {
						this.reverseVelocity = this.halfWidth;
						this.rightHandLeft = (this.rightBound - this.rightHandImage.d());
						this.rightHandRight = this.rightBound;
						this.rightHandX = this.rightHandLeft;
						this.rightThumbX = (this.rightHandX + 6.0F);
						this.rightThumbY = (this.rightThumbBase + this.rightHandImage.e() / 4);
					}
				} else if ((this.rightHandLeft > this.screenWidth) && (this.reverseVelocity > 0.0F)) {
					this.reverseVelocity = (-this.halfWidth);
					this.rightHandLeft = this.screenWidth;
					this.rightHandRight = (this.rightHandLeft + this.rightHandImage.d());
					this.rightHandX = this.rightHandLeft;
					this.rightThumbX = (this.rightHandX + 6.0F);
					this.rightThumbY = (this.rightThumbBase + this.rightHandImage.e() / 4);
				}
				break;
			case 1:
				// At 960 px/s with a 50 ms frame, each hand moves 48 pixels inward.
				int swingStep = (int) (this.velocity * seconds);
				moveLeftHand(swingStep);
				moveRightHand(-swingStep);
				if (this.leftHandRight >= this.catchThreshold) {
					this.velocity = 0.0F;
					this.reverseVelocity = 0.0F;
					// The countdown only runs on frames where the hands sit at the meeting point,
					// so the hold lasts about 2000 ms of such frames.
					this.remainingTime -= elapsed;
					// snap both hands back to the meeting point
					swingStep = this.catchThreshold - this.leftHandRight;
					moveLeftHand(swingStep);
					moveRightHand(-swingStep);
					if (0L >= this.remainingTime) {
						reset();
					}
				}
				break;
		}
	}

	public final void drawHands(org.loon.framework.android.game.b.a.a.a graphics) {
		switch (this.state) {
			case 0:
				// Both states pass the same two hand images; the thumb overlays come only from
				// drawThumbs during state 1.
				graphics.a(this.leftHandImage, this.leftHandLeft, this.handTop);
				graphics.a(this.rightHandImage, this.rightHandLeft, this.rightHandTop);
				break;
			case 1:
				graphics.a(this.leftHandImage, this.leftHandLeft, this.handTop);
				graphics.a(this.rightHandImage, this.rightHandLeft, this.rightHandTop);
				break;
		}
	}

	public final boolean isGrabbing() {
		return this.state == 1;
	}

	public final void drawThumbs(org.loon.framework.android.game.b.a.a.a graphics) {
		if (this.state == 1) {
			graphics.a(this.leftThumbImage, (int) this.leftThumbX, (int) this.leftThumbY);
			graphics.a(this.rightThumbImage, (int) this.rightThumbX, (int) this.rightThumbY);
		}
	}

	public final boolean isSwingingFast() {
		// Stays true only during the inward swing, because velocity is set to 0 as soon as the
		// hands meet.
		if ((this.state == 1) && (this.velocity > 10.0F)) {
			return true;
		}
		return false;
	}

	public final void startSwing() {
		// The right hand still moves by the negated left step, so only velocity sets the swing
		// speed.
		this.velocity = this.swingSpeed;
		this.reverseVelocity = (-this.swingSpeed);
		this.state = 1;
	}

	public final void drawFists(org.loon.framework.android.game.b.a.a.a graphics) {
		graphics.a(this.leftFistImage, 0, this.screenHeight - this.leftFistImage.e());
		graphics.a(this.rightFistImage, this.screenWidth - this.rightFistImage.d(), this.screenHeight - this.leftFistImage.e());
	}

	public final int getHandIndex() {
		return this.handIndex;
	}

	public final void previousHand() {
		this.handIndex -= 1;
		// The index wraps within 1 to 5: previousHand from 1 gives 5, and nextHand from 5 gives 1.
		if (this.handIndex == 0) {
			this.handIndex = 5;
		}
	}

	public final void nextHand() {
		this.handIndex += 1;
		if (this.handIndex == 6) {
			this.handIndex = 1;
		}
	}

	public final void dispose() {
		// Each image's g() is called once and the field nulled, so a second dispose does nothing;
		// update and reset read leftHandImage and so cannot follow dispose.
		if (this.leftFistImage != null) {
			this.leftFistImage.g();
			this.leftFistImage = null;
		}
		if (this.rightFistImage != null) {
			this.rightFistImage.g();
			this.rightFistImage = null;
		}
		if (this.leftHandImage != null) {
			this.leftHandImage.g();
			this.leftHandImage = null;
		}
		if (this.rightHandImage != null) {
			this.rightHandImage.g();
			this.rightHandImage = null;
		}
		if (this.leftThumbImage != null) {
			this.leftThumbImage.g();
			this.leftThumbImage = null;
		}
		if (this.rightThumbImage != null) {
			this.rightThumbImage.g();
			this.rightThumbImage = null;
		}
		if (this.listener != null) {
			this.listener = null;
		}
	}

	public final void reset() {
		// Restores the starting layout set in the constructor, along with the bobbing speeds, the
		// 2000 ms hold and state 0.
		this.leftHandX = (float) (-this.leftHandImage.d() - 1);
		this.thumbY = (float) (this.screenHeight / 4);
		this.leftHandLeft = (int) this.leftHandX;
		this.handTop = this.screenHeight / 4;
		this.leftHandRight = this.leftHandLeft + this.leftHandImage.d();
		this.leftHandBottom = this.handTop + this.leftHandImage.e();
		this.leftThumbX = this.leftHandX + this.leftHandImage.d() / 2 - 1;
		this.leftThumbY = this.thumbY + this.leftHandImage.e() / 4;
		this.rightHandX = (float) (this.screenWidth + 1);
		this.rightThumbBase = (float) (this.screenHeight / 4);
		this.rightHandLeft = (int) this.rightHandX;
		this.rightHandTop = this.screenHeight / 4;
		this.rightHandRight = this.rightHandLeft + this.rightHandImage.d();
		this.rightHandBottom = this.handTop + this.rightHandImage.e();
		this.rightThumbX = this.rightHandX + 6.0F;
		this.rightThumbY = this.rightThumbBase + this.rightHandImage.e() / 4;
		this.velocity = this.halfWidth;
		this.reverseVelocity = (-this.halfWidth);
		this.remainingTime = 2000L;
		this.state = 0;
	}
}
