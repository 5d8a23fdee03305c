/*
 * Shows three fixed roles, each with its description read from `VersionInfo.cards` under ids
 * 10001–10003. Tapping a slot stores its index in `selectedSlot`, which `onDraw` uses to place a
 * selection frame. The next button checks the session nickname and the chosen slot, then calls
 * `GameApi.newUser` and moves to the card list, the login screen or an error toast depending on
 * the result. The random button fetches a nickname into the session and copies it into the
 * navigator's `inputField`.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.CardData;
import game.fish.data.GameApi;

public final class CreateRoleView extends View {
	private Context context = null;

	private BitmapLoader backgroundImage = null;
	private BitmapLoader frameImage = null;
	private TouchButton nextButton = null;
	private TouchButton randomButton = null;

	public CreateRoleView(Context context) {
		super(context);
		this.context = context;
		backgroundImage = new BitmapLoader("data1/selectbg.jpg", 1);
		frameImage = new BitmapLoader("data1/fselect.png", 1);
		nextButton = new TouchButton("data1/fnext_up.png",
				"data1/fnext_down.png", "data1/fnext_down.png", 152, 701);
		randomButton = new TouchButton("data1/fran.png",
				"data1/fran.png", "data1/fran.png", 330, 120);
	}

	/**
	 * Each slot is 140 wide and 320 tall in design units, scaled by `AppUtils.scaledRect` to
	 * screen pixels for comparison with raw touch coordinates.
	 */
	Rect slot1Rect = AppUtils.scaledRect(15, 186, 140 + 15,
			186 + 320);
	Rect slot2Rect = AppUtils.scaledRect(170, 186, 140 + 170,
			186 + 320);
	Rect slot3Rect = AppUtils.scaledRect(323, 186, 140 + 323,
			186 + 320);

	/**
	 * Set to -1 when no slot is chosen, otherwise 0, 1 or 2.
	 */
	public int selectedSlot = -1;

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas scaledcanvas = new ScaledCanvas(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		scaledcanvas.drawSprite(backgroundImage, 0, 0, paint);

		Paint paint1 = new Paint();
		paint1.setColor(0xffffffff);
		paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint1.setTextSize(16);

		// 绘制第一个角色的说明
		Vector vector = AppUtils.splitText(
				((CardData) kk.fish.data.VersionInfo.cards
						.get(Integer.valueOf(10001))).description,
				paint1, 100F);

		for (int i10 = 0; i10 < vector.size(); i10++) {
			String s5 = (String) vector.get(i10);
			scaledcanvas.drawScaledText((new StringBuilder()).append(s5)
					.toString(), 25, 548 + i10 * 25, paint1);
		}

		// 绘制第二个角色的说明
		vector = AppUtils.splitText(
				((CardData) kk.fish.data.VersionInfo.cards.get(Integer
						.valueOf(10002))).description, paint1, 100F);

		for (int i10 = 0; i10 < vector.size(); i10++) {
			String s5 = (String) vector.get(i10);
			scaledcanvas.drawScaledText((new StringBuilder()).append(s5)
					.toString(), 180, 548 + i10 * 25, paint1);
		}

		// 绘制第三个角色的说明
		vector = AppUtils.splitText(
				((CardData) kk.fish.data.VersionInfo.cards.get(Integer
						.valueOf(10003))).description, paint1,
				100F);

		for (int i10 = 0; i10 < vector.size(); i10++) {
			String s5 = (String) vector.get(i10);
			scaledcanvas.drawScaledText((new StringBuilder()).append(s5)
					.toString(), 335, 548 + i10 * 25, paint1);
		}

		// 选择框
		if (selectedSlot == 0) {
			// The frame sits 6 units left of and 8 above its slot's origin (15 − 9, 186 − 178),
			// and the same offset applies to the other two.
			scaledcanvas.drawSprite(frameImage, 9, 178, paint);
		} else if (selectedSlot == 1) {
			scaledcanvas.drawSprite(frameImage, 164, 178, paint);
		} else if (selectedSlot == 2) {
			scaledcanvas.drawSprite(frameImage, 317, 178, paint);
		}

		randomButton.draw(scaledcanvas, paint);
		nextButton.draw(scaledcanvas, paint);
	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		randomButton.onTouch(motionevent);
		nextButton.onTouch(motionevent);
		if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			// Slot hits are tested before the buttons. A tap inside a slot only changes the
			// selection.
			if (slot1Rect.contains(x, y)) {
				selectedSlot = 0;
			} else if (slot2Rect.contains(x, y)) {
				selectedSlot = 1;
			} else if (slot3Rect.contains(x, y)) {
				selectedSlot = 2;
			} else if (nextButton.canPress(x, y)) {
				// Maps the slot to a role id. A value of 0 means no slot was chosen, which is
				// caught after the nickname checks.
				int resultCode = 0;
				if (selectedSlot == 0) {
					resultCode = 10001;
				} else if (selectedSlot == 1) {
					resultCode = 10002;
				} else if (selectedSlot == 2) {
					resultCode = 10003;
				}
				MainActivity mainactivity = (MainActivity) context;
				// The checks run in order: blank nickname, display length over 16, then no role.
				// The first failure shows a toast and stops.
				if (GameApi.currentSession.progress.nick.trim().length() == 0) {
					ToastManager.getInstance().showToast(mainactivity, "请输入昵称").show();
				} else if (AppUtils.countDisplayLength(
						GameApi.currentSession.progress.nick.trim())>16) {
					ToastManager.getInstance().showToast(mainactivity, "昵称不能太长哦，亲").show();				
				} else if (resultCode == 0) {
					ToastManager.getInstance().showToast(mainactivity, "请选择一个角色啊，亲").show();
				} else {
					int newUserResult = game.fish.data.GameApi.newUser(mainactivity,
							resultCode);
					// -2 means the nickname is already taken and the player stays on this screen.
					// Any other negative result returns to login, and a non-negative result
					// continues to the card list.
					if (newUserResult == -2) {
						ToastManager.getInstance().showToast(mainactivity,
								"昵称已经有人选了，请换一个昵称试试").show();
					} else if (newUserResult < 0) {
						ToastManager.getInstance().showToast(mainactivity, "数据错误")
								.show();
						mainactivity.screenManager.showLoginView();
					} else {
						mainactivity.screenManager.showCardList();
					}
				}
			} else if (randomButton.canPress(x, y)) {
				MainActivity mainactivity = (MainActivity) context;
				// The new nickname is written to the session first, then mirrored into the visible
				// text field.
				GameApi.getRanNick();
				mainactivity.screenManager.inputField.setText(GameApi.currentSession.progress.nick);
			}
		}
		this.postInvalidate();
		return true;
	}
}
