/*
 * Shows the result screen after a fight: a win or lose banner taken from GameApi.fightResult and
 * reward cards parsed from GameApi.fightReward. It also shows the player's level bar, the coins,
 * experience and training gained, and a heading chosen by GameApi.fightExtra. Reward card
 * positions are recorded on the first qualifying draw into two parallel vectors, which
 * onTouchEvent searches to open a card popup. Once enableContinue has been called, a tap outside
 * those cards leaves for a screen that also depends on fightExtra.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import game.fish.data.FriendBonus;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

import java.util.Vector;

public final class SummaryView 
extends View
{

	/**
	 * Cast to MainActivity in onTouchEvent, so the view must be created with a MainActivity
	 * context.
	 */
	private Context context = null;
	
	StatusBar backdrop = null;

	private BitmapLoader bgImage = null; //背景图
	private BitmapLoader titleImage = null; //提示字样图	
	private BitmapLoader feedbackImage = null; //反馈字样图
	private BitmapLoader getImage = null; //得到字样图
	private BitmapLoader loseImage = null; //失败文字图
	private BitmapLoader winImage = null; //胜利文字图
	private BitmapLoader levelBackImage = null; //等级条的背图
	private BitmapLoader levelFrontImage = null; //等级条的前图
		
	/**
	 * Set only by enableContinue; it gates both the continue prompt and the continue navigation.
	 */
	private boolean tapToContinue = false; // 点击继续
	/**
	 * Becomes true after the first draw that finds at least five reward sections, so later redraws
	 * do not append duplicate hit rectangles.
	 */
	private boolean rankingsRecorded = false; // 点中矩形已记录
	
	/**
	 * Parallel to hitValues: entry k is the scaled rectangle of the k-th reward card, and
	 * hitValues entry k is that card's id.
	 */
	private Vector hitRects = new Vector(); //点中矩形列表
	private Vector hitValues = new Vector(); //点中类型值列表

	public SummaryView(Context context)
	{
		super(context);
		
		this.context = context;
		
		//头部
		this.backdrop = new StatusBar(context);
		
		//背景图
		this.bgImage = new BitmapLoader("data2/sumbg.jpg", 1);
		//提示字样图	 
		this.titleImage = new BitmapLoader("data2/sum.png", 1);
		//反馈字样图
		this.feedbackImage = new BitmapLoader("data2/sumfb.png", 1);
		//得到字样图
		this.getImage = new BitmapLoader("data2/sumget.png", 1);
		//失败文字图
		this.loseImage = new BitmapLoader("data2/sumlose.png", 1);
		//胜利文字图
		this.winImage = new BitmapLoader("data2/sumwin.png", 1);
		//等级条的背图
		this.levelBackImage = new BitmapLoader("data2/sumlv_back.png", 1);
		//等级条的前图
		this.levelFrontImage = new BitmapLoader("data2/sumlv_front.png", 1);		
	}
	
	public final void enableContinue()
	{
		tapToContinue = true;
		postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas g)
	{
		super.onDraw(g);
		
		ScaledCanvas sg = new ScaledCanvas(g);

		Paint p = new Paint();
		p.setAntiAlias(true);
		
		backdrop.draw(sg);
		
		sg.drawSprite(this.bgImage, 0, 160, p);
		
		if (GameApi.fightResult == 1) { //胜利
			sg.drawSprite(this.winImage, 170, 209, p);
		}
		else {
			sg.drawSprite(this.loseImage, 170, 209, p);
		}
		
		sg.drawSprite(this.titleImage, 208, 251, p);
		
		sg.drawSprite(this.feedbackImage, 92, 281, p);
		
		sg.drawSprite(this.getImage, 168, 524, p);

		int i = 0;
		int j = 0;
		int n = 0;		
		// fightReward is split on '&'. Cards and totals are read only when there are at least five
		// sections; otherwise i, j and n stay 0 and all three totals show 0.
		String[] arr = GameApi.fightReward.split("&");
		
		if (arr.length >= 5) {
			// Section 0 holds '#'-separated items of the form type:value. A type ending in 1 or 2
			// is a card drawn with mode 1 or 3, one ending in 3 is shown as a ranking line, and
			// any other item is skipped.
			String[] cards = arr[0].split("#");
			for (i = 0; i < cards.length; i++) {
				String[] item = cards[i].split(":");
				if (item.length >= 2) {
					if (item[0].endsWith("1")) {
						int cid = Integer.parseInt(item[1]);
						
						// Cards fill a five-column grid 87 units apart, starting at 30, 575. The
						// seventh card (j = 6) lands in column 1, row 1 at 117, 662, with a hit
						// area reaching 189, 736.
						CardImageCache.getInstance().drawCardAt(sg, p, j % 5 * 87 + 30, j / 5 * 87 + 575, cid, 1);
		
						if (!rankingsRecorded) {
							hitRects.add(AppUtils.scaledRect(j % 5 * 87 + 30, j / 5 * 87 + 575, j % 5 * 87 + 30 + 72, j / 5 * 87 + 575 + 74));
							hitValues.add(Integer.valueOf(cid));
						}					
						j++;
					}
					else if (item[0].endsWith("2")) {
						int cid = Integer.parseInt(item[1]);
						
						CardImageCache.getInstance().drawCardAt(sg, p, j % 5 * 87 + 30, j / 5 * 87 + 575, cid, 3);
		
						if (!rankingsRecorded) {
							hitRects.add(AppUtils.scaledRect(j % 5 * 87 + 30, j / 5 * 87 + 575, j % 5 * 87 + 30 + 72, j / 5 * 87 + 575 + 74));
							hitValues.add(Integer.valueOf(cid));
						}					
						j++;
					}
					else if (item[0].endsWith("3")) {
						// Ranking items do not advance j, so they take no grid cell.
						int cid = Integer.parseInt(item[1]);
						
						Paint pr = new Paint();
						pr.setAntiAlias(true);
						pr.setColor(Color.WHITE);
						pr.setFakeBoldText(true);
						pr.setTextAlign(Paint.Align.CENTER);
						pr.setTextSize(22);
						pr.setShadowLayer(2, 2, 2, Color.BLACK);
						sg.drawScaledText("排名上升到" + cid, 240, 605, pr);								
					}
				}
			}
			
			rankingsRecorded = true;
			
			//金币
			String[] coins = arr[1].split(":");
			// Each total uses the number before the colon, and only when a part after the colon
			// exists. i, j and n are reused here, so their loop values are overwritten.
			if (coins.length >= 2) {
				i = Integer.parseInt(coins[0]);
			}
			else {
				i = 0;
			}

			//经验
			String[] exps = arr[3].split(":");
			if (exps.length >= 2) {
				j = Integer.parseInt(exps[0]);
			}
			else {
				j = 0;
			}

			//历练
			String[] trains = arr[4].split(":");
			if (trains.length >= 2) {
				n = Integer.parseInt(trains[0]);
			}
			else {
				n = 0;
			}
		}

		// The level and bar come from the player's overall progress experience, not from the
		// reward amounts.
		int lv = VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
		int maxLvExp = 0;
		int currExp = 0;

		sg.drawSprite(this.levelBackImage, 133, 384, p);
		maxLvExp = VersionInfo.getLevelExpDelta(lv);
		currExp = VersionInfo.getExpRemainder(GameApi.currentSession.progress.exp.getValue());
		// The bar width is 214 units times the fraction of this level earned, in integer
		// arithmetic: currExp 30 of maxLvExp 120 gives 214 * 30 / 120 = 53.
		sg.canvas.drawBitmap(this.levelFrontImage.getBitmap(), 
							AppUtils.scaledRect(0, 0, 
												214 * currExp / maxLvExp, 
												9), 
							AppUtils.scaledRect(133, 384, 
												133 + 214 * currExp / maxLvExp, 
												393), 
							p);		

		p.setColor(Color.WHITE);
		p.setTextSize(18);
		sg.drawScaledText("(" + currExp + "/" + maxLvExp + ")", 133, 410, p);
		
		p.setColor(Color.WHITE);
		p.setFakeBoldText(true);
		p.setTextSize(22);
		p.setShadowLayer(2, 2, 2, Color.BLACK);
		// Normal fights (fightExtra 0) take a group list keyed by lastStoreId. The elite table is
		// used when pendingCounter is 1, the boss table when it is 2, and the plain table
		// otherwise.
		if (GameApi.fightExtra == 0) {
			
			Vector value = null;
			int k = 0;
			if (GameApi.pendingCounter != 0) {
				if (GameApi.pendingCounter == 1) {
					value = (Vector)VersionInfo.fishGroupsElite.get( GameApi.lastStoreId );
				}
				else if (GameApi.pendingCounter == 2) {
					value = (Vector)VersionInfo.fishGroupsBoss.get( GameApi.lastStoreId );	
				}
				else {
					value = (Vector)VersionInfo.fishGroups.get( GameApi.lastStoreId );	
				}			
			}
			else {
				value = (Vector)VersionInfo.fishGroups.get( GameApi.lastStoreId );
			}

			// The first entry's name is the heading. The entry whose bonusId equals lastCardId is
			// drawn centred, and alignment is reset to LEFT because p is reused for the text
			// below.
			sg.drawScaledText(String.valueOf(((FriendBonus)value.get(0)).bonusName), 100, 307, p);
			
			for (k = 0; k < value.size(); k++) {
				if (((FriendBonus)value.get(k)).bonusId == GameApi.lastCardId) {
					p.setTextSize(18);
					p.setTextAlign(Paint.Align.CENTER);
					sg.drawScaledText(((FriendBonus)value.get(k)).bonusName, 308, 323, p);
					p.setTextAlign(Paint.Align.LEFT);
					break;
				}
			}
			
		}
		else if (GameApi.fightExtra == 11) { //绝招战
			sg.drawScaledText("夺宝", 100, 307, p);
			
			sg.drawScaledText("争夺绝招", 288, 323, p);
		}
		else if (GameApi.fightExtra == 12) { //装备战
			sg.drawScaledText("夺宝", 100, 307, p);
			
			sg.drawScaledText("争夺装备", 288, 323, p);
		}
		else if (GameApi.fightExtra == 13) { //排行战
			sg.drawScaledText("挑战", 100, 307, p);
			
			sg.drawScaledText("排名", 288, 323, p);
		}
		
		if (this.tapToContinue) {
			p.setAntiAlias(true);
			p.setTextSize(22);
			p.setColor(Color.WHITE);
			sg.drawScaledText("（点击继续）", 160, 758, p);
		}			
		
		p.setAntiAlias(true);
		p.setFakeBoldText(true);
		p.setTextSize(22);
		p.setColor(Color.WHITE);
		sg.drawScaledText("LV." + lv, 208, 369, p);
		
		sg.drawScaledText("获得经验：", 133, 446, p);
		sg.drawScaledText("获得金币：", 133, 479, p);	
		sg.drawScaledText("获得历练：", 133, 512, p);		
		
		p.setColor(Color.YELLOW);
		sg.drawScaledText(String.valueOf(j), 243, 446, p);
		sg.drawScaledText(String.valueOf(i), 243, 479, p);
		sg.drawScaledText(String.valueOf(n), 243, 512, p);		
	   	
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			// Reward card hits are checked before the continue tap, and a hit returns at once, so
			// tapping a card never leaves the screen.
			for (int i = 0; i < this.hitRects.size(); i += 1) {
				if (this.hitRects != null && ((Rect)this.hitRects.get(i)).contains(x, y)) {
					
					int cid = ((Integer)this.hitValues.get(i)).intValue( );
	
					((MainActivity)context).screenManager.showPopup(0, cid, 0L);
					
					postInvalidate();				
					
					return true;
				}
			}
		}		
		// For fightExtra 0, a FriendAddView is built and installed directly, with currentView
		// updated here. fightExtra values other than 0, 11, 12 and 13 leave the screen unchanged.
		if (e.getAction() == MotionEvent.ACTION_UP && this.tapToContinue) { //点放而且是点击继续时
			if (GameApi.fightExtra == 0) { //一般战斗
				ScreenNavigator sn = ((MainActivity)context).screenManager;
				FriendAddView ss = new FriendAddView(sn.activity);
				sn.activity.setContentView(ss);
				sn.currentView = ss;
				sn.showNoticeBar();
			}
			else if (GameApi.fightExtra == 11) { //绝招战
				((MainActivity)context).screenManager.showPvpView(1);	
			}
			else if (GameApi.fightExtra == 12) { //装备战
				((MainActivity)context).screenManager.showPvpView(2);	
			}
			else if (GameApi.fightExtra == 13) { //排行战
				// The rank list is emptied before the rank view opens.
				GameApi.rankList.clear();
				((MainActivity)context).screenManager.showRankView();
			}
		}
		postInvalidate();
		// Always consumes the event so the view keeps receiving the gesture.
		return true;
	}	

}
