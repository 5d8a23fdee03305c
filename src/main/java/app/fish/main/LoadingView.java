/*
 * View that draws the login background and a horizontal bar whose filled width is proportional to
 * progress divided by total. In loading mode, callers set progress through setProgress and the
 * view shows a loading caption. startLoad switches it to download mode and starts the singleton
 * downloader on the zone's first update URL. After that, each redraw takes progress from the bytes
 * fetched now plus the bytes fetched earlier, and prints both as megabytes.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import game.fish.data.GameApi;
import game.fish.data.ServerConfig;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.FileDownloader;
import fish.util.ScaledCanvas;

import java.text.DecimalFormat;

public final class LoadingView extends View {
	private Context context = null;
	private BitmapLoader loginBackground = null;
	private BitmapLoader progressFront = null;
	private BitmapLoader progressBack = null;
	
	/**
	 * progress and total use the same unit: the default total of 1000 matches the loading steps,
	 * while download mode uses bytes.
	 */
	long progress = 100;
	long total = 1000;
	/**
	 * 0 shows the loading caption and 1 shows the download readout; only startLoad sets 1.
	 */
	int state = 0;
	Rect progressRect = null;
	public LoadingView(Context context) {
		super(context);
		this.context = context;
		progressRect = AppUtils.scaledRect(58, 658, 425, 699);
		
		this.loginBackground = new BitmapLoader("data0/login.jpg", 1);
		this.progressFront = new BitmapLoader("data0/lprogress_front.png", 1);
		this.progressBack = new BitmapLoader("data0/lprogress_back.png", 1);

	}

	public final void setProgress(int total) {
		this.progress = total;
		// Redraws only the bar region, and postInvalidate lets the loading thread call this
		// method.
		postInvalidate(121, 678, 471, 735);
	}
	
	public final void startLoad(Handler handler) {
		this.progress = 0;
		this.state = 1;
		FileDownloader.getInstance().init(context, handler, this, AppUtils.scaledRect(121, 678, 501, 735));
		// Precondition: urls holds at least one entry, because only entry 0 is read below.
		total = GameApi.zoneUpdateInfo.total;
		// An .apk URL is saved under the zone's minCode plus ".apk"; any other URL is passed
		// without a file name.
		if(GameApi.zoneUpdateInfo.urls.get(0).indexOf(".apk") >= 0) {
			FileDownloader.getInstance().execute(ServerConfig.downloadBaseUrl + GameApi.zoneUpdateInfo.urls.get(0), GameApi.zoneUpdateInfo.minCode + ".apk");
		} else {
			FileDownloader.getInstance().execute(ServerConfig.downloadBaseUrl + GameApi.zoneUpdateInfo.urls.get(0));
		}
	}
	
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas g = new ScaledCanvas(canvas);
		Paint paint = new Paint();
        paint.setAntiAlias(true);
		g.drawSprite(this.loginBackground, 0, 0, paint);

		g.drawSprite(	this.progressBack,
						121, 718,
						paint);		
		// Example: progress 500 of total 1000 gives a width of 244*500/1000 = 122, so the source
		// and destination rects cover the left 122 of 244 design units.
		g.canvas.drawBitmap(this.progressFront.getBitmap(), AppUtils.scaledRect(0, 0, (int)(244 * progress/total), 17), AppUtils.scaledRect(121, 718, (int)(121 + 244 * progress/total), 735), paint);
		if(state == 1) {
			paint.setTextSize(20);
			paint.setColor(0xFFFFFFFF);
			paint.setShadowLayer(2, 2, 2, 0xFF000000);
			DecimalFormat df = new DecimalFormat("##0.00");  
			// Adds bytes from earlier sessions to the current download and divides by 1024 twice;
			// for example, 1572864 bytes prints as 1.50M.
			g.drawScaledText(df.format((FileDownloader.getInstance().getProgress() + GameApi.zoneUpdateInfo.downloaded) / 1024.0f / 1024.0f) + "M/" + df.format(GameApi.zoneUpdateInfo.total/ 1024.0f / 1024.0f) + "M", 280, 699, paint);
			// Storing the byte count here makes the next frame's bar match the download, so the
			// bar moves only when something invalidates the view.
			this.progress = (int)(FileDownloader.getInstance().getProgress() + GameApi.zoneUpdateInfo.downloaded);
		} else {
			paint.setTextSize(20);
			paint.setColor(0xFFFFFFFF);
			paint.setShadowLayer(2, 2, 2, 0xFF000000);
			g.drawScaledText("正在载入", 200, 699, paint);
		}
	}
}
