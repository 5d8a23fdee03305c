// Stands in for the native library sysenvnet: a Robolectric shadow of NativeEnv keeping records in memory by handle.
package host;

import game.fish.data.NativeEnv;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each private native method of NativeEnv is served here under the same signature. Handles and
 * request ids share one numbering (positive ints); the records are in the format written at the top
 * of Record. A request is consumed by a successful send; a sub-record read out of a list gets a handle
 * of its own, which its reader frees.
 */
@Implements(value = NativeEnv.class, isInAndroidSdk = false)
public class ShadowNativeEnv {

	private static final Map<Integer, Record> records = new HashMap<>();
	private static int nextHandle = 1;

	private static synchronized int keep(Record r) {
		int h = nextHandle++;
		records.put(h, r);
		return h;
	}

	private static synchronized Record at(int h) {
		return records.get(h);
	}


	// --- files and requests ---

	@Implementation
	protected int sysenvdf(byte[] data) {
		try {
			return keep(Record.decode(data));
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	@Implementation
	protected int sysenvccs(long command, int uid, String text) {
		Record r = new Record().put(Record.CMD, command).put(Record.UID, uid);
		if (text != null)
			r.put(Record.TEXT, text);
		return keep(r);
	}

	@Implementation
	protected int sysenvss(String host, int port, int reqId, int timeout) {
		Record req = at(reqId);
		if (req == null || host == null)
			return -1;
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(host, port), timeout);
			s.setSoTimeout(timeout);
			Record.send(s.getOutputStream(), req);
			Record reply = Record.receive(s.getInputStream());
			synchronized (ShadowNativeEnv.class) {
				records.remove(reqId);
			}
			return keep(reply);
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	@Implementation
	protected int sysenvfp(int h) {
		synchronized (ShadowNativeEnv.class) {
			records.remove(h);
		}
		return 0;
	}

	// --- put into a request ---

	@Implementation
	protected int sysenvpi(int reqId, int tag, int value) {
		return put(reqId, tag, value);
	}

	@Implementation
	protected int sysenvpl(int reqId, int tag, long value) {
		return put(reqId, tag, value);
	}

	@Implementation
	protected int sysenvps(int reqId, int tag, String value) {
		return value == null ? 0 : put(reqId, tag, value);
	}

	@Implementation
	protected int sysenvpla(int reqId, int tag, long[] values) {
		return values == null ? 0 : put(reqId, tag, values.clone());
	}

	@Implementation
	protected int sysenvpia(int reqId, int tag, int[] values) {
		return values == null ? 0 : put(reqId, tag, values.clone());
	}

	private static int put(int reqId, int tag, Object value) {
		Record r = at(reqId);
		if (r == null)
			return -1;
		synchronized (r) {
			r.put(tag, value);
		}
		return 0;
	}

	// --- get from a reply or record ---

	@Implementation
	protected int sysenvgi(int h, int tag) {
		Record r = at(h);
		return r == null ? 0 : r.getInt(tag);
	}

	@Implementation
	protected long sysenvgl(int h, int tag) {
		Record r = at(h);
		return r == null ? 0L : r.getLong(tag);
	}

	@Implementation
	protected String sysenvgs(int h, int tag) {
		Record r = at(h);
		return r == null ? null : r.getString(tag);
	}

	@Implementation
	protected int sysenvgias(int h, int tag) {
		Record r = at(h);
		return r == null ? 0 : r.getInts(tag).length;
	}

	@Implementation
	protected int sysenvgia(int h, int tag, int i) {
		Record r = at(h);
		int[] a = r == null ? new int[0] : r.getInts(tag);
		return i >= 0 && i < a.length ? a[i] : 0;
	}

	@Implementation
	protected int sysenvglas(int h, int tag) {
		Record r = at(h);
		return r == null ? 0 : r.getLongs(tag).length;
	}

	@Implementation
	protected long sysenvgla(int h, int tag, int i) {
		Record r = at(h);
		long[] a = r == null ? new long[0] : r.getLongs(tag);
		return i >= 0 && i < a.length ? a[i] : 0L;
	}

	@Implementation
	protected int sysenvgdxs(int h, int tag) {
		Record r = at(h);
		return r == null ? 0 : r.getList(tag).size();
	}

	@Implementation
	protected int sysenvgdx(int h, int tag, int i) {
		Record r = at(h);
		List<Record> list = r == null ? null : r.getList(tag);
		return list != null && i >= 0 && i < list.size() ? keep(list.get(i)) : -1;
	}
}
