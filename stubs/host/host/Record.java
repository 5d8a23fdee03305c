// Stands in for the record format of the native library sysenvnet (an own plain format): one record, its codec and framing.
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Record format (big-endian, as DataOutputStream writes):
 *   record = int32 fieldCount, then fieldCount fields
 *   field  = int32 tag, byte kind, value
 *     kind 1 int     : int32
 *     kind 2 long    : int64
 *     kind 3 String  : int32 byteLength, UTF-8 bytes
 *     kind 4 int[]   : int32 n, n x int32
 *     kind 5 long[]  : int32 n, n x int64
 *     kind 6 records : int32 n, n x record (a list of sub-records)
 * A record file (assets/fish.db) is one record.
 * On TCP each message is int32 byteLength + one record: the client sends one request, the server answers
 * one reply and closes; a close without a reply is a failure. The game's tags are negative; a request
 * also carries its header at tags 1 (command, long), 2 (uid, int) and 3 (text, String).
 */
public final class Record {

	public static final int CMD = 1, UID = 2, TEXT = 3;
	private static final int INT = 1, LONG = 2, STRING = 3, INTS = 4, LONGS = 5, LIST = 6;

	public final Map<Integer, Object> fields = new LinkedHashMap<>();

	// Sets a field (int, long, String, int[] or long[]); returns this record for chaining.
	public Record put(int tag, Object value) {
		fields.put(tag, value);
		return this;
	}

	// Appends a sub-record to the list field tag; returns this record.
	@SuppressWarnings("unchecked")
	public Record add(int tag, Record sub) {
		Object o = fields.get(tag);
		if (!(o instanceof List)) {
			o = new ArrayList<Record>();
			fields.put(tag, o);
		}
		((List<Record>) o).add(sub);
		return this;
	}

	public boolean has(int tag) {
		return fields.containsKey(tag);
	}

	// int field; absent (or not a number) gives 0, a long is narrowed.
	public int getInt(int tag) {
		Object o = fields.get(tag);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	// long field; absent gives 0, an int is widened.
	public long getLong(int tag) {
		Object o = fields.get(tag);
		return o instanceof Number ? ((Number) o).longValue() : 0L;
	}

	// String field; absent gives null.
	public String getString(int tag) {
		Object o = fields.get(tag);
		return o instanceof String ? (String) o : null;
	}

	// int[] field; absent gives an empty array.
	public int[] getInts(int tag) {
		Object o = fields.get(tag);
		return o instanceof int[] ? (int[]) o : new int[0];
	}

	// long[] field; absent gives an empty array.
	public long[] getLongs(int tag) {
		Object o = fields.get(tag);
		return o instanceof long[] ? (long[]) o : new long[0];
	}

	// list of sub-records; absent gives an empty list.
	@SuppressWarnings("unchecked")
	public List<Record> getList(int tag) {
		Object o = fields.get(tag);
		return o instanceof List ? (List<Record>) o : new ArrayList<Record>();
	}

	public byte[] encode() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes), this);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	public static Record decode(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Record r = read(in);
		if (in.available() != 0)
			throw new IOException("trailing bytes after record");
		return r;
	}

	// Writes one framed message (length + record).
	public static void send(OutputStream out, Record r) throws IOException {
		byte[] body = r.encode();
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(body.length);
		dos.write(body);
		dos.flush();
	}

	// Reads one framed message; throws at end of stream.
	public static Record receive(InputStream in) throws IOException {
		DataInputStream dis = new DataInputStream(in);
		int n = dis.readInt();
		if (n < 0 || n > (16 << 20))
			throw new IOException("bad message length " + n);
		byte[] body = new byte[n];
		dis.readFully(body);
		return decode(body);
	}

	private static void write(DataOutputStream out, Record r) throws IOException {
		out.writeInt(r.fields.size());
		for (Map.Entry<Integer, Object> e : r.fields.entrySet()) {
			out.writeInt(e.getKey());
			Object v = e.getValue();
			if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
				out.writeByte(INT);
				out.writeInt(((Number) v).intValue());
			} else if (v instanceof Long) {
				out.writeByte(LONG);
				out.writeLong((Long) v);
			} else if (v instanceof String) {
				byte[] s = ((String) v).getBytes(StandardCharsets.UTF_8);
				out.writeByte(STRING);
				out.writeInt(s.length);
				out.write(s);
			} else if (v instanceof int[]) {
				int[] a = (int[]) v;
				out.writeByte(INTS);
				out.writeInt(a.length);
				for (int x : a)
					out.writeInt(x);
			} else if (v instanceof long[]) {
				long[] a = (long[]) v;
				out.writeByte(LONGS);
				out.writeInt(a.length);
				for (long x : a)
					out.writeLong(x);
			} else if (v instanceof List) {
				List<?> list = (List<?>) v;
				out.writeByte(LIST);
				out.writeInt(list.size());
				for (Object sub : list)
					write(out, (Record) sub);
			} else {
				throw new IOException("tag " + e.getKey() + ": no record kind for " + v);
			}
		}
	}

	private static Record read(DataInputStream in) throws IOException {
		Record r = new Record();
		int count = in.readInt();
		if (count < 0)
			throw new IOException("bad field count " + count);
		for (int i = 0; i < count; i++) {
			int tag = in.readInt();
			int kind = in.readByte();
			switch (kind) {
			case INT:
				r.fields.put(tag, in.readInt());
				break;
			case LONG:
				r.fields.put(tag, in.readLong());
				break;
			case STRING: {
				byte[] s = new byte[length(in)];
				in.readFully(s);
				r.fields.put(tag, new String(s, StandardCharsets.UTF_8));
				break;
			}
			case INTS: {
				int[] a = new int[length(in)];
				for (int j = 0; j < a.length; j++)
					a[j] = in.readInt();
				r.fields.put(tag, a);
				break;
			}
			case LONGS: {
				long[] a = new long[length(in)];
				for (int j = 0; j < a.length; j++)
					a[j] = in.readLong();
				r.fields.put(tag, a);
				break;
			}
			case LIST: {
				int n = length(in);
				List<Record> list = new ArrayList<>();
				for (int j = 0; j < n; j++)
					list.add(read(in));
				r.fields.put(tag, list);
				break;
			}
			default:
				throw new IOException("tag " + tag + ": unknown kind " + kind);
			}
		}
		return r;
	}

	private static int length(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > in.available())
			throw new IOException("bad length " + n);
		return n;
	}
}
