/*
 * A friend-search screen. onDraw paints the background, header, tab images, edit frame and
 * buttons. show2 makes this view the activity content and lays a ListView and an EditText over it
 * at scaled design positions, so show2 must run before those widgets appear. On release, a tap can
 * go back, switch to the message or shop tab, or search by nickname. A search asks
 * GameApi.getFriends and, if the returned viewedUser has a positive id, sets friendFound and tells
 * the list adapter to refresh.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;

public final class FriendAddView2 extends View {
	private Context context = null;
	
	StatusBar titleBar = null;
	
	private TouchButton backButton = null;

	private TouchButton searchButton = null;

	private BitmapLoader backgroundImage = null;

	private BitmapLoader headerImage = null;

	private BitmapLoader editImage = null;

	private BitmapLoader messageImage1 = null;

	private BitmapLoader messageImage2 = null;

	private BitmapLoader messageImage3 = null;

	/**
	 * Tab hit areas, each 104x35 design units: the left one opens the message view, the centre one
	 * the shop view, and a tap on the right one does nothing.
	 */
	Rect leftRect = AppUtils.scaledRect(78,  259, 182, 294);
	Rect centerRect = AppUtils.scaledRect(186,  259, 290, 294);
	Rect rightRect = AppUtils.scaledRect(294,  259, 398, 294);
	
	EditText nameEdit = null;
	ListView friendList = null;
	
	/**
	 * Set only after a search returns a user with a positive id; this class never clears it
	 * afterwards.
	 */
	boolean friendFound = false;
	
	public FriendAddView2(Context ctx ) {
		super(ctx);
		context = ctx;
		
		titleBar = new StatusBar(ctx);
		
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);

		searchButton = new TouchButton("data5/friendsearch_up.png", "data5/friendsearch_down.png", "data5/friendsearch_down.png", 303, 305);
		
		backgroundImage = new BitmapLoader("data5/msgbg.jpg", 1);
		headerImage = new BitmapLoader("data5/friendheader.png", 1);
		editImage = new BitmapLoader("data5/friendedit.png", 1);
		messageImage1 = new BitmapLoader("data5/msg1.png", 1);
		messageImage2 = new BitmapLoader("data5/msg2.png", 1);
		messageImage3 = new BitmapLoader("data5/msg3.png", 1);
        
        // The adapter receives this view. The zero cache colour hint and null divider keep the
        // list drawn over the custom background.
        friendList = new ListView(context);
        friendList.setAdapter(new MainListAdapter(context, "friendadd", this));
        friendList.setCacheColorHint(0);
      
        friendList.setDivider(null);           
        
        // A single-line text field with a transparent background and white text, so the editImage
        // sprite drawn behind it acts as its frame.
        nameEdit = new EditText(context);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setSingleLine(true);
        nameEdit.setTextSize(14.0f);
        nameEdit.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        nameEdit.setTextColor(android.graphics.Color.WHITE);
        nameEdit.setHint("请输入用户昵称");
        friendFound = false;
	}
	
	/**
	 * setContentView replaces any earlier content first. The list is then added at 48,347 with
	 * size 406x360, and the editor at 100,302 with size 202x50, all in design units scaled to the
	 * screen.
	 */
	public final void show2()
	{
		((MainActivity)context).setContentView(this);
		
		FrameLayout.LayoutParams lpListUser = new FrameLayout.LayoutParams(
				AppUtils.scaleWidth(406),
				AppUtils.scaleHeight(360));
		
		lpListUser.leftMargin = AppUtils.scaleWidth(48);
		lpListUser.topMargin = AppUtils.scaleHeight(347);
		lpListUser.gravity = Gravity.LEFT | Gravity.TOP;
		((MainActivity)context).addContentView(friendList, lpListUser);

		FrameLayout.LayoutParams lpEdit = new FrameLayout.LayoutParams(
				AppUtils.scaleWidth(202),
				AppUtils.scaleHeight(50));
		lpEdit.leftMargin = AppUtils.scaleWidth(100);
		lpEdit.topMargin = AppUtils.scaleHeight(302);
		lpEdit.gravity = Gravity.LEFT | Gravity.TOP;
		((MainActivity)context).addContentView(nameEdit, lpEdit);
	}
	
	@Override
	protected final void onDraw(Canvas canvas ) {
		
		super.onDraw(canvas);
		ScaledCanvas ctx = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		titleBar.draw(ctx);

		// The header and tab images are drawn after the background, and the buttons last, so the
		// buttons stay on top.
		ctx.drawSprite(backgroundImage, 0, 251, paint);
		ctx.drawSprite(headerImage, 201, 204, paint);
		
		ctx.drawSprite(messageImage1, 78, 262, paint );
		ctx.drawSprite(messageImage2, 186, 262, paint );
		
		ctx.drawSprite(editImage, 53, 309, paint );
		backButton.draw(ctx, paint);
		
		searchButton.draw(ctx, paint);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		backButton.onTouch(event);
		searchButton.onTouch(event);
		titleBar.handleTouch(event);
		
		if (event.getAction() == MotionEvent.ACTION_UP ) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// The checks run in order and the first hit wins, so a point inside both a tab and the
			// search button only switches tabs.
			if( backButton.canPress(x, y) )
			{
				((MainActivity)this.context).screenManager.showCardList();
			}
			else if( leftRect.contains(x, y))
			{
				((MainActivity)this.context).dataRecord.playSound(((MainActivity)this.context).dataRecord.tabSound);
				
				((MainActivity)this.context).screenManager.showMessageView();
			}
			else if( centerRect.contains(x, y))
			{
				((MainActivity)this.context).dataRecord.playSound(((MainActivity)this.context).dataRecord.tabSound);
				
				((MainActivity)this.context).screenManager.showShopView();
			}
			else if( rightRect.contains(x, y))
			{
			}
			else if( searchButton.canPress(x, y))
			{
				// An empty field never reaches the server.
				if( nameEdit.getText().length() == 0 )
				{
					ToastManager.getInstance().showToast(this.context, "请输入用户昵称").show();
				}
				else
				{
					String nickName = nameEdit.getText().toString();

					// 搜索该用户
					if( GameApi.getFriends(1,nickName))
					{
						if( GameApi.currentSession.viewedUser.userId > 0 )
						{
							friendFound = true;
							((BaseAdapter)friendList.getAdapter()).notifyDataSetChanged();
						}
						else
						{
							ToastManager.getInstance().showToast(this.context, "没有此用户").show();
						}
					}
					else
					{
						ToastManager.getInstance().showToast(this.context, "数据错误 ").show();
					}
				}
			}
		}
		
		// Every event triggers a redraw and is consumed.
		postInvalidate();
		return true;
	}
}
