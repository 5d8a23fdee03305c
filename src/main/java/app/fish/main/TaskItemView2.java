/*
 * Draws one row of a task list and lets the player claim its reward. The row reads task data from
 * the owning TaskView's tasks list at position index. It looks up the matching FriendInfo entry in
 * VersionInfo.conditions by taskId, then draws an icon or card, two text lines, a status or
 * progress line, and a status sprite. Releasing a tap inside hitRect on a task with status 10
 * calls GameApi.finishTask. The popup chosen depends on GameApi.lastReward, and afterwards the
 * TaskView is refreshed and its adapter notified.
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
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import game.fish.data.FriendInfo;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;

public final class TaskItemView2 extends View {

	private Context context = null;
	private BitmapLoader lineImage = null;
	private BitmapLoader doingImage = null;
	private BitmapLoader doneImage = null;
	private BitmapLoader taskIcon = null;
	/**
	 * Every method casts this to TaskView, so it must be one; the constructor already casts it
	 * through bindTask.
	 */
	View listView = null;
	/**
	 * Position in TaskView.tasks, read again on every draw and touch, so the row always shows
	 * whatever entry sits at that position now.
	 */
	private int index = 0;
	Rect hitRect;
	public TaskItemView2(Context context, View listView, int index) {
		super(context);
		this.context=context;
		this.listView = listView;
		lineImage = new BitmapLoader(
				"data7/taskline.png", 1);
		doingImage = new BitmapLoader(
				"data7/taskdoing.png", 1);
		doneImage = new BitmapLoader(
				"data7/taskdone.png", 1);
		
		// onTouchEvent tests the raw touch coordinates against this rectangle.
		hitRect = AppUtils.scaledRect(74, 0, 374, 107);
		
		// Must come after listView is assigned, because bindTask reads the task list through it.
		bindTask(index);
	}

	/**
	 * Stores the position and loads taskIcon from VersionInfo.getPriceIconById(fp.score). When no
	 * conditions entry exists for the taskId, taskIcon is left as it was.
	 */
	public final void bindTask(int index) {
		this.index = index;
		int task_id = ((TaskView) listView).tasks.get(index).taskId;
		FriendInfo fp = (FriendInfo) VersionInfo.conditions.get(task_id);
		if(fp != null){
			Object cache = BitmapLoader.mainCache;
			String iconPath = VersionInfo.getPriceIconById(fp.score);
			taskIcon = new BitmapLoader(
					iconPath, 1);
		}
	}

	@Override
	protected final void onDraw(Canvas scaledCanvas) {
		super.onDraw(scaledCanvas);
		ScaledCanvas c = new ScaledCanvas(scaledCanvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		c.drawSprite(lineImage, 0, 107, p);
		int task_id = ((TaskView) listView).tasks.get(index).taskId;
		FriendInfo fp = (FriendInfo) VersionInfo.conditions.get(task_id);
		if(fp !=null){
			// A score up to 10000 uses the loaded icon; anything higher is drawn by CardImageCache
			// from the score. For example, 10000 draws taskIcon and 10001 draws a card. The touch
			// handler uses the same boundary for card rewards.
			if(fp.score<=10000){
				if (taskIcon != null) {
					c.drawSprite(taskIcon, 0, 18, p);
				}
			}else{
				CardImageCache pool = CardImageCache.getInstance();
				pool.drawCardAt(c, p, 0, 18, fp.score, 1);
			}
			
			p.setTextSize(20);
			p.setColor(Color.YELLOW);
			c.drawScaledText(fp.name, 86, 35, p);
			p.setTextSize(16);
			p.setColor(Color.WHITE);
			c.drawScaledText(fp.avatar, 86, 62, p);
			p.setTextSize(16);
			p.setColor(Color.GREEN);
			// Tasks 10 and 11 show a state line chosen by status: 2, 10, or any other value. Every
			// other task shows reward over fp.state, for example reward 3 and state 5 give
			// "进度:3/5".
			if(task_id == 10||task_id == 11){
				if(((TaskView) listView).tasks.get(index).status ==2 ){
					c.drawScaledText("已领取", 86, 88, p);
				}else if(((TaskView) listView).tasks.get(index).status ==10 ){
					c.drawScaledText("时间已到", 86, 88, p);
				}else{
					c.drawScaledText("时间未到", 86, 88, p);
				}
			}else{
				c.drawScaledText("进度:"+((TaskView) listView).tasks.get(index).reward+"/"+fp.state, 86, 88, p);
			}
		}
		// Drawn even when no conditions entry exists. Status 1 or 2 shows doingImage, and every
		// other status shows doneImage.
		if (((TaskView) listView).tasks.get(index).status == 1 || ((TaskView) listView).tasks.get(index).status == 2) {
			c.drawSprite(doingImage, 285, 39, p);
		} else {
			c.drawSprite(doneImage, 285, 39, p);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// A claim fires once per tap, on release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int mx = (int) event.getX(),
					my = (int) event.getY();

			if (hitRect.contains(mx, my)) {
				// Only status 10 is claimable; a tap on any other status does nothing here.
				if(((TaskView) listView).tasks.get(index).status ==10 ){
					int task_id = ((TaskView) listView).tasks.get(index).taskId;
					if (GameApi.finishTask(context,task_id)) {
						// Kinds above 10000 are cards: the reward index is the long key into
						// storeCards, which gives the cardId for the popup. Kinds 4, 5 and 6 open
						// action popups 1002, 1003 and 1004 with the value as text. On any success
						// the list is rebuilt with refreshTasks and the adapter is notified, so
						// rows show the new statuses.
						if(GameApi.lastReward.kind>10000){//卡牌
							int id = 0;
							StoreItem si = null;
							si = GameApi.currentSession.progress.storeCards.get((long) GameApi.lastReward.index);
							id = si.cardId;
							((MainActivity) context).screenManager.showPopup(1, id,GameApi.lastReward.index);
						}else if(GameApi.lastReward.kind ==4){
							((MainActivity) context).screenManager.showActionPopup(listView, 1002, GameApi.lastReward.value+"");
						}else if(GameApi.lastReward.kind ==5){
							((MainActivity) context).screenManager.showActionPopup(listView, 1003, GameApi.lastReward.value+"");
						}else if(GameApi.lastReward.kind ==6){
							((MainActivity) context).screenManager.showActionPopup(listView, 1004, GameApi.lastReward.value+"");
						}else{//道具
							((MainActivity) context).screenManager.showItemPopup(GameApi.lastReward.kind,(int) GameApi.lastReward.value,GameApi.lastReward.index);
						}

						((TaskView) listView).refreshTasks();
						((BaseAdapter)((TaskView) listView).taskList.getAdapter()).notifyDataSetChanged();
					}else{
						ToastManager.getInstance().showToast(context, "数据错误").show();
					}
				}
			}
		}
		// Runs for every event, not only release. Returning true consumes the gesture, so the
		// later events of the same tap still arrive here.
		this.postInvalidate();
		return true;
	}

}
