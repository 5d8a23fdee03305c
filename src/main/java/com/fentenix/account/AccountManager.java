/*
 * Runs the account entry points for the payment plugin. login and silentLogin pick a path from the
 * first cached account, while loginEx, reLogin and register open a login or registration form.
 * Each path writes the shared LoginSession singleton's fields (loginState, userDc, userName,
 * password) and then calls LoginSession.login or register with a ResultCallback wrapper that
 * relays the outcome to the caller's IAccountCallback. The manager is itself a singleton: each
 * entry point overwrites context, callback and isForce, so starting a new flow replaces the state
 * of any earlier one, and wrapper callbacks read these fields back through owner. As listener of
 * both views, onViewResult and onRegisterResult turn form actions into session calls.
 */
package com.fentenix.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.ui.view.LoginView;
import com.fentenix.ui.view.RegisterView;

import java.util.ArrayList;

public class AccountManager implements LoginView.Listener, RegisterView.Listener {
    static final String TAG = AccountManager.class.getSimpleName();
    private static AccountManager instance;
    public String accountName;
    private IAccountCallback callback;
    Context context;
    private String forceMessage;
    private IAccountExCallback exCallback;
    /**
     * When true, cancelling the login form shows forceMessage as a toast and keeps the form open
     * instead of closing it and reporting code 2.
     */
    private boolean isForce;
    /**
     * Set by register and cleared by showLoginView; onRegisterResult checks it before reopening a
     * forced login form.
     */
    private boolean isRegister;
    /**
     * Holds one of the LoginMode values: login sets 3, loginEx 4, reLogin 1 and silentLogin 2.
     * LoginSession.initSdk reads it to send the init-failure analytics event only in MODE_LOGIN.
     */
    public int loginMode;
    LoginView loginView;
    public int counter;
    public boolean pending;
    private String password;
    RegisterView registerView;
    /**
     * Starts at -1 and is read when a result arrives by ExLoginAdapter and ExLoginCallback, which
     * pass it to the IAccountExCallback.
     */
    public long startTime;
    /**
     * userDc of the first cached account, cleared by resetState; SilentDcRetryCallback reads it to
     * delete that cache entry when the server rejects it.
     */
    String userDc;

    public static final class LoginMode {
        public static final int MODE_RELOGIN = 1;
        public static final int MODE_SILENT = 2;
        public static final int MODE_LOGIN = 3;
        public static final int MODE_EX = 4;
        private static final int[] MODES = {MODE_RELOGIN, MODE_SILENT, MODE_LOGIN, MODE_EX};
        protected LoginMode() {
        }
    }

    private AccountManager() {
        pending = false;
        counter = 0;
        startTime = -1L;
        userDc = "";
        isForce = false;
        isRegister = false;
        forceMessage = "";
    }

    /**
     * Synchronized lazy singleton, so every caller and every wrapper callback shares the same
     * state.
     */
    public static synchronized AccountManager getInstance() {
        if(instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Deletes the cached account entry matching userDc, so the next login or silentLogin no longer
     * picks it up.
     */
    static void clearAccount(Context context, String userDc) {
        AccountCache.getInstance().clearByUserDc(context, userDc);
    }

    
    /**
     * loginState 4 makes LoginSession.userLogin take the silent-registration branch (userRegister
     * with mode 0) rather than an InfoRequest. context is cast to Activity, so it must hold an
     * Activity here; login and silentLogin store one.
     */
    void startLoginFlow(IAccountCallback callback, boolean showLoading) {
        LoginSession.getInstance().loginState = 4;
        final String loadingMsg = "正在登录中, 请稍候...";
        if(showLoading) {
        	LoginSession.ResultCallback loginCallback = new LoginWithLoadingCallback(this,
					(Activity) AccountManager.this.context, loadingMsg, callback);
			LoginSession.getInstance().login((Activity) context,
					loginCallback);
        } else {
        	LoginSession.ResultCallback loginCallback = new LoginSilentCallback(this, callback);
			LoginSession.getInstance().login((Activity) context, loginCallback);
			
        }
        
    }

    /**
     * loginState 2 makes userLogin send an InfoRequest in mode 4 carrying this userDc encrypted
     * with the session id.
     */
    private void __loginWithUserDC(String userDc, IAccountCallback callback, boolean showLoading) {
        LoginSession.getInstance().userDc = userDc;
        LoginSession.getInstance().loginState = 2;
        final String loadingMsg = "正在登录, 请稍候...";
        
        if(showLoading) {
        	LoginSession.ResultCallback loginCallback = new LoginWithDcLoadingCallback(this,
					(Activity) AccountManager.this.context, loadingMsg, callback);
            LoginSession.getInstance().login((Activity)AccountManager.this.context, loginCallback);
        } else {
        	LoginSession.ResultCallback loginCallback = new LoginWithDcSilentCallback(this, callback);
			LoginSession.getInstance().login((Activity) context, loginCallback);
        }
        
    }

    /**
     * A new LoginView is created on every call and this manager registers as its listener, so its
     * results arrive in onViewResult.
     */
    private void showLoginView() {
        isRegister = false;
        loginView = new LoginView(context, isForce);
        loginView.setListener(this);
    }

    /**
     * Only credentials and flags are cleared; callback, exCallback, context, forceMessage and
     * loginMode keep their values until the caller overwrites them.
     */
    private void resetState() {
        accountName = "";
        password = "";
        userDc = "";
        pending = false;
        isForce = false;
    }

    /**
     * code 1 swaps the login form for the register form and keeps isForce. code 0 submits a login
     * and code 2 cancels; any other code is ignored.
     */
    @Override
    public final void onViewResult(int code, String s, String pwd, boolean isQuickLogin) {
    	IAccountCallback cb;
    	switch (code) {
		case 1:// 注册
			loginView.dismiss();
			loginView.destroy();
			Logger.log("注册调用  ");
			register(context, callback, isForce, false);
			return;
		case 0:// LOGIN
			cb = callback;
			// The mode comes from the form: a quick login looks up the cached userDc for name s
			// (state 2), an empty password means a name-only login (state 5), and otherwise name
			// and password are sent (state 1).
			if (isQuickLogin) {
				LoginSession.getInstance().loginState = 2;
				LoginSession.getInstance().userDc = AccountCache
						.getInstance().getUserDcByUsername(
								(Activity) AccountManager.this.context, s);
			} else if (TextUtils.isEmpty(pwd)) {
				LoginSession.getInstance().loginState = 5;
				LoginSession.getInstance().userName = s;
			} else {
				LoginSession.getInstance().loginState = 1;
				LoginSession.getInstance().userName = s;
				LoginSession.getInstance().password = pwd;
			}
			LoginSession.ResultCallback loginCallback = new LoginHandler(
					this, (Activity) AccountManager.this.context,
					"正在登录中, 请稍候...", cb, isQuickLogin);
			LoginSession.getInstance().login(
					(Activity) AccountManager.this.context, loginCallback);
			break;
		case 2:// 取消
			Logger.log("mIsForce:" + isForce);
			if (!isForce) {
				loginView.dismiss();
				loginView.destroy();
				// A cancel is reported as code 2 with a null response, after the form is closed.
				callback.onCallBack(2, null);
			} else {
				Toast.makeText(AccountManager.this.context, forceMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
    }

    /**
     * Example: if the cache's first entry has a non-empty userDc, that userDc is used with
     * RelogCallback; if the entry has no userDc, the silent-registration flow runs with
     * BatchPriceCallback; with an empty or null cache it runs with SilentAuthCallback. Every
     * branch shows the loading dialog.
     */
    public final void login(Activity activity, IAccountCallback callback) {
        loginMode = 3;
        context = activity;
        resetState();
        ArrayList alAccount = AccountCache.getInstance().getAccountList(activity);
        if (alAccount != null && !alAccount.isEmpty()) {
            userDc = ((AccountItem) alAccount.get(0)).getUserDc();
            accountName = ((AccountItem) alAccount.get(0)).getUsername();
            if (!TextUtils.isEmpty(userDc)) {
            	this.__loginWithUserDC(this.userDc, new RelogCallback(this, callback, activity), true);
            } else {
            	this.startLoginFlow(new BatchPriceCallback(this, callback), true);
            }
        } else {
            this.startLoginFlow(new SilentAuthCallback(this, callback), true);
        }
        return;
    }

    /**
     * resetState runs first, so isForce is false and cancelling this form closes it.
     * ExLoginAdapter lets view and session results reach the three-argument ex callback.
     */
    public final void loginEx(Activity activity, IAccountExCallback loginexcallback) {	
    	loginMode = 4;
    	resetState();
        exCallback = loginexcallback;
        context = activity;
        callback = new ExLoginAdapter(this, loginexcallback);
        showLoginView();
    }

    public final void reLogin(Activity activity, IAccountExCallback loginexcallback, boolean isForce_) {
    	loginMode = 1;
        resetState();
        exCallback = loginexcallback;
        context = activity;
        isForce = isForce_;
        // isForce is assigned after resetState because resetState clears it. forceMessage is
        // reloaded only in forced mode; otherwise it keeps any earlier value, since resetState
        // leaves it alone.
        if (isForce) {
            ResourceStrings.init(activity);
            forceMessage = ResourceStrings.getString("pay_account_relogin");
        }
        callback = new ExLoginCallback(this, activity, loginexcallback);
        showLoginView();
    }

    /**
     * Unlike the other entry points this does not call resetState, so credentials from an earlier
     * flow stay in the fields until a result overwrites them.
     */
    public final void register(Context context_, IAccountCallback callback_,
			boolean isForce_, boolean isFromPay) {
		context = context_;
		callback = callback_;
		isForce = isForce_;
		if (isForce) {
			ResourceStrings.init(context_);
			forceMessage = ResourceStrings.getString("pay_account_ledreg_rereg");
		}

		isRegister = true;
		registerView = new RegisterView(context, isForce, isFromPay);
		registerView.setListener(this);
	}

    @Override
    public final void onRegisterResult(boolean isForce_, String s, String pwd) {
    	IAccountCallback cb;
    	String string;
    	String string2;
    	// A true first argument from the view submits the form. The name and password go into the
    	// session, and LoginSession.register then sets loginState 3 so userLogin routes to
    	// userRegister.
    	if (isForce_) {
    		accountName = s;
    		password = pwd;
    		string = accountName;
    		string2 = password;
    		cb = callback;
    		LoginSession.getInstance().userName = this.accountName;
    		LoginSession.getInstance().password = string2;
    		LoginSession.ResultCallback resultCallback = new RegisterHandler(this,
					(Activity) context, "正在注册, 请稍候...", cb);
			LoginSession.getInstance().register((Activity) context,
					resultCallback);
    	} else if (isForce) {
    		if (!isRegister) {
				Toast.makeText(context, forceMessage, Toast.LENGTH_SHORT).show();
				registerView.dismiss();
				registerView.destroy();
				// reLogin installs a new ExLoginCallback into callback before the next line runs,
				// so the code 2 below reaches that new callback and not the one register stored.
				reLogin((Activity) context, exCallback, true);
				callback.onCallBack(2, null);
			}
		} else {
			registerView.dismiss();
			registerView.destroy();
			callback.onCallBack(2, null);
		}
    }

    
    /**
     * Same branch choice as login, but with no dialogs; the wrapper callbacks reduce every outcome
     * to 0 with the response, or 1 with an empty string.
     */
    public final void silentLogin(Activity activity, IAccountCallback silentcallback) {
        loginMode = 2;
        context = activity;
        resetState();
        ArrayList alAccount = AccountCache.getInstance().getAccountList(activity);
        if (alAccount != null && !alAccount.isEmpty()) {
            userDc = ((AccountItem) alAccount.get(0)).getUserDc();
            accountName = ((AccountItem) alAccount.get(0)).getUsername();
            if (!TextUtils.isEmpty(userDc)) {
            	__loginWithUserDC(userDc, new SilentDcRetryCallback(this, silentcallback), false);
            } else {
            	startLoginFlow(new SilentFallbackCallback(this, silentcallback), false);
            }
        } else {
            startLoginFlow(new SilentLoginCallback(this, silentcallback), false);
        }
        return;
    }
}
