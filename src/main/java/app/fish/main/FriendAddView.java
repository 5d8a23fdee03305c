/*
 * Shows a summary for GameApi.friendRequest: the requester's card, nickname, level, friendship
 * points gained and current total. When that user is not already in currentSession.friends, it
 * offers to send a friend request. The constructor decides once whether the user is already a
 * friend, and that flag controls both which buttons are drawn and what tapping accept does. Every
 * exit calls screenManager.showBattleList with GameApi.pendingCounter and lastStoreId.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

public final class FriendAddView extends View {
	
	private Context context = null;
	
	StatusBar header = null;
	
	private fish.util.BitmapLoader backgroundImage = null;
	private fish.util.BitmapLoader addFriendIcon = null;
	private fish.util.BitmapLoader levelIcon = null;
	
	private fish.util.TouchButton acceptButton = null;
	private fish.util.TouchButton rejectButton = null;
	
	/**
	 * Set only in the constructor; later changes to the friends list do not update it.
	 */
	private boolean alreadyFriend = false;
	
	public FriendAddView(Context context){
		super(context);
		this.context = context;
		header = new StatusBar(context);
		
		backgroundImage = new fish.util.BitmapLoader("data2/sumbg.jpg",1);
		addFriendIcon = new fish.util.BitmapLoader("data1/addfriendt.png",1);
		levelIcon = new fish.util.BitmapLoader("data1/lvm.png",1);
		
		acceptButton = new fish.util.TouchButton("data1/fyes_up.png","data1/fyes_down.png","data1/fyes_down.png",42, 641);
		rejectButton = new fish.util.TouchButton("data1/fno_up.png","data1/fno_down.png","data1/fno_down.png",258, 641);
		
		// Scans the friends list linearly by userId. On a match, accept moves from x 42 to 152
		// because it is then drawn alone and acts as the way back.
		for(int i=0;i < game.fish.data.GameApi.currentSession.friends.size(); i++ ){
			if(game.fish.data.GameApi.friendRequest.userId == game.fish.data.GameApi.currentSession.friends.get(i).userId){
				alreadyFriend = true;
				acceptButton.setPosition(152,641);
				break;
			}
		}
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		fish.util.ScaledCanvas sc = new fish.util.ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// The header is drawn before the background, which starts at y 160.
		header.draw(sc);
		
		sc.drawSprite(backgroundImage, 0, 160, paint);
		sc.drawSprite(addFriendIcon, 170, 210, paint);
		sc.drawSprite(levelIcon, 215, 473, paint);
		
		CardImageCache.getInstance().drawCardAt(sc, paint, 169, 261, game.fish.data.GameApi.friendRequest.card1, 4);
		
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(Color.WHITE);
		paint1.setFakeBoldText(true);
		paint1.setTextAlign(Align.CENTER);
		paint1.setTextSize(20);
		paint1.setShadowLayer(2, 2, 2, Color.BLACK);
		sc.drawScaledText(game.fish.data.GameApi.friendRequest.nick, 240, 457, paint1);
		
		paint1.setTextAlign(Align.LEFT);
		sc.drawScaledText("获得友情点数："+game.fish.data.GameApi.fightExtra2, 163, 515, paint1);
		sc.drawScaledText("当前友情点数："+game.fish.data.GameApi.currentSession.progress.friendshipPoints, 163, 545, paint1);
		
		// rejectButton is not drawn in the else branch, yet onTouchEvent still tests it, so
		// tapping its area at 258,641 also returns to the battle list.
		if(!alreadyFriend){
			sc.drawScaledText("他不是你的好友，是否添加他为好友？", 83, 611, paint1);
			acceptButton.draw(sc, paint);
			rejectButton.draw(sc, paint);
		}else{
			acceptButton.draw(sc, paint);
		}
		
		paint1.setTextSize(18);
		// The level shown is derived from the requester's exp through VersionInfo.countLevelsBelow,
		// not stored directly.
		sc.drawScaledText(""+kk.fish.data.VersionInfo.countLevelsBelow(game.fish.data.GameApi.friendRequest.exp) , 255, 483, paint1);
	
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		acceptButton.onTouch(event);
		rejectButton.onTouch(event);
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// Both reject and accept-when-already-friend leave without contacting the server.
			if(rejectButton.canPress(x, y) || ( alreadyFriend && acceptButton.canPress(x, y) ) ){
				((MainActivity)context).screenManager.showBattleList(game.fish.data.GameApi.pendingCounter,game.fish.data.GameApi.lastStoreId);
			}else if(acceptButton.canPress(x, y)){
				// The local limit is checked only once friendsLoaded is set. For example, with
				// friendLimit 20 and 20 loaded friends, nothing is sent; otherwise the server
				// decides and can report -11.
				if(game.fish.data.GameApi.currentSession.friendsLoaded && game.fish.data.GameApi.currentSession.friends.size() >= game.fish.data.GameApi.currentSession.progress.friendLimit.getValue()){
					fish.util.ToastManager.getInstance().showToast(context,"你已达好友上限，可以到商店增加好友上限").show();
					postInvalidate();
					return true;
				}
				
				// Whatever code comes back, after its toast the screen moves to the battle list.
				int rt = game.fish.data.GameApi.addFriend(context, 0, 0, game.fish.data.GameApi.friendRequest.userId);
				if(rt == 0){ //成功提示。
					fish.util.ToastManager.getInstance().showToast(context,"你的请求已发出，请等待对方同意").show();
				}else if(rt == -10){ //对方已达好友上限。
					fish.util.ToastManager.getInstance().showToast(context,"对方已达好友上限").show();
				}else if(rt == -11){//你已经达到好友上限。
					fish.util.ToastManager.getInstance().showToast(context,"你已达好友上限，可以到商店增加好友上限").show();
				}else{
					fish.util.ToastManager.getInstance().showToast(context,"数据错误").show();
				}
				
				((MainActivity)context).screenManager.showBattleList(game.fish.data.GameApi.pendingCounter,game.fish.data.GameApi.lastStoreId);
			}
			
		}
		
		postInvalidate();
		return true;
	}
	
}
