/*
 * Previews and runs the evolution of one stored card, the one whose store id is evolveId. The
 * constructor works out everything once: the mode and slot count from the card's star value, the
 * material cards, the required level (targetScore), the gold figure (currentScore) and canEvolve.
 * Nothing recomputes this state later. onDraw shows the current card beside its result, the stat
 * rows, the material slots and both figures. onTouchEvent sends taps to other screens through the
 * activity's screenManager. The begin button checks the material count, canEvolve and team use
 * before calling GameApi.evolCard. When evolveId is zero or less, all card work is skipped and
 * only the fixed art and buttons appear.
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
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;

import java.util.Map;
import java.util.Vector;

public final class EvolveView extends View
{
	private Context context=null;
	
	StatusBar header=null;
	private TouchButton backButton=null;
	private TouchButton beginButton=null;
	private BitmapLoader headerImage=null;
	private BitmapLoader backgroundImage=null;
	private BitmapLoader panelImage=null;
	private BitmapLoader eatIcon1=null;
	private BitmapLoader eatIcon2=null;
	private BitmapLoader eatIcon3=null;
	private BitmapLoader eatIcon4=null;
	private NumberDrawer propNumber1=null;
	private NumberDrawer propNumber2=null;
	private BitmapLoader emptySlotIcon=null;
	private BitmapLoader selectedIcon=null;
	private BitmapLoader starIcon=null;
	
	int targetScore=0;
	int currentScore=0;
	
	/**
	 * Number of material cards needed. Mode 0 always uses 3; mode 1 uses the card's addPoint plus
	 * one.
	 */
	int maxSlots=3;
	boolean canEvolve=false;
	int mode=0;     ///普通升级=0 星级升级=1
	/**
	 * Store ids of the other stored cards that will be used as materials. After the constructor
	 * runs, the list never holds more than maxSlots entries.
	 */
	Vector selectedIds=new Vector();
	Thread thread=null;
	
	long evolveId;
	
	Rect panelRect;
	Rect slotRect1;
	Rect slotRect2;
	Rect slotRect3;
	Rect slotRect4;
	
	public EvolveView(Context context,long id)
	{
		super(context);
		
		this.context=context;		
		this.evolveId=id;
		
		header=new StatusBar(context);
		backButton=new TouchButton("data3/fback_up.png","data3/fback_down.png","data3/fback_down.png",66,222);
		headerImage=new BitmapLoader("data4/evolheader.png",1);
		backgroundImage=new BitmapLoader("data4/evolbg.jpg",1);
		panelImage=new BitmapLoader("data3/ebg.jpg",1);
		eatIcon1=new BitmapLoader("data3/eatb1.png",1);
		eatIcon2=new BitmapLoader("data3/eatb2.png",1);
		eatIcon3=new BitmapLoader("data3/eatb3.png",1);
		eatIcon4=new BitmapLoader("data3/eatb4.png",1);
		propNumber1=new NumberDrawer("data3/prop_num2.png",11,14,0);
		propNumber2=new NumberDrawer("data3/prop_num3.png",10,13,2);
		emptySlotIcon=new BitmapLoader("data4/evnot.png",1);
		beginButton=new TouchButton("data4/evbegin_up.png","data4/evbegin_down.png","data4/evbegin_down.png",249,675);
		selectedIcon=new BitmapLoader("data2/klv2.png",1);
		starIcon=new BitmapLoader("data3/star.png",1);
		
		panelRect=AppUtils.scaledRect(65,304,211,476);
		slotRect1=AppUtils.scaledRect(80,255,154,314);
		slotRect2=AppUtils.scaledRect(160,255,234,314);
		slotRect3=AppUtils.scaledRect(241,255,315,314);
		slotRect4=AppUtils.scaledRect(321,255,395,314);
		
		mode=0;
		
		
		if(evolveId>0)
		{
			int targetId=GameApi.currentSession.progress.storeCards.get(evolveId).cardId;
			int targetCardLevel=GameApi.currentSession.progress.storeCards.get(evolveId).addPoint.getValue();
			int baseCardType=VersionInfo.cards.get(targetId).star;
			// By default the result is the card whose id is 1000 higher, for example 5003 becoming
			// 6003.
			int baseId=targetId+1000;
			
			// Star values 3, 5 and 7 switch to mode 1, where the card keeps its id and raises its
			// addPoint. The slot count grows with that addPoint, so a card at addPoint 2 needs 3
			// materials.
			if(baseCardType==3||baseCardType==5||baseCardType==7)
			{
				baseId=targetId;
				mode=1;	
				maxSlots=targetCardLevel+1;
			}
			else
			{
				baseId=targetId+1000;
				mode=0;
				maxSlots=3;
			}
			
			if(VersionInfo.cards.get(baseId)==null)
			{
				// Returning here leaves selectedIds empty, targetScore at 0 and canEvolve false.
				// The begin button then reports missing materials unless maxSlots is 0.
				return;
			}
						
			for(Map.Entry<Long,StoreItem> entry:GameApi.currentSession.progress.storeCards.entrySet())
			{
				// The key is unboxed and compared by value, so the card being evolved is never
				// counted as its own material.
				if(entry.getKey()!=id)					
				{								
					// A card qualifies if it has the same id, or if its id is the target id plus
					// 8000 and that sum is below 20000. Target 5003 accepts 5003 and 13003; target
					// 12000 accepts only 12000.
					if(targetId==entry.getValue().cardId||(entry.getValue().cardId==targetId+8000&&(targetId+8000)<20000))
					{
						selectedIds.add(entry.getValue().storeId);
					}
				}	
			}
			
			// drop the material with the most experience until the slots fit; 18xxx/19xxx cards count as zero
			while(selectedIds.size()>maxSlots)
			{
				// maxExp starts at 0 and only a strictly larger value replaces it. Among equal
				// values the earliest card is dropped, and if every candidate scores zero, the
				// first one is removed.
				int maxExp=0;
				int maxIndex=0;
				for(int i=0;i<selectedIds.size();i++)
				{
					int exp=GameApi.currentSession.progress.storeCards.get(selectedIds.get(i)).exp.getValue();	
					int cardId=GameApi.currentSession.progress.storeCards.get(selectedIds.get(i)).cardId;
					boolean isSpCard=cardId/1000==18||cardId/1000==19;
					if(isSpCard)
					{
						exp=0;
					}
					if(exp>maxExp)
					{
						maxExp=exp;						
						maxIndex=i;
					}
				}
				selectedIds.remove(maxIndex);
			}
			
			// The level comes from the evolving card's own experience, not from the materials.
			int level=VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(evolveId).exp.getValue());

			// targetScore is a required level. It is fixed for even star values and rises by 5 per
			// addPoint for odd ones: star 5 at addPoint 2 needs 50+10=60. Any other star value
			// leaves it at 0.
			if(baseCardType==2)
			{
				targetScore=30;
			}
	        else if(baseCardType==4)
	        {
	        	targetScore=45;
	        }
	        else if(baseCardType==6)
	        {
	        	targetScore=60;
	        }
	        else if(baseCardType==3)
	        {
	        	targetScore=35+5*targetCardLevel;
	        }
	        else if(baseCardType==5)
	        {
	        	targetScore=50+5*targetCardLevel;
	        }
	        else if(baseCardType==7)
	        {
	        	targetScore=65+5*targetCardLevel;
	        }
			
			// onDraw compares this value with the player's gold to choose its colour.
			currentScore=VersionInfo.getSpecialBonus(2,GameApi.currentSession.progress.storeCards.get(evolveId));
			
			if(level>=targetScore)
			{
				canEvolve=true;
			}
			else
			{
				canEvolve=false;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
	
		super.onDraw(canvas);				
		ScaledCanvas sc=new ScaledCanvas(canvas);
		Paint p=new Paint();
		
		p.setAntiAlias(true);
		
		header.draw(sc);			
		sc.drawSprite(backgroundImage,0,292,p);
		sc.drawSprite(panelImage,0,256,p);
		sc.drawSprite(headerImage,168,204,p);
		sc.drawSprite(eatIcon1,80,268,p);
		sc.drawSprite(eatIcon3,241,268,p);
		sc.drawSprite(eatIcon4,321,268,p);
		
		if(evolveId>0)
		{
			// The card is read from storeCards again on every frame, so the stats and stars follow
			// any change made since construction.
			int cardId=GameApi.currentSession.progress.storeCards.get(evolveId).cardId;
			
			int addLevel=GameApi.currentSession.progress.storeCards.get(evolveId).addPoint.getValue();
			int exp=GameApi.currentSession.progress.storeCards.get(evolveId).exp.getValue();
			
			CardImageCache.getInstance().drawCardAt(sc,p,68,307,cardId,4);
			
			// Attribute indexes 3, 0, 1, 2 fill four rows 25 units apart on the left, and the same
			// order is used for the result on the right.
			int hp=VersionInfo.getAttrValue(evolveId,3);
			propNumber1.drawLong(sc,p,hp,111,489);
			int atk=VersionInfo.getAttrValue(evolveId,0);
			propNumber1.drawLong(sc,p,atk,111,514);
			int def=VersionInfo.getAttrValue(evolveId,1);
			propNumber1.drawLong(sc,p,def,111,539);
			int cri=VersionInfo.getAttrValue(evolveId,2);
			propNumber1.drawLong(sc,p,cri,111,564);
			
			int level1=VersionInfo.levelForExp(exp);
			propNumber1.drawLong(sc,p,level1,34,552);
			for(int i=0;i<VersionInfo.cards.get(cardId).star;i++)
			{

				sc.drawSprite(starIcon,39,327+i*25,p);
			}
			// The result id: 0 for a mode 1 card already at addPoint 5, the same id for other mode
			// 1 cards, and id plus 1000 in mode 0. The right-hand preview is drawn only if the
			// card table has an entry for that id.
			int cardId1=0;
			if(mode==1&&addLevel==5)
			{
				cardId1=0;	
			}
			else if(mode==1)
			{
				cardId1=cardId;
			}
			else
			{
				cardId1=cardId+1000;
			}
			
			if(VersionInfo.cards.get(cardId1)!=null)
			{
				CardImageCache.getInstance().drawCardAt(sc,p,269,307,cardId1,4);
					
				if(mode==1)
				{					
					// Mode 1 previews the same card with its stats worked out for addPoint one
					// higher.
					int hp1=VersionInfo.getCardStatWithBonus(evolveId,3,addLevel+1);
					propNumber1.drawLong(sc,p,hp1,314,489);
					int atk1=VersionInfo.getCardStatWithBonus(evolveId,0,addLevel+1);
					propNumber1.drawLong(sc,p,atk1,314,514);
					int def1=VersionInfo.getCardStatWithBonus(evolveId,1,addLevel+1);
					propNumber1.drawLong(sc,p,def1,314,539);
					int cri1=VersionInfo.getCardStatWithBonus(evolveId,2,addLevel+1);
					propNumber1.drawLong(sc,p,cri1,314,564);

					Paint ttp=new Paint();
					ttp.setAntiAlias(true);
					ttp.setTextSize(18);
					ttp.setColor(Color.WHITE);
					sc.drawScaledText("+"+addLevel,83,343,ttp);
					sc.drawScaledText("+"+(addLevel+1),284,343,ttp);
				}					
				else
				{						
					int hp1=VersionInfo.getCardStatAs(evolveId,3,cardId1);
					propNumber1.drawLong(sc,p,hp1,314,489);
					int atk1=VersionInfo.getCardStatAs(evolveId,0,cardId1);
					propNumber1.drawLong(sc,p,atk1,314,514);
					int def1=VersionInfo.getCardStatAs(evolveId,1,cardId1);
					propNumber1.drawLong(sc,p,def1,314,539);
					int cri1=VersionInfo.getCardStatAs(evolveId,2,cardId1);
					propNumber1.drawLong(sc,p,cri1,314,564);
				}					

				// Both sides show the level from the same experience value, so the two level
				// numbers always match.
				int level2=VersionInfo.levelForExp(exp);
				propNumber1.drawLong(sc,p,level2,425,552);
				for(int i=0;i<VersionInfo.cards.get(cardId1).star;i++)
				{
	
					sc.drawSprite(starIcon,424,327+i*25,p);
				}
				// Images of the current card are drawn first in each slot position: 3 in mode 0
				// and addPoint+1 in mode 1, matching maxSlots. The slot loop below then draws the
				// selected or empty marker over them.
				if(mode==0)
				{
					CardImageCache.getInstance().drawCardAt(sc,p,45,596,cardId,1);
					CardImageCache.getInstance().drawCardAt(sc,p,125,596,cardId,1);
					CardImageCache.getInstance().drawCardAt(sc,p,205,596,cardId,1);
				}
				else if(mode==1)
				{	
					if(addLevel<5)
					{
						for(int i=0;i<addLevel+1;i++)
						{
							CardImageCache.getInstance().drawCardAt(sc,p,45+i*80,596,cardId,1);
						}
					}
				}
				
			}
			
			if(mode==1||mode==0)
			{
				// Slots fill from the left, in the order of selectedIds. Each filled slot shows
				// its material's level, and the remaining slots up to maxSlots show the empty
				// icon.
				for(int i=0;i<maxSlots;i++)
				{
					if(selectedIds!=null&&selectedIds.size()>=i+1)
					{			
						sc.drawSprite(selectedIcon,45+i*80,596,p);
						int menuLevel=VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(selectedIds.get(i)).exp.getValue());
						
						Paint ttp=new Paint();
						
						ttp.setAntiAlias(true);
						ttp.setTextSize(16);
						ttp.setColor(Color.WHITE);
						sc.drawScaledText(String.valueOf(menuLevel),87+i*80,661,ttp);
					}
					else
					{						
						sc.drawSprite(emptySlotIcon,62+i*80,612,p);
					}
				}
	
				
				Paint ttp=new Paint();
				
				ttp.setAntiAlias(true);
				ttp.setTextSize(16);
				// The required level turns green when canEvolve is set. The gold figure below
				// turns green when currentScore does not exceed the player's current gold.
				if(canEvolve)
				{
					ttp.setColor(Color.GREEN);
				}
				else
				{
					ttp.setColor(Color.RED);
				}
				sc.drawScaledText(""+targetScore,145,711,ttp);
				
				if(currentScore<=GameApi.currentSession.progress.gold.getValue())
				{
					ttp.setColor(Color.GREEN);
				}
				else
				{
					ttp.setColor(Color.RED);
				}
				sc.drawScaledText(""+currentScore,145,691,ttp);
			
			}
		}
		
		backButton.draw(sc,p);	
		beginButton.draw(sc,p);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		// Both buttons and the header get every event so they can track their pressed state.
		// Screen changes happen only on ACTION_UP.
		backButton.onTouch(event);
		beginButton.onTouch(event);
		header.handleTouch(event);
		
		if(event.getAction()==MotionEvent.ACTION_UP)
		{		
			int _tx=(int)event.getX();
        	int _ty=(int)event.getY();
        	
        	// The first matching area in this chain wins, so the back button takes priority over
        	// the slot and panel rectangles.
        	if(backButton.canPress(_tx,_ty))
        	{
        		((MainActivity)context).screenManager.showCardList();
        	}
        	else if(slotRect1.contains(_tx,_ty))
        	{
        		((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
        		((MainActivity)context).screenManager.showSelectView(0L,null);
        	}
        	else if(slotRect3.contains(_tx, _ty))
			{
				// This tab stays locked until the player level, computed from total player
				// experience, reaches 11. The early return shows the toast and skips the
				// navigation.
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()),11))
				{			
					ToastManager.getInstance().showToast(context,"级别11开启").show();
					
					postInvalidate();
					return true;
				}
				
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showTaskView(0L);
			}
			else if(slotRect4.contains(_tx, _ty))
			{
				// Same lock as above, with a threshold of 15.
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()),15))
				{			
					ToastManager.getInstance().showToast(context,"级别15开启").show();
					
					postInvalidate();
					return true;
				}
				
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);				
				((MainActivity)context).screenManager.showCardInfo(0L);				
			}
			else if(panelRect.contains(_tx,_ty))
        	{
        		((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
        		((MainActivity)context).screenManager.showBagView(130, 0L, null);
        	}
        	else if(beginButton.canPress(_tx,_ty))
        	{    		

        		// Because the constructor trims selectedIds to maxSlots, this branch is reached
        		// only when there are too few materials.
        		if(!(selectedIds.size()==maxSlots))
				{
					ToastManager.getInstance().showToast(context,"亲，材料不足").show();
				}
    	    	else
    	    	{
    	    		if(canEvolve)
    	    		{  	    			

    					// Each material is compared with the first card of every team position. A
    					// match stops the evolution with a toast before GameApi.evolCard is
    					// called.
    					for(int i=0;i<selectedIds.size();i++)
    					{
    						for(int j=0;j<GameApi.currentSession.progress.teamPositions.size();j++)
							{
    							if(GameApi.currentSession.progress.teamPositions.get(j).cards[0].storeId==(Long)selectedIds.get(i))
    							{    		
    								ToastManager.getInstance().showToast(context,"有材料正在装备中，请先取下再进化").show();
    					    		
    								postInvalidate();
    								return true;					
    							}
							}	    				
    					}
    					
    	    			// On success the screen moves to the detail view of the evolved card; on
    	    			// failure a toast is shown and this view stays.
    	    			if(GameApi.evolCard(evolveId,selectedIds))
        		    	{        		    		       		    		
        		    		ToastManager.getInstance().showToast(context,"进化成功").show();
        		    		
        		    		((MainActivity)context).screenManager.showDetailView(evolveId);
        		    	}
        		    	else
        		    	{
        		    		ToastManager.getInstance().showToast(context,"数据错误").show();
        		    	}
    	    		}
    	    		else
    	    		{ 	        	    		    		
    	    			ToastManager.getInstance().showToast(context,"亲，等级不足").show();
    		    	}
    	    	}
        	}    	
		}		
			
		// Every event ends with a redraw and is consumed, whether or not it caused any action.
		postInvalidate();
		
		return true;
	}
}
