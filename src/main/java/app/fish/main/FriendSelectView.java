/*
 * Builds the list of possible opponents once, in the constructor, and keeps it in items for
 * FriendItemView rows to read by index. Session friends are copied with 10 friend points and kept
 * only if the daily counter has no count, or a zero count, for them today. Every entry of
 * GameApi.pkFriendList is then appended with 5 points, with no counter check. The view itself
 * draws only the header, title and back button. Back returns to the battle list with
 * GameApi.pendingCounter and lastStoreId.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import game.fish.data.UserInfo;

import java.util.Vector;

public final class FriendSelectView extends View
{
	private Context context=null;
	
	StatusBar header=null;
	private TouchButton backButton=null;
	private BitmapLoader headerImage=null;
	public Vector<UserInfo> items=new Vector<UserInfo>();
	
	public FriendSelectView(Context context)
	{
		super(context);
		
		this.context=context;
		
		header=new StatusBar(context);
		backButton=new TouchButton("data3/fback_up.png","data3/fback_down.png","data3/fback_down.png",66);    
        headerImage=new BitmapLoader("data3/fselectheader.png",1);  
        
        for(int i=0;i<GameApi.currentSession.friends.size();i++)
        {
			int pkFriend=10;
			
			// Each entry is a copy, so setting friendPoints here does not change the session's
			// friend list.
			UserInfo temp1=GameApi.currentSession.friends.get(i).copy();
			
			temp1.friendPoints=pkFriend;
			
			DailyCounter record=DailyCounter.getInstance();
			boolean canPk=true;
			
			long playerId=temp1.userId;

			// the counter is reset when the day changes; a friend is listed while its count is missing or zero
			if(GameApi.currentDateInt()==record.friendDay)
			{
				canPk=record.friendMap.get(playerId)==null||(Integer)record.friendMap.get(playerId)==0;
			}
			else
			{
				// The reset happens while handling the first friend on a new day. Later friends in
				// the same loop then take the same-day branch against the cleared map. With no
				// session friends, no reset happens here.
				record.friendDay=GameApi.currentDateInt();
				record.friendMap.clear();
				canPk=true;
			}
			
			if(canPk)
			{
				items.add(temp1);
			}
        }
        
        for(int i=0;i<GameApi.pkFriendList.size();i++)
        {
			int pkFriend=5;			
			// These entries are listed after the friends and are always added, with no daily
			// counter check.
			UserInfo temp1=GameApi.pkFriendList.get(i).copy();
			temp1.friendPoints=pkFriend;
			items.add(temp1);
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
		sc.drawSprite(headerImage,153,207,p);
		backButton.draw(sc,p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		// Only ACTION_UP inside the back button leads anywhere. Every event still triggers a
		// redraw and is consumed.
		backButton.onTouch(event);
		header.handleTouch(event);
		
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			int _tx=(int)event.getX();
        	int _ty=(int)event.getY();
        	
        	if(backButton.canPress(_tx,_ty))
        	{
        		((MainActivity)context).screenManager.showBattleList(GameApi.pendingCounter,GameApi.lastStoreId);	
        	}
		}
				
		postInvalidate();
		
		return true;
	}
}
