/*
 * Shows eight support positions for one of three tabs (tabIndex 1 to 3) and turns taps on them
 * into unlock checks, card details or a bag picker. The constructor copies the session's support
 * users into the slots grid. Each user's level is read as an encoded position: tab row times 100
 * plus slot index. It also records the first empty slot of each row in nextUnlockPos. onDraw and
 * unlockSlot read that grid through the same encoding, and onTouchEvent maps a release point to a
 * slot index through slotRects and hands it to unlockSlot.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import fish.util.ToastManager;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.PlayerState;

public final class SupportView extends View {
    /**
     * Card id whose count in the player's progress is compared with the grade value when a slot on
     * tab 3 is unlocked.
     */
    private static final int PLETTER_COST_ID = 21096;
    /**
     * Hit areas indexed by slot: even indices form the left column and odd ones the right, in four
     * rows 83 units apart, matching the corners onDraw passes to drawSlot.
     */
    Rect[] slotRects = new Rect[8];
    /**
     * Indexed [tab row 0..2][slot 0..7]; a PlayerState with level -1 marks a locked, empty
     * position.
     */
    PlayerState[][] slots = new PlayerState[3][8];
    /**
     * Per tab row, the encoded position (row*100 + slot) of the first empty slot, used for the
     * requirement text in onDraw; a row with no empty slot keeps the default 0.
     */
    int[] nextUnlockPos = new int[3];
    StatusBar backdrop = null;

    private Context context = null;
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
     * Tab shown, 1 to 3; unlockSlot maps it to row tabIndex-1, so any other value would index
     * outside the three rows of slots.
     */
    private int tabIndex;

    public SupportView(Context context, int tabIndex) {
        super(context);
        this.context = context;
        this.tabIndex = tabIndex;
        this.backdrop = new StatusBar(context);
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

        // Each slot is 72 by 74 before scaling, and onDraw draws the slots at these same corners,
        // so a tap inside a rect lands on the drawn slot.
        this.slotRects[0] = AppUtils.scaledRect(45, 277, 117, 351);
        this.slotRects[2] = AppUtils.scaledRect(45, 360, 117, 434);
        this.slotRects[4] = AppUtils.scaledRect(45, 443, 117, 517);
        this.slotRects[6] = AppUtils.scaledRect(45, 526, 117, 600);

        this.slotRects[1] = AppUtils.scaledRect(363, 277, 435, 351);
        this.slotRects[3] = AppUtils.scaledRect(363, 360, 435, 434);
        this.slotRects[5] = AppUtils.scaledRect(363, 443, 435, 517);
        this.slotRects[7] = AppUtils.scaledRect(363, 526, 435, 600);

        // Every cell gets a placeholder first so later reads of .level never meet null, even where
        // no support user sits.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                this.slots[i][j] = new PlayerState();
                this.slots[i][j].level = -1;
            }
        }
        // A user's level encodes its position: 203 gives row 203/100 = 2 and slot 203%100 = 3. A
        // level of 350 gives row 3 and is logged and skipped, and -1 gives row 0 and slot -1
        // through Java's truncating division, so it is rejected too. A later user at the same
        // position replaces an earlier one.
        for (int i = 0; i < GameApi.currentSession.progress.supportUsers.size(); i++) {
            int nPosX = ((PlayerState) GameApi.currentSession.progress.supportUsers.get(i)).level / 100;
            int nPosY = ((PlayerState) GameApi.currentSession.progress.supportUsers.get(i)).level % 100;
            if (nPosX < 0 || nPosX >= 3 || nPosY < 0 || nPosY >= 8) {
                Logger.logError("error", "nPosX=" + nPosX + ",nPosY=" + nPosY);
            } else {
                this.slots[nPosX][nPosY] = (PlayerState) GameApi.currentSession.progress.supportUsers.get(i);
            }
        }
        // Each row is scanned from slot 0 and the scan stops at the first empty cell, whose
        // position onDraw uses to print the next requirement.
        for (int i2 = 0; i2 < 3; i2++) {
            for (int j2 = 0; j2 < 8; j2++) {
                if (this.slots[i2][j2].level == -1) {
                    this.nextUnlockPos[i2] = (i2 * 100) + j2;
                    break;
                }
            }
        }
    }

    /**
     * Writes one line of the position list at baseY. For an empty slot it writes the 1-based slot
     * number and the attribute that position raises. For a filled slot it writes the slot label at
     * x 138 and, in white at x 198, the bonus computed from that slot's PlayerState and the
     * session progress, followed by the attribute name.
     */
    private void drawSlotInfo(ScaledCanvas canvas, int pos, int baseY) {
        int nPosX = pos / 100;
        int nPosY = pos % 100;
        if (this.slots[nPosX][nPosY].level == -1) {
            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setColor(-256);
            drawPaint.setTextSize(16.0f);
            canvas.drawScaledText("位置" + (nPosY + 1) + "提升所有上阵角色的" + VersionInfo.getAttrTypeName(pos), 138, baseY, drawPaint);
            return;
        }
        Paint drawPaint2 = new Paint();
        drawPaint2.setAntiAlias(true);
        drawPaint2.setColor(-256);
        drawPaint2.setTextSize(16.0f);
        canvas.drawScaledText("位置" + (nPosY + 1) + ":", 138, baseY, drawPaint2);
        drawPaint2.setColor(Color.WHITE);
        canvas.drawScaledText("+" + VersionInfo.calcGearBonus(this.slots[nPosX][nPosY], GameApi.currentSession.progress) + VersionInfo.getAttrTypeName(pos), 198, baseY, drawPaint2);
    }

    /**
     * Draws one slot at its unscaled corner. A locked slot shows the tab's image with its grade
     * value centred at x+36, half of the 72-wide slot. A filled slot shows the card background
     * and, only when its card id is positive, the card, the level frame and a level derived from
     * the card's exp.
     */
    private void drawSlot(ScaledCanvas canvas, BitmapLoader image, int pos, int x, int y, Paint paint) {
        int nPosX = pos / 100;
        int nPosY = pos % 100;
        if (this.slots[nPosX][nPosY].level == -1) {
            canvas.drawSprite(image, x, y, paint);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(20.0f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawScaledText(String.valueOf(VersionInfo.getGradeValue(pos)), x + 36, y + 37 - 4, textPaint);
            return;
        }
        canvas.drawSprite(this.cardBgImage, x, y, paint);
        // The value read is the slot's card id; 0 or less leaves only the background drawn.
        int skillLevel = this.slots[nPosX][nPosY].data.cardId;
        if (skillLevel > 0) {
            CardImageCache.getInstance().drawCardAt(canvas, paint, x, y, skillLevel, 1);
            canvas.drawSprite(this.klvImage, x, y, paint);
            canvas.drawScaledText(String.valueOf(VersionInfo.levelForExp(this.slots[nPosX][nPosY].data.exp.getValue())), 42 + x, y + 47 + 18, paint);
        }
    }

    /**
     * Handles a tap on slot idx of the current tab and returns true on every path, so the touch
     * counts as consumed. Example: idx 3 on tab 2 gives pos 103, row 1, slot 3. A locked slot is
     * checked in this order: the tab's own requirement against the grade value, then that the
     * previous slot is filled, then gold against the cost. The confirmation popup appears only
     * when all three checks pass.
     */
    private boolean unlockSlot(int idx) {
        // positions are encoded as (tab - 1) * 100 + slot index
        int pos = ((this.tabIndex - 1) * 100) + idx;
        int nPosX = pos / 100;
        int nPosY = pos % 100;
        if (this.slots[nPosX][nPosY].level == -1) {
            // Tab 1 compares the count returned for the player's exp, tab 2 the reputation level
            // and tab 3 the number of PLETTER_COST_ID cards; each shortfall shows a toast and
            // stops.
            if (this.tabIndex == 1 && VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()) < VersionInfo.getGradeValue(pos)) {
                ToastManager.getInstance().showToast(this.context, "级别不够，不能开启").show();
                postInvalidate();
                return true;
            } else if (this.tabIndex == 2 && GameApi.currentSession.progress.gameTeamInfo.shenwLevel < VersionInfo.getGradeValue(pos)) {
                ToastManager.getInstance().showToast(this.context, "声望级别不够，不能开启").show();
                postInvalidate();
                return true;
            } else if (this.tabIndex == 3 && GameApi.currentSession.progress.countCard(PLETTER_COST_ID) < VersionInfo.getGradeValue(pos)) {
                ToastManager.getInstance().showToast(this.context, "鱼令不足，不能开启").show();
                postInvalidate();
                return true;
            } else {
                // Slot 0 has no predecessor; any other slot opens only after slot nPosY-1 of the
                // same row is filled, so slot 3 needs slot 2.
                if (nPosY - 1 < 0 || this.slots[nPosX][nPosY - 1].level != -1) {
                    // Gold is only compared here, not deducted; the popup receives the cost, for
                    // tab 3 also the grade value, and pos, all as strings.
                    if (GameApi.currentSession.progress.gold.getValue() < VersionInfo.getLimitCost(pos)) {
                        ToastManager.getInstance().showToast(this.context, "金币不足" + VersionInfo.getLimitCost(pos) + "，不能开启").show();
                        postInvalidate();
                        return true;
                    } else if (this.tabIndex == 1) {
                        ((MainActivity) this.context).screenManager.showDetailedPopup(this, 30, new StringBuilder(String.valueOf(VersionInfo.getLimitCost(pos))).toString(), "", new StringBuilder(String.valueOf(pos)).toString());
                    } else if (this.tabIndex == 2) {
                        ((MainActivity) this.context).screenManager.showDetailedPopup(this, 30, new StringBuilder(String.valueOf(VersionInfo.getLimitCost(pos))).toString(), "", new StringBuilder(String.valueOf(pos)).toString());
                    } else if (this.tabIndex == 3) {
                        ((MainActivity) this.context).screenManager.showDetailedPopup(this, 31, new StringBuilder(String.valueOf(VersionInfo.getLimitCost(pos))).toString(), new StringBuilder(String.valueOf(VersionInfo.getGradeValue(pos))).toString(), new StringBuilder(String.valueOf(pos)).toString());
                    }
                } else {
                    ToastManager.getInstance().showToast(this.context, "请先开启上一位置").show();
                    postInvalidate();
                    return true;
                }
            }
        } else if (this.slots[nPosX][nPosY].data.cardId > 0) {
            ((MainActivity) this.context).screenManager.showDetailPopup(101, this.slots[nPosX][nPosY].data.cardId, this.slots[nPosX][nPosY].data.cardId, pos);
        } else if (this.tabIndex == 1) {
            ((MainActivity) this.context).screenManager.showBagView(202, pos, null);
        } else if (this.tabIndex == 2) {
            ((MainActivity) this.context).screenManager.showBagView(204, pos, null);
        } else if (this.tabIndex == 3) {
            ((MainActivity) this.context).screenManager.showBagView(206, pos, null);
        }
        postInvalidate();
        return true;
    }

    /**
     * Draws the backdrop and panel, then the branch for the current tab: title, the eight slots at
     * the corners used by slotRects, the requirement text and the position list. The tabs differ
     * only in images, row offset (0, 100, 200) and requirement wording.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas myCanvas = new ScaledCanvas(canvas);
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setColor(Color.WHITE);
        myPaint.setTextSize(16.0f);
        this.backdrop.draw(myCanvas);
        myCanvas.drawSprite(this.bgImage, 0, 630, myPaint);
        myCanvas.drawSprite(this.descImage, 123, 271, myPaint);
        if (this.tabIndex == 1) {
            myCanvas.drawSprite(this.title1Image, 151, 203, myPaint);
            drawSlot(myCanvas, this.levelImage, 0, 45, 277, myPaint);
            drawSlot(myCanvas, this.levelImage, 1, 363, 277, myPaint);
            drawSlot(myCanvas, this.levelImage, 2, 45, 360, myPaint);
            drawSlot(myCanvas, this.levelImage, 3, 363, 360, myPaint);
            drawSlot(myCanvas, this.levelImage, 4, 45, 443, myPaint);
            drawSlot(myCanvas, this.levelImage, 5, 363, 443, myPaint);
            drawSlot(myCanvas, this.levelImage, 6, 45, 526, myPaint);
            drawSlot(myCanvas, this.levelImage, 7, 363, 526, myPaint);
            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setColor(-65536);
            drawPaint.setTextSize(14.0f);
            int index = 0;
            // A filled slot 7 is taken as a full row: one line saying so is drawn at 295, and
            // index is set to 1 to reserve that line.
            if (this.slots[0][7].level >= 0) {
                index = 1;
                myCanvas.drawScaledText("全部位置已满", 138, 320 - 25, drawPaint);
            } else {
                // The requirement sentence for nextUnlockPos[0] is wrapped at 185 units, each line
                // drawn 20 below the last, and index ends as the line count.
                Vector lines = AppUtils.splitText("激活下一位置需" + VersionInfo.getGradeValue(this.nextUnlockPos[0]) + "级和" + VersionInfo.getLimitCost(this.nextUnlockPos[0]) + "金币", drawPaint, 185.0f);
                int line = 0;
                while (index < lines.size()) {
                    myCanvas.drawScaledText((String) lines.get(index), 138, (line * 20) + 295, drawPaint);
                    index++;
                    line++;
                }
            }
            // The list starts one 25-unit row below the text. With two wrapped lines, index is 2,
            // the header sits at 3*25+295 = 370, slot 0's line at 395 and slot 7's at 570; with a
            // full row the header is at 345.
            int counter = index + 1;
            drawPaint.setColor(-256);
            drawPaint.setTextSize(16.0f);
            int lineCounter = counter + 1;
            myCanvas.drawScaledText("位置说明:", 138, (counter * 25) + 295, drawPaint);
            int lineCounter2 = lineCounter + 1;
            drawSlotInfo(myCanvas, 0, (lineCounter * 25) + 295);
            int lineCounter3 = lineCounter2 + 1;
            drawSlotInfo(myCanvas, 1, (lineCounter2 * 25) + 295);
            int lineCounter4 = lineCounter3 + 1;
            drawSlotInfo(myCanvas, 2, (lineCounter3 * 25) + 295);
            int lineCounter5 = lineCounter4 + 1;
            drawSlotInfo(myCanvas, 3, (lineCounter4 * 25) + 295);
            int lineCounter6 = lineCounter5 + 1;
            drawSlotInfo(myCanvas, 4, (lineCounter5 * 25) + 295);
            int lineCounter7 = lineCounter6 + 1;
            drawSlotInfo(myCanvas, 5, (lineCounter6 * 25) + 295);
            int lineCounter8 = lineCounter7 + 1;
            drawSlotInfo(myCanvas, 6, (lineCounter7 * 25) + 295);
            drawSlotInfo(myCanvas, 7, lineCounter8 * 25 + 295);
        } else if (this.tabIndex == 2) {
            // Same layout as tab 1, on row 1 with positions 100 to 107 and reputation wording.
            myCanvas.drawSprite(this.title2Image, 151, 203, myPaint);
            drawSlot(myCanvas, this.shenwImage, 100, 45, 277, myPaint);
            drawSlot(myCanvas, this.shenwImage, 101, 363, 277, myPaint);
            drawSlot(myCanvas, this.shenwImage, 102, 45, 360, myPaint);
            drawSlot(myCanvas, this.shenwImage, 103, 363, 360, myPaint);
            drawSlot(myCanvas, this.shenwImage, 104, 45, 443, myPaint);
            drawSlot(myCanvas, this.shenwImage, 105, 363, 443, myPaint);
            drawSlot(myCanvas, this.shenwImage, 106, 45, 526, myPaint);
            drawSlot(myCanvas, this.shenwImage, 107, 363, 526, myPaint);
            Paint drawPaint2 = new Paint();
            drawPaint2.setAntiAlias(true);
            drawPaint2.setColor(-65536);
            drawPaint2.setTextSize(14.0f);
            int index2 = 0;
            if (this.slots[1][7].level >= 0) {
                index2 = 1;
                myCanvas.drawScaledText("全部位置已满", 138, 320 - 25, drawPaint2);
            } else {
                Vector lines2 = AppUtils.splitText("激活下一位置需声望" + VersionInfo.getGradeValue(this.nextUnlockPos[1]) + "级和" + VersionInfo.getLimitCost(this.nextUnlockPos[1]) + "金币", drawPaint2, 185.0f);
                int line2 = 0;
                while (index2 < lines2.size()) {
                    myCanvas.drawScaledText((String) lines2.get(index2), 138, (line2 * 20) + 295, drawPaint2);
                    index2++;
                    line2++;
                }
            }
            int counter2 = index2 + 1;
            drawPaint2.setColor(-256);
            drawPaint2.setTextSize(16.0f);
            int lineCounter9 = counter2 + 1;
            myCanvas.drawScaledText("位置说明:", 138, (counter2 * 25) + 295, drawPaint2);
            int lineCounter10 = lineCounter9 + 1;
            drawSlotInfo(myCanvas, 100, (lineCounter9 * 25) + 295);
            int lineCounter11 = lineCounter10 + 1;
            drawSlotInfo(myCanvas, 101, (lineCounter10 * 25) + 295);
            int lineCounter12 = lineCounter11 + 1;
            drawSlotInfo(myCanvas, 102, (lineCounter11 * 25) + 295);
            int lineCounter13 = lineCounter12 + 1;
            drawSlotInfo(myCanvas, 103, (lineCounter12 * 25) + 295);
            int lineCounter14 = lineCounter13 + 1;
            drawSlotInfo(myCanvas, 104, (lineCounter13 * 25) + 295);
            int lineCounter15 = lineCounter14 + 1;
            drawSlotInfo(myCanvas, 105, (lineCounter14 * 25) + 295);
            int lineCounter16 = lineCounter15 + 1;
            drawSlotInfo(myCanvas, 106, (lineCounter15 * 25) + 295);
            drawSlotInfo(myCanvas, 107, lineCounter16 * 25 + 295);
        } else if (this.tabIndex == 3) {
            // Tab 3 uses row 2, positions 200 to 207, and words the requirement as an item count.
            myCanvas.drawSprite(this.title3Image, 151, 203, myPaint);
            drawSlot(myCanvas, this.toolImage, 200, 45, 277, myPaint);
            drawSlot(myCanvas, this.toolImage, 201, 363, 277, myPaint);
            drawSlot(myCanvas, this.toolImage, 202, 45, 360, myPaint);
            drawSlot(myCanvas, this.toolImage, 203, 363, 360, myPaint);
            drawSlot(myCanvas, this.toolImage, 204, 45, 443, myPaint);
            drawSlot(myCanvas, this.toolImage, 205, 363, 443, myPaint);
            drawSlot(myCanvas, this.toolImage, 206, 45, 526, myPaint);
            drawSlot(myCanvas, this.toolImage, 207, 363, 526, myPaint);
            Paint drawPaint3 = new Paint();
            drawPaint3.setAntiAlias(true);
            drawPaint3.setColor(-65536);
            drawPaint3.setTextSize(14.0f);
            int index3 = 0;
            if (this.slots[2][7].level >= 0) {
                index3 = 1;
                myCanvas.drawScaledText("全部位置已满", 138, 320 - 25, drawPaint3);
            } else {
                Vector lines3 = AppUtils.splitText("激活下一位置需" + VersionInfo.getGradeValue(this.nextUnlockPos[2]) + "个鱼令和" + VersionInfo.getLimitCost(this.nextUnlockPos[2]) + "金币", drawPaint3, 185.0f);
                int line3 = 0;
                while (index3 < lines3.size()) {
                    myCanvas.drawScaledText((String) lines3.get(index3), 138, (line3 * 20) + 295, drawPaint3);
                    index3++;
                    line3++;
                }
            }
            int counter3 = index3 + 1;
            drawPaint3.setColor(-256);
            drawPaint3.setTextSize(16.0f);
            int lineCounter17 = counter3 + 1;
            myCanvas.drawScaledText("位置说明:", 138, (counter3 * 25) + 295, drawPaint3);
            int lineCounter18 = lineCounter17 + 1;
            drawSlotInfo(myCanvas, 200, (lineCounter17 * 25) + 295);
            int lineCounter19 = lineCounter18 + 1;
            drawSlotInfo(myCanvas, 201, (lineCounter18 * 25) + 295);
            int lineCounter20 = lineCounter19 + 1;
            drawSlotInfo(myCanvas, 202, (lineCounter19 * 25) + 295);
            int lineCounter21 = lineCounter20 + 1;
            drawSlotInfo(myCanvas, 203, (lineCounter20 * 25) + 295);
            int lineCounter22 = lineCounter21 + 1;
            drawSlotInfo(myCanvas, 204, (lineCounter21 * 25) + 295);
            int lineCounter23 = lineCounter22 + 1;
            drawSlotInfo(myCanvas, 205, (lineCounter22 * 25) + 295);
            int lineCounter24 = lineCounter23 + 1;
            drawSlotInfo(myCanvas, 206, (lineCounter23 * 25) + 295);
            drawSlotInfo(myCanvas, 207, lineCounter24 * 25 + 295);
        }
        // The back button is drawn last so it sits above the panel.
        this.backButton.draw(myCanvas, myPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent theEvent) {
        // Every event, not only the release, reaches the back button and the backdrop before any
        // hit test.
        this.backButton.onTouch(theEvent);
        this.backdrop.handleTouch(theEvent);
        // Taps fire on release. Back takes priority over the slots, and
        // slotRects do not overlap, so at most one slot handles the tap.
        if (theEvent.getAction() == MotionEvent.ACTION_UP) {
            // Raw screen coordinates are compared with the rects, which were scaled when built.
            int tx = (int) theEvent.getX();
            int ty = (int) theEvent.getY();
            if (this.backButton.canPress(tx, ty)) {
                ((MainActivity) this.context).screenManager.showCardList();
            } else if (this.slotRects[0].contains(tx, ty)) {
                return unlockSlot(0);
            } else {
                if (this.slotRects[1].contains(tx, ty)) {
                    return unlockSlot(1);
                }
                if (this.slotRects[2].contains(tx, ty)) {
                    return unlockSlot(2);
                }
                if (this.slotRects[3].contains(tx, ty)) {
                    return unlockSlot(3);
                }
                if (this.slotRects[4].contains(tx, ty)) {
                    return unlockSlot(4);
                }
                if (this.slotRects[5].contains(tx, ty)) {
                    return unlockSlot(5);
                }
                if (this.slotRects[6].contains(tx, ty)) {
                    return unlockSlot(6);
                }
                if (this.slotRects[7].contains(tx, ty)) {
                    return unlockSlot(7);
                }
            }
        }
        // Reached for non-release events, back presses and releases outside every slot; the touch
        // is claimed in each case.
        postInvalidate();
        return true;
    }
}
