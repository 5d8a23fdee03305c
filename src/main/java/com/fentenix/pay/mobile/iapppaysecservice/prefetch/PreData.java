/*
 * Holds the prefetch status in a volatile static, so a write on one thread is seen on any other;
 * it starts as OFF.
 */
package com.fentenix.pay.mobile.iapppaysecservice.prefetch;

/**
 * 预取(静默登录)状态
 */
public final class PreData {
    public enum PrefetchStatus {
        INIT, DEALING, SUCCESS, FAIL, OFF
    }

    public static volatile PrefetchStatus status = PrefetchStatus.OFF;
}
