/*
 * Draws one row for a zone: its id with the 区 suffix, its title, and a colored status label. The
 * zone is an index into GameApi.zoneList held in a CheckedInt; setZone replaces it and onDraw
 * looks up the TextInfo entry on every pass. The view always measures to a fixed scaled 367 by 45
 * size.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import fish.util.AppUtils;
import fish.util.CheckedInt;
import fish.util.ScaledCanvas;
import game.fish.data.GameApi;
import game.fish.data.TextInfo;

public final class ZoneView extends View {

	private Context context = null;
	/**
	 * onDraw uses this value as an index into GameApi.zoneList, so it should name an entry there.
	 */
	private CheckedInt state = null;

	
	public ZoneView(Context ctx,int value) {
		super(ctx);
		this.context = ctx;
        this.setZone(value);
	}

	/**
	 * Replaces the whole CheckedInt and does not request a redraw, so a new zone appears on the
	 * next draw.
	 */
	public final void setZone(int value) {
		state = new CheckedInt(value);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ScaledCanvas scaledCanvas = new ScaledCanvas(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextSize(22);
		paint.setColor(Color.YELLOW);
		// 绘制区域
		scaledCanvas.drawScaledText(
				((TextInfo) GameApi.zoneList.get(state.getValue())).id + "区", 61,
				28, paint);
        scaledCanvas.drawScaledText(
                ((TextInfo) GameApi.zoneList.get(state.getValue())).title, 117, 28,
                paint);

		paint.setColor(Color.WHITE);

		// The entry's value picks both label and color: 0 green, 3 red, and 1, 2 and 4 their own
		// RGB shades; any other value draws no status label.
		if (((TextInfo) GameApi.zoneList.get(state.getValue())).value == 0) {
			// 推荐
			paint.setColor(Color.GREEN);
			scaledCanvas.drawScaledText("推荐", 235, 28, paint);
		} else if (((TextInfo) GameApi.zoneList.get(state.getValue())).value == 1) {
			// 顺畅
			paint.setColor(Color.rgb(151, 198, 40));
			scaledCanvas.drawScaledText("顺畅", 235, 28, paint);
		} else if (((TextInfo) GameApi.zoneList.get(state.getValue())).value == 2) {
			// 火爆
			paint.setColor(Color.rgb(229, 159, 8));
			scaledCanvas.drawScaledText("火爆", 235, 28, paint);
		} else if (((TextInfo) GameApi.zoneList.get(state.getValue())).value == 3) {

			// 拥挤
			paint.setColor(Color.RED);
			scaledCanvas.drawScaledText("拥挤", 235, 28, paint);
		} else if (((TextInfo) GameApi.zoneList.get(state.getValue())).value == 4) {

			// 维护
			paint.setColor(Color.rgb(110, 113, 114));
			scaledCanvas.drawScaledText("维护", 235, 28, paint);
		}


	}

	@Override
	protected final void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// Ignores the parent's measure specs, so the row takes this scaled size in any layout.
		setMeasuredDimension(AppUtils.scaleWidth(367),
				AppUtils.scaleHeight(45));

	}
}
