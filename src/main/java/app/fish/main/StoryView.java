/*
 * Shows a full-screen image. Once `canContinue` is true it adds a "tap to continue" hint and
 * reacts to a released tap. That tap builds a `CreateRoleView`, installs it as both the activity's
 * content and the navigator's `currentView`, and overlays a single-line `EditText` prefilled with
 * the session nickname.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;

public final class StoryView extends View {
	private Context context = null;
	private BitmapLoader storyImage = null;
	/**
	 * Until this is true, taps only redraw and the hint is hidden.
	 */
	public boolean canContinue = false;

	public StoryView(Context context) {
		super(context);
		this.context = context;
		this.storyImage = new BitmapLoader("data1/stroy.jpg", 1);
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas scaledcanvas = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		scaledcanvas.drawSprite(storyImage, 0, 0, paint);
		if (canContinue) {
			paint.setAntiAlias(true);
			paint.setTextSize(22F);
			paint.setColor(0xffffffff);
			scaledcanvas.drawScaledText("（点击继续）", 160, 658, paint);
		}
	}

	Rect continueRect = AppUtils.scaledRect(58, 658, 425, 699);

	public final boolean onTouchEvent(MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_UP && canContinue) {
			ScreenNavigator screennavigator = ((MainActivity) context).screenManager;
			// The navigator's fields are set directly here, and `inputField` must exist before
			// `CreateRoleView`'s random button copies a nickname into it.
			CreateRoleView createroleview = new CreateRoleView(screennavigator.activity);
			screennavigator.activity.setContentView(createroleview);
			screennavigator.currentView = createroleview;
			screennavigator.inputField = new EditText(screennavigator.activity);
			screennavigator.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
			screennavigator.inputField.setText(game.fish.data.GameApi.currentSession.progress.nick);
			screennavigator.inputField.setSingleLine(true);
			screennavigator.inputField.setTextSize(14F);
			// The `NameWatcher` is given the navigator, so edits can be routed through it.
			screennavigator.inputField.addTextChangedListener(new NameWatcher(
					screennavigator));
			// The field is 273 by 50 design units, placed at (45, 117), with each value scaled
			// separately for width and height.
			FrameLayout.LayoutParams layoutparams9 = new FrameLayout.LayoutParams(
					AppUtils.scaleWidth(136 + 137),
					AppUtils.scaleHeight(50));
			layoutparams9.leftMargin = AppUtils.scaleWidth(45);
			layoutparams9.topMargin = AppUtils.scaleHeight(56 + 61);
			// The margins are measured from the top-left corner.
			layoutparams9.gravity = Gravity.TOP | Gravity.LEFT;
			screennavigator.inputField.setLayoutParams(layoutparams9);
			if (screennavigator.inputField != null) {
				screennavigator.activity.addContentView(
						screennavigator.inputField, layoutparams9);
			}
		}
		this.postInvalidate();
		return true;
	}
}
