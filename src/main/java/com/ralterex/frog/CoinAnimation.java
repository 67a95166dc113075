/*
 * A spinning coin sprite that moves by its velocity each update. Once it passes the bottom of the
 * screen, it credits its amount to GameData and marks itself finished. update() advances the
 * position and the animation frame from elapsed milliseconds, and draw() paints the current frame
 * only while moving is true.
 */
package com.ralterex.frog;

import com.ralterex.frog.data.GameData;

import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.a.a;

public final class CoinAnimation {
	private int frameDuration;
	private int frameTimer;
	private int frameIndex;
	private g[] frames;
	private double positionX;
	private double positionY;
	private double velocityX;
	private double velocityY;
	private int amount;
	private boolean moving;
	public boolean finished;

	public CoinAnimation() {
		frameDuration = 100;
		frameTimer = frameDuration;
		frameIndex = 0;
    	amount = 0;

		moving = false;
		finished = false;

    	g goldImage = FrogActivity.getResourceManager().loadImage("gold.png");
        // Frames come from a_2.a, given one sixth of the image width and the full height. update()
        // cycles frameIndex through 0 to 5.
        frames = org.loon.framework.android.game.d.a_2.a(goldImage, goldImage.d() / 6, goldImage.e());
        goldImage.g();
	}
	/**
	 * 重置列表资源文件
	 */
	public void releaseFrames()
	{
		if(frames!=null)
		{
			for(g frame:frames)
			{
				if(frames!=null){
					frame.g();
				}
			}
			frames = null;
		}
	}
    public void update(long elapsedTime) {
    	// Velocity is in pixels per second. For example, velocityY 400 with 50 ms elapsed adds 20
    	// pixels.
    	positionX += velocityX * elapsedTime / 1000.0;
    	positionY += velocityY * elapsedTime / 1000.0;
    	if (positionY > FrogActivity.getScreenHeight()) {
        	velocityX = 0;
        	velocityY = 0;
        	// Parking at -1,-1 with zero velocity keeps the bottom check from firing again. amount
        	// is also zeroed, so a repeat would credit nothing.
        	positionX = -1;
        	positionY = -1;
        	GameData.addGoldEarned(amount);
        	amount = 0;
    		moving = false;
    		finished = true;
    	}
		// Each call advances at most one frame. With 250 ms elapsed, the timer drops to -150 and
		// then resets to 100.
		frameTimer = (int) (frameTimer - elapsedTime);
		if (frameTimer <= 0){
			frameTimer = frameDuration;
			frameIndex++;
			if (frameIndex == 6){
				frameIndex = 0;
			}
		}
    }

    public void draw(a canvas) {
    	if (moving){
    		canvas.a(frames[frameIndex], (int) positionX, (int) positionY);
    	}
    }
    /**
     * Has the same effect as releaseFrames: every frame goes to g() and the array is dropped.
     */
    public void releaseImages()
	{
		if(frames!=null)
		{
			for(g frame:frames)
			{
				frame.g();
			}
	    	frames = null;
		}
	}
}
