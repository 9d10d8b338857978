/*
 * The connectivity utilities answer from the device's state (Robolectric's connectivity, telephony and
 * Wi-Fi shadows); the public IP comes from the lookup service, here the stand-in server.
 */
package com.zenritec.sdk.lib.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class IHNetworkUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The Kotlin companion is held so its functions can be called directly from Java.
     */
    private final IHNetworkUtils.Companion utils = IHNetworkUtils.Companion;

    @Test
    public void connectionTypeFollowsTheDevice() {
        // Mobile is connected and Wi-Fi is registered as disconnected; with mobile active, the
        // type is WWAN.
        NetworkInfo mobile = connect(ConnectivityManager.TYPE_MOBILE, true);
        connect(ConnectivityManager.TYPE_WIFI, false);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertTrue(utils.isConnected());
        assertEquals(IHNetworkUtils.IHNetworkStatusViaWWan, utils.getNetworkType(context));

        // Making a connected Wi-Fi network the active one switches the type to Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(connect(ConnectivityManager.TYPE_WIFI, true));
        assertEquals(IHNetworkUtils.IHNetworkStatusViaWiFi, utils.getNetworkType(context));

        // With no active network, isConnected is false and the type is not reachable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(utils.isConnected());
        assertEquals(IHNetworkUtils.IHNetworkStatusNotReachable, utils.getNetworkType(context));
    }

    @Test
    public void operatorGatewayVpnAndAvailability() {
        // The expected operator text is what getOperatorInfo builds from the SIM operator code and
        // the mobile network's extra info "3gnet", with LTE reported as 4G.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        shadowOf(connect(ConnectivityManager.TYPE_MOBILE, true)).setExtraInfo("3gnet");
        assertEquals("中国联通运营商类型：联通-Net\n网络类型：4G\n", utils.getOperatorInfo(context));

        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        assertEquals("192.168.1.1", utils.getGateway(context));

        // Empty capabilities on the active network mean no VPN and no available network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertFalse(utils.isVpnUsed(context));
        assertFalse(utils.isNetworkAvailable());
        // Once the VPN transport and the INTERNET and VALIDATED capabilities are added, both
        // checks turn true.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertTrue(utils.isVpnUsed(context));
        assertTrue(utils.isNetworkAvailable());
    }

    @Test
    public void publicIpComesFromTheLookupService() throws Exception {
        // The lookup goes to the host the server setting points at, so the local server answers
        // with 127.0.0.1.
        NetTestSupport.start();
        String[] ip = new String[1];
        utils.getNetOutIp(found -> ip[0] = found);
        NetTestSupport.await(() -> ip[0] != null);
        assertEquals("127.0.0.1", ip[0]);

        // a lookup service that fails still answers the listener, with no IP
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty(ZenriTecServerSetting.SETTING, "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            boolean[] answered = new boolean[1];
            utils.getNetOutIp(found -> { ip[0] = found; answered[0] = true; });
            NetTestSupport.await(() -> answered[0]);
            assertNull(ip[0]);
        } finally {
            // NetTestSupport.start is called again so the server setting once more points at the
            // local server for later tests.
            failing.stop(0);
            NetTestSupport.start();
        }
    }

    /**
     * Registers a NetworkInfo of the given type (LTE subtype, available) in the connectivity
     * shadow, either connected or disconnected, and returns it so a test can make it the active
     * network.
     */
    private NetworkInfo connect(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, IHNetworkUtils.NETWORK_TYPE_LTE, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        return info;
    }
}
