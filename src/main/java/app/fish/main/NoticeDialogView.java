/*
 * Shows a notice background with a close button. Releasing on the close button returns to the
 * lobby in mode 1. In any other mode it shows the card list and, when giftInfo.needsRefresh is 1,
 * also opens a tip popup over the current view. The back key goes to the card list in every mode.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

import game.fish.data.GameApi;

public final class NoticeDialogView extends View {
    private BitmapLoader background;
    private TouchButton closeButton;
    private Context context;
    boolean dismissed;
    /**
     * Chooses the close target: 1 means the lobby, anything else means the card list.
     */
    int mode;

    public NoticeDialogView(Context context, int mode) {
        super(context);
        this.closeButton = null;
        this.background = null;
        this.dismissed = false;
        this.context = null;
        this.context = context;
        this.mode = mode;
        this.closeButton = new TouchButton("data1/gclose.png", "data1/gclose.png", "data1/gclose.png", 422, 51);
        this.background = new BitmapLoader("data1/ggonggao_bg.png", 1);
        // Without focus the view would not receive onKeyDown, so the back-key handling would never
        // run.
        setFocusable(true);
    }

    @Override // android.view.View
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas sc = new ScaledCanvas(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);
        sc.drawSprite(this.background, 19, 42, p);
        this.closeButton.draw(sc, p);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // The button sees every event to track its pressed state, but the action runs only on
        // release.
        this.closeButton.onTouch(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (this.closeButton.canPress(x, y)) {
                if (this.mode == 1) {
                    this.dismissed = false;
                    ((MainActivity) this.context).screenManager.showLobbyView();
                } else {
                    this.dismissed = false;
                    ((MainActivity) this.context).screenManager.showCardList();
                    // Checked after the card list is shown, so the tip popup is anchored to
                    // screenManager.currentView as it is at that moment.
                    if (GameApi.giftInfo.needsRefresh == 1) {
                        ((MainActivity) this.context).screenManager.showTipPopup(((MainActivity) this.context).screenManager.currentView);
                    }
                }
            }
        }
        postInvalidate();
        return true;
    }

    @Override // android.view.View
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logInfo("GGonKeyDown", "keyCode=" + keyCode);
        // Only the back key (KeyEvent code 4) is handled here; home (3) and every other key go to
        // the default handling.
        switch (keyCode) {
            case 3:
            default:
                return super.onKeyDown(keyCode, event);
            case 4:
                ((MainActivity) this.context).screenManager.showCardList();
                return true;
        }
    }
}
