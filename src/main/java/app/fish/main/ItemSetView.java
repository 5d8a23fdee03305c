/*
 * Shows the card set placed at one team position: a main card in the centre, eight smaller slot
 * cards in two columns, and four attribute totals from VersionInfo.calcTotalAttr. All card data is
 * read from GameApi.currentSession.bodyInfo on every draw, so the screen follows the session
 * without being rebuilt. The constructor loads the bitmaps and number fonts once. setItem swaps
 * the position and the back target and then requests a redraw. Touches go to the back button and
 * the status bar, and a release on the back button picks the next screen from mode.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import game.fish.data.CardPosition;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class ItemSetView
extends View {
    private Context context = null;
    /**
     * Status bar drawn at the top of each frame; it also receives every touch event before the
     * back-button check.
     */
    StatusBar topPanel = null;
    private TouchButton backButton = null;
    private BitmapLoader headerImage = null;
    private BitmapLoader bgImage = null;
    private BitmapLoader cardBgImage = null;
    private BitmapLoader skillCardBgImage = null;
    private BitmapLoader leftArrowImage = null;
    private BitmapLoader rightArrowImage = null;
    private NumberDrawer propNumFont = null;
    private NumberDrawer propNumFont2 = null;
    private NumberDrawer unusedFont = null;
    private BitmapLoader levelImage = null;
    /**
     * Chooses where the back button leads: 0 goes to the rank view, 1 to the shop view, and any
     * other value to the card list.
     */
    private int mode = 0;
    public long playerId = 0;
    /**
     * Scaled hit areas for the nine card spots: index 0 is the central card area, 1 to 4 the left
     * column from top to bottom, and 5 to 8 the right column.
     */
    Rect[] slotRects = new Rect[9];
    /**
     * Position id passed to bodyInfo.findPos on each draw; an id with no matching position leaves
     * the card area empty.
     */
    private long itemId;

    public ItemSetView(Context context, long itemId, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.itemId = itemId;
        this.topPanel = new StatusBar(context);
        // Captures the session user id once, when the view is built.
        this.playerId = GameApi.currentSession.bodyInfo.userId;
        this.backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66, 222);
        this.propNumFont = new NumberDrawer("data3/prop_num.png", 12, 15, 0);
        this.propNumFont = new NumberDrawer("data3/prop_num.png", 12, 15, 0);
        this.propNumFont2 = new NumberDrawer("data3/prop_num2.png", 11, 14, 0);
        this.headerImage = new BitmapLoader("data3/viewheader.png", 1);
        this.bgImage = new BitmapLoader("data3/setbg.jpg", 1);
        this.cardBgImage = new BitmapLoader("data3/setbcardbg.png", 1);
        this.skillCardBgImage = new BitmapLoader("data3/setscardbg.png", 1);
        this.leftArrowImage = new BitmapLoader("data3/set_left.png", 1);
        this.rightArrowImage = new BitmapLoader("data3/set_right.png", 1);
        this.levelImage = new BitmapLoader("data2/klv2.png", 1);
        // Rectangles are given in layout coordinates and converted by AppUtils.scaledRect; each
        // small slot is 72 wide and 74 tall, and rows start 83 apart (277, 360, 443, 526).
        this.slotRects[0] = AppUtils.scaledRect(131, 285, 350, 543);
        this.slotRects[1] = AppUtils.scaledRect(45, 277, 117, 351);
        this.slotRects[2] = AppUtils.scaledRect(45, 360, 117, 434);
        this.slotRects[3] = AppUtils.scaledRect(45, 443, 117, 517);
        this.slotRects[4] = AppUtils.scaledRect(45, 526, 117, 600);
        this.slotRects[5] = AppUtils.scaledRect(363, 277, 435, 351);
        this.slotRects[6] = AppUtils.scaledRect(363, 360, 435, 434);
        this.slotRects[7] = AppUtils.scaledRect(363, 443, 435, 517);
        this.slotRects[8] = AppUtils.scaledRect(363, 526, 435, 600);
    }

    /**
     * Replaces both the shown position and the back-button target; the new values take effect on
     * the next draw.
     */
    public final void setItem(long id, int mode) {
        this.itemId = id;
        this.mode = mode;
        // postInvalidate queues a redraw and may be called from a thread other than the UI thread.
        this.postInvalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas g2 = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Drawing order sets the layering: the status bar and backgrounds come first, then the
        // labels, then the cards and their level badges, with the back button last so it sits on
        // top.
        this.topPanel.draw(g2);
        g2.drawSprite(this.bgImage, 0, 552, paint);
        g2.drawSprite(this.headerImage, 203, 203, paint);
        g2.drawSprite(this.cardBgImage, 131, 285, paint);
        // One frame for each of the eight small slots, at the same origins as slotRects entries 1
        // to 8.
        g2.drawSprite(this.skillCardBgImage, 45, 277, paint);
        g2.drawSprite(this.skillCardBgImage, 45, 360, paint);
        g2.drawSprite(this.skillCardBgImage, 45, 443, paint);
        g2.drawSprite(this.skillCardBgImage, 45, 526, paint);
        g2.drawSprite(this.skillCardBgImage, 363, 277, paint);
        g2.drawSprite(this.skillCardBgImage, 363, 360, paint);
        g2.drawSprite(this.skillCardBgImage, 363, 443, paint);
        g2.drawSprite(this.skillCardBgImage, 363, 526, paint);
        g2.drawSprite(this.leftArrowImage, 27, 661, paint);
        g2.drawSprite(this.rightArrowImage, 439, 661, paint);
        paint.setAntiAlias(true);
        paint.setTextSize(22.0f);
        paint.setColor(-256);
        // Eight fixed labels, one per small slot, at x 60 for the left column and x 377 for the
        // right; each baseline is 44 below its slot top, so slot top 277 gives 321.
        g2.drawScaledText("\u7edd\u62db", 60, 321, paint);
        g2.drawScaledText("\u7edd\u62db", 60, 404, paint);
        g2.drawScaledText("\u7edd\u62db", 60, 487, paint);
        g2.drawScaledText("\u9970\u54c1", 60, 570, paint);
        g2.drawScaledText("\u6b66\u5668", 377, 321, paint);
        g2.drawScaledText("\u80cc\u90e8", 377, 404, paint);
        g2.drawScaledText("\u8179\u90e8", 377, 487, paint);
        g2.drawScaledText("\u5c3e\u90e8", 377, 570, paint);
        // The lookup runs on every draw; when nothing matches itemId, only the frames, labels and
        // back button are shown.
        CardPosition setPos = GameApi.currentSession.bodyInfo.findPos(this.itemId);
        if (setPos != null) {
            // paint2 is the same object as paint, so the white colour and size 16 set here also
            // apply to the number fonts and the back button drawn afterwards.
            Paint paint2 = paint;
            paint2.setColor(Color.WHITE);
            paint2.setTextSize(16.0f);
            // cards[0] is the main card. Its level comes from its exp and is printed near the
            // bottom even when its card id is 0.
            int cardLevel = setPos.cards[0].cardId;
            int nCurLevel = VersionInfo.levelForExp(setPos.cards[0].exp.getValue());
            // A card id of 0 or less means the spot is empty, and nothing is drawn for it.
            if (cardLevel > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 124, 272, cardLevel, 0);
                Paint paint3 = new Paint();
                paint3.setAntiAlias(true);
                paint3.setTextSize(18.0f);
                paint3.setColor(Color.WHITE);
                // addPoint is shown as "+n" only when it is above 0: a value of 3 prints "+3", and
                // 0 prints nothing.
                int nCurStar = setPos.cards[0].addPoint.getValue();
                if (nCurStar > 0) {
                    g2.drawScaledText("+" + nCurStar, 146, 321, paint3);
                }
            }
            // cardLevel is reused for each slot; cards[1] to cards[3] fill the left column from
            // the top, and cards[4] and cards[5] fill the top two right slots.
            if ((cardLevel = setPos.cards[1].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 45, 277, cardLevel, 1);
                // The level badge overlays the card at the slot origin. The level number goes 42
                // right and 65 down from that origin, so 45,277 gives 87,342.
                g2.drawSprite(this.levelImage, 45, 277, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[1].exp.getValue());
                g2.drawScaledText("" + slotLevel, 87, 342, paint2);
            }
            if ((cardLevel = setPos.cards[2].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 45, 360, cardLevel, 1);
                g2.drawSprite(this.levelImage, 45, 360, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[2].exp.getValue());
                g2.drawScaledText("" + slotLevel, 87, 425, paint2);
            }
            if ((cardLevel = setPos.cards[3].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 45, 443, cardLevel, 1);
                g2.drawSprite(this.levelImage, 45, 443, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[3].exp.getValue());
                g2.drawScaledText("" + slotLevel, 87, 508, paint2);
            }
            if ((cardLevel = setPos.cards[4].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 363, 277, cardLevel, 1);
                g2.drawSprite(this.levelImage, 363, 277, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[4].exp.getValue());
                g2.drawScaledText("" + slotLevel, 405, 342, paint2);
            }
            if ((cardLevel = setPos.cards[5].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 363, 360, cardLevel, 1);
                g2.drawSprite(this.levelImage, 363, 360, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[5].exp.getValue());
                g2.drawScaledText("" + slotLevel, 405, 425, paint2);
            }
            // cards[7] fills the third right slot and cards[6] the fourth, while cards[8] takes
            // the bottom left slot.
            if ((cardLevel = setPos.cards[7].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 363, 443, cardLevel, 1);
                g2.drawSprite(this.levelImage, 363, 443, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[7].exp.getValue());
                g2.drawScaledText("" + slotLevel, 405, 508, paint2);
            }
            if ((cardLevel = setPos.cards[6].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 363, 526, cardLevel, 1);
                g2.drawSprite(this.levelImage, 363, 526, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[6].exp.getValue());
                g2.drawScaledText("" + slotLevel, 405, 591, paint2);
            }
            if ((cardLevel = setPos.cards[8].cardId) > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint2, 45, 526, cardLevel, 1);
                g2.drawSprite(this.levelImage, 45, 526, paint2);
                int slotLevel = VersionInfo.levelForExp(setPos.cards[8].exp.getValue());
                g2.drawScaledText("" + slotLevel, 87, 591, paint2);
            }
            // Four totals come from calcTotalAttr with attribute indexes 3, 0, 1 and 2, printed
            // left to right at x 60, 164, 268 and 372; the position's team index is looked up
            // again for each call.
            int nPropValue = VersionInfo.calcTotalAttr(this.itemId, GameApi.currentSession.bodyInfo.gameTeamInfo.indexOfPos(this.itemId), 3, GameApi.currentSession.bodyInfo);
            this.propNumFont2.drawLong(g2, paint, nPropValue, 60, 612);
            nPropValue = VersionInfo.calcTotalAttr(this.itemId, GameApi.currentSession.bodyInfo.gameTeamInfo.indexOfPos(this.itemId), 0, GameApi.currentSession.bodyInfo);
            this.propNumFont2.drawLong(g2, paint, nPropValue, 164, 612);
            nPropValue = VersionInfo.calcTotalAttr(this.itemId, GameApi.currentSession.bodyInfo.gameTeamInfo.indexOfPos(this.itemId), 1, GameApi.currentSession.bodyInfo);
            this.propNumFont2.drawLong(g2, paint, nPropValue, 268, 612);
            nPropValue = VersionInfo.calcTotalAttr(this.itemId, GameApi.currentSession.bodyInfo.gameTeamInfo.indexOfPos(this.itemId), 2, GameApi.currentSession.bodyInfo);
            this.propNumFont2.drawLong(g2, paint, nPropValue, 372, 612);
            // The main card level computed before the slot cards is printed last, at 242,562.
            this.propNumFont2.drawLong(g2, paint, nCurLevel, 242, 562);
        }
        // Drawn outside the set check, so the back button appears even when no position matches.
        this.backButton.draw(g2, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the back button and the status bar, whatever its action.
        this.backButton.onTouch(event);
        this.topPanel.handleTouch(event);
        // Navigation happens only on release, and only when canPress accepts the raw event
        // coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nx = (int)event.getX();
            int ny = (int)event.getY();
            if (this.backButton.canPress(nx, ny)) {
                if (this.mode == 0) {
                    ((MainActivity)this.context).screenManager.showRankView();
                } else if (this.mode == 1) {
                    ((MainActivity)this.context).screenManager.showShopView();
                } else {
                    ((MainActivity)this.context).screenManager.showCardList();
                }
            }
        }
        // Redraws after every event and returns true; under Android's touch rules this keeps the
        // rest of each gesture coming to this view.
        this.postInvalidate();
        return true;
    }

}
