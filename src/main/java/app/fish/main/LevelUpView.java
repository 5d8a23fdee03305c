/*
 * Shows the current level, `shenwLevel`, beside a preview of the next one, and lets the player
 * raise it. For both levels the view displays eight stats from `VersionInfo.getStatValue`, plus
 * two costs: `getTierCost` and `priceValues` for the next level. `onDraw` and `onTouchEvent` each
 * read the level fresh from the session, so both agree after `swLevelUp` changes it. The level-up
 * button is drawn and handled only while the next level is at most 30. The upgrade is attempted
 * only when `rankPoint` covers `priceValues` and gold covers `getTierCost`.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class LevelUpView extends View {

	private Context context = null;
	/**
	 * Draws the shared status bar and receives each touch event after the buttons.
	 */
	StatusBar backdrop = null;
	// 回退按钮
	private TouchButton backButton = null;
	// 升级按钮
	private TouchButton levelUpButton = null;
	// 背景
	private BitmapLoader backgroundImage = null;
	// 标题
	private BitmapLoader titleImage = null;

	public LevelUpView(Context context) {
		super(context);
		this.context = context;
		backdrop = new StatusBar(context);
		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66, 222);
		titleImage = new BitmapLoader("data100/swtitle.png", 1);
		backgroundImage = new BitmapLoader("data100/swbg.jpg", 1);
		levelUpButton = new TouchButton("data100/swlevelup.png", 174, 447);
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas scaledcanvas = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		backdrop.draw(scaledcanvas);

		scaledcanvas.drawSprite(backgroundImage, 0, 274, paint);
		scaledcanvas.drawSprite(titleImage, 198, 204, paint);

		// Shows the session's `card1` at a fixed position above the level panel.
		CardImageCache.getInstance().drawCardAt(scaledcanvas, paint, 60, 293,
				GameApi.currentSession.progress.card1.getValue(), 1);

		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setTextSize(18);
		paint1.setColor(0xffffffff);
		scaledcanvas.drawScaledText((new StringBuilder())
				.append(GameApi.currentSession.progress.rankPoint).toString(),
				327, 304, paint1);

		// Read on every draw, so the screen reflects a completed upgrade on the next repaint.
		int lvnum = GameApi.currentSession.progress.gameTeamInfo.shenwLevel;
		int nextlvnum = lvnum + 1;
		scaledcanvas.drawScaledText((new StringBuilder()).append("声望级别:")
				.append(lvnum).toString(), 155, 365, paint1);

		scaledcanvas.drawScaledText((new StringBuilder()).append("下一级预览")
				.toString(), 90, 570, paint1);

		// `getTierCost` is the gold price checked on touch, and the `priceValues` entry drawn
		// beside it is the required `rankPoint`.
		scaledcanvas.drawScaledText((new StringBuilder())
				.append(VersionInfo.getTierCost(nextlvnum))
				.toString(), 150, 670, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append(kk.fish.data.VersionInfo.priceValues.get(Integer
						.valueOf(nextlvnum))).toString(), 330, 670, paint1);

		paint1.setColor(0xffffff00);
		paint1.setTextSize(14);
		scaledcanvas.drawScaledText("提升声望等级可增加全体阵位的属性", 155, 338, paint1);

		paint1.setTextSize(18);
		paint1.setColor(0xffffffff);

		paint1.setTextSize(16);
		paint1.setColor(0xff00ff00);
		// Stats sit in a 2×4 grid with columns 84 units apart. Indices run 3, 0, 1, 2 on the first
		// row and 4–7 on the second.
		scaledcanvas.drawScaledText((new StringBuilder())
				.append("血:").append(VersionInfo.getStatValue(lvnum, 3))
				.toString(), 90, 395, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("攻:").append(VersionInfo.getStatValue(lvnum, 0))
				.toString(), 174, 395, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("防:").append(VersionInfo.getStatValue(lvnum, 1))
				.toString(), 258, 395, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("绝:").append(VersionInfo.getStatValue(lvnum, 2))
				.toString(), 342, 395, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("闪:").append(VersionInfo.getStatValue(lvnum, 4))
				.toString(), 90, 420, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("中:").append(VersionInfo.getStatValue(lvnum, 5))
				.toString(), 174, 420, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("暴:").append(VersionInfo.getStatValue(lvnum, 6))
				.toString(), 258, 420, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("韧:").append(VersionInfo.getStatValue(lvnum, 7))
				.toString(), 342, 420, paint1);

		// The same grid for the next level, placed 213 units lower (608 − 395).
		scaledcanvas.drawScaledText((new StringBuilder())
				.append("血:").append(VersionInfo.getStatValue(nextlvnum, 3))
				.toString(), 90, 608, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("攻:").append(VersionInfo.getStatValue(nextlvnum, 0))
				.toString(), 174, 608, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("防:").append(VersionInfo.getStatValue(nextlvnum, 1))
				.toString(), 258, 608, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("绝:").append(VersionInfo.getStatValue(nextlvnum, 2))
				.toString(), 342, 608, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("闪:").append(VersionInfo.getStatValue(nextlvnum, 4))
				.toString(), 90, 633, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("中:").append(VersionInfo.getStatValue(nextlvnum, 5))
				.toString(), 174, 633, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("暴:").append(VersionInfo.getStatValue(nextlvnum, 6))
				.toString(), 258, 633, paint1);

		scaledcanvas.drawScaledText((new StringBuilder())
				.append("韧:").append(VersionInfo.getStatValue(nextlvnum, 7))
				.toString(), 342, 633, paint1);

		backButton.draw(scaledcanvas, paint);
		// For example, level 29 previews 30 and shows the button, while level 30 previews 31 and
		// hides it.
		if (nextlvnum <= 30)
			levelUpButton.draw(scaledcanvas, paint);
	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		// Recomputed here rather than cached, so touch handling uses the same cap as the last
		// draw.
		int lvnum = GameApi.currentSession.progress.gameTeamInfo.shenwLevel;
		int nextlvnum = lvnum + 1;
		backButton.onTouch(motionevent);
		// A hidden button receives no events and so cannot show a pressed state.
		if (nextlvnum <= 30)
			levelUpButton.onTouch(motionevent);
		backdrop.handleTouch(motionevent);
		if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			int px = (int) motionevent.getX();
			int py = (int) motionevent.getY();
			if (backButton.canPress(px, py))
				(((MainActivity) context).screenManager).showCardList();
			else if (nextlvnum <= 30 && levelUpButton.canPress(px, py)) {
				// Rank points are checked before gold. Each failure redraws and returns before any
				// upgrade is attempted.
				if (GameApi.currentSession.progress.rankPoint < ((Integer) VersionInfo.priceValues.get(nextlvnum)).intValue()) {
					ToastManager.getInstance()
							.showToast(context, "亲，声望不足,还不能升级").show();
					this.postInvalidate();
					return true;
				}
				if (GameApi.currentSession.progress.gold.getValue() < VersionInfo
						.getTierCost(nextlvnum)) {
					ToastManager.getInstance().showToast(context, "亲，金币不足")
							.show();
					this.postInvalidate();
					return true;
				}
				// After the call, the success toast reads shenwLevel again, so it shows the
				// level stored by swLevelUp rather than nextlvnum.
				int res = game.fish.data.GameApi.swLevelUp(GameApi.currentSession.progress.gameTeamInfo.shenwLevel + 1);
				// 0 means success; any other code is shown to the player unchanged.
				if (res == 0) {
					ToastManager
							.getInstance()
							.showToast(
									context,
									(new StringBuilder())
											.append("声望 升级到")
											.append(GameApi.currentSession.progress.gameTeamInfo.shenwLevel)
											.append("级").toString()).show();
				} else {
					ToastManager.getInstance().showToast(
							context,
							(new StringBuilder()).append("数据错误，返回码").append(
									res).toString()).show();
				}
			}
		}
		this.postInvalidate();
		return true;
	}

}
