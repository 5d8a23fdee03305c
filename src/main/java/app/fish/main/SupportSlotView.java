/*
 * Draws a horizontal strip of tiles for the player's team: one tile per entry in
 * bodyInfo.teamPositions, followed by up to three support tiles that open as experience thresholds
 * are met. The constructor counts the open support tiles, sizes the strip from the total tile
 * count and builds one scaled hit rectangle per tile; onMeasure reports that width. A release
 * inside a card tile opens the team view for that position, and a release inside a support tile
 * opens the evolve view with 1, 2 or 3.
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
import fish.util.Logger;
import fish.util.ScaledCanvas;

public final class SupportSlotView
extends View {
    private Context context = null;
    private BitmapLoader faceImage = null;
    private BitmapLoader faceLockImage = null;
    private BitmapLoader levelImage = null;
    private BitmapLoader support1Image = null;
    private BitmapLoader support2Image = null;
    private BitmapLoader support3Image = null;
    /**
     * Number of open support tiles, 0 to 3, fixed at construction.
     */
    int supportCount = 0;
    /**
     * One rectangle per tile, card positions first; its length comes from teamPositions as it was
     * when the view was built.
     */
    Rect[] slotRects = null;
    int ownerId;
    /**
     * Strip width in layout units, used by onMeasure.
     */
    private int realWidth;

    public SupportSlotView(Context context, int ownerId) {
        super(context);
        this.context = context;
        this.ownerId = ownerId;
        this.faceImage = new BitmapLoader("data3/m_facek.png", 1);
        this.faceLockImage = new BitmapLoader("data3/m_facek_lock.png", 1);
        this.levelImage = new BitmapLoader("data3/mlv.png", 1);
        this.support1Image = new BitmapLoader("data100/support1.png", 1);
        this.support2Image = new BitmapLoader("data100/support2.png", 1);
        this.support3Image = new BitmapLoader("data100/support3.png", 1);
        this.supportCount = 0;
        // each threshold that is reached opens one more support slot
        if (!VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.bodyInfo.exp.getValue()), 35)) {
            ++this.supportCount;
        }
        if (!VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.bodyInfo.exp.getValue()), 40)) {
            ++this.supportCount;
        }
        if (!VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.bodyInfo.exp.getValue()), 45)) {
            ++this.supportCount;
        }
        Logger.logInfo("ViewRole", "support_opennum=" + this.supportCount);
        // Each tile takes 74, with 4 of padding at each end; 5 positions and 2 open supports give
        // 7*74+8 = 526.
        this.realWidth = (GameApi.currentSession.bodyInfo.teamPositions.size() + this.supportCount) * 74 + 4 + 4;
        Logger.logInfo("ViewRole", "realwidth=" + this.realWidth);
        this.slotRects = new Rect[GameApi.currentSession.bodyInfo.teamPositions.size() + this.supportCount];
        for (int ii = 0; ii < GameApi.currentSession.bodyInfo.teamPositions.size() + this.supportCount; ++ii) {
            // Tile ii spans x from ii*74+4 to ii*74+76 and y from 0 to 74; ii=2 gives 152 to 224.
            this.slotRects[ii] = AppUtils.scaledRect(ii * 74 + 4, 0, ii * 74 + 4 + 72, 74);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas g2 = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int slot = 0;
        while (slot < GameApi.currentSession.bodyInfo.teamPositions.size()) {
            // A position is drawn only when its posId and its first card id are both positive. A
            // skipped position still takes its tile, so the drawn tiles stay aligned with
            // slotRects.
            if (((CardPosition)GameApi.currentSession.bodyInfo.teamPositions.get((int)slot)).posId > 0 && ((CardPosition)GameApi.currentSession.bodyInfo.teamPositions.get((int)slot)).cards[0].cardId > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint, slot * 74 + 4, 0, ((CardPosition)GameApi.currentSession.bodyInfo.teamPositions.get((int)slot)).cards[0].cardId, 1);
                // The level badge sits 1 right of the tile at y 78, and the level text is centred
                // 51 right of the tile start at baseline 96.
                g2.drawSprite(this.levelImage, slot * 74 + 4 + 1, 78, paint);
                int nCurLevel = VersionInfo.levelForExp(((CardPosition)GameApi.currentSession.bodyInfo.teamPositions.get((int)slot)).cards[0].exp.getValue());
                Paint paint1 = new Paint();
                paint1.setAntiAlias(true);
                paint1.setTextSize(18.0f);
                paint1.setColor(Color.WHITE);
                paint1.setTextAlign(Paint.Align.CENTER);
                g2.drawScaledText(String.valueOf(nCurLevel), slot * 74 + 4 + 1 + 50, 96, paint1);
            }
            ++slot;
        }
        // opened support slots follow the card positions
        if (this.supportCount > 0) {
            // slot now equals the position count, so with 4 positions support1 sits at x 300 and
            // support2 at x 374.
            g2.drawSprite(this.support1Image, slot * 74 + 4, 0, paint);
            ++slot;
        }
        if (this.supportCount >= 2) {
            g2.drawSprite(this.support2Image, slot * 74 + 4, 0, paint);
            ++slot;
        }
        if (this.supportCount >= 3) {
            g2.drawSprite(this.support3Image, slot * 74 + 4, 0, paint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the scaled strip width and a
        // scaled height of 108.
        this.setMeasuredDimension(AppUtils.scaleWidth(this.realWidth), AppUtils.scaleHeight(108));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nx = (int)event.getX();
            int ny = (int)event.getY();
            int ii = 0;
            while (ii < this.slotRects.length) {
                // Every rectangle is tested. Tiles are 72 wide on a 74 pitch and never overlap, so
                // at most one matches.
                if (this.slotRects[ii].contains(nx, ny)) {
                    // Indexes at or past the position count map to evolve view codes 1, 2 and 3 in
                    // tile order; any lower index opens the team view with that position's posId.
                    if (ii == GameApi.currentSession.bodyInfo.teamPositions.size()) {
                        ((MainActivity)this.context).screenManager.showEvolveView(1, this.ownerId, GameApi.currentSession.bodyInfo.userId);
                    } else if (ii == GameApi.currentSession.bodyInfo.teamPositions.size() + 1) {
                        ((MainActivity)this.context).screenManager.showEvolveView(2, this.ownerId, GameApi.currentSession.bodyInfo.userId);
                    } else if (ii == GameApi.currentSession.bodyInfo.teamPositions.size() + 2) {
                        ((MainActivity)this.context).screenManager.showEvolveView(3, this.ownerId, GameApi.currentSession.bodyInfo.userId);
                    } else {
                        ((MainActivity)this.context).screenManager.showTeamView(((CardPosition)GameApi.currentSession.bodyInfo.teamPositions.get((int)ii)).posId, this.ownerId, GameApi.currentSession.bodyInfo.userId);
                    }
                }
                ++ii;
            }
        }
        // Redraws on every event and returns true, so this view keeps receiving the rest of each
        // gesture.
        this.postInvalidate();
        return true;
    }

}
