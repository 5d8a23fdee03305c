/*
 * Draws a VIP rank panel for one zero-based level: a background, a bold yellow "VIP" heading and
 * one checkbox row per text in VersionInfo.rankTaskTexts at that index. setLevel only stores the
 * level, which shows on the next redraw; touches cause a redraw but start no action.
 */
package app.fish.main;

import java.util.Vector;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import kk.fish.data.VersionInfo;

public final class VipView extends View
{
	private Context context = null;
	private PayView owner = null;
	
	private BitmapLoader bgImage = null;
	private BitmapLoader checkImage = null;
	private int level = 0;
	
	public VipView(Context context, PayView owner, int level)
	{
		super(context);
		this.context = context;
		this.owner = owner;
		
		bgImage = new BitmapLoader("data1/vipbg.png", 1);
		checkImage = new BitmapLoader("data3/checkbox2.png", 1);
		this.level = level;
	}
	
	public final void setLevel(int level)
	{
		this.level = level;
	}
	
	protected final void onDraw (Canvas c)
	{
		super.onDraw(c);
		
		ScaledCanvas sc = new ScaledCanvas(c);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		sc.drawSprite(bgImage, 0, 0, p);
		
		p.setTextSize (25.0f);
		p.setFakeBoldText(true);
		p.setColor(0xffffff00);
		// The heading shows level plus one, e.g. level 0 draws VIP1.
		String rank = ("VIP"+(level+1)); 
		sc.drawScaledText(rank, 175, 44, p);
		
		p.setColor(0xffffffff);
		p.setFakeBoldText(false);
		p.setTextSize(14.0f);
		// rankTaskTexts must hold a Vector of strings at index level; row i puts the checkbox at y
		// 75+27i and the text at 94+27i, e.g. row 2 at 129 and 148.
		for(int i=0; i<((Vector) VersionInfo.rankTaskTexts.get(level)).size(); i++)
		{
			sc.drawSprite(checkImage, 33, 75 + i*27, p);
			sc.drawScaledText((String) ((Vector) VersionInfo.rankTaskTexts.get(level)).get(i),
					67,82+12 + i*27,
					p);
		}
	}

	public final boolean onTouchEvent(MotionEvent e)
	{
		if(e.getAction()==MotionEvent.ACTION_UP)
		{
			int x = (int)e.getX();
			int y = (int)e.getY();
		}
		
		postInvalidate();
		return true;
	}
}
