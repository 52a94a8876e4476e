/*
 * Opens one HTTP or HTTPS request with an optional proxy, TLS context, headers, timeouts and body,
 * and returns the response stream for the caller to read and close.
 */
package shz;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP工具
 */
public final class HttpHelp {
    private HttpHelp() {
    }

    /**
     * 发送请求并返回响应流, 错误状态按HttpURLConnection抛出
     */
    public static InputStream requestIs(String url, Supplier<SSLContext> sslContext, Map<String, String> headers, String method, byte[] body
            , String proxyHost, int proxyPort, int connectTimeoutMills, int readTimeoutMills) throws IOException {
        URL u = new URL(url);
        // proxyHost must be non-null; an empty string connects directly, and proxyPort is then
        // unused.
        HttpURLConnection conn = (HttpURLConnection) (proxyHost.isEmpty() ? u.openConnection()
                : u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))));
        if (conn instanceof HttpsURLConnection) {
            // The supplier is consulted only for HTTPS URLs; a null context keeps the default
            // socket factory.
            SSLContext context = sslContext.get();
            if (context != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
            }
        }
        // Method, headers and timeouts must be set before getOutputStream or getInputStream, since
        // those calls connect and settings changed afterwards are rejected.
        conn.setRequestMethod(method);
        headers.forEach(conn::setRequestProperty);
        // Both timeouts are in milliseconds; 0 waits without limit.
        conn.setConnectTimeout(connectTimeoutMills);
        conn.setReadTimeout(readTimeoutMills);
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
        }
        // For an error status this throws IOException instead of returning the error body.
        return conn.getInputStream();
    }
}
