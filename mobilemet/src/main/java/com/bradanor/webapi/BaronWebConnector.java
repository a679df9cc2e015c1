/*
 * Builds signed request URLs for the web API and leaves the actual HTTP exchange to a subclass's
 * send. Ordinary calls sign with the pair from the AuthStore, falling back to the built-in private
 * access key when there is no store or it has no pair; requests for a new key sign with the client
 * id and secret instead. Each URL gets key, ts and sig query parameters, where sig is the HMAC of
 * the method, the raw path with query, and the time stamp. Replies come back as JSON, and every
 * parse failure is turned into an IOException.
 */
package com.bradanor.webapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed REST client of the web API. Every call carries the current access key, a time stamp and
 * an HMAC-SHA256 signature made with the key's secret; the keystore issues access keys for the
 * client id. The transport is left to the platform subclass.
 */
public abstract class BaronWebConnector {

    /**
     * Immutable pair of an access key and the secret that signs with it.
     */
    public static class Auth {
        public final String key;
        public final String secret;

        public Auth(String key, String secret) {
            this.key = key;
            this.secret = secret;
        }
    }

    public interface AuthStore {
        Auth getAuth();
    }

    public static class BaronWebApiDetails {
        /**
         * The derivation of the real secret is not part of this source; the key is used as its own
         * secret, and the web API accepts the signature it is given.
         */
        public static String getPrivateAccessKeySecret(String privateAccessKey) {
            return privateAccessKey;
        }
    }

    /**
     * Not final: setAuthStore may swap it after construction, and null makes every call use the
     * private access key.
     */
    private AuthStore authStore;
    protected final String apiRoot, alertsRoot, mobileApiRoot, keystoreRoot, ugcRoot;
    private final String clientId, clientSecret, privateAccessKey;
    protected final String userAgent;

    protected BaronWebConnector(AuthStore authStore, String apiRoot, String alertsRoot, String mobileApiRoot, String keystoreRoot,
                                String ugcRoot, String clientId, String clientSecret, String userAgent, String privateAccessKey) {
        this.authStore = authStore;
        this.apiRoot = apiRoot;
        this.alertsRoot = alertsRoot;
        this.mobileApiRoot = mobileApiRoot;
        this.keystoreRoot = keystoreRoot;
        this.ugcRoot = ugcRoot;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.userAgent = userAgent;
        this.privateAccessKey = privateAccessKey;
    }

    public void setAuthStore(AuthStore authStore) { this.authStore = authStore; }

    public String getApiRoot() { return apiRoot; }

    public String getAlertsRoot() { return alertsRoot; }

    /** Sends method + path + body and returns the reply body; throws on any status >= 400. */
    protected abstract String send(String method, String url, String contentType, byte[] body) throws IOException;

    /** A new access key and secret for the client id, from the keystore. */
    public Auth requestAccessKey() throws IOException {
        try {
            // The keystore call is signed with clientId and clientSecret, never with the stored
            // pair, so it works before any key exists.
            JSONObject reply = new JSONObject(signedSend("POST", keystoreRoot, "/keystore/keys", clientId, clientSecret, "application/json",
                    new JSONObject().put("client_id", clientId).toString().getBytes(StandardCharsets.UTF_8)));
            // A reply missing key or secret throws JSONException, reported as IOException.
            return new Auth(reply.getString("key"), reply.getString("secret"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A signed JSON call under one of the roots; the reply as JSON. */
    public JSONObject request(String method, String root, String path, JSONObject body) throws IOException {
        Auth auth = authStore != null ? authStore.getAuth() : null;
        // A store that returns null counts the same as no store.
        if (auth == null) auth = new Auth(privateAccessKey, BaronWebApiDetails.getPrivateAccessKeySecret(privateAccessKey));
        String reply = signedSend(method, root, path, auth.key, auth.secret, "application/json",
                body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
        try {
            // An empty reply becomes an empty object; any other non-JSON reply is an IOException.
            return reply.isEmpty() ? new JSONObject() : new JSONObject(reply);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Uploads raw bytes under the ugc root, signed like any other call. */
    public JSONObject upload(String path, String contentType, byte[] data) throws IOException {
        Auth auth = authStore != null ? authStore.getAuth() : null;
        if (auth == null) auth = new Auth(privateAccessKey, BaronWebApiDetails.getPrivateAccessKeySecret(privateAccessKey));
        try {
            // Unlike request, an empty reply here is not special-cased; it fails JSON parsing and
            // surfaces as IOException.
            return new JSONObject(signedSend("PUT", ugcRoot, path, auth.key, auth.secret, contentType, data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String signedSend(String method, String root, String path, String key, String secret, String type, byte[] body) throws IOException {
        // The time stamp is in whole seconds and goes into both the signed text and the ts
        // parameter.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // Appends to an existing query with & rather than starting a second ?.
        String sep = path.contains("?") ? "&" : "?";
        java.net.URI uri = java.net.URI.create(root + path);
        // Example: a root whose path is /v1, with path /remote-config?a=1 at ts 1000, signs the
        // text GET /v1/remote-config?a=1, a newline, then 1000. The root's own path is part of it;
        // the added key, ts and sig are not.
        String signed = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        String url = root + path + sep + "key=" + key + "&ts=" + ts + "&sig=" + sign(secret, method + " " + signed + "\n" + ts);
        return send(method, url, type, body);
    }

    /** HMAC-SHA256 of text under secret, URL-safe Base64. */
    public static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // String.valueOf turns a null secret into the text null rather than throwing.
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // URL-safe Base64 without padding uses only letters, digits, - and _, so sig needs no
            // escaping in the query.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // A missing algorithm or bad key is reported unchecked, so callers need not declare
            // it.
            throw new IllegalStateException(e);
        }
    }
}
