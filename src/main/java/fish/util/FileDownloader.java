/*
 * Runs at most one HTTP download at a time on an AsyncTask and saves the body into the app's
 * private files. init must be called first: it supplies the Context used for writing and toasts,
 * the Handler that gets the outcome code, and the View and Rect repainted as progress arrives.
 * execute starts a task only when none exists or the previous one has finished, and getProgress
 * reads that task's byte count for the UI.
 */
package fish.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {
	private static final FileDownloader INSTANCE = new FileDownloader();
	private Context context;
	Handler handler;
	View view;
	Rect bounds;

	DownloadTask task = null;

	public static FileDownloader getInstance() {
		return INSTANCE;
	}

	private FileDownloader() {

	}

	public final void init(Context c, Handler h, View v, Rect b) {
		context = c;
		handler = h;
		view = v;
		bounds = b;
	}

	/**
	 * url[0] is the address and an optional url[1] names the saved file. An empty array throws at
	 * the first log call.
	 */
	public final void execute(String... url) {
		// A finished task is dropped so a new one can start; a task still pending or running
		// blocks the call and shows a toast instead.
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.FINISHED) {
				task = null;// 清空TASK
			}
		}
		Logger.logInfo("execute", url[0]);
		if (url.length >= 2) {
			Logger.logInfo("destfilename", url[1]);
		}
		if (task == null) {
			task = new DownloadTask();
			task.init(context, handler, view, bounds);
			task.execute(url);
		} else {
			ToastManager.getInstance().showToast(context, "任务正在运行").show();
		}

	}

	/**
	 * Bytes written so far by the current or last task, or 0 if none has been started.
	 */
	public final int getProgress() {
		if (task != null) {
			return task.getProgress();
		}
		return 0;
	}

	final class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		Handler handler;
		View view;
		Rect bounds;
		private int progress;
		private int max;

		public final int getProgress() {
			return progress;
		}

		public final void init(Context c, Handler h, View v, Rect b) {
			context = c;
			handler = h;
			view = v;
			bounds = b;
		}

		/**
		 * Runs on the UI thread before the download; max is replaced once the first progress pair
		 * arrives.
		 */
		@Override
		protected void onPreExecute() {
			progress = 0;
			max = 1000;
		}

		/**
		 * Values come in three shapes: (-1) after a failure, (-2) after a cancel, and (total,
		 * downloaded) for progress. An unknown length arrives as total -1 with two values, so it
		 * still counts as progress and not as failure; only the bounds rect of the view is
		 * repainted.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			Integer[] d = values;
			if (d.length == 1 && d[0] == -1) {
				ToastManager.getInstance().showToast(context, "下载失败").show();
			} else if (d[0] == -2) {
				ToastManager.getInstance().showToast(context, "取消下载").show();
			} else {
				progress = d[1];
				max = d[0];
				view.invalidate(bounds);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The Handler gets what 201 when the result is "fail" and 200 for any other result.
			if ("fail".equals(result)) {
				handler.sendEmptyMessage(201);// 下载失败
			} else {
				handler.sendEmptyMessage(200);
			}
		}

		/**
		 * Reads the body in 1 KB chunks, writes each to the private file and publishes (total,
		 * downloaded) after it. Any exception, including the one thrown for a non-200 response,
		 * publishes -1 and returns "fail".
		 */
		@Override
		protected String doInBackground(String... url) {
			String ret = null;
			try {
				URL remoteUrl = new URL(url[0]);
				HttpURLConnection httpConn = (HttpURLConnection) remoteUrl
						.openConnection();
				httpConn.setConnectTimeout(5000);
				httpConn.connect();

				if (httpConn.getResponseCode() == 200) {
					InputStream inStream = httpConn.getInputStream();
					// getContentLength gives -1 when the server sends no length, so total is only
					// a display maximum.
					int total = httpConn.getContentLength();

					int downloaded = 0;
					int len = 0;
					String filename = "";
					filename = httpConn.getURL().getFile();
					if (url.length >= 2) {
						ret = url[1];
					} else {
						// Keeps the text after the last slash: a file part of /files/a.bin gives
						// a.bin, and a query string stays attached to the name.
						ret = filename.substring(filename.lastIndexOf('/') + 1);
					}

					// MODE_PRIVATE replaces any file of the same name in the app's own files
					// directory.
					FileOutputStream fos = context.openFileOutput(ret,
							context.MODE_PRIVATE);

					// 定义数据缓冲区
					byte[] buffer = new byte[1024];

					while ((len = inStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						downloaded += len;

						// Cancellation is checked only once per chunk; on cancel the -2 toast is
						// shown and the file written so far stays.
						if (isCancelled()) {
							publishProgress(-2);
							return null;
						} else {
							publishProgress(total, downloaded);
						}
					}
					inStream.close();
					fos.close();
				} else {
					throw new Exception();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				publishProgress(-1);
				ret = "fail";
			}
			return ret;
		}
	}
}
