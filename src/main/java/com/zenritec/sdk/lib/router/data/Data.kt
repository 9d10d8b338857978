/*
 * Result of a data request. Success always has code 0, the text "success" and a Bundle. Fail takes
 * its code and message from the caller and has a null result.
 */
package com.zenritec.sdk.lib.router.data

import android.os.Bundle

sealed class Data(
    val code: Int,
    val message: String,
    val result: Bundle?
) {
    class Success(result: Bundle?) : Data(ResponseCode.SUCCESS, "success", result)
    class Fail(code: Int, message: String) : Data(code, message, null)

    /**
     * These codes pair with the ResponseMessage texts by constant name; for example, NO_SERVICE is
     * -100001 with "no service found".
     */
    class ResponseCode {
        companion object {
            const val SUCCESS = 0
            const val FAIL = -1
            const val NO_SERVICE = -100001
            const val NO_ACTION_SERVICE = -100002
        }
    }

    class ResponseMessage {
        companion object {
            const val SUCCESS = "success"
            const val FAIL = "no action find"
            const val NO_SERVICE = "no service found"
            const val NO_ACTION_SERVICE = "no service found for action"
        }
    }

}
