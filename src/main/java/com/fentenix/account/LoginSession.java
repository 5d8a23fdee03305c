/*
 * Runs the network handshake behind every login or registration. login and register go straight to
 * userLogin when PrepayManager's pre-get data is still valid; otherwise initSdk sends an
 * InitRequest if the key sequence fails KeyChecker, or else begins a session. onSessionBegun, once
 * the session is open, either fetches a newer config or calls userLogin. userLogin then branches
 * on loginState, which AccountManager sets beforehand: 3 and 4 register, while 1, 2 and 5 send an
 * InfoRequest in different modes. The singleton's public fields hold the shared state, and the
 * ResultCallback is handed down each step to report the outcome.
 */
package com.fentenix.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.prepay.PrepayManager;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.KeyChecker;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.SessionIds;
import com.fentenix.pay.mobile.protocol.bean.RegisterInfo;
import com.fentenix.pay.mobile.protocol.bean.SessionParams;
import com.fentenix.pay.mobile.protocol.request.BeginSessionRequest;
import com.fentenix.pay.mobile.protocol.request.ConfigRequest;
import com.fentenix.pay.mobile.protocol.request.InfoRequest;
import com.fentenix.pay.mobile.protocol.request.InitRequest;
import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.protocol.request.PreGetRequest;
import com.fentenix.pay.mobile.protocol.response.BeginSessionResponse;

import java.util.HashMap;

public class LoginSession {

    static final String TAG = LoginSession.class.getSimpleName();
    public String userDc = "";
    public String userName = "";
    private static LoginSession instance = null;

    /**
     * 1 means name and password, 2 means userDc, 3 means registration with name and password, 4
     * means silent registration and 5 means name only. Any other value, including the initial 0,
     * reaches the unsupported branch in userLogin.
     */
    public int loginState = 0;
    public String password = "";
    /**
     * Config version compared in onSessionBegun; set to the server's version before the config
     * request is built.
     */
    String sdkVersion;
    public boolean registerFlag = false;
    public int statusCode = 0;

    private LoginSession(){}
    public static synchronized LoginSession getInstance() {
        if (LoginSession.instance == null) {
            LoginSession.instance = new LoginSession();
        }
        return LoginSession.instance;
    }

    /**
     * Only sends a new PreGetRequest through PrepayManager; no field of this session is cleared
     * here.
     */
    public static void endSession2(Activity context) {
        Logger.log("StartTask", "endSession()", "endSession...");
        PreGetRequest mPreGetRequest = new PreGetRequest();
        PrepayManager.getInstance().sendPreGetRequest(context, mPreGetRequest);
    }

    // Called once the session is open: fetches the config when the server reports a newer version, else goes on with user auth.
    static void onSessionBegun(LoginSession session, Activity context, BeginSessionResponse response,
            ResultCallback loginCallback) {
        ConfigStore prefs = new ConfigStore(context);
        // The token from the response is saved before any config or user request is sent.
        String tokenId = response.tokenId;
        String userId = response.userId;
        PrepayManager.getInstance().saveToken(tokenId);
        Logger.log("建立会话成功  userid " + userId);
        String configVersion = response.configVersion;
        // Example: with nothing stored the saved version is "1.0", and an empty stored value
        // becomes "0.0". If the server reports "2.1", the versions differ, so a ConfigRequest for
        // "2.1" is sent. If the server reports the same version or an empty one, userLogin runs at
        // once.
        String savedVersion = prefs.getString("CfgVersion", "1.0");
        session.sdkVersion = TextUtils.isEmpty(savedVersion) ? "0.0" : savedVersion;
        if (!session.sdkVersion.equals(configVersion) && !TextUtils.isEmpty(configVersion)) {
            session.sdkVersion = configVersion;
            // loginCallback is passed into ProceedCallback so the chain can still report to the
            // original caller after the config step.
            ProceedCallback configCallback = new ProceedCallback(session, context, loginCallback);
            ConfigStore configPrefs = new ConfigStore(context);
            Logger.log("StartTask", "getConfig()", "getConfig start");
            ConfigRequest configRequest = new ConfigRequest();
            configRequest.setVersion(session.sdkVersion);
            PrepayManager.getInstance().sendConfigRequest(context, configRequest,
                    new ConfigListener(session, configPrefs, configCallback, context));
        } else {
            session.userLogin(context, loginCallback);
        }
    }

    /**
     * A valid pre-get result skips both init and begin-session and goes straight to user
     * authentication.
     */
    public final void login(Activity context, ResultCallback loginCallback) {
        if (PrepayManager.getInstance().isPreGetValid()) {
            this.userLogin(context, loginCallback);
        } else {
            this.initSdk(context, loginCallback);
        }
    }

    public final void register(Activity context, ResultCallback loginCallback) {
        // State 3 is set before branching so that userLogin routes to userRegister on both paths.
        loginState = 3;
        if (PrepayManager.getInstance().isPreGetValid()) {
            this.userLogin(context, loginCallback);
        } else {
            this.initSdk(context, loginCallback);
        }
    }

    final void userLogin(Activity context, ResultCallback loginCallback) {
		Logger.log(TAG, "_userLogin", "userAuth start");
		InfoRequest mInfoRequest = new InfoRequest();
		// Both registration states return here, so no InfoRequest is sent for them.
		if (this.loginState == 3) {
			Logger.log("用户注册");
			userRegister(context, loginCallback);
			return;
		} else if (this.loginState == 4) {
			Logger.log("静默注册 ");
			userRegister(context, loginCallback);
			return;
		} else if (this.loginState == 2) {
			// The userDc is encrypted with the session id that _beginSession stored as
			// PrepayManager's extra.
			mInfoRequest.setMode(4);
			mInfoRequest.setUserName(DesProxy.encrypt(this.userDc,
					PrepayManager.getInstance().getExtra()));
			Logger.log("证书登陆userDc");
		} else if (this.loginState == 1) {
			// Mode 3 sends the name in plain text and only the password encrypted.
			mInfoRequest.setMode(3);
			mInfoRequest.setUserName(this.userName);
			mInfoRequest.setPassword(DesProxy.encrypt(this.password,
					PrepayManager.getInstance().getExtra()));
			Logger.log("用户名密码登陆userName: " + this.userName);
		} else if (this.loginState == 5) {
			mInfoRequest.setMode(1);
			mInfoRequest.setUserName(this.userName);
			Logger.log("用户名登陆userName: " + this.userName);
		} else {
			// The request is still sent after this log, without a mode set.
			Logger.log("不支持的登录方式");
		}
		// Every non-registration state ends here, and UserAuthListener receives loginCallback to
		// report the auth result.
		PrepayManager.getInstance().sendInfoRequest(context, mInfoRequest,
				new UserAuthListener(this, loginCallback, context));
	}

    final void initSdk(Activity context, final ResultCallback loginCallback) {
        Logger.log("init start");
        // If KeyChecker.isLegal() is false, a new key id, key info and key pair are generated and
        // an InitRequest is sent; otherwise a session begins at once.
        boolean issec = KeyChecker.isLegal();
        Logger.log("key seq is lelagal = " + issec);
        Logger.log("init start key seq is lelagal = " + issec);
        if(!issec){
            int keyID =  DesProxy.nextKeyId();
            String deviceId =  DeviceInfoUtils.getDeviceId(context);
            DesProxy.KeyInfo keyInfo = DesProxy.getKeyInfo();
            int keyLen = keyInfo.getKeyLength();
            int offset = keyInfo.getKeyOffset();
            DesProxy.KeyPair keyPair = DesProxy.getKeyPair();
            String prik = keyPair.getFirst();
            String pubk = keyPair.getSecond();

            try {
                InitRequest mInitRequest = new InitRequest(deviceId, keyID,
                        keyLen, offset, prik, pubk, "AndroidPlug_3.2.75");
                // The key pair travels with InitResponseListener so that listener can use it when
                // the init response arrives.
                PrepayManager.getInstance().sendGroupRequest(context, mInitRequest,
                        new InitResponseListener(this, context, keyPair, loginCallback));
                Logger.log("StartTask", "init()", "init end");
            } catch (Exception e) {
                if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN) {
                    HashMap<String, String> report = new HashMap<String, String>();
                    report.put("init ex", String.valueOf(e.getMessage()));
                    Analytics.onEvent("14000", report);
                }
                ResourceStrings.init(context);
                Toast.makeText(context, ResourceStrings.getString("pay_network_unconnent"), Toast.LENGTH_LONG).show();
                loginCallback.onResult( -1, null, null);
                Logger.log("StartTask", "init()", "NameNotFoundException" + this.toString());
            }
        } else {
            Logger.log("StartTask", "init()", "init end");
            _beginSession(context, loginCallback);
        }
    }

    final void _beginSession(Activity context, ResultCallback loginCallback) {
        Logger.log("StartTask", "begSession()", "begSession start");
        // A new session id is stored as PrepayManager's extra before it is read back below, and
        // later requests use that extra as their encryption key.
        String sessionId = SessionIds.generate();
        PrepayManager.getInstance().setExtra(sessionId);
        BeginSessionRequest beginSessionRequest = new BeginSessionRequest();
        beginSessionRequest.setDeviceId(DeviceInfoUtils.getDeviceId(context));
        String keySeq = LocalStore.getInstance().getKey();
        String keyIv = LocalStore.getInstance().getIv();
        String uuid = PrepayManager.getInstance().getExtra();
        // The session id is encrypted with the locally stored key and IV, and the result goes into
        // the request.
        String encryStr = DesProxy.encryptWithKey(uuid, keySeq, keyIv);
        beginSessionRequest.setEncrypted(encryStr);
        SessionParams params = new SessionParams();
        params.type = "2";
        params.status = "0";
        beginSessionRequest.prepare();
        params.version = "AndroidPlug_3.2.75";
        beginSessionRequest.setParams(params);
        PrepayManager.getInstance().sendRequest(context, beginSessionRequest,
                new BeginSessionListener(this, context, loginCallback));
    }

    /**
     * Builds a PayRequest: state 3 attaches a RegisterInfo with the name and encrypted password in
     * mode 1, while state 4 sends mode 0 with no info. userLogin calls this only in those two
     * states.
     */
    private void userRegister(Activity context, ResultCallback loginCallback) {
        Logger.log("StartTask", "userRegisterByFenteNix()", "userRegister start");
        PayRequest request = new PayRequest();
        Logger.log("爱贝注册：" + request);
        request.prepare();
        if (this.loginState == 3) {
            RegisterInfo info = new RegisterInfo();
            info.userName = this.userName;
            info.password = DesProxy
                    .encrypt(this.password, PrepayManager.getInstance().getExtra());
            request.setInfo(info);
            request.setMode(1);
        } else if (this.loginState == 4) {
            request.setMode(0);
        }
        // UserRegisterListener receives loginCallback, so the registration result reaches the same
        // wrapper as a login would.
        PrepayManager.getInstance().sendPayRequest(context, request, new UserRegisterListener(this, loginCallback, context));
    }

    // Shows a non-cancelable progress dialog until a result arrives.
    public static class LoadingDialogCallback implements ResultCallback {
        private Activity activity;
        private ProgressDialog dialog;

        /**
         * With a null activity no dialog is created and dismissDialog does nothing. With a
         * finishing activity the dialog is created but not shown.
         */
        public LoadingDialogCallback(Activity activity, String message) {
            if (activity != null) {
                this.activity = activity;
                dialog = new ProgressDialog(this.activity);
                dialog.setCancelable(false);
                dialog.setMessage(message);
                if (!this.activity.isFinishing()) {
                    dialog.show();
                }
            }
        }

        public final void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Subclasses call this first, so the dialog is closed before their caller's callback runs.
         * It is skipped if the activity is finishing.
         */
        @Override
        public void onResult(int code, String msg, String data) {
            if (activity != null && !activity.isFinishing()) {
                dismissDialog();
            }
        }
    }

    /**
     * Base for the wrappers that show no dialog; its onResult does nothing.
     */
    public static class NoopCallback implements ResultCallback {
        @Override
        public void onResult(int code, String msg, String data) {}
    }

    /**
     * Carries a result code, a message and a data string from the network chain back to the
     * AccountManager wrappers.
     */
    interface ResultCallback {
        void onResult(int code, String msg, String data);
    }

    public interface StatusCallback {
        void onStatus(int status);
    }
}
