/*
 * A single shared instance passes network changes to registered callbacks and answers queries
 * about network state. The first getInstance builds the instance, which registers with IHRouter
 * for the network-changed action. onReceive then reads an availability flag from the bundle and
 * calls each callback in the order it was added. networkErrorStatus classifies the current state
 * using NetworkUtils' network type and the INTERNET permission.
 */
package com.zenritec.sdk.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.message.IMessageComponent;
import com.zenritec.sdk.lib.utils.net.callback.IHNetworkChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类在sdk中监听网络变化，并通知callbak
 */
public class NetworkChangeUtils implements IMessageComponent.Listener {

    /**
     * An unsynchronized list of callbacks in registration order. Each callback appears at most
     * once, and it stays until it is removed.
     */
    private List<IHNetworkChangeCallback> ihNetworkChangeCallbacks;

    private NetworkChangeUtils() {
        ihNetworkChangeCallbacks = new ArrayList<>();

        // Registration happens in the constructor, so no change is delivered before getInstance is
        // first called.
        IHRouter.INSTANCE.registerActionListener("ih_sdk_action_network_changed", this);
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized only on first access, and the JVM runs that
         * initialization once, which gives a lazily built single instance.
         */
        private static final NetworkChangeUtils instance = new NetworkChangeUtils();
    }

    public static NetworkChangeUtils getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onReceive(String action, Bundle param) {
        if ("ih_sdk_action_network_changed".equals(action) && param != null) {
            // Bundle.getBoolean returns false when the key is missing, so a bundle without the
            // flag is reported as unavailable.
            boolean isAvailable = param.getBoolean("ih_sdk_param_is_available");
            notificationNetworkChange(isAvailable);
        }
    }

    private void notificationNetworkChange(boolean available) {
        for (IHNetworkChangeCallback callback : new ArrayList<>(ihNetworkChangeCallbacks)) {
            callback.currentNetWorkIsAvailable(available);
        }
    }

    //当前网络状态
    public int currentNetworkStatus() {
        return NetworkUtils.getNetworkType();
    }

    //当前useragent
    public String getUserAgent() {
        return IHAppUtils.filterUserAgent();
    }

    //网络错误信息：网络类型不是1、2、3时返回4，无网络权限返回1，否则返回0
    public synchronized int networkErrorStatus(Activity page) {
        int networkStatus = currentNetworkStatus();
        // Any type other than 1, 2 or 3 returns 4 at once, before the permission is checked. For
        // example, type 0 gives 4.
        if (networkStatus != 1 && networkStatus != 2 && networkStatus != 3) {
            return 4;
        }
        // 判断网络权限 如果没有网络权限直接提示
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionResult =
                    ContextCompat.checkSelfPermission(page,
                            Manifest.permission.INTERNET);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return 1;
            }
        }
        return 0;
    }

    public void addNetworkStatusChangedNotification(IHNetworkChangeCallback callback) {
        // contains uses equals, so adding the same callback twice still notifies it only once per
        // change.
        if (!ihNetworkChangeCallbacks.contains(callback)) {
            ihNetworkChangeCallbacks.add(callback);
        }
    }

    public void removeNetworkStatusChangedNotification(IHNetworkChangeCallback callback) {
        ihNetworkChangeCallbacks.remove(callback);
    }
}
