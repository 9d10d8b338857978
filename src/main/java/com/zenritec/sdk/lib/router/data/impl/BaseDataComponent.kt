/*
 * Default IDataComponent for subclasses to override as needed: getData answers a Fail with code
 * -1, and the callback form never invokes its callback.
 */
package com.zenritec.sdk.lib.router.data.impl

import android.os.Bundle
import com.zenritec.sdk.lib.router.data.Data

abstract class BaseDataComponent : IDataComponent {

    override fun getData(action: String, param: Bundle?): Data {
        return Data.Fail(Data.ResponseCode.FAIL, "no action find")
    }

    override fun getDataWithCallback(
        action: String,
        param: Bundle?,
        callback: IDataComponent.Callback
    ) {

    }

}
