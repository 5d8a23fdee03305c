/*
 * Builds the friend screen: a custom-drawn header, tab strip and friend-count line, with a
 * ListView of friends laid over them. show() must be called to put the screen up. setContentView
 * replaces the activity content, so the list has to be added after it as an overlay. Touch
 * releases on the back button or the tab rectangles switch screens through the activity's screen
 * manager.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.GameApi;

public final class FriendScreenView extends View
{
	private Context context=null;
	StatusBar headerView=null;
	private TouchButton backButton=null;
	private BitmapLoader msgBackground=null;
	private BitmapLoader friendHeader=null;
	private BitmapLoader limitIcon=null;
	private BitmapLoader msg1Icon=null;
	private BitmapLoader msg2Icon=null;
	private BitmapLoader msg3Icon=null;
	/**
	 * Tab hit areas in scaled design coordinates: the left one opens messages and the right one
	 * opens settings, each with the tab sound; they are checked only after the back button.
	 */
	Rect leftRect=AppUtils.scaledRect(78,259,182,294);
	Rect middleRect=AppUtils.scaledRect(186,259,290,294);
	Rect rightRect=AppUtils.scaledRect(294,259,398,294);
	ListView listView=null;
	
	public FriendScreenView(Context con)
	{
		super(con);
		context=con;
		headerView=new StatusBar(con);
		backButton=new TouchButton("data3/fback_up.png","data3/fback_down.png","data3/fback_down.png",66);
		msgBackground=new BitmapLoader("data5/msgbg.jpg",1);
		friendHeader=new BitmapLoader("data5/friendheader.png",1);
		limitIcon=new BitmapLoader("data5/friendlimit.png",1);
		msg1Icon=new BitmapLoader("data5/msg1.png",1);
		msg2Icon=new BitmapLoader("data5/msg2.png",1);
		msg3Icon=new BitmapLoader("data5/msg3.png",1);
		listView=new ListView(con);
		listView.setAdapter(new MainListAdapter(con,"friend",this));
		// A zero cache colour hint keeps the list transparent while it scrolls so the drawn
		// background shows through; with no divider, row spacing comes from the rows alone.
		listView.setCacheColorHint(0);
		listView.setDivider(null);
	}

	public void show()
	{
		((MainActivity)context).setContentView(this);
		// The list fills a 406 by 360 design-unit box with its top-left corner at 48,347, just
		// below the count text drawn at y 329.
		FrameLayout.LayoutParams lp=new FrameLayout.
			LayoutParams(AppUtils.scaleWidth(406),AppUtils.scaleHeight(360));
		lp.leftMargin=AppUtils.scaleWidth(48);
		lp.topMargin=AppUtils.scaleHeight(347);
		lp.gravity=Gravity.TOP|Gravity.LEFT;
		((MainActivity)context).addContentView(listView,lp);
	}
	
	@Override
	protected void onDraw(Canvas _canvas)
	{
		super.onDraw(_canvas);
		ScaledCanvas canvas=new ScaledCanvas(_canvas);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		// Drawing order sets the layering: header first, then the message panel background from y
		// 251, then icons and the back button on top.
		headerView.draw(canvas);
		canvas.drawSprite(msgBackground,0,251,paint);
		canvas.drawSprite(friendHeader,201,204,paint);
		canvas.drawSprite(msg1Icon,78,262,paint);
		canvas.drawSprite(msg3Icon,294,262,paint);
		canvas.drawSprite(limitIcon,53,311,paint);
		backButton.draw(canvas,paint);
		// A separate paint draws the centred count line, showing the current friend count over the
		// session friend limit, e.g. 12/20.
		Paint paint1=new Paint();
		paint1.setAntiAlias(true);
		paint1.setFakeBoldText(false);
		paint1.setTextSize(18.0f);
		paint1.setColor(0xFFFFFFFF);
		paint1.setTextAlign(Paint.Align.CENTER);
		// 好友数量/好友上限
		canvas.drawScaledText(GameApi.currentSession.friends.size()+"/"+
				GameApi.currentSession.progress.friendLimit.getValue(),290,329,paint1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The back button and the header receive every event so they can track presses before the
		// release is matched against a region.
		backButton.onTouch(event);
		this.headerView.handleTouch(event);
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			int x=(int)event.getX();
			int y=(int)event.getY();
			if(backButton.canPress(x,y))
			{
				((MainActivity)context).screenManager.showCardList();
			}
			else
			if(leftRect.contains(x,y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showMessageView();
			}
			else
			if(middleRect.contains(x,y))
			{
				
			}
			else
			if(rightRect.contains(x,y))
			{
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
				((MainActivity)context).screenManager.showSettingsView();
			}
		}
		postInvalidate();
		return true;
	}
}
