/*
 * Keeps one shared record of the app's live activities and, separately, of SDK activities (those
 * implementing IHSDKTaskActivity), so that code can find the top activity, start SDK screens, move
 * the app or SDK task to the front and finish everything. The lists are filled only through
 * addActivity and removeActivity, so callers must report each activity's lifecycle for the other
 * methods to see it. The app and SDK task ids are set from outside and are read when a task is
 * moved to the front. A hot-start action received through IHRouter brings the SDK task forward
 * unless the SDK is marked as suspended.
 */
package com.zenritec.sdk.lib.widget.manage

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.utils.EmptyActivity
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity
import java.util.Stack

/**
 * 描述 : activity管理类
 */
class IHActivityManager : IMessageComponent.Listener {
    /**
     * 应用的栈id
     */
    var appActivityTaskId = 0

    /**
     * 数字人sdk activity所在的栈id
     */
    var sdkActivityTaskId = 0
        set(value) {
            // Zero, and any id equal to the app task id, are ignored and the old value is kept;
            // with appActivityTaskId 12, setting 12 leaves the field as it was.
            if (value != 0 && value != this.appActivityTaskId) {
                field = value
            }
        }

    /**
     * 数字人sdk是否处于挂起状态，为true时热启动不会把SDK所在的栈移到前台
     */
    var isSuspendSdkTask = false

    /**
     * 存放activity的列表
     */
    private var aliveActivities: ArrayList<Activity> = arrayListOf()

    /**
     * 存放sdk的列表
     */
    private val sdkTaskActivityStack: Stack<Activity> = Stack<Activity>()

    /**
     * The holder creates the instance on first access, and the init block then registers the
     * hot-start listener once for that instance.
     */
    private object SingletonHolder {
        @Volatile
        var INSTANCE = IHActivityManager()
    }

    companion object {

        @JvmStatic
        fun getInstance(): IHActivityManager {
            return SingletonHolder.INSTANCE
        }
    }

    init {
        IHRouter.registerActionListener("ih_sdk_action_hot_start", this)
    }

    override fun onReceive(action: String, result: Bundle?) {
        if ("ih_sdk_action_hot_start" == action && !isSuspendSdkTask) {
            moveSdkTaskToFront()
        }
    }

    /**
     * activity加入列表
     * @param activity
     */
    fun addActivity(activity: Activity) {
        // Insertion order is kept, so the last element is treated as the top activity by
        // getTopActivity and startSdkActivity.
        aliveActivities.add(activity)
        if (activity is IHSDKTaskActivity) {
            sdkTaskActivityStack.push(activity)
        }
    }

    /**
     * 移除列表
     * @param activity
     */
    fun removeActivity(activity: Activity) {
        aliveActivities.remove(activity)
        if (activity is IHSDKTaskActivity) {
            sdkTaskActivityStack.remove(activity)
        }
    }

    /**
     * 关闭activity后面的所有activity
     * @param activity
     */
    fun removeBehindActivity(activity: Activity) {
        // Only activities added after the given one are finished, from newest to oldest; the list
        // itself is not changed here.
        val index = aliveActivities.indexOf(activity)
        if (index != -1) {
            for (i in aliveActivities.size - 1 downTo index + 1) {
                // Skips an index if the list has shrunk while the loop runs.
                if (i < aliveActivities.size) {
                    aliveActivities[i].finish()
                }
            }
        }
    }

    private fun moveTaskToFront(context: Context, taskId: Int): Boolean {
        try {
            // Returns true once the move is scheduled to run 50 ms later on the main thread, not
            // when it has happened; the catch covers only the lookup and the scheduling, and a
            // non-positive id gives false.
            if (taskId > 0) {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                IHThreadUtils.executeInMainThreadWithDelay(Runnable {
                    manager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
                }, 50)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun moveAppTaskToFront(context: Context): Boolean {
        return moveTaskToFront(context, appActivityTaskId);
    }

    fun moveSdkTaskToFront(): Boolean {
        // Needs both a known SDK task id and at least one live SDK activity, whose application
        // context is used to start the activity and to reach the system service.
        if (sdkActivityTaskId > 0 && !sdkTaskActivityStack.isEmpty()) {
            val context = sdkTaskActivityStack.peek().applicationContext
            // 先在新栈中启动EmptyActivity，再把SDK所在的栈移到前台
            val intent = Intent(context, EmptyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return moveTaskToFront(context, sdkActivityTaskId)
        }
        return false
    }

    fun startSdkActivity(context: Context?, intent: Intent?) {
        if (null == context || null == intent) {
            return
        }
        var hostContext: Context = context
        // A context that is not an Activity is replaced by the newest tracked activity when there
        // is one.
        if (hostContext !is Activity) {
            if (aliveActivities.isNotEmpty()) {
                hostContext = aliveActivities[aliveActivities.size - 1]
            }
        }
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The flag is also
        // added when no SDK activity is alive, so that the SDK screen starts in a new task.
        if (sdkTaskActivityStack.isEmpty() || hostContext !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        hostContext.startActivity(intent)
    }

    /**
     * 关闭所有activity,并清空列表
     */
    fun finishAllActivity() {
        for (activity in aliveActivities) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask()
            } else {
                activity.finish()
            }
        }
        // Both lists are emptied here without waiting for removeActivity calls from the finished
        // activities.
        aliveActivities.clear()
        sdkTaskActivityStack.clear()
    }

    val topActivity: Activity? get() {
        if (aliveActivities.size > 0) {
            return aliveActivities.last()
        }
        return null
    }

    fun finishAllSDKAndOtherActivity(context: Context) {
        // The move to the front runs after a delay, so it is only queued when the tasks below are
        // finished.
        moveAppTaskToFront(context)
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val appTasks = manager.appTasks
            // Every task in the app's task list is finished except the first entry the system
            // returns.
            appTasks.forEachIndexed { index, appTask ->
                if (index != 0) {
                    appTask.finishAndRemoveTask()
                }
            }
        }
        finishAllActivity()
    }

}
