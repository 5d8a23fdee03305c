/*
 * One shared instance makes short toasts for a given context, falling back to the context set by
 * setContext; it never shows them itself.
 */
package fish.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the game's short toasts; callers show them.
 */
public final class ToastManager {

	private static final ToastManager instance = new ToastManager();
	private Context context;

	public static ToastManager getInstance() {
		return instance;
	}

	public final void setContext(Context c) {
		context = c;
	}

	public final Toast showToast(Context c, String text) {
		// Passing null uses the stored context, which setContext must have set beforehand.
		return Toast.makeText(c != null ? c : context, text, Toast.LENGTH_SHORT);
	}
}
