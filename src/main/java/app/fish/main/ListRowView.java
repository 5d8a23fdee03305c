/*
 * Draws one row of a list owned by a MenuView. The row's text lines are taken from the owner's
 * wordCache at the row's position, and its height grows with the number of lines. The owner must
 * be a MenuView, because every access casts it to one.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import fish.util.AppUtils;
import fish.util.ScaledCanvas;

import java.util.Vector;

public final class ListRowView extends View {
    private int position;
    View owner;
    private Context context = null;

    public ListRowView(Context context, View ownerView, int position) {
        super(context);
        this.owner = null;
        this.position = 0;
        this.context = context;
        this.owner = ownerView;
        setPosition(position);
    }

    /**
     * Re-sizing here lets one row be reused for another position: width is 395 and height is 32
     * units per line, so three lines give 96 before scaling.
     */
    public final void setPosition(int position) {
        this.position = position;
        int size = ((Vector) ((MenuView) this.owner).wordCache.get(position)).size();
        setLayoutParams(new AbsListView.LayoutParams(AppUtils.scaleWidth(395), AppUtils.scaleHeight(size * 32)));
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and only triggers a redraw.
        postInvalidate();
        return true;
    }

    @Override // android.view.View
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas sc = new ScaledCanvas(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(18.0f);
        p.setColor(Color.WHITE);
        Vector vector = (Vector) ((MenuView) this.owner).wordCache.get(this.position);
        for (int i = 0; i < vector.size(); i++) {
            sc.drawScaledText((String) vector.get(i), 10, ((i + 1) * 32) + -10, p);
        }
    }
}
