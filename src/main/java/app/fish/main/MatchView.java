package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import fish.util.AppUtils;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.GameApi;

/**
 * The match viewer (鱼斗会): the result lines of GameApi.matchList in a list of MatchInfoView rows,
 * kept up to date by a MatchPollThread for as long as the viewer is on screen. A new fight with
 * its detail is replayed through message 300; its end (message 15) comes back here.
 */
public final class MatchView extends View
{
	/**
	 * Set when the activity starts: the first viewer opened since then skips the replays of the
	 * fights it finds already listed, except the last one.
	 */
	static boolean enabled = false;
	/**
	 * While true, MatchPollThread replays no fight; it clears this at the last listed entry.
	 */
	static boolean suppressed = false;

	Context activity = null;
	/**
	 * The poll runs while this is true.
	 */
	volatile boolean running = false;
	ListView listView = null;
	/**
	 * The row count the list was last told of.
	 */
	private int shownCount = 0;

	StatusBar header = null;
	private TouchButton backButton = null;

	public MatchView(Context context)
	{
		super(context);
		this.activity = context;
		header = new StatusBar(context);
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		listView = new ListView(context);
		listView.setAdapter(new MainListAdapter(context, "matchv"));
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Puts the viewer on screen with its list, scrolled to the newest line, and starts the poll.
	 */
	public final void show()
	{
		((MainActivity) activity).setContentView(this);
		// The rows are 200 units wide; the list is a column of that width in the middle of the
		// panel.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppUtils.scaleWidth(200), AppUtils.scaleHeight(380));
		lp.leftMargin = AppUtils.scaleWidth(140);
		lp.topMargin = AppUtils.scaleHeight(320);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		((MainActivity) activity).addContentView(listView, lp);
		// Taken before the first draw, so onDraw notifies the list only for lines added later.
		shownCount = GameApi.matchList.size();
		if (shownCount > 0) {
			// The newest line is last, so the list opens at its bottom.
			listView.setSelection(shownCount - 1);
		}

		// Only the first viewer since the activity started uses up enabled. It sets suppressed so
		// the poll does not replay fights already listed.
		if (enabled) {
			enabled = false;
			suppressed = true;
		}
		// Set before the thread starts, so the poll's first check sees it true.
		running = true;
		new MatchPollThread(this).start();
	}

	/**
	 * Called by the poll after each notice it posts and whenever it finds another screen shown:
	 * the poll goes on while this viewer is the current screen and ends once it is not.
	 */
	public final void gotoNext()
	{
		// Another screen shown ends the poll at its next check. The poll is not stopped from here
		// otherwise.
		if (((MainActivity) activity).screenManager.currentView != this) {
			running = false;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The poll adds lines from its own thread and posts 301 only for some of them; the list
		// is told of every new line when the viewer is redrawn.
		if (GameApi.matchList.size() != shownCount) {
			shownCount = GameApi.matchList.size();
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		header.draw(sc);

		Paint panel = new Paint();
		panel.setColor(Color.BLACK);
		panel.setAlpha(120);
		sc.drawScaledRect(40, 250, 440, 720, panel);

		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setFakeBoldText(true);
		tp.setTextSize(24);
		tp.setColor(Color.YELLOW);
		tp.setTextAlign(Paint.Align.CENTER);
		sc.drawScaledText("鱼斗会", 240, 240, tp);

		tp.setFakeBoldText(false);
		tp.setTextSize(18);
		tp.setColor(Color.WHITE);
		String state;
		// A matchId of 0 or below means there is no match.
		if (GameApi.viewMatchInfo.matchId <= 0L) {
			state = "暂无鱼斗会";
		} else if (GameApi.viewMatchInfo.phase == 0) {
			state = "鱼斗会即将开始，请稍候";
		} else {
			state = "鱼斗会进行中";
		}
		sc.drawScaledText(state, 240, 290, tp);
		if (GameApi.matchList.size() == 0) {
			sc.drawScaledText("暂无战报", 240, 500, tp);
		}

		backButton.draw(sc, p);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		backButton.onTouch(e);
		header.handleTouch(e);
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			if (backButton.canPress(x, y)) {
				// Cleared before the screen changes, so the poll stops replaying fights over the
				// home screen.
				running = false;
				((MainActivity) activity).screenManager.showCardList();
			}
		}
		postInvalidate();
		return true;
	}
}
