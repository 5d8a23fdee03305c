/*
 * Draws the shared header and bottom tab bar that menu screens show on themselves, and turns taps
 * on them into screen changes. draw reads the session's nickname, gold, coins, experience, stamina
 * and energy on every call, so nothing here caches player values. handleTouch expects every motion
 * event: it feeds each one to six tab buttons for their pressed state and, on finger-up, usually
 * plays the button sound and asks the activity's screen manager to switch view. The PK and rank
 * tabs are gated by the level derived from experience.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;

public final class StatusBar
{	
	private Context context = null;
	
	private BitmapLoader background = null;
	private BitmapLoader messageBackground = null;
	
	private BitmapLoader expBarBackground = null;
	private BitmapLoader expBarFront = null;
	private BitmapLoader staBarBackground = null;
	private BitmapLoader staBarFront = null;
	private BitmapLoader sta2BarBackground = null;
	private BitmapLoader sta2BarFront = null;
	private Number expValue = null;
	private Number coinValue = null;
	private Number levelValue = null;
	private Number staminaValue = null;
	
	private TouchButton fbButton = null;
	private TouchButton homeButton = null;
	private TouchButton pkButton = null;
	private TouchButton rankButton = null;
	private TouchButton roleButton = null;
	private TouchButton shopButton = null;
	
	/**
	 * The profile header area is in screen pixels. It is tested after all tab buttons, so a tap
	 * matching a button is handled by that button.
	 */
	private Rect profileRect = AppUtils.scaledRect(38,38,448,130); 
	
	/**
	 * Each owner creates its own bar, so these bitmaps load once per screen. The six tabs sit on
	 * the row at y=743, spaced about 70 units apart.
	 */
	public StatusBar(Context context)
	{
		this.context = context;
		
		background = new BitmapLoader("data2/hbg.jpg", 1);
		
		expBarBackground = new BitmapLoader("data2/hexp_progress_back.png", 1);
		expBarFront = new BitmapLoader("data2/hexp_progress_front.png", 1);
		
		staBarBackground = new BitmapLoader("data2/hsta1_progress_back.png", 1);
		staBarFront = new BitmapLoader("data2/hsta1_progress_front.png", 1);
		
		sta2BarBackground = new BitmapLoader("data2/hsta2_progress_back.png", 1);
		sta2BarFront = new BitmapLoader("data2/hsta2_progress_front.png", 1);
		
		messageBackground = new BitmapLoader("data2/msgbg.png", 1);
		
		homeButton = new TouchButton("data2/hhome_up.png", "data2/hhome_down.png", "data2/hhome_down.png", 38, 743);
		roleButton = new TouchButton("data2/hrole_up.png", "data2/hrole_down.png", "data2/hrole_down.png", 108, 743);		
		fbButton = new TouchButton("data2/hfb_up.png", "data2/hfb_down.png", "data2/hfb_down.png", 177, 743);
		pkButton = new TouchButton("data2/hpk_up.png", "data2/hpk_down.png", "data2/hpk_down.png", 247, 743);
		rankButton = new TouchButton("data2/hrank_up.png", "data2/hrank_down.png", "data2/hrank_down.png", 316, 743);
		shopButton = new TouchButton("data2/hshop_up.png", "data2/hshop_down.png", "data2/hshop_down.png", 386, 743);
	}
	
	protected final void draw(ScaledCanvas sc)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// Both backgrounds are anchored at the origin, and everything drawn after them overlays
		// them.
		sc.drawSprite(background, 0, 0, paint);
		
		sc.drawSprite(messageBackground, 0, 0, paint);
		
		Paint paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setFakeBoldText(true);
		paintText.setTextSize(20);
		paintText.setColor(Color.WHITE);
		sc.drawScaledText(GameApi.currentSession.progress.nick, 62, 60, paintText);
		
		// The level is recomputed from total experience on each draw; it feeds both the yellow
		// label and the experience bar below.
		int lv = VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
		paintText.setColor(Color.YELLOW);
		sc.drawScaledText(lv+"", 280, 60, paintText);
		
		sc.drawScaledText(GameApi.currentSession.progress.gold.getValue()+"", 365, 60, paintText);
		paintText.setColor(Color.WHITE);
		sc.drawScaledText(GameApi.currentSession.progress.coin.getValue()+"", 325, 92, paintText);
		
		sc.drawSprite(expBarBackground, 330, 112, paint);
		// tExp is the experience span of the current level and remExp the amount gained within it,
		// so tExp must be nonzero for the division that follows.
		int tExp = VersionInfo.getLevelExpDelta(lv);
		int remExp = VersionInfo.getExpRemainder(GameApi.currentSession.progress.exp.getValue());
		
		// progress bars are cropped to the current fraction of their full width
		sc.canvas.drawBitmap(expBarFront.getBitmap(), AppUtils.scaledRect(0,0,(remExp*98)/tExp,11), 
				AppUtils.scaledRect(330,112,330+((remExp*98)/tExp),123), paint);
		
		sc.drawSprite(staBarBackground, 109, 89, paint);
		// Stamina maps to a full width of 154 at 120, so a stamina of 60 draws 77 units.
		int sta = GameApi.currentSession.progress.getStamina();
		sc.canvas.drawBitmap(staBarFront.getBitmap(), AppUtils.scaledRect(0,0,(sta*154)/120,10), 
				AppUtils.scaledRect(109,89,109+((sta*154)/120),99), paint);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFakeBoldText(true);
        p.setTextSize(12);
        p.setColor(Color.WHITE);
		// The left label uses staminaText(1) at x=111; the right one uses staminaText(0),
		// right-aligned to end at x=259, which is why alignment changes between the two calls.
		sc.drawScaledText(GameApi.currentSession.progress.staminaText(1), 111, 85, p);
        p.setTextAlign(Paint.Align.RIGHT);
		sc.drawScaledText(GameApi.currentSession.progress.staminaText(0), 259, 85, p);

		sc.drawSprite(sta2BarBackground, 109, 120, paint);
		// Energy uses the same 154 width but is full at 60, so an energy of 30 draws 77 units.
		int sta2 = GameApi.currentSession.progress.getEnergy();
		sc.canvas.drawBitmap(sta2BarFront.getBitmap(), AppUtils.scaledRect(0,0,(sta2*154)/60,10), 
				AppUtils.scaledRect(109,120,109+((sta2*154)/60),130), paint);
        // A fresh paint is used because p was left right-aligned after the stamina labels.
        Paint p2 = new Paint();
        p2.setAntiAlias(true);
        p2.setFakeBoldText(true);
        p2.setTextSize(12);
        p2.setColor(Color.WHITE);
		sc.drawScaledText(GameApi.currentSession.progress.energyText(1), 111, 116, p2);
        p2.setTextAlign(Paint.Align.RIGHT);
		sc.drawScaledText(GameApi.currentSession.progress.energyText(0), 259, 116, p2);

		homeButton.draw(sc, paint);
		roleButton.draw(sc, paint);
		fbButton.draw(sc, paint);
		pkButton.draw(sc, paint);
		rankButton.draw(sc, paint);
		shopButton.draw(sc, paint);
	}
	
	public final boolean handleTouch(MotionEvent e)
	{
		// Every event reaches all six buttons, even though at most one action fires per release.
		homeButton.onTouch(e);
		roleButton.onTouch(e);
		fbButton.onTouch(e);
		pkButton.onTouch(e);
		rankButton.onTouch(e);
		shopButton.onTouch(e);
		
		if(e.getAction()==MotionEvent.ACTION_UP)
		{
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			// The else-if chain takes the first matching target, in this order: home, fb, role,
			// pk, shop, rank, then the profile area.
			if(homeButton.canPress(x, y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				
				((MainActivity)context).screenManager.showCardList();
			}
			else if(fbButton.canPress(x, y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				
				((MainActivity)context).screenManager.showBattleList(0,-1);
			}
			else if(roleButton.canPress(x, y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				
				// first team position holding a card, or 0 if none
				long stageCardUid = 0;
				for(int i=0;i<GameApi.currentSession.progress.teamPositions.size();i++)
				{
					if(GameApi.currentSession.progress.teamPositions.get(i).posId>0)
					{
						// The posId found here is passed on as the card uid for the stage view.
						stageCardUid = GameApi.currentSession.progress.teamPositions.get(i).posId;
						break;
					}
				}
				((MainActivity)context).screenManager.showStageView(stageCardUid);
			}
			else if(pkButton.canPress(x, y))
			{
				// When isLess holds for the computed level and 6, only a toast is shown: no sound
				// plays and no screen change happens. The rank tab follows the same pattern with
				// 10.
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 6))
				{
					ToastManager.getInstance().showToast(context, "级别6开启").show();
				}
				else
				{					
					((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
					
					((MainActivity)context).screenManager.showPvpView(1);
				}
			}
			else if(shopButton.canPress(x, y))
			{				
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				
				((MainActivity)context).screenManager.showTutorialView();
			}
			else if(rankButton.canPress(x, y))
			{
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 10))
				{
					ToastManager.getInstance().showToast(context, "级别10开启").show();
				}
				else
				{			
					((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
					
					((MainActivity)context).screenManager.showRankView();
				}
			}
			else if(profileRect.contains(x, y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);
				
				((MainActivity)context).screenManager.showActionPopup(((MainActivity)context).screenManager.currentView, 1001, "");
			}
		}
		
		// Always returns true; MenuView ignores this result and returns its own.
		return true;
	}
}
