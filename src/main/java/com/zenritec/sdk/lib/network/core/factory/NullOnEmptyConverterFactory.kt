/*
 * Retrofit converter that turns an empty reply body into null instead of a parse error; a body with
 * content goes to the next converter.
 */
package com.zenritec.sdk.lib.network.core.factory

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class NullOnEmptyConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else delegate.convert(body) }
    }

    companion object {
        @JvmStatic
        fun create(): NullOnEmptyConverterFactory = NullOnEmptyConverterFactory()
    }
}
