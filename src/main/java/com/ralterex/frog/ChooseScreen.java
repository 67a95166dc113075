/*
 * Shows seven help pages that the player swipes through, with a background drawn over them and a
 * loading animation while w() is false. A swipe on release in c(j) picks the target page, and each
 * tick in c() slides the source clip of help.png toward it at a fixed speed until it lands
 * exactly. Touch handling and movement only run when u() is false and w() is true. f() passes each
 * image to g() and drops it, and g() hands off to MenuScreen2 through ScreenSwitchTask.
 */
package com.ralterex.frog;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.h;
import org.loon.framework.android.game.b.a.j;
import org.loon.framework.android.game.b.a.a.a;

public final class ChooseScreen extends h {

	 /**
	  * Holds the target page's left edge in help.png pixels (page times frameWidth), not the page
	  * number itself.
	  */
	 private int pageIndex;
     /**
      * Width of one page: help.png is split into seven equal columns.
      */
     private int frameWidth;
     /**
      * Left edge of the source clip in help.png. c() moves it toward pageIndex while a slide runs.
      */
     private double offsetX;
     private double offsetY;
     //资源图片
     private g helpImage;
     private g chooseBackground;
     private Rect helpBounds;
     /**
      * Kept equal to offsetX plus frameWidth, so the clip always spans exactly one page.
      */
     private double clipRight;
     private double clipBottom;
     /**
      * NULL means idle. Touches are only read and new swipes only accepted in that state.
      */
     private SlideDirection slideState;
     /**
      * Signed slide speed in pixels per second: positive moves to the next page, negative to the
      * previous one.
      */
     private double scrollSpeed;
     /**
      * Timestamp of the last c() tick that got past the u() check, used to compute elapsed
      * milliseconds.
      */
     private long lastTime;
     private int touchDownX;
     private int touchDownY;
 	 private FrogActivity activity;
 	 /**
 	  * Cycled by c() while w() is false, one step per second.
 	  */
 	 private final String[] loadingTexts = { "加载中.", "加载中..",
 			"加载中...", "加载中...." };
 	 private int textTimer = 1000;
 	 private int textIndex = 0;
    	//加载中
     private g loadingImage;
     /**
      * Only the loading image is loaded here. The background and help images are loaded in a().
      */
     public ChooseScreen() 
     {
	     pageIndex = 0;
	     activity = FrogActivity.getInstance();
	     loadingImage = FrogActivity.getResourceManager().loadImage("loading.png");
	     slideState = SlideDirection.NULL;
     }

     @Override
     public final void a() {
    	
    	// The background is stretched to B() by C(). For example, 480x800 against 720x1280 gives
    	// sx 1.5 and sy 1.6.
    	g bgImage = FrogActivity.getResourceManager().loadImage("choosebg.png");
		Matrix matrix = new Matrix();
		int w = bgImage.d();
		int h = bgImage.e();
		int w2 = B();
		int h2 = C();
		if (w == w2 && h == h2) {
			this.chooseBackground = bgImage;
		} else {
			float sx = (float) w2 / w;
			float sy = (float) h2 / h;
			matrix.reset();
			matrix.postScale(sx, sy);
			Bitmap map = Bitmap.createBitmap(bgImage.c(), 0, 0, w, h,
					matrix, true);
			chooseBackground = new g(map);
			// Only the unscaled source goes to g(), because in the equal-size branch that same
			// object is kept as the background.
			bgImage.g();
		}	
         helpImage = FrogActivity.getResourceManager().loadImage("help.png");
         // For example, a help.png 1400 pixels wide gives frameWidth 200.
         frameWidth = helpImage.d() / 7;
         offsetX =  0;
         offsetY =  0;
         clipRight =  this.offsetX + frameWidth;
         clipBottom =  this.offsetY + helpImage.e();
         // The destination runs from 1/8 to 7/8 of the screen width and is centred vertically in
         // C(). A 480-wide screen gives x from 60 to 420.
         helpBounds = new Rect(FrogActivity.getScreenWidth()/8,(C()-helpImage.e())/2,(int)(FrogActivity.getScreenWidth()*0.875d),(C()-helpImage.e())/2+helpImage.e());
         scrollSpeed = 0.0;
         lastTime = System.currentTimeMillis();
     }

     @Override
     public final void a(a canvas) {
    	 // The help clip is drawn first and the background second, so the background lies over the
    	 // help strip.
    	 if(w())
    	 {
    		 canvas.a(helpImage.c(),new Rect((int)this.offsetX,(int)this.offsetY,(int)this.clipRight,(int)this.clipBottom),this.helpBounds);
    		 canvas.a(chooseBackground, 0, 0);
    	 }else
    	 {
         	//加载界面
     		canvas.g().drawColor(0xffffffff);
     		canvas.a(30);
     		canvas.a(this.loadingImage,I()-this.loadingImage.d()/2 
     				,J()-this.loadingImage.e() / 2);
			canvas.a(this.loadingTexts[this.textIndex], B()-180,
					C() - 10, org.loon.framework.android.game.b.a.b_2.a );
		}
     }

     @Override
     public final void a(j event) {
    	 // A touch-down is recorded only while idle, so a press during a slide cannot move the
    	 // swipe origin.
    	 if(!this.u()&&w())
    	 {
	         int x = (int)event.a();
	         int y = (int)event.b();
	         if (slideState == SlideDirection.NULL) {
	        	 touchDownX = x;
	        	 touchDownY = y;
	         }
    	 }
     }

     @Override
     public final void b(j event) {
     }

     @Override
     public final void c(j event) {
         if(!u()&&w())
         {
	         if (slideState != SlideDirection.NULL){
	        	 return;
	         }
	         int x = (int)event.a();
	         event.b();
	         // A positive value means the finger moved left, which goes to the next page. For
	         // example, a press at 300 and a release at 100 gives 200.
	         int swipe = touchDownX - x;
	         if (swipe == 0){
	        	 return;
	         }
	         // Turns the pixel offset back into a page number. With frameWidth 200, 400 becomes
	         // page 2, then 3 after a next-swipe, then 600 again.
	         pageIndex /= frameWidth;
	         if (swipe > 0){
	        	// Page 6 is the last of seven. A further next-swipe restores the pixel value and
	        	// stays put.
	        	if (pageIndex == 6)	{
	        		slideState = SlideDirection.NULL;
	        		pageIndex *= frameWidth;
	        		scrollSpeed = 0.0;
	        	}else{
		        	pageIndex++;
		        	pageIndex *= frameWidth;
		        	// Two screen widths per second. When B() is 720, the speed is 1440 pixels per
		        	// second.
		        	scrollSpeed = B() * 2;
		        	slideState = SlideDirection.NEXT;
	        	}
	         }else{
	        	 if (pageIndex == 0)	{
	        		 slideState = SlideDirection.NULL;
	        		 scrollSpeed = 0.0;
	        	}else{
		         	 pageIndex--;
		         	 pageIndex *= frameWidth;
		         	 scrollSpeed = -B() * 2;	        		 
		         	 slideState = SlideDirection.PREVIOUS;
	        	 }
	         }
         }
     }

     @Override
     public final void c() {
    	// lastTime is not updated here, so the first tick after u() turns false sees the whole
    	// gap. The clamps below absorb that overshoot.
    	if(u())
    		return;
       	long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTime;
        lastTime = currentTime;   	
        if(w()){
         	 if (slideState != SlideDirection.NULL)
         	 {
         		// For example, 16 ms at 1440 px/s moves the clip 23.04 pixels.
         		double offset = elapsedTime / 1000.0 * scrollSpeed;
      	        offsetX += offset;
      	        clipRight += offset;
      	        switch(slideState)
      	        {
      		        case NEXT:
		    	        // Once the clip passes the target, it is snapped to pageIndex and the
		    	        // slide ends, so pages never land between columns.
		    	        if (offsetX > pageIndex){
		    	          this.offsetX = pageIndex;
		    	          this.clipRight = this.offsetX + frameWidth;
		    	          slideState = SlideDirection.NULL;
		    	        }
		    	        break;
      		        case PREVIOUS:
      			        if (offsetX < pageIndex)
      			        {
      				        this.offsetX = pageIndex;
      				        this.clipRight = this.offsetX + frameWidth;
      				        slideState = SlideDirection.NULL;
      			        }
      			        break;
      		        default:
      			        break;
      	        }
        	 }
         }else{
 			// A long frame still advances the loading text by only one step.
 			textTimer = (int) (textTimer - elapsedTime);
			if (textTimer <= 0) {
				textIndex = (textIndex + 1) % 4;
				textTimer = 1000;
			}         
     	}
     }

     @Override
     public final void f() 
     {
    	 // The null checks and resets let f() run more than once without calling g() twice on the
    	 // same image.
    	 if (helpImage != null)
    	 {
    		 helpImage.g();
    		 helpImage = null;
    	 }
    	 if(loadingImage!=null)
    	 {
    		 loadingImage.g();
    		 loadingImage = null;
    	 }
    	 if(chooseBackground!=null)
    	 {
    		 chooseBackground.g();
    		 chooseBackground = null;
    	 }
     }
     
     @Override
     public final void g()
     {
    	 // Defers the switch: ScreenSwitchTask later calls this screen's a(...) with a new
    	 // MenuScreen2.
    	 this.a(new ScreenSwitchTask(this));
     }
}
