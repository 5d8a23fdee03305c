/*
 * Builds and shows a login dialog as soon as it is constructed, and the dialog cannot be
 * cancelled. The name field starts with the first cached account's username. Each button, and the
 * back key when released, calls submit with its code. submit reads the fields and reports to the
 * listener set by setListener, and presses do nothing until one is set. The dialog stays up after
 * a report, so callers close it with dismiss or destroy.
 */
package com.fentenix.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentenix.account.AccountCache;
import com.fentenix.account.AccountItem;

import java.util.ArrayList;

/**
 * 登录框: 用户名、密码, 登录/注册/取消。选了本机缓存且有证书的账号、不填密码时为快速登录
 */
public final class LoginView {
	public interface Listener {
		/** code: 0 登录, 1 注册, 2 取消 */
		void onViewResult(int code, String userName, String password, boolean isQuickLogin);
	}

	private Dialog dialog;
	private Listener listener;
	final EditText nameEdit;
	final EditText passwordEdit;

	public LoginView(Context context, boolean isForce) {
		dialog = new Dialog(context);
		dialog.setTitle("登录");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameEdit = new EditText(context);
		nameEdit.setHint("用户名");
		ArrayList accounts = AccountCache.getInstance().getAccountList(context);
		if (accounts != null && !accounts.isEmpty()) {
			// Only the first cached entry fills the name; a null or empty list leaves the hint
			// showing.
			nameEdit.setText(((AccountItem) accounts.get(0)).getUsername());
		}
		passwordEdit = new EditText(context);
		passwordEdit.setHint("密码");
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(nameEdit);
		layout.addView(passwordEdit);
		layout.addView(button(context, "登录", 0));
		layout.addView(button(context, "注册", 1));
		layout.addView(button(context, "取消", 2));
		dialog.setContentView(layout);
		// With cancelling off, the back key does not close the dialog by itself; the key listener
		// below turns it into a cancel report instead.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, android.view.KeyEvent event) {
				// Acting only on the key's release gives one cancel report per press, not one for
				// the down event as well.
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
					submit(2);
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	private Button button(Context context, String text, final int code) {
		Button b = new Button(context);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(code);
			}
		});
		return b;
	}

	final void submit(int code) {
		if (listener == null) {
			return;
		}
		String name = nameEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString();
		// A login with an empty trimmed name is dropped without a message, while register and
		// cancel are reported even with empty fields.
		if (code == 0 && TextUtils.isEmpty(name)) {
			return;
		}
		// Quick login needs code 0, an empty password and a non-empty cached value for that name;
		// a cached name with a typed password goes as a normal login with quick false.
		boolean quick = code == 0 && TextUtils.isEmpty(pwd)
				&& !TextUtils.isEmpty(AccountCache.getInstance().getUserDcByUsername(dialog.getContext(), name));
		listener.onViewResult(code, name, pwd, quick);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Dropping the listener as well means a late click after destroy does nothing.
	 */
	public void destroy() {
		dismiss();
		listener = null;
	}
}
