/*
 * Shows a popup panel for one prize: it dims the screen, draws the panel and a close button, and
 * for prize types 1, 3, 7, 8, 9, 10 and 11 draws a congratulation line when prizeNum is above
 * zero, an image, a name and two description lines. Every type except 11 also shows the amount
 * currently held, read from GameApi.currentSession.progress at each redraw. The host wraps the
 * view in a PopupWindow and passes that window to setPopup, so that a release on the close button
 * can dismiss it. Any other prize type draws only the dimmed backdrop, the panel and the close
 * button.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class PrizeInfoView extends View
{
	private Context context = null;
	private android.widget.PopupWindow popup = null;
	
	private TouchButton closeButton = null;
	private BitmapLoader prizeBackground = null;
	private BitmapLoader prizeIcon = null;
	
	/**
	 * Used only by types 7 and 8 to draw the held count over the icon at (114, 408).
	 */
	private NumberBadge countView = null;
	
	public PrizeInfoView(Context cont,int prizeType,int prizeNum,long prizeExt)
	{
		super(cont);
		this.context = cont;
		// The prize fields must be set before the icon is loaded, because getPriceIconByType reads
		// this.prizeType.
		this.prizeType = prizeType;
		this.prizeNum = prizeNum;
		this.prizeExt = prizeExt;
		
		this.closeButton = new TouchButton("data5/close_up.png","data5/close_down.png","data5/close_down.png",176,552);
		this.prizeBackground = new BitmapLoader("data7/prizebg.png",1);
		// The icon is chosen once, at construction; type 11 does not draw it and instead draws
		// card art from prizeExt.
		this.prizeIcon = new BitmapLoader(VersionInfo.getPriceIconByType(this.prizeType),1);
		
		this.countView = new NumberBadge(this.context);
		
		Logger.logInfo("PrizeInfoView","prizetype="+this.prizeType+",prizenum="+this.prizeNum+",ext="+this.prizeExt);
	}
	
	/**
	 * Until this is called the popup stays null, and a release on the close button then does
	 * nothing.
	 */
	public void setPopup(PopupWindow p)
	{
		this.popup = p;
	}
	
	/**
	 * Declared after the constructor but assigned inside it; instance fields without initializers
	 * are unaffected by where they are declared.
	 */
	private int prizeType;
	private int prizeNum;
	private long prizeExt;
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// The 0xC0 alpha byte is 192 of 255, so the screen behind the panel is darkened to about
		// three quarters black while still showing through.
		sc.canvas.drawColor(0xC0000000);
		sc.drawSprite(this.prizeBackground, 29, 193, p);
		
		this.closeButton.draw(sc, p);
		
		// Base text style for the prize branches; each branch lowers the size to 25 for its
		// centred heading at x 240, then switches to left alignment for the lines beside the
		// image.
		p.setAntiAlias(true);
		p.setTextSize(30);
		p.setTextAlign(Paint.Align.CENTER);
		p.setFakeBoldText(true);
		p.setColor(Color.WHITE);
		
		if(prizeType==1)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个金币", 240, 344, p);

			// Left alignment from here on makes the name and description lines start at x 166,
			// just right of the image drawn at x 69.
			p.setTextAlign(Paint.Align.LEFT);
			sc.drawSprite(this.prizeIcon, 69, 414, p);
			
			p.setTextSize(20);
			sc.drawScaledText("金币", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("大鱼吃小鱼里的一般货币，在升级", 166, 443, p);
			sc.drawScaledText("进化，培养，精炼等中进行消耗。", 166, 466, p);
			
			sc.drawScaledText("拥有数量："+GameApi.currentSession.progress.gold.getValue(), 166, 505, p);
		}
		else if(prizeType==3)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个元宝", 240, 344, p);

			p.setTextAlign(Paint.Align.LEFT);
			sc.drawSprite(this.prizeIcon, 69, 414, p);
			
			p.setTextSize(20);
			sc.drawScaledText("元宝", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("可通过充值或活动获得，在培养", 166, 443, p);
			sc.drawScaledText("精炼，商店等中进行消耗。", 166, 466, p);
			
			sc.drawScaledText("拥有数量："+GameApi.currentSession.progress.coin.getValue(), 166, 505, p);
		}
		else if(prizeType==7)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个精炼石", 240, 344, p);

			p.setTextAlign(Paint.Align.LEFT);
			sc.drawSprite(this.prizeIcon, 69, 414, p);
			
			// The held count is drawn twice for this type, as a badge over the icon and again in
			// the text line at y 505.
			countView.drawNumber(sc, p, GameApi.currentSession.progress.purifyStones,114,408);
			
			p.setTextSize(20);
			sc.drawScaledText("精炼石", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("进行装力求精炼时的消耗品，可激发装", 166, 443, p);
			sc.drawScaledText("备的附加属性和提升附加属性等级。", 166, 466, p);
			
			sc.drawScaledText("拥有数量："+GameApi.currentSession.progress.purifyStones, 166, 505, p);
		}
		else if(prizeType==8)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个培养丹", 240, 344, p);

			p.setTextAlign(Paint.Align.LEFT);
			sc.drawSprite(this.prizeIcon, 69, 414, p);
			
			countView.drawNumber(sc, p, GameApi.currentSession.progress.trainPills,114,408);
			
			p.setTextSize(20);
			sc.drawScaledText("培养丹", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("培养角色时需要用的药，可将角色潜", 166, 443, p);
			sc.drawScaledText("力置换成四项基本属性。", 166, 466, p);
			
			sc.drawScaledText("拥有数量："+GameApi.currentSession.progress.trainPills, 166, 505, p);
		}
		else if(prizeType==9)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个历炼点", 240, 344, p);

			p.setTextAlign(Paint.Align.LEFT);
			sc.drawSprite(this.prizeIcon, 69, 414, p);
			
			p.setTextSize(20);
			sc.drawScaledText("历炼点", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("进行阵位加强需要用到的点数", 166, 443, p);
			sc.drawScaledText("", 166, 466, p);
			
			sc.drawScaledText("拥有数量："+GameApi.currentSession.progress.teamPoint, 166, 505, p);
		}
		else if(prizeType==10)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个友情点", 240, 344, p);

			p.setTextAlign(Paint.Align.LEFT);
			sc.drawSprite(this.prizeIcon, 69, 414, p);
			
			p.setTextSize(20);
			sc.drawScaledText("友情点", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("进行友情抽奖需要用到的点数", 166, 443, p);
			sc.drawScaledText("可通过冒险获得", 166, 466, p);
			
			sc.drawScaledText("拥有数量："+GameApi.currentSession.progress.friendshipPoints, 166, 505, p);
		}
		else if(prizeType==11)
		{
			p.setTextSize(25);
			
			if(prizeNum>0)
				sc.drawScaledText("恭喜你获得"+prizeNum+"个碎片", 240, 344, p);

			p.setTextAlign(Paint.Align.LEFT);
			// prizeExt is narrowed to int and used as the card to draw, and no held amount is
			// shown for this type.
			CardImageCache.getInstance().drawCardAt(sc, p, 69, 414, (int)this.prizeExt, 3);
			
			p.setTextSize(20);
			sc.drawScaledText("碎片", 166, 411, p);
			
			p.setTextSize(16);
			sc.drawScaledText("可通过多个碎片合成卡片", 166, 443, p);
			sc.drawScaledText("", 166, 466, p);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// The close button sees every event to track its pressed state, but the popup is dismissed
		// only on a release inside the button, and only once setPopup has supplied a window.
		this.closeButton.onTouch(event);
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			int tx = (int)event.getX();
			int ty = (int)event.getY();
			
			if(closeButton.canPress(tx, ty) && this.popup!=null)
			{
				this.popup.dismiss();
			}
		}
		
		// Redraws so the button's pressed look follows the finger, and consumes the event so the
		// rest of the gesture keeps arriving here.
		this.postInvalidate();
		return true;
	}
}
