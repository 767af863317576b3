/*
 * Shared helpers for the HTTP methods: one-time process-wide TLS setup, reading a response stream
 * into a string, and building URL-encoded query strings. The TLS flag is static and its setter
 * synchronized, so concurrent first requests configure it once.
 */
package com.ug.sdk.common.http.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtils {
    /**
     * Set only after setup succeeds, so a failed attempt is retried on the next HTTPS request.
     */
    private static boolean sslConfigured;

    /**
     * Makes HTTPS connections use a TLS context with the platform's own trust store and host name
     * check. Done once per process.
     */
    public static synchronized void appendDefaultSSLConfig() {
        if (sslConfigured) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make init use the platform
            // defaults.
            context.init(null, null, null);
            // The default factory applies to every HttpsURLConnection created afterwards in the
            // process, not only the SDK's.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            sslConfigured = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String parseHttpResponse(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is collected in memory in 4 KB reads. A 10 KB body takes three reads before
            // -1 ends the loop.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // In finally, so the stream is closed even when a read fails; that IOException still
            // reaches the caller.
            is.close();
        }
    }

    /**
     * Builds "k1=v1&k2=v2" with keys and values URL-encoded in enc. A null value is sent as an
     * empty one ("k=").
     */
    public static String format(Map<String, String> params, String enc) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            // URLEncoder encodes for form data, so "a b" is sent as "a+b". Pairs follow the map's
            // iteration order.
            sb.append(URLEncoder.encode(entry.getKey(), enc)).append("=").append(URLEncoder.encode(value, enc));
        }
        return sb.toString();
    }
}
