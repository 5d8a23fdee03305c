/*
 * Draws one entry of TaskScreenView's tab list, the TaskTab at index in the host's tasks vector,
 * with a badge counting claimable tasks. bindItem computes that count from a copy of the session
 * tasks. The enter button opens a TaskDetailView whose mode is the tab's type.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import game.fish.data.FriendInfo;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.Task;
import game.fish.data.TaskTab;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

import java.util.Vector;

public final class TaskItemView extends View {
	private Context context = null;
	private BitmapLoader taskLineImage = null;
	private BitmapLoader priceImage = null;
	private TouchButton enterButton = null;
	private NumberBadge badgeView = null;
	/**
	 * Must be a TaskScreenView: bindItem, onDraw and onTouchEvent all cast it.
	 */
	View host = null;
	int pendingCount = 0;
	private int index = 0;

	public TaskItemView(Context ctx,View host, int index) {
		super(ctx);
		
		this.context = ctx;
		this.host = host;
		taskLineImage = new BitmapLoader("data7/taskline.png",1);
		enterButton = new TouchButton("data7/enter_up.png","data7/enter_down.png","data7/enter_down.png",248,18);
		badgeView = new NumberBadge(this.context);
		
		bindItem(index);
	}
	
	public void bindItem(int index)
	{
		this.index = index;
		priceImage = new BitmapLoader("data7/price_0.png", 1);
		
		Vector<Task> tasks = (Vector<Task>)GameApi.currentSession.progress.tasks.clone();
		pendingCount = 0;
		// Type 1 counts tasks with level-100 conditions, type 2 those with level 3; each match's
		// progress is updated first, then counted when its status is 10. The clone is shallow, so
		// the updates land on the session's own Task objects.
		int type = ((TaskTab)((TaskScreenView)host).tasks.get(index)).type;
		if( type == 1)
		{
			for(int i=tasks.size()-1;i>=0;i--)
			{
				int tid = tasks.get(i).taskId;
				FriendInfo fi = (FriendInfo)VersionInfo.conditions.get(tid);
				
				if( fi != null && fi.level == 100)
				{
					VersionInfo.updateTaskProgress(tasks.get(i));
					if( tasks.get(i).status == 10)
						pendingCount++;
				}
			}
		}else if( type == 2)
		{
			for(int i=tasks.size()-1;i>=0;i--)
			{
				int tid = tasks.get(i).taskId;
				FriendInfo fi = (FriendInfo)VersionInfo.conditions.get(tid);
				
				if( fi != null && fi.level == 3)
				{
					VersionInfo.updateTaskProgress(tasks.get(i));
					if( tasks.get(i).status == 10)
						pendingCount++;
				}			
			}			
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		ScaledCanvas c = new ScaledCanvas(canvas);

		Paint p = new Paint();
		p.setAntiAlias(true);
		
		c.drawSprite(taskLineImage, 0, 107,p);
		
		
		TaskTab item = ((TaskScreenView)host).tasks.get(index);
		if( item != null)
		{
			c.drawSprite(priceImage, 0, 18, p);
			 
			p.setTextSize(20);
			p.setColor(Color.YELLOW);
			
			c.drawScaledText(item.title, 86, 35, p);
			
			p.setTextSize(16);
			p.setColor(Color.WHITE);
			
			c.drawScaledText(item.subtitle, 86, 62, p);
			
			p.setTextSize(16);
			p.setColor(Color.GREEN);			
			enterButton.draw(c,p);
			
			// The badge appears only when at least one task is claimable.
			if( pendingCount>0)
			{
				badgeView.drawNumber(c,p, pendingCount, 328, 8);
			}
		
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
			enterButton.onTouch(event);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				if (enterButton.canPress(x, y)) {
					ScreenNavigator sm = ((MainActivity)context).screenManager;
					int type = ((TaskTab)((TaskScreenView)host).tasks.get(index)).type;
					// A new detail screen is built on each press; show() replaces the content
					// view, and the navigator's currentView is set to it before the notice bar is
					// shown.
					TaskDetailView v = new TaskDetailView(sm.activity, type); 
					v.show();
					
					sm.currentView = (View) v;
		        	sm.showNoticeBar();
				} 
			}

			this.postInvalidate();

			return true;	 
	 }	

}
