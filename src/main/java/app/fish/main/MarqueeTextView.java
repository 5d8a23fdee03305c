/*
 * Shows one line of scrolling text. run() loops on a caller-started thread, invalidating a fixed
 * scaled region and advancing the ScrollText after each 33 ms sleep (about 30 frames a second).
 * onDraw paints the text at its current offset. Setting running to false ends the loop after the
 * current sleep.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

import fish.util.AppUtils;
import fish.util.ScaledCanvas;

public final class MarqueeTextView extends TextView implements Runnable {

    boolean running = true;
    Thread thread = null;
	
	public ScrollText scroller;
	
	public MarqueeTextView(Context context,String text) {
		super(context);	
		
		scroller = new ScrollText(text);	
	}
	protected final void onDraw(Canvas canvas) { 
		 ScaledCanvas sc = new ScaledCanvas(canvas);    
		 
	     scroller.draw(sc);   
	}

    /**
     * Consumes every touch so nothing passes through to views below.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    
    public final void run() {
    	try{
	        while(running) {           
	            postInvalidate(
	                  0, 
	                  0, 
	                  AppUtils.scaleWidth(480), 
	                  AppUtils.scaleHeight(200)
	              );
	            Thread.sleep(33);
	            scroller.step();
	        }
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
}
