/*
 * One row of the friend selection list, drawn from the UserInfo at parentView.items[index]. It
 * shows the user's lead card with its level, the nick, the player level and the friend points. A
 * text tag is shown when the points are 10, the value FriendSelectView gives to session friends;
 * otherwise an icon is shown. Tapping the card opens a popup for it, and tapping elsewhere on the
 * row button starts a battle against that user. index must stay a valid position in the parent's
 * items.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import kk.fish.data.VersionInfo;
import game.fish.data.UserInfo;

public final class FriendItemView extends View
{
	private Context context=null;	
	private FriendSelectView parentView=null;
	private TouchButton listButton=null;
	private BitmapLoader nameLabel=null;
	private BitmapLoader pointsLabel=null;
	private BitmapLoader userIcon=null;
	private BitmapLoader levelIcon=null;
	private Rect bounds;
	/**
	 * Position in parentView.items. It is read on every draw and touch, so setIndex changes which
	 * user the row shows.
	 */
	private int index=0;
	
	public void setIndex(int i)
	{
		index=i;
	}
	
    public FriendItemView(Context context,FriendSelectView parentView,int i)
    {
        super(context);
        
        this.context=context;
        this.parentView=parentView;
        
        listButton=new TouchButton("data3/flist_up.png","data3/flist_down.png","data3/flist_down.png",2,2);
        nameLabel=new BitmapLoader("data3/fnameb.png",1);
        pointsLabel=new BitmapLoader("data3/fgetp.png",1);
        userIcon=new BitmapLoader("data3/fuser.png",1);
        levelIcon=new BitmapLoader("data2/klv2.png",1);
        bounds=AppUtils.scaledRect(3,0,75,74);
        
        this.index=i;
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas sc=new ScaledCanvas(canvas);
		Paint p=new Paint();
		
		p.setAntiAlias(true);
		
        listButton.draw(sc,p);
        sc.drawSprite(nameLabel,80,8,p);
        sc.drawSprite(pointsLabel,82,38,p);
        
        // 10 marks entries copied from the session's friend list. Entries from pkFriendList carry
        // 5 and get the icon instead.
        if(parentView.items.get(index).friendPoints==10)
        {
        	p.setTextSize(18);
        	p.setColor(Color.GREEN); 
            sc.drawScaledText("好友",235,24,p);	            
        }
        else
        {
        	sc.drawSprite(userIcon,235,10,p);
        }
        
        int cardId=parentView.items.get(index).card1;
        
        CardImageCache.getInstance().drawCardAt(sc,p,3,0,cardId,1);
        sc.drawSprite(levelIcon,3,0,p);
        
        p.setAntiAlias(true);
        p.setTextSize(18);
        p.setColor(Color.WHITE);
        p.setTextAlign(Align.CENTER);
        sc.drawScaledText(parentView.items.get(index).nick,154,26,p);     
        
        p.setTextAlign(Align.LEFT);
        // The shadow applies to the player level and card level text, and is cleared again before
        // the points are drawn.
        p.setShadowLayer(2,2,2,Color.BLACK);
        // The player level is computed from the user's total experience, while the number over the
        // card comes from the card's own experience.
        sc.drawScaledText("等级:"+VersionInfo.countLevelsBelow(parentView.items.get(index).exp),300,26,p);
		p.setTextSize(16);
		sc.drawScaledText(String.valueOf(VersionInfo.levelForExp(parentView.items.get(index).card1Exp)),45,65,p);
        
        p.setColor(Color.GREEN);
        p.setShadowLayer(0,0,0,Color.BLACK);
        sc.drawScaledText(""+parentView.items.get(index).friendPoints,173,54,p);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		int _tx=(int)event.getX();
    	int _ty=(int)event.getY();
    	
    	// The row button is not given touches inside the card area, so tapping the card does not
    	// also press the row.
    	if(!bounds.contains(_tx,_ty))
    	{
    		listButton.onTouch(event);
    	}

    	if(event.getAction()==MotionEvent.ACTION_UP)
    	{
    		if(bounds.contains(_tx,_ty))
        	{       		
        		int cardId=parentView.items.get(index).card1;
        		((MainActivity)context).screenManager.showPopup(2,cardId,parentView.items.get(index).card1Exp);        		
        	}
			else if(listButton.canPress(_tx,_ty))
			{
				ScreenNavigator manager=((MainActivity)context).screenManager;
				UserInfo user=parentView.items.get(index);
				// The battle screen is installed directly rather than through a ScreenNavigator show
				// method. currentView and the notice bar are updated by hand to keep the manager
				// in step.
				BoardView battleView=new BoardView(manager.activity,user);
				manager.activity.setContentView(battleView);
				manager.currentView=battleView;
				manager.showNoticeBar();
				// While the guide is running, the battle also moves the guide on and opens two
				// overlays. This happens after the manager's current view already points at the
				// battle screen.
				if(GuideManager.getInstance().isActive())
				{
					GuideManager.getInstance().advanceGuide(3);
					manager.showOverlayView(4);
					manager.showOverlayView(5);
				}
			}
    	}

		postInvalidate();		
		
		return true;
	}
}
