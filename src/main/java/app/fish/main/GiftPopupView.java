/*
 * Shows the current gift offer from GameApi.giftInfo as a panel with up to three reward icons and
 * their counts, a price, a buy button and a close button, all placed at fixed offsets from
 * originX/originY. Every touch goes to both buttons, and only a release acts on them. Close
 * dismisses the popup. Buy dismisses it and then either starts a direct payment through
 * PaymentManager or falls back to openBuyDialog. setPopup must be called first, because while
 * popup is null no touch can dismiss the window.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;

import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.GiftItem;

public final class GiftPopupView extends View {
    private BitmapLoader giftAdd;
    private BitmapLoader giftBg;
    private BitmapLoader giftDesc;
    private NumberDrawer giftNum;
    /**
     * Top-left corner of the panel in unscaled layout units; every sprite and button position is
     * an offset from it, so the constructor's 13 and 240 put the buy button at (52, 515).
     */
    int originX;
    int originY;
    private Context context = null;
    private View anchor = null;
    private TouchButton buyButton = null;
    private TouchButton closeButton = null;
    private BitmapLoader rmbIcon = null;
    /**
     * Null until setPopup is called, which is why every dismiss is guarded.
     */
    private PopupWindow popup = null;

    public GiftPopupView(Context context, View anchorView) {
        super(context);
        this.giftBg = null;
        this.giftAdd = null;
        this.giftDesc = null;
        this.giftNum = null;
        this.context = context;
        this.anchor = anchorView;
        this.originX = 13;
        this.originY = 240;
        this.buyButton = new TouchButton("data100/rmbbg.png", this.originX + 39, this.originY + 275);
        this.closeButton = new TouchButton("data100/giftclose.png", this.originX + 400, this.originY + 8);
        this.rmbIcon = new BitmapLoader("data100/rmb.png", 1);
        this.giftBg = new BitmapLoader("data100/giftbg.png", 1);
        this.giftAdd = new BitmapLoader("data100/giftadd.png", 1);
        this.giftDesc = new BitmapLoader("data100/giftdesc.png", 1);
        this.giftNum = new NumberDrawer("data100/giftnum.png", 21, 25, 4);
    }

    /**
     * Picks from VersionInfo.milestones the entry with the smallest amount that is still at least
     * giftInfo.amount, and opens a BuyDialog for it. 9999999 marks "nothing found yet", and the
     * strict < keeps the first of equal amounts. Example: with giftInfo.amount 600 and milestone
     * amounts 500, 1000 and 800, entry 2 (800) is chosen.
     */
    private void openBuyDialog() {
        int minAmt = GameApi.giftInfo.amount;
        int targetAmount = 9999999;
        int targetIndex = 0;
        for (int i = 0; i < VersionInfo.milestones.size(); i++) {
            if (((GiftItem) VersionInfo.milestones.get(i)).amount >= minAmt && ((GiftItem) VersionInfo.milestones.get(i)).amount < targetAmount) {
                int targetAmount2 = ((GiftItem) VersionInfo.milestones.get(i)).amount;
                targetIndex = i;
                targetAmount = targetAmount2;
            }
        }
        // The sentinel survives only when every milestone is below the gift amount or the list is
        // empty; then a toast is shown instead of a dialog.
        if (targetAmount != 9999999) {
            new BuyDialog(this.context, 1).show(GameApi.giftInfo.giftId, ((GiftItem) VersionInfo.milestones.get(targetIndex)).itemId, ((GiftItem) VersionInfo.milestones.get(targetIndex)).amount, 2);
        } else {
            ToastManager.getInstance().showToast(this.context, "发生错误").show();
        }
    }

    public final void setPopup(PopupWindow popupWindow) {
        this.popup = popupWindow;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Both buttons see every event, so each tracks its own pressed state even when the touch
        // ends elsewhere.
        this.closeButton.onTouch(event);
        this.buyButton.onTouch(event);
        // Buttons fire on release, after both have seen the event for their
        // pressed state.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Close is tested first, so where the two buttons overlap, a release counts as close.
            if (this.closeButton.canPress(x, y)) {
                if (this.popup != null) {
                    this.popup.dismiss();
                }
            } else if (this.buyButton.canPress(x, y)) {
                if (this.popup != null) {
                    this.popup.dismiss();
                }
                // A direct payment is tried only when the amount is at most 3000,
                // AppUtils.getOperator returns 1 and zoneFlag is not 1; every other case goes to
                // the buy dialog.
                if (GameApi.giftInfo.amount <= 3000 && AppUtils.getOperator(this.context) == 1 && GameApi.zoneFlag != 1) {
                    int minAmt = GameApi.giftInfo.amount;
                    int targetAmount = 9999999;
                    int targetIndex = 0;
                    // Same smallest-at-or-above search as openBuyDialog, but over rewardTiers;
                    // e.g. amount 1500 with tiers 1000, 2000 and 3000 selects 2000.
                    for (int i = 0; i < VersionInfo.rewardTiers.size(); i++) {
                        if (((GiftItem) VersionInfo.rewardTiers.get(i)).amount >= minAmt && ((GiftItem) VersionInfo.rewardTiers.get(i)).amount < targetAmount) {
                            int targetAmount2 = ((GiftItem) VersionInfo.rewardTiers.get(i)).amount;
                            targetIndex = i;
                            targetAmount = targetAmount2;
                        }
                    }
                    if (targetAmount != 9999999) {
                        // The chosen tier supplies the amount, productId and count, while the gift
                        // id comes from giftInfo.
                        PaymentManager.getInstance().pay(this.context, GameApi.giftInfo.giftId, ((GiftItem) VersionInfo.rewardTiers.get(targetIndex)).amount, ((GiftItem) VersionInfo.rewardTiers.get(targetIndex)).productId, ((GiftItem) VersionInfo.rewardTiers.get(targetIndex)).count, 2);
                        if (this.popup != null) {
                            this.popup.dismiss();
                        }
                    } else {
                        openBuyDialog();
                        if (this.popup != null) {
                            this.popup.dismiss();
                        }
                    }
                } else {
                    openBuyDialog();
                    if (this.popup != null) {
                        this.popup.dismiss();
                    }
                }
            }
        }
        // Every event is consumed and triggers a redraw so button press states show immediately.
        postInvalidate();
        return true;
    }

    @Override // android.view.View
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas sc = new ScaledCanvas(canvas);
        // Fills the whole view with one solid color before the panel is drawn on top of it.
        sc.canvas.drawColor(-1610612736);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFakeBoldText(false);
        p.setTextSize(18.0f);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        sc.drawSprite(this.giftBg, this.originX, this.originY, p);
        // Without a positive giftId only the background and the close button are drawn.
        if (GameApi.giftInfo.giftId > 0) {
            // Counts the reward slots to show: 3 if prices[2] is positive, one fewer if prices[1]
            // is not positive. So prices {a, 0, 0} give 1, {a, 5, 0} give 2 and {a, 5, 7} give 3.
            int rewardCount = 2;
            if (GameApi.giftInfo.prices[2] > 0) {
                rewardCount = 3;
            }
            if (GameApi.giftInfo.prices[1] <= 0) {
                rewardCount--;
            }
            // Shifts the first two slots right so fewer rewards stay centred: 65 for two, 128 for
            // one, 0 for three. The third slot is drawn only when there are three, so it has no
            // shift.
            int shiftX = 0;
            if (rewardCount == 2) {
                shiftX = 65;
            } else if (rewardCount == 1) {
                shiftX = 128;
            }
            // Prices below 10000 are drawn as an icon looked up by VersionInfo.getPriceIconByType;
            // larger values are drawn as a card through CardImageCache.
            if (GameApi.giftInfo.prices[0] < 10000) {
                Object cache = BitmapLoader.mainCache;
                Context context = this.context;
                String id = VersionInfo.getPriceIconByType(GameApi.giftInfo.prices[0]);
                BitmapLoader rewardIcon = new BitmapLoader(id, 1);
                sc.drawSprite(rewardIcon, this.originX + 62 + shiftX, this.originY + 124, p);
            } else {
                CardImageCache.getInstance().drawCardAt(sc, p, this.originX + 62 + shiftX, this.originY + 124, GameApi.giftInfo.prices[0], 1);
            }
            sc.drawSprite(this.giftDesc, this.originX + 57 + shiftX, this.originY + 208, p);
            // The count text is drawn 41 units right of its description sprite and 20 below its
            // top.
            sc.drawScaledText(new StringBuilder().append(GameApi.giftInfo.counts[0]).toString(), this.originX + 57 + 41 + shiftX, this.originY + 208 + 5 + 15, p);
            if (rewardCount >= 2) {
                sc.drawSprite(this.giftAdd, this.originX + 130 + shiftX, this.originY + 129, p);
                if (GameApi.giftInfo.prices[1] < 10000) {
                    Object cache2 = BitmapLoader.mainCache;
                    Context context2 = this.context;
                    String id2 = VersionInfo.getPriceIconByType(GameApi.giftInfo.prices[1]);
                    BitmapLoader rewardIcon2 = new BitmapLoader(id2, 1);
                    sc.drawSprite(rewardIcon2, this.originX + 190 + shiftX, this.originY + 124, p);
                } else {
                    CardImageCache.getInstance().drawCardAt(sc, p, this.originX + 190 + shiftX, this.originY + 124, GameApi.giftInfo.prices[1], 1);
                }
                sc.drawSprite(this.giftDesc, this.originX + 186 + shiftX, this.originY + 208, p);
                sc.drawScaledText(new StringBuilder().append(GameApi.giftInfo.counts[1]).toString(), this.originX + 186 + 41 + shiftX, this.originY + 208 + 5 + 15, p);
                if (rewardCount >= 3) {
                    sc.drawSprite(this.giftAdd, this.originX + 258, this.originY + 129, p);
                    if (GameApi.giftInfo.prices[2] < 10000) {
                        Object cache3 = BitmapLoader.mainCache;
                        Context context3 = this.context;
                        String id3 = VersionInfo.getPriceIconByType(GameApi.giftInfo.prices[2]);
                        BitmapLoader rewardIcon3 = new BitmapLoader(id3, 1);
                        sc.drawSprite(rewardIcon3, this.originX + 318, this.originY + 124, p);
                    } else {
                        CardImageCache.getInstance().drawCardAt(sc, p, this.originX + 318, this.originY + 124, GameApi.giftInfo.prices[2], 1);
                    }
                    sc.drawSprite(this.giftDesc, this.originX + 313, this.originY + 208, p);
                    sc.drawScaledText(new StringBuilder().append(GameApi.giftInfo.counts[2]).toString(), this.originX + 313 + 41, this.originY + 208 + 5 + 15, p);
                }
            }
            this.buyButton.draw(sc, p);
            sc.drawSprite(this.rmbIcon, this.originX + 138, this.originY + 284, p);
            // The amount is divided by 100 for display, so an amount of 600 is drawn as 6.0.
            this.giftNum.drawFloat(sc, p, GameApi.giftInfo.amount / 100.0f, this.originX + 176 + 45, this.originY + 284);
        }
        // The close button is drawn even when no gift is shown, so the popup can always be closed.
        this.closeButton.draw(sc, p);
    }
}
