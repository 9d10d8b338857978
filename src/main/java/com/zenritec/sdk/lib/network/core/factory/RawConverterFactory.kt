/*
 * Retrofit converter for services that return the raw reply: a String return type gets the body text
 * as it came; every other type is left to the next converter.
 */
package com.zenritec.sdk.lib.network.core.factory

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class RawConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? {
        return if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    companion object {
        @JvmStatic
        fun create(): RawConverterFactory = RawConverterFactory()
    }
}
