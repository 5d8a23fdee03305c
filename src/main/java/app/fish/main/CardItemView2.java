/*
 * Draws one row of a card-picking list for a single stored card and turns taps on that row into
 * actions. The row looks up its card by key in `GameApi.currentSession.progress.storeCards` on
 * each draw and each tap, so it shows whatever the session holds at that moment. The owning
 * `CardPickView` supplies the shared state: its `mode` chooses both the text line drawn under the
 * name and the action a tap performs, and its `selectedKey`, `selectedKeys`, `isSelected` and
 * `toggleSelection` carry the current target and the multi-selection. Depending on `panel.mode`, a
 * tap toggles a selection, equips the card through `GameApi.setEquip`, `setCard1` or `support`, or
 * hands off to a screen of the `MainActivity` screen manager.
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
import game.fish.data.CardData;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;

/**
 * One instance draws and handles one card. The constructor's `bind` call, or a later call to
 * `bind`, must supply a key that is present in `storeCards` before the view is drawn or touched.
 */
public final class CardItemView2 extends View {
    /**
     * The touch handler casts this to `MainActivity` to reach `screenManager`, so the view must be
     * created with that activity as its context.
     */
    private Context context = null;
    /**
     * This is the shared list state. `mode`, `selectedKey` and `selectedKeys` are read here, and
     * `toggleSelection` is the only way this row changes the selection.
     */
    private CardPickView panel = null;
    /**
     * This key indexes `storeCards`. It is not the card type; the type id is read from the stored
     * item's `cardId` field each time it is needed.
     */
    private long cardKey;
    /**
     * The `TouchButton` is drawn as the row background, and its `canPress` test decides whether a
     * release outside the card picture triggers the mode action.
     */
    private TouchButton scrollButtons = null;
    private BitmapLoader starIcon = null;
    private BitmapLoader txtProp1Icon = null;
    private BitmapLoader txtProp2Icon = null;
    private BitmapLoader txtProp3Icon = null;
    private BitmapLoader txtProp4Icon = null;
    private BitmapLoader txtJProp1Icon = null;
    private BitmapLoader txtJProp2Icon = null;
    /**
     * This label takes the place of the checkbox at 335,38 when the stored item's `slot` is 1.
     */
    private BitmapLoader usedLabel = null;
    private BitmapLoader nameBackground = null;
    /**
     * The lock icon is drawn at 345,36, slightly offset from the checkbox position. It appears
     * only for locked cards in the six selling and feeding modes.
     */
    private BitmapLoader lockIcon = null;
    private NumberDrawer numberDrawer = null;
    /**
     * `checkBox` is the empty box. `checkBox2` is drawn over it at the same spot when the panel
     * reports this key as selected.
     */
    private BitmapLoader checkBox = null;
    private BitmapLoader checkBox2 = null;
    private BitmapLoader klvIcon = null;
    private int mode = 0;
    /**
     * The hit box for the card picture. A release inside it opens the card popup instead of
     * running the mode action.
     */
    private Rect touchArea;

    /**
     * Every image is loaded here, once per row instance, so `onDraw` only positions them. Loading
     * finishes with `bind`, so the constructor and later reuse both go through the same path.
     */
    public CardItemView2(Context context, CardPickView cardPickView, int mode, long cardKey) {
        super(context);
        this.context = context;
        this.panel = cardPickView;
        this.scrollButtons = new TouchButton("data3/flist_up.png", "data3/flist_down.png", "data3/flist_down.png", 2, 2);
        this.numberDrawer = new NumberDrawer("data3/prop_num.png", 12, 15, 0);
        this.starIcon = new BitmapLoader("data3/star.png", 1);
        this.txtProp1Icon = new BitmapLoader("data3/txtprop1.png", 1);
        this.txtProp2Icon = new BitmapLoader("data3/txtprop2.png", 1);
        this.txtProp3Icon = new BitmapLoader("data3/txtprop3.png", 1);
        this.txtProp4Icon = new BitmapLoader("data3/txtprop4.png", 1);
        this.txtJProp1Icon = new BitmapLoader("data3/txtjprop1.png", 1);
        this.txtJProp2Icon = new BitmapLoader("data3/txtjprop2.png", 1);
        this.usedLabel = new BitmapLoader("data3/txtused.png", 1);
        this.nameBackground = new BitmapLoader("data3/fnameb.png", 1);
        this.checkBox = new BitmapLoader("data3/checkbox.png", 1);
        this.checkBox2 = new BitmapLoader("data3/checkbox2.png", 1);
        this.klvIcon = new BitmapLoader("data2/klv2.png", 1);
        this.lockIcon = new BitmapLoader("data100/cardlockpic.png", 1);
        // The origin 3,0 matches where `onDraw` places the card image and the `klvIcon`, so the
        // hit box covers the drawn picture.
        this.touchArea = AppUtils.scaledRect(3, 0, 75, 74);
        bind(mode, cardKey);
    }

    /**
     * Stores the key for later lookups. It does not redraw, so a caller that rebinds a visible row
     * must invalidate it for the new card to appear.
     */
    public final void bind(int mode, long cardKey) {
        this.mode = mode;
        this.cardKey = cardKey;
    }

    /**
     * Draws in fixed layers. First come the button background, the card art, the level badge and
     * the name plate. Next comes one type-specific info line, then up to the star count of star
     * icons, then the status mark (used label, checkbox or lock). Last come the centred name and
     * the level number.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All coordinates below are given to `ScaledCanvas`, which wraps the platform canvas for
        // each frame. The paints are also rebuilt on each draw.
        ScaledCanvas sCanvas = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        this.scrollButtons.draw(sCanvas, paint);
        // Reads the card type once up front. It drives the card art, the type group, the star
        // count and the name.
        int cardId = ((StoreItem) GameApi.currentSession.progress.storeCards.get(this.cardKey)).cardId;
        CardImageCache.getInstance().drawCardAt(sCanvas, paint, 3, 0, cardId, 1);
        sCanvas.drawSprite(this.klvIcon, 3, 0, paint);
        // A separate paint for the info line. Size and colour changes made to `paint` further down
        // do not leak into this text.
        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(18.0f);
        titlePaint.setColor(Color.WHITE);
        sCanvas.drawSprite(this.nameBackground, 80, 8, paint);
        // The type group picks the layout. Group 10 pairs with panel modes 120 and 0, groups 21 to
        // 25 pair with modes 121 and 1, and group 30 pairs with modes 122 and 2. In any other
        // mode, the card's attribute values are drawn.
        int typeGroup = VersionInfo.getTypeGroup(cardId);
        if (typeGroup == 10) {
            // In feeding mode with a target card chosen (`selectedKey` > 0), the row shows how
            // much experience this card would give.
            if (this.panel.mode == 120 && this.panel.selectedKey > 0) {
                // Three specific card ids show a fixed percentage text instead of a computed
                // value. Every other card falls through to the 60% figure below.
                if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 10906) {
                    sCanvas.drawScaledText("提升吞噬卡10%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 10907) {
                    sCanvas.drawScaledText("提升吞噬卡5%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 10908) {
                    sCanvas.drawScaledText("提升吞噬卡3%经验", 81, 55, titlePaint);
                } else {
                    // The gain is 60% of the card's stored experience, truncated by the int cast.
                    // For example, exp 1000 gives 600, and exp 7 gives 4.2, which shows as 4.
                    sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
                }
            } else if (this.panel.mode == 0) {
                // The sell price comes from VersionInfo.getEnhanceCost on this stored item.
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                // Group 10 is the only group that shows two attributes side by side. It shows
                // attribute index 3 with `txtProp4Icon` at x 81 and attribute index 0 with
                // `txtProp1Icon` at x 165.
                sCanvas.drawSprite(this.txtProp4Icon, 81, 41, paint);
                sCanvas.drawSprite(this.txtProp1Icon, 165, 41, paint);
                this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 3), 105, 43);
                this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 0), 190, 43);
            }
        } else if (typeGroup == 21) {
            // Groups 21 to 25 repeat the same feeding and selling logic. They use a different set
            // of three ids for the fixed-percentage texts.
            if (this.panel.mode == 121 && this.panel.selectedKey > 0) {
                if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20102) {
                    sCanvas.drawScaledText("提升吞噬卡10%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20101) {
                    sCanvas.drawScaledText("提升吞噬卡5%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20100) {
                    sCanvas.drawScaledText("提升吞噬卡3%经验", 81, 55, titlePaint);
                } else {
                    sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
                }
            } else if (this.panel.mode == 1) {
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                // Outside feeding and selling, groups 21, 22, 23 and 24 each show one attribute.
                // The indexes are 0, 1, 2 and 3 in turn, each paired with the prop icon of the
                // same number.
                sCanvas.drawSprite(this.txtProp1Icon, 81, 41, paint);
                this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 0), 105, 43);
            }
        } else if (typeGroup == 22) {
            if (this.panel.mode == 121 && this.panel.selectedKey > 0) {
                if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20102) {
                    sCanvas.drawScaledText("提升吞噬卡10%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20101) {
                    sCanvas.drawScaledText("提升吞噬卡5%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20100) {
                    sCanvas.drawScaledText("提升吞噬卡3%经验", 81, 55, titlePaint);
                } else {
                    sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
                }
            } else if (this.panel.mode == 1) {
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                sCanvas.drawSprite(this.txtProp2Icon, 81, 41, paint);
                this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 1), 105, 43);
            }
        } else if (typeGroup == 23) {
            if (this.panel.mode == 121 && this.panel.selectedKey > 0) {
                if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20102) {
                    sCanvas.drawScaledText("提升吞噬卡10%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20101) {
                    sCanvas.drawScaledText("提升吞噬卡5%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20100) {
                    sCanvas.drawScaledText("提升吞噬卡3%经验", 81, 55, titlePaint);
                } else {
                    sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
                }
            } else if (this.panel.mode == 1) {
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                sCanvas.drawSprite(this.txtProp3Icon, 81, 41, paint);
                this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 2), 105, 43);
            }
        } else if (typeGroup == 24) {
            if (this.panel.mode == 121 && this.panel.selectedKey > 0) {
                if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20102) {
                    sCanvas.drawScaledText("提升吞噬卡10%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20101) {
                    sCanvas.drawScaledText("提升吞噬卡5%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20100) {
                    sCanvas.drawScaledText("提升吞噬卡3%经验", 81, 55, titlePaint);
                } else {
                    sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
                }
            } else if (this.panel.mode == 1) {
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                sCanvas.drawSprite(this.txtProp4Icon, 81, 41, paint);
                this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 3), 105, 43);
            }
        } else if (typeGroup == 25) {
            if (this.panel.mode == 121 && this.panel.selectedKey > 0) {
                if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20102) {
                    sCanvas.drawScaledText("提升吞噬卡10%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20101) {
                    sCanvas.drawScaledText("提升吞噬卡5%经验", 81, 55, titlePaint);
                } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId == 20100) {
                    sCanvas.drawScaledText("提升吞噬卡3%经验", 81, 55, titlePaint);
                } else {
                    sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
                }
            } else if (this.panel.mode == 1) {
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                // Group 25 reads all four attribute values to find which one the card carries.
                int x0 = VersionInfo.getAttrValue(this.cardKey, 0);
                int x1 = VersionInfo.getAttrValue(this.cardKey, 1);
                int x2 = VersionInfo.getAttrValue(this.cardKey, 2);
                int x3 = VersionInfo.getAttrValue(this.cardKey, 3);
                // Only the first positive attribute is drawn, in index order. For example, values
                // 0, 0, 12, 5 show only index 2 with `txtProp3Icon`. If all four are zero or
                // below, no attribute is drawn.
                if (x0 > 0) {
                    sCanvas.drawSprite(this.txtProp1Icon, 81, 41, paint);
                    this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 0), 105, 43);
                } else if (x1 > 0) {
                    sCanvas.drawSprite(this.txtProp2Icon, 81, 41, paint);
                    this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 1), 105, 43);
                } else if (x2 > 0) {
                    sCanvas.drawSprite(this.txtProp3Icon, 81, 41, paint);
                    this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 2), 105, 43);
                } else if (x3 > 0) {
                    sCanvas.drawSprite(this.txtProp4Icon, 81, 41, paint);
                    this.numberDrawer.drawLong(sCanvas, paint, VersionInfo.getAttrValue(this.cardKey, 3), 105, 43);
                }
            }
        } else if (typeGroup == 30) {
            // Group 30 has no fixed-percentage special cases. In feeding mode 122 it always shows
            // the 60% experience figure.
            if (this.panel.mode == 122 && this.panel.selectedKey > 0) {
                sCanvas.drawScaledText("可获经验：" + ((int) (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue() * 0.6d)), 81, 55, titlePaint);
            } else if (this.panel.mode == 2) {
                sCanvas.drawScaledText("卖出金币：" + VersionInfo.getEnhanceCost((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))), 81, 55, titlePaint);
            } else {
                sCanvas.drawSprite(this.txtJProp1Icon, 81, 41, paint);
                // These settings change the shared `paint`. That is why the name block below sets
                // size, colour and alignment again before drawing text.
                paint.setTextSize(18.0f);
                paint.setColor(Color.WHITE);
                // The value comes from `VersionInfo.getDisplayValue` as text, not from
                // `numberDrawer` images, so it is drawn with the platform text renderer at 110,57.
                sCanvas.drawScaledText("" + VersionInfo.getDisplayValue(this.cardKey, cardId), 110, 57, paint);
            }
        }
        // Stars are laid out four per row. Column `i % 4` steps 24 units from x 265, and row `i /
        // 4` steps 28 units from y 10. A 6-star card puts stars 0 to 3 at y 10 (x 265, 289, 313,
        // 337) and stars 4 and 5 at y 38 (x 265, 289).
        for (int i = 0; i < ((CardData) VersionInfo.cards.get(cardId)).star; i++) {
            int j = i % 4;
            sCanvas.drawSprite(this.starIcon, (j * 24) + 265, ((i / 4) * 28) + 10, paint);
        }
        // The status mark has three cases, checked in order. An item with `slot` 1 gets the used
        // label. Otherwise a checkbox is drawn unless the item is locked (`flag` 1) and the panel
        // is in mode 0, 1, 2, 120, 121 or 122, in which case the lock icon is drawn.
        if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
            sCanvas.drawSprite(this.usedLabel, 335, 38, paint);
        } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).flag != 1 || (this.panel.mode != 0 && this.panel.mode != 1 && this.panel.mode != 2 && this.panel.mode != 120 && this.panel.mode != 121 && this.panel.mode != 122)) {
            sCanvas.drawSprite(this.checkBox, 335, 38, paint);
            // The checked overlay is drawn only on top of the empty box, so the box stays visible
            // behind the mark.
            if (this.panel.isSelected(this.cardKey)) {
                sCanvas.drawSprite(this.checkBox2, 335, 38, paint);
            }
        } else {
            sCanvas.drawSprite(this.lockIcon, 345, 36, paint);
        }
        // Resets the text style, since the group 30 branch may already have changed this paint.
        // This keeps the name the same in every branch.
        paint.setAntiAlias(true);
        paint.setTextSize(18.0f);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The name is centred on x 154, which places it over the `nameBackground` plate drawn at x
        // 80.
        sCanvas.drawScaledText(((CardData) VersionInfo.cards.get(Integer.valueOf(cardId))).name, 154, 26, paint);
        // Left alignment is restored so the level number starts at x 45, not centred on it.
        paint.setTextAlign(Paint.Align.LEFT);
        // The level is derived from the stored experience on each draw, so it follows any
        // experience change without a rebind.
        int i = VersionInfo.levelForExp(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).exp.getValue());
        paint.setTextSize(16.0f);
        sCanvas.drawScaledText("" + i, 45, 65, paint);
    }

    /**
     * Every path returns true, so the row claims the whole gesture from down to up. Actions run
     * only on release. A release on the card picture opens the popup; a release the button accepts
     * runs the action for `panel.mode`.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int cardId;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Events inside the picture hit box are not passed to the button. A tap on the picture
        // therefore does not also drive the button's pressed state.
        if (!this.touchArea.contains(x, y)) {
            this.scrollButtons.onTouch(event);
        }
        // Actions fire only on release. Down and move events only update the button state and lead
        // to a redraw at the end.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The popup receives both the card type id and the store key, so it can identify this
            // exact copy.
            if (this.touchArea.contains(x, y)) {
                ((MainActivity) this.context).screenManager.showPopup(0, ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId, this.cardKey);
            } else if (this.scrollButtons.canPress(x, y)) {
                // Modes 0, 1 and 2 are the selling selections that match the sell price shown in
                // `onDraw`. Equipped (`slot` 1) and locked (`flag` 1) cards are refused with a
                // toast before the selection is toggled.
                if (this.panel.mode == 2 || this.panel.mode == 0 || this.panel.mode == 1) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被装备").show();
                        // Redraws before the early return so the row reflects the refused press,
                        // because this path skips the redraw at the end of the method.
                        postInvalidate();
                        return true;
                    } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).flag == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已锁住，不能操作，请先解锁").show();
                        postInvalidate();
                        return true;
                    } else {
                        // The panel owns the selection set. This row only reads it back through
                        // `isSelected` when it next draws.
                        this.panel.toggleSelection(this.cardKey);
                    }
                } else if (this.panel.mode == 10) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    if (!VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                    // A negative return from `setEquip` is shown as a failure code. The stage view
                    // is still shown for the same target whether the call succeeded or failed.
                    int n = GameApi.setEquip(this.panel.selectedKey, 0, this.cardKey);
                    if (n < 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                    }
                    ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                } else if (this.panel.mode == 30) {
                    // Modes 30, 31 and 32 equip into slot indexes 1, 2 and 3 of the target. They
                    // add a duplicate check that runs before the normal-card check.
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    cardId = ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId;
                    // Compares this card type with entries 1 to 3 of the target's `cards` array.
                    // For example, if `cards[2]` already has this `cardId`, the press stops with a
                    // toast and nothing is equipped.
                    for (int i = 0; i < 3; i++) {
                        if (GameApi.currentSession.progress.findPos(this.panel.selectedKey).cards[i + 1].cardId == cardId) {
                            ToastManager.getInstance().showToast(this.context, "同样技能只能装备一个").show();
                            postInvalidate();
                            return true;
                        }
                    }
                    if (!VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                    // Slot index 1 matches mode 30. The later branches use 2 for mode 31 and 3 for
                    // mode 32.
                    int n = GameApi.setEquip(this.panel.selectedKey, 1, this.cardKey);
                    if (n < 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                    }
                    ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                } else if (this.panel.mode == 31) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    cardId = ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId;
                    for (int i = 0; i < 3; i++) {
                        if (GameApi.currentSession.progress.findPos(this.panel.selectedKey).cards[i + 1].cardId == cardId) {
                            ToastManager.getInstance().showToast(this.context, "同样技能只能装备一个").show();
                            postInvalidate();
                            return true;
                        }
                    }
                    if (!VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                    // Same flow as mode 30, writing slot index 2.
                    int n = GameApi.setEquip(this.panel.selectedKey, 2, this.cardKey);
                    if (n < 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                    }
                    ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                } else if (this.panel.mode == 32) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    cardId = ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId;
                    for (int i = 0; i < 3; i++) {
                        if (GameApi.currentSession.progress.findPos(this.panel.selectedKey).cards[i + 1].cardId == cardId) {
                            ToastManager.getInstance().showToast(this.context, "同样技能只能装备一个").show();
                            postInvalidate();
                            return true;
                        }
                    }
                    if (!VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                    // Same flow as mode 30, writing slot index 3.
                    int n = GameApi.setEquip(this.panel.selectedKey, 3, this.cardKey);
                    if (n < 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                    }
                    ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                } else if (this.panel.mode == 25) {
                    // Modes 25, 21, 22, 24 and 23 equip into slot indexes 8, 4, 5, 7 and 6 in that
                    // order. They check for use first, then for a normal card, and skip the
                    // duplicate check.
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    } else if (VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        int n = GameApi.setEquip(this.panel.selectedKey, 8, this.cardKey);
                        if (n < 0) {
                            ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                        }
                        ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                    } else {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                } else if (this.panel.mode == 21) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    } else if (VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        // Mode 21 writes slot index 4. A failure still navigates to the stage
                        // view.
                        int n = GameApi.setEquip(this.panel.selectedKey, 4, this.cardKey);
                        if (n < 0) {
                            ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                        }
                        ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                    } else {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                } else if (this.panel.mode == 22) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    } else if (VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        // Mode 22 writes slot index 5.
                        int n = GameApi.setEquip(this.panel.selectedKey, 5, this.cardKey);
                        if (n < 0) {
                            ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                        }
                        ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                    } else {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                } else if (this.panel.mode == 24) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    } else if (VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        // Mode 24 writes slot index 7.
                        int n = GameApi.setEquip(this.panel.selectedKey, 7, this.cardKey);
                        if (n < 0) {
                            ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                        }
                        ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                    } else {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                } else if (this.panel.mode == 23) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    } else if (VersionInfo.isNormalCard(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)) {
                        // Mode 23 writes slot index 6.
                        int n = GameApi.setEquip(this.panel.selectedKey, 6, this.cardKey);
                        if (n < 0) {
                            ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + n).show();
                        }
                        ((MainActivity) this.context).screenManager.showStageView(this.panel.selectedKey);
                    } else {
                        ToastManager.getInstance().showToast(this.context, "此卡片是特殊卡，不能装备").show();
                        postInvalidate();
                        return true;
                    }
                } else if (this.panel.mode == 120 || this.panel.mode == 121 || this.panel.mode == 122) {
                    // The feeding modes 120, 121 and 122 choose feed cards only once a target
                    // exists (`selectedKey` > 0). With no target, a tap picks this card as the one
                    // to open in the select view.
                    if (this.panel.selectedKey > 0) {
                        // At most six feed cards can be chosen, but an already selected card still
                        // passes so it can be unselected. For example, with six chosen, tapping a
                        // seventh shows the limit toast, while tapping one of the six removes it.
                        if (this.panel.selectedKeys.size() < 6 || this.panel.isSelected(this.cardKey)) {
                            // The target card cannot feed itself. This refusal returns without the
                            // early redraw that the other refusals do.
                            if (this.cardKey == this.panel.selectedKey) {
                                ToastManager.getInstance().showToast(this.context, "此卡片是要升级的卡，不能选择").show();
                                return true;
                            } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                                ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                                postInvalidate();
                                return true;
                            } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).flag == 1) {
                                ToastManager.getInstance().showToast(this.context, "此卡片已锁住，不能操作，请先解锁").show();
                                postInvalidate();
                                return true;
                            } else {
                                this.panel.toggleSelection(this.cardKey);
                                // When the guide is running, it advances with argument 11 once two
                                // or more feed cards are selected.
                                if (GuideManager.getInstance().isActive() && this.panel.selectedKeys.size() >= 2) {
                                    GuideManager.getInstance().advanceGuide(11);
                                }
                            }
                        } else {
                            // After the limit toast the method falls through to the redraw at the
                            // end, since this branch has no return of its own.
                            ToastManager.getInstance().showToast(this.context, "只能选择6个").show();
                        }
                    } else {
                        ((MainActivity) this.context).screenManager.showSelectView(this.cardKey, null);
                    }
                } else if (this.panel.mode == 130) {
                    // Mode 130 accepts only cards above one star whose `addPoint` is below 5. For
                    // example, a 3-star card with `addPoint` 5 is refused, while one with
                    // `addPoint` 4 opens the detail view.
                    if (((CardData) VersionInfo.cards.get(((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).cardId)).star <= 1 || ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).addPoint.getValue() >= 5) {
                        ToastManager.getInstance().showToast(this.context, "此卡不能进化").show();
                        postInvalidate();
                        return true;
                    }
                    ((MainActivity) this.context).screenManager.showDetailView(this.cardKey);
                } else if (this.panel.mode == 140) {
                    ((MainActivity) this.context).screenManager.showTaskView(this.cardKey);
                } else if (this.panel.mode == 150) {
                    ((MainActivity) this.context).screenManager.showCardInfo(this.cardKey);
                } else if (this.panel.mode == 200) {
                    // Mode 200 is the reverse of the equip modes. It needs a card that is already
                    // in use and refuses one whose `slot` is 0.
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 0) {
                        ToastManager.getInstance().showToast(this.context, "此卡片还没被使用").show();
                        postInvalidate();
                        return true;
                    }
                    // `setCard1` reports success as a boolean. On success the card list screen is
                    // shown; on failure the row stays and redraws.
                    boolean ret = GameApi.setCard1(this.cardKey);
                    if (!ret) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + ret).show();
                        postInvalidate();
                        return true;
                    }
                    ((MainActivity) this.context).screenManager.showCardList();
                } else if (this.panel.mode == 202) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    // Modes 202, 204 and 206 make the same `support` call with argument 2 and the
                    // target key cast to int. A return of 0 is success, and each mode then opens a
                    // different arena view (1, 2 or 3).
                    int ret = GameApi.support(this.context, 2, (int) this.panel.selectedKey, this.cardKey);
                    if (ret != 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + ret).show();
                        postInvalidate();
                        return true;
                    } else {
                        ((MainActivity) this.context).screenManager.showArenaView(1);
                    }
                } else if (this.panel.mode == 204) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    int ret = GameApi.support(this.context, 2, (int) this.panel.selectedKey, this.cardKey);
                    if (ret != 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + ret).show();
                        postInvalidate();
                        return true;
                    } else {
                        ((MainActivity) this.context).screenManager.showArenaView(2);
                    }
                } else if (this.panel.mode == 206) {
                    if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                        ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                        postInvalidate();
                        return true;
                    }
                    int ret = GameApi.support(this.context, 2, (int) this.panel.selectedKey, this.cardKey);
                    if (ret != 0) {
                        ToastManager.getInstance().showToast(this.context, "设置失败，失败代码：" + ret).show();
                        postInvalidate();
                        return true;
                    } else {
                        ((MainActivity) this.context).screenManager.showArenaView(3);
                    }
                } else if (this.panel.mode == 301 || this.panel.mode == 302 || this.panel.mode == 303 || this.panel.mode == 304) {
                    // Modes 301 to 304 allow at most two selections. As in feeding, a card already
                    // selected can still be tapped to unselect it, and used or locked cards are
                    // refused.
                    if (this.panel.selectedKeys.size() < 2 || this.panel.isSelected(this.cardKey)) {
                        if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).slot == 1) {
                            ToastManager.getInstance().showToast(this.context, "此卡片已被使用").show();
                            postInvalidate();
                            return true;
                        } else if (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(this.cardKey))).flag == 1) {
                            ToastManager.getInstance().showToast(this.context, "此卡片已锁住，不能操作，请先解锁").show();
                            postInvalidate();
                            return true;
                        } else {
                            this.panel.toggleSelection(this.cardKey);
                        }
                    } else {
                        ToastManager.getInstance().showToast(this.context, "只能选择2个").show();
                    }
                }
            }
        }
        // Redraws after every event that reaches this point, so the button state and checkbox
        // follow the latest selection.
        postInvalidate();
        return true;
    }
}
