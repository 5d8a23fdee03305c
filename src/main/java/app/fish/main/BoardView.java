/*
 * A team-formation screen with a 3x3 grid of slots. The constructor repairs the shared formation
 * array GameApi.currentSession.progress.gameTeamInfo.posIds in place. It removes duplicate ids,
 * puts team positions that are not yet in the formation into free entries, and picks emptySlot,
 * the slot that shows the copied user's card1. onDraw paints each slot at rest, then paints the
 * card being dragged at the pointer. onTouchEvent picks a slot on ACTION_DOWN and follows it on
 * ACTION_MOVE. On ACTION_UP it goes back, starts a fight with emptySlot, or swaps two posIds
 * entries.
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
import game.fish.data.UserInfo;

public final class BoardView extends View {
	private Context context;
	
	/**
	 * Drawn first in onDraw and given every touch event.
	 */
	StatusBar titleBar;
	
	private TouchButton backButton;

	private TouchButton startButton;

	private BitmapLoader headerImage;

	private BitmapLoader level1Image;

	private BitmapLoader level2Image;

	private BitmapLoader fishImage1;
	private BitmapLoader fishImage2;
	private BitmapLoader fishImage3;
	private BitmapLoader fishImage4;
	private BitmapLoader fishImage5;
	private BitmapLoader fishImage6;
	private BitmapLoader fishImage7;
	private BitmapLoader fishImage8;
	private BitmapLoader fishImage9;

	private BitmapLoader positionImage;

	private BitmapLoader positionLockImage;


	/**
	 * Hit rectangles for the nine slots in row-major order (index 0 top-left, 8 bottom-right),
	 * tested against raw event coordinates in onTouchEvent.
	 */
	private Rect[] slotRects = new Rect[9];

	/**
	 * Index of the slot being dragged, or -1 when none; set on ACTION_DOWN and cleared on every
	 * ACTION_UP.
	 */
	private int selectedSlot = -1;

	/**
	 * Source of the card shown in emptySlot and of the ids sent with the fight request.
	 */
	UserInfo userData = new UserInfo();

	/**
	 * Slot holding the user's card1, or -1 if no empty slot lies within the unlocked range; swaps
	 * keep it pointing at that card.
	 */
	private int emptySlot = -1;
	/**
	 * Highest unlocked slot index, inclusive: slots 0..unlockedSlots are drawn open and can take
	 * part in swaps.
	 */
	private int unlockedSlots = 0;

	public BoardView(Context ctx, UserInfo user) {
		super(ctx);
		context = ctx;
		userData = user.copy();
		
		titleBar = new StatusBar(ctx);
		
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		
		startButton = new TouchButton("data3/fbstart_up.png", "data3/fbstart_down.png", "data3/fbstart_down.png", 74, 650);
		
		headerImage = new BitmapLoader("data3/fbsetheader.png", 1);
		level1Image = new BitmapLoader("data3/fblv1.png", 1);
		level2Image = new BitmapLoader("data3/fblv2.png", 1);
		
		fishImage1 = new BitmapLoader("data3/fbp1.png", 3);
		fishImage2 = new BitmapLoader("data3/fbp2.png", 3);
		fishImage3 = new BitmapLoader("data3/fbp3.png", 3);
		fishImage4 = new BitmapLoader("data3/fbp4.png", 3);
		fishImage5 = new BitmapLoader("data3/fbp5.png", 3);
		fishImage6 = new BitmapLoader("data3/fbp6.png", 3);

		fishImage7 = new BitmapLoader("data3/fbp7.png", 3);
		fishImage8 = new BitmapLoader("data3/fbp8.png", 3);
		fishImage9 = new BitmapLoader("data3/fbp9.png", 3);
		
		positionImage = new BitmapLoader("data3/fbpos.png", 1);
		positionLockImage = new BitmapLoader("data3/fbposlock.png", 1);
		
		// Each rectangle uses the same design x,y that onDraw passes to drawSlot, and is 99 wide
		// and 116 tall, so a tap hits the drawn card.
		slotRects[0] = AppUtils.scaledRect(61, 270, 160, 386);
		slotRects[1] = AppUtils.scaledRect(197, 270, 296, 386);
		slotRects[2] = AppUtils.scaledRect(334, 270, 433, 386);
		slotRects[3] = AppUtils.scaledRect(61, 395, 160, 511);
		slotRects[4] = AppUtils.scaledRect(197, 395, 296, 511);
		slotRects[5] = AppUtils.scaledRect(334, 395, 433, 511);
		slotRects[6] = AppUtils.scaledRect(61, 520, 160, 636);
		slotRects[7] = AppUtils.scaledRect(197, 520, 296, 636);
		slotRects[8] = AppUtils.scaledRect(334, 520, 433, 636);
		
		// Derived from account exp through VersionInfo; onTouchEvent recomputes the same value
		// before each swap.
		unlockedSlots = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));

		// For every pair of entries with the same positive id, the later-visited one becomes -1.
		// For example, {5,5,0} becomes {5,-1,0}: once index 1 is -1 it no longer counts as a
		// duplicate source.
		for( int ii = 0 ; ii < GameApi.currentSession.progress.gameTeamInfo.posIds.length ; ii++ )
		{
			for( int jj = 0 ; jj < GameApi.currentSession.progress.gameTeamInfo.posIds.length ; jj++ )
			{
				if( ii != jj && GameApi.currentSession.progress.gameTeamInfo.posIds[ii] > 0 && GameApi.currentSession.progress.gameTeamInfo.posIds[ii] == GameApi.currentSession.progress.gameTeamInfo.posIds[jj] )// 排除重复卡牌
				{
					GameApi.currentSession.progress.gameTeamInfo.posIds[jj] = -1;
				}
			}
		}
		// 将新卡牌加入到阵容卡牌中
		for( int ii = 0 ; ii < GameApi.currentSession.progress.teamPositions.size() ; ii++ )
		{
			// Only team positions whose first card has a positive id are added.
			if( GameApi.currentSession.progress.teamPositions.get(ii).cards[0].cardId > 0)
			{
				boolean found = false;
				for( int jj = 0 ; jj < GameApi.currentSession.progress.gameTeamInfo.posIds.length ; jj++ )
				{
					if( GameApi.currentSession.progress.gameTeamInfo.posIds[jj] == GameApi.currentSession.progress.teamPositions.get(ii).posId)
					{
						found = true;
						break;
					}
				}
				
				// 加入到空闲的位置上
				if( !found )
				{
					// The scan runs downward, so the new id goes into the highest-index entry
					// holding -1 or 0 among indexes teamPositions.size() down to 0.
					for( int jj = GameApi.currentSession.progress.teamPositions.size() ; jj >= 0 ; jj-- )
					{
						if( GameApi.currentSession.progress.gameTeamInfo.posIds[jj] == -1
								|| GameApi.currentSession.progress.gameTeamInfo.posIds[jj] == 0)
						{
							GameApi.currentSession.progress.gameTeamInfo.posIds[jj] = GameApi.currentSession.progress.teamPositions.get(ii).posId;
							Logger.logInfo("FBSetPosView", "add posid:" + GameApi.currentSession.progress.teamPositions.get(ii).posId);
							break;
						}
					}
				}
			}
		}

		// 找当前用户空闲的阵容卡牌位置
		for( int ii = 0 ; ii <= unlockedSlots ; ii++ )
		{
			if( GameApi.currentSession.progress.gameTeamInfo.posIds[ii] <= 0)
			{
				emptySlot = ii;
			}
		}
	}

	/**
	 * Draws only for the dragged slot, with its card centred on the pointer. The -50/-58 offset is
	 * about half the 99x116 slot size. onDraw calls this after every drawSlot so the dragged card
	 * sits above the grid.
	 */
	private void drawSlotBadge(ScaledCanvas ctx, Paint paint, int index)
	{
		if( selectedSlot == index )
		{
			if( GameApi.currentSession.progress.gameTeamInfo.posIds[index] > 0)
			{
				CardPosition card = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[index]);
				
				if( card != null )
				{
					CardImageCache.getInstance().drawCardAt(ctx, paint, dragX-50, dragY-58, card.cards[0].cardId, 2);
				}
			}
			else if( index == emptySlot )
			{
				int cardId = userData.card1;
				CardImageCache.getInstance().drawCardAt(ctx, paint, dragX-50, dragY-58, cardId, 2);
			}
		}
	}

	/**
	 * Draws an open or locked frame, then the resting card with its level. The dragged slot's card
	 * is left to drawSlotBadge, so it does not appear twice.
	 */
	private void drawSlot(ScaledCanvas ctx, Paint paint, int x, int y, int index)
	{
		if( index <= unlockedSlots )
		{
			ctx.drawSprite(positionImage, (int)x, (int)y, paint);
		}
		else
		{
			ctx.drawSprite(positionLockImage, (int)x, (int)y, paint);
		}
		
		if( selectedSlot != index )
		{
			if( GameApi.currentSession.progress.gameTeamInfo.posIds[index] > 0)
			{
				CardPosition card = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[index]);
				
				if( card != null )
				{
					CardImageCache.getInstance().drawCardAt(ctx, paint, x, y, card.cards[0].cardId, 2);
					// The level label comes from the first card's exp.
					int level = VersionInfo.levelForExp(card.cards[0].exp.getValue() );
					
					Paint textPaint = new Paint();
					textPaint.setAntiAlias(true);
					textPaint.setTextSize(18.0f);
					textPaint.setColor(Color.WHITE);
					textPaint.setTextAlign(Paint.Align.CENTER);
					
					int textHeight = 14;
					// The label is centred 10 units left of the slot origin and 80 units (66 + 14)
					// below it.
					ctx.drawScaledText(String.valueOf(level), x - 10, y + 66 + textHeight, textPaint);
				}
			}
			else if( index == emptySlot )
			{
				int cardId = userData.card1;
				CardImageCache.getInstance().drawCardAt(ctx, paint, x, y, cardId, 2);
				int level = VersionInfo.levelForExp( userData.card1Exp);
					
				Paint textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(18.0f);
				textPaint.setColor(Color.WHITE);
				textPaint.setTextAlign(Paint.Align.CENTER);
					
				int textHeight = 14;
				ctx.drawScaledText(String.valueOf(level), x - 10, y + 66 + textHeight, textPaint);
			}
		}
	}

	@Override
	protected  final void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		// Later draws cover earlier ones: title, header, buttons, frames, images, slot cards, then
		// the dragged card.
		ScaledCanvas ctx = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		titleBar.draw(ctx);
		
		ctx.drawSprite(headerImage, 166, 203, paint);
		backButton.draw(ctx, paint);
		startButton.draw(ctx, paint);
		
		// The first two rows use level1Image and the bottom row uses level2Image.
		ctx.drawSprite(level1Image, 32, 271, paint);
		ctx.drawSprite(level1Image, 168, 271, paint);
		ctx.drawSprite(level1Image, 305, 271, paint);
		ctx.drawSprite(level1Image, 32, 396, paint);
		ctx.drawSprite(level1Image, 168, 396, paint);
		ctx.drawSprite(level1Image, 305, 396, paint);
		ctx.drawSprite(level2Image, 32, 521, paint);
		ctx.drawSprite(level2Image, 168, 521, paint);
		ctx.drawSprite(level2Image, 305, 521, paint);

		ctx.drawSprite(fishImage1, 44, 276, paint);
		ctx.drawSprite(fishImage2, 177, 276, paint);
		ctx.drawSprite(fishImage3, 314, 276, paint);
		ctx.drawSprite(fishImage4, 41, 401, paint);
		ctx.drawSprite(fishImage5, 177, 401, paint);
		ctx.drawSprite(fishImage6, 314, 401, paint);
		ctx.drawSprite(fishImage7, 41, 526, paint);
		ctx.drawSprite(fishImage8, 177, 526, paint);
		ctx.drawSprite(fishImage9, 314, 526, paint);

		drawSlot(ctx, paint, 61, 270, 0 ); 
		drawSlot(ctx, paint, 197, 270, 1 );
		drawSlot(ctx, paint, 334, 270, 2 );
		drawSlot(ctx, paint, 61, 395, 3 );
		drawSlot(ctx, paint, 197, 395, 4 );
		drawSlot(ctx, paint, 334, 395, 5 );
		drawSlot(ctx, paint, 61, 520, 6 );
		drawSlot(ctx, paint, 197, 520, 7 );
		drawSlot(ctx, paint, 334, 520, 8 );

		// Badges come last so a dragged card is painted over every slot.
		drawSlotBadge(ctx, paint, 0); 
		drawSlotBadge(ctx, paint, 1); 
		drawSlotBadge(ctx, paint, 2); 
		drawSlotBadge(ctx, paint, 3); 
		drawSlotBadge(ctx, paint, 4); 
		drawSlotBadge(ctx, paint, 5); 
		drawSlotBadge(ctx, paint, 6); 
		drawSlotBadge(ctx, paint, 7); 
		drawSlotBadge(ctx, paint, 8); 	
	}

	/**
	 * Pointer position in design units, converted with unscaleWidth/unscaleHeight because
	 * drawSlotBadge draws in design space.
	 */
	private int dragX, dragY;
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		// Every event reaches both buttons and the title bar first, so their pressed states update
		// before the tap is acted on.
		backButton.onTouch(event);
		startButton.onTouch(event);
		titleBar.handleTouch(event);
		
		if (event.getAction() == MotionEvent.ACTION_UP ) {
			int touchX = (int)event.getX();
			int touchY = (int)event.getY();
			
			if( backButton.canPress(touchX, touchY) )
			{
				((MainActivity)context).screenManager.showCardList();
			}
			else if( startButton.canPress(touchX, touchY))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.hitSound);
				
				// The copied user is published to GameApi before fightFb runs. emptySlot tells the
				// server where the user's card sits. Success opens the reward dialog, and failure
				// shows an error toast.
				GameApi.friendRequest = userData.copy();
                if(GameApi.fightFb(context, GameApi.pendingCounter, GameApi.lastCardId, userData.userId,userData.storeId1, emptySlot,userData.friendPoints)){
                	((MainActivity)context).screenManager.showDialogView(GameApi.fightReward,GameApi.fightDetail);
                }
                else{
                	ToastManager.getInstance().showToast(context, "战斗数据错误 。").show();
                }
			}
			else
			{
				int selections = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
				for( int ii = 0 ; ii < 9 ; ii++ )
				{
					// A swap needs an active drag, a different target slot, and a target index no
					// higher than the unlocked limit. The source slot must be within that limit
					// too.
					if( slotRects[ii].contains(touchX, touchY) 
							&& ii <= selections && selectedSlot <= selections 
							&& selectedSlot != ii && selectedSlot >= 0 )
					{
						// The swap moves whole entries, including -1 or 0, so empty positions move
						// too.
						long temp = GameApi.currentSession.progress.gameTeamInfo.posIds[selectedSlot];
						GameApi.currentSession.progress.gameTeamInfo.posIds[selectedSlot] = GameApi.currentSession.progress.gameTeamInfo.posIds[ii];
						GameApi.currentSession.progress.gameTeamInfo.posIds[ii] = temp;
						
						// If the user's card was at the target, it now sits at the source. For
						// example, source 0, target 2, emptySlot 2 gives emptySlot 0, and the
						// reverse case also holds.
						if( emptySlot == ii )
						{
							emptySlot = selectedSlot;
						}
						else if( emptySlot == selectedSlot )
						{
							emptySlot = ii;
						}
						
						// A completed swap moves an active guide to its step 4.
						if( GuideManager.getInstance().isActive())
						{
							GuideManager.getInstance().advanceGuide(4);
						}
					}
				}
				
				// The drag ends whether or not a swap happened, so releasing outside the grid
				// cancels it.
				selectedSlot = -1;
			}
		}
		else if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			int touchX =  (int)event.getX();
			int touchY =  (int)event.getY();
			
			for( int ii = 0 ; ii < 9 ; ii++ )
			{
				// A slot can be picked up if its entry is not negative (an entry of 0 qualifies,
				// -1 does not) or if it holds the user's card. The rectangles do not overlap, so
				// at most one matches.
				if( slotRects[ii].contains(touchX, touchY) 
						&& (GameApi.currentSession.progress.gameTeamInfo.posIds[ii] >= 0 || emptySlot == ii ))
				{
					selectedSlot = ii;
					
					dragX = AppUtils.unscaleWidth(touchX);
					dragY = AppUtils.unscaleHeight(touchY);
				}
			}
		}
		else if( event.getAction() == MotionEvent.ACTION_MOVE )
		{
			int touchX =  (int)event.getX();
			int touchY =  (int)event.getY();
			
			// Movement only matters while a slot is held.
			if( selectedSlot >= 0 )
			{
				dragX = AppUtils.unscaleWidth(touchX);
				dragY = AppUtils.unscaleHeight(touchY);
			}
		}

		// Returning true consumes every event, so this view keeps getting the MOVE and UP events
		// after a DOWN.
		postInvalidate();
		return true;
	}
}
