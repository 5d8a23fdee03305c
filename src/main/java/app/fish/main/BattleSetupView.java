/*
 * Lets the player arrange a battle lineup on a three-by-three grid of slots and then start the
 * fight. The constructor repairs the shared lineup array
 * GameApi.currentSession.progress.gameTeamInfo.posIds in place. onTouchEvent picks a slot on
 * ACTION_DOWN, follows the finger on ACTION_MOVE and swaps two entries on ACTION_UP. onDraw
 * renders the grid from that same array on each redraw. The array belongs to the session rather
 * than to this view, so every change made here is kept in the session.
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
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.CardPosition;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class BattleSetupView extends View
{
	private Context context = null;
	/**
	 * Drawn first in onDraw and given every touch event, so whatever it shows lies under the grid.
	 */
	StatusBar background = null;
	
	private TouchButton backButton = null;
	private TouchButton startButton = null;
	private BitmapLoader headerImage = null;
	private BitmapLoader level1Icon = null;
	private BitmapLoader level2Icon = null;
	private BitmapLoader pieceIcon1;
	private BitmapLoader pieceIcon2;
	private BitmapLoader pieceIcon3;
	private BitmapLoader pieceIcon4;
	private BitmapLoader pieceIcon5;
	private BitmapLoader pieceIcon6;
	private BitmapLoader pieceIcon7;
	private BitmapLoader pieceIcon8;
	private BitmapLoader pieceIcon9;
	private BitmapLoader positionIcon;
	private BitmapLoader positionLockIcon;
	/**
	 * Hit areas for the nine slots in scaled screen pixels, tested against raw touch coordinates;
	 * index i matches posIds[i].
	 */
	private Rect[] slotRects = new Rect[9];
	/**
	 * Index of the slot being dragged, or -1 when none; set on ACTION_DOWN and cleared on each
	 * ACTION_UP that is not on the back or start button.
	 */
	private int selectedSlot = -1;
	/**
	 * battleId, mode and stage are passed unchanged to GameApi.fightPvp; mode also picks where
	 * back goes.
	 */
	private long battleId = -1;
	private int mode = -1;
	private int stage = -1;
	/**
	 * Highest slot index drawn as unlocked; computed once in the constructor, so it does not
	 * follow experience gained while this view is open.
	 */
	private int maxOpenSlot = 0;
	/**
	 * Finger position in design units, not screen pixels, because drawSlotUnit draws through
	 * ScaledCanvas.
	 */
	private int dragX;
	private int dragY;
	
	public BattleSetupView(Context context, long battleId, int mode, int stage)
	{
		super(context);
		this.context = context;
		this.battleId = battleId;
		this.mode = mode;
		this.stage = stage;
		background = new StatusBar(context);
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		startButton = new TouchButton("data3/fbstart_up.png", "data3/fbstart_down.png", "data3/fbstart_down.png", 74, 650);
		headerImage = new BitmapLoader("data3/fbsetheader.png", 1);
		level1Icon = new BitmapLoader("data3/fblv1.png", 1);
		level2Icon = new BitmapLoader("data3/fblv2.png", 1);
		pieceIcon1 = new BitmapLoader("data3/fbp1.png", 3);
		pieceIcon2 = new BitmapLoader("data3/fbp2.png", 3);
		pieceIcon3 = new BitmapLoader("data3/fbp3.png", 3);
		pieceIcon4 = new BitmapLoader("data3/fbp4.png", 3);
		pieceIcon5 = new BitmapLoader("data3/fbp5.png", 3);
		pieceIcon6 = new BitmapLoader("data3/fbp6.png", 3);
		pieceIcon7 = new BitmapLoader("data3/fbp7.png", 3);
		pieceIcon8 = new BitmapLoader("data3/fbp8.png", 3);
		pieceIcon9 = new BitmapLoader("data3/fbp9.png", 3);
		positionIcon = new BitmapLoader("data3/fbpos.png", 1);
		positionLockIcon = new BitmapLoader("data3/fbposlock.png", 1);
		// Three columns starting at design x 68, 189 and 311, and three rows starting at y 266,
		// 405 and 545; each slot is 99 by 116 design units and none overlap.
		slotRects[0] = AppUtils.scaledRect(68, 266, 167, 382);
		slotRects[1] = AppUtils.scaledRect(189, 266, 288, 382);
		slotRects[2] = AppUtils.scaledRect(311, 266, 410, 382);
		slotRects[3] = AppUtils.scaledRect(68, 405, 167, 521);
		slotRects[4] = AppUtils.scaledRect(189, 405, 288, 521);
		slotRects[5] = AppUtils.scaledRect(311, 405, 410, 521);
		slotRects[6] = AppUtils.scaledRect(68, 545, 167, 661);
		slotRects[7] = AppUtils.scaledRect(189, 545, 288, 661);
		slotRects[8] = AppUtils.scaledRect(311, 545, 410, 661);
		// Example: if the star level works out to 2, slots 0, 1 and 2 are drawn open and slots 3
		// to 8 are drawn locked.
		maxOpenSlot = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
		int i1;
		int i2;
		
		// Clear duplicate entries in the lineup, keeping the first occurrence
		for(i1 = 0; i1 < GameApi.currentSession.progress.gameTeamInfo.posIds.length; i1++)
		{
			for(i2 = 0; i2 < GameApi.currentSession.progress.gameTeamInfo.posIds.length; i2++)
			{
				// Only positive ids count as entries, so 0 and -1, both meaning an empty slot, are
				// never treated as duplicates. Example: [5, 7, 5] becomes [5, 7, -1].
				if(i1 != i2 && GameApi.currentSession.progress.gameTeamInfo.posIds[i1] > 0 && GameApi.currentSession.progress.gameTeamInfo.posIds[i1] == GameApi.currentSession.progress.gameTeamInfo.posIds[i2])
				{
					GameApi.currentSession.progress.gameTeamInfo.posIds[i2] = -1;
				}
			}
		}
		
		// Put every owned position that is missing from the lineup into a free slot
		for(i1 = 0; i1 < GameApi.currentSession.progress.teamPositions.size(); i1++)
		{
			// Positions whose first card id is not positive are skipped and never added to the
			// lineup.
			if(((CardPosition)GameApi.currentSession.progress.teamPositions.get(i1)).cards[0].cardId > 0)
			{
				boolean pid = false;
				
				// Linear scan; pid ends true if the position's id is already in any slot.
				for(int slot = 0; slot < GameApi.currentSession.progress.gameTeamInfo.posIds.length; slot++)
				{
					if(GameApi.currentSession.progress.gameTeamInfo.posIds[slot] == ((CardPosition)GameApi.currentSession.progress.teamPositions.get(i1)).posId)
					{
						pid = true;
						break;
					}
				}
				
				if(!pid)
				{
					// The search for a free slot starts at the index equal to the position count,
					// capped at the last slot, and walks down to slot 0, so the highest free slot
					// within that range is filled first.
					i2 = Math.min(GameApi.currentSession.progress.teamPositions.size(), GameApi.currentSession.progress.gameTeamInfo.posIds.length - 1);
					
					// Example: with 3 positions and 9 slots the walk visits slots 3, 2, 1 and 0;
					// with 12 positions it starts at slot 8.
					while(i2 >= 0)
					{
						// Both -1 and 0 mark a slot as free. If every slot from the start index
						// down to 0 is taken, the position is left out of the lineup with no
						// message.
						if(GameApi.currentSession.progress.gameTeamInfo.posIds[i2] == -1 || GameApi.currentSession.progress.gameTeamInfo.posIds[i2] == 0)
						{
							GameApi.currentSession.progress.gameTeamInfo.posIds[i2] = ((CardPosition)GameApi.currentSession.progress.teamPositions.get(i1)).posId;
							Logger.logInfo("FBSetPosView", "add posid:" + ((CardPosition)GameApi.currentSession.progress.teamPositions.get(i1)).posId);
							break;
						}
						
						--i2;
					}
				}
			}
		}
		
	}
	
	/**
	 * Draws the dragged card at the finger. It draws only for the selected slot, and only when
	 * that slot holds a positive id, so at most one card comes out of the nine calls in onDraw.
	 */
	private void drawSlotUnit(ScaledCanvas canvas, Paint paint, int slotIndex)
	{
		if(this.selectedSlot == slotIndex)
		{
			if(GameApi.currentSession.progress.gameTeamInfo.posIds[slotIndex] > 0L)
			{
				CardPosition pos = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[slotIndex]);
				
				if(pos != null)
				{
					// The offsets are about half a slot's 99 by 116 size, so the card sits roughly
					// centred on the finger.
					CardImageCache.getInstance().drawCardAt(canvas, paint, this.dragX - 50, this.dragY - 58, pos.cards[0].cardId, 2);
				}
			}
		}
	}
	
	/**
	 * Draws the slot background, locked or open, plus the card placed in it with its level number.
	 * The selected slot's card is skipped here because drawSlotUnit draws it at the finger
	 * instead.
	 */
	private void drawSlot(ScaledCanvas canvas, Paint paint, int left, int top, int slotIndex)
	{
		// The lock icon is only a picture; the rule that actually blocks drops is checked in
		// onTouchEvent against a freshly computed level.
		if(slotIndex <= this.maxOpenSlot)
		{
			canvas.drawSprite(this.positionIcon, left, top, paint);
		}
		else
		{
			canvas.drawSprite(this.positionLockIcon, left, top, paint);
		}
		
		if(this.selectedSlot != slotIndex)
		{
			if(GameApi.currentSession.progress.gameTeamInfo.posIds[slotIndex] > 0L)
			{
				CardPosition pos = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[slotIndex]);
				
				if(pos != null)
				{
					CardImageCache.getInstance().drawCardAt(canvas, paint, left, top, pos.cards[0].cardId, 2);
					// The card's level, derived from its experience value, is what gets printed.
					int exp = VersionInfo.levelForExp(pos.cards[0].exp.getValue());
					Paint text = new Paint();
					text.setAntiAlias(true);
					text.setTextSize(18.0F);
					text.setColor(Color.WHITE);
					text.setTextAlign(Paint.Align.CENTER);
					// The level text sits 10 units left of the slot's left edge and 80 below its
					// top (66 plus 14).
					canvas.drawScaledText(String.valueOf(exp), left - 10, top + 66 + 14, text);
				}
			}
		}
	}
	
	/**
	 * Order matters because later draws cover earlier ones: the dragged card from drawSlotUnit is
	 * drawn last so it appears over every slot.
	 */
	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas subCanvas = new ScaledCanvas(canvas);
		Paint emptyPaint = new Paint();
		emptyPaint.setAntiAlias(true);
		this.background.draw(subCanvas);
		subCanvas.drawSprite(this.headerImage, 166, 203, emptyPaint);
		this.backButton.draw(subCanvas, emptyPaint);
		this.startButton.draw(subCanvas, emptyPaint);
		// The top two rows use level1Icon and the bottom row uses level2Icon.
		subCanvas.drawSprite(this.level1Icon, 32, 271, emptyPaint);
		subCanvas.drawSprite(this.level1Icon, 168, 271, emptyPaint);
		subCanvas.drawSprite(this.level1Icon, 305, 271, emptyPaint);
		subCanvas.drawSprite(this.level1Icon, 32, 396, emptyPaint);
		subCanvas.drawSprite(this.level1Icon, 168, 396, emptyPaint);
		subCanvas.drawSprite(this.level1Icon, 305, 396, emptyPaint);
		subCanvas.drawSprite(this.level2Icon, 32, 521, emptyPaint);
		subCanvas.drawSprite(this.level2Icon, 168, 521, emptyPaint);
		subCanvas.drawSprite(this.level2Icon, 305, 521, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon1, 44, 276, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon2, 177, 276, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon3, 314, 276, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon4, 41, 401, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon5, 177, 401, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon6, 314, 401, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon7, 41, 526, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon8, 177, 526, emptyPaint);
		subCanvas.drawSprite(this.pieceIcon9, 314, 526, emptyPaint);
		this.drawSlot(subCanvas, emptyPaint, 61, 270, 0);
		this.drawSlot(subCanvas, emptyPaint, 197, 270, 1);
		this.drawSlot(subCanvas, emptyPaint, 334, 270, 2);
		this.drawSlot(subCanvas, emptyPaint, 61, 395, 3);
		this.drawSlot(subCanvas, emptyPaint, 197, 395, 4);
		this.drawSlot(subCanvas, emptyPaint, 334, 395, 5);
		this.drawSlot(subCanvas, emptyPaint, 61, 520, 6);
		this.drawSlot(subCanvas, emptyPaint, 197, 520, 7);
		this.drawSlot(subCanvas, emptyPaint, 334, 520, 8);
		this.drawSlotUnit(subCanvas, emptyPaint, 0);
		this.drawSlotUnit(subCanvas, emptyPaint, 1);
		this.drawSlotUnit(subCanvas, emptyPaint, 2);
		this.drawSlotUnit(subCanvas, emptyPaint, 3);
		this.drawSlotUnit(subCanvas, emptyPaint, 4);
		this.drawSlotUnit(subCanvas, emptyPaint, 5);
		this.drawSlotUnit(subCanvas, emptyPaint, 6);
		this.drawSlotUnit(subCanvas, emptyPaint, 7);
		this.drawSlotUnit(subCanvas, emptyPaint, 8);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Every event reaches both buttons and the status bar first, so their pressed states
		// follow the gesture even when the grid also handles it.
		this.backButton.onTouch(event);
		this.startButton.onTouch(event);
		this.background.handleTouch(event);
		int i;
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			int x1 = (int)event.getX();
			int y1 = (int)event.getY();
			if(this.backButton.canPress(x1, y1))
			{
				// Back goes to the PvP view for modes 1 and 2 and to the rank view for mode 3; any
				// other mode does nothing.
				if(this.mode != 1 && this.mode != 2)
				{
					if(this.mode == 3)
					{
						((MainActivity)this.context).screenManager.showRankView();
					}
				}
				else
				{
					((MainActivity)this.context).screenManager.showPvpView(this.mode);
				}
			}
			else if(this.startButton.canPress(x1, y1))
			{
				((MainActivity)this.context).dataRecord.playSound(((MainActivity)this.context).dataRecord.clickSound);
				// 0 means the fight ran, and its reward and detail are shown; negative and
				// positive results each show their own message.
				int result = GameApi.fightPvp(this.context, this.mode, this.battleId, this.stage);
				if(result == 0)
				{
					((MainActivity)this.context).screenManager.showDialogView(GameApi.fightReward, GameApi.fightDetail);
				}
				else if(result < 0)
				{
					ToastManager.getInstance().showToast(this.context, "战斗数据错误 。").show();
				}
				else if(result > 0)
				{
					ToastManager.getInstance().showToast(this.context, "数据已发生变化").show();
					// For a ranked fight whose data changed, the cached rank list is cleared
					// before the rank view is shown again.
					if(this.mode == 3)
					{
						GameApi.rankList.clear();
						((MainActivity)this.context).screenManager.showRankView();
					}
				}
			}
			else
			{
				// Recomputed from current experience with the same formula as maxOpenSlot.
				int unlockLevel = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
				
				// Drop the dragged unit onto an unlocked slot by swapping the two entries
				for(i = 0; i < 9; ++i)
				{
					if(this.slotRects[i].contains(x1, y1))
					{
						// Drops onto locked slots, and drags from them, are ignored and the card
						// stays where it was.
						if(i <= unlockLevel && this.selectedSlot <= unlockLevel)
						{
							if(this.selectedSlot != i)
							{
								// Needed because a selectedSlot of -1 also passes the unlock check
								// above. Example: slot 0 holds 12 and slot 4 holds -1; dropping
								// from 0 onto 4 leaves -1 in slot 0 and 12 in slot 4.
								if(this.selectedSlot >= 0)
								{
									long tmp = GameApi.currentSession.progress.gameTeamInfo.posIds[this.selectedSlot];
									GameApi.currentSession.progress.gameTeamInfo.posIds[this.selectedSlot] = GameApi.currentSession.progress.gameTeamInfo.posIds[i];
									GameApi.currentSession.progress.gameTeamInfo.posIds[i] = tmp;
								}
							}
						}
					}
				}
				
				// Reset on every release outside the two buttons, so a drop anywhere else just
				// returns the card to its slot.
				this.selectedSlot = -1;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x1 = (int)event.getX();
			int y1 = (int)event.getY();
			for(i = 0; i < 9; ++i)
			{
				if(this.slotRects[i].contains(x1, y1))
				{
					// Empty slots holding 0 can be picked up and swapped, but slots holding -1
					// cannot.
					if(GameApi.currentSession.progress.gameTeamInfo.posIds[i] >= 0L)
					{
						this.selectedSlot = i;
						// Stored in design units so drawSlotUnit can draw through ScaledCanvas at
						// the same point.
						this.dragX = AppUtils.unscaleWidth(x1);
						this.dragY = AppUtils.unscaleHeight(y1);
					}
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			int x1 = (int)event.getX();
			int y1 = (int)event.getY();
			// A move with no slot selected changes nothing and only triggers the redraw.
			if(this.selectedSlot >= 0)
			{
				this.dragX = AppUtils.unscaleWidth(x1);
				this.dragY = AppUtils.unscaleHeight(y1);
			}
		}
		
		this.postInvalidate();
		// Returning true keeps ACTION_MOVE and ACTION_UP arriving after ACTION_DOWN;
		// postInvalidate redraws after every event.
		return true;
	}
}
