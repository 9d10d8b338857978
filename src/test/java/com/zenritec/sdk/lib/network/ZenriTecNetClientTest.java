/*
 * Signed SDK calls through ZenriTecNetClient and app-signed raw requests (sendHttpRequest with the _seq
 * check), against the stand-in server that the server setting points every host at.
 */
package com.zenritec.sdk.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenritec.sdk.lib.network.api.IHHttpRequestMethod;
import com.zenritec.sdk.lib.network.api.IHRequestType;
import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.utils.IHCoreConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Each test starts the local server first, so every signed call below, whatever host it names, is
 * answered by that server.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenriTecNetClientTest {

    private NetTestSupport.EchoApi api;

    @Before
    public void setUp() throws Exception {
        // NetTestSupport.start must run before the API proxy is built so the client is created
        // with the server setting already pointing at the local server.
        NetTestSupport.start();
        api = ZenriTecNetClient.getInstance().apiService(NetTestSupport.EchoApi.class);
    }

    @Test
    public void signedCallsReachTheServerAndHandBackItsAnswer() throws Exception {
        // Answer collects either data or a fail message; await blocks until one arrives and
        // returns the same Answer, so fields can be read from it afterwards.
        NetTestSupport.Answer<Map<String, String>> get = new NetTestSupport.Answer<>();
        // The third echo argument is the result code the server is asked to answer with; 0 yields
        // a successful answer whose data echoes the name and adds the platform.
        RxExtKt.execute(api.echo(NetTestSupport.APP_ID, "tom", 0), get);
        assertEquals("tom", get.await().data.get("name"));
        assertEquals("android", get.data.get("platform"));

        // The form-posted variant must reach the same echo logic, so the name comes back
        // unchanged.
        NetTestSupport.Answer<Map<String, String>> post = new NetTestSupport.Answer<>();
        RxExtKt.execute(api.echoForm(NetTestSupport.APP_ID, "ann"), post);
        assertEquals("ann", post.await().data.get("name"));
    }

    @Test
    public void aFailingCodeOrAWrongSignComesBackAsFailure() throws Exception {
        NetTestSupport.Answer<Map<String, String>> failing = new NetTestSupport.Answer<>();
        // Asking for code 205 makes the server return that code with the message "code 205 as
        // asked", which the client passes on as the fail code and message.
        RxExtKt.execute(api.echo(NetTestSupport.APP_ID, "tom", 205), failing);
        assertEquals(205, failing.await().fail.getCode());
        assertEquals("code 205 as asked", failing.fail.getMessage());

        // Signing with a different app key makes the server reject the signature with 103, and no
        // data is handed back.
        IHCoreConfig.INSTANCE.setAppKey("another-key-of-another-app-0123456789");
        try {
            NetTestSupport.Answer<Map<String, String>> wrongSign = new NetTestSupport.Answer<>();
            RxExtKt.execute(api.echo(NetTestSupport.APP_ID, "tom", 0), wrongSign);
            assertEquals(103, wrongSign.await().fail.getCode());
            assertNull(wrongSign.data);
        } finally {
            // The key is restored in finally so a failed assertion cannot leave later tests
            // signing with the wrong key.
            IHCoreConfig.INSTANCE.setAppKey(NetTestSupport.APP_KEY);
        }
    }

    @Test
    public void appRequestsPassTheSeqCheckOnlyWithTheirOwnSeq() throws Exception {
        // The same params go out as a form body (TEXT) and as a JSON body; in both cases the
        // server returns the level inside "result".
        Map<String, String> params = new HashMap<>();
        params.put("level", "7");
        NetTestSupport.Answer<String> form = new NetTestSupport.Answer<>();
        ZenriTecNetClient.sendHttpRequest(IHHttpRequestMethod.POST, IHRequestType.TEXT, null, true,
                "https://api.vendor.example/network/app", params, null, form);
        assertEquals("7", new JSONObject(form.await().data).getJSONObject("result").getString("level"));

        NetTestSupport.Answer<String> json = new NetTestSupport.Answer<>();
        ZenriTecNetClient.sendHttpRequest(IHHttpRequestMethod.POST, IHRequestType.JSON, null, true,
                "https://api.vendor.example/network/app", params, null, json);
        assertEquals("7", new JSONObject(json.await().data).getJSONObject("result").getString("level"));

        NetTestSupport.Answer<String> replayed = new NetTestSupport.Answer<>();
        // The replay path answers in a way that fails the client's seq check, so the request ends
        // as a failure with the seq error code and that code's text rather than with the body.
        ZenriTecNetClient.sendHttpRequest(IHHttpRequestMethod.GET, IHRequestType.TEXT, null, true,
                "https://api.vendor.example/network/app/replay", params, null, replayed);
        assertEquals(ZenriTecHttpErrorCode.NETERROR_SEQ_VERIFY_ERROR, replayed.await().fail.getCode());
        assertEquals(ZenriTecHttpErrorCode.getErrorMsg(-10001), replayed.fail.getMessage());
    }
}
