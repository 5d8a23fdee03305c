/*
 * Draws one card cell of a PicListView: the card image with its name beneath. Each draw reads the
 * CardData at this cell's index from the list's items. A tap released inside the card area opens
 * the card popup through the activity's screen manager.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import fish.util.AppUtils;
import fish.util.ScaledCanvas;
import game.fish.data.CardData;

public final class CardItemView extends View
{
	private PicListView list;
	private Context context = null;
	private Rect clickRect;
	private int index = 0;
	
	public CardItemView(Context context, View spriteList, int index)
	{
		super(context);
		this.context = context;
		list = (PicListView)spriteList;
		// Kept in scaled pixels so it can be compared with raw touch coordinates; it spans design
		// x 3 to 75, the same left edge the card is drawn at.
		this.clickRect = AppUtils.scaledRect(3, 0, 75, 74);
		this.setItemIndex(index);
	}
	
	/**
	 * Only stores the index and resets the scaled 85 by 105 size; onDraw and onTouchEvent read
	 * list.items afresh, so the index must be valid for items when they run.
	 */
	public final void setItemIndex(int index)
	{
		this.index = index;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AppUtils.scaleWidth(85), AppUtils.scaleHeight(105));
		this.setLayoutParams(params);
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas subCanvas = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int cardId = ((CardData) this.list.items.get(this.index)).id;
		CardImageCache.getInstance().drawCardAt(subCanvas, paint, 3, 0, cardId, 1);
		paint.setAntiAlias(true);
		paint.setTextSize(18.0F);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// x 39 is the middle of the 3 to 75 card area, so the centred name lines up under the
		// card.
		subCanvas.drawScaledText(((CardData) this.list.items.get(this.index)).name, 39, 90 + 2, paint);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			int clickX = (int) event.getX();
			int clickY = (int) event.getY();
			if(this.clickRect.contains(clickX, clickY))
			{
				int cardId = ((CardData) this.list.items.get(this.index)).id;
				((MainActivity) this.context).screenManager.showPopup(0, cardId, 0L);
			}
		}
		
		this.postInvalidate();
		// Returning true for every action keeps the following move and up events coming to this
		// view after ACTION_DOWN.
		return true;
	}
}
