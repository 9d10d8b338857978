/*
 * Server result codes reach the listener set with ZenriTecNetworkCodeManager; 252 (utoken invalid) also
 * reaches onUTokenInvalid.
 */
package com.zenritec.sdk.lib.network.manager;

import static org.junit.Assert.assertEquals;

import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.rx.RxExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZenriTecNetworkCodeManagerTest {

    @Test
    public void serverCodesReachTheListener() throws Exception {
        // Starting the SDK may send requests of its own, which is why the listener keeps only the
        // codes this test asks for.
        NetTestSupport.start();
        List<String> heard = new ArrayList<>();
        ZenriTecNetworkCodeManager.INSTANCE.setOnNetworkCodeListener(new ZenriTecNetworkCodeManager.OnNetworkCodeListener() {
            @Override
            public void onResponse(int code, String message) {
                // the start's own requests (through AccountHelp) may be heard too: only the echo's codes count
                if (code == 205 || code == 252) {
                    heard.add("response " + code);
                }
            }

            @Override
            public void onUTokenInvalid(int code, String message) {
                heard.add("utoken invalid " + code);
            }
        });
        NetTestSupport.EchoApi api = ZenriTecNetClient.getInstance().apiService(NetTestSupport.EchoApi.class);
        // Each echo is awaited before the next one is sent, so the listener hears the codes in
        // request order; code 0 is a success and the filter drops it.
        for (int code : new int[]{205, 0, 252}) {
            NetTestSupport.Answer<Map<String, String>> answer = new NetTestSupport.Answer<>();
            RxExtKt.execute(api.echo(NetTestSupport.APP_ID, "tom", code), answer);
            answer.await();
        }
        // The listener may run after the caller's answer arrives, so the test waits for all three
        // entries before comparing.
        NetTestSupport.await(() -> heard.size() == 3);
        // For 252, onResponse is heard before onUTokenInvalid.
        assertEquals("[response 205, response 252, utoken invalid 252]", heard.toString());
    }
}
