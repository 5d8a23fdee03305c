/*
 * Renders a card detail panel, usually shown inside a PopupWindow, and turns taps on its buttons
 * into game actions. The constructor picks a button set from the display type and store id. onDraw
 * and onTouchEvent repeat the same type tests, so they draw and touch only the buttons the
 * constructor created: types 10 to 101 are worn cards with eat, change and drop plus train or
 * purify, other stored non-gold cards get lock and unlock, and the rest get only close. Drawing
 * reads card definitions from VersionInfo and live player state from
 * GameApi.currentSession.progress. Most actions dismiss the popup, then hand control to the
 * activity's screenManager or call GameApi and report the result with a toast.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.CardData;
import game.fish.data.CardInfo;
import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;

public final class CardInfoView extends View {
	/**
	 * Set after construction through setPopupWindow; every dismiss call checks it for null, so the
	 * view also runs without a popup attached.
	 */
	private PopupWindow popupWindow;
	/**
	 * Cast to MainActivity whenever a button opens another screen, so the view must be built with
	 * that activity as its context.
	 */
	private Context context = null;
	
	/**
	 * Created in every constructor branch, which is why it is the only button used without a null
	 * check.
	 */
	private TouchButton closeButton = null;
	/**
	 * lockButton and unlockButton share one position; the store entry's flag decides which of the
	 * two is drawn and tested.
	 */
	private TouchButton lockButton = null;
	private TouchButton unlockButton = null;
	private TouchButton meatButton = null;
	private TouchButton changeCardButton = null;
	private TouchButton trainButton = null;
	/**
	 * Shares position 250,650 with trainButton; types 20 to 29 pick purify while 10 to 19 and 101
	 * pick train, so the two never show together.
	 */
	private TouchButton purifyButton = null;
	private TouchButton dropCardButton = null;
	private BitmapLoader cardInfoBackground = null;
	private BitmapLoader cardInfoBackground2 = null;
	private BitmapLoader roleBackground = null;
	
	private BitmapLoader starIcon = null;
	
	// 显示模式：与storeId、cardUid一起决定显示哪些按钮和属性
	private int cardType = 0;
	/**
	 * Card definition id used to look up the name, stars, description and background group in
	 * VersionInfo.
	 */
	private int cardId = 0;
	/**
	 * Key into progress.storeCards and yuanByStore, and compared with progress.storeId to spot the
	 * captain; for type 2 it carries an exp amount that is turned into a displayed level.
	 */
	private long storeId = 0;
	/**
	 * Worn card id for team and assist types; for type 101 its hundreds digit gives the role slot,
	 * e.g. 150 gives slot 1.
	 */
	private long cardUid = 0;

	public CardInfoView(Context c, int type, int cardid, long sid, long duid) {
		super(c);
		context = c;
		cardType = type;
		cardId = cardid;
		storeId = sid;
		cardUid = duid;
		
		// The range 10 to 101 covers worn team, assist and role cards plus the main character at
		// 101; all six action buttons are created even when a type shows only some of them.
		if (cardType >= 10 && cardType <= 101) {
			// 大于10的是已穿戴的，都应该有吃这个功能
			closeButton = new TouchButton("data1/ci_close_up.png", "data1/ci_close_down.png", "data1/ci_close_down.png", 250, 718);
			meatButton = new TouchButton("data3/meat_up.png", "data3/meat_down.png", "data3/meat_down.png", 54, 718);
			changeCardButton = new TouchButton("data1/changecard_up.png", "data1/changecard_down.png", "data1/changecard_down.png", 54, 650);
			purifyButton = new TouchButton("data1/purify_up.png", "data1/purify_down.png", "data1/purify_down.png", 250, 650);
			trainButton = new TouchButton("data1/train_up.png", "data1/train_down.png", "data1/train_down.png", 250, 650);
			dropCardButton = new TouchButton("data100/dropcard.png", 320, 20);
		} else if (sid > 0 && cardType != 2) {
			// 如果带storeid，则可以显示该位置是否锁定
			closeButton = new TouchButton("data1/ci_close_up.png", "data1/ci_close_down.png", "data1/ci_close_down.png", 250, 663);
			// Lock and unlock exist only for stored cards outside 10 to 101 that are not type 2.
			lockButton = new TouchButton("data100/lockcard.png", 54, 663);
			unlockButton = new TouchButton("data100/unlockcard.png", 54, 663);
		} else {
			// With no second button in the row, close is centered at x 152.
			closeButton = new TouchButton("data1/ci_close_up.png", "data1/ci_close_down.png", "data1/ci_close_down.png", 152, 663);
		}
		// All three backgrounds are loaded up front; onDraw picks one by the card's type group.
		cardInfoBackground = new BitmapLoader("data1/cardinfobg.png", 1);
		cardInfoBackground2 = new BitmapLoader("data1/cardinfobg2.png", 1);
		roleBackground = new BitmapLoader("data100/rolebg.png", 1);
		starIcon = new BitmapLoader("data3/star.png", 1);
	}
	
	/**
	 * Writes one line per yuan group entry of this card, starting at y 543 and 20 pixels apart, in
	 * green when the current store entry already has that bonus and white otherwise.
	 */
	private void drawYuanEffects(ScaledCanvas g) {
		// 绘制元效果 
		int yuanCardId = cardId;
		// Ids strictly between 11000 and 12000 share the groups of the id 1000 lower, e.g. 11005
		// reads the groups of 10005.
		if (cardId > ST_CARD_ID_BASE && cardId < ST_CARD_ID_BASE + 1000) 
			yuanCardId = cardId - 1000;
		Vector cardYuan = (Vector)VersionInfo.cardGroups.get(yuanCardId);
		Logger.logInfo("GetYuanDesc", "cardid=" + yuanCardId + ",yuan=" + cardYuan);
		if (cardYuan != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(14);	
			paint.setColor(0xffffffff);
			int index = 0;
			for(int y = 0; y < cardYuan.size(); y++) {
				String s = "";
				int dbgYuan = 0;
				dbgYuan = ((CardInfo)cardYuan.get(y)).id;
				// Types other than 1 list every nonzero member of the six ids joined by commas and
				// add the together-on-field text; type 1 reads card 0 equipping card 1.
				if (((CardInfo)cardYuan.get(y)).yuanType != 1) {
					for (int j = 0; j < 6; j++) {
						if (((CardInfo)cardYuan.get(y)).cardIds[j] > 0) {
							if(j == 0) 
								s += VersionInfo.getCardName(((CardInfo)cardYuan.get(y)).cardIds[j]);
							else
								s += "," + VersionInfo.getCardName(((CardInfo)cardYuan.get(y)).cardIds[j]);
						}
					}
					s += "同时上阵，";
				} else {
					s = VersionInfo.getCardName(((CardInfo)cardYuan.get(y)).cardIds[0]) + "装备" + VersionInfo.getCardName(((CardInfo)cardYuan.get(y)).cardIds[1]) + "，";
				}
				// prop packs kind and size: the thousands pick the stat and the rest is divided by
				// 10 for the percent, e.g. 2150 gives kind 2 (绝) and 150, shown as 加15%; integer
				// division drops a remainder under 10.
				int effValue = (((CardInfo)cardYuan.get(y)).prop) % 1000;
				int effType = (((CardInfo)cardYuan.get(y)).prop) / 1000; 
				// Kinds above 3 leave through continue before index grows, so a skipped entry
				// leaves no blank line.
				if (effType == 0)
					s += "攻";
				else if (effType == 1)
					s += "防";
				else if (effType == 2) 
					s += "绝";
				else if (effType == 3)
					s += "血";
				else 
					continue;
				s += "加" + effValue / 10 + "%";
				// 已经获得元效果？
				Logger.logInfo("GetYuanDesc", "get mStoreID2vYuanID, storeid=" + storeId);
				// yuanByStore maps this store id to the ids of bonuses already active; after a
				// green line the colour goes back to white for the next entry.
				Vector vy = (Vector)GameApi.currentSession.progress.yuanByStore.get(storeId);
				if (vy != null && vy.indexOf(dbgYuan) != -1) {
					paint.setColor(0xff00ff00);
					g.drawScaledText(s, 58, 543 + index * 20, paint);
					paint.setColor(0xffffffff);
					index += 1;					
				} else {
					g.drawScaledText(s, 58, 543 + index * 20, paint);
					index += 1;
				}
			}
		}
	}
	
	public final void setPopupWindow(PopupWindow pw) {
		popupWindow = pw;
	}
	
	/**
	 * Paints a dimmed backdrop, the panel, the card image and stars, the buttons for this type,
	 * the stats block, the description, yuan effects, the name and the title, in that order so
	 * text lands on top of images.
	 */
	@Override protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas g = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// 0xc0000000 is black at about 75 percent alpha, dimming the screen behind the panel.
		g.canvas.drawColor(0xc0000000);
			
		if (VersionInfo.getTypeGroup(cardId) == 30)
			g.drawSprite(cardInfoBackground2, 35, 106, paint);
		else if (VersionInfo.getTypeGroup(cardId) == 10)
			g.drawSprite(roleBackground, 35, 106, paint);
		else
			g.drawSprite(cardInfoBackground, 35, 106, paint);
		if (cardId > 0) {
			CardImageCache.getInstance().drawCardAt(g, paint, 26, 70, cardId, 0);
			// One star per point of the card's star value, 26 pixels apart from x 257.
			for (int i = 0; i < ((CardData)VersionInfo.cards.get(cardId)).star; i++)
				g.drawSprite(starIcon, 257 + i * 26, 108, paint);
		}		
				
		
		// The range stops at 100 here because 101 is handled on its own: it always shows train and
		// never purify.
		if (cardType >= 10 && cardType <= 100) {
			closeButton.draw(g, paint);
			meatButton.draw(g, paint);
			changeCardButton.draw(g, paint);
			dropCardButton.draw(g, paint);
			// Types 10 to 19 show train, 20 to 29 purify, and 30 to 100 neither.
			if (cardType < 20)	// 大于10的是穿在身上的，应该能训练
				trainButton.draw(g, paint);
			else if (cardType >= 20 && cardType < 30)
				purifyButton.draw(g, paint);
		} else if (cardType == 101) {	// 这个是主角
			closeButton.draw(g, paint);
			meatButton.draw(g, paint);
			changeCardButton.draw(g, paint);
			dropCardButton.draw(g, paint);
			trainButton.draw(g, paint);
		} else	if (storeId > 0 && cardType != 2) {	// 2是金币卡
			closeButton.draw(g, paint);
			if (((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).flag == 0)
				lockButton.draw(g, paint);
			else
				unlockButton.draw(g, paint);
		} else {
			closeButton.draw(g, paint);
		}
		
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		// 绘制属性。。。
		paint.setColor(0xffffffff);
		// Type group 30 shows level, display value, category and difficulty name; without a store
		// entry the level is shown as 1 and the display value is read with store id 0.
		if (VersionInfo.getTypeGroup(cardId) == 30) {
			if (storeId > 0) {
				g.drawScaledText(String.valueOf(VersionInfo.levelForExp(((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).exp.getValue())), 337, 172, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getDisplayValue(storeId, cardId)), 319, 212, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getAttrCategory(cardId)), 319, 241, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getDifficultyName(cardId)), 319, 271, paint);
			} else {
				g.drawScaledText("1", 337, 172, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getDisplayValue(0L, cardId)), 319, 212, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getAttrCategory(cardId)), 319, 241, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getDifficultyName(cardId)), 319, 271, paint);
			}
		} else if (cardType == 2) {
			// For a gold card storeId carries an exp amount that is converted to a level, and the
			// four stats stay hidden as question marks.
			g.drawScaledText(String.valueOf(VersionInfo.levelForExp(((int)storeId))), 337, 172, paint);
			g.drawScaledText("?", 319, 208, paint);	// 血
			g.drawScaledText("?", 319, 238, paint);	// 攻
			g.drawScaledText("?", 319, 269, paint);	// 防
			g.drawScaledText("?", 319, 300, paint);	// 绝
		} else if ((cardType == 3 || cardType == 10) && cardUid > 0) {
			// Worn team cards read each stat at the card's team position from indexOfPos; indexes
			// 3, 0, 1, 2 are HP, attack, defence and 绝, and 4 to 7 give the four secondary stats
			// below.
			g.drawScaledText(String.valueOf(VersionInfo.levelForExp(((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).exp.getValue())), 337, 172, paint);
			g.drawScaledText(String.valueOf(VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), AS_HP)), 319, 208, paint);	// 血
			g.drawScaledText(String.valueOf(VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), AS_ATK)), 319, 238, paint);	// 攻
			g.drawScaledText(String.valueOf(VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), AS_DEF)), 319, 269, paint);	// 防
			g.drawScaledText(String.valueOf(VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), AS_RES)), 319, 300, paint);	// 绝
			g.drawScaledText("闪：" + VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), 4), 257, 331, paint);
			g.drawScaledText("中：" + VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), 5), 360, 331, paint);
			g.drawScaledText("暴：" + VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), 6), 257, 353, paint);
			g.drawScaledText("韧：" + VersionInfo.getAttrValueAt(cardUid, GameApi.currentSession.progress.gameTeamInfo.indexOfPos(cardUid), 7), 360, 353, paint);
		} else if (cardType == 101) {	// role.
			g.drawScaledText(String.valueOf(VersionInfo.levelForExp(((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).exp.getValue())), 337, 172, paint);
			// Main character stats are sums over progress.supportUsers, using the same index order
			// 3, 0, 1, 2.
			g.drawScaledText(String.valueOf(VersionInfo.sumGroupAttr(GameApi.currentSession.progress.supportUsers, 3, GameApi.currentSession.progress, storeId)), 319, 208, paint);	// 血
			g.drawScaledText(String.valueOf(VersionInfo.sumGroupAttr(GameApi.currentSession.progress.supportUsers, 0, GameApi.currentSession.progress, storeId)), 319, 238, paint);	// 攻
			g.drawScaledText(String.valueOf(VersionInfo.sumGroupAttr(GameApi.currentSession.progress.supportUsers, 1, GameApi.currentSession.progress, storeId)), 319, 269, paint);	// 防
			g.drawScaledText(String.valueOf(VersionInfo.sumGroupAttr(GameApi.currentSession.progress.supportUsers, 2, GameApi.currentSession.progress, storeId)), 319, 300, paint);	// 绝
		} else {
			if (storeId > 0) {
				g.drawScaledText(String.valueOf(VersionInfo.levelForExp(((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).exp.getValue())), 337, 172, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getAttrValue(storeId, AS_HP)), 319, 208, paint);	// 血
				g.drawScaledText(String.valueOf(VersionInfo.getAttrValue(storeId, AS_ATK)), 319, 238, paint);	// 攻
				g.drawScaledText(String.valueOf(VersionInfo.getAttrValue(storeId, AS_DEF)), 319, 269, paint);	// 防
				g.drawScaledText(String.valueOf(VersionInfo.getAttrValue(storeId, AS_RES)), 319, 300, paint);	// 绝
			} else {
				// Without a store entry the card is shown at level 1 with the values getDamageText
				// gives for its definition.
				g.drawScaledText("1", 337, 172, paint);
				g.drawScaledText(String.valueOf(VersionInfo.getDamageText(cardId, AS_HP)), 319, 208, paint);	// 血
				g.drawScaledText(String.valueOf(VersionInfo.getDamageText(cardId, AS_ATK)), 319, 238, paint);	// 攻
				g.drawScaledText(String.valueOf(VersionInfo.getDamageText(cardId, AS_DEF)), 319, 269, paint);	// 防
				g.drawScaledText(String.valueOf(VersionInfo.getDamageText(cardId, AS_RES)), 319, 300, paint);	// 绝
			}
		}
		
		paint.setTextSize(18);		
		// The description wraps at 315 pixels; the first line starts at x 90 as an indent, later
		// lines at 70, each 25 pixels below the last from y 430.
		Vector vLines = AppUtils.splitText(((CardData)VersionInfo.cards.get(cardId)).description, paint, 315);
		for (int i = 0; i < vLines.size(); i++) {
			if (i == 0)
				g.drawScaledText(String.valueOf((String)vLines.get(i)), 90, 430 + 25 * i, paint);
			else
				g.drawScaledText(String.valueOf((String)vLines.get(i)), 70, 430 + 25 * i, paint);
		}
		
		if (VersionInfo.getTypeGroup(cardId) == 10) {
			drawYuanEffects(g);
		}
		
		// Centering, bold and the shadow set below stay on the shared Paint, so they also apply to
		// the title.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		paint.setTextSize(20);
		g.drawScaledText(((CardData)VersionInfo.cards.get(cardId)).name, 134, 363, paint);
		
		// Types 0, 2 and 10 to 101 get the 查看卡片 title and type 1 gets 获得卡片; any other type draws
		// no title.
		paint.setTextSize(25);
		paint.setShadowLayer(2, 2, 2, 0xff000000);
		// 标题
		if (cardType == TYPE_BAG_CARD || cardType == TYPE_GOLD_CARD || (cardType >= 10 && cardType <= 100) || cardType == 101)
			g.drawScaledText("查看卡片", 240, 70, paint);
		else if (cardType == TYPE_POSSESS_CARD)
			g.drawScaledText("获得卡片", 240, 70, paint);
	}
	
    /**
     * Forwards each event to the buttons onDraw shows so they track their press state, then on
     * ACTION_UP runs at most one action, tested in a fixed order with close first. Every path
     * returns true, so the view consumes all touches.
     */
    @Override public final boolean onTouchEvent(MotionEvent event) {
    	if (cardType >= 10 && cardType <= 100) {
			closeButton.onTouch(event);
			meatButton.onTouch(event);
			changeCardButton.onTouch(event);
			dropCardButton.onTouch(event);
			if (cardType < 20)
				trainButton.onTouch(event);
			else if (cardType >= 20 && cardType < 30)
				purifyButton.onTouch(event);
		} else if (cardType == 101) {
			closeButton.onTouch(event);
			meatButton.onTouch(event);
			changeCardButton.onTouch(event);
			dropCardButton.onTouch(event);
			trainButton.onTouch(event);
		} else	if (storeId > 0 && cardType != 2) {
			closeButton.onTouch(event);

			if (((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).flag == 0)
				lockButton.onTouch(event);
			else
				unlockButton.onTouch(event);
		} else {
			closeButton.onTouch(event);
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// Close wins over any button under the same point because it is tested first.
			if (closeButton.canPress(x, y)) {
				if (popupWindow != null)
					popupWindow.dismiss();
			} else if (cardType >= 10 && cardType <= 101 && meatButton.canPress(x, y)) {
				// Eat is offered for 10 to 101 and opens the selection screen for this store
				// entry.
				if (popupWindow != null)
					popupWindow.dismiss();
				
				((MainActivity)context).screenManager.showSelectView(storeId, null);
			} else if (cardType >= 10 && cardType <= 100 && changeCardButton.canPress(x, y)) {
				// The captain is the card whose storeId equals progress.storeId; the toast returns
				// before dismiss, so the popup stays open.
				if (storeId == GameApi.currentSession.progress.storeId) {
					ToastManager.getInstance().showToast(context, "队长不能被更换，请在首页点队长头像重新设置队长再更换").show();
					postInvalidate();
					return true;
				}
				
				if (popupWindow != null)
					popupWindow.dismiss();
				
				((MainActivity)context).screenManager.showBagView(cardType, cardUid, null);
			} else if (cardType == 101 && changeCardButton.canPress(x, y)) {
				if (popupWindow != null)
					popupWindow.dismiss();
				// The cast happens before division, so cardUid 250 gives slot 2 and bag type 206;
				// a slot above 2 only closes the popup.
				int slot = (int)cardUid / 100;
				long storeid = cardUid;
				if (slot == 0) {
					((MainActivity)context).screenManager.showBagView(TYPE_ROLE0_CARD, cardUid, null);
				} else if (slot == 1) {
					((MainActivity)context).screenManager.showBagView(TYPE_ROLE1_CARD, cardUid, null);
				} else if (slot == 2) {
					((MainActivity)context).screenManager.showBagView(TYPE_ROLE2_CARD, cardUid, null);
				}
			} else if (cardType == 101 && dropCardButton.canPress(x, y)) {
				if (popupWindow != null)
					popupWindow.dismiss();
			
				// Role cards are removed through support with action 2; a 0 result opens the arena
				// view at slot plus one, e.g. cardUid 150 opens view 2.
				if (GameApi.support(context, 2, (int)cardUid, 0L) == 0) {
					ToastManager.getInstance().showToast(context, "卡片已卸下").show();
					postInvalidate();
					int slot = (int)cardUid / 100;

					((MainActivity)context).screenManager.showArenaView(slot + 1);

					return true;
				} else {
					ToastManager.getInstance().showToast(context, "卸下卡片失败，请稍后再试").show();
					postInvalidate();
					return true;
				}
		    } else if (cardType >= 10 && cardType <= 100 && dropCardButton.canPress(x, y)) {
				if (storeId == GameApi.currentSession.progress.storeId) {
					ToastManager.getInstance().showToast(context, "队长不能被卸下，请在首页点队长头像重新设置队长再卸下").show();
					postInvalidate();
					return true;
				}
			
				// Maps the view type to the slot index that setEquip expects. Team card 10 maps
				// to 0, roles 30 to 32 map to 1 to 3, and assists 21 to 25 map to 4 to 8. Any
				// unlisted type falls back to slot 0.
				int slot = 0;
			
				if (cardType == TYPE_TEAMCARD1)
					slot = 0;
				else if (cardType == TYPE_ASSIST1)
					slot = 4;
				else if (cardType == TYPE_ASSIST2)
					slot = 5;
				else if (cardType == TYPE_ASSIST3)
					slot = 6;
				else if (cardType == TYPE_ASSIST4)
					slot = 7;
				else if (cardType == TYPE_ASSIST5)
					slot = 8;
				else if (cardType == ROLE0_CARD)
					slot = 1;
				else if (cardType == ROLE1_CARD)
					slot = 2;
				else if (cardType == ROLE2_CARD)
					slot = 3;

				Context ctx = context;
				// The popup closes whatever setEquip returns; on 0 the toast reports removal and
				// an open EquipmentView is asked to redraw.
				int result = GameApi.setEquip(cardUid, slot, 0L);
				if (popupWindow != null)
					popupWindow.dismiss();
				if (0 == result)
				{
					ToastManager.getInstance().showToast(context, "卡片已卸下").show();
					postInvalidate();
					
					if (((MainActivity)context).screenManager.currentView instanceof EquipmentView) {
						((MainActivity)context).screenManager.currentView.postInvalidate();
					}
				} else {
					ToastManager.getInstance().showToast(context, "卸下卡片失败，请稍后再试").show();
					postInvalidate();
				}
				
				return true;
			} else if ((cardType >= 10 && cardType < 20 || cardType == 101) && trainButton.canPress(x, y)) {
				// Training opens at player level 11, computed from the player's exp; below that
				// only a toast is shown and the popup stays open.
				if (VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 11)) {
					ToastManager.getInstance().showToast(context, "级别11开启").show();
					postInvalidate();
					return true;
				}
				
				if (popupWindow != null)
					popupWindow.dismiss();
				
				((MainActivity)context).screenManager.showTaskView(storeId);
			} else if ((cardType >= 20 && cardType < 30) && purifyButton.canPress(x, y)) {
				// Purify needs player level 15 and then opens showCardInfo for this store id.
				if (VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 15)) {
					ToastManager.getInstance().showToast(context, "级别15开启").show();
					postInvalidate();
					return true;
				}
				
				if (popupWindow != null)
					popupWindow.dismiss();
				
				((MainActivity)context).screenManager.showCardInfo(storeId);
			} else if ((cardType < 10 || cardType > 100) && storeId > 0 && cardType != 2) {
				if (((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).flag == 0) {
					if (lockButton != null && lockButton.canPress(x, y)) {
						// The lock is saved in StoreL under a key built from account, zone and
						// store id with value 1, and mirrored in the in-memory flag that onDraw
						// reads.
						GameConfig.getInstance().putInt(context, "StoreL", "lock_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId + "_" + storeId, 1);
						((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).flag = 1;
						ToastManager.getInstance().showToast(context, "卡片已锁定，不能进行卖出或被吞噬操作").show();
						postInvalidate();
						// 如果是在卡片选择，则也绘制一遍。
						if (popupWindow != null)
							popupWindow.dismiss();
						// A card pick or bag screen behind the popup is asked to redraw so it
						// shows the new flag.
						if (((MainActivity)context).screenManager.currentView instanceof CardPickView)
							((MainActivity)context).screenManager.currentView.postInvalidate();
						else if (((MainActivity)context).screenManager.currentView instanceof BagView)
							((MainActivity)context).screenManager.currentView.postInvalidate();
					}
				} else if (unlockButton != null && unlockButton.canPress(x, y)) {
					// Unlock writes 0 under the same key and clears the flag, then refreshes the
					// same screens.
					GameConfig.getInstance().putInt(context, "StoreL", "lock_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId + "_" + storeId, 0);
					((StoreItem)GameApi.currentSession.progress.storeCards.get(storeId)).flag = 0;
					ToastManager.getInstance().showToast(context, "卡片已解锁").show();
					postInvalidate();
					// 如果是在卡片选择，则也绘制一遍。
					if (popupWindow != null)
						popupWindow.dismiss();
					if (((MainActivity)context).screenManager.currentView instanceof CardPickView)
						((MainActivity)context).screenManager.currentView.postInvalidate();
					else if (((MainActivity)context).screenManager.currentView instanceof BagView)
						((MainActivity)context).screenManager.currentView.postInvalidate();
				}
			}
		}
		
		// Posted after every event so the press states set by the forwarded touches are drawn.
		postInvalidate();
		
		return true;
    }

	private static final int TYPE_GOLD_CARD = 2;
	private static final int TYPE_BAG_CARD = 0;
	private static final int TYPE_POSSESS_CARD = 1;
	/**
	 * Attribute indexes are passed to VersionInfo.
	 */
	private static final int AS_HP = 3;
	private static final int AS_ATK = 0;
	private static final int AS_DEF = 1;
	private static final int AS_RES = 2;
	private static final int TYPE_TEAMCARD1 = 10;
	private static final int TYPE_ASSIST1 = 21;
	private static final int TYPE_ASSIST2 = 22;
	private static final int TYPE_ASSIST3 = 23;
	private static final int TYPE_ASSIST4 = 24;
	private static final int TYPE_ASSIST5 = 25;
	private static final int ROLE0_CARD = 30;
	private static final int ROLE1_CARD = 31;
	private static final int ROLE2_CARD = 32;
	/**
	 * Bag view types passed to showBagView when changing the main character's slot 0, 1 or 2.
	 */
	private static final int TYPE_ROLE0_CARD = 202;
	private static final int TYPE_ROLE1_CARD = 204;
	private static final int TYPE_ROLE2_CARD = 206;
	/**
	 * Exclusive lower bound of the id range that drawYuanEffects folds down by 1000.
	 */
	private static final int ST_CARD_ID_BASE = 11000;
}
