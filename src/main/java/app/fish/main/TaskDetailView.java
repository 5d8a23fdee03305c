/*
 * Shows a task list screen: a frame drawn in onDraw plus a ListView that show() lays over it,
 * whose TaskEntryView rows read the public tasks vector by position. refreshTasks rebuilds that
 * vector from the session's task list according to mode, which TaskItemView passes as the tab
 * type. Mode 1 turns level-100 conditions into at most five new tasks, mode 2 keeps task ids 5 to
 * 9 from a step chosen by the last claim date, and any other mode keeps the session list
 * unfiltered. The constructor runs refreshTasks once, and rows call it again after a claim.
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

import game.fish.data.FriendInfo;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.Task;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class TaskDetailView extends View {
	private Context context = null;
	StatusBar header = null;

	private TouchButton backButton = null;

	private BitmapLoader bgImage = null;
	private BitmapLoader bgImage2 = null;

	private BitmapLoader headerImage = null;
	private BitmapLoader tab1Image = null;
	private BitmapLoader tab2Image = null;
	
	public Vector<Task> tasks = new Vector<Task>();

	int selectedTab = 1;
	int mode = 0;
	ListView taskListView = null;
	
	/**
	 * Tab hit areas given in design coordinates and scaled by AppUtils; onTouchEvent tests raw
	 * touch points against them.
	 */
	Rect leftButtonRect = AppUtils.scaledRect(106, 258, 235, 310);
	Rect rightButtonRect = AppUtils.scaledRect(242, 258, 371, 310); 

	public TaskDetailView(Context ctx,int mode) {
		super(ctx);

		this.context = ctx;

		header = new StatusBar(ctx);
		this.mode = mode;

		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66);

		bgImage = new BitmapLoader("data7/taskbg.png", 1);
		bgImage2 = new BitmapLoader("data7/taskbg2.jpg", 1);

		headerImage = new BitmapLoader("data7/taskheader.png", 1);
		tab1Image = new BitmapLoader("data7/taskb1.png", 1);
		tab2Image = new BitmapLoader("data7/taskb2.png", 1);
		
		taskListView = new ListView(ctx); 
        taskListView.setAdapter(new MainListAdapter(ctx,"taskdetail",this)); 
        taskListView.setCacheColorHint(0); 
        taskListView.setDivider(null); 

        refreshTasks();

	}

	public void show()
	{
		((MainActivity)context).setContentView(this);		
		// setContentView replaces the whole content, so the list must be added after it; it sits
		// over the frame at scaled (48,315), 406 by 390.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.scaleWidth(406), AppUtils.scaleHeight(390));
		params.leftMargin = AppUtils.scaleWidth(48);
		params.topMargin = AppUtils.scaleHeight(315);
		params.gravity  = Gravity.LEFT|Gravity.TOP;
		((MainActivity)context).addContentView(taskListView, params);
	}

	public void refreshTasks()
	{
		// Vector.clone is shallow: removals below leave the session list intact, but the Task
		// objects are shared, so reward writes in mode 2 change the session's tasks too.
		tasks = (Vector<Task>)GameApi.currentSession.progress.tasks.clone();
		
		if( mode == 1)
		{
			// find the first task whose condition has level 100
			int total = GameApi.currentSession.progress.payCoin.getValue() + GameApi.currentSession.progress.payGift.getValue();
			// st ends as the id of the first level-100 task, or 0 when none matches, because each
			// miss resets it.
			int st = 0;
			
			for(int i=0;i<tasks.size();i++)
			{
				st = tasks.get(i).taskId;
				FriendInfo itm = (FriendInfo)VersionInfo.conditions.get(st);
				if( itm != null && itm.level == 100)
				{
					break;
				}else st = 0;
			}
			
			tasks.clear();
			
			Set set = VersionInfo.conditions.entrySet();
			for (Iterator i = set.iterator(); i.hasNext();) {
			        Map.Entry me = (Map.Entry) i.next();
			        // Each level-100 condition with id at or above st becomes a new task with
			        // status 1 and the pay total as reward; only the one whose id equals st gets
			        // its progress updated.
			        if (((FriendInfo)me.getValue()).level == 100 && ((FriendInfo)me.getValue()).id>=st ) {
			        	Task t = new Task();
			        	t.reward = total;
			        	t.taskId = ((FriendInfo)me.getValue()).id;
			        	t.status = 1;
			        	
			        	if(((FriendInfo)me.getValue()).id == st)
			                VersionInfo.updateTaskProgress(t);
			        	
			        	tasks.add(t);
			        }			
			}
			TaskOrderComparator myc = new TaskOrderComparator();   
			Collections.sort(tasks, myc); 
			// Keeps the five lowest ids after sorting: with eight entries, indices 7, 6 and 5 are
			// removed.
			for(int i=tasks.size()-1;i>=5;i--)
			{
				tasks.remove(i);
			}
		}else if(mode == 2)
		{
			int maxt = 0,maxtt=0;
			// Walks backwards so removals keep lower indices valid; keeps ids 5 to 9 and tracks
			// the newest updateTime (maxt) and its id (maxtt), both 0 if none remain.
			for(int i=tasks.size()-1;i>=0;i--)
			{
				if( tasks.get(i).taskId>=5 && tasks.get(i).taskId<=9)
				{
					if( tasks.get(i).updateTime > maxt)
					{
						maxt = tasks.get(i).updateTime;
						maxtt = tasks.get(i).taskId;
						
					}
				}else
				{
					tasks.remove(i);
				}
			}
									
			int ts = (int) (System.currentTimeMillis() / 1000);
			// Shifts device seconds by serverTime minus serverTimeBase so the dates below follow
			// server time.
			ts = ts - GameApi.serverTimeBase + GameApi.serverTime;

			SimpleDateFormat  sdf = new SimpleDateFormat("yyyyMMdd");
			
			String currdate = sdf.format(new Date((long)ts*1000));
			String lastdate = sdf.format(new Date((long)ts*1000-86400*1000));
			String lastgetday = sdf.format(new Date((long)maxt*1000));
			Logger.logInfo("check", "lastdate="+lastdate+",lastgetday="+lastgetday);
			// The yyyyMMdd strings share one length, so endsWith acts as equality: a last claim
			// yesterday moves to maxtt+1 with scoreadd, a claim today moves on without it,
			// anything else restarts at 5, and 10 wraps to 5. Example: maxtt 7 claimed yesterday
			// gives newtask 8.
			int newtask = 5;
			boolean scoreadd = true;

			//new day yesterday check
			if( lastdate.endsWith(lastgetday) )
			{
				newtask = maxtt+1;
				if( newtask>=10)
					newtask = 5;
			}else if( lastgetday.endsWith(currdate)){
				newtask = maxtt+1;
				scoreadd = false;
				if( newtask>=10)
					newtask = 5;
			}else
			{
				newtask = 5;
				scoreadd = true;
			}
			
			// Drops ids below newtask and gives every remaining task the same reward: newtask 8
			// gives 4 with scoreadd, 3 without.
			for( int i=tasks.size()-1;i>=0;i--)
			{
				if( tasks.get(i).taskId<newtask)
				{
					tasks.remove(i);
				}
				else if( tasks.get(i).taskId>=newtask )
				{
					if( scoreadd == true && tasks.get(i).taskId==newtask )
						tasks.get(i).reward = newtask-5 + 1;
					else if( scoreadd == true )
						tasks.get(i).reward = newtask-5 + 1;
					else
						tasks.get(i).reward = newtask-5;
					
				}
					
			}
			TaskOrderComparator myc = new TaskOrderComparator();   
			Collections.sort(tasks, myc);        
		
		}		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the frame is drawn here; the rows come from the ListView added in show().
		ScaledCanvas c = new ScaledCanvas(canvas);

		Paint p = new Paint();
		p.setAntiAlias(true);
		header.draw(c);

		c.drawSprite(bgImage, 26, 308, p);
		c.drawSprite(bgImage2, 0, 257, p);
		c.drawSprite(headerImage, 201, 204, p);
		c.drawSprite(tab1Image, 106, 268, p);
		backButton.draw(c, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both controls receive every event; actions run only on ACTION_UP, testing back before
		// the two tab rectangles.
		backButton.onTouch(event);
		header.handleTouch(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (backButton.canPress(x, y)) {
				((MainActivity) context).screenManager.showHelpView();
			}else if(leftButtonRect.contains(x, y))
			{
				((MainActivity) context).dataRecord.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showAchievementView();
			}else if(rightButtonRect.contains(x, y))
			{
				((MainActivity) context).dataRecord.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showHelpView();
			}



		}

		this.postInvalidate();

		// Returning true keeps the rest of the gesture coming to this view, so ACTION_UP arrives.
		return true;
	}
	
	/**
	 * Orders tasks by ascending taskId; equal ids compare as 0.
	 */
	final class TaskOrderComparator implements Comparator   
	{   
	         @Override
	         public int compare(Object object1, Object object2)// 实现接口中的方法   
	        {   
	    
	            Task p1 = (Task) object1; // 强制转换   

	            Task p2 = (Task) object2;   
	            int i1 = p1.taskId;
	            int i2 = p2.taskId;
	            return (i1<i2 ? -1 : (i1==i2 ? 0 : 1));   

	        }   

	}; 

}
