/*
 * The public net API (IHNetworkComponent): fetch GET/POST, file download, DNS lookup, the signed-response
 * check and request throttling, against the stand-in server.
 */
package com.zenritec.sdk.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.callback.IHNetworkFetchCallback;
import com.zenritec.sdk.lib.network.callback.IHPublicNetApi;
import com.zenritec.sdk.lib.network.core.strategy.RequestStrategyOption;
import com.zenritec.sdk.lib.utils.net.IHNSLookup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Tests IHNetworkComponent through its public interface. Each test starts the server and registers
 * the test app's id and key through NetTestSupport.start.
 */
@RunWith(RobolectricTestRunner.class)
public class IHNetworkComponentTest {

    private final IHPublicNetApi net = IHNetworkComponent.getInstance();

    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
    }

    @Test
    public void fetchesWithGetAndPost() throws Exception {
        // The helper sends a=1 in the sign map and b=2 in the other map, and GET and POST alike
        // return both under "result".
        for (String method : new String[]{"get", "post"}) {
            Fetch fetch = fetch("https://api.vendor.example/network/app", method);
            JSONObject result = new JSONObject(fetch.data).getJSONObject("result");
            assertEquals("1", result.getString("a"));
            assertEquals("2", result.getString("b"));
        }
        // For an unknown path, the failure carries the HTTP status as its code.
        assertEquals(404, fetch("https://api.vendor.example/no/such/api", "get").fail.getCode());
    }

    @Test
    public void downloadsFiles() throws Exception {
        // A new directory name each run, so a file left by an earlier run cannot satisfy the
        // check.
        String dir = new File(System.getProperty("java.io.tmpdir"), "net-test-" + System.nanoTime()).getPath();
        // Slots 0 and 1 take the first download's success flag and path; slot 2 takes the second
        // download's message.
        Object[] done = new Object[3];
        net.downloadFile("https://cdn.vendor.example/network/file/icon.png", dir, (ok, path, message) -> {
            done[0] = ok;
            done[1] = path;
        });
        NetTestSupport.await(() -> done[0] != null);
        assertEquals(true, done[0]);
        assertEquals("stand-in file /network/file/icon.png", new String(Files.readAllBytes(new File((String) done[1]).toPath()), StandardCharsets.UTF_8));

        net.downloadFile("https://cdn.vendor.example/nothing/here.png", dir, (ok, path, message) -> done[2] = message);
        NetTestSupport.await(() -> done[2] != null);
        assertEquals("download exception", done[2]);
    }

    @Test
    public void looksUpHosts() throws Exception {
        assertEquals("127.0.0.1", net.lookupURL("http://localhost/x", 1).getIp());
        IHNSLookup[] async = new IHNSLookup[1];
        net.lookupURL("http://127.0.0.1/x", 2, (result, type) -> async[0] = result);
        NetTestSupport.await(() -> async[0] != null);
        assertEquals("127.0.0.1", async[0].getIp());
        assertEquals(null, net.lookupURL("not a url", 1));
    }

    @Test
    public void checksSignedResponses() throws Exception {
        // The test makes its own RSA key pair and swaps its public key into
        // NS_PUBLICK_KEY.PUBLIC_KEY, restoring the saved key in finally so later tests see the
        // original.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String saved = NS_PUBLICK_KEY.PUBLIC_KEY;
        // The base64 of the X.509-encoded key is set between the PEM markers with no line breaks.
        NS_PUBLICK_KEY.PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()) + "-----END PUBLIC KEY-----";
        try {
            // kl lists "profile" and then the signed fields. sk signs kl itself, and sf signs the
            // fields as key=value joined by &, in alphabetical order (coins before user.name)
            // rather than kl's order.
            String kl = "profile,user.name,coins";
            String body = "{\"code\":0,\"result\":{\"user\":{\"name\":\"tom\"},\"coins\":5,\"_s\":{\"kl\":\"" + kl + "\",\"sk\":\""
                    + sign(pair.getPrivate(), kl) + "\",\"sf\":\"" + sign(pair.getPrivate(), "coins=5&user.name=tom") + "\"}}}";
            assertTrue(net.verifyResponseString(body, "https://api.vendor.example/v1/profile"));
            // Changing a signed value breaks sf, and the same body is refused for a URL ending in
            // "other" even though kl names profile.
            assertFalse(net.verifyResponseString(body.replace("\"tom\"", "\"eve\""), "https://api.vendor.example/v1/profile"));
            assertFalse(net.verifyResponseString(body, "https://api.vendor.example/v1/other"));
            // A body without an "_s" block passes the check.
            assertTrue(net.verifyResponseString("{\"code\":0}", "https://api.vendor.example/v1/profile"));
        } finally {
            NS_PUBLICK_KEY.PUBLIC_KEY = saved;
        }
    }

    @Test
    public void throttlesRepeatsOnlyWhileEnabled() throws Exception {
        // The nanoTime query makes the URL new, so no earlier request counts against the throttle.
        String url = "https://api.vendor.example/network/app?t=" + System.nanoTime();
        // With a 60000 maximum interval, the first request passes and an immediate repeat fails
        // with 800002. Once the strategy is disabled in finally, the same URL passes again.
        net.enableHttpFrequencyStrategy(new RequestStrategyOption.Builder().setPerRequestOption(
                new RequestStrategyOption.PerRequestOption.Builder().setMaxInterval(60000).build()).build());
        try {
            assertEquals(null, fetch(url, "get").fail);
            assertEquals(800002, fetch(url, "get").fail.getCode());
        } finally {
            net.disableHttpFrequencyStrategy();
        }
        assertEquals(null, fetch(url, "get").fail);
    }

    private Fetch fetch(String url, String method) throws InterruptedException {
        Map<String, String> sign = new HashMap<>(Collections.singletonMap("a", "1"));
        Fetch fetch = new Fetch();
        // The method string is passed as "get" or "post", and the callback ends the wait either
        // way.
        net.fetchAPIWithURL(url, sign, new HashMap<>(Collections.singletonMap("b", "2")), method, fetch);
        NetTestSupport.await(() -> fetch.done);
        return fetch;
    }

    /**
     * Signs the text's UTF-8 bytes with SHA256withRSA and returns the signature in base64, as the
     * sk and sf fields carry it.
     */
    private static String sign(PrivateKey key, String text) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * done is volatile and set only after data or fail, so once the polling thread sees it true,
     * the field written before it is visible too.
     */
    private static final class Fetch implements IHNetworkFetchCallback {
        String data;
        FailMessage fail;
        volatile boolean done;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(FailMessage message) {
            fail = message;
            done = true;
        }
    }
}
