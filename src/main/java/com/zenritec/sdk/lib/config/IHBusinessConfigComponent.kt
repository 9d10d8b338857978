/*
 * Keeps one lazily created instance that measures the gap between the device clock and the server
 * clock and passes on in-process broadcasts for time changes and silent mode. initialize must run
 * first, because registering receivers and sending the time-changed broadcast both use the stored
 * application context and are skipped while it is null. currentServerTime fetches the server time
 * once, stores local-minus-server seconds in TimeUtils.CURRENT_SERVER_TIME_OFFSET, sets isSyncTime
 * and sends the same action the time-change receiver listens for. destroy clears isSyncTime and
 * unregisters both receivers, so a later cycle can sync and register again.
 */
package com.zenritec.sdk.lib.config

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenritec.library.accountsdk.ainterface.SilentNotify
import com.zenritec.library.accountsdk.ainterface.TimeChangeNotify
import com.zenritec.sdk.lib.account.model.ServerTime
import com.zenritec.sdk.lib.config.api.IHConfigService
import com.zenritec.sdk.lib.config.broadcast.ZenriTecReceiver
import com.zenritec.sdk.lib.config.broadcast.SilentModelReceiver
import com.zenritec.sdk.lib.config.broadcast.TimeChangeReceiver
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.utils.IHAudioUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils

class IHBusinessConfigComponent : IPublicConfigInterface {

    /**
     * Application context set by initialize; until then it is null, and receiver registration and
     * broadcasting do nothing.
     */
    private var mContext: Context? = null
    private var timeChangeReceiver: TimeChangeReceiver? = null

    private var silentModelReceiver: SilentModelReceiver? = null

    //开始同步服务器当前时间，避免多次调用
    var isStartRequestServerTime: Boolean = false

    companion object {
        /**
         * Created once under the class lock; the second null check inside the lock stops two
         * threads from each building an instance.
         */
        private var instance: IPublicConfigInterface? = null


        /**
         * 是否同步过服务器的时间
         * */
        @Volatile
        @JvmStatic
        var isSyncTime = false

        @JvmStatic
        fun getInstance(): IPublicConfigInterface {
            if (instance == null) {
                synchronized(IHBusinessConfigComponent::class) {
                    if (instance == null) {
                        instance = IHBusinessConfigComponent()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 判断是否处于静音模式
     * @return true 静音模式
     * */
    override fun isSlient(vararg streamType: Int): Boolean {
        // With no argument the music stream is checked. Otherwise only the first stream is used,
        // and it is also written to the shared ZenriTecReceiver.DEFAULT_AUDIO_STREAM, so
        // isSlient(STREAM_RING, STREAM_MUSIC) checks only STREAM_RING and stores it there.
        return if (streamType.isEmpty()) {
            IHAudioUtils.isSilent(AudioManager.STREAM_MUSIC)
        } else {
            ZenriTecReceiver.DEFAULT_AUDIO_STREAM = streamType[0]
            IHAudioUtils.isSilent(streamType[0])
        }
    }

    /**
     * 全局注册时间变化receiver
     * */
    override fun registerGlobalTimeChangeReceiver(mTimeChangeNotify: TimeChangeNotify?) {
        // A null notify is ignored, and only the first non-null notify creates the receiver; later
        // calls keep the earlier callback.
        if (mTimeChangeNotify == null) {
            return
        }
        if (timeChangeReceiver == null) {
            timeChangeReceiver = TimeChangeReceiver(mTimeChangeNotify)
//        给广播传递一个标记，当标记值改变的时候，代表时间发生了变化
            val intentFilter = IntentFilter("com.zenritec.library.timechanged")
            mContext?.let {
                // Registered with LocalBroadcastManager, so it hears only broadcasts sent inside
                // the process, such as the one currentServerTime sends after a sync.
                val localBroadcastManager = LocalBroadcastManager.getInstance(it.applicationContext)
                localBroadcastManager.registerReceiver(timeChangeReceiver!!, intentFilter)
            }
        }
    }

    /**
     * 全局注册静音检测
     * */
    override fun addSilentDetectorListener(mSilentNotify: SilentNotify?) {
        if (mSilentNotify == null) {
            return
        }
        // Same rule as the time receiver: only the first non-null listener builds and registers
        // the silent-mode receiver.
        if (silentModelReceiver == null) {
            silentModelReceiver = SilentModelReceiver(mSilentNotify)
            val silentFilter = IntentFilter("com.zenritec.library.slient")
            mContext?.let {
                val localBroadcastManager = LocalBroadcastManager.getInstance(it.applicationContext)
                localBroadcastManager.registerReceiver(silentModelReceiver!!, silentFilter)
            }
        }
    }

    /**
     * 当前服务器时间，防止用户把手机时间人为修改
     * 本地时间-服务器时间
     * */
    @Synchronized
    override fun currentServerTime() {
        // Returns early while a request is in flight or after a successful sync; @Synchronized
        // makes checking and setting the flag a single step for concurrent callers.
        if (isStartRequestServerTime) {
            return
        }
        if (isSyncTime) {
            return
        }
        isStartRequestServerTime = true
        IHConfigService.getService().getCurrentServerTime().execute(object : ZenriTecResponseCallback<ServerTime> {
            override fun onSuccess(data: ServerTime?) {
                data?.let {
                    // Offset in seconds, with currenttime treated as seconds: local 1000 s and
                    // server 940 s give 60, so the device runs 60 s ahead.
                    val offsetTime = (System.currentTimeMillis() / 1000 - it.currenttime)
                    TimeUtils.CURRENT_SERVER_TIME_OFFSET.set(offsetTime)
                    // Set before broadcasting, so a listener that reads isSyncTime when the
                    // broadcast arrives already sees true.
                    isSyncTime = true
                    L.i("local time - server time = ${TimeUtils.CURRENT_SERVER_TIME_OFFSET.get()}")
                    // A broadcast failure is only logged, so the stored offset and flag stay in
                    // place.
                    try {
                        val intent = Intent("com.zenritec.library.timechanged")
                        mContext?.let { mContext ->
                            val localBroadcastManager = LocalBroadcastManager.getInstance(mContext.applicationContext)
                            localBroadcastManager.sendBroadcast(intent)
                        }
                    } catch (e: Exception) {
                        L.e(e.message)
                    }
                }
                // Also cleared when data is null; in that case no offset is stored and isSyncTime
                // stays false, so the next call fetches again.
                isStartRequestServerTime = false
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                isStartRequestServerTime = false
            }

        })
    }


    override fun initialize(context: Context) {
        // Only the application context is kept, so this long-lived instance holds no Activity.
        this.mContext = context.applicationContext
    }

    override fun getComponentName(): String {
        return "IHBusinessConfigComponent"
    }

    override fun destroy() {
        // Resetting isSyncTime lets the next currentServerTime call fetch again.
        isSyncTime = false
        if (timeChangeReceiver != null) {
            // A receiver is unregistered only while a context is present; its field is then set to
            // null so a later register call can create a new one.
            mContext?.let {
                val localBroadcastManager = LocalBroadcastManager.getInstance(it.applicationContext)
                localBroadcastManager.unregisterReceiver(timeChangeReceiver!!)
                timeChangeReceiver = null
            }
        }
        if (silentModelReceiver != null) {
            mContext?.let {
                val localBroadcastManager = LocalBroadcastManager.getInstance(it.applicationContext)
                localBroadcastManager.unregisterReceiver(silentModelReceiver!!)
                silentModelReceiver = null
            }
        }
    }
}
