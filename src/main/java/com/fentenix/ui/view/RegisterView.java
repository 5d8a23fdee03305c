/*
 * Builds and shows a registration dialog as soon as it is constructed; isFromPay only changes its
 * title. The register button reports the trimmed name and the password when both are filled, and
 * otherwise shows a toast. The back button and the released back key report false with nulls. The
 * dialog stays open after either report, so callers dismiss it, or call clear to empty the fields.
 */
package com.fentenix.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 注册框: 用户名、密码, 注册/返回
 */
public final class RegisterView {
	public interface Listener {
		/** submit 为 true 时注册该用户名密码, false 为返回 */
		void onRegisterResult(boolean submit, String userName, String password);
	}

	private Dialog dialog;
	private Listener listener;
	final EditText nameEdit;
	final EditText passwordEdit;

	public RegisterView(Context context, boolean isForce, boolean isFromPay) {
		dialog = new Dialog(context);
		dialog.setTitle(isFromPay ? "注册后继续支付" : "注册");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameEdit = new EditText(context);
		nameEdit.setHint("用户名");
		passwordEdit = new EditText(context);
		passwordEdit.setHint("密码");
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button register = new Button(context);
		register.setText("注册");
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		Button back = new Button(context);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		layout.addView(nameEdit);
		layout.addView(passwordEdit);
		layout.addView(register);
		layout.addView(back);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Only the release is handled, so each press of the back key gives one back
				// report.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					back();
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	final void submit() {
		String name = nameEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString();
		// The name is trimmed but the password is not, so a name of only spaces fails this check
		// while a password of spaces passes it.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(dialog.getContext(), "请输入用户名和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// With no listener set, valid input is dropped without a message.
		if (listener != null) {
			listener.onRegisterResult(true, name, pwd);
		}
	}

	final void back() {
		if (listener != null) {
			listener.onRegisterResult(false, null, null);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void clear() {
		nameEdit.setText("");
		passwordEdit.setText("");
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The class has no method to show the dialog again, so a destroyed view is finished.
	 */
	public void destroy() {
		dismiss();
		listener = null;
	}
}
