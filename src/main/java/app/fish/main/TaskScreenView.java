/*
 * Shows the task hub: a drawn frame with a ListView that show() lays over it, listing two fixed
 * TaskTab entries of type 1 and 2 that TaskItemView rows read by position. Back returns to the
 * card list, the left tab opens achievements, and the right tab only plays the click sound.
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

import game.fish.data.TaskTab;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

import java.util.Vector;

public final class TaskScreenView extends View {
	private Context context = null;
	StatusBar mainPanel = null;

	private TouchButton backButton = null;

	private BitmapLoader bgImage = null;
	private BitmapLoader bgImage2 = null;

	private BitmapLoader headerImage = null;
	private BitmapLoader tab1Image = null;
	private BitmapLoader tab2Image = null;
	
	public Vector<TaskTab> tasks = new Vector<TaskTab>();

	int mode = 1;
	
	ListView taskListView = null;
	
	/**
	 * Same tab hit areas as TaskDetailView, scaled from design coordinates.
	 */
	Rect leftButtonRect = AppUtils.scaledRect(106, 258, 235, 310);
	Rect rightButtonRect = AppUtils.scaledRect(242, 258, 371, 310);

	public TaskScreenView(Context ctx) {
		super(ctx);

		this.context = ctx;

		mainPanel = new StatusBar(ctx);
		
		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66);

		bgImage = new BitmapLoader("data7/taskbg.png", 1);
		bgImage2 = new BitmapLoader("data7/taskbg2.jpg", 1);

		headerImage = new BitmapLoader("data7/taskheader.png", 1);
		tab1Image = new BitmapLoader("data7/taskb1.png", 1);
		tab2Image = new BitmapLoader("data7/taskb2.png", 1);
		
		taskListView = new ListView(ctx); 
        taskListView.setAdapter(new MainListAdapter(ctx,"task2",this)); 
        taskListView.setCacheColorHint(0); 
        taskListView.setDivider(null); 

        // Order matters: TaskItemView rows read tasks by index, and each type becomes the mode of
        // the TaskDetailView they open.
        tasks.clear();
        tasks.add(new TaskTab(1, "充值奖励乐翻天","充值领取超值赠品"));
        tasks.add(new TaskTab(2, "每日许愿送宝物","许愿到第五天送宝物哦"));

	}

	public void show()
	{
		((MainActivity)context).setContentView(this);		
		// Added after setContentView, which replaces the content; placed at scaled (48,315), 406
		// by 390, over the framed area.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.scaleWidth(406), AppUtils.scaleHeight(390));
		params.leftMargin = AppUtils.scaleWidth(48);
		params.topMargin = AppUtils.scaleHeight(315);
		params.gravity  = Gravity.LEFT|Gravity.TOP;
		((MainActivity)context).addContentView(taskListView, params);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ScaledCanvas c = new ScaledCanvas(canvas);

		Paint p = new Paint();
		p.setAntiAlias(true);
		mainPanel.draw(c);

		c.drawSprite(bgImage, 26, 308, p);
		c.drawSprite(bgImage2, 0, 257, p);
		c.drawSprite(headerImage, 201, 204, p);
		c.drawSprite(tab1Image, 106, 268, p);
		backButton.draw(c, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both controls receive every event; actions run only on ACTION_UP, testing back before
		// the tab rectangles.
		backButton.onTouch(event);
		mainPanel.handleTouch(event);
		

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (backButton.canPress(x, y)) {
				((MainActivity) context).screenManager.showCardList();
			}else if(leftButtonRect.contains(x, y))
			{
				((MainActivity) context).dataRecord.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showAchievementView();
			}else if(rightButtonRect.contains(x, y))
			{
				((MainActivity) context).dataRecord.playSound(((MainActivity) context).dataRecord.clickSound);
			}



		}

		// Redraws after each event; returning true keeps the gesture delivered here so ACTION_UP
		// arrives.
		this.postInvalidate();

		return true;
	}
	

}
