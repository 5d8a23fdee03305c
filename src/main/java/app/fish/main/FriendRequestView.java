/*
 * Shows one message from the current session's message list as a panel with a title that depends
 * on its type, wrapped body text and a timestamp; pending friend requests also get accept and
 * reject buttons. The view's position counts down the displayed list, but messages are stored
 * oldest first, so setPosition turns it into a reversed data index that both onDraw and
 * onTouchEvent read. When a touch is released over a button, onTouchEvent first checks the local
 * friend limit. It then calls GameApi.addFriend with action 1 to accept or 2 to reject, shows a
 * toast for the result and redraws.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import game.fish.data.GameApi;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;

/**
 * 显示一条消息，好友请求时带接受、拒绝两个按钮
 */
public final class FriendRequestView extends View {
	private Context context = null;		
	private TouchButton acceptButton = null;
	private TouchButton rejectButton = null;	
	
	private BitmapLoader panel = null;	
	
	//当前位置，例如0，1，2...
	private int position = 0;
	//对应dataIndex,例如size-1,size-2
	private int dataIndex = 0;
	
	public FriendRequestView(Context ctx, int nPos){
		super(ctx);	
		
		context = ctx;			
		acceptButton = new TouchButton("data5/msgyes_up.png", "data5/msgyes_down.png", "data5/msgyes_down.png",268,85);
		rejectButton = new TouchButton("data5/msgno_up.png", "data5/msgno_down.png", "data5/msgno_down.png",169,85);		
		panel = new BitmapLoader("data5/msglist.png", 1);
		setPosition(nPos);
	}	

	/**
	 * Example with 5 stored messages: position 0 maps to index 4 (the newest) and position 4 maps
	 * to index 0. The index is fixed when this runs, so it must be called again after the list
	 * size changes; otherwise the view shows another message or indexes out of range.
	 */
	public final void setPosition(int nPos){
		//保存当前位置
		position = nPos;
		//因为保存时使用正序，而显示时使用倒序，计算一个对应的偏移量
		dataIndex = GameApi.currentSession.messages.size() - position -1;		
	}
	
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		ScaledCanvas sc = new ScaledCanvas(canvas);	
		Paint paint = new Paint();   
		paint.setAntiAlias(true);
		
		//1.背景
		sc.drawSprite(panel, 0, 0, paint);
		
		//2.标题
		paint.setTextSize(22);		
		paint.setFakeBoldText(true);
		paint.setColor(Color.WHITE);	
		String title = "消息";
		// Types 1 and 3 share the friend-request title, type 2 is battle info and type 10 is a
		// friend note; any other type keeps the generic title.
		if ( GameApi.currentSession.messages.get(dataIndex).msgType == 3 || GameApi.currentSession.messages.get(dataIndex).msgType == 1 ){
			title = "好友请求";
		} else if ( GameApi.currentSession.messages.get(dataIndex).msgType == 2 ){
			title = "战斗信息";
		} else if ( GameApi.currentSession.messages.get(dataIndex).msgType == 10 ){
			title = "好友留言";
		}
		sc.drawScaledText(title, 28, 30, paint);	
		
		//3.内容
		paint.setTextSize(16);		
		paint.setFakeBoldText(false);
		paint.setColor(Color.WHITE);
		
		// Wrapped to 330 units per line; each line is drawn 24 units below the previous one,
		// starting at 56.
		Vector text = AppUtils.splitText(GameApi.currentSession.messages.get(dataIndex).text, paint, 330);		
		for ( int i = 0; i < text.size(); i ++ ){
			sc.drawScaledText((String)text.get(i), 30, 56 + i * 24, paint);	        	      
		}
		
		//4.时间
		//获得了服务器返回的秒，转换成毫秒
		paint.setTextSize(14);
		// insertTime is in seconds; the 1000L factor makes the multiplication long arithmetic
		// before the milliseconds reach Date. SimpleDateFormat formats in the device's default
		// time zone.
		Long ts = GameApi.currentSession.messages.get(dataIndex).insertTime*1000L; 
		String tsStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ts)); 
		sc.drawScaledText(tsStr, 30, 112, paint);	
		
		//5.未处理的好友请求：接受/拒绝按钮
		if ( GameApi.currentSession.messages.get(dataIndex).msgType == 1 && 
				GameApi.currentSession.messages.get(dataIndex).status == 0 ){
			// Only type 1 with status 0 gets buttons; type 3 shares the title but never shows
			// them.
			acceptButton.draw(sc, paint);	        
			rejectButton.draw(sc, paint);
		} 
	}
	 	 
	public final boolean onTouchEvent(MotionEvent event) {		
		// For type 1 the buttons get every event, even once the status is no longer 0 and they are
		// not drawn, so their pressed state can still change.
		if ( GameApi.currentSession.messages.get(dataIndex).msgType == 1 ){
			acceptButton.onTouch(event);	        
			rejectButton.onTouch(event);
		}	
		
		// Actions fire only on release, and only when the release point passes the button's
		// canPress test.
		if (event.getAction() == MotionEvent.ACTION_UP) {  
			int x = (int) event.getX(); 
			int y = (int) event.getY();	
			
			//接受好友请求
			if ( GameApi.currentSession.messages.get(dataIndex).msgType == 1 && GameApi.currentSession.messages.get(dataIndex).status == 0 && acceptButton.canPress(x, y) ){
				//自己的好友数已达上限
				if ( GameApi.currentSession.friendsLoaded && GameApi.currentSession.friends.size() >= GameApi.currentSession.progress.friendLimit.getValue() ){	
					ToastManager.getInstance().showToast(context, "你已达好友上限，可以到商店增加好友上限").show();
					postInvalidate();
					return true;
				}

				// Result codes handled: 0 success, -10 the other side is at its limit, -11 this
				// user is at the limit; anything else shows a data-error toast.
				int nRet = GameApi.addFriend(context,1,GameApi.currentSession.messages.get(dataIndex).msgId, GameApi.currentSession.messages.get(dataIndex).friendId);

				if ( nRet == 0 ) {
					ToastManager.getInstance().showToast(context, "成功加为好友").show();
				} else if ( nRet == -10 ) {
					ToastManager.getInstance().showToast(context, "对方已达好友上限").show();
				} else if ( nRet == -11 ) {
					ToastManager.getInstance().showToast(context, "你已达好友上限，可以到商店增加好友上限").show();
				} else {
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}
			} else if ( GameApi.currentSession.messages.get(dataIndex).msgType == 1 && GameApi.currentSession.messages.get(dataIndex).status == 0 && rejectButton.canPress(x, y) ){
				// Reject uses action 2, and only a 0 result is told apart from failure.
				int nRet = GameApi.addFriend(context,2,GameApi.currentSession.messages.get(dataIndex).msgId, GameApi.currentSession.messages.get(dataIndex).friendId);

				if ( nRet == 0 ) {
					ToastManager.getInstance().showToast(context, "已拒绝加为好友").show(); 
				} else {
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}		
			}

		}
		// Every event is consumed and followed by a redraw, so the view keeps getting the rest of
		// each gesture.
		this.postInvalidate();
		return true;		
	}	
}
