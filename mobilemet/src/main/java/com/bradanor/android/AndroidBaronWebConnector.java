/*
 * Performs the web API connector's HTTP requests with HttpURLConnection. send opens a connection,
 * writes an optional body and returns the reply text, and it throws IOException for any status of
 * 400 or more.
 */
package com.bradanor.android;

import com.bradanor.webapi.BaronWebConnector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web API connector over the platform's HttpURLConnection. */
public class AndroidBaronWebConnector extends BaronWebConnector {

    public AndroidBaronWebConnector(AuthStore authStore, String apiRoot, String alertsRoot, String mobileApiRoot, String keystoreRoot,
                                    String ugcRoot, String clientId, String clientSecret, String userAgent, String privateAccessKey) {
        super(authStore, apiRoot, alertsRoot, mobileApiRoot, keystoreRoot, ugcRoot, clientId, clientSecret, userAgent, privateAccessKey);
    }

    @Override
    protected String send(String method, String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Allows 10 s to connect and 20 s between reads, so a stalled server fails the call
        // instead of hanging it.
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        c.setRequestProperty("User-Agent", userAgent);
        // Without a body, no output stream is opened and no Content-Type is sent.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        // Error replies come from the error stream, which may be null; in that case the reply is
        // empty.
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                byte[] b = new byte[8192];
                for (int n; (n = s.read(b)) > 0; ) buf.write(b, 0, n);
            }
        }
        String reply = buf.toString(StandardCharsets.UTF_8.name());
        // The message joins status, method, url and error body so that callers can see why the
        // request failed.
        if (code >= 400) throw new IOException("HTTP " + code + " " + method + " " + url + ": " + reply);
        return reply;
    }
}
