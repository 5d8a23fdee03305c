/*
 * Draws one row of a friend screen and reacts to taps on it. The row shows either the user
 * currently being viewed (mode 1, with an add button) or entry `index` of the session's friend
 * list (with a delete button). Every draw and tap reads its data fresh from
 * GameApi.currentSession, so the row itself holds only the index and mode set through setState.
 * Taps on the card area open a card popup or the friend's team view. Taps on the buttons send a
 * friend request or open a delete prompt through the activity's screen manager.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class FriendItemView2 extends View
{
	private Context context=null;
	private View parentView=null;
	private TouchButton arrowButton=null;
	private BitmapLoader nameBackground=null;
	private BitmapLoader loginIcon=null;
	private BitmapLoader levelFrame=null;
	private TouchButton addButton=null;
	private TouchButton deleteButton=null;
	private int mode; //1 为查看的用户（可添加好友），其他为好友列表中的一项
	private int index=0;
	/**
	 * Card portrait area from design coordinates 3,0 to 75,74, scaled once at construction; on
	 * release it is tested before either button.
	 */
	private Rect hitRect;

	public FriendItemView2(Context con,View view,int idx,int _mode)
	{
		super(con);
		context=con;
		parentView=view;
		this.arrowButton=new TouchButton("data3/flist_up.png","data3/flist_down.png","data3/flist_down.png",2,2);
		this.nameBackground=new BitmapLoader("data3/fnameb.png",1);
		this.loginIcon=new BitmapLoader("data5/friendlogin.png",1);
		this.levelFrame=new BitmapLoader("data2/klv2.png",1);
		this.addButton=new TouchButton("data5/friendadd_up.png","data5/friendadd_down.png","data5/friendadd_down.png",329,4);
		this.deleteButton=new TouchButton("data5/frienddel_up.png","data5/frienddel_down.png","data5/frienddel_down.png",306,41);
		this.hitRect=AppUtils.scaledRect(3,0,75,74);
		setState(idx,_mode);
	}

	/**
	 * Nothing from the session is cached, so a new index or mode takes effect on the next draw or
	 * touch; in friend mode the index must stay within currentSession.friends or every get(index)
	 * fails.
	 */
	public void setState(int idx,int _mode)
	{
		index=idx;
		mode=_mode;
	}
	
	@Override
	protected void onDraw(Canvas _canvas)
	{
		super.onDraw(_canvas);
		ScaledCanvas canvas=new ScaledCanvas(_canvas);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		arrowButton.draw(canvas,paint);
		canvas.drawSprite(nameBackground,80,8,paint);
		canvas.drawSprite(loginIcon,87,45,paint);
		// The portrait and its level frame are drawn only when the card id is above zero, and the
		// frame is drawn second so it sits on top of the card image.
		int cardid=0;
		if(mode==1)
			cardid=GameApi.currentSession.viewedUser.card1;
		else
			cardid=GameApi.currentSession.friends.get(index).card1;
		if(cardid>0)
		{
			CardImageCache.getInstance().drawCardAt(
					canvas, paint, 3, 0, cardid, 1);
			canvas.drawSprite(levelFrame,3,0,paint);
		}
		paint.setAntiAlias(true);
		paint.setTextSize(16.0f);
		paint.setColor(0xFF00FF00);
		// Elapsed time uses integer division, e.g. 90000 seconds gives 90000/3600/24 = 1 day, 7200
		// gives 2 hours, and up to exactly 3600 seconds shows whole minutes, so 59 seconds shows 0
		// minutes.
		int seconds=0;
		if(mode==1)
			seconds=GameApi.serverTime-GameApi.currentSession.viewedUser.lastLogin;
		else
			seconds=GameApi.serverTime-GameApi.currentSession.friends.get(index).lastLogin;
		// 距上次登录的时间
		if(seconds>60*60*24)
			canvas.drawScaledText(""+(seconds/3600/24)+"天前",130,59,paint);
		else
		if(seconds>60*60)
			canvas.drawScaledText(""+(seconds/3600)+"小时前",130,59,paint);
		else
			canvas.drawScaledText(""+(seconds/60)+"分钟前",130,59,paint);
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		if(mode==1)
			canvas.drawScaledText(GameApi.currentSession.viewedUser.nick,154,26,paint);
		else
			canvas.drawScaledText(GameApi.currentSession.friends.get(index).nick,154,26,paint);
		paint.setTextAlign(Paint.Align.LEFT);
		// The shadow is set only after the name is drawn, so the name has none while the level
		// text and the card level number below both get it.
		paint.setShadowLayer(2,2,2,0xFF000000);
		canvas.drawScaledText("等级："+
				(mode==1?
				VersionInfo.countLevelsBelow(GameApi.currentSession.viewedUser.exp):
				VersionInfo.countLevelsBelow(GameApi.currentSession.friends.get(index).exp)),235,26,paint);
		paint.setTextSize(16.0f);
		canvas.drawScaledText(""+
				(mode==1?VersionInfo.levelForExp(GameApi.currentSession.viewedUser.card1Exp):
				VersionInfo.levelForExp(GameApi.currentSession.friends.get(index).card1Exp)),45,65,paint);
		if(mode==1)
			this.addButton.draw(canvas,paint);
		else
			this.deleteButton.draw(canvas,paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Each event goes first to the button that matches the mode so it can track its pressed
		// look; actions are chosen only on ACTION_UP.
		int x=(int)event.getX();
		int y=(int)event.getY();
		if(mode==1)
			addButton.onTouch(event);
		else
			deleteButton.onTouch(event);
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			if(hitRect.contains(x,y))
			{
				if(mode==1)
				{
					int id=GameApi.currentSession.viewedUser.card1;
					int exp=GameApi.currentSession.viewedUser.card1Exp;
					((MainActivity)context).screenManager.showPopup(2,id,exp);
				}
				else
				{
					// Earlier lookup results are cleared before the query; on success the team
					// view opens at the first team position returned for that friend.
					GameApi.currentSession.bodyInfo.reset();
					if(GameApi.queryBodyInfo(context,GameApi.currentSession.friends.get(index).userId)==true)
					{
						((MainActivity)context).screenManager.
						showTeamView(GameApi.currentSession.bodyInfo.teamPositions.get(0).posId,1,GameApi.currentSession.friends.get(index).userId);
					}
					else
					{
						ToastManager.getInstance().showToast(context,"数据错误").show();
					}
				}
			}
			else
			if(mode!=1&&deleteButton.canPress(x,y)==true)
			{
				((MainActivity)context).screenManager.showTextPopup((View)parentView,3,
						""+GameApi.currentSession.friends.get(index).userId,
						GameApi.currentSession.friends.get(index).nick);
			}
			else
			if(mode==1&&addButton.canPress(x,y))
			{
				// The local limit check runs only once the friend list is loaded; otherwise the
				// request is sent and a -11 reply reports the same limit.
				if(GameApi.currentSession.friendsLoaded==true&&
					GameApi.currentSession.friends.size()>=GameApi.currentSession.progress.friendLimit.getValue())
				{
					ToastManager.getInstance().showToast(context,
							"你已达好友上限，可以到商店增加好友上限").show();
					postInvalidate();
					// Returning here sends no request, but the view is still redrawn as on the
					// normal path.
					return true;
				}
				int seq_no_ret=0;
				int friendid=0;
				int ret=GameApi.addFriend(context,seq_no_ret,friendid,
						GameApi.currentSession.viewedUser.userId);
				// Reply codes: 0 means the request was sent, -10 means the other player is full,
				// -11 means this player is full, and any other value shows as a data error.
				if(ret==0)
				{
					ToastManager.getInstance().showToast(context,"你的请求已发出，请等待对方同意").show();
				}
				else
				if(ret==-10)
				{
					ToastManager.getInstance().showToast(context,"对方已达好友上限").show();
				}
				else
				if(ret==-11)
				{
					ToastManager.getInstance().showToast(context,
					"你已达好友上限，可以到商店增加好友上限").show();
				}
				else
					ToastManager.getInstance().showToast(context,"数据错误").show();
			}
		}
		// Every event is consumed and followed by a redraw, so button press states always refresh.
		postInvalidate();
		return true;
	}
}
