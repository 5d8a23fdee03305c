/*
 * Shows a full-screen pay panel: a black backdrop, the pay background, the VIP title and a close
 * button. Touch events feed the button's pressed state. A finger lifted on the button asks the
 * screen manager for the tutorial view and then for the server select screen, in that order.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class PayView extends View
{
	private Context context = null;
	private TouchButton closeButton = null;
	
	private BitmapLoader titleImage = null;
	private BitmapLoader payBgImage = null;
	
	public PayView(Context context)
	{
		super(context);
		this.context = context;
		
		closeButton = new TouchButton("data1/pclose_up.png", "data1/pclose_down.png", "data1/pclose_down.png", 410, 51);
		
		titleImage = new BitmapLoader("data1/viptitle.png", 1);
		payBgImage = new BitmapLoader("data1/paybg.png", 1);
	}
	
	protected final void onDraw (Canvas c)
	{
		super.onDraw(c);
		
		ScaledCanvas sc = new ScaledCanvas(c);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// the screen is this view alone: a black backdrop around the panel
		sc.canvas.drawColor(0xFF000000);
		sc.drawSprite(payBgImage, 14, 34, p);
		sc.drawSprite(titleImage, 183, 52, p);
		
		closeButton.draw(sc, p);
	}

	public final boolean onTouchEvent(MotionEvent e)
	{
		closeButton.onTouch(e);
		
		if(e.getAction()==MotionEvent.ACTION_UP)
		{
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			if(closeButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showTutorialView();
				((MainActivity)context).screenManager.showServerSelect();
			}
		}
		
		// Redraws after every event so the button image follows presses, and returns true so the
		// rest of the gesture keeps arriving here.
		postInvalidate();
		return true;
	}
}
