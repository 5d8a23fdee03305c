/*
 * Draws one row of a card list and turns taps on it into popups or a piece-combine request. The
 * row has two modes chosen on every draw and touch by GameApi.lastFlag: when it is not 3, itemId
 * keys an owned card in storeCards and the row shows the card's attributes, stars, used or lock
 * marker, name and level; when it is 3, itemId is a card id and the row shows owned pieces against
 * VersionInfo's extraParam. The constructor loads every sprite once, setItem stores the row's
 * target, and onDraw and onTouchEvent read that target together with the shared GameApi session
 * and VersionInfo tables.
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

public final class FishCardView extends View {

    private Context context = null;
    /**
     * Read as a storeCards key when GameApi.lastFlag is not 3, and cast to an int card id when it
     * is 3.
     */
    private long itemId;

    /**
     * Drawn first as the row background; it receives every touch that falls outside hitArea, and a
     * release on it in piece mode starts the piece request.
     */
    private TouchButton listScroller = null;
    private BitmapLoader starImage = null;
    private BitmapLoader propText1 = null;
    private BitmapLoader propText2 = null;
    private BitmapLoader propText3 = null;
    private BitmapLoader propText4 = null;
    private BitmapLoader jpropText1 = null;
    private BitmapLoader jpropText2 = null;
    private BitmapLoader usedImage = null;
    private BitmapLoader lockImage = null;
    private BitmapLoader nameBackground = null;
    private NumberDrawer propNumbers = null;
    private BitmapLoader levelBadge = null;
    private BitmapLoader haveImage = null;
    private BitmapLoader progressImage = null;
    private BitmapLoader notDoneImage = null;
    private BitmapLoader doneImage = null;

    /**
     * All sprites are loaded here so that onDraw only draws them; hitArea must be set before any
     * touch arrives, and setItem supplies the first target.
     */
    public FishCardView(Context ctx, int _mode, long _itemId) {
        super(ctx);
        context = ctx;
        listScroller = new TouchButton("data3/flist_up.png", "data3/flist_down.png", "data3/flist_down.png", 2, 2);
        propNumbers = new NumberDrawer("data3/prop_num.png", 12, 15, 0);
        starImage = new BitmapLoader("data3/star.png", 1);
        propText1 = new BitmapLoader("data3/txtprop1.png", 1);
        propText2 = new BitmapLoader("data3/txtprop2.png", 1);
        propText3 = new BitmapLoader("data3/txtprop3.png", 1);
        propText4 = new BitmapLoader("data3/txtprop4.png", 1);
        jpropText1 = new BitmapLoader("data3/txtjprop1.png", 1);
        jpropText2 = new BitmapLoader("data3/txtjprop2.png", 1);
        usedImage = new BitmapLoader("data3/txtused.png", 1);
        nameBackground = new BitmapLoader("data3/fnameb.png", 1);
        levelBadge = new BitmapLoader("data2/klv2.png", 1);
        haveImage = new BitmapLoader("data3/rhave.png", 1);
        progressImage = new BitmapLoader("data3/rprogress.png", 1);
        notDoneImage = new BitmapLoader("data3/rnotdone.png", 1);
        doneImage = new BitmapLoader("data3/rdone.png", 1);
        lockImage = new BitmapLoader("data100/cardlockpic.png", 1);
        // Touch checks compare raw event coordinates against this rectangle, so the scaling is
        // applied here once rather than on each event.
        hitArea = AppUtils.scaledRect(3, 0, 75, 74);
        setItem(_mode, _itemId);
    }

    private Rect hitArea;

    private int mode = 0;

    /**
     * Only stores the values; the new item appears on the next draw, and both methods pick the
     * mode again from GameApi.lastFlag each time.
     */
    public final void setItem(int _mode, long _itemId) {
        mode = _mode;
        itemId = _itemId;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new wrapper and Paint are made on every draw, so paint settings never carry over
        // between frames.
        ScaledCanvas scaledCanvas = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        listScroller.draw(scaledCanvas, paint);
        if (GameApi.lastFlag != 3) {
            int cardId = GameApi.currentSession.progress.storeCards.get(itemId).cardId;
            CardImageCache.getInstance().drawCardAt(scaledCanvas, paint, 3, 0, cardId, 1);
            scaledCanvas.drawSprite(levelBadge, 3, 0, paint);
            scaledCanvas.drawSprite(nameBackground, 80, 8, paint);
            // Only the groups tested below draw attributes; any other group draws no attribute
            // label or number.
            int typeGroup = VersionInfo.getTypeGroup(cardId);
            if (typeGroup == 10) {
                // This group shows two pairs: attribute 3 with propText4 at x 105 and attribute 0
                // with propText1 at x 190, both at y 43.
                scaledCanvas.drawSprite(propText4, 81, 41, paint);
                scaledCanvas.drawSprite(propText1, 165, 41, paint);
                propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 3), 105, 43);
                propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 0), 190, 43);
            } else if (typeGroup == 21) {
                // In the single-attribute groups, label propText(n+1) always goes with attribute n
                // at the same spot, e.g. group 23 pairs propText3 with attribute 2.
                scaledCanvas.drawSprite(propText1, 81, 41, paint);
                propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 0), 105, 43);
            } else if (typeGroup == 22) {
                scaledCanvas.drawSprite(propText2, 81, 41, paint);
                propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 1), 105, 43);
            } else if (typeGroup == 23) {
                scaledCanvas.drawSprite(propText3, 81, 41, paint);
                propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 2), 105, 43);
            } else if (typeGroup == 24) {
                scaledCanvas.drawSprite(propText4, 81, 41, paint);
                propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 3), 105, 43);
            } else if (typeGroup == 25) {
                // show only the first attribute that has a positive value
                int goldVal = VersionInfo.getAttrValue(itemId, 0);
                int crystalVal = VersionInfo.getAttrValue(itemId, 1);
                int talkingStoneVal = VersionInfo.getAttrValue(itemId, 2);
                int statVal = VersionInfo.getAttrValue(itemId, 3);
                // The order sets the precedence: if attributes 0 and 2 are both positive, only
                // attribute 0 is shown, and if none is above zero, nothing is drawn.
                if (goldVal > 0) {
                    scaledCanvas.drawSprite(propText1, 81, 41, paint);
                    propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 0), 105, 43);
                } else if (crystalVal > 0) {
                    scaledCanvas.drawSprite(propText2, 81, 41, paint);
                    propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 1), 105, 43);
                } else if (talkingStoneVal > 0) {
                    scaledCanvas.drawSprite(propText3, 81, 41, paint);
                    propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 2), 105, 43);
                } else if (statVal > 0) {
                    scaledCanvas.drawSprite(propText4, 81, 41, paint);
                    propNumbers.drawLong(scaledCanvas, paint, VersionInfo.getAttrValue(itemId, 3), 105, 43);
                }
            } else if (typeGroup == 30) {
                scaledCanvas.drawSprite(jpropText1, 81, 41, paint);
                // This group draws plain text with the Paint instead of number sprites, so text
                // size and color are set first.
                paint.setTextSize(18.0f);
                paint.setColor(Color.WHITE);
                scaledCanvas.drawScaledText("" + VersionInfo.getDisplayValue(itemId, cardId), 110, 57, paint);
            }
            // stars in rows of four
            for (int i = 0; i < VersionInfo.cards.get(cardId).star; i++) {
                // Column is i % 4 and row is i / 4, so the fifth star (i = 4) sits at x 265, y 38
                // and the sixth at x 289, y 38.
                scaledCanvas.drawSprite(starImage, (i % 4) * 24 + 265, (i / 4) * 28 + 10, paint);
            }
            // The used marker wins over the lock marker; a card with slot 1 never shows the lock,
            // even if its flag is also 1.
            if (GameApi.currentSession.progress.storeCards.get(itemId).slot == 1) {
                scaledCanvas.drawSprite(usedImage, 335, 38, paint);
            } else if (GameApi.currentSession.progress.storeCards.get(itemId).flag == 1) {
                scaledCanvas.drawSprite(lockImage, 345, 36, paint);
            }

            // The paint is set up again here because the group-30 branch may or may not have
            // changed it; the name is centered on x 154.
            paint.setAntiAlias(true);
            paint.setTextSize(18.0f);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            scaledCanvas.drawScaledText(VersionInfo.cards.get(cardId).name, 154, 26, paint);
            // The alignment goes back to left so that the level text starts at x 45 rather than
            // centering on it.
            paint.setTextAlign(Paint.Align.LEFT);

            // The level comes from the card's stored exp through VersionInfo.levelForExp, not from
            // a stored level field.
            int level = VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(itemId).exp.getValue());

            paint.setTextSize(16.0f);
            scaledCanvas.drawScaledText(String.valueOf(level), 45, 65, paint);
        } else {
            // piece mode: itemId holds the card id
            int cardId = (int) itemId;
            int pieces = GameApi.currentSession.progress.cardCounts.get(cardId);
            CardImageCache.getInstance().drawCardAt(scaledCanvas, paint, 3, 0, cardId, 3);
            scaledCanvas.drawSprite(nameBackground, 80, 8, paint);
            scaledCanvas.drawSprite(haveImage, 82, 42, paint);
            scaledCanvas.drawSprite(progressImage, 154, 42, paint);
            // Done means pieces reach the requirement: with extraParam 10, nine pieces show the
            // not-done image and ten show the done image.
            if (pieces >= VersionInfo.cards.get(cardId).extraParam) {
                scaledCanvas.drawSprite(doneImage, 281, 18, paint);
            } else {
                scaledCanvas.drawSprite(notDoneImage, 281, 18, paint);
            }
            paint.setAntiAlias(true);
            paint.setTextSize(18.0f);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            scaledCanvas.drawScaledText(VersionInfo.cards.get(cardId).name, 154, 26, paint);
            // The count is still centered from the earlier setTextAlign call, so "9/10" centers on
            // x 217.
            scaledCanvas.drawScaledText(pieces + "/" + VersionInfo.cards.get(cardId).extraParam, 217, 60, paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touches on the card image are kept from the scroller, so pressing the image does not
        // drive the row button's state.
        if (!hitArea.contains(x, y)) {
            listScroller.onTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing on the card image opens popup 0 for the card; piece mode passes 0L as the
            // third value, while store mode passes the storeCards key.
            if (hitArea.contains(x, y)) {
                if (GameApi.lastFlag == 3) {
                    int cardId = (int) itemId;
                    ((MainActivity) context).screenManager.showPopup(0, cardId, 0L);
                } else {
                    int cardId = GameApi.currentSession.progress.storeCards.get(itemId).cardId;
                    ((MainActivity) context).screenManager.showPopup(0, cardId, itemId);
                }
            } else if (listScroller.canPress(x, y)) {
                if (GameApi.lastFlag == 3) {
                    int cardId = (int) itemId;
                    // The request is sent only when enough pieces are owned, and a release below
                    // the requirement does nothing.
                    if (GameApi.currentSession.progress.cardCounts.get(cardId) >= VersionInfo.cards.get(cardId).extraParam) {
                        // If pieceCardPart returns false, an error toast is shown; if it returns
                        // true, popup 1 opens for the same card.
                        if (!GameApi.pieceCardPart((int) itemId)) {
                            ToastManager.getInstance().showToast(context, "\u6570\u636e\u9519\u8bef").show();
                        } else {
                            ((MainActivity) context).screenManager.showPopup(1, cardId, 0L);
                        }
                    }
                }
            }
        }
        // Every event redraws the row so that press states and counts stay current, and returning
        // true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        postInvalidate();
        return true;
    }
}
