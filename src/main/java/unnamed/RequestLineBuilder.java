package unnamed;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.net.Proxy;

/**
 * Build the request line for the current request.
 * The request line appears as the first line of the request.
 */
public final class RequestLineBuilder {
    public static String buildRequestLine(Request request, Proxy.Type proxyType) {
        String result;

        StringBuilder builder = new StringBuilder();
        builder.append(request.method());
        builder.append(' ');

        if (useAbsoluteUrl(request, proxyType)) {
            builder.append(request.url());
        } else {
            builder.append(requestPath(request.url()));
        }

        builder.append(" " + "HTTP/1.1");
        result = builder.toString();
        return result;
    }

    /**
     * Check whether the request line needs the entire absolute URL. That is the case when a
     * non-HTTPS request is sent through an HTTP proxy rather than to the origin server.
     */
    public static boolean useAbsoluteUrl(Request request, Proxy.Type proxyType) {
        boolean useAbsoluteUrl = false;

        // HTTPS always uses the path form, whatever the proxy type.
        if (request.isHttps()) {
            useAbsoluteUrl = false;
        } else {
            if (proxyType == Proxy.Type.HTTP) {
                // absolute URL.
                useAbsoluteUrl = true;
            } else {
                // path only.
                useAbsoluteUrl = false;
            }
        }

        return useAbsoluteUrl;
    }

    /**
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'.<br>
     * Retrieve the encoded path from the URL.
     *
     * Append the query string (if any) to the base path.
     */
    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // A null query adds no '?'. Otherwise the encoded path and query are joined as they are.
        return query != null ? (path + '?' + query) : path;
    }
}
