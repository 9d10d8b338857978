/*
 * Routes calls from Unity, named by a method string and carrying a JSONArray of arguments, to
 * IHDataSyncComponent's named sets, maps, numbers and strings. It also saves images to the device
 * gallery and forwards event-bus messages to Unity. Writes that the component answers at once
 * return a boolean JSON string straight from process. Flushes, existence checks and fetches return
 * an empty string at once and reply later through callUnity, tagged with the caller's blockId so
 * Unity can match the answer to its request. The strategy subscribes itself to IHEventBus on its
 * first process call, so bus messages posted before any Unity call are not seen by onEvent.
 */
package com.obtevex.gogotown.unity.bridge.strategy

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.obtevex.gogotown.MainApplication
import com.obtevex.gogotown.base.utils.IHEventBus
import com.obtevex.gogotown.bean.LoginInfoHolder
import com.obtevex.gogotown.eventbus.BusMsg
import com.obtevex.gogotown.ext.toast
import com.obtevex.gogotown.unity.bridge.annotation.RegisterUnityMethod
import com.obtevex.gogotown.unity.bridge.bean.MogoData
import com.obtevex.gogotown.unity.bridge.dispatcher.BaseAbstractStrategy
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each name in this list is a method string that process handles in its when block, and the
 * spelling must match exactly. A name listed here with no branch in process would fall through to
 * the empty-string reply.
 */
@RegisterUnityMethod(
    "flush_data_with_name",
    "flush_all_data",
    "force_flush_data",
    "add_number_to_set_for_name",
    "add_string_to_set_for_name",
    "add_objects_to_set_for_name",
    "check_number_exists_to_set_for_name",
    "check_string_exists_to_set_for_name",
    "delete_all_objects_to_dict_for_name",
    "delete_all_objects_to_set_for_name",
    "delete_number_to_set_for_name",
    "delete_objects_for_name_for_key_array",
    "delete_objects_to_set_for_name",
    "delete_object_for_name_for_ley",
    "delete_string_to_set_for_name",
    "fetch_all_objects_in_dict_for_name",
    "fetch_all_objects_in_set_for_name",
    "fetch_length_in_dict_for_name",
    "fetch_length_in_set_for_name",
    "fetch_number_for_name",
    "fetch_objects_for_name_for_key_array",
    "fetch_object_for_name_for_key",
    "fetch_string_for_name",
    "increase_number_for_name",
    "increase_number_for_name_for_key",
    "register_with_schema",
    "remove_data_from_cache_for_name",
    "replace_all_dictionary_for_name",
    "replace_number_for_name_for_key",
    "replace_objects_to_set_for_name",
    "replace_object_for_name_for_key",
    "replace_string_for_name_for_key",
    "set_all_dictionary_for_name",
    "set_number_for_name",
    "set_number_for_name_for_key",
    "set_objects_for_name_for_key_array",
    "set_object_for_name_for_key",
    "set_string_for_name",
    "set_string_for_name_for_key",
    "test_invalid_data_version",
    "save_image",
)
class DataSyncStrategy : BaseAbstractStrategy() {

    // Argument index 0 is the data name in almost every branch, and index 1 and 2 carry the key,
    // value or array. Returns boolean JSON for synchronous writes and an empty string otherwise. A
    // null jsonArray throws NullPointerException at the first !! in any branch that reads
    // arguments. A bad cast, such as a number where a String key is expected, throws out of
    // process.
    override fun process(method: String?, jsonArray: JSONArray?, blockId: String?): String {
        // Subscribe to bus messages once this strategy starts handling calls
        IHEventBus.getInstance()?.let {
            // The isRegistered check lets every call pass through here while register runs only
            // once for this instance.
            if (!it.isRegistered(this)) {
                it.register(this)
            }
        }
        // A method string with no matching branch, and any branch whose name lookup returns null,
        // falls through to the final return of an empty string.
        when (method) {
            "flush_data_with_name" -> {
                // Flushes only the data named by argument 0. The outcome reaches Unity later
                // through one of the two callbacks, not through this method's return value.
                IHDataSyncComponent.getInstance().flushDataWithName(
                    jsonArray!!.get(0).toString(),
                    object : ZenriTecSyncCallback {
                        override fun onSuccess(
                            resultMap: Map<Any, Any>?, resultString: String?,
                            code: Int
                        ) {
                            // Success replies reuse the same callUnity shape as failure, with the
                            // success code and result string passed to generateNormalFailedJson.
                            callUnity(
                                "flush_data_with_name",
                                generateNormalFailedJson(code, resultString),
                                blockId,
                                "flush_data_with_name"
                            )
                        }

                        // When the component reports failure with a null FailMessage, no reply is
                        // sent, and Unity gets no answer for this blockId.
                        override fun onFailure(failMessage: FailMessage?) {
                            failMessage?.let {
                                callUnity(
                                    "flush_data_with_name",
                                    generateNormalFailedJson(it.code, it.message),
                                    blockId,
                                    "flush_data_with_name"
                                )
                            }
                        }
                    }
                )
            }
            "flush_all_data" -> {
                // Takes no arguments, so this branch is the only flush that works even when
                // jsonArray is null.
                IHDataSyncComponent.getInstance().flushAllDataWithBlock(object : ZenriTecSyncCallback {
                    override fun onSuccess(
                        resultMap: Map<Any, Any>?, resultString: String?,
                        code: Int
                    ) {
                        callUnity(
                            "flush_all_data",
                            generateNormalFailedJson(code, resultString),
                            blockId,
                            "flush_all_data"
                        )
                    }

                    override fun onFailure(failMessage: FailMessage?) {
                        failMessage?.let {
                            callUnity(
                                "flush_all_data",
                                generateNormalFailedJson(it.code, it.message),
                                blockId,
                                "flush_all_data"
                            )
                        }
                    }
                })
            }
            "force_flush_data" -> {
                // Same reply pattern as flush_data_with_name, but calls forceFlushData on the name
                // in argument 0.
                IHDataSyncComponent.getInstance()
                    .forceFlushData(
                        jsonArray!!.get(0).toString(),
                        object : ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "force_flush_data",
                                    generateNormalFailedJson(code, resultString),
                                    blockId,
                                    "force_flush_data"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "force_flush_data",
                                        generateNormalFailedJson(it.code, it.message),
                                        blockId,
                                        "force_flush_data"
                                    )
                                }
                            }
                        }
                    )
            }
            "add_number_to_set_for_name" -> {
                // Argument 1 is passed as parsed, so a JSON number stays a number in the set. When
                // no set exists under the name, the let block is skipped and the caller receives
                // an empty string instead of boolean JSON.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.addObject(
                                jsonArray?.get(
                                    1
                                )
                            )
                        )
                    }
            }
            "add_string_to_set_for_name" -> {
                // Shares its body with the number variant, because addObject takes whatever type
                // argument 1 was parsed into.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.addObject(
                                jsonArray?.get(
                                    1
                                )
                            )
                        )
                    }
            }
            "add_objects_to_set_for_name" -> {
                // Argument 1 must be a JSONArray, and its elements are copied in order into an
                // Array<Any>. For example, ["tags", ["a", 3]] adds "a" and 3 in a single
                // addObjects call.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.addObjects(
                                (jsonArray?.get(1) as JSONArray).let { values ->
                                    Array<Any>(values.length()) { index -> values.get(index) }
                                }
                            )
                        )
                    }
            }
            "check_number_exists_to_set_for_name" -> {
                // Existence is answered asynchronously: the reply to Unity carries the code, the
                // message and the result map from the callback, serialized by
                // generateNormalDataJson.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let { set ->
                        set.checkObjectExist(
                            jsonArray?.get(1),
                            object : ZenriTecSyncCallback {
                                override fun onSuccess(
                                    resultMap: Map<Any, Any>?, resultString: String?,
                                    code: Int
                                ) {
                                    callUnity(
                                        "check_number_exists_to_set_for_name",
                                        generateNormalDataJson(
                                            code, resultString, resultMap
                                        ),
                                        blockId,
                                        "check_number_exists_to_set_for_name"
                                    )
                                }

                                // On failure the FailMessage's own result object is sent as
                                // data_obj, so Unity gets the same JSON shape on both paths.
                                override fun onFailure(failMessage: FailMessage?) {
                                    failMessage?.let {
                                        callUnity(
                                            "check_number_exists_to_set_for_name",
                                            generateNormalDataJson(
                                                it.code, it.message, it.result
                                            ),
                                            blockId,
                                            "check_number_exists_to_set_for_name"
                                        )
                                    }
                                }
                            }
                        )
                    }
            }
            "check_string_exists_to_set_for_name" -> {
                // Identical to the number check; the value in argument 1 keeps its parsed type
                // when passed to checkObjectExist.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let { set ->
                        set.checkObjectExist(
                            jsonArray?.get(1),
                            object : ZenriTecSyncCallback {
                                override fun onSuccess(
                                    resultMap: Map<Any, Any>?, resultString: String?,
                                    code: Int
                                ) {
                                    callUnity(
                                        "check_string_exists_to_set_for_name",
                                        generateNormalDataJson(
                                            code, resultString, resultMap
                                        ),
                                        blockId,
                                        "check_string_exists_to_set_for_name"
                                    )
                                }

                                override fun onFailure(failMessage: FailMessage?) {
                                    failMessage?.let {
                                        callUnity(
                                            "check_string_exists_to_set_for_name",
                                            generateNormalDataJson(
                                                it.code, it.message, it.result
                                            ),
                                            blockId,
                                            "check_string_exists_to_set_for_name"
                                        )
                                    }
                                }
                            }
                        )
                    }
            }
            "delete_all_objects_to_dict_for_name" -> {
                // Clears every entry of the named map. The boolean from deleteAllObjects becomes
                // the reply.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteAllObjects()
                        )
                    }
            }
            "delete_all_objects_to_set_for_name" -> {
                // Set counterpart of the dictionary clear above, using setWithName for the lookup.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteAllObjects()
                        )
                    }
            }
            "delete_number_to_set_for_name" -> {
                // Removes the single value in argument 1, with the same code path as
                // delete_string_to_set_for_name.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteObject(
                                jsonArray?.get(
                                    1
                                )
                            )
                        )
                    }
            }
            "delete_objects_for_name_for_key_array" -> {
                // Each element of the JSONArray in argument 1 is cast to String, so a numeric key
                // throws ClassCastException before deleteObjectsForKeys runs.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteObjectsForKeys(
                                (jsonArray?.get(1) as JSONArray).let { keys ->
                                    Array(keys.length()) { index -> keys.get(index) as String }
                                }
                            )
                        )
                    }
            }
            "delete_objects_to_set_for_name" -> {
                // Like add_objects_to_set_for_name in reverse: the elements of the JSONArray in
                // argument 1 are removed in one deleteObjects call.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteObjects(
                                (jsonArray?.get(1) as JSONArray).let { values ->
                                    Array<Any>(values.length()) { index -> values.get(index) }
                                }
                            )
                        )
                    }
            }
            "delete_object_for_name_for_ley" -> {
                // Argument 1 must already be a String key, and a non-string value makes the cast
                // throw.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteObjectForKey(
                                jsonArray?.get(
                                    1
                                ) as String
                            )
                        )
                    }
            }
            "delete_string_to_set_for_name" -> {
                // Same body as the number variant, since deleteObject accepts any parsed value.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.deleteObject(
                                jsonArray?.get(
                                    1
                                )
                            )
                        )
                    }
            }
            "fetch_all_objects_in_dict_for_name" -> {
                // Fetches the whole named map asynchronously and sends it back as data_obj. The
                // immediate return value is the empty string at the end of process.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        map.fetchAllObjectsWithBlock(object :
                            ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "fetch_all_objects_in_dict_for_name",
                                    generateNormalDataJson(
                                        code, resultString, resultMap
                                    ),
                                    blockId,
                                    "fetch_all_objects_in_dict_for_name"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "fetch_all_objects_in_dict_for_name",
                                        generateNormalDataJson(
                                            it.code, it.message, it.result
                                        ),
                                        blockId,
                                        "fetch_all_objects_in_dict_for_name"
                                    )
                                }
                            }
                        })
                    }
            }
            "fetch_all_objects_in_set_for_name" -> {
                // Set version of the full fetch, with the same reply shape as the dictionary
                // fetch.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let { set ->
                        set.fetchAllObjectsWithBlock(object :
                            ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "fetch_all_objects_in_set_for_name",
                                    generateNormalDataJson(
                                        code, resultString, resultMap
                                    ),
                                    blockId,
                                    "fetch_all_objects_in_set_for_name"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "fetch_all_objects_in_set_for_name",
                                        generateNormalDataJson(
                                            it.code, it.message, it.result
                                        ),
                                        blockId,
                                        "fetch_all_objects_in_set_for_name"
                                    )
                                }
                            }
                        })
                    }
            }
            "fetch_length_in_dict_for_name" -> {
                // Length is delivered through the callback's result map, not as a plain number, so
                // Unity reads it from data_obj.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        map.fetchLengthWithBlock(object : ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "fetch_length_in_dict_for_name",
                                    generateNormalDataJson(
                                        code, resultString, resultMap
                                    ),
                                    blockId,
                                    "fetch_length_in_dict_for_name"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "fetch_length_in_dict_for_name",
                                        generateNormalDataJson(
                                            failMessage.code, failMessage.message, failMessage.result
                                        ),
                                        blockId,
                                        "fetch_length_in_dict_for_name"
                                    )
                                }
                            }
                        })
                    }
            }
            "fetch_length_in_set_for_name" -> {
                // Same as the dictionary length fetch, but against the named set.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let { set ->
                        set.fetchLengthWithBlock(object : ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "fetch_length_in_set_for_name",
                                    generateNormalDataJson(
                                        code, resultString, resultMap
                                    ),
                                    blockId,
                                    "fetch_length_in_set_for_name"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "fetch_length_in_set_for_name",
                                        generateNormalDataJson(
                                            failMessage.code, failMessage.message, failMessage.result
                                        ),
                                        blockId,
                                        "fetch_length_in_set_for_name"
                                    )
                                }
                            }
                        })
                    }
            }
            "fetch_number_for_name" -> {
                // Reads a named number asynchronously, and the value arrives inside the result map
                // of the reply.
                IHDataSyncComponent.getInstance()
                    .numberWithName(jsonArray!!.get(0).toString())?.let { number ->
                        number.fetchNumberWithBlock(object : ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "fetch_number_for_name",
                                    generateNormalDataJson(
                                        code, resultString, resultMap
                                    ),
                                    blockId,
                                    "fetch_number_for_name"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "fetch_number_for_name",
                                        generateNormalDataJson(
                                            failMessage.code, failMessage.message, failMessage.result
                                        ),
                                        blockId,
                                        "fetch_number_for_name"
                                    )
                                }
                            }
                        })
                    }
            }
            "fetch_objects_for_name_for_key_array" -> {
                // The key array is built from argument 1 before the map lookup, so a malformed key
                // list throws even when no map exists under the name. For example, ["profile",
                // ["age", "city"]] gives the keys "age" and "city".
                val size: Int = (jsonArray?.get(1) as JSONArray).length()
                val array = Array(size) {
                    (jsonArray?.get(1) as JSONArray).get(it) as String
                }
                // All requested keys are fetched in one call, and one reply carries their values
                // back to Unity.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        map.fetchObjectsForKeys(array,
                            object : ZenriTecSyncCallback {
                                override fun onSuccess(
                                    resultMap: Map<Any, Any>?, resultString: String?,
                                    code: Int
                                ) {
                                    callUnity(
                                        "fetch_objects_for_name_for_key_array",
                                        generateNormalDataJson(
                                            code, resultString, resultMap
                                        ),
                                        blockId,
                                        "fetch_objects_for_name_for_key_array"
                                    )
                                }

                                override fun onFailure(failMessage: FailMessage?) {
                                    failMessage?.let {
                                        callUnity(
                                            "fetch_objects_for_name_for_key_array",
                                            generateNormalDataJson(
                                                failMessage.code, failMessage.message,
                                                failMessage.result
                                            ),
                                            blockId,
                                            "fetch_objects_for_name_for_key_array"
                                        )
                                    }
                                }
                            })
                    }
            }
            "fetch_object_for_name_for_key" -> {
                // Argument 1 is the single key and must be a String. The value comes back through
                // the callback, not the return value.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        map.fetchObjectForKey(
                            jsonArray?.get(1) as String,
                            object : ZenriTecSyncCallback {
                                override fun onSuccess(
                                    resultMap: Map<Any, Any>?, resultString: String?,
                                    code: Int
                                ) {
                                    callUnity(
                                        "fetch_object_for_name_for_key",
                                        generateNormalDataJson(
                                            code, resultString, resultMap
                                        ),
                                        blockId,
                                        "fetch_object_for_name_for_key"
                                    )
                                }

                                override fun onFailure(failMessage: FailMessage?) {
                                    failMessage?.let {
                                        callUnity(
                                            "fetch_object_for_name_for_key",
                                            generateNormalDataJson(
                                                failMessage.code, failMessage.message, failMessage.result
                                            ),
                                            blockId,
                                            "fetch_object_for_name_for_key"
                                        )
                                    }
                                }
                            }
                        )
                    }
            }
            "fetch_string_for_name" -> {
                // Reads a named string asynchronously and replies with the same code, message and
                // data_obj shape as the other fetches.
                IHDataSyncComponent.getInstance()
                    .stringWithName(jsonArray!!.get(0).toString())?.let { string ->
                        string.fetchStringWithBlock(object : ZenriTecSyncCallback {
                            override fun onSuccess(
                                resultMap: Map<Any, Any>?, resultString: String?,
                                code: Int
                            ) {
                                callUnity(
                                    "fetch_string_for_name",
                                    generateNormalDataJson(
                                        code, resultString, resultMap
                                    ),
                                    blockId,
                                    "fetch_string_for_name"
                                )
                            }

                            override fun onFailure(failMessage: FailMessage?) {
                                failMessage?.let {
                                    callUnity(
                                        "fetch_string_for_name",
                                        generateNormalDataJson(
                                            failMessage.code, failMessage.message, failMessage.result
                                        ),
                                        blockId,
                                        "fetch_string_for_name"
                                    )
                                }
                            }
                        })
                    }
            }
            "increase_number_for_name" -> {
                // Argument 1 must be a Double instance, as in set_number_for_name.
                IHDataSyncComponent.getInstance()
                    .numberWithName(jsonArray!!.get(0).toString())?.let { number ->
                        return generateBooleanJson(number.increaseNumber(jsonArray?.get(1) as Double))
                    }
            }
            "remove_data_from_cache_for_name" -> {
                // Answered at once with an empty string, and no data-sync call is made.
                return ""
            }
            "increase_number_for_name_for_key" -> {
                // Argument 1 must be a String key and argument 2 must already be a Double
                // instance. A value that arrives as an Integer, for example 3 rather than 3.0,
                // makes the cast throw out of process.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.increaseNumberForKey(
                                jsonArray?.get(
                                    1
                                ) as String, jsonArray?.get(2) as Double
                            )
                        )
                    }
            }
            "register_with_schema" -> {
                // Registers the schema text passed in argument 0 and replies with an empty string
                // whatever the outcome.
                IHDataSyncComponent.getInstance()
                    .registerWithSchema(jsonArray!!.get(0).toString())
                // Runs only after registerWithSchema has returned, so the login-state update
                // follows registration.
                LoginInfoHolder.sdkLoginStateUpdate()
                return ""
            }
            "replace_all_dictionary_for_name" -> {
                // Argument 1 is turned back into text and converted to a map, so it can arrive
                // either as a JSONObject or as a JSON string. The whole map is then passed to
                // replaceWithObject.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.replaceWithObject(
                                IHDataConvertUtils.jsonToMap(
                                    jsonArray.get(1).toString()
                                )
                            )
                        )
                    }
            }
            "replace_number_for_name_for_key" -> {
                // The value in argument 2 is passed without conversion, so the same branch body
                // serves numbers, strings and objects in the branches below.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.replaceWithObject(
                                jsonArray?.get(
                                    1
                                ) as String, jsonArray.get(2)
                            )
                        )
                    }
            }
            "replace_objects_to_set_for_name" -> {
                // Whatever sits at argument 1 becomes the only element of the array, so a
                // JSONArray there is passed as one object and is not expanded the way
                // add_objects_to_set_for_name expands it.
                IHDataSyncComponent.getInstance()
                    .setWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.replaceWithObjects(
                                arrayOf(
                                    jsonArray?.get(
                                        1
                                    )
                                )
                            )
                        )
                    }
            }
            "replace_string_for_name_for_key" -> {
                // Same call as replace_number_for_name_for_key; the stored type is whatever
                // argument 2 was parsed as.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.replaceWithObject(
                                jsonArray?.get(
                                    1
                                ) as String, jsonArray.get(2)
                            )
                        )
                    }
            }
            "replace_object_for_name_for_key" -> {
                // Unlike set_object_for_name_for_key, argument 2 is not converted to a map and is
                // passed to replaceWithObject as parsed.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.replaceWithObject(
                                jsonArray?.get(
                                    1
                                ) as String, jsonArray.get(2)
                            )
                        )
                    }
            }
            "set_all_dictionary_for_name" -> {
                // Sets the whole named map from argument 1, converted through its text form the
                // same way as replace_all_dictionary_for_name.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.setObject(
                                IHDataConvertUtils.jsonToMap(
                                    jsonArray.get(1).toString()
                                )
                            )
                        )
                    }
            }
            "set_number_for_name" -> {
                // Argument 1 must be a Double instance for the cast to succeed. The boolean from
                // setNumber becomes the reply.
                IHDataSyncComponent.getInstance()
                    .numberWithName(jsonArray!!.get(0).toString())?.let { number ->
                        return generateBooleanJson(
                            number.setNumber(
                                jsonArray?.get(
                                    1
                                ) as Double
                            )
                        )
                    }
            }
            "set_number_for_name_for_key" -> {
                // Stores argument 2 under the String key in argument 1 exactly as parsed.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.setObject(
                                jsonArray?.get(
                                    1
                                ) as String, jsonArray.get(2)
                            )
                        )
                    }
            }
            "set_string_for_name_for_key" -> {
                // Same call as the number variant; setObject receives argument 2 unchanged.
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.setObject(
                                jsonArray?.get(
                                    1
                                ) as String, jsonArray.get(2)
                            )
                        )
                    }
            }
            "set_objects_for_name_for_key_array" -> {
                // The keys come from argument 1 and each must be a String.
                val keys = Array((jsonArray?.get(1) as JSONArray).length()) {
                    (jsonArray?.get(1) as JSONArray).get(it) as String
                }
                // Each element of argument 2 is converted to a map and paired with the key at the
                // same index in keys. For example, ["m", ["k1", "k2"], [{"x":1}, {"y":2}]]
                // stores {"x":1} under k1 and {"y":2} under k2.
                val maps = Array((jsonArray?.get(2) as JSONArray).length()) {
                    IHDataConvertUtils.jsonToMap((jsonArray?.get(2) as JSONArray)[it].toString())
                }
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let { map ->
                        return generateBooleanJson(
                            map.setObjects(
                                keys, maps
                            )
                        )
                    }
            }
            "set_object_for_name_for_key" -> {
                // Argument 2 must be a JSONObject. It is converted to a map before the name
                // lookup, so a wrong type throws even if the named map does not exist.
                val map = IHDataConvertUtils.jsonToMap(
                    (jsonArray?.get(2) as JSONObject).toString()
                )
                IHDataSyncComponent.getInstance()
                    .mapWithName(jsonArray!!.get(0).toString())?.let {
                        return generateBooleanJson(
                            it.setObject(
                                jsonArray?.get(
                                    1
                                ) as String, map
                            )
                        )
                    }
            }
            "set_string_for_name" -> {
                // Argument 1 must be a String. The boolean result of setString is returned to
                // Unity at once.
                IHDataSyncComponent.getInstance()
                    .stringWithName(jsonArray!!.get(0).toString())?.let { string ->
                        return generateBooleanJson(
                            string.setString(
                                jsonArray?.get(
                                    1
                                ) as String
                            )
                        )
                    }
            }
            "test_invalid_data_version" -> {
                // Calls into the component with no arguments and always replies with an empty
                // string.
                IHDataSyncComponent.getInstance().testInvalidDataVersion()
                return ""
            }
            "save_image" -> {
                // Argument 0 is the file path, and Unity hears back only through the callUnity
                // call inside saveImage when the save succeeds.
                saveImage(jsonArray?.get(0) as String, blockId)
            }
        }
        // Shared reply for asynchronous branches, for unmatched method names and for branches
        // whose named structure was not found.
        return ""
    }

    // Copies the file at path into the system image store, broadcasts a media-scan request for the
    // original file, and then notifies Unity with an empty payload. Any exception along the way
    // shows a toast and returns false, and Unity receives no reply for the blockId in that case.
    private fun saveImage(path: String, blockId: String?): Boolean {
        val file = File(path)
        // checkNotNull throws IllegalStateException on a null insert result, which sends control
        // to the catch block before any broadcast or Unity reply.
        try {
            // The display name is the text after the last slash, for example "/sdcard/a/pic.png"
            // gives "pic.png". With no slash, lastIndexOf returns -1 and the whole path is used.
            val fileName = path.substring(path.lastIndexOf("/") + 1)
            // insertImage returns null when the image could not be stored
            checkNotNull(
                MediaStore.Images.Media.insertImage(
                    MainApplication.getMainActivity().contentResolver, file.absolutePath, fileName, null
                )
            )
            // The scanner broadcast is built with a file Uri of the source path, and it is sent
            // only after the image store insert has succeeded.
            val intent = Intent()
            intent.action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE"
            val uri: Uri = Uri.fromFile(file)
            intent.data = uri
            MainApplication.getMainActivity().sendBroadcast(intent)
            // The success reply uses "save_image" with an empty data string and the caller's
            // blockId.
            callUnity("save_image", "", blockId, "save_image")
            return true
        } catch (e: Exception) {
            // The failure is shown to the user as a toast and printed, and false is returned to
            // process.
            toast(MainApplication.getMainActivity(),"fail")
            e.printStackTrace()
        }
        return false
    }

    // Builds the reply sent to Unity with the keys code, message and data_obj. For example, code
    // 0, message "ok" and the map {k=1} give {"code":0,"message":"ok","data_obj":{"k":1}}.
    fun generateNormalDataJson(errCode: Int, errMsg: String?, data_obj: Any?): String {
        val obj = JSONObject()
        try {
            obj.put("code", errCode)
            obj.put("message", errMsg)
            // A null or map value is serialized through mapToJson and wrapped as a nested
            // JSONObject. Any other value, such as a number 5, is put directly, giving
            // "data_obj":5.
            if (data_obj == null || data_obj is MutableMap<*, *>) {
                obj.put(
                    "data_obj",
                    JSONObject(
                        IHDataConvertUtils.mapToJson(
                            data_obj as Map<*, *>?
                        )
                    )
                )
            } else {
                obj.put("data_obj", data_obj)
            }
        } catch (e: JSONException) {
            // On a JSONException the keys already put stay in obj, so a partial object is still
            // returned rather than nothing.
            e.printStackTrace()
        }
        return obj.toString()
    }

    // Receives bus messages once process has registered this instance, and acts only on the one
    // code handled below.
    @Subscribe
    fun onEvent(event: BusMsg<*>) {
        when (event.code) {
            // Bus message code for data forwarded to Unity as "mongo_merge_with_data"
            196645 -> {
                // A message with null data is ignored. Data of any type other than MogoData throws
                // ClassCastException at this cast.
                event.data?.let { data ->
                    val dataObj = data as MogoData
                    val obj = JSONObject()
                    try {
                        // The payload sent to Unity has the shape
                        // {"data":{...},"need_force_flush":true/false}, taken from the MogoData
                        // fields.
                        obj.put("data", JSONObject(IHDataConvertUtils.mapToJson(dataObj.data)))
                        obj.put("need_force_flush", dataObj.needForceFlush)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Sent with an empty blockId, since this message starts on the native side and
                    // answers no pending Unity request.
                    callUnity(
                        "mongo_merge_with_data",
                        obj.toString(),
                        "",
                        "mongo_merge_with_data"
                    )
                }
            }
        }
    }

}
