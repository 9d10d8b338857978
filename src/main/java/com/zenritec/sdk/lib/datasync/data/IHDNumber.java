/*
 * Acts as a typed handle for a single synced number named keyName. Writes go to DBDataSyncManager
 * as set or inc operations, and reads go through IHDataSyncComponent with the value delivered by
 * callback. Each method first calls checkLogin and stops, returning false or skipping the
 * callback, when it returns true.
 */
package com.zenritec.sdk.lib.datasync.data;

import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback;
import com.zenritec.sdk.lib.datasync.manager.DBDataSyncManager;
import com.zenritec.sdk.lib.utils.L;

/**
 * description:自定义的Number数据
 */
public class IHDNumber extends IHDataBase {

    /**
     * 获取该 IHDNumber 对象对应的数值，异步通过 callback 返回
     *
     * @param callback 获取值回调
     */
    public void fetchNumberWithBlock(ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        try {
            // Exceptions are only logged, so the callback is not invoked on that path.
            IHDataSyncComponent.getInstance().flushDataWithNameAndFetch(keyName,callback);
        } catch (Exception e) {
            L.v("data_sync","fetchNumberWithBlock error:"+e.toString());
        }
    }

    /**
     * 设置该 IHDNumber 对象对应的数值
     *
     * @param number 数据
     * @return 更新结果
     */
    public boolean setNumber(double number) {
        if (checkLogin()) {
            return false;
        }
        // Replaces the stored value outright with the set operation.
        return DBDataSyncManager.getInstance().setNumberValue(keyName, "set", number);
        }


    /**
     * 为当前 IHDNumber 对象对应的数值进行增减
     *
     * @param incNum 数值, 可以传负数
     * @return 更新结果
     */
    public boolean increaseNumber(double incNum) {
        if (checkLogin()) {
            return false;
        }
        // Sends the delta, not a new total, under the inc operation; a negative incNum decreases
        // the value.
        return DBDataSyncManager.getInstance().setNumberValue(keyName, "inc", incNum);
        }
}
