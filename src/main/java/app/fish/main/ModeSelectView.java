/*
 * A three-way mode picker driven by the shared GameApi.pendingCounter (0, 1 or 2). onDraw paints
 * the images for the two modes that are not current. Tapping a mode stores it in pendingCounter
 * and opens the battle list for it; the third mode is refused below level 9. Back returns to the
 * card list when GameApi.lastStoreId is 0 or less, and otherwise to the battle list for the
 * current mode.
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
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class ModeSelectView extends View {
	private Context context = null;
	
	StatusBar titleBar = null;
	
	private TouchButton backButton = null;
	
	private BitmapLoader backgroundImage = null;
	private BitmapLoader headerImage = null;
	private BitmapLoader modeImage1 = null;
	private BitmapLoader modeImage2 = null;
	private BitmapLoader modeImage3 = null;

	/**
	 * Hit areas for modes 0, 1 and 2, each 104x30 design units, matching the x positions where
	 * onDraw places the mode images.
	 */
	Rect modeRect0 = AppUtils.scaledRect(78, 264, 182, 294);
	Rect modeRect1 = AppUtils.scaledRect(186, 264, 290, 294);
	Rect modeRect2 = AppUtils.scaledRect(294, 264, 398, 294);
	

	public ModeSelectView(Context ctx) {
		super(ctx);
		context = ctx;

		titleBar = new StatusBar(ctx);
		
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		backgroundImage = new BitmapLoader("data3/fbg.jpg", 1);
		headerImage = new BitmapLoader("data3/fheader.png", 1);
		modeImage1 = new BitmapLoader("data3/ffb1.png", 1);
		modeImage2 = new BitmapLoader("data3/ffb2.png", 1);
		modeImage3 = new BitmapLoader("data3/ffb3.png", 1);
		
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ScaledCanvas ctx = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		titleBar.draw(ctx);

		ctx.drawSprite(backgroundImage, 0, 251, paint);
		ctx.drawSprite(headerImage, 201, 204, paint);
		
		// For the current mode, only the other two images are drawn; for example, with mode 1
		// images go at x 78 and 294. A value outside 0..2 draws none.
		if( GameApi.pendingCounter == 0)
		{
			ctx.drawSprite(modeImage2, 186, 268, paint );
			ctx.drawSprite(modeImage3, 294, 268, paint );
		}
		else if( GameApi.pendingCounter == 1)
		{
			ctx.drawSprite(modeImage1, 78, 268, paint );
			ctx.drawSprite(modeImage3, 294, 268, paint );
		}
		else if( GameApi.pendingCounter == 2)
		{
			ctx.drawSprite(modeImage1, 78, 268, paint );
			ctx.drawSprite(modeImage2, 186, 268, paint );
		}		

		backButton.draw(ctx, paint);		
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		backButton.onTouch(event);
		titleBar.handleTouch(event);
		
		if (event.getAction() == MotionEvent.ACTION_UP ) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// lastStoreId decides which list Back returns to.
			if( backButton.canPress(x, y) )
			{
				if( GameApi.lastStoreId <= 0)
				{
					((MainActivity)context).screenManager.showCardList();
				}
				else
				{
					((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, -1);
				}				
			}
			else if( modeRect0.contains(x, y))
			{
				GameApi.pendingCounter = 0;
				((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, -1);
			}
			else if( modeRect1.contains(x, y))
			{
				GameApi.pendingCounter = 1;
				((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, -1);
			}
			else if( modeRect2.contains(x, y))
			{
				// Below level 9, the tap shows a toast and returns early, leaving pendingCounter
				// unchanged.
				if( VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()),
						9))
				{
					ToastManager.getInstance().showToast(context, "级别9开启").show();
					
					postInvalidate();
					return true;
				}
				GameApi.pendingCounter = 2;
				((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, -1);
			}
		}
		
		// Every event triggers a redraw and is consumed.
		postInvalidate();
		return true;
	}	
}
