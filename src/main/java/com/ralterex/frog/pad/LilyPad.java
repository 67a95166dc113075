/*
 * Moves an oval pad inside a rectangular area and rebuilds its on-screen outline. setDirection
 * picks a velocity, and update advances and clamps the position. update then builds a matrix that
 * translates the pad, stretches it vertically according to its height above the bottom edge, and
 * rotates it toward the area's vertical midline. The matrix and both paths are shared state
 * rebuilt by update, so draw shows the position from the latest update, and recycle ends use of
 * the object.
 */
package com.ralterex.frog.pad;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import org.loon.framework.android.game.b.a.g;

public final class LilyPad {

	private g sprite;
	/**
	 * Velocity in pixels per second, since update multiplies it by elapsed milliseconds over 1000.
	 */
	private float velX, velY;
	private double tilt;
	
	private float posX, posY;
	/**
	 * Holds the direction code after setDirection, but update overwrites it with the tangent of
	 * the tilt.
	 */
	private float direction;
	private int width, height;
	private final boolean active = false;
	
	private Matrix matrix;
	private Path bodyPath;
	private Path transformedPath;
	private Bitmap topImage;
	private Bitmap bottomImage;
	
	private int halfWidth;
	private int halfHeight;
	private final float rangeLimit;
	private final float ratio;
	private final int areaWidth, areaHeight;
	private final float halfAreaWidth;
	private final float maxY;
	/**
	 * Speed magnitude, equal to half the area height; every vector set by setDirection has this
	 * length, e.g. diagStep is halfSide times 0.7071 on both axes.
	 */
	private final float halfSide;
	private final float diagStep;
	private final float diagShift;
	private final float quarterShift;
	private final float SQRT2 = 1.4142f;
	private final float HALF_SQRT2 = 0.7071f;
	private final float SQRT3 = 1.732f;
	private final float SQRT3_HALF = 0.866f;
	private final float INV_SQRT3 = 0.5773f;
	
	private Path boundsPath;	
	public LilyPad (int x, int y, g spr, int boundsSideX, int boundsSideY,
			Bitmap top, Bitmap bottom) {
		posX = x;
		posY = y;
		sprite = spr;
		width = sprite.d();
		height = sprite.e();
		matrix = new Matrix();
		matrix.setTranslate(x, y);
		
		halfWidth = width / 2;
		halfHeight = height / 2;
		// rangeLimit is five pad heights, so ratio is always 0.2 when height is nonzero.
		rangeLimit = height * 5f;
		ratio = height / rangeLimit;
		
		areaWidth = boundsSideX;
		areaHeight = boundsSideY;
		halfAreaWidth = areaWidth / 2f;
		
		maxY = areaHeight;
		halfSide = areaHeight / 2f;
		diagStep = halfSide * HALF_SQRT2;
		diagShift = halfSide * SQRT3_HALF;
		quarterShift = halfSide / 2f;
		velX = 0f;
		velY = 0f;
		
		bodyPath = new Path();
		// Untransformed outline: the oval inscribed in the width-by-height box at the origin.
		bodyPath.addOval(new RectF(0f, 0f, width, height), Path.Direction.CCW);
		transformedPath = new Path(bodyPath);
		transformedPath.transform(matrix);
		
		topImage = top;
		bottomImage = bottom;
		
		boundsPath = new Path();
		boundsPath.moveTo(0f, 0f);
		boundsPath.lineTo(areaWidth, 0f);
		boundsPath.lineTo(areaWidth, areaHeight);
		boundsPath.lineTo(0f, areaHeight);
		boundsPath.close();
	}
	
	public final float getX () {
		return posX;
	}
	
	public final float getY () {
		return posY;
	}
	
	/**
	 * Codes 1 to 9 without 5 follow a keypad layout for eight 45-degree moves, and the two-digit
	 * codes add 30- and 60-degree moves; e.g. 12 gives (-0.5, -0.866) times halfSide, up and left
	 * but steeper than code 1. Any other code leaves the velocity unchanged, so use stop to halt.
	 */
	public final void setDirection (int code) {
		direction = code;
		// each direction code selects one of sixteen movement vectors
		switch (code) {
		case 1 :
			velX = -diagStep;
			velY = -diagStep;
			break;
			
		case 2 :
			velX = 0f;
			velY = -halfSide;
			break;
			
		case 3 :
			velX = diagStep;
			velY = -diagStep;
			break;
			
		case 4 :
			velX = -halfSide;
			velY = 0f;
			break;
			
		case 6 :
			velX = halfSide;
			velY = 0f;
			break;
			
		case 7 :
			velX = -diagStep;
			velY = diagStep;
			break;
			
		case 8 :
			velX = 0f;
			velY = halfSide;
			break;
			
		case 9 :
			velX = diagStep;
			velY = diagStep;
			break;
			
		case 12 :
			velX = -quarterShift;
			velY = -diagShift;
			break;
			
		case 32 :
			velX = quarterShift;
			velY = -diagShift;
			break;
			
			
		case 14 :
			velX = -diagShift;
			velY = -quarterShift;
			break;
			
		case 36 :
			velX = diagShift;
			velY = -quarterShift;
			break;
			
		case 74 :
			velX = -diagShift;
			velY = quarterShift;
			break;
			
		case 96 :
			velX = diagShift;
			velY = quarterShift;
			break;
			
		case 78 :
			velX = -quarterShift;
			velY = diagShift;
			break;
			
		case 98 :
			velX = quarterShift;
			velY = diagShift;
			break;
		}	
	}
	
	public final void update (long elapsedTime) {
		if (0f != velX || 0f != velY) {
			posX += velX * elapsedTime / 1000f;
			posY += velY * elapsedTime / 1000f;
		}
		
		// The clamps keep x within 0..areaWidth-width and y within 0..areaHeight-height-1, so the
		// distance below stays at least halfHeight+1 and the tilt division never divides by zero.
		if (posX <= 0) {
			posX = 0;
		} else if (posX + width >= areaWidth) {
			posX = areaWidth - width;
		}
		if (posY <= 0) {
			posY = 0;
		} else if (posY + height >= areaHeight) {
			posY = areaHeight - height - 1;
		}
		matrix.setTranslate(posX, posY);
		// How far the pad's center sits above the bottom edge of the area.
		float distance = areaHeight - posY - halfHeight;
		double dd = distance / rangeLimit;
		// Tangent-addition form tan(a+b) with tan a = dd and tan b = ratio. With height 40,
		// rangeLimit is 200 and ratio 0.2: at distance 0, dd becomes 0.2 and scaleY = 40/40 = 1;
		// at distance 100, dd = 0.7/0.9 ≈ 0.778 and scaleY ≈ (155.6-100)/40 ≈ 1.39, so the pad
		// stretches more the higher it sits.
		dd = (dd + ratio) / (1 - dd * ratio);
		float scaleY = (float)(dd * rangeLimit - distance) / height;
		matrix.postScale(1f, scaleY, posX + halfWidth, posY + halfHeight);

		// Horizontal offset of the pad center from the area's midline, divided by distance; atan
		// gives radians, and 57.29578 converts them to the degrees that postRotate expects.
		direction = (posX - halfAreaWidth + halfWidth) / distance;
		tilt = Math.atan(direction);
		matrix.postRotate((float)(tilt * 57.29578),
				posX + halfWidth, posY + halfHeight);
		// Rebuilding from the untouched bodyPath each frame keeps transforms from compounding.
		transformedPath.reset();
		transformedPath.addPath(bodyPath, matrix);
	}

	public final void draw(org.loon.framework.android.game.b.a.a.a canvas) {
		// The first clip intersects with the canvas's existing clip, the second replaces it with
		// the oval alone, and the last replaces it with the full area rectangle so later drawing
		// is not confined to the pad.
		canvas.g().clipPath(transformedPath, Region.Op.INTERSECT);
		canvas.a(topImage, 0, 0);
		canvas.g().clipPath(transformedPath, Region.Op.REPLACE);
		canvas.a(bottomImage, 0, 0);
		canvas.g().clipPath(boundsPath, Region.Op.REPLACE);
	}

	/**
	 * Bitmaps are recycled and the paths are dropped, so update and draw must not run afterwards;
	 * a repeated call does nothing harmful because each release is null-guarded.
	 */
	public final void recycle () {
		if (null != sprite) {
			sprite.g();
			sprite = null;
		}
		if (null != topImage) {
			topImage.recycle();
			topImage = null;
		}
		if (null != bottomImage) {
			bottomImage.recycle();
			bottomImage = null;
		}
		bodyPath = null;
		transformedPath = null;
	}

	public final void stop() {
		velX = 0f;
		velY = 0f;
	}



	public final int getCenterX() {
		// The cast truncates the fractional position toward zero.
		return (int)(posX + halfWidth);
	}

	public final int getCenterY() {
		return (int)(posY + halfHeight);
	}

	public final double getTilt() {
		return tilt;
	}
}
