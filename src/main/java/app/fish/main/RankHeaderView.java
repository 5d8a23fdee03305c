/*
 * Draws the ranking screen's header: a status bar, two header sprites, a back button and two
 * numbers. One number is GameApi.rankTotal, read on every draw; the other is a challenge count
 * computed once in the constructor, so it keeps the counter values from when the view was created.
 * Each touch goes first to the back button and the status bar. A release over the back button
 * tells the screen manager to show the card list.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class RankHeaderView extends View {

    private Context context = null;
    StatusBar navBar = null;
    private TouchButton backButton = null;
    private BitmapLoader rankHeader = null;
    private BitmapLoader rankTxtBg = null;
    private int myRank = 0;
    
    public RankHeaderView(Context ctxt) {
        super(ctxt);
        context = ctxt;
        navBar = new StatusBar(ctxt);
        backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
        rankHeader = new BitmapLoader("data4/rankheader.png", 1);
        rankTxtBg = new BitmapLoader("data4/ranktxtbg.jpg", 1);
        
        // The challenge count starts from a rarity weight for the current rank index, then adds
        // three per bought point and subtracts each PvP point used.
        int maxRankCount = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 1);
        int buyRankCount = DailyCounter.getInstance().getBuyRankPoints(context);
        int useRankCount = DailyCounter.getInstance().getPvpRankPoints(context);
        // Example: weight 5, 2 bought, 4 used gives 5 + 2*3 - 4 = 7; if more are used than
        // granted, the result goes negative.
        myRank = maxRankCount + buyRankCount * 3 - useRankCount;
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas c = new ScaledCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        navBar.draw(c);
        
        // draw header
        c.drawSprite(rankHeader, 168, 203, paint);
        c.drawSprite(rankTxtBg, 0, 257, paint);
        
        backButton.draw(c, paint);
        
        paint.setAntiAlias(true);
        paint.setTextSize(16);
        paint.setColor(0xFFFFFFFF);
        c.drawScaledText(String.valueOf(GameApi.rankTotal), 161, 301, paint);
        c.drawScaledText(String.valueOf(myRank), 359, 301, paint);
    }

    public final boolean onTouchEvent(MotionEvent e) {
        // Both receivers see every event, including the down and move events, so the button's
        // pressed image is current before the release check below.
        backButton.onTouch(e);
        navBar.handleTouch(e);
        
        // Back returns to the card list.
        if(e.getAction() == MotionEvent.ACTION_UP){
            int x = (int)e.getX();
            int y = (int)e.getY();
            
            if (backButton.canPress(x, y)) {
                ((MainActivity)context).screenManager.showCardList();
            }
        }
        
        // Redraws after every event so a change in the back button's pressed state shows at once.
        this.postInvalidate();
        // Returning true on every action, down included, keeps Android delivering the rest of the
        // gesture here, so the later ACTION_UP arrives.
        return true;
    }
}
