// Stand-in for the analytics SDK hook com.b.a.a_2 (session start, pause, resume): it only logs each event.
package com.b.a;

import android.app.Activity;
import android.util.Log;

public final class a_2
{
	private a_2()
	{
	}

	public static void c(Activity activity)
	{
		Log.i("a_2", "start " + activity.getClass().getName());
	}

	public static void a(Activity activity)
	{
		Log.i("a_2", "pause " + activity.getClass().getName());
	}

	public static void b(Activity activity)
	{
		Log.i("a_2", "resume " + activity.getClass().getName());
	}
}
