/*
 * Handles three kinds of system broadcast: connectivity changes, volume or ringer-mode changes,
 * and clock or date changes. A usable connection refreshes device and server-time state and
 * publishes an availability flag through IHRouter. Volume changes are debounced on the account
 * handler before a local silent broadcast goes out. Clock changes reset the sync flag and ask for
 * server time again. The skip-first flag and the pending runnable live on the instance, so they
 * only carry across broadcasts delivered to the same registered object.
 */
package com.zenritec.sdk.lib.config.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenritec.library.accountsdk.AccountHelp;
import com.zenritec.sdk.lib.config.IHBusinessConfigComponent;
import com.zenritec.sdk.lib.network.core.ZenriTecHttpConstants;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.utils.IHAudioUtils;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接收广播，监听网络变化、静音模式变化、系统时间变化
 */
@Deprecated
public class ZenriTecReceiver extends BroadcastReceiver {

    //默认的音频播放类
    public static int DEFAULT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;

    //首次收到的网络变化广播忽略
    private final AtomicBoolean isReceiver = new AtomicBoolean(true);

    /**
     * Holds the last scheduled silent check so that the next volume event can cancel it before
     * posting a new one.
     */
    private SilentBroadRunnable mRunnable;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //网络变化
                if (isReceiver.get()) {
                    isReceiver.set(false);
                    return;
                }
                // A null extra ends handling with no event. Connected networks other than Wi-Fi or
                // mobile also post nothing.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null) {
                    if (networkInfo.isAvailable()
                            && (NetworkInfo.State.CONNECTED == networkInfo.getState())) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                            // Both calls run only for their effects; their return values are not
                            // used here.
                            IHDeviceUtils.INSTANCE.getDeviceId();
                            AccountHelp.getInstance().currentServerTime();
                            // 获取不到IPv4地址时，标记当前网络不是IPv4
                            if (TextUtils.isEmpty(NetworkUtils.getIPAddress(true))) {
                                // The IPv4 flag is only ever cleared here, never set back to true
                                // by this class.
                                ZenriTecHttpConstants.setIPV4(false);
                            }

                            postEventForNetworkChanged(true);
                        }
                    } else {
                        // Any state other than available and connected, such as connecting or
                        // disconnected, is reported as unavailable.
                        postEventForNetworkChanged(false);
                    }
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                    || intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                //静音变化,
                if (AccountHelp.getInstance().getZenritecHandler() != null) {
                    // Debounce: each event cancels the pending check and schedules a new one. A
                    // burst of volume presses gives one check 800 ms after the last press.
                    if(mRunnable!=null){
                        AccountHelp.getInstance().getZenritecHandler().removeCallbacks(mRunnable);
                    }
                    mRunnable = new SilentBroadRunnable(context);
                    AccountHelp.getInstance().getZenritecHandler().postDelayed(mRunnable,800);
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                //系统时间变更，立即开启同步状态
                IHBusinessConfigComponent.setSyncTime(false);
                // The flag is cleared before the server-time request is made.
                AccountHelp.getInstance().currentServerTime();
            }
        }catch (Exception e){
            // Every failure is logged and swallowed, so nothing propagates back to the broadcast
            // dispatcher.
            L.e(e.toString());
        }
    }

    /**
     * Packs the flag into a Bundle under a fixed key and sends it as a named action through
     * IHRouter.
     */
    private static void postEventForNetworkChanged(boolean isAvailable) {
        Bundle params = new Bundle();
        params.putBoolean("ih_sdk_param_is_available", isAvailable);
        IHRouter.INSTANCE.notifyAction("ih_sdk_action_network_changed", params);
    }

    static class SilentBroadRunnable implements Runnable {

        private final Context context;

        public SilentBroadRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            //通知静音改变
            if (IHAudioUtils.isSilent(DEFAULT_AUDIO_STREAM)) {
                // The local broadcast is sent only when the stream is silent. Leaving silent mode
                // sends nothing.
                Intent silent = new Intent("com.zenritec.library.slient");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.sendBroadcast(silent);
            }
        }
    }

}
