/*
 * Records pause, resume and cancel requests on a thread-based transfer task in an atomic state and
 * forwards each one to whatever COSXMLTask is currently attached. Because the state is kept apart
 * from the task, a request made before any task is attached still takes effect once one is set.
 */
package com.zenritec.sdk.lib.cos.task

import com.tencent.cos.xml.transfer.COSXMLTask

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class IHBaseCosTransferTask : Thread(), IBaseTransferTask {
    // 1: 运行中 2: 已暂停 3: 已取消
    private val mCurrentState = AtomicInteger(1)
    private var cosXmlTask: COSXMLTask? = null

    val mAlreadyRequest = AtomicBoolean()

    /**
     * Replays the recorded state onto the newly attached task. A pause or cancel issued earlier
     * therefore applies to it at once, and a cancelled state also clears its three listeners.
     */
    fun setCosXmlTask(cosXmlTask: COSXMLTask?) {
        this.cosXmlTask = cosXmlTask
        if (mCurrentState.get() == 2) {
            onPause()
        } else if (mCurrentState.get() == 1) {
            onResume()
        } else if (mCurrentState.get() == 3) {
            // 已经取消过 那么直接取消新设置的任务
            cancel()
        }
    }

    override fun onPause() {
        mCurrentState.set(2)
        cosXmlTask?.pause()
    }

    override fun onResume() {
        mCurrentState.set(1)
        cosXmlTask?.resume()
    }

    override fun cancel() {
        // 取消
        mCurrentState.set(3)
        cosXmlTask?.cancel()
        cosXmlTask?.setTransferStateListener(null)
        cosXmlTask?.setCosXmlResultListener(null)
        cosXmlTask?.setCosXmlProgressListener(null)
    }

}
