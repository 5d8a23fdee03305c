/*
 * Draws one row of the shop list and turns taps on it into popups hosted by the owning ShopView.
 * setSlot maps the list index to a slot: below zero is a header row with a notice, 5 is a
 * character exchange row, and any other slot shows GameApi.currentSession.shopItems at that index.
 * setSlot also decides affordable from the player's rank index, and onDraw and onTouchEvent both
 * read it. A locked row draws a red requirement notice instead of its button and ignores presses.
 * The constructor calls setSlot, and it can be called again to rebind the view to another index.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class ShopItemView extends View {
	
	private Context context = null;
	
    private TouchButton buyButton = null;
    private TouchButton exchangeButton = null;
    private BitmapLoader msgIcon = null;
    private BitmapLoader itemIcon = null;
    private BitmapLoader coinIcon = null;
    private BitmapLoader exchangeIcon = null;
    
    private int slot = 0;
    private int extra = 0;
    private boolean affordable = false;
    private ShopView shop = null;

    public ShopItemView(Context ctxt, ShopView shp, int inum) {
        super(ctxt);
        context = ctxt;
        shop = shp;
        buyButton = new TouchButton("data7/buy.png", 250, 70);
        exchangeButton = new TouchButton("data100/exchangb.png", 250, 70);
        msgIcon = new BitmapLoader("data5/msglist.png", 1);
        exchangeIcon = new BitmapLoader("data100/exchange.png", 1);
        coinIcon = new BitmapLoader("data2/coins.png", 1);
        this.setSlot(inum);
    }

    public final void setSlot(int inum) {
    	
    	// The list index is shifted by one: index 0 becomes slot -1, the header row, and index 1
    	// becomes slot 0, the first shop item.
    	slot = inum - 1;
    	
    	if (slot < 0) {
    		affordable = false;
            int W = AppUtils.scaleWidth(395);
            int H = AppUtils.scaleHeight(25);
            // The header row is a short 395x25 strip and is never affordable, so taps on it do
            // nothing.
            setLayoutParams(new AbsListView.LayoutParams(W, H));
    	} else {
    		// Item rows are 406x141 scaled, the same width as the ListView that ShopView creates.
    		int W = AppUtils.scaleWidth(406);
            int H = AppUtils.scaleHeight(141);
            setLayoutParams(new AbsListView.LayoutParams(W, H));
            
            int rank = VersionInfo.getRankIndex();

            // 按VIP等级限制可购买或兑换的物品
            if (slot == 2 && rank <= 0) {
            	affordable = false;
            } else if (slot == 3 && rank < 3) {
                affordable = false;
            } else if (slot == 4 && rank < 4) {
                affordable = false;
            } else if (slot == 5 && rank < 5) {
                affordable = false;
            } else {
                affordable = true;
            }

            // Slot 5 skips the shopItems lookup and draws exchangeIcon; the other slots load an
            // icon chosen by the item's type.
            if (slot != 5) {
	            Context ctxt = this.context;
				String imageName = VersionInfo.getPriceIconPath(GameApi.currentSession.shopItems.get(slot).type);
				itemIcon = new BitmapLoader(imageName, 1);
            }
    	}
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas c = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        
        if (slot < 0) {
            paint.setTextSize(14);
            paint.setColor(0xFFFFFFFF);
            paint.setFakeBoldText(false);
            c.drawScaledText("\u6BCF\u5929\u51CC\u666800:00\u5237\u65B0\u7269\u54C1", 125, 20, paint);
        } else if (slot == 5) {
            // The exchange row draws its title and description first, then either the locked
            // notice or the exchange button.
            c.drawSprite(msgIcon, 0, 0, paint);
            c.drawSprite(exchangeIcon, 18, 18, paint);
            paint.setTextSize(20);
            paint.setFakeBoldText(true);
            paint.setColor(0xFFFFFFFF);
            c.drawScaledText("\u5151\u6362\u56DB\u661F\u6216\u516D\u661F\u89D2\u8272", 110, 37, paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(16);
            c.drawScaledText("\u4E24\u4E2A\u89D2\u8272\u968F\u673A\u603B\u6362\u4E00\u4E2A\u540C\u661F\u7EA7\u89D2\u8272", 110, 62, paint);
            if (!affordable) {
            	// 不可兑换
                paint.setTextSize(14);
                paint.setColor(0xFFFF0000);
                paint.setFakeBoldText(false);
                c.drawScaledText("vip5\u7ea7\u53ef\u5151\u6362", 270, 97, paint);
                // Returning early here leaves the exchange button undrawn while locked.
                return;
            }
            exchangeButton.draw(c, paint);
        } else {
            c.drawSprite(msgIcon, 0, 0, paint);
            // Items of type 5 and 10 show a card image from the item's value, with a different
            // last argument; other types use the icon loaded in setSlot.
            if (GameApi.currentSession.shopItems.get(slot).type == 5) {
                CardImageCache.getInstance().drawCardAt(c, paint, 18, 18, GameApi.currentSession.shopItems.get(slot).value, 3);
            } else if (GameApi.currentSession.shopItems.get(slot).type == 10) {
                CardImageCache.getInstance().drawCardAt(c, paint, 18, 18, GameApi.currentSession.shopItems.get(slot).value, 1);
            } else {
                c.drawSprite(itemIcon, 18, 18, paint);
            }
            paint.setTextSize(20);
            paint.setFakeBoldText(true);
            paint.setColor(0xFFFFFFFF);
            c.drawScaledText(GameApi.currentSession.shopItems.get(slot).name, 110, 37, paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(16);
            c.drawScaledText("\u5269\u4F59\u6570\u91CF\uFF1A" + GameApi.currentSession.shopItems.get(slot).remaining, 110, 62, paint);
            c.drawSprite(coinIcon, 115, 82, paint);
            c.drawScaledText("" + GameApi.currentSession.shopItems.get(slot).price, 147, 94, paint);
            
            // 按VIP等级限制可购买的物品
            if (slot == 2 && !affordable) {
            	// 不可购买
                paint.setTextSize(14);
                paint.setColor(0xFFFF0000);
                paint.setFakeBoldText(false);
                c.drawScaledText("vip1\u7ea7\u53ef\u8d2d\u4e70", 270, 97, paint);
            } else if (slot == 3 && !affordable) {
            	// 不可购买
                paint.setTextSize(14);
                paint.setColor(0xFFFF0000);
                paint.setFakeBoldText(false);
                c.drawScaledText("vip3\u7ea7\u53ef\u8d2d\u4e70", 270, 97, paint);
            } else if (slot == 4 && !affordable) {
            	// 不可购买
                paint.setTextSize(14);
                paint.setColor(0xFFFF0000);
                paint.setFakeBoldText(false);
                c.drawScaledText("vip4\u7ea7\u53ef\u8d2d\u4e70", 270, 97, paint);
            } else {
	            buyButton.draw(c, paint);
            }
        }
    }

    public final boolean onTouchEvent(MotionEvent e) {
    	
        // Only affordable rows pass the event to their button, so a locked row never shows a
        // pressed image.
        if (affordable) {
	    	if (slot == 5) {
	            exchangeButton.onTouch(e);
			} else {
				buyButton.onTouch(e);
			}
		}

        // A press counts only on release.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            // Exchange opens popup 999 on the shop view rather than on this row.
            if (affordable && slot == 5) {
                if(exchangeButton.canPress(x, y)){
                    ((MainActivity) context).screenManager.showDetailedPopup(shop, 999, "", "", "");
                    this.postInvalidate();
                    return true;
                }
            } else if (affordable && buyButton.canPress(x, y)) {
            	// A buyCount of -1 marks the item as no longer buyable; the row only shows a
            	// toast.
            	if ((GameApi.currentSession.shopItems.get(slot).buyCount) == -1) {
                    ToastManager.getInstance().showToast(context, "已不能购买该物品").show();
                    this.postInvalidate();
                    return true;
            	}
                ((MainActivity) context).screenManager.showDetailedPopup(shop, 29,
                        "\u4ECA\u5929\u7B2C"+(GameApi.currentSession.shopItems.get(slot).buyCount+1)+"次购买,将花费" + GameApi.currentSession.shopItems.get(slot).price +
                        "元宝，是否购买？", ""+GameApi.currentSession.shopItems.get(slot).id, GameApi.currentSession.shopItems.get(slot).name);
            }
        }

        // Every event is consumed and redraws the row so the button's pressed state stays current.
        this.postInvalidate();
        return true;
    }
}
