/*
 * Wraps one native request and its response through NativeEnv's singleton. connect gets a request
 * id from sendCommand, and the put-style calls (readValueWith, queryWithString, queryLongArray,
 * queryIntArray, queryLong) pass that request id. sendRequest sends the request to a host and port
 * and keeps the returned handle, which the remaining read and write calls pass. state records
 * which id is live: 0 none, 1 request only, 2 handle. release frees whichever id that is, and the
 * one-argument constructor starts in state 2 with a given handle.
 */
package game.fish.data;

import android.util.Log;

public final class NetRequest {

    private int requestId;
    private int retryCount;
    private int maxRetries;
    private int state;
    private int handle;

    public NetRequest() {
        retryCount = 0;
        maxRetries = 3;
        state = 0;
    }

    /**
     * Skips connect and sendRequest, so calls on this object go straight to handle h.
     */
    public NetRequest(int h) {
        retryCount = 0;
        maxRetries = 3;
        state = 0;
        handle = h;
        state = 2;
    }

    public final int readValue() {
        return NativeEnv.getInstance().getLongArrayStatus(handle);
    }

    public final int readValueAt(int idx) {
        return NativeEnv.getInstance().getInt(handle, idx);
    }

    public final int readValueWith(int idx, int val) {
        return NativeEnv.getInstance().putInt(requestId, idx, val);
    }

    public final int queryWithString(int idx, String str) {
        return NativeEnv.getInstance().putString(requestId, idx, str);
    }

    public final int queryLongArray(int idx, long arr[]) {
        return NativeEnv.getInstance().putLongArray(requestId, idx, arr);
    }

    public final int queryIntArray(int arr[]) {
        return NativeEnv.getInstance().putIntArray(requestId, arr);
    }

    public final long queryLong(int idx, long val) {
        return NativeEnv.getInstance().putLong(requestId, idx, val);
    }

    public final void connect(long protocol, int uid, String str) {
        requestId = NativeEnv.getInstance().sendCommand(protocol, uid, str);
        Log.i("reqid", (new StringBuilder()).append(requestId).toString());
        state = 1;
    }

    /**
     * Calls setString until it returns a positive handle or retryCount reaches maxRetries. With
     * the default of 3 that is at most four attempts, e.g. failures at retryCount 0, 1, 2 and 3.
     * retryCount is never reset, so a later call on the same object gets fewer retries. On failure
     * the request id is passed to queryFp and state drops to 0.
     */
    public final boolean sendRequest(String host, int port) {
        boolean success = false;
        // retry until a valid handle comes back or the retry limit is reached
        do {
            Log.i("sendShort", (new StringBuilder()).append("sendReq,strIP:").append(host).toString());
            handle = NativeEnv.getInstance().setString(host, port, requestId);
            Log.i("respid", (new StringBuilder()).append(handle).toString());
            if (handle > 0 || retryCount >= maxRetries) {
                break;
            }
            retryCount++;
        } while (true);
        if (handle <= 0) {
            Log.e("sendShort", (new StringBuilder()).append("send faild!retry_times=").append(retryCount).toString());
            NativeEnv.getInstance().queryFp(requestId);
            state = 0;
        } else {
            state = 2;
            success = true;
        }
        return success;
    }

    /**
     * Frees by request id in state 1 and by handle in state 2, does nothing in state 0, and always
     * returns 0; state itself is left unchanged.
     */
    public final int release() {
        if (state == 1)
            NativeEnv.getInstance().queryFp(requestId);
        else
        if (state == 2)
            NativeEnv.getInstance().queryFpAlt(handle);
        return 0;
    }

    public final int writeValue(int idx, int val) {
        return NativeEnv.getInstance().getDxValue(handle, idx, val);
    }

    public final String readString(int idx) {
        return NativeEnv.getInstance().getString(handle, idx);
    }

    public final int writeValueAt(int idx, int val) {
        return NativeEnv.getInstance().getIntArray(handle, idx, val);
    }

    public final long readLongValue(int idx) {
        return NativeEnv.getInstance().getLong(handle, idx);
    }

    public final int readCount(int idx) {
        return NativeEnv.getInstance().getDxSingle(handle, idx);
    }

    public final int readFlag(int idx) {
        return NativeEnv.getInstance().getIntAlt(handle, idx);
    }

    public final long readLongFlag(int idx) {
        return NativeEnv.getInstance().getLongAlt(handle, idx);
    }

}
