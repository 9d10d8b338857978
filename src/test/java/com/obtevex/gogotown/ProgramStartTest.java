/*
 * The program's start (Application, launcher activity with the Unity player) and Unity's network calls
 * through the bridge, answered from the device's connectivity; the program's own app key and public key
 * answered by the stand-in server.
 */
package com.obtevex.gogotown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obtevex.gogotown.unity.bridge.dispatcher.UnityMethodDispatcher;
import com.unity3d.player.UnityPlayer;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import standin.StandInServer;

/**
 * Runs three Robolectric tests. The first builds MainActivity and checks that the application is
 * MainApplication, that it records the activity, and that a UnityPlayer is the first content view.
 * The second switches the shadowed ConnectivityManager between mobile, Wi-Fi and no network, and
 * compares the JSON strings that UnityMethodDispatcher.callNative returns. The third starts
 * StandInServer, then makes a signed request and runs an SMS login, a password set and a password
 * login through the SDK components. The connect and reply helpers build the network state and the
 * expected reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void startsWithTheUnityPlayerShowing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(activity, MainApplication.getMainActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertEquals("Unity player (stand-in)", ((TextView) player.getChildAt(0)).getText().toString());
    }

    @Test
    public void unityNetworkCallsFollowConnectivity() {
        // Only the effects of starting the activity are needed, so no reference to it is kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        connect(cm, ConnectivityManager.TYPE_MOBILE);
        // Mobile gives status 1 from both methods and Wi-Fi gives 2. The third argument changes
        // per call but never changes the reply.
        assertEquals(reply(1), UnityMethodDispatcher.callNative("current_network_status", "[]", "1"));
        assertEquals(reply(1), UnityMethodDispatcher.callNative("network_error_status", "[]", "2"));

        connect(cm, ConnectivityManager.TYPE_WIFI);
        assertEquals(reply(2), UnityMethodDispatcher.callNative("current_network_status", "[]", "3"));
        assertEquals(reply(2), UnityMethodDispatcher.callNative("network_error_status", "[]", "4"));

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(reply(0), UnityMethodDispatcher.callNative("current_network_status", "[]", "5"));
        // With no active network the two methods differ: current_network_status answers 0 and
        // network_error_status answers 4.
        assertEquals(reply(4), UnityMethodDispatcher.callNative("network_error_status", "[]", "6"));

        // An unknown method name, or arguments that aren't a JSON array, come back as an empty
        // string rather than an error envelope.
        assertEquals("", UnityMethodDispatcher.callNative("no_such_method", "[]", "7"));
        assertEquals("", UnityMethodDispatcher.callNative("current_network_status", "not json", "8"));
    }

    @Test
    public void theProgramsOwnKeysAreAnsweredByTheStandIn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Started before any request below is made, so those requests have a server to answer
        // them.
        StandInServer.start();
        // a key-signed call with the app id and key that the start gave the SDK
        NetTestSupport.Answer<Map<String, String>> echo = new NetTestSupport.Answer<>();
        // execute delivers the result to echo, and echo.await() returns it. The name sent, "own",
        // must come back in the data map.
        RxExtKt.execute(ZenriTecNetClient.getInstance().apiService(NetTestSupport.EchoApi.class)
                .echo(String.valueOf(BuildConfig.APP_ID), "own", 0), echo);
        assertEquals("own", echo.await().data.get("name"));
        // an SMS login, then a password set and logged in with, wrapped with the app's own public key
        IHAccountComponent account = IHAccountComponent.getInstance();
        // Logging out first makes the SMS login start without a session, whatever an earlier test
        // left.
        account.logout();
        ResultMessage login = AccountTestSupport.login(activity, "13900000112");
        Result set = new Result();
        // Sets the password through the session from that login. A password login must then give
        // the same user id as the SMS login.
        account.setPassByTicket("own00112", set);
        assertNull(set.await().fail);
        Result byPassword = new Result();
        account.loginWithPassword(activity, "13900000112", "own00112", byPassword);
        assertEquals(login.getUserid(), byPassword.await().ok.getUserid());
    }

    private static void connect(ConnectivityManager cm, int type) {
        // A connected, available network of the given type with subtype 0, which is what the
        // bridge reads as the current connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String reply(int status) {
        // Builds the success envelope that the bridge returns; for example, reply(2) gives
        // {"code":0,"message":"success","data_obj":2}.
        return "{\"code\":0,\"message\":\"success\",\"data_obj\":" + status + "}";
    }
}
