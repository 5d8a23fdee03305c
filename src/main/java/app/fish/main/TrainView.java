/*
 * Runs the card training screen: onDraw shows the selected store card's attributes, level and
 * remaining potential, plus any pending stat changes held in GameApi.trainState, and onTouchEvent
 * turns taps into screen changes or GameApi.trainCard requests. Both methods read shared state in
 * GameApi.currentSession.progress (train pills, evolve stones, store cards) and
 * GameApi.trainState. The four train buttons send modes 10 to 13 and act only while no result is
 * pending. Accept and drop send 20 and 21 and act only while one is. Each train request first
 * checks pills, stones and potential locally.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

/**
 * Training screen for one stored card. storeId 0 means no card is chosen; while
 * GameApi.trainState.storeId is above 0 a training result is pending and only accept or
 * drop is offered.
 */
public final class TrainView extends View
{
	private Context context = null;
	/**
	 * Status bar drawn before everything else and handed every touch event.
	 */
	StatusBar overlay = null;
	
	private TouchButton backButton = null;
	
	private TouchButton trainButton1 = null;
	private TouchButton trainButton2 = null;
	private TouchButton trainButton3 = null;
	private TouchButton trainButton4 = null;
	
	private TouchButton accessButton = null;
	private TouchButton dropButton = null;
	
	private BitmapLoader headerImage = null;
	private BitmapLoader trainBgImage = null;
	private BitmapLoader bgImage = null;
	private BitmapLoader eatImage1 = null;
	private BitmapLoader eatImage2 = null;
	private BitmapLoader eatImage3 = null;
	private BitmapLoader eatImage4 = null;
	
	private NumberDrawer propNumber = null;
	
	/**
	 * Card key shown by this view; the constructor may swap in the card of a pending training
	 * result.
	 */
	long storeId = 0;
	Thread thread = null;
	/**
	 * Tap areas built with AppUtils.scaledRect from design coordinates and tested directly against
	 * raw touch coordinates; attributeRect covers the card portrait, and slots 1, 2 and 4 sit over
	 * the slot images drawn at y 268.
	 */
	Rect attributeRect;
	Rect slot1Rect;
	Rect slot2Rect;
	Rect slot3Rect;
	Rect slot4Rect;
	
	/**
	 * id is the key of the card in progress.storeCards, or 0 to open the screen empty.
	 */
	public TrainView(Context context, long id)
	{
		super(context);
		
		this.context = context;
		storeId = id;
		
		overlay = new StatusBar(context);
		
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66, 222);
		
		headerImage = new BitmapLoader("data4/trainheader.png", 1);
		trainBgImage = new BitmapLoader("data4/trainbg.jpg", 1);
		bgImage = new BitmapLoader("data3/ebg.jpg", 1);
		
		eatImage1 = new BitmapLoader("data3/eatb1.png", 1);
		eatImage2 = new BitmapLoader("data3/eatb2.png", 1);
		eatImage3 = new BitmapLoader("data3/eatb3.png", 1);
		eatImage4 = new BitmapLoader("data3/eatb4.png", 1);
		
		propNumber = new NumberDrawer("data3/prop_num2.png", 11, 14, 0);
		
		trainButton1 = new TouchButton("data4/trainb1_up.png", "data4/trainb1_down.png", "data4/trainb1_down.png", 47, 595);
		trainButton2 = new TouchButton("data4/trainb2_up.png", "data4/trainb2_down.png", "data4/trainb2_down.png", 255, 595);
		trainButton3 = new TouchButton("data4/trainb3_up.png", "data4/trainb3_down.png", "data4/trainb3_down.png", 47, 661);
		trainButton4 = new TouchButton("data4/trainb4_up.png", "data4/trainb4_down.png", "data4/trainb4_down.png", 255, 661);
		
		accessButton = new TouchButton("data4/trainaccess_up.png", "data4/trainaccess_down.png", "data4/trainaccess_down.png", 255, 628);
		dropButton = new TouchButton("data4/traindrop_up.png", "data4/traindrop_down.png", "data4/traindrop_down.png", 47, 628);
		
		attributeRect = AppUtils.scaledRect(165,304,311,476);
		slot1Rect = AppUtils.scaledRect(80,255,154,314);
		slot2Rect = AppUtils.scaledRect(160,255,234,314);
		slot3Rect = AppUtils.scaledRect(241,255,315,314);
		slot4Rect = AppUtils.scaledRect(321,255,395,314);
		
		// Resume a pending training result if no card was passed in
		Logger.logInfo("TrainView", "User.traininfo.nStoreID="+GameApi.trainState.storeId);
		// Opening with 0 while a result is pending reopens on that card so the shown deltas belong
		// to it, e.g. trainState.storeId 7 with card 7 present sets storeId to 7; if the card is
		// gone, the pending state is cleared so the train buttons return.
		if(storeId==0 && GameApi.trainState.storeId>0)
		{
			if(GameApi.currentSession.progress.storeCards.get(GameApi.trainState.storeId)!=null)
			{
				storeId=GameApi.trainState.storeId;
				Logger.logInfo("TrainView", "change nStoreID="+storeId);
			}
			else
			{
				GameApi.trainState.storeId=0;
			}
		}
	}

	protected final void onDraw (Canvas c)
	{
		super.onDraw(c);
		
		ScaledCanvas sc = new ScaledCanvas(c);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// Sprites are painted in call order, so bgImage at y 256 covers trainBgImage at y 310
		// where they overlap, and the header and slot images go on top.
		overlay.draw(sc);
		
		sc.drawSprite(trainBgImage, 0, 310, p);
		sc.drawSprite(bgImage, 0, 256, p);
		
		sc.drawSprite(headerImage, 168, 204, p);
		
		sc.drawSprite(eatImage1, 80, 268, p);
		sc.drawSprite(eatImage2, 160, 268, p);
		sc.drawSprite(eatImage4, 321, 268, p);
		
		// Requires storeCards to hold an entry for storeId.
		if(storeId>0)
		{
			int cardId = GameApi.currentSession.progress.storeCards.get(storeId).cardId;
			int nEXP = GameApi.currentSession.progress.storeCards.get(storeId).exp.getValue();
			// The portrait at 168,307 lies inside attributeRect, so tapping it opens the bag view.
			CardImageCache.getInstance().drawCardAt(sc, p, 168, 307, cardId, 4);
			
			// Attribute rows from top to bottom use VersionInfo indices 3, 0, 1 and 2, spaced 25
			// units apart.
			propNumber.drawLong(sc, p, VersionInfo.getAttrValue(storeId,3), 68, 382);
			propNumber.drawLong(sc, p, VersionInfo.getAttrValue(storeId,0), 68, 407);
			propNumber.drawLong(sc, p, VersionInfo.getAttrValue(storeId,1), 68, 432);
			propNumber.drawLong(sc, p, VersionInfo.getAttrValue(storeId,2), 68, 457);
			
			// Card level derived from the card's exp through VersionInfo.levelForExp.
			int nValue = VersionInfo.levelForExp(nEXP);
			propNumber.drawLong(sc, p, nValue, 92, 487);
			
			// Potential is the growth bonus for the card's star, level and addPoint minus the four
			// addProp totals; e.g. a bonus of 30 with props 5, 6, 7 and 4 leaves 8. The train
			// handlers refuse training once this reaches 0 or less.
			int v = VersionInfo.calcGrowthBonus(VersionInfo.cards.get(GameApi.currentSession.progress.storeCards.get(storeId).cardId).star, 
					                          nValue,
					                          GameApi.currentSession.progress.storeCards.get(storeId).addPoint.getValue());
			int ProPount=GameApi.currentSession.progress.storeCards.get(storeId).addProp1.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp2.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp3.getValue();
			int Potential = v-(ProPount+GameApi.currentSession.progress.storeCards.get(storeId).addProp4.getValue());
			
			p.setColor(0xffffffff);
			p.setTextSize(18.0f);
			sc.drawScaledText("潜力："+Potential, 48, 332, p);
		}
		
		// Pending deltas: positives are green with a plus sign, negatives red (the minus comes
		// from the number itself), and zeros are skipped. addProp4 sits at y 396 and addProp1 to 3
		// at 421 to 471, each 14 below the attribute row in the same position, so addProp4 pairs
		// with index 3 and addProp1 to 3 with indices 0 to 2.
		if(GameApi.trainState.storeId > 0)
		{
			p.setAntiAlias(true);
			p.setTextSize(18.0f);
			
			p.setColor(0xff00ff00);
			if(GameApi.trainState.addProp1>0)
				sc.drawScaledText("+"+GameApi.trainState.addProp1, 354, 421, p);
			if(GameApi.trainState.addProp2>0)
				sc.drawScaledText("+"+GameApi.trainState.addProp2, 354, 446, p);
			if(GameApi.trainState.addProp3>0)
				sc.drawScaledText("+"+GameApi.trainState.addProp3, 354, 471, p);
			if(GameApi.trainState.addProp4>0)
				sc.drawScaledText("+"+GameApi.trainState.addProp4, 354, 396, p);
			
			p.setColor(0xffff0000);
			if(GameApi.trainState.addProp1<0)
				sc.drawScaledText(""+GameApi.trainState.addProp1, 354, 421, p);
			if(GameApi.trainState.addProp2<0)
				sc.drawScaledText(""+GameApi.trainState.addProp2, 354, 446, p);
			if(GameApi.trainState.addProp3<0)
				sc.drawScaledText(""+GameApi.trainState.addProp3, 354, 471, p);
			if(GameApi.trainState.addProp4<0)
				sc.drawScaledText(""+GameApi.trainState.addProp4, 354, 396, p);
			
			// Repeats the level of this view's card in the right-hand column at x 405, reading
			// storeId rather than trainState.storeId.
			int nValue = VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(storeId).exp.getValue());
			propNumber.drawLong(sc, p, nValue, 405, 487);
			
			// Accept/drop and the train buttons are drawn exclusively, matching the trainState
			// guards in onTouchEvent.
			accessButton.draw(sc, p);
			dropButton.draw(sc, p);
		}
		else
		{
			trainButton1.draw(sc, p);
			trainButton2.draw(sc, p);
			trainButton3.draw(sc, p);
			trainButton4.draw(sc, p);
		}
		
		backButton.draw(sc, p);
		// The pill count is always shown, centred at x 240.
		propNumber.drawCentered(sc, p, (long)GameApi.currentSession.progress.trainPills, 240, 525);
	}

	public final boolean onTouchEvent(MotionEvent e)
	{
		// Every button receives each event so its pressed image tracks the finger whether or not
		// it is drawn; actions run only on ACTION_UP below.
		backButton.onTouch(e);
		
		trainButton1.onTouch(e);
		trainButton2.onTouch(e);
		trainButton3.onTouch(e);
		trainButton4.onTouch(e);
		
		accessButton.onTouch(e);
		dropButton.onTouch(e);
		overlay.handleTouch(e);
		
		if(e.getAction()==MotionEvent.ACTION_UP)
		{
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			// The else-if chain lets only the first matching region act, so back wins over
			// anything it overlaps and the rects are tested before the buttons.
			if(backButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showCardList();
			}
			else if(slot1Rect.contains(x, y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showSelectView(0, null);
			}
			else if(slot2Rect.contains(x, y))
			{
				// Slot 2 stays locked below player level 20, measured by countLevelsBelow on the
				// player's exp; the early return skips the sound and the navigation.
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 20))
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"级别20开启");
					toast.show();
					postInvalidate();
					return true;
				}
				
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showDetailView(0);
			}
			else if(slot4Rect.contains(x, y))
			{
				// Same gate at level 15 for slot 4.
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 15))
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"级别15开启");
					toast.show();
					postInvalidate();
					return true;
				}
				
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showCardInfo(0);
			}
			else if(attributeRect.contains(x, y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				// The sound has already played, so it plays even when the bag is refused during a
				// pending result.
				if(GameApi.trainState.storeId > 0)
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"请先放弃或接受新属性");
					toast.show();
				}
				else
				{
					((MainActivity)context).screenManager.showBagView(140, 0, null);
				}
			}
			
			else if(GameApi.trainState.storeId == 0 && trainButton1.canPress(x, y))
			{
				// Each train branch first toasts if no card is chosen.
				if(storeId==0)
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"请先选择卡片");
					toast.show();
				}
				else if(GameApi.currentSession.progress.trainPills >= 5)
				{
					int v = VersionInfo.calcGrowthBonus(VersionInfo.cards.get(GameApi.currentSession.progress.storeCards.get(storeId).cardId).star, 
							                          VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(storeId).exp.getValue()),
							                          GameApi.currentSession.progress.storeCards.get(storeId).addPoint.getValue());
					int ProPount=GameApi.currentSession.progress.storeCards.get(storeId).addProp1.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp2.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp3.getValue();
					// Same potential test as onDraw: training is refused once the four addProp
					// values sum to the growth bonus or more, e.g. bonus 30 and sum 30 refuses,
					// while sum 29 allows.
					if(GameApi.currentSession.progress.storeCards.get(storeId).addProp4.getValue()+ProPount>=v)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"潜力不足");
						toast.show();
						
						postInvalidate();
						return true;
					}
					
					// Mode 10; a false result only shows a data-error toast.
					if(GameApi.trainCard(this.context,storeId,10) == false)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"数据错误");
						toast.show();
					}
				}
				else
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"培养丹不足5个");
					toast.show();
				}
			}
			else if(GameApi.trainState.storeId == 0 && trainButton2.canPress(x, y))
			{
				if(storeId==0)
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"请先选择卡片");
					toast.show();
				}
				else if(GameApi.currentSession.progress.trainPills >= 5 && GameApi.currentSession.progress.evolveStone.getValue() > 0)
				{
					int v = VersionInfo.calcGrowthBonus(VersionInfo.cards.get(GameApi.currentSession.progress.storeCards.get(storeId).cardId).star, 
							                          VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(storeId).exp.getValue()),
							                          GameApi.currentSession.progress.storeCards.get(storeId).addPoint.getValue());
					int ProPount=GameApi.currentSession.progress.storeCards.get(storeId).addProp1.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp2.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp3.getValue();
					if(GameApi.currentSession.progress.storeCards.get(storeId).addProp4.getValue()+ProPount>=v)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"潜力不足");
						toast.show();
						
						postInvalidate();
						return true;
					}
					
					if(GameApi.trainCard(context,storeId,11) == false)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"数据错误");
						toast.show();
					}
				}
				else if(GameApi.currentSession.progress.trainPills >= 5)
				{
					((MainActivity)context).screenManager.showActionPopup(this, 2, "1");
				}
				else
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"培养丹不足5个");
					toast.show();
				}
			}
			
			else if(GameApi.trainState.storeId == 0 && trainButton3.canPress(x, y))
			{
				if(storeId==0)
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"请先选择卡片");
					toast.show();
				}
				else if(GameApi.currentSession.progress.trainPills >= 50)
				{
					int v = VersionInfo.calcGrowthBonus(VersionInfo.cards.get(GameApi.currentSession.progress.storeCards.get(storeId).cardId).star, 
							                          VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(storeId).exp.getValue()),
							                          GameApi.currentSession.progress.storeCards.get(storeId).addPoint.getValue());
					int ProPount=GameApi.currentSession.progress.storeCards.get(storeId).addProp1.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp2.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp3.getValue();
					if(GameApi.currentSession.progress.storeCards.get(storeId).addProp4.getValue()+ProPount>=v)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"潜力不足");
						toast.show();
						
						postInvalidate();
						return true;
					}
					
					if(GameApi.trainCard(context,storeId,12) == false)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"数据错误");
						toast.show();
					}
				}
				else
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"培养丹不足50个");
					toast.show();
				}
			}
			else if(GameApi.trainState.storeId == 0 && trainButton4.canPress(x, y))
			{
				if(storeId==0)
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"请先选择卡片");
					toast.show();
				}
				else if(GameApi.currentSession.progress.trainPills >= 50 && GameApi.currentSession.progress.evolveStone.getValue() >= 10)
				{
					int v = VersionInfo.calcGrowthBonus(VersionInfo.cards.get(GameApi.currentSession.progress.storeCards.get(storeId).cardId).star, 
							                          VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(storeId).exp.getValue()),
							                          GameApi.currentSession.progress.storeCards.get(storeId).addPoint.getValue());
					int ProPount=GameApi.currentSession.progress.storeCards.get(storeId).addProp1.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp2.getValue()+GameApi.currentSession.progress.storeCards.get(storeId).addProp3.getValue();
					if(GameApi.currentSession.progress.storeCards.get(storeId).addProp4.getValue()+ProPount>=v)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"潜力不足");
						toast.show();
						
						postInvalidate();
						return true;
					}
					
					if(GameApi.trainCard(context,storeId,13) == false)
					{
						Toast toast = ToastManager.getInstance().showToast(
								context,
								"数据错误");
						toast.show();
					}
				}
				else if(GameApi.currentSession.progress.trainPills >= 50)
				{
					((MainActivity)context).screenManager.showActionPopup(this, 2, "10");
				}
				else
				{
					Toast toast = ToastManager.getInstance().showToast(
							context,
							"培养丹不足50个");
					toast.show();
				}
			}
			else if (GameApi.trainState.storeId > 0 && accessButton.canPress(x, y))
			{
				GameApi.trainCard(context,storeId,20);
			}
			else if (GameApi.trainState.storeId > 0 && dropButton.canPress(x, y))
			{
				GameApi.trainCard(context,storeId,21);
			}
		}
		
		// Redraws after every event and returns true so the view keeps receiving the rest of each
		// gesture.
		postInvalidate();
		return true;
	}
}
