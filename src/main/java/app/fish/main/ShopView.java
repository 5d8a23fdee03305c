/*
 * Shows the shop screen: a status bar, title, header and mode sprites and a back button, drawn by
 * this view. A scrolling list of shop rows sits above it. showShop has to be called to put the
 * screen up: it makes this view the activity's content and then overlays a new ListView fed by
 * MainListAdapter. Releases over the back button or the buy area both switch to the tutorial view,
 * and the buy area plays the tab sound first.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class ShopView extends View
{

    private Context context = null;
    StatusBar navBar = null;
    private TouchButton backButton = null;
    private BitmapLoader shopMode = null;
    private BitmapLoader shopHeader = null;
    private BitmapLoader shopTitle = null;
    /**
     * Scaled tap area under the mode sprite; the close area beside it is the same size.
     */
    Rect buyRect = AppUtils.scaledRect(106, 258, 235, 310);
    Rect closeRect = AppUtils.scaledRect(242, 258, 371, 310);
    ListView list = null;

    public ShopView(Context ctxt)
    {
        super(ctxt);
        context = ctxt;
        navBar = new StatusBar(ctxt);
        backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
        shopMode = new BitmapLoader("data5/shopmode1.png", 1);
        shopHeader = new BitmapLoader("data5/shop_header.png", 1);
        shopTitle = new BitmapLoader("data5/shoptitle.jpg", 1);
    }

    /**
     * setContentView must come before addContentView, so the list is laid over this view instead
     * of being replaced by it; each call builds a new ListView.
     */
    public final void showShop()
    {
        ((MainActivity)context).setContentView(this);

        list = new ListView(context);
        // The adapter gets this ShopView so the rows it makes can host their popups on it.
        list.setAdapter(new MainListAdapter(context, "ranshop", ShopView.this));
        // A cache color hint of 0 and no divider let the drawn background show through the list
        // while it scrolls.
        list.setCacheColorHint(0);
        list.setDivider(null);

		// The list covers 406x398 scaled pixels at left 48, top 309, pinned to the top-left of the
		// frame.
		FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(AppUtils.scaleWidth(406), AppUtils.scaleHeight(398));
		lParam.leftMargin = AppUtils.scaleWidth(48);
		lParam.topMargin = AppUtils.scaleHeight(309);
		lParam.gravity = Gravity.LEFT | Gravity.TOP;
		
		((MainActivity)context).addContentView(list, lParam);
    }

    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        ScaledCanvas c = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        navBar.draw(c);
        
        // draw title
        c.drawSprite(shopTitle, 0, 256, paint);
        // draw header
        c.drawSprite(shopHeader, 202, 203, paint);

        c.drawSprite(shopMode, 106, 268, paint);

        backButton.draw(c, paint);
    }

    public final boolean onTouchEvent(MotionEvent e)
    {
        // Button and status bar see every event so their pressed states follow the finger.
        backButton.onTouch(e);
        navBar.handleTouch(e);
        
        // Back wins over the rectangles if they overlap.
        if(e.getAction() == MotionEvent.ACTION_UP){
            int x = (int)e.getX();
            int y = (int)e.getY();
            
            // The back button is tested first, so it takes the tap if it overlaps a rectangle.
            if (backButton.canPress(x, y)) {
                ((MainActivity)context).screenManager.showTutorialView();
            } else if (buyRect.contains(x, y)) {
                ((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound);
                ((MainActivity)context).screenManager.showTutorialView();
            } else if (closeRect.contains(x, y)) {
            }
        }
        
        // Every event is consumed and redraws the screen so the back button's image updates.
        this.postInvalidate();
        return true;
    }
}
