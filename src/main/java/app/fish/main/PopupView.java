package app.fish.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fish.util.AppUtils;
import fish.util.BitmapLoader;

/**
 * A screen that floats a bobbing gift button over itself. The button is laid on top with
 * addContentView, so every setContentView drops it and showGiftButton must add it again; a tap
 * on it opens the gift pack popup over this screen.
 */
public class PopupView extends View
{
	Context activity = null;
	/**
	 * True while contentView runs its bobbing animation. MainActivity.setContentView stops the
	 * animation and hides the button before the screen is replaced.
	 */
	boolean animating = false;
	View contentView = null;

	public PopupView(Context context)
	{
		super(context);
		this.activity = context;
	}

	/**
	 * Adds the gift button at x,y (480x800 design units) above the current content. Nothing is
	 * added while the button is still attached from an earlier call.
	 */
	final void showGiftButton(int x, int y)
	{
		// One button is made per screen and reused by every later call.
		if (contentView == null) {
			ImageView giftButton = new ImageView(activity);
			giftButton.setImageBitmap(new BitmapLoader("data100/gifticon.png", 1).getBitmap());
			giftButton.setOnClickListener(new OwnerClickListener(this));
			contentView = giftButton;
		}
		// Adding a view that still has a parent throws on Android, so an attached button is left
		// as it is.
		if (contentView.getParent() != null) {
			return;
		}
		// setContentView hides the button, so it must be shown again before it is added back.
		contentView.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AppUtils.scaleWidth(x);
		lp.topMargin = AppUtils.scaleHeight(y);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		((MainActivity) activity).addContentView(contentView, lp);

		// The button rises 8 units and falls back, over and over, until the screen changes.
		TranslateAnimation bob = new TranslateAnimation(0, 0, 0, -AppUtils.scaleHeight(8));
		bob.setDuration(600);
		bob.setRepeatCount(Animation.INFINITE);
		bob.setRepeatMode(Animation.REVERSE);
		contentView.startAnimation(bob);
		// Tells MainActivity.setContentView there is an animation to stop.
		animating = true;
	}
}
