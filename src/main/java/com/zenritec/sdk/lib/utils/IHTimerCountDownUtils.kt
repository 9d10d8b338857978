/*
 * Counts down once per second on a java.util.Timer thread and posts each tick to the main thread
 * through IHThreadUtils.
 */
package com.zenritec.sdk.lib.utils

import java.util.Timer
import java.util.TimerTask

object IHTimerCountDownUtils{

    /**
     * 倒计时
     * second:从多少秒开始倒计时
     * action:(1,false) 表示剩余1秒  (0,true)表示结束
     */
    fun startCountDown(second:Int,action:(Int,Boolean)->Unit):Timer{
        var secondTemp = second
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // With second = 3 the callbacks are (2,false), (1,false), then (0,true) and the
                // timer is cancelled. With second = 0 the first tick gives (-1,true).
                if (--secondTemp <= 0) {
                    timer.cancel()
                    IHThreadUtils.executeInMainThread {
                        action(secondTemp, true)
                    }
                } else {
                    IHThreadUtils.executeInMainThread {
                        action(secondTemp, false)
                    }
                }
            }
        }, 1000, 1000)

        // The caller can cancel this early, but ticks already posted to the main thread still run.
        return timer
    }
}
