/*
 * Draws and handles one row of TaskDetailView's list: the task at index in the host's tasks
 * vector, looked up in VersionInfo.conditions for its icon, texts and target. Tapping the icon of
 * a level-100 condition opens a popup for its score. Tapping the claim area of a status-10 task
 * passes its id to GameApi.finishTask; on success a popup chosen by GameApi.lastReward follows,
 * then the host's tasks are rebuilt and the list adapter is told to refresh.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import game.fish.data.FriendInfo;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;
import game.fish.data.Task;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;

public final class TaskEntryView extends View {
	private Context context = null;
	private BitmapLoader lineImage = null;

	private BitmapLoader doingImage = null;
	private BitmapLoader doneImage = null;
	private BitmapLoader iconImage = null;

	TaskDetailView detailView = null;
	private int index = 0;
	Rect claimRect;
	private Rect  iconRect;

	public TaskEntryView(Context ctx, View host, int index) {
		super(ctx);
		
		this.context = ctx;
		this.detailView = (TaskDetailView)host;
		
		lineImage = new BitmapLoader("data7/taskline.png", 1);

		doingImage = new BitmapLoader("data7/taskdoing.png",
				1);
		doneImage = new BitmapLoader("data7/taskdone.png",
				1);
		// Row-local hit areas; they overlap at x 74 to 75, where the icon wins because
		// onTouchEvent tests it first.
		claimRect = AppUtils.scaledRect(74, 0, 374, 107);
		iconRect = AppUtils.scaledRect(0, 18, 75, 92);
		bindTask(index);
	}

	public void bindTask(int index) {
		this.index = index;

		// The task's id keys its condition in VersionInfo.conditions; with no entry, iconImage stays
		// null and nothing is drawn for it.
		int tid = ((Task)detailView.tasks.get(index)).taskId;
		FriendInfo fi = (FriendInfo) VersionInfo.conditions.get(tid);
		if( fi != null)
		{
			iconImage = new BitmapLoader(VersionInfo.getPriceIconById(fi.score),
					1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ScaledCanvas c = new ScaledCanvas(canvas);

		Paint p = new Paint();

		p.setAntiAlias(true);
		int tid;
		c.drawSprite(lineImage, 0, 107, p);
		tid = ((Task) detailView.tasks.get(index)).taskId;
		FriendInfo title = (FriendInfo) VersionInfo.conditions
				.get(tid);

		
		if (title != null) {
			// Scores up to 10000 use the icon loaded in bindTask; larger ones are drawn as a card
			// through CardImageCache.
			if( title.score<=10000)
			{
				if (iconImage != null) {
					c.drawSprite(iconImage, 0, 18, p);
				}				
			}else
			{
				CardImageCache.getInstance().drawCardAt(c, p, 0, 18, title.score, 1);
			}

			p.setTextSize(20);
			p.setColor(Color.YELLOW);

			c.drawScaledText(title.name, 86, 35, p);

			p.setTextSize(16);
			p.setColor(Color.WHITE);

			c.drawScaledText(title.avatar, 86, 62, p);

			p.setTextSize(16);
			p.setColor(Color.GREEN);

			// Ids 10 and 11 show one of three state labels (status 2, status 10, otherwise); other
			// ids show reward over the condition's state as progress, such as 3/5.
			if (tid == 10 || tid == 11) {
				if (((Task) detailView.tasks.get(index)).status == 2 )
					c.drawScaledText("已领取", 86, 88, p);
				else if( ((Task) detailView.tasks.get(index)).status == 10)
					c.drawScaledText("时间已到", 86, 88, p);
				else
					c.drawScaledText("时间未到", 86, 88, p);
			} else {
				c.drawScaledText(
						"进度:" + ((Task) detailView.tasks.get(index)).reward + "/"
								+ title.state, 86, 88, p);
			}
		}

		// Status 1 or 2 draws doingImage; any other status draws doneImage.
		if (((Task) detailView.tasks.get(index)).status == 1
				|| ((Task) detailView.tasks.get(index)).status == 2) {
			c.drawSprite(doingImage, 285, 39, p);
		} else {
			c.drawSprite(doneImage, 285, 39, p);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			if( iconRect.contains(x, y))
			{
				int tid = ((Task)detailView.tasks.get(index)).taskId;
				FriendInfo fi = (FriendInfo) VersionInfo.conditions.get(tid);
				if( fi != null && fi.level == 100)
				{
					int numPrice = fi.score;
					
					((MainActivity)context).screenManager.showPopup(0, numPrice,0L);
					
				}
			}else if( claimRect.contains(x, y))
			{
				
				// Only status 10 can be claimed; taps on other rows do nothing.
				if (((Task)detailView.tasks.get(index)).status == 10 )
				{
					int tid = ((Task)detailView.tasks.get(index)).taskId;
					boolean ok = GameApi.finishTask(context,tid);
					if( ok )
					{
						// A kind above 10000 is a card whose id comes from storeCards keyed by the
						// reward index; kinds 4, 5 and 6 map to action popups 1002 to 1004 showing
						// the value; any other kind gets an item popup.
						if( GameApi.lastReward.kind > 10000 )
						{
							int pid = ((StoreItem)GameApi.currentSession.progress.storeCards.get((long)GameApi.lastReward.index)).cardId;
							((MainActivity)context).screenManager.showPopup(1, pid,GameApi.lastReward.index);
						}
						else
						{
							if(GameApi.lastReward.kind == 4 )
							{
								((MainActivity)context).screenManager.showActionPopup(detailView,1002, ""+GameApi.lastReward.value);
							}
							else if(GameApi.lastReward.kind == 5 )
							{
								((MainActivity)context).screenManager.showActionPopup(detailView,1003, ""+GameApi.lastReward.value);
							}
							else if(GameApi.lastReward.kind == 6 )
							{
								((MainActivity)context).screenManager.showActionPopup(detailView,1004, ""+GameApi.lastReward.value);
							}
							else
								((MainActivity)context).screenManager.showItemPopup(GameApi.lastReward.kind,(int) GameApi.lastReward.value,GameApi.lastReward.index);
						}
						
						// Refreshing can change the number and order of the host's tasks, so the
						// adapter must be notified to rebind rows.
						detailView.refreshTasks();
						((BaseAdapter) detailView.taskListView.getAdapter()).notifyDataSetChanged();
					}else
					{
						ToastManager.getInstance().showToast(context, "数据错误").show();
					}
				}
			}
			
		}

		this.postInvalidate();

		return true;
	}	

}
