/*
 * Exposes getProxy, typed to return a Proxy, whose body throws NullPointerException on every call.
 */
package unnamed;

import java.net.Proxy;

/**
 * {@link Proxy} 对象的提供者。
 */
public final class ProxyProvider {
    public Proxy getProxy() {
        throw null;
    }
}
