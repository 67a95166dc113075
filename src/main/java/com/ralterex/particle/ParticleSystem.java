package com.ralterex.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * A few bubbles at the touch point that drift and fade. State 1 emits, state 2 (finger lifted)
 * only lets the live ones fade out.
 */
public final class ParticleSystem {
	private static final int BURST = 8;
	private static final int TRAIL = 2;

	private final ArrayList<float[]> particles = new ArrayList<float[]>(); // x, y, vx, vy, alpha
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int state;

	public void setState(int state) {
		this.state = state;
	}

	/** A new touch: emit again and put a burst at the point. */
	public void respawn(int x, int y) {
		state = 1;
		add(x, y, BURST);
	}

	/** The finger moved: a short trail while emitting. */
	public void spawnAt(int x, int y) {
		if (state == 1) {
			add(x, y, TRAIL);
		}
	}

	private void add(int x, int y, int count) {
		for (int i = 0; i < count; i++) {
			particles.add(new float[] { x, y, random.nextFloat() * 6 - 3, random.nextFloat() * 6 - 3, 255 });
		}
	}

	public boolean isActive() {
		return !particles.isEmpty();
	}

	/** One frame: move and fade, drop the faded ones. */
	public void update() {
		for (Iterator<float[]> it = particles.iterator(); it.hasNext();) {
			float[] p = it.next();
			p[0] += p[2];
			p[1] += p[3];
			p[4] -= 15;
			if (p[4] <= 0) {
				it.remove();
			}
		}
	}

	public void draw(Canvas canvas) {
		for (float[] p : particles) {
			paint.setColor(0xFFFFFF);
			paint.setAlpha((int) p[4]);
			canvas.drawCircle(p[0], p[1], 6, paint);
		}
	}
}
