/*
 * Turns any Throwable from an Rx stream into a ZenriTecFailMessage via ZenriTecNetExceptionParser
 * and hands it to the subclass's onError.
 */
package com.zenritec.sdk.lib.network.rx

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import io.reactivex.functions.Consumer

abstract class IHErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val parseException = ZenriTecNetExceptionParser.parseException(e)
        onError(parseException)
    }

    abstract fun onError(failMessage: ZenriTecFailMessage)
}
