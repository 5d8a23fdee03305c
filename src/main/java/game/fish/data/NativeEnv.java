/*
 * Wraps a native library as a singleton. The static block loads "sysenvnet" when the class is
 * first initialized, before the instance exists. Each public method forwards its arguments to one
 * native method and returns that method's result. Some wrappers add a fixed argument the caller
 * cannot change, and queryFp and queryFpAlt call the same native method.
 */
package game.fish.data;

public class NativeEnv {

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError,
        // and any later use of the class fails with NoClassDefFoundError.
        System.loadLibrary("sysenvnet");
    }

    private static final NativeEnv instance = new NativeEnv();

    private NativeEnv() {
    }

    public static NativeEnv getInstance() {
        return instance;
    }

    public final int queryFp(int version) {
        return sysenvfp(version);
    }

    public final int writeData(byte[] data) {
        return sysenvdf(data);
    }

    public final int getInt(int itemId, int fallback) {
        return sysenvgi(itemId, fallback);
    }

    public final int getDxValue(int itemId, int flag, int fallback) {
        return sysenvgdx(itemId, flag, fallback);
    }

    /**
     * Same as queryFp: both pass version straight to sysenvfp.
     */
    public final int queryFpAlt(int version) {
        return sysenvfp(version);
    }

    public final long getLong(int itemId, int fallback) {
        return sysenvgl(itemId, fallback);
    }

    public final int getIntArray(int itemId, int index, int fallback) {
        return sysenvgia(itemId, index, fallback);
    }

    public final int getDxSingle(int itemId, int fallback) {
        return sysenvgdxs(itemId, fallback);
    }

    public final int getIntAlt(int itemId, int fallback) {
        return sysenvgias(itemId, fallback);
    }

    public final long getLongAlt(int itemId, int index) {
        // Passes a fixed middle argument; only itemId and index come from the caller.
        return sysenvgla(itemId, -3112, index);
    }

    public final int putInt(int itemId, int fallback, int value) {
        return sysenvpi(itemId, fallback, value);
    }

    public final int putLong(int itemId, int fallback, long value) {
        return sysenvpl(itemId, fallback, value);
    }

    public final int putString(int itemId, int fallback, String value) {
        return sysenvps(itemId, fallback, value);
    }

    public final int putLongArray(int itemId, int fallback, long[] values) {
        return sysenvpla(itemId, fallback, values);
    }

    public final int putIntArray(int itemId, int[] values) {
        // Inserts a fixed second argument ahead of values.
        return sysenvpia(itemId, -9995, values);
    }

    public final int sendCommand(long command, int mode, String text) {
        return sysenvccs(command, mode, text);
    }

    public final String getString(int itemId, int fallback) {
        return sysenvgs(itemId, fallback);
    }

    public final int setString(String text, int a, int b) {
        // Adds a fixed fourth argument after the caller's three.
        return sysenvss(text, a, b, 3000);
    }

    public final int getLongArrayStatus(int itemId) {
        // Uses the same fixed second argument as getLongAlt.
        return sysenvglas(itemId, -3112);
    }

    /**
     * Native methods are matched to the library by name and signature, so renaming one or changing
     * its parameter types breaks the link at its first call.
     */
    private native long sysenvgla(int a, int b, int c);

    private native int sysenvgia(int a, int b, int c);

    private native int sysenvglas(int a, int b);

    private native long sysenvgl(int a, int b);

    private native int sysenvgias(int a, int b);

    private native int sysenvgdxs(int a, int b);

    private native int sysenvss(String a, int b, int c, int d);

    private native int sysenvgi(int a, int b);

    private native int sysenvfp(int a);

    private native int sysenvccs(long a, int b, String c);

    private native int sysenvpi(int a, int b, int c);

    private native int sysenvpia(int a, int b, int[] c);

    private native int sysenvdf(byte[] data);

    private native int sysenvpla(int a, int b, long[] values);

    private native int sysenvpl(int a, int b, long value);

    private native int sysenvgdx(int a, int b, int c);

    private native int sysenvps(int a, int b, String c);

    private native String sysenvgs(int a, int b);
}
