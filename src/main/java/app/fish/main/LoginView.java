/*
 * Login screen view. While open, it draws two row panels with the selected zone number and title,
 * an account label with the account value once logged in, and an enter button. When closed, it
 * draws only the open graphic. Every frame also prints the app version name and code. On touch
 * release, the enter button either starts loading the zone or attempts registration, and the two
 * rows lead to the login list or a craft view.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import game.fish.data.GameApi;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;

public final class LoginView extends View {
	
	private Context context = null;
	private BitmapLoader background = null;
	
	private TouchButton enterButton = null;
	
	private BitmapLoader closeButton = null;
	private BitmapLoader openButton = null;
	
	/**
	 * firstRect covers the zone row (text baseline 658) and secondRect covers the account row
	 * (baseline 585), both in design coordinates scaled to the screen.
	 */
	Rect firstRect = null;
	Rect secondRect = null;
	
	/**
	 * Within this class, only a tap on the zone row clears it; it is public, so other code can
	 * change it.
	 */
	public boolean open = true;
	
	public LoginView(Context context) {
		super(context);
		this.context = context;
		firstRect = AppUtils.scaledRect(58, 630, 425, 671);
		secondRect = AppUtils.scaledRect(58, 565, 425, 606);
		this.background = new BitmapLoader("data0/login.jpg", 1);
		
		this.enterButton = new TouchButton("data0/lenter_up.png", "data0/lenter_down.png", "data0/lenter_down.png", 58, 703);
		
		this.closeButton = new BitmapLoader("data0/lclose.png", 1);
		this.openButton = new BitmapLoader("data0/lopen.png", 1);
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas g = new ScaledCanvas(canvas);
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        
		g.drawSprite(this.background, 0, 0, paint);
		if(open) {
			
			g.drawSprite(closeButton, 58,557, paint);
			g.drawSprite(closeButton, 58,630, paint);
			this.enterButton.draw(g, paint);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			paint.setColor(0xFFFFFF00);
			// indexOfZone maps the stored zoneId to a list position; each frame repeats the lookup
			// for both the id and the title.
			g.drawScaledText(GameApi.zoneList.get(GameApi.indexOfZone(GameApi.zoneId)).id + "区", 123, 658, paint);
			g.drawScaledText(GameApi.zoneList.get(GameApi.indexOfZone(GameApi.zoneId)).title, 179, 658, paint);
			g.drawScaledText("帐号：", 123, 585, paint);
			paint.setColor(0xFFFFFFFF);
			g.drawScaledText("点击选区", 283, 658, paint);
			paint.setColor(0xFFFFFFFF);
			if(GameApi.loggedIn) {
				g.drawScaledText("" + GameApi.accountInfo.getValue(), 193, 585, paint);
			}
		} else {
			g.drawSprite(this.openButton, 58, 505, paint);
		}
		
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextSize(16);
		paint.setColor(0xFFFFFFFF);
		
		g.drawScaledText("v" + AppUtils.getVersionName(context) + "(" + AppUtils.getVersionCode(context) +")", 20, 20, paint);
		
	}

	public final boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the button first so it can track its pressed image; the hit tests
		// below run only on release.
		enterButton.onTouch(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if(enterButton.canPress(x, y)) {
				// Rewrites zoneId from the list entry found for it, so loading and registration
				// both use that entry's id.
				GameApi.zoneId = GameApi.zoneList.get(GameApi.indexOfZone(GameApi.zoneId)).id;
				if(GameApi.loggedIn) {
					((MainActivity) context).startLoading(GameApi.zoneId);
				} else {
					// A successful registration opens craft view 2; a failure shows a
					// network-error toast and stays on this screen.
					if(GameApi.uReg(context)) {
						((MainActivity) context).screenManager.showCraftView(2);
					} else {
						ToastManager.getInstance().showToast(context, "网络错误").show();
					}
				}
			} else if(firstRect.contains(x, y)) {
				// Closing the panel before the list appears makes the next draw show only the open
				// graphic.
				open = false;
				((MainActivity) context).screenManager.showLoginList();
			} else if(secondRect.contains(x, y)) {
				((MainActivity) context).screenManager.showCraftView(0);
			}
		}
		// Redraws after every event so the button's pressed state shows; returning true keeps the
		// rest of the gesture coming to this view.
		this.postInvalidate();
		return true;
	}
}
