/*
 * Provider contract that answers an action with Data, either directly or through Callback, a fun
 * interface that a lambda can implement.
 */
package com.zenritec.sdk.lib.router.data.impl

import android.os.Bundle
import com.zenritec.sdk.lib.router.data.Data

interface IDataComponent {

    fun getData(action: String, param: Bundle?): Data

    fun getDataWithCallback(action: String, param: Bundle?, callback: Callback)

    fun interface Callback {
        fun onResponse(action: String, data: Data)
    }

}
