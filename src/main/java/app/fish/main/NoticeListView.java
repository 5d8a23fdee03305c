/*
 * Draws GameApi.noticeList as a vertical stack of cards, each made of a header, a middle image
 * stretched to fit the text, a footer, a centred title and the wrapped description. Notices of
 * type 1 get two extra lines of height and a TouchButton. The constructor runs the same layout
 * loop as onDraw to compute totalHeight and the button positions, so both loops must change
 * together. onMeasure reports a fixed 410-unit width and totalHeight, both scaled.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

import game.fish.data.GameApi;
import game.fish.data.Notice;

import java.util.Vector;

public final class NoticeListView extends View {
    private BitmapLoader footerImg;
    private BitmapLoader headerImg;
    private Vector items;
    private BitmapLoader midImg;
    private Context context = null;
    /**
     * Sum of all card heights (lines * 25 + 62 each) in layout units, used by onMeasure.
     */
    private int totalHeight = 0;

    public NoticeListView(Context context) {
        super(context);
        this.headerImg = null;
        this.midImg = null;
        this.footerImg = null;
        this.items = null;
        this.context = context;
        this.headerImg = new BitmapLoader("data1/ggonggao_header.png", 1);
        this.midImg = new BitmapLoader("data1/ggonggao_mid.png", 1);
        this.footerImg = new BitmapLoader("data1/ggonggao_footer.png", 1);
        this.items = new Vector();
        Paint p = new Paint();
        p.setFakeBoldText(false);
        p.setTextSize(20.0f);
        int xOffset = 0;
        int offset = 0;
        for (int i = 0; i < GameApi.noticeList.size(); i++) {
            Vector vector = AppUtils.splitText(((Notice) GameApi.noticeList.get(i)).desc, p, 360.0f);
            // Each card needs two lines beyond its description; type 1 adds two more for the
            // button.
            int lines = vector.size() + 2;
            int yOffset = xOffset + offset + 27;
            if (((Notice) GameApi.noticeList.get(i)).type == 1) {
                lines += 2;
            }
            this.totalHeight += (lines * 25) + 27 + 30 + 5;
            this.items.add(new TouchButton("data1/ggo_up.png", "data1/ggo_down.png", "data1/ggo_down.png", 131, ((lines - 2) * 25) + yOffset + 5));
            offset = (lines * 25) + 27 + 30 + 5;
            xOffset = yOffset - 27;
        }
    }

    @Override // android.view.View
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(AppUtils.scaleWidth(410), AppUtils.scaleHeight(this.totalHeight));
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                // Buttons are indexed like noticeList, which relies on the list being unchanged
                // since construction.
                if (((Notice) GameApi.noticeList.get(i)).type == 1) {
                    ((TouchButton) this.items.get(i)).onTouch(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        ((TouchButton) this.items.get(i)).canPress(x, y);
                    }
                }
            }
        }
        postInvalidate();
        return true;
    }

    @Override // android.view.View
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas sc = new ScaledCanvas(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);
        int xOffset = 0;
        int offset = 0;
        for (int i = 0; i < GameApi.noticeList.size(); i++) {
            p.setFakeBoldText(false);
            p.setTextSize(20.0f);
            Vector vector = AppUtils.splitText(((Notice) GameApi.noticeList.get(i)).desc, p, 360.0f);
            int lines = vector.size() + 2;
            int yOffset = xOffset + offset + 27;
            if (((Notice) GameApi.noticeList.get(i)).type == 1) {
                lines += 2;
            }
            sc.drawSprite(this.headerImg, 0, yOffset - 27, p);
            // Only the top lines * 25 rows of the middle image are drawn, into a band from yOffset
            // - 1 to yOffset + lines * 25 + 1.
            sc.canvas.drawBitmap(this.midImg.getBitmap(), AppUtils.scaledRect(0, 0, 410, lines * 25), AppUtils.scaledRect(0, yOffset - 1, 410, 1 + (lines * 25) + yOffset), p);
            sc.drawSprite(this.footerImg, 0, (lines * 25) + yOffset, p);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(22.0f);
            p.setFakeBoldText(true);
            // The title is centred on x 205, half the 410 width, 20 units below yOffset.
            sc.drawScaledText(((Notice) GameApi.noticeList.get(i)).title, 205, yOffset + 25 + -5, p);
            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(20.0f);
            p.setFakeBoldText(false);
            for (int j = 0; j < vector.size(); j++) {
                // Description lines start 50 units below yOffset and are spaced 25 apart.
                sc.drawScaledText((String) vector.get(j), 15, ((j + 1) * 25) + yOffset + 25, p);
            }
            if (((Notice) GameApi.noticeList.get(i)).type == 1) {
                ((TouchButton) this.items.get(i)).draw(sc, p);
            }
            offset = (lines * 25) + 27 + 30 + 5;
            xOffset = yOffset - 27;
        }
    }
}
