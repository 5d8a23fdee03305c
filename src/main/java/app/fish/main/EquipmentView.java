/*
 * Renders the equipment screen for one fish: a fixed layout of one large slot and eight small
 * slots with labels. When the current session's progress holds a CardPosition for fishId, it also
 * draws each slot's card, its level badge, four attribute numbers and an experience bar for the
 * large slot's card. On release, a tap on the back button returns to the card list. A tap on a
 * slot opens the bag view when that slot is empty, or a detail popup for the equipped card
 * otherwise. Drawing and touch handling both read GameApi.currentSession on every call, so changes
 * there show after the next redraw.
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
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.CardPosition;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class EquipmentView 
extends View
{

	/**
	 * Kept to reach the screen manager; onTouchEvent casts it to MainActivity, so the view must be
	 * built with a MainActivity context or the first navigating tap throws ClassCastException.
	 */
	private Context context = null;
	
	/**
	 * Drawn first in onDraw and handed every touch event.
	 */
	StatusBar backdrop = null;

	private TouchButton backButton = null; //返回按钮
	
	private BitmapLoader headerImage = null; //标题图
	private BitmapLoader bgImage = null; //背景图
	private BitmapLoader bigCardImage = null; //大卡背景图
	private BitmapLoader smallCardImage = null; //小卡背景图
	private BitmapLoader leftArrowImage = null; //左箭头	
	private BitmapLoader rightArrowImage = null; //右箭头

	private NumberDrawer propNumFont = null; //属性数字图1
	private NumberDrawer propNumFont2 = null; //属性数字图2
	private NumberDrawer propNumFont3 = null; //属性数字图3
	
	private BitmapLoader expBackImage = null; //经验背图
	private BitmapLoader expFrontImage = null; //经验前图
	
	private BitmapLoader levelBadgeImage = null; //等级牌
	
	/**
	 * Key passed to findPos and to the attribute lookups on every draw and tap; change it through
	 * setFishId so a redraw follows.
	 */
	private long fishId;
	
	/**
	 * Hit areas for the touch handler, built with AppUtils.scaledRect from the same design corners
	 * used in onDraw. Index 0 is the large slot, 1 to 4 the left column top to bottom, and 5 to 8
	 * the right column top to bottom. Each small rectangle is 72 by 74 units, for example 45..117
	 * by 277..351.
	 */
	Rect[] slotRects = new Rect[9]; //绝招栏访问矩阵
	
	public EquipmentView(Context context, long fid)
	{
		super(context);
		
		this.context = context;
		
		this.fishId = fid;		
				
		//头部
		this.backdrop = new StatusBar(context);		
		
		//返回按钮
		this.backButton = new TouchButton("data3/fback_up.png", 
										"data3/fback_down.png", 
										"data3/fback_down.png", 
										66, 222);
		
		//属性数字图1
		this.propNumFont = new NumberDrawer("data3/prop_num.png", 12, 15, 0);		
		//属性数字图2
		this.propNumFont2 = new NumberDrawer("data3/prop_num2.png", 11, 14, 0);
		//属性数字图3
		this.propNumFont3 = new NumberDrawer("data3/prop_num3.png", 10, 13, 2);

		//标题图
		this.headerImage = new BitmapLoader("data3/setheader.png", 1);		
		//背景图
		this.bgImage = new BitmapLoader("data3/setbg.jpg", 1);
		//大卡背景图
		this.bigCardImage = new BitmapLoader("data3/setbcardbg.png", 1);
		//小卡背景图
		this.smallCardImage = new BitmapLoader("data3/setscardbg.png", 1);
		//左箭头		
		this.leftArrowImage = new BitmapLoader("data3/set_left.png", 1);
		//右箭头
		this.rightArrowImage = new BitmapLoader("data3/set_right.png", 1);
		
		//经验背图
		this.expBackImage = new BitmapLoader("data3/rexp_back.png", 1);
		//经验前图
		this.expFrontImage = new BitmapLoader("data3/rexp_front.png", 1);	

		//等级牌
		this.levelBadgeImage = new BitmapLoader("data2/klv2.png", 1);
		
		//绝招位置访问矩阵
		slotRects[0] = AppUtils.scaledRect(131,  285, 350,  543);
		slotRects[1] = AppUtils.scaledRect(45, 277, 117, 351); //左上卡
		slotRects[2] = AppUtils.scaledRect(45, 360, 117, 434); //左中卡
		slotRects[3] = AppUtils.scaledRect(45, 443, 117, 517); //左下卡
		slotRects[4] = AppUtils.scaledRect(45, 526, 117, 600); //左下下卡
		slotRects[5] = AppUtils.scaledRect(363, 277, 435, 351); //右上卡
		slotRects[6] = AppUtils.scaledRect(363, 360, 435, 434); //右中卡
		slotRects[7] = AppUtils.scaledRect(363, 443, 435, 517); //右下卡		
		slotRects[8] = AppUtils.scaledRect(363, 526, 435, 600); //右下下卡
		
	}
	
	/**
	 * Switches the fish shown; postInvalidate schedules the redraw, so this may be called off the
	 * UI thread.
	 */
	public final void setFishId(long fishId)
	{
		this.fishId = fishId;
		postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas g)
	{
		super.onDraw(g);
		
		ScaledCanvas sg = new ScaledCanvas(g);

		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// Layer order matters: status bar, then background and empty frames, then labels and cards
		// on top, with the back button drawn last so nothing covers it.
		backdrop.draw(sg);
		
		sg.drawSprite(this.bgImage, 0, 552, p); //背景图
		sg.drawSprite(this.headerImage, 168, 203, p); //标题图		
		sg.drawSprite(this.bigCardImage, 131, 285, p); //大卡背景图		
		sg.drawSprite(this.smallCardImage, 45, 277, p); //左上卡
		sg.drawSprite(this.smallCardImage, 45, 360, p); //左中卡
		sg.drawSprite(this.smallCardImage, 45, 443, p); //左下卡
		sg.drawSprite(this.smallCardImage, 45, 526, p); //左下下卡
		sg.drawSprite(this.smallCardImage, 363, 277, p); //右上卡
		sg.drawSprite(this.smallCardImage, 363, 360, p); //右中卡
		sg.drawSprite(this.smallCardImage, 363, 443, p); //右下卡	
		sg.drawSprite(this.smallCardImage, 363, 526, p); //右下下卡
		sg.drawSprite(this.leftArrowImage, 27, 661, p); //左箭头
		sg.drawSprite(this.rightArrowImage, 439, 661, p); //右箭头

		p.setAntiAlias(true);
		p.setTextSize(22);
		p.setColor(Color.YELLOW);
		sg.drawScaledText("绝招", 60, 321, p); //左上卡
		sg.drawScaledText("绝招", 60, 404, p); //左中卡
		sg.drawScaledText("绝招", 60, 487, p); //左下卡
		sg.drawScaledText("饰品", 60, 570, p); //左下下卡
		sg.drawScaledText("武器", 377, 321, p); //右上卡
		sg.drawScaledText("背部", 377, 404, p); //右中卡
		sg.drawScaledText("腹部", 377, 487, p); //右下卡	
		sg.drawScaledText("尾部", 377, 570, p); //右下下卡
		
		// Null when progress holds no position for this fish; then only the empty frames, labels
		// and back button are drawn.
		CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
		if (cp != null) {
			p.setColor(Color.WHITE);
			p.setTextSize(16);
			
			// Slot 0 is the large card. lv, taken from its experience, drives the level number and
			// experience bar further down even when the slot is empty (cardId 0 or less).
			int bid = cp.cards[0].cardId;
 			int lv = VersionInfo.levelForExp(cp.cards[0].exp.getValue());
			if (bid > 0) {
				// The last argument is 0 for the large card and 1 for every small slot; the large
				// card is drawn at 124, 272, slightly outside its background frame at 131, 285.
				CardImageCache.getInstance().drawCardAt(sg, p, 124, 272, bid, 0); //绘制绝招栏的大卡
				
				//绝招加强
				Paint p2 = new Paint();
				// A separate paint keeps this 18-size text from altering p, which still serves the
				// 16-size level numbers of the small slots.
				p2.setAntiAlias(true);	
				p2.setTextSize(18);		
				p2.setColor(Color.WHITE);
				int tempEnhance = cp.cards[0].addPoint.getValue(); //绝招加强值		
				// The bonus text appears only for positive values; for example, 3 is shown as +3.
				if (tempEnhance > 0) {
					sg.drawScaledText("+" + tempEnhance, 146, 321, p2);
				}
			
			}
			
			// Small slots map to cards indexes as follows: the left column, top to bottom, uses 1,
			// 2, 3, 8, and the right column uses 4, 5, 7, 6. onTouchEvent uses the same pairing.
			int xid = cp.cards[1].cardId;
			if (xid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 45, 277, xid, 1); //绘制左上栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 45, 277, p); //等级牌			
				// The badge is drawn over the card, then the level number at an offset of 42, 65
				// from the slot corner (45, 277 becomes 87, 342).
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[1].exp.getValue()) + "", 87, 342, p); //等级			
			}
		
			int yid = cp.cards[2].cardId;
			if (yid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 45, 360, yid, 1); //绘制左中栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 45, 360, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[2].exp.getValue()) + "", 87, 425, p); //等级			
			}

			int zid = cp.cards[3].cardId;
			if (zid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 45, 443, zid, 1); //绘制左下栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 45, 443, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[3].exp.getValue()) + "", 87, 508, p); //等级			
			}

			int wid = cp.cards[4].cardId;
			if (wid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 363, 277, wid, 1); //绘制右上栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 363, 277, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[4].exp.getValue()) + "", 405, 342, p); //等级			
			}

			int vid = cp.cards[5].cardId;
			if (vid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 363, 360, vid, 1); //绘制右中栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 363, 360, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[5].exp.getValue()) + "", 405, 425, p); //等级			
			}

			int uid = cp.cards[7].cardId;
			if (uid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 363, 443, uid, 1); //绘制右下栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 363, 443, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[7].exp.getValue()) + "", 405, 508, p); //等级			
			}

			int tid = cp.cards[6].cardId;
			if (tid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 363, 526, tid, 1); //绘制右下下栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 363, 526, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[6].exp.getValue()) + "", 405, 591, p); //等级			
			}			
			
			int sid = cp.cards[8].cardId;
			if (sid > 0) {
				CardImageCache.getInstance().drawCardAt(sg, p, 45, 526, sid, 1); //绘制左下下栏的小卡			
				sg.drawSprite(this.levelBadgeImage, 45, 526, p); //等级牌			
				sg.drawScaledText(VersionInfo.levelForExp(cp.cards[8].exp.getValue()) + "", 87, 591, p); //等级			
			}			

			// Each call recomputes the team index with indexOfPos. The third argument selects the
			// attribute: 3, 0, 1, 2 from left to right, placed 104 units apart.
			propNumFont2.drawLong(sg, p, VersionInfo.getAttrValueAt(fishId, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(fishId), 3), 60, 612); //体力	
			propNumFont2.drawLong(sg, p, VersionInfo.getAttrValueAt(fishId, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(fishId), 0), 164, 612); //攻击
			propNumFont2.drawLong(sg, p, VersionInfo.getAttrValueAt(fishId, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(fishId), 1), 268, 612); //防御	
			propNumFont2.drawLong(sg, p, VersionInfo.getAttrValueAt(fishId, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(fishId), 2), 372, 612); //速度			
			
			//绘制经验条
			sg.drawSprite(this.expBackImage, 155, 578, p); //经验背图
			// The bar width is 171 units times the share of the current level already earned, in
			// integer arithmetic. With currExp 50 and maxLevelExp 200, 171 * 50 / 200 = 42, so the
			// left 42 by 7 units of the front image are copied to 155..197, 578..585.
			int maxLevelExp = VersionInfo.expGainForLevel(lv);
			int currExp = VersionInfo.expIntoLevel(cp.cards[0].exp.getValue());
			sg.canvas.drawBitmap(this.expFrontImage.getBitmap(), 
								AppUtils.scaledRect(0, 0, 
											171 * currExp / maxLevelExp, 
											 7), 
								AppUtils.scaledRect(155, 578, 
											155 + 171 * currExp / maxLevelExp, 
											585), 
								p); //经验前图		
			
			//绘制等级
			propNumFont2.drawLong(sg, p, lv, 242, 562); //等级
		
			//绘制最大经验和当前经验
			propNumFont3.drawWithSeparator(sg, p, currExp, maxLevelExp, 589);
		}
					
		//绘制返回按钮
		this.backButton.draw(sg, p);
				
	}
	
	/**
	 * Every event reaches the back button and the status bar first so they can track press state.
	 * Navigation is decided only on ACTION_UP, testing the back button and then the slot
	 * rectangles in index order, so the first match wins.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{

		this.backButton.onTouch(e);
		backdrop.handleTouch(e);
			
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			if (this.backButton.canPress(x, y)) { //点中返回按钮
				((MainActivity)context).screenManager.showCardList();
			}
			else if (this.slotRects[0].contains(x, y)) { //点中大绝招栏
				// The position is looked up again at tap time rather than reused from onDraw. A
				// missing position or empty slot opens the bag with this slot's code; otherwise
				// the detail popup gets the same code plus the card's cardId and storeId.
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[0].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(10, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(10, cp.cards[0].cardId, cp.cards[0].storeId, fishId);
				}
			}			
			else if (this.slotRects[1].contains(x, y)) { //点中小左上栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[1].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(30, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(30, cp.cards[1].cardId, cp.cards[1].storeId, fishId);
				}
			}
			else if (this.slotRects[2].contains(x, y)) { //点中小左中栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[2].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(31, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(31, cp.cards[2].cardId, cp.cards[2].storeId, fishId);
				}
			}
			else if (this.slotRects[3].contains(x, y)) { //点中小左下栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[3].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(32, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(32, cp.cards[3].cardId, cp.cards[3].storeId, fishId);
				}
			}
			else if (this.slotRects[4].contains(x, y)) { //点中小左下下栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				// Rectangle index 4, the left bottom slot, reads cards[8] with code 25, matching
				// where onDraw paints cards[8].
				if (cp == null || cp.cards[8].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(25, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(25, cp.cards[8].cardId, cp.cards[8].storeId, fishId);
				}
			}
			else if (this.slotRects[5].contains(x, y)) { //点中小右上栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[4].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(21, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(21, cp.cards[4].cardId, cp.cards[4].storeId, fishId);
				}
			}
			else if (this.slotRects[6].contains(x, y)) { //点中小右中栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[5].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(22, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(22, cp.cards[5].cardId, cp.cards[5].storeId, fishId);
				}
			}
			else if (this.slotRects[7].contains(x, y)) { //点中小右下栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				// Rectangles 7 and 8 read cards 7 and 6, mirroring the drawing order of the right
				// column.
				if (cp == null || cp.cards[7].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(24, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(24, cp.cards[7].cardId, cp.cards[7].storeId, fishId);
				}
			}
			else if (this.slotRects[8].contains(x, y)) { //点中小右下下栏
				CardPosition cp = GameApi.currentSession.progress.findPos(fishId);
				if (cp == null || cp.cards[6].cardId <= 0) {
					((MainActivity)context).screenManager.showBagView(23, fishId, null);
				}
				else {
					((MainActivity)context).screenManager.showDetailPopup(23, cp.cards[6].cardId, cp.cards[6].storeId, fishId);
				}
			}
		}					
		// Any event, not only a release, requests a redraw. Returning true keeps the view
		// receiving the rest of the gesture.
		postInvalidate();

		return true;
	}	

}
