/*
 * State of the active network: connected or not, its kind (none / mobile / Wi-Fi / other), the
 * mobile generation, and this device's IP address.
 */
package com.zenritec.sdk.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Every method asks the ConnectivityManager of UtilsModule.getApp() again on each call, so the
 * answer reflects the network state at that moment.
 */
public class NetworkUtils {

    /**
     * getDetailNetworkType picks one of these; value is its text label, with NETWORK_NO for no
     * connected network and NETWORK_UNKNOWN for a kind it cannot place.
     */
    public enum NetworkType {
        NETWORK_WIFI("wifi"),
        NETWORK_ETHERNET("ethernet"),
        NETWORK_5G("5G"),
        NETWORK_4G("4G"),
        NETWORK_3G("3G"),
        NETWORK_2G("2G"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO("none");

        public final String value;

        NetworkType(String value) {
            this.value = value;
        }
    }

    /**
     * Null when the device has no active network; both type methods and isConnected check for that
     * first.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager =
                (ConnectivityManager) UtilsModule.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network can be active but not yet connected, so both conditions must hold.
        return info != null && info.isConnected();
    }

    /**
     * 0 no network, 1 mobile network, 2 Wi-Fi, 3 any other connected network.
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // Same test as isConnected, so 0 here matches isConnected() returning false.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                // Ethernet, for example, lands here as 3, while getDetailNetworkType reports it as
                // NETWORK_ETHERNET.
                return 3;
        }
    }

    public static NetworkType getDetailNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        // Only mobile networks carry a generation in their subtype; any other type of connected
        // network reports unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Maps the radio subtype to a generation; IWLAN counts as 4G, and any subtype not listed,
        // including NETWORK_TYPE_UNKNOWN, gives NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The first non-loopback address of the wanted family over all interfaces; "" if there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so with
            // several interfaces up the result is whichever match comes first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // An IPv6 address in text form contains a colon and an IPv4 one does not, so
                    // the colon decides the family.
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4 == isIPv4) {
                        // Drops an IPv6 zone suffix: "fe80::1%wlan0" becomes "fe80::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // After logging, the method falls through and returns "" as if no address were found.
            L.e(e.toString());
        }
        return "";
    }
}
