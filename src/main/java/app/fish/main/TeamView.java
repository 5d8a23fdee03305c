/*
 * Shows the team upgrade screen with five upgrade slots, the player's teamPoint balance, a back
 * button and a second tab. Each draw reads the levels and balance afresh from
 * GameApi.currentSession.progress.gameTeamInfo and progress. Each slot row shows its level, a
 * bonus from VersionInfo.getStatGain, and the next-level cost from VersionInfo.getHpGain(level +
 * 1). On release, a tap goes to the first matching target, checked in this order: back, the right
 * tab, then slots one to five. An upgrade is checked against teamPoint on the client before
 * GameApi.requestTeam is sent. Because postInvalidate follows every event, new levels appear after
 * a successful request.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class TeamView extends View {
	private Context context = null;
	/**
	 * Drawn first in onDraw and given every touch event.
	 */
	StatusBar panel = null;
	private TouchButton backButton = null;
	private TouchButton upgradeButton1 = null;
	private TouchButton upgradeButton2 = null;
	private TouchButton upgradeButton3 = null;
	private TouchButton upgradeButton4 = null;
	private TouchButton upgradeButton5 = null;
	private BitmapLoader bgImage = null;
	private BitmapLoader headerImage = null;
	private BitmapLoader bgImage2 = null;
	private BitmapLoader team1Image = null;
	private BitmapLoader team2Image = null;

	private NumberDrawer numberFont = null;

	int tab = 1;
	Rect leftRect  =AppUtils.scaledRect(106, 258, 235, 310);
	/**
	 * Tapping here opens TeamView2 once the level check in onTouchEvent passes; team2Image is
	 * drawn starting at the same x of 242.
	 */
	Rect rightRect =AppUtils.scaledRect(242, 258, 371, 310);

	public TeamView(Context tContext) {
		super(tContext);
		this.context=tContext;
		panel = new StatusBar(context);
		this.backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 0x42);

		// All five slots share the same images and x 0x170 (368), and their y values step by 54:
		// 393, 447, 501, 555, 609. The row text in onDraw uses the same 54 spacing.
		this.upgradeButton1 = new TouchButton("data5/team1b_up.png",
				"data5/team1b_down.png", "data5/team1b_down.png", 0x170, 0x189);
		
		this.upgradeButton2 = new TouchButton("data5/team1b_up.png",
				"data5/team1b_down.png", "data5/team1b_down.png", 0x170, 0x1bf);
		
		this.upgradeButton3 = new TouchButton("data5/team1b_up.png",
				"data5/team1b_down.png", "data5/team1b_down.png", 0x170, 0x1f5);
		
		this.upgradeButton4 = new TouchButton("data5/team1b_up.png",
				"data5/team1b_down.png", "data5/team1b_down.png", 0x170, 0x22b);
		
		this.upgradeButton5 = new TouchButton("data5/team1b_up.png",
				"data5/team1b_down.png", "data5/team1b_down.png", 0x170, 0x261);
		

		this.numberFont = new NumberDrawer("data3/prop_num2.png",
				11, 14, 0); // 数字

		this.bgImage = new BitmapLoader(
				"data5/team1bg.jpg", 1);
		this.headerImage = new BitmapLoader(
				"data5/teamheader.png", 1);
		this.bgImage2 = new BitmapLoader(
				"data5/teambg2.jpg", 1);
		this.team1Image = new BitmapLoader(
				"data5/team1.png", 1);
		this.team2Image = new BitmapLoader(
				"data5/team2.png", 1);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas scaledCanvas = new ScaledCanvas(
				canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		// Later sprites cover earlier ones where they overlap, so the buttons and text drawn after
		// the backgrounds stay on top.
		panel.draw(scaledCanvas);
		scaledCanvas.drawSprite(bgImage, 0, 308, p);
		scaledCanvas.drawSprite(bgImage2, 0, 257, p);
		scaledCanvas.drawSprite(headerImage, 200, 204, p);
		scaledCanvas.drawSprite(team2Image, 242, 268, p);
		backButton.draw(scaledCanvas, p);



		p.setAntiAlias(true);
		p.setTextSize(18);
		p.setColor(Color.WHITE);

		// Each row shows getHpGain of the next level, the same value the upgrade handler compares
		// with progress.teamPoint, so the text is the cost of the next upgrade. For example, level1 of
		// 3 shows getHpGain(4).
		scaledCanvas.drawScaledText(""
				+ VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop1Level+1), 238,
				415, p);
		scaledCanvas.drawScaledText(""
				+ VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop2Level+1), 238,
				469, p);
		scaledCanvas.drawScaledText(""
				+ VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop3Level+1), 238,
				523, p);
		scaledCanvas.drawScaledText(""
				+ VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop4Level+1), 238,
				577, p);
		scaledCanvas.drawScaledText(""
				+ VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop5Level+1), 238,
				631, p);
		
		// Current level of each slot, one row every 54 units from y 407.
		scaledCanvas.drawScaledText(""
						+ GameApi.currentSession.progress.gameTeamInfo.prop1Level, 117, 407, p);
		scaledCanvas.drawScaledText(""
				+ GameApi.currentSession.progress.gameTeamInfo.prop2Level, 117, 461, p);
		scaledCanvas.drawScaledText(""
				+ GameApi.currentSession.progress.gameTeamInfo.prop3Level, 117, 515, p);
		scaledCanvas.drawScaledText(""
				+ GameApi.currentSession.progress.gameTeamInfo.prop4Level, 117, 569, p);
		scaledCanvas.drawScaledText(""
				+ GameApi.currentSession.progress.gameTeamInfo.prop5Level, 117, 623, p);
		// Each slot passes its own second argument to getStatGain (3, 0, 1, 2, 20), together with
		// its current level, and the result is shown with a leading plus.
		scaledCanvas.drawScaledText("+"
				+ VersionInfo.getStatGain(GameApi.currentSession.progress.gameTeamInfo.prop1Level,3), 103,
				425, p);
		scaledCanvas.drawScaledText("+"
				+ VersionInfo.getStatGain(GameApi.currentSession.progress.gameTeamInfo.prop2Level,0), 103,
				479, p);
		scaledCanvas.drawScaledText("+"
				+ VersionInfo.getStatGain(GameApi.currentSession.progress.gameTeamInfo.prop3Level,1), 103,
				533, p);
		scaledCanvas.drawScaledText("+"
				+ VersionInfo.getStatGain(GameApi.currentSession.progress.gameTeamInfo.prop4Level,2), 103,
				587, p);
		scaledCanvas.drawScaledText("+"
				+ VersionInfo.getStatGain(GameApi.currentSession.progress.gameTeamInfo.prop5Level,20), 103,
				641, p);

		upgradeButton1.draw(scaledCanvas, p);
		upgradeButton2.draw(scaledCanvas, p);
		upgradeButton3.draw(scaledCanvas, p);
		upgradeButton4.draw(scaledCanvas, p);
		upgradeButton5.draw(scaledCanvas, p);
		
		// The same teamPoint balance that every upgrade check compares with the next cost.
		this.numberFont.drawCentered(scaledCanvas, p, GameApi.currentSession.progress.teamPoint, 240,
				348);

	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		// Each event reaches the back button, all five upgrade buttons and the status bar,
		// wherever it lands, before the release check below.
		backButton.onTouch(event);
		upgradeButton1.onTouch(event);
		upgradeButton2.onTouch(event);
		upgradeButton3.onTouch(event);
		upgradeButton4.onTouch(event);
		upgradeButton5.onTouch(event);
		this.panel.handleTouch(event);

		// Only the first matching target in this else-if chain acts on a release, so the order
		// decides which one wins if areas overlap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int mx = (int) event.getX();
			int my = (int) event.getY();
			if (this.backButton.canPress(mx, my)) {
				((MainActivity) this.context).screenManager
						.showCardList();
			}else if (rightRect.contains(mx, my)) {
				// The player's level is countLevelsBelow of the current exp. Below 32, only a
				// toast is shown. Otherwise a click sound plays, a new TeamView2 is set as the
				// content view, screen.currentView is set to match, and the notice bar is shown
				// again.
				if(VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 32)){
					ToastManager.getInstance().showToast(context, "级别32开启").show();
				}else{
					((MainActivity) this.context).dataRecord.playSound(
							((MainActivity) this.context).dataRecord.clickSound);
					ScreenNavigator screen = ((MainActivity) this.context).screenManager;
					TeamView2 tv = new TeamView2(screen.activity);
					screen.activity.setContentView(tv);
					screen.currentView = tv;
					screen.showNoticeBar();
				}
			
			} else if (this.upgradeButton1.canPress(mx , my )) {
				// Checked on the client before the request: progress.teamPoint must reach the next
				// level's cost. The request code differs per slot (13, 10, 11, 12, 14) and does
				// not follow button order.
				if(GameApi.currentSession.progress.teamPoint >= VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop1Level+1)){
					Context c = this.context;
					// A result of 0 counts as success; any other value shows the error toast.
					int sta = GameApi.requestTeam(13, 0);
					if (sta == 0) {
						ToastManager.getInstance()
								.showToast(c, "升级成功").show();
					} else {
						ToastManager.getInstance()
								.showToast(c, "数据错误").show();
					}
				}else{
					// Shown without sending any request when the balance is short, for example a
					// balance of 40 against a cost of 50.
					ToastManager.getInstance().showToast(context, "亲，历炼不足哦~").show();
				}
			}else if (this.upgradeButton2.canPress(mx , my )) {
				// Same flow as slot one, using prop2Level and request code 10.
				if(GameApi.currentSession.progress.teamPoint >= VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop2Level+1)){
					Context c = this.context;
					int sta = GameApi.requestTeam(10, 0);
					if (sta == 0) {
						ToastManager.getInstance()
								.showToast(c, "升级成功").show();
					} else {
						ToastManager.getInstance()
								.showToast(c, "数据错误").show();
					}}else{
						ToastManager.getInstance().showToast(context, "亲，历炼不足哦~").show();
					}
			
			}else if (this.upgradeButton3.canPress(mx , my )) {
				// Same flow using prop3Level and request code 11.
				if(GameApi.currentSession.progress.teamPoint >= VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop3Level+1)){
					Context c = this.context;
					int sta = GameApi.requestTeam(11, 0);
					if (sta == 0) {
						ToastManager.getInstance()
								.showToast(c, "升级成功").show();
					} else {
						ToastManager.getInstance()
								.showToast(c, "数据错误").show();
					}}else{
						ToastManager.getInstance().showToast(context, "亲，历炼不足哦~").show();
					}
				
			}else if (this.upgradeButton4.canPress(mx , my )) {
				// Same flow using prop4Level and request code 12.
				if(GameApi.currentSession.progress.teamPoint >= VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop4Level+1)){
					Context c = this.context;
					int sta = GameApi.requestTeam(12, 0);
					if (sta == 0) {
						ToastManager.getInstance()
								.showToast(c, "升级成功").show();
					} else {
						ToastManager.getInstance()
								.showToast(c, "数据错误").show();
					}
				}else{
					ToastManager.getInstance().showToast(context, "亲，历炼不足哦~").show();
				}
				
			}else if (this.upgradeButton5.canPress(mx , my)) {
				// Same flow using prop5Level and request code 14.
				if(GameApi.currentSession.progress.teamPoint >= VersionInfo.getHpGain(GameApi.currentSession.progress.gameTeamInfo.prop5Level+1)){
					Context c = this.context;
					int sta = GameApi.requestTeam(14, 0);
					if (sta == 0) {
						ToastManager.getInstance()
								.showToast(c, "升级成功").show();
					} else {
						ToastManager.getInstance()
								.showToast(c, "数据错误").show();
					}
					}else{
						ToastManager.getInstance().showToast(context,"亲，历炼不足哦~").show();
					}
				
			}

		}
		// Redraws after every event so the levels, costs and balance are read again. Returning
		// true keeps the rest of the gesture coming to this view.
		this.postInvalidate();
		return true;
	}
}
