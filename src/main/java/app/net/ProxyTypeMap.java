package app.net;

import java.net.Proxy;

/**
 * Maps proxy types to the case numbers used when switching over them.
 */
public abstract class ProxyTypeMap {
    /**
     * Indexed by Proxy.Type ordinal. Types not listed, such as SOCKS, map to 0.
     */
    public static final int[] PROXY_TYPE_CASES;

    static {
        // Sized from values() so every ordinal is a valid index even if types are added.
        int[] ordinals = new int[Proxy.Type.values().length];
        ordinals[Proxy.Type.DIRECT.ordinal()] = 1;
        ordinals[Proxy.Type.HTTP.ordinal()] = 2;
        PROXY_TYPE_CASES = ordinals;
    }
}
