/*
 * A mutable set of HTTP client settings: three timeouts, a cookie store and an SSL socket factory.
 */
package app.http;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import app.util.CookieStore;

// The HTTP client's settings; times in milliseconds.
public class HttpConfig {
    public long readTimeout;
    public long writeTimeout;
    public long connectTimeout;
    public CookieStore cookieStore;
    public SSLSocketFactory socketFactory;

    /**
     * Converts a duration in any unit for the timeout fields, e.g. toMillis(30, SECONDS) gives
     * 30000; TimeUnit saturates at Long.MAX_VALUE on overflow.
     */
    public static long toMillis(long duration, TimeUnit unit) {
        return unit.toMillis(duration);
    }

    public void sslSocketFactory(SSLSocketFactory factory) {
        socketFactory = factory;
    }
}
