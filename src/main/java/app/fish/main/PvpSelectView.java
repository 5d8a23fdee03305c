/*
 * Shows the PvP menu with two tabs and a back button, and hands each choice to the activity's
 * screen manager. Tapping the equip area sets selectedTab to 1 and opens the PvP view in mode 1.
 * Tapping the skill area sets it to 2 and opens mode 2; these are the same mode values
 * BattleSetupView's back button returns to. onDraw reads selectedTab to pick which tab image to
 * overlay.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class PvpSelectView extends View
{
	private Context context = null;
	StatusBar background = null;
	private TouchButton backButton = null;
	private BitmapLoader bgImage = null;
	private BitmapLoader headerImage = null;
	private BitmapLoader skillIcon = null;
	private BitmapLoader equipIcon = null;
	/**
	 * 1 for equip and 2 for skill; any other value draws neither tab image.
	 */
	int selectedTab = 1;
	/**
	 * Tap areas in scaled screen pixels so they can be tested against raw touch coordinates; they
	 * cover design x 106 to 235 and 242 to 371, both at y 258 to 310.
	 */
	Rect equipRect = AppUtils.scaledRect(106, 258, 235, 310);
	Rect skillRect = AppUtils.scaledRect(242, 258, 371, 310);
	
	public PvpSelectView(Context context)
	{
		super(context);
		this.context = context;
		background = new StatusBar(context);
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		bgImage = new BitmapLoader("data4/pvpbg.jpg", 1);
		headerImage = new BitmapLoader("data4/pvpheader.png", 1);
		equipIcon = new BitmapLoader("data4/pvpequip.png", 1);
		skillIcon = new BitmapLoader("data4/pvpskill.png", 1);
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas subCanvas = new ScaledCanvas(canvas);
		Paint emptyPaint = new Paint();
		emptyPaint.setAntiAlias(true);
		background.draw(subCanvas);
		subCanvas.drawSprite(bgImage, 0, 251, emptyPaint);
		subCanvas.drawSprite(headerImage, 207, 203, emptyPaint);
		
		// With tab 1 the equip image goes at x 242, the left edge of skillRect; with tab 2 the
		// skill image goes at x 106, the left edge of equipRect.
		if(selectedTab == 1)
		{
			subCanvas.drawSprite(equipIcon, 242, 268, emptyPaint);
		}
		else if(selectedTab == 2)
		{
			subCanvas.drawSprite(skillIcon, 106, 268, emptyPaint);
		}
		
		backButton.draw(subCanvas, emptyPaint);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// The button and status bar see every event so their pressed states track the gesture;
		// only ACTION_UP triggers navigation.
		backButton.onTouch(event);
		background.handleTouch(event);
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			int x1 = (int)event.getX();
			int y1 = (int)event.getY();
			if(backButton.canPress(x1, y1))
			{
				((MainActivity)context).screenManager.showCardList();
			}
			else if(equipRect.contains(x1, y1))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				selectedTab = 1;
				((MainActivity)context).screenManager.showPvpView(1);
			}
			else if(skillRect.contains(x1, y1))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				selectedTab = 2;
				((MainActivity)context).screenManager.showPvpView(2);
			}
		}
		
		postInvalidate();
		// Returning true keeps later events of the gesture coming; every event triggers a redraw.
		return true;
	}
}
