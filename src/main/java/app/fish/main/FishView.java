/*
 * Draws one row of a fish battle list and handles taps on it. The static GameApi.pendingCounter
 * picks the list: 0 for fishGroups, 1 for fishGroupsElite, 2 for fishGroupsBoss.
 * GameApi.lastStoreId picks the level: -1 means the row stands for a whole group, and any other
 * value is a group index whose entries are listed. onDraw and onTouchEvent turn offset into an
 * index with the same formulas, so a tap acts on the entry the row shows. A tap on an entry checks
 * stamina, item storage and daily attempts in turn. When every check passes, it writes
 * GameApi.lastCardId, requests the PK list and switches to the friend view.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import game.fish.data.DailyCounter;
import game.fish.data.FriendBonus;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;

import java.util.Vector;

public final class FishView extends View {

	/**
	 * Cast to MainActivity in onTouchEvent to reach screenManager, so a view built with any other
	 * Context fails on its first accepted tap.
	 */
	private Context context = null;
	/**
	 * The touch button that draws the row background. It gets every touch event, so its pressed
	 * image follows the finger.
	 */
	private TouchButton listButton = null;
	/**
	 * Icon for the row that matches the player's current progress. finishIcon marks other rows.
	 */
	private BitmapLoader newIcon = null; 
	private BitmapLoader finishIcon = null; 
	// Position of this row counted back from the last entry of its group
	private int offset = 0;
	
	/**
	 * offset is kept as given. Both handlers subtract it from a count, so it is expected to lie
	 * between 0 and that count minus 1.
	 */
	public FishView(Context context,int offset) {
		super(context);
		this.context = context;
		listButton = new TouchButton("data3/flist_up.png","data3/flist_down.png","data3/flist_down.png",2,2);
		newIcon = new BitmapLoader("data3/fnew.png",1); 
		finishIcon = new BitmapLoader("data3/ffinish.png",1); 	
		this.offset = offset;
	}

	/**
	 * Only stores the value and does not invalidate, so the caller has to trigger a redraw for the
	 * new entry to appear.
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas scaledCanvas = new ScaledCanvas(canvas);
		// One Paint is mutated step by step. Size, colour, shadow, bold and alignment carry over
		// to every later draw in the same call unless they are set again.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
			
		// Group-level row in the normal list. The index is fishGroupsBefore(fuben) - offset - 1.
		// With 5 groups, offset 0 shows index 4 and offset 4 shows index 0, so the latest group
		// comes first.
		if(GameApi.pendingCounter == 0 && GameApi.lastStoreId == -1) {
			listButton.draw(scaledCanvas, paint);
			// Compares the hundreds of the progress id with the hundreds of the group's first
			// bonusId. For example, fuben 305 and bonusId 301 both give 3, so the group holding
			// the current progress gets newIcon.
			if((GameApi.currentSession.progress.fuben / 100) == ((FriendBonus)((Vector)VersionInfo.fishGroups.get(VersionInfo.fishGroupsBefore(GameApi.currentSession.progress.fuben) - offset - 1)).get(0)).bonusId / 100) 
				scaledCanvas.drawSprite(newIcon, 25, 11, paint);
			else 
				scaledCanvas.drawSprite(finishIcon, 25, 11, paint);
			
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
			scaledCanvas.drawScaledText("捕食等级:" + ((FriendBonus)((Vector)VersionInfo.fishGroups.get(VersionInfo.fishGroupsBefore(GameApi.currentSession.progress.fuben) - offset - 1)).get(0)).minLevel, 25, 59, paint);
			// Bold is switched on only after the level line, so only the group name below is bold.
			// It is centred at x 280.
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
			paint.setTextAlign(Align.CENTER);
			scaledCanvas.drawScaledText(((FriendBonus)((Vector)VersionInfo.fishGroups.get(VersionInfo.fishGroupsBefore(GameApi.currentSession.progress.fuben) - offset - 1)).get(0)).bonusName, 360 - 80, 45, paint);
			paint.setTextAlign(Align.LEFT);
			
		}
		else if(GameApi.pendingCounter == 1 && GameApi.lastStoreId == -1) {
			listButton.draw(scaledCanvas, paint);
			if((GameApi.currentSession.progress.fubenCount / 100) == ((FriendBonus)((Vector)VersionInfo.fishGroupsElite.get(VersionInfo.eliteFishGroupsBefore(GameApi.currentSession.progress.fubenCount) - offset - 1)).get(0)).bonusId / 100) 
				scaledCanvas.drawSprite(newIcon, 25, 11, paint);
			else 
				scaledCanvas.drawSprite(finishIcon, 25, 11, paint);
			
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
			// The elite header text and the icon check above both use eliteFishGroupsBefore, so
			// they yield the same group and the row stays consistent.
			scaledCanvas.drawScaledText("捕食等级:" + ((FriendBonus)((Vector)VersionInfo.fishGroupsElite.get(VersionInfo.eliteFishGroupsBefore(GameApi.currentSession.progress.fubenCount) - offset - 1)).get(0)).minLevel, 25, 59, paint);
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
			paint.setTextAlign(Align.CENTER);
			scaledCanvas.drawScaledText(""+((FriendBonus)((Vector)VersionInfo.fishGroupsElite.get(VersionInfo.eliteFishGroupsBefore(GameApi.currentSession.progress.fubenCount) - offset - 1)).get(0)).bonusName, 360 - 80, 45, paint);
			paint.setTextAlign(Align.LEFT);
		}
		else if(GameApi.pendingCounter == 2  && GameApi.lastStoreId == -1){
			listButton.draw(scaledCanvas, paint);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
			String nextOpenTime = VersionInfo.getNextOpenTimeText(((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(VersionInfo.getGroupSize(-1) - offset - 1)).get(0)).note);
			// The open state depends only on whether the text from getNextOpenTimeText contains
			// "关闭". If it does, a green label is drawn; if not, a yellow one.
			if(nextOpenTime.indexOf("关闭") != -1) {
				paint.setColor(Color.GREEN);
				scaledCanvas.drawScaledText("已开启", 25, 30, paint);
			}
			else {
				paint.setColor(Color.YELLOW);
				scaledCanvas.drawScaledText("未开启", 25, 30, paint);
			}
			paint.setTextSize(16);
			// Clears the shadow for the smaller open-time line. The title below sets it again.
			paint.setShadowLayer(0, 0, 0, Color.BLACK);
			scaledCanvas.drawScaledText(nextOpenTime, 25, 59, paint);
			paint.setColor(Color.WHITE);
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
			paint.setTextAlign(Align.CENTER);
			scaledCanvas.drawScaledText(""+((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(VersionInfo.getGroupSize(-1) - offset - 1)).get(0)).bonusName, 360 - 80, 45, paint);	
			paint.setTextAlign(Align.LEFT);
		}
		else {
			// Entry-level rows inside group lastStoreId. Mode 0, and any mode other than 1 or 2,
			// reads fishGroups, and count is the number of entries up to the player's progress.
			Vector list = null;
			int count = 0;
			if(GameApi.pendingCounter != 0) {
				if(GameApi.pendingCounter == 1) {
					list = (Vector)VersionInfo.fishGroupsElite.get(GameApi.lastStoreId);
					count = VersionInfo.countEliteFishUntil(GameApi.lastStoreId,GameApi.currentSession.progress.fubenCount);
				}
				else if(GameApi.pendingCounter == 2) {
					list = (Vector)VersionInfo.fishGroupsBoss.get(GameApi.lastStoreId);
					count = VersionInfo.getGroupSize(GameApi.lastStoreId);
				}
				else {
					list = (Vector)VersionInfo.fishGroups.get(GameApi.lastStoreId);
					count = VersionInfo.countFishUntil(GameApi.lastStoreId, GameApi.currentSession.progress.fuben);
				}
			}
			else {
				list = (Vector)VersionInfo.fishGroups.get(GameApi.lastStoreId);
				count = VersionInfo.countFishUntil(GameApi.lastStoreId, GameApi.currentSession.progress.fuben);
			}
			// offset count - 1 maps to list index 0. That row shows the entry's note, wrapped to
			// width 376, one line every 25 units starting at y 30, with no button.
			if(offset == count - 1) {
				// boss groups show nothing in their first row
				if(GameApi.pendingCounter != 2) {
					paint.setFakeBoldText(true);
					paint.setColor(Color.WHITE);
					paint.setTextSize(18);
					paint.setShadowLayer(2, 2, 2, Color.BLACK);
					Vector noteList = AppUtils.splitText(((FriendBonus)list.get(count - offset - 1)).note,paint,376);
					for(int i = 0;i < noteList.size();i++) {
	        			scaledCanvas.drawScaledText((String)noteList.get(i), 5, i * 25 + 30, paint);
	        		}
				}
			}
			else {			
				listButton.draw(scaledCanvas, paint);
				// Unlike the group rows, this match is exact. newIcon appears only on the entry
				// whose bonusId equals the progress id. Boss entries get no icon.
				if(GameApi.pendingCounter == 0 && GameApi.currentSession.progress.fuben == ((FriendBonus)list.get(count - offset - 1)).bonusId) 
					scaledCanvas.drawSprite(newIcon, 25, 11, paint);
				else if(GameApi.pendingCounter == 1 && GameApi.currentSession.progress.fubenCount == ((FriendBonus)list.get(count - offset - 1)).bonusId)
					scaledCanvas.drawSprite(newIcon, 25, 11, paint);
				else if(GameApi.pendingCounter != 2)
					scaledCanvas.drawSprite(finishIcon, 25, 11, paint);
				
				paint.setAntiAlias(true);
				// Remaining attempts are shown for every positive mode. Boss rows use the first
				// entry's note, read through getNearestOpenParam, as the daily limit. The other
				// modes use a fixed limit of 2.
				if(GameApi.pendingCounter > 0) {
					paint.setColor(Color.WHITE);
					paint.setTextSize(16);
					paint.setShadowLayer(2, 2, 2, Color.BLACK);
					if(GameApi.pendingCounter == 2) {
						// Example: a limit of 3 with 5 attacks recorded gives -2, which the next
						// line shows as 0.
						int leftCount = VersionInfo.getNearestOpenParam(((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(GameApi.lastStoreId)).get(0)).note) - DailyCounter.getInstance().getAttackCount(((FriendBonus)list.get(count - offset - 1)).bonusId);
						scaledCanvas.drawScaledText("剩余次数:" + (leftCount>=0?leftCount:0), 25, 28, paint);
					}
					else {
						int leftCount = 2 - DailyCounter.getInstance().getJfbCount(((FriendBonus)list.get(count - offset - 1)).bonusId);
						scaledCanvas.drawScaledText("剩余次数:" + (leftCount>=0?leftCount:0), 105, 28, paint);	
					}
				}		
				paint.setColor(Color.GREEN);
				paint.setTextSize(20);
				paint.setShadowLayer(2, 2, 2, Color.BLACK);
				// needState is the stamina cost of the entry. The tap handler compares it with
				// getStamina().
				scaledCanvas.drawScaledText("体力:" + ((FriendBonus)list.get(count - offset - 1)).needState, 25, 59, paint);
				paint.setFakeBoldText(true);
				paint.setTextSize(22);
				paint.setColor(Color.WHITE);
				paint.setShadowLayer(2, 2, 2, Color.BLACK);
				paint.setTextAlign(Align.CENTER);	
				scaledCanvas.drawScaledText(""+((FriendBonus)list.get(count - offset - 1)).bonusName, 360 - 80, 45, paint); 
				paint.setTextAlign(Align.LEFT);
			}
		}
	}

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    	// Every event reaches the button so its pressed state updates. Only the release below can
    	// start an action, and only if it lands where canPress accepts.
    	listButton.onTouch(event);
    	if(event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			if(listButton.canPress(x,y)) {
				if(GameApi.pendingCounter == 0 && GameApi.lastStoreId == -1) {
					// Same index as the drawing code, so showBattleList opens the group this row
					// shows.
					int count = VersionInfo.fishGroupsBefore(GameApi.currentSession.progress.fuben);
					((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, count - offset - 1);
				}
				else if(GameApi.pendingCounter == 1 && GameApi.lastStoreId == -1) {
					int count = VersionInfo.eliteFishGroupsBefore(GameApi.currentSession.progress.fubenCount);
					((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, count - offset - 1);
				}
				else if(GameApi.pendingCounter == 2 && GameApi.lastStoreId == -1) {
					// The open check runs again at tap time, so a group that opened or closed
					// since the last draw is judged by its current text.
					String openTime = VersionInfo.getNextOpenTimeText(((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(VersionInfo.getGroupSize(-1) - offset - 1)).get(0)).note);
					if(openTime.indexOf("关闭") != -1) {
						((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter, VersionInfo.getGroupSize(-1) - offset - 1);	
					}
					else 
						ToastManager.getInstance().showToast(context, "时间还没到哦~").show();
				}
				else {
					// fishList is never read below.
					Vector fishList = new Vector();
					int count = 0;
					if(GameApi.pendingCounter == 0) {
						count = VersionInfo.countFishUntil(GameApi.lastStoreId, GameApi.currentSession.progress.fuben);
						// Too little stamina for this entry. Popup 22 appears when maxSta - times
						// <= 0. Popup 1101 appears with the coin cost when gold is below that
						// cost, the operator is 1 and zoneFlag is not 1. Otherwise popup 20
						// appears. Each returns before lastCardId is written.
						if(GameApi.currentSession.progress.getStamina() < ((FriendBonus)((Vector)VersionInfo.fishGroups.get(GameApi.lastStoreId)).get(count - offset - 1)).needState) {
							int maxSta = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(),2);
							int times = DailyCounter.getInstance().getBuySta1Points(context);
							int coin = VersionInfo.getCoinByTimes(times,4);
							if(maxSta - times <= 0) {
			    				((MainActivity)context).screenManager.showActionPopup(this,22,"");
			    				postInvalidate();
			    				return true;
							}
			    			else if(GameApi.currentSession.progress.gold.getValue() < coin && !(AppUtils.getOperator(context) != 1 || GameApi.zoneFlag == 1)) {
			    				((MainActivity)context).screenManager.showActionPopup(this,1101,coin + "");
			    				postInvalidate();
			    				return true;	
			    			}
			    			((MainActivity)context).screenManager.showActionPopup(this,20,"");
							postInvalidate();
			    			return true;	
						}
						// lastCardId is written before the next check. An id that is an exact
						// multiple of 100 returns right away and keeps that value, without
						// invalidating.
						GameApi.lastCardId = ((FriendBonus)((Vector)VersionInfo.fishGroups.get(GameApi.lastStoreId)).get(count - offset - 1)).bonusId;
						if(GameApi.lastCardId % 100 == 0) {
							return true;
						}
						else if(GameApi.currentSession.progress.curStore.getValue() >= GameApi.currentSession.progress.maxStore.getValue()) {
							((MainActivity)context).screenManager.showActionPopup(this,1000,"");
							postInvalidate();
			    			return true;
						}
						// Requests the PK list first, then shows the friend view.
						GameApi.getPkList(context,0);
						((MainActivity)context).screenManager.showFriendView();
					}
					else if(GameApi.pendingCounter == 1) {
						count = VersionInfo.countEliteFishUntil(GameApi.lastStoreId, GameApi.currentSession.progress.fubenCount);
						if(GameApi.currentSession.progress.getStamina() < ((FriendBonus)((Vector)VersionInfo.fishGroupsElite.get(GameApi.lastStoreId)).get(count - offset - 1)).needState) {
							int maxSta = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(),2);
							int times = DailyCounter.getInstance().getBuySta1Points(context);
							int coin = VersionInfo.getCoinByTimes(times,4);
							if(maxSta - times <= 0) {
			    				((MainActivity)context).screenManager.showActionPopup(this,22,"");
			    				postInvalidate();
			    				return true;
							}
			    			else if(GameApi.currentSession.progress.gold.getValue() < coin && !(AppUtils.getOperator(context) != 1 || GameApi.zoneFlag == 1)) {
			    				((MainActivity)context).screenManager.showActionPopup(this,1101,coin + "");
			    				postInvalidate();
			    				return true;
			    			}
			    			((MainActivity)context).screenManager.showActionPopup(this,20,"");
							postInvalidate();
			    			return true;
						}
						// The daily limit for elite entries is checked after stamina and before
						// lastCardId is written. A count of 2 or more gives 0 and a toast.
						int maxCount = 2 - DailyCounter.getInstance().getJfbCount(((FriendBonus)((Vector)VersionInfo.fishGroupsElite.get(GameApi.lastStoreId)).get(count - offset - 1)).bonusId);
						int leftCount = maxCount >= 0?maxCount:0;
						if(leftCount == 0) {
							ToastManager.getInstance().showToast(context, "次数已达到上限").show();
							postInvalidate();
			    			return true;
						}
						GameApi.lastCardId = ((FriendBonus)((Vector)VersionInfo.fishGroupsElite.get(GameApi.lastStoreId)).get(count - offset - 1)).bonusId;
						if(GameApi.lastCardId % 100 == 0) {
							return true;
						}
						else if(GameApi.currentSession.progress.curStore.getValue() >= GameApi.currentSession.progress.maxStore.getValue()) {
							((MainActivity)context).screenManager.showActionPopup(this,1000,"");
							postInvalidate();
			    			return true;
						}
						GameApi.getPkList(context,0);
						((MainActivity)context).screenManager.showFriendView();
					}
					else if(GameApi.pendingCounter == 2){
						// In boss mode count is the group size, not a progress count. The storage
						// check comes before the attempts check, and there is no multiple-of-100
						// check.
						count = VersionInfo.getGroupSize(GameApi.lastStoreId);
						
						if(GameApi.currentSession.progress.getStamina() < ((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(GameApi.lastStoreId)).get(count - offset - 1)).needState) {
							int maxSta = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(),2);
							int times = DailyCounter.getInstance().getBuySta1Points(context);
							int coin = VersionInfo.getCoinByTimes(times,4);
							if(maxSta - times <= 0) {
			    				((MainActivity)context).screenManager.showActionPopup(this,22,"");
			    				postInvalidate();
			    				return true;
							}
			    			else if(GameApi.currentSession.progress.gold.getValue() < coin && !(AppUtils.getOperator(context) != 1 || GameApi.zoneFlag == 1)) {
			    				((MainActivity)context).screenManager.showActionPopup(this,1101,coin + "");
			    				postInvalidate();
			    				return true;
			    			}
			    			((MainActivity)context).screenManager.showActionPopup(this,20,"");
							postInvalidate();
			    			return true;
						}
						
						if(GameApi.currentSession.progress.curStore.getValue() >= GameApi.currentSession.progress.maxStore.getValue()) {
							((MainActivity)context).screenManager.showActionPopup(this,1000,"");
							postInvalidate();
			    			return true;
						}
						
						// Same limit as the boss row display: the first entry's note gives the
						// limit, minus this entry's attack count, clamped at 0.
						int maxCount = VersionInfo.getNearestOpenParam(((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(GameApi.lastStoreId)).get(0)).note) - DailyCounter.getInstance().getAttackCount(((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(GameApi.lastStoreId)).get(count - offset - 1)).bonusId);
						int leftCount = maxCount >= 0?maxCount:0;			
						if(leftCount == 0) {
							ToastManager.getInstance().showToast(context, "次数已达到上限").show();
							postInvalidate();
			    			return true;
						}
						GameApi.lastCardId = ((FriendBonus)((Vector)VersionInfo.fishGroupsBoss.get(GameApi.lastStoreId)).get(count - offset - 1)).bonusId;
						GameApi.getPkList(context,0);
						((MainActivity)context).screenManager.showFriendView();
					}
				}
			}
		}
    	// Reached for every event that does not return early. The view is always redrawn and the
    	// event is always reported as handled.
    	postInvalidate();
		return true;	
    }       
}
