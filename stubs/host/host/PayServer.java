// Stand-in for the payment and sign-in server: loopback HTTP answering the client's signed JSON commands ("passport", "charge", "payment").
package host;

import com.fentenix.dns.HostResolver;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.SessionIds;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps devices (exchanged keys), sessions, accounts, orders in memory. Replies are signed the way the
 * client checks them; requests are checked the way the client signs them. An order is paid only through
 * markPaid, or by coin balance that a test set with setBalance.
 */
public final class PayServer implements HttpHandler {
	/** the client's own host and port (HttpConnectWrapper) */
	public static final String HOST = "api.service.example";
	public static final int PORT = 9988;
	static final String SALT = "abcdefghijklmnopqrstuvwx";

	static final class Device {
		String key, iv, sessionKey, lastSessionId = "";
	}

	static final class Session {
		String deviceId, sessionId;
		Account account;
	}

	public static final class Account {
		public long userId;
		public String name, password, userDc;
		public int balance;
	}

	public static final class Order {
		public String orderId;
		public int amount, payType;
		public boolean paid;
		Account account;
	}

	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	public final List<Account> accounts = new ArrayList<Account>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** server config sent on "passport" command 17 */
	public final Map<String, String> config = new LinkedHashMap<String, String>();
	/** pay types offered by pricing: {type, name} */
	public final List<Object[]> payTypes = new ArrayList<Object[]>();
	public final List<String[]> faq = new ArrayList<String[]>();
	public String configVersion = "1.1";
	/** when set, replies are signed with this key instead of the one the client checks with */
	public volatile String forgedSignKey;
	/** order queries answered (command 38) */
	public volatile int queries;
	public String servicePhone = "400-000-0000";
	private final BigInteger modulus, privateExponent;
	private long nextUserId = 10000001;
	private int nextOrder = 1;
	private HttpServer http;

	public PayServer() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			RSAPrivateKey key = (RSAPrivateKey) gen.generateKeyPair().getPrivate();
			modulus = key.getModulus();
			privateExponent = key.getPrivateExponent();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		config.put("query_max_times", "3");
		config.put("query_pertime_period", "1");
		config.put("is_must_lead_reg", "false");
		config.put("shenzhoufu_pay_szx", "10#20#30#50#100");
		config.put("shenzhoufu_pay_unicom", "20#30#50#100");
		config.put("shenzhoufu_pay_telecom", "50#100");
		payTypes.add(new Object[] { 1, "支付宝" });
		payTypes.add(new Object[] { 9, "财付通" });
		payTypes.add(new Object[] { 22, "银联卡" });
		payTypes.add(new Object[] { 2, "神州付" });
		payTypes.add(new Object[] { 8, "充值卡" });
		payTypes.add(new Object[] { 7, "游戏币" });
		faq.add(new String[] { "充值后多久到账?", "一般即时到账, 最迟不超过 30 分钟。" });
		faq.add(new String[] { "支付失败怎么办?", "请检查网络后重试, 或拨打客服电话。" });
	}

	/** Listens on loopback at the client's port and points the client's host at it. */
	public PayServer start() throws java.io.IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this);
		http.start();
		HostResolver.getInstance().setAddress(HOST, "127.0.0.1");
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public synchronized void markPaid(String orderId) {
		orders.get(orderId).paid = true;
	}

	public synchronized void setBalance(Account account, int balance) {
		account.balance = balance;
	}

	public synchronized Order lastOrder() {
		Order last = null;
		for (Order o : orders.values()) {
			last = o;
		}
		return last;
	}

	@Override
	public void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath().replace("/", "");
		String text = read(ex.getRequestBody());
		String sign = ex.getRequestHeaders().getFirst("Body-Sign");
		String[] reply;
		try {
			reply = answer(path, text, sign);
		} catch (Throwable e) {
			e.printStackTrace();
			reply = null;
		}
		if (reply == null) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		byte[] out = reply[0].getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		String key = forgedSignKey != null ? forgedSignKey : reply[1];
		ex.getResponseHeaders().add("Body-Sign", DesProxy.digest(key + reply[0] + key));
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}

	/** returns {reply text, signing key} */
	synchronized String[] answer(String path, String text, String sign) throws JSONException {
		JSONObject req = new JSONObject(text);
		int cmd = req.getInt("CommandID");
		JSONObject body = req.optJSONObject("Body");
		if (body == null) {
			body = new JSONObject();
		}
		String token = req.optString("TokenID", "");
		if (cmd == 769) {
			return init(body, text, sign);
		}
		if (cmd == 1) {
			return beginSession(body, text, sign);
		}
		if (cmd == 17 || cmd == 19) {
			if (!DesProxy.digest(SALT + text + SALT).equalsIgnoreCase(sign)) {
				return reply(cmd, 997, "签名错误", null, SALT);
			}
			JSONObject b = new JSONObject();
			if (cmd == 17) {
				b.put("Config", new JSONObject(config));
			} else {
				JSONArray list = new JSONArray();
				for (String[] q : faq) {
					list.put(new JSONObject().put("Question", q[0]).put("Answer", q[1]));
				}
				b.put("FaqList", list);
			}
			return reply(cmd, 0, null, b, SALT);
		}
		Session s = sessions.get(token);
		if (s == null) {
			return nack();
		}
		if (!DesProxy.digest(s.sessionId + text + s.sessionId).equalsIgnoreCase(sign)) {
			return reply(cmd, 997, "签名错误", null, s.sessionId);
		}
		if ("passport".equals(path)) {
			return passport(cmd, body, s);
		}
		return payment(cmd, body, s);
	}

	private String[] nack() throws JSONException {
		JSONObject root = new JSONObject().put("CommandID", 0x8000).put("RetCode", 0x8000);
		return new String[] { root.toString(), "" };
	}

	private String[] reply(int cmd, int code, String msg, JSONObject body, String key) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("CommandID", cmd | 0x8000);
		root.put("RetCode", code);
		if (msg != null) {
			root.put("ErrorMsg", msg);
		}
		if (body != null) {
			root.put("Body", body);
		}
		return new String[] { root.toString(), key };
	}

	private String[] init(JSONObject body, String text, String sign) throws JSONException {
		String key = body.getString("Key");
		String deviceId = body.optString("DeviceID");
		Device old = devices.get(deviceId);
		String signKey = old == null ? "" : old.lastSessionId;
		if (!DesProxy.encryptWithKey(DesProxy.digest(text), key).equalsIgnoreCase(sign)) {
			return reply(769, 997, "签名错误", null, signKey);
		}
		Device d = new Device();
		d.key = key;
		d.iv = body.getString("IV");
		d.sessionKey = SessionIds.generate();
		d.lastSessionId = signKey;
		devices.put(deviceId, d);
		JSONObject b = new JSONObject().put("SessionKey", d.sessionKey).put("SessionIV", SessionIds.generate().substring(0, 8));
		return reply(769, 0, null, b, signKey);
	}

	private String[] beginSession(JSONObject body, String text, String sign) throws JSONException {
		String deviceId = body.optString("DeviceID");
		Device d = devices.get(deviceId);
		if (d == null || !DesProxy.encryptWithKey(DesProxy.digest(text), d.key, d.iv).equalsIgnoreCase(sign)) {
			return nack();
		}
		String sessionId = decrypt(body.optString("Encrypted"), d.key, d.iv);
		if (sessionId.length() == 0) {
			return nack();
		}
		Session s = new Session();
		s.deviceId = deviceId;
		s.sessionId = sessionId;
		d.lastSessionId = sessionId;
		String token = SessionIds.generate();
		sessions.put(token, s);
		JSONObject b = new JSONObject().put("TokenID", token).put("UserID", deviceId).put("CfgVersion", configVersion);
		String[] r = reply(1, 0, null, b, sessionId);
		JSONObject root = new JSONObject(r[0]).put("SessionID", token);
		return new String[] { root.toString(), sessionId };
	}

	/** What the client's DesProxy.encryptWithKey(s, key, iv) gave, undone: 3DES CBC, the key's bytes repeated to 24, the iv's first 8; "" when it fails. */
	private static String decrypt(String hex, String key, String iv) {
		try {
			byte[] k = new byte[24];
			byte[] kb = key.getBytes("UTF-8");
			for (int i = 0; i < 24; i++) {
				k[i] = kb[i % kb.length];
			}
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 8)));
			return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private String[] passport(int cmd, JSONObject body, Session s) throws JSONException {
		String sid = s.sessionId;
		switch (cmd) {
		case 5: {
			int mode = body.optInt("Mode");
			Account a = null;
			if (mode == 4) {
				String dc = DesProxy.decrypt(body.optString("UserName"), sid);
				for (Account x : accounts) {
					if (dc.length() > 0 && dc.equals(x.userDc)) {
						a = x;
					}
				}
				if (a == null) {
					return reply(cmd, 102, "登录凭证已失效", null, sid);
				}
			} else {
				a = byName(body.optString("UserName"));
				if (a == null) {
					return reply(cmd, 100, "用户不存在", null, sid);
				}
				String pwd = mode == 3 ? DesProxy.decrypt(body.optString("Password"), sid) : "";
				if (mode == 3 ? !pwd.equals(a.password) : a.password != null) {
					return reply(cmd, 101, "密码错误", null, sid);
				}
			}
			s.account = a;
			JSONObject b = new JSONObject().put("StartTime", a.userId).put("Counter", a.balance)
					.put("UserName", a.name == null ? "" : a.name).put("UserDC", DesProxy.encrypt(a.userDc, sid));
			return reply(cmd, 0, null, b, sid);
		}
		case 6: {
			Account a = new Account();
			if (body.optInt("Mode") == 1) {
				a.name = body.optString("UserName");
				if (a.name.length() == 0 || byName(a.name) != null) {
					return reply(cmd, 103, "用户名已存在", null, sid);
				}
				a.password = DesProxy.decrypt(body.optString("Password"), sid);
			}
			a.userId = nextUserId++;
			a.userDc = SessionIds.generate();
			accounts.add(a);
			s.account = a;
			JSONObject b = new JSONObject().put("UserID", String.valueOf(a.userId)).put("UserDC", DesProxy.encrypt(a.userDc, sid));
			return reply(cmd, 0, null, b, sid);
		}
		case 7:
			return reply(cmd, 0, null, new JSONObject(), sid);
		default:
			return reply(cmd, 998, "不支持的命令", null, sid);
		}
	}

	private Account byName(String name) {
		for (Account x : accounts) {
			if (name != null && name.equals(x.name)) {
				return x;
			}
		}
		return null;
	}

	private Order newOrder(Session s, int amount, int payType) {
		Order o = new Order();
		o.orderId = "O" + (nextOrder++);
		o.amount = amount;
		o.payType = payType;
		o.account = s.account;
		orders.put(o.orderId, o);
		return o;
	}

	private JSONObject channel(int type, String name, int code) throws JSONException {
		return new JSONObject().put("Type", type).put("Name", name).put("Code", code).put("Enabled", true)
				.put("ChannelName", name).put("Limit", 0).put("ChargeRate", 100);
	}

	private String[] payment(int cmd, JSONObject body, Session s) throws JSONException {
		String sid = s.sessionId;
		int balance = s.account == null ? 0 : s.account.balance;
		switch (cmd) {
		case 33: {
			int amount = body.optInt("Price") * Math.max(1, body.optInt("Quantity"));
			JSONObject b = new JSONObject();
			b.put("AppName", "游戏").put("WaresName", body.optString("ProductName")).put("ServicePhone", servicePhone);
			b.put("PrivateKey", DesProxy.encrypt(privateExponent.toString(16), sid));
			b.put("ModuleKey", DesProxy.encrypt(modulus.toString(16), sid));
			if (amount > 0) {
				Order o = newOrder(s, amount, 0);
				b.put("TransID", o.orderId).put("OrderID", o.orderId);
				b.put("ChargeItems", new JSONArray().put(new JSONObject().put("Value", amount)));
				b.put("FeeInfos", new JSONArray().put(new JSONObject().put("ID", body.optInt("WaresID"))
						.put("Name", body.optString("ProductName")).put("FeeType", 0)));
			}
			JSONArray types = new JSONArray();
			JSONArray channels = new JSONArray();
			for (Object[] t : payTypes) {
				int type = (Integer) t[0];
				types.put(channel(type, (String) t[1], type == 7 ? balance : 0));
				channels.put(channel(type, (String) t[1], type == 7 ? balance : 0));
			}
			b.put("PayTypes", types).put("PayChannels", channels);
			return reply(cmd, 0, null, b, sid);
		}
		case 34: {
			JSONArray channels = new JSONArray();
			for (Object[] t : payTypes) {
				if ((Integer) t[0] != 7) {
					channels.put(channel((Integer) t[0], (String) t[1], 0));
				}
			}
			return reply(cmd, 0, null, new JSONObject().put("PayChannels", channels), sid);
		}
		case 35:
		case 36: {
			Order o = orders.get(body.optString("OrderID"));
			if (o == null) {
				o = newOrder(s, body.optInt("Amount"), body.optInt("PayType"));
			}
			o.payType = body.optInt("PayType");
			JSONObject b = new JSONObject().put("OrderID", o.orderId);
			if (cmd == 35) {
				b.put("PayData", "order_id=" + o.orderId + "&amount=" + o.amount).put("Token", SessionIds.generate());
			}
			return reply(cmd, 0, null, b, sid);
		}
		case 37: {
			Order o = orders.get(body.optString("OrderID"));
			int amount = body.optInt("Amount");
			if (o == null || s.account == null || s.account.balance < amount) {
				return reply(cmd, 301, "余额不足", null, sid);
			}
			s.account.balance -= amount;
			o.paid = true;
			return reply(cmd, 0, null, new JSONObject().put("OrderID", o.orderId), sid);
		}
		case 38: {
			queries++;
			Order o = orders.get(body.optString("OrderID"));
			if (o == null) {
				return reply(cmd, 0, null, new JSONObject().put("QueryStatus", 2).put("StatusMessage", "订单不存在"), sid);
			}
			JSONObject b = new JSONObject().put("QueryStatus", o.paid ? 1 : 0).put("Balance", balance)
					.put("StatusMessage", o.paid ? "支付成功" : "处理中");
			return reply(cmd, 0, null, b, sid);
		}
		default:
			return reply(cmd, 998, "不支持的命令", null, sid);
		}
	}
}
