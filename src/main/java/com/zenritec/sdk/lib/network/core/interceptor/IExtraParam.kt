/*
 * Lets an interceptor receive the ZenriTecNetClient it works with through setClient.
 */
package com.zenritec.sdk.lib.network.core.interceptor

import com.zenritec.sdk.lib.network.ZenriTecNetClient

interface IExtraParam {
    fun setClient(client: ZenriTecNetClient)
}
