/*
 * Shows one page of support slots for the current player: eight slots that each hold either a card
 * or an icon with a cost, plus one description line per slot. The constructor copies
 * bodyInfo.supportUsers into a 3 by 8 grid keyed by page and position, fills the gaps with
 * placeholder PlayerState objects whose level is -1, and records the first empty slot of each
 * page. onDraw picks the page from pageType and passes slot codes (page times 100 plus position)
 * to drawSlot and drawSlotInfo, which split them back into grid indexes. A release on the back
 * button leaves for the rank view, the shop view or the card list, depending on mode.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.PlayerState;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class PositionView
extends View {
    private Context context = null;
    StatusBar topPanel = null;
    private TouchButton backButton = null;
    private BitmapLoader bgImage = null;
    private BitmapLoader descImage = null;
    private BitmapLoader title1Image = null;
    private BitmapLoader title2Image = null;
    private BitmapLoader title3Image = null;
    private BitmapLoader levelImage = null;
    private BitmapLoader shenwImage = null;
    private BitmapLoader toolImage = null;
    private BitmapLoader cardBgImage = null;
    private BitmapLoader klvImage = null;
    /**
     * 1, 2 or 3 selects the page drawn; any other value draws only the status bar, background,
     * description panel and back button.
     */
    private int pageType;
    /**
     * Indexed [page][position]. A level of -1 marks an empty slot; otherwise the cell holds the
     * supportUsers element placed there.
     */
    PlayerState[][] slotGrid = new PlayerState[3][8];
    /**
     * For each page, the slot code of its lowest empty position; a page with no empty slot keeps
     * the default 0.
     */
    int[] nextEmptySlot = new int[3];
    /**
     * Back-button target: 0 leads to the rank view, 1 to the shop view, and anything else to the
     * card list.
     */
    int mode;

    public PositionView(Context context, int pageType, int mode) {
        super(context);
        this.context = context;
        this.pageType = pageType;
        this.mode = mode;
        this.topPanel = new StatusBar(context);
        this.backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66, 222);
        this.bgImage = new BitmapLoader("data100/support_bg.jpg", 1);
        this.descImage = new BitmapLoader("data100/support_desc.png", 1);
        this.title1Image = new BitmapLoader("data100/support_title1.png", 1);
        this.title2Image = new BitmapLoader("data100/support_title2.png", 1);
        this.title3Image = new BitmapLoader("data100/support_title3.png", 1);
        this.levelImage = new BitmapLoader("data100/support_level.png", 1);
        this.shenwImage = new BitmapLoader("data100/support_shenw.png", 1);
        this.toolImage = new BitmapLoader("data100/support_tool.png", 1);
        this.cardBgImage = new BitmapLoader("data3/setscardbg.png", 1);
        this.klvImage = new BitmapLoader("data2/klv2.png", 1);
        // Placeholders go in first, so every grid cell is non-null and drawSlot and drawSlotInfo
        // can read level without a null check.
        for (int ii = 0; ii < 3; ++ii) {
            for (int jj = 0; jj < 8; ++jj) {
                this.slotGrid[ii][jj] = new PlayerState();
                this.slotGrid[ii][jj].level = -1;
            }
        }
        // a slot code holds the page in its hundreds and the position in the remainder
        for (int nIndex = 0; nIndex < GameApi.currentSession.bodyInfo.supportUsers.size(); ++nIndex) {
            // Example: level 205 gives page 2, position 5. Level 108 gives page 1, position 8 and
            // fails the range check, and a negative level such as -5 gives position -5 and fails
            // too.
            int nPosX = ((PlayerState)GameApi.currentSession.bodyInfo.supportUsers.get((int)nIndex)).level / 100;
            int nPosY = ((PlayerState)GameApi.currentSession.bodyInfo.supportUsers.get((int)nIndex)).level % 100;
            if (nPosX >= 0 && nPosX < 3 && nPosY >= 0 && nPosY < 8) {
                // A later user with the same code replaces an earlier one in the grid.
                this.slotGrid[nPosX][nPosY] = (PlayerState)GameApi.currentSession.bodyInfo.supportUsers.get(nIndex);
                continue;
            }
            // Out-of-range codes are logged and skipped, so that user appears on no page.
            Logger.logError("error", "nPosX=" + nPosX + ",nPosY=" + nPosY);
        }
        for (int ii = 0; ii < 3; ++ii) {
            for (int jj = 0; jj < 8; ++jj) {
                // Scans each page from position 0 and stops at the first placeholder; if page 1
                // has positions 0 and 1 filled, the stored code is 102.
                if (this.slotGrid[ii][jj].level != -1) continue;
                this.nextEmptySlot[ii] = ii * 100 + jj;
                break;
            }
        }
    }

    /**
     * Writes one description line at baseline ny: a label with the 1-based position at x 138, then
     * at x 198 either a fixed text for an empty slot or "+" and the gear bonus followed by the
     * attribute name for the code. Slot code 103 shows position 4.
     */
    private void drawSlotInfo(ScaledCanvas g2, int slotIndex, int ny) {
        int sx2 = slotIndex / 100;
        int nCur = slotIndex % 100;
        if (this.slotGrid[sx2][nCur].level == -1) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(-256);
            paint.setTextSize(16.0f);
            g2.drawScaledText("\u4f4d\u7f6e" + (nCur + 1) + ":", 138, ny, paint);
            paint.setColor(Color.WHITE);
            g2.drawScaledText("\u672a\u5f00\u542f", 138 + 60, ny, paint);
        } else {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(-256);
            paint.setTextSize(16.0f);
            g2.drawScaledText("\u4f4d\u7f6e" + (nCur + 1) + ":", 138, ny, paint);
            paint.setColor(Color.WHITE);
            // The bonus is computed from the stored PlayerState and the whole session on each
            // draw, so it follows session changes without a rebuild.
            int nAttrValue = VersionInfo.calcGearBonus(this.slotGrid[sx2][nCur], GameApi.currentSession.bodyInfo);
            g2.drawScaledText("+" + nAttrValue + VersionInfo.getAttrTypeName(slotIndex), 138 + 60, ny, paint);
        }
    }

    /**
     * Draws one slot with its origin at sx2,sy, where slotIndex is a page-and-position code. An
     * empty slot shows the page icon bmp and the cost from getGradeValue. A filled slot shows the
     * card frame and, when the support's card id is positive, the card, a level overlay and the
     * level number.
     */
    private void drawSlot(ScaledCanvas g2, BitmapLoader bmp, int slotIndex, int sx2, int sy, Paint paint) {
        int sx = slotIndex / 100;
        int nCur = slotIndex % 100;
        if (this.slotGrid[sx][nCur].level == -1) {
            g2.drawSprite(bmp, sx2, sy, paint);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(Color.WHITE);
            paint1.setTextSize(20.0f);
            paint1.setTextAlign(Paint.Align.CENTER);
            int nCost = VersionInfo.getGradeValue(slotIndex);
            // The cost text is centred 36 right of the origin and baselined 33 below it, so origin
            // 45,277 gives 81,310.
            g2.drawScaledText(String.valueOf(nCost), sx2 + 36, sy + 37 - 4, paint1);
        } else {
            g2.drawSprite(this.cardBgImage, sx2, sy, paint);
            // nCurLevel first holds the card id and is then reused for the level computed from
            // exp.
            int nCurLevel = this.slotGrid[sx][nCur].data.cardId;
            if (nCurLevel > 0) {
                CardImageCache.getInstance().drawCardAt(g2, paint, sx2, sy, nCurLevel, 1);
                g2.drawSprite(this.klvImage, sx2, sy, paint);
                nCurLevel = VersionInfo.levelForExp(this.slotGrid[sx][nCur].data.exp.getValue());
                // The caller's paint carries white at size 16, so the level number uses those
                // settings; origin 363,277 puts it at 405,342.
                g2.drawScaledText(String.valueOf(nCurLevel), sx2 + 42, sy + 47 + 18, paint);
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas g2 = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16.0f);
        this.topPanel.draw(g2);
        g2.drawSprite(this.bgImage, 0, 630, paint);
        g2.drawSprite(this.descImage, 123, 271, paint);
        // Slots alternate between columns: even positions go on the left at x 45 and odd ones on
        // the right at x 363, two per row from y 277 in steps of 83.
        if (this.pageType == 1) {
            g2.drawSprite(this.title1Image, 151, 203, paint);
            this.drawSlot(g2, this.levelImage, 0, 45, 277, paint);
            this.drawSlot(g2, this.levelImage, 1, 363, 277, paint);
            this.drawSlot(g2, this.levelImage, 2, 45, 360, paint);
            this.drawSlot(g2, this.levelImage, 3, 363, 360, paint);
            this.drawSlot(g2, this.levelImage, 4, 45, 443, paint);
            this.drawSlot(g2, this.levelImage, 5, 363, 443, paint);
            this.drawSlot(g2, this.levelImage, 6, 45, 526, paint);
            this.drawSlot(g2, this.levelImage, 7, 363, 526, paint);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(-65536);
            paint1.setTextSize(14.0f);
            paint1.setColor(-256);
            paint1.setTextSize(16.0f);
            // Heading above the eight description lines, which run from baseline 320 to 495 in
            // steps of 25.
            g2.drawScaledText("\u4f4d\u7f6e\u8bf4\u660e:", 138, 271 + 24, paint1);
            this.drawSlotInfo(g2, 0, 320);
            this.drawSlotInfo(g2, 1, 345);
            this.drawSlotInfo(g2, 2, 370);
            this.drawSlotInfo(g2, 3, 395);
            this.drawSlotInfo(g2, 4, 420);
            this.drawSlotInfo(g2, 5, 445);
            this.drawSlotInfo(g2, 6, 470);
            this.drawSlotInfo(g2, 7, 495);
        } else if (this.pageType == 2) {
            g2.drawSprite(this.title2Image, 151, 203, paint);
            // Page 1 uses codes 100 to 107, which drawSlot maps to slotGrid[1][0] through
            // slotGrid[1][7].
            this.drawSlot(g2, this.shenwImage, 100, 45, 277, paint);
            this.drawSlot(g2, this.shenwImage, 101, 363, 277, paint);
            this.drawSlot(g2, this.shenwImage, 100 + 2, 45, 360, paint);
            this.drawSlot(g2, this.shenwImage, 100 + 3, 363, 360, paint);
            this.drawSlot(g2, this.shenwImage, 100 + 4, 45, 443, paint);
            this.drawSlot(g2, this.shenwImage, 100 + 5, 363, 443, paint);
            this.drawSlot(g2, this.shenwImage, 100 + 6, 45, 526, paint);
            this.drawSlot(g2, this.shenwImage, 100 + 7, 363, 526, paint);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(-65536);
            paint1.setTextSize(14.0f);
            paint1.setColor(-256);
            paint1.setTextSize(16.0f);
            g2.drawScaledText("\u4f4d\u7f6e\u8bf4\u660e:", 138, 271 + 24, paint1);
            this.drawSlotInfo(g2, 100, 320);
            this.drawSlotInfo(g2, 101, 345);
            this.drawSlotInfo(g2, 100 + 2, 370);
            this.drawSlotInfo(g2, 100 + 3, 395);
            this.drawSlotInfo(g2, 100 + 4, 420);
            this.drawSlotInfo(g2, 100 + 5, 445);
            this.drawSlotInfo(g2, 100 + 6, 470);
            this.drawSlotInfo(g2, 100 + 7, 495);
        } else if (this.pageType == 3) {
            g2.drawSprite(this.title3Image, 151, 203, paint);
            // Page 2 uses codes 200 to 207, which map to slotGrid[2][0] through slotGrid[2][7].
            this.drawSlot(g2, this.toolImage, 200, 45, 277, paint);
            this.drawSlot(g2, this.toolImage, 200 + 1, 363, 277, paint);
            this.drawSlot(g2, this.toolImage, 200 + 2, 45, 360, paint);
            this.drawSlot(g2, this.toolImage, 200 + 3, 363, 360, paint);
            this.drawSlot(g2, this.toolImage, 200 + 4, 45, 443, paint);
            this.drawSlot(g2, this.toolImage, 200 + 5, 363, 443, paint);
            this.drawSlot(g2, this.toolImage, 200 + 6, 45, 526, paint);
            this.drawSlot(g2, this.toolImage, 200 + 7, 363, 526, paint);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(-65536);
            paint1.setTextSize(14.0f);
            paint1.setColor(-256);
            paint1.setTextSize(16.0f);
            g2.drawScaledText("\u4f4d\u7f6e\u8bf4\u660e:", 138, 271 + 24, paint1);
            this.drawSlotInfo(g2, 200, 320);
            this.drawSlotInfo(g2, 200 + 1, 345);
            this.drawSlotInfo(g2, 200 + 2, 370);
            this.drawSlotInfo(g2, 200 + 3, 395);
            this.drawSlotInfo(g2, 200 + 4, 420);
            this.drawSlotInfo(g2, 200 + 5, 445);
            this.drawSlotInfo(g2, 200 + 6, 470);
            this.drawSlotInfo(g2, 200 + 7, 495);
        }
        // Drawn after every page branch, so the back button is present whatever pageType holds.
        this.backButton.draw(g2, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.backButton.onTouch(event);
        this.topPanel.handleTouch(event);
        // As in the other views, navigation waits for a release on the back button, and every
        // event still triggers a redraw and is consumed.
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
        this.postInvalidate();
        return true;
    }
}
