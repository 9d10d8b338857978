package com.zenritec.sdk.lib.account.accesstoken

import com.zenritec.sdk.lib.account.model.Todo
import com.zenritec.sdk.lib.utils.IHThreadUtils

import java.util.concurrent.CopyOnWriteArrayList

class AccessTokenHelp {
    val todoList: CopyOnWriteArrayList<Todo> = CopyOnWriteArrayList<Todo>()
    private val getAccessTokenWaitList //在获取accesstoken中的任务在这里等待，以免中使用旧的accesstoken去请求
            : CopyOnWriteArrayList<Runnable> = CopyOnWriteArrayList()

    // Data Members --------------------------------------------------------------------------------
    private val todoIdLockStatusMap: MutableMap<String, Boolean> = LinkedHashMap() //todo 锁

    @Synchronized
    fun insertTodo(todo: Todo) {
        if (todoIdLockStatusMap[todo.id] != true) { //未被锁住
            todoList.add(todo)
            todoIdLockStatusMap[todo.id] = true //加锁
        }
    }

    /**
     * 解todo锁
     * @param todoId
     */
    @Synchronized
    fun unLockTodo(todoId: String) {
        todoIdLockStatusMap[todoId] = false
    }

    fun clearTodoList() {
        todoList.clear()
    }

    /**
     * 退出登陆前的清理
     */
    fun clear() {
        todoList.clear() //todo执行队列
    }

    /**
     * 执行 当前网络等待任务
     */
    fun executeGetAccessTokenWaitListTask() {
        try {
            if (!getAccessTokenWaitList.isEmpty()) {
                for (r in getAccessTokenWaitList) {
                    IHThreadUtils.executeInNewThread(r)
                    getAccessTokenWaitList.remove(r)
                }
                // Each task is removed as it is dispatched so it runs once and tasks added meanwhile
                // stay queued; the copy-on-write list lets the loop walk a snapshot.
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addToGetAccessTokenWaitList(r: Runnable) {
        getAccessTokenWaitList.add(r)
    }

    companion object {
        // Singleton Methods ---------------------------------------------------------------------------
        @Volatile
        private var instance: AccessTokenHelp? = null

        @JvmStatic
        fun getInstance(): AccessTokenHelp {
            if (instance == null) {
                synchronized(AccessTokenHelp::class.java) {
                    if (instance == null) {
                        instance = AccessTokenHelp()
                    }
                }
            }
            return instance!!
        }
    }
}
