/*
 * Checks the connector's signing end to end under Robolectric, after StartFlow.prepare has run. It
 * first obtains a key and secret from the keystore and uses them for a signed conditions request.
 * It then sends a request with the same key but a different secret and expects an IOException
 * whose message contains 401.
 */
package com.bradanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bradanor.mobilemet.StartFlow;
import com.bradanor.webapi.BaronWebConnector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Calls signed with a keystore-issued key pass; the same key with another secret does not. */
@RunWith(RobolectricTestRunner.class)
public class AndroidBaronWebConnectorTest {
    private static final String ROOT = "http://127.0.0.1:8093";

    /**
     * The store decides which key and secret sign each request; the two calls below pass lambdas
     * that return a fixed Auth.
     */
    private static BaronWebConnector connector(BaronWebConnector.AuthStore store) {
        return new AndroidBaronWebConnector(store, ROOT + "/api", ROOT + "/alerts", ROOT + "/mobile", ROOT, ROOT + "/ugc",
                "test-client", "test-secret", "test", "app-key");
    }

    @Test
    public void issuedKeySignsCallsAndAWrongSecretIsRefused() throws Exception {
        StartFlow.prepare();
        // The key is requested with a null store, so this first request does not depend on any
        // stored credentials.
        BaronWebConnector.Auth auth = connector(null).requestAccessKey();

        JSONObject conditions = connector(() -> auth).request("GET", ROOT + "/api", "/conditions?lat=60.4&lon=5.3", null);
        // The assertion checks the station name in the reply, which shows that the signed request
        // was accepted.
        assertEquals("Bergen", conditions.getString("station"));
        try {
            // Only the secret differs from the issued pair. Reaching fail() means the request was
            // accepted, and any error other than an IOException also fails the test.
            connector(() -> new BaronWebConnector.Auth(auth.key, "other")).request("POST", ROOT + "/alerts", "/devices", new JSONObject());
            fail("a wrong secret must be refused");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("401"));
        }
    }
}
