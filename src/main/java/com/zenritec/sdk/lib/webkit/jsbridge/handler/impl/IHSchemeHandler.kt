/*
 * Built-in handler that maps the URL's action query value to a method on a registered module
 * class. register checks a class for @WebKitModule, then records every declared method with
 * @WebKitJSMethod as an action entry. handle collects the query parameters and finds the first
 * entry with that action. It then fills the method's arguments by parameter type or by
 * @WebKitParam name, creates a new module instance and invokes the method by reflection. The
 * handler sends no success callback itself; the invoked method receives the
 * IHWebKitCallbackHandler as an argument when it declares one.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.handler.impl

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.webkit.jsbridge.TAG
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitParam
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.exception.IHWebKitException
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class IHSchemeHandler : ISchemeHandler {

    /**
     * isMatch compares this prefix ignoring case.
     */
    private val mSchema = "zenritec://"

    /**
     * Action
     */
    private val mActions: MutableList<IHSchemaAction> = mutableListOf()

    /**
     * 动作模块类
     */
    private val mModuleClasses: MutableList<Class<*>> = mutableListOf()


    /**
     * 注册
     * @param clazz 注解 @WebKitModule 的带有类。
     */
    fun register(clazz: Class<*>) {

        // Throws before anything is recorded, so a rejected class leaves both lists unchanged.
        if (clazz.getAnnotation(WebKitModule::class.java) == null) {
            throw IHWebKitException("class need @WebKitModule!")
        } else {

            if (mModuleClasses.contains(clazz)) {
                L.w(TAG, "${clazz.name} have registered!")
                return
            }
            //添加
            mModuleClasses.add(clazz)
            L.d(TAG, "${clazz.name} is registered!")
        }

        /* 解析所有 @WebKitJSMethod map*/
        val methods = clazz.declaredMethods
        L.d(TAG, methods.toString())
        methods.forEach {
            val annotation = it.getAnnotation(WebKitJSMethod::class.java)
            annotation?.let { jsMethod ->
                L.d(TAG, jsMethod.toString())
                mActions.add(IHSchemaAction(jsMethod.action, clazz, it))
            }
        }

    }

    /**
     * Only the prefix is checked, so any URL with this scheme is claimed even if its action is
     * unknown.
     */
    override fun isMatch(context: Context, url: String): Boolean {
        return url.startsWith(mSchema, true)
    }


    override fun handle(
        context: Context,
        url: String,
        assistParam: IHWebKitAssistParam,
        callbackHandler: IHWebKitCallbackHandler
    ): Boolean {

        val data = Uri.parse(url)
        val action = data.getQueryParameter("action")
        // Returns true so the engine does not add its own "invalid format" callback; the page gets
        // status 1 with code 1 instead.
        if (action.isNullOrEmpty()) {
            ToastUtils.showLongSafe("js bridge: action is empty!!!")
            callbackHandler.invokeCallback(1, 1, "js bridge: action is empty!!!")
            return true
        }


        /* 获取参数 */
        val params = hashMapOf<String, String?>()
        // getQueryParameter returns the first value of a repeated name, so "?a=1&a=2" stores
        // a="1".
        val parameterNames = data.queryParameterNames
        parameterNames.forEach { paramName ->
            val paramValue = data.getQueryParameter(paramName)
            params[paramName] = paramValue
        }

        for (item in mActions) {
            if (item.action == action) {
                /*固定值打入*/
                val args = inflateParams(context, data, item.method, params, assistParam, callbackHandler)
                // A fresh instance is made on every call through the public no-argument
                // constructor. If there is none, or the invoked method throws, the exception
                // propagates out of handle and dispatch.
                val moduleClass = item.clazz.getConstructor().newInstance()
                printLog(url, moduleClass, action, params)
                item.method.isAccessible = true
                item.method.invoke(moduleClass, *args)
                // Returns true once the method is invoked; any reply to the page is up to that
                // method.
                return true
            }
        }
        // No registered action matched, so the engine goes on to later handlers or sends its -1
        // callback.
        return false
    }

    private fun printLog(url: String, moduleClass: Any, action: String?, params: HashMap<String, String?>) {

        L.d(TAG, "{")
        L.d(TAG, "  url: $url")
        L.d(TAG, "  handler:" + javaClass.simpleName)
        L.d(TAG, "  module:" + moduleClass.javaClass.simpleName)
        L.d(TAG, "  action:$action")
        L.d(TAG, "  params:$params")
        L.d(TAG, "}")
    }

    /**
     * 生成参数
     */
    private fun inflateParams(
        context: Context,
        uri: Uri,
        method: Method,
        rawParams: HashMap<String, String?>,
        assistParam: IHWebKitAssistParam,
        callback: IHWebKitCallbackHandler
    ): Array<Any?> {

        /* 获取所有参数注解 */
        val annotations = method.parameterAnnotations
        // One slot per declared parameter; a slot that is neither injected nor annotated stays
        // null.
        val args: Array<Any?> = arrayOfNulls(annotations.size)

        for (i in args.indices) {

            // Exact type equality: a parameter declared as a subclass such as an Activity does not
            // receive the Context. For (ctx: Context, @WebKitParam("id") id: Int, cb:
            // IHWebKitCallbackHandler) with "?id=7", args become [context, 7, callback].
            val parameterType = method.genericParameterTypes[i]
            if (parameterType == IHWebKitCallbackHandler::class.java) {
                args[i] = callback
                continue
            }

            if (parameterType == IHWebKitAssistParam::class.java) {
                args[i] = assistParam
                continue
            }

            if (parameterType == Uri::class.java) {
                args[i] = uri
                continue
            }

            if (parameterType == Context::class.java) {
                args[i] = context
                continue
            }

            /*自动参数注入*/
            for (annotation in annotations[i]) {
                // If a parameter carries several WebKitParam annotations, the last one wins.
                if (annotation is WebKitParam) {
                    val obj = getOrDefault(annotation, rawParams)
                    args[i] = validateAndCastType(obj, parameterType)
                }
            }

        }
        return args
    }

    /**
     * 获取注解的值
     * @param annotation 注解
     * @param params 传递的参数
     */
    private fun getOrDefault(
        annotation: Annotation,
        params: HashMap<String, String?>
    ): String {

        // A missing key gives "", which later becomes "" for String, false for boolean, -1 for
        // Int, 0.0 for Double, or an empty collection; a key present with a null value throws.
        val paramKey = (annotation as WebKitParam).value
        if (params.containsKey(paramKey)) {
            return params[paramKey]
                ?: throw IHWebKitException("param $paramKey exception!!!")
        }
        return ""
    }

    @Suppress("UNCHECKED_CAST")
    private fun validateAndCastType(rawValue: String, type: Type): Any {
        // Only primitive boolean is matched here; any other Class, including boxed types, goes to
        // castNumber.
        if (type is Class<*>) {
            return when {
                type == String::class.java -> {
                    rawValue
                }
                type == Boolean::class.javaPrimitiveType -> {
                    // toBoolean is true only for "true" in any case; "1" or "yes" give false.
                    rawValue.toBoolean()
                }
                else -> {
                    castNumber(type, rawValue)
                }
            }
        } else if (type is ParameterizedType) {
            return when (val rawType = type.rawType) {
                Map::class.java -> {
                    // Map parameters are parsed as JSON into HashMap<String, V>. Gson returns null
                    // for "", so a missing parameter ends as an empty map, and malformed JSON does
                    // too.
                    val valueType = type.actualTypeArguments[1]
                    val realType =
                        TypeToken.getParameterized(HashMap::class.java, String::class.java, valueType).type
                    try {
                        Gson().fromJson(rawValue, realType) as? Map<*, *> ?: emptyMap<Any, Any>()
                    } catch (e: JsonSyntaxException) {
                        emptyMap<Any, Any>()
                    }

                }
                List::class.java -> {
                    // List parameters are parsed as a JSON array into ArrayList<V>, with the same
                    // empty-list fallback as maps.
                    val valueType = type.actualTypeArguments[0]
                    val realType =
                        TypeToken.getParameterized(ArrayList::class.java, valueType).type
                    try {
                        Gson().fromJson(rawValue, realType) as? List<*> ?: emptyList<Any>()
                    } catch (e: JsonSyntaxException) {
                        emptyList<Any>()
                    }
                }
                else -> {
                    // Any other generic type, such as Set<String>, is rejected and the exception
                    // leaves handle.
                    throw IllegalArgumentException("JsMethod 参数类型非法！")

                }
            }
        } else {
            throw IllegalArgumentException("JsMethod 参数类型非法！")
        }
    }

    /**
     * Parse failures do not throw; they return a fallback, for example "abc" gives -1 for Int, and
     * "" gives 0.0 for Double.
     */
    private fun castNumber(type: Type, rawValue: String): Any {
        return if (type == Int::class.javaPrimitiveType) {
            try {
                Integer.parseInt(rawValue)
            } catch (e: NumberFormatException) {
                Log.w("ZenriTecHandler", e.message + " can`t cast to Integer ")
                -1
            }
        } else if (type == Double::class.javaPrimitiveType) {
            try {
                rawValue.toDouble()
            } catch (e: NumberFormatException) {
                Log.w("ZenriTecHandler", e.message + " can`t cast to Double ")
                0.0
            }
        } else if (type == Float::class.javaPrimitiveType) {
            try {
                rawValue.toFloat()
            } catch (e: NumberFormatException) {
                Log.w("ZenriTecHandler", e.message + " can`t cast to Float ")
                0f
            }
        } else {
            // Types not listed, such as long, get the Integer -1.
            Log.w(
                "ZenriTecHandler",
                "There is no support cast number type, return -1"
            )
            -1
        }
    }


}
