/*
 * Shows a picture list screen with three category tabs above a five-column grid of cards. The
 * constructor loads the sprites, builds the grid with an adapter that is handed this view, and
 * fills items for the given category through loadItems. show() must then be called to make this
 * view the activity's content and lay the grid over it at a fixed design position. onDraw paints
 * the status bar, the backdrops and the tab buttons. onTouchEvent turns a finger release into
 * navigation through the activity's screenManager.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.CardData;
import kk.fish.data.VersionInfo;

public final class PicListView extends View
{
	private Context context = null;
	StatusBar scene = null;
	
	private TouchButton backButton = null;
	private BitmapLoader picBackground = null;
	private BitmapLoader taskBackground = null;
	private BitmapLoader picHeader = null;
	private BitmapLoader picButton1 = null;
	private BitmapLoader picButton2 = null;
	private BitmapLoader picButton3 = null;
	
	/**
	 * Tab hit areas in the same design units as the sprites in onDraw, whose tab buttons start at
	 * the same x values of 78, 186 and 294; each area is 104 wide (182 - 78) with a 4 unit gap
	 * between neighbours, and spans y 248 to 294 around buttons drawn at y 268.
	 */
	Rect slot1Bounds = AppUtils.scaledRect(78, 248, 182, 294);
	Rect slot2Bounds = AppUtils.scaledRect(186, 248, 290, 294);
	Rect slot3Bounds = AppUtils.scaledRect(294, 248, 398, 294);

	/**
	 * Selects both the id range in loadItems and which tab buttons onDraw paints; values other
	 * than 0, 1 and 2 load the category 0 range but draw no tab buttons.
	 */
	int category = 0;
	/**
	 * Raw Vector of CardData copies, cleared and refilled by every loadItems call.
	 */
	Vector items = new Vector();
	GridView picGrid = null;
	
	public PicListView(Context context,int cat)
	{
		super(context);
		
		this.context = context;
		scene = new StatusBar(context);
		
		this.backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		this.taskBackground = new BitmapLoader("data7/taskbg.png", 1);
		this.picHeader = new BitmapLoader("data7/picheader.png", 1);
		this.picBackground = new BitmapLoader("data7/picbg.jpg", 1);
		this.picButton1 = new BitmapLoader("data7/picb1.png", 1);
		this.picButton2 = new BitmapLoader("data7/picb2.png", 1);
		this.picButton3 = new BitmapLoader("data7/picb3.png", 1);
		
		this.picGrid = new GridView(context);
		// The adapter is given this view and the "piclist" key, so it is created before loadItems
		// fills items.
		this.picGrid.setAdapter(new MainListAdapter(context, "piclist", this));
	
		// A transparent cache color hint keeps the grid from painting an opaque colour behind its
		// rows while scrolling, so the backdrop drawn by onDraw stays visible.
		this.picGrid.setCacheColorHint(0);
		this.picGrid.setNumColumns(5);
		this.loadItems(cat);
	}
	
	/**
	 * Order matters here: setContentView replaces the whole content, so the grid can only be added
	 * after it; calling show() again rebuilds the screen the same way.
	 */
	public void show()
	{
		((MainActivity)context).setContentView(this);
		
		// The grid takes a 406 by 378 design-unit box placed 42 from the left and 321 from the
		// top, pinned to the top left so the margins are measured from that corner.
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(AppUtils.scaleWidth(406),AppUtils.scaleHeight(378));
		lp1.leftMargin = AppUtils.scaleWidth(42);
		lp1.topMargin = AppUtils.scaleHeight(321);
		lp1.gravity = android.view.Gravity.LEFT|android.view.Gravity.TOP;
		((MainActivity)context).addContentView(picGrid,lp1);
		
		((BaseAdapter)picGrid.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Ranges are half-open, lower bound included and upper excluded: category 0 keeps ids 10000 to
	 * 17999, so a card with id 18000 matches no category, and id 30000 belongs to category 2
	 * rather than 1.
	 */
	public void loadItems(int cat)
	{
		int l = 0;
		int h = 0;
		
		items.clear();
		
		this.category = cat;
		// each category covers its own range of card ids
		if(category == 0)
		{
			l = 10000;
			h = 18000;
		}
		else if(category == 1)
		{
			l = 20000;
			h = 30000;
		}
		else if(category == 2)
		{
			l = 30000;
			h = 40000;
		}
		else
		{
			l = 10000;
			h = 18000;
		}
		
		Iterator it = VersionInfo.cards.entrySet().iterator();
	    while (it.hasNext())
	    {
	    	Map.Entry pairs = (Map.Entry)it.next();
	        // Example: a card with id 25000 under category 1 passes, since 25000 >= 20000 and
	        // 25000 < 30000.
	        if(((CardData)pairs.getValue()).id>=l && ((CardData)pairs.getValue()).id<h)
	        {
	        	CardData value = (CardData)pairs.getValue();
	        	// Each matching card is copied field by field, so sorting or changing entries in
	        	// items leaves the objects held in VersionInfo.cards untouched.
	        	CardData copy = new CardData();
	        	copy.id = value.id;
	        	copy.name = value.name;
	        	copy.path = value.path;
	        	copy.star = value.star;
	        	copy.baseAtk = value.baseAtk;
	        	copy.baseDef = value.baseDef;
	        	copy.baseAbs = value.baseAbs;
	        	copy.baseHp = value.baseHp;
	        	copy.baseDodge = value.baseDodge;
	        	copy.baseHit = value.baseHit;
	        	copy.baseCrit = value.baseCrit;
	        	copy.baseTough = value.baseTough;
	        	copy.growAtk = value.growAtk;
	        	copy.growDef = value.growDef;
	        	copy.growAbs = value.growAbs;
	        	copy.growHp = value.growHp;
	        	copy.growDodge = value.growDodge;
	        	copy.growHit = value.growHit;
	        	copy.growCrit = value.growCrit;
	        	copy.growTough = value.growTough;
	        	copy.triggerRate = value.triggerRate;
	        	copy.extraParam = value.extraParam;
	        	copy.extraFlag = value.extraFlag;
	        	copy.sortId = value.sortId;
	        	copy.description = value.description;
	        	items.add(copy);
	        }
	    }
	    
	    // Sorting by sortId fixes the grid order, because iterating the map gives no order to
	    // rely on.
	    ItemComparator c = new ItemComparator();
	    Collections.sort(items, c);
	}
	
	final class ItemComparator implements Comparator 
	{
		/**
		 * Ascending by sortId; equal values compare as 0, and since Collections.sort is stable
		 * they keep the order they were added in.
		 */
		public final int compare(Object a, Object b) 
		{
			int acount = ((CardData)a).sortId;
			int bcount = ((CardData)b).sortId;
			// Comparing with > and < rather than returning acount - bcount keeps the result
			// correct even when the two sortIds are far enough apart for a subtraction to overflow
			// int.
			return acount > bcount ? 1 : (acount < bcount ? -1 : 0);
		}
	}
	
	@Override	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// Painting order sets the layering: status bar first, then the backdrops and header, then
		// the tab buttons, and the back button last so it lies on top.
		scene.draw(sc);
		sc.drawSprite(this.picBackground, 0, 257, p);
		sc.drawSprite(this.taskBackground, 26, 308, p);
		sc.drawSprite(this.picHeader, 201, 204, p);
		
		// Only the two tabs other than the current category get a button sprite, so the selected
		// tab shows through from the backdrop.
		if(this.category==0)
		{
			sc.drawSprite(this.picButton2, 186, 268, p);
			sc.drawSprite(this.picButton3, 294, 268, p);
		}
		else if(this.category==1)
		{
			sc.drawSprite(this.picButton1, 78, 268, p);
			sc.drawSprite(this.picButton3, 294, 268, p);
		}
		else if(this.category==2)
		{
			sc.drawSprite(this.picButton1, 78, 268, p);
			sc.drawSprite(this.picButton2, 186, 268, p);
		}
		
		this.backButton.draw(sc, p);
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// The back button and the status bar see every event so they can track their own press
		// state; only the release below triggers navigation.
		this.backButton.onTouch(event);
		this.scene.handleTouch(event);
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			int tx = (int)event.getX();
			int ty = (int)event.getY();
			
			// Checked first, so a release over both the back button and a tab goes to the back
			// button; each tab plays tabSound before calling showItemDetail with its index 0, 1 or
			// 2.
			if(this.backButton.canPress(tx, ty))
			{
				((MainActivity)context).screenManager.showCardList();
			}
			else if(this.slot1Bounds.contains(tx, ty))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showItemDetail(0);
			}
			else if(this.slot2Bounds.contains(tx, ty))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showItemDetail(1);
			}
			else if(this.slot3Bounds.contains(tx, ty))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showItemDetail(2);
			}
		}
		// Returning true consumes the gesture; without it the view would not receive the move and
		// up events that follow a down.
		this.postInvalidate();
		return true;
	}

}
