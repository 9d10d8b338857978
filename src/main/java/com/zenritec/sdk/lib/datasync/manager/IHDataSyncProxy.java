/*
 * Synchronizes locally recorded data operations with a remote sync endpoint. Credentials and
 * schema are passed to IHDataManager, and pending operations are read from DBDataSyncManager, sent
 * as a JSON "requests" array through ZenriTecNetClient, and then deleted, reset or cleaned in bulk
 * according to the server reply. Three flags shared across calls gate this flow. isPush marks a
 * full upload in progress, so per-name flushes are queued in mDataSyncQueues and replayed
 * afterwards. initForceFreshDBVersionLock blocks writes while a forced version check runs, and
 * mergeLock blocks non-forced uploads while server data is merged back through the registered
 * merge observer.
 */
package com.zenritec.sdk.lib.datasync.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.datasync.api.IDataSync;
import com.zenritec.sdk.lib.datasync.bean.DataSyncDataBaseBean;
import com.zenritec.sdk.lib.datasync.bean.DataSyncQueue;
import com.zenritec.sdk.lib.datasync.bean.DataSyncTaskBean;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecDataMergeCallback;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecTokenExpiredCallback;
import com.zenritec.sdk.lib.datasync.callback.PublicDataSyncInterface;
import com.zenritec.sdk.lib.datasync.data.IHDMap;
import com.zenritec.sdk.lib.datasync.data.IHDNumber;
import com.zenritec.sdk.lib.datasync.data.IHDSet;
import com.zenritec.sdk.lib.datasync.data.IHDString;
import com.zenritec.sdk.lib.datasync.data.IHDataBase;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.network.rx.IHSimpleObserver;
import com.zenritec.sdk.lib.network.rx.SimpleResponseObserver;
import com.zenritec.sdk.lib.network.rx.scheduler.IoMainScheduler;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDataConvertUtils;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isPush and mergeLock are static and public, so every instance in the process shares them; the
 * queue, observers and version lock belong to each instance.
 */
public class IHDataSyncProxy implements PublicDataSyncInterface {
    /**
     * flushAllDataWithBlock sets this for the whole batched upload and clears it when the upload
     * finishes or fails. While it is set, flushDataAndExecute queues requests and
     * updateVersionIfPossible does nothing.
     */
    public static AtomicBoolean isPush = new AtomicBoolean(false);
    /**
     * handleMergeDataWithFlushData sets this to its isForce argument, which is true only after a
     * 501 reply. While it is set, startSyncData drops writes that are not force uploads. Forced
     * uploads, fetch failures and a missing merge observer clear it.
     */
    public static AtomicBoolean mergeLock = new AtomicBoolean(false);

    public static final String TAG = "data_sync";
    /**
     * Each observer slot holds a single callback; registering again replaces the previous one.
     */
    private ZenriTecDataMergeCallback mZenriTecDataMergeCallback;
    private ZenriTecTokenExpiredCallback mZenriTecTokenExpiredCallback;

    /**
     * Requests deferred while isPush is set, each with its own callback; loopFetchQueue takes them
     * from the head one at a time.
     */
    private final Vector<DataSyncQueue> mDataSyncQueues = new Vector<>();

    /**
     * True while the forced version request from updateVersionIfPossible is in flight.
     * forceFlushData defers its work until the reply arrives, and startSyncData drops write
     * requests meanwhile.
     */
    private final AtomicBoolean initForceFreshDBVersionLock = new AtomicBoolean(false);


    /**
     * Holds the app token that has already been reported as expired; empty means nothing has been
     * reported for the current token.
     */
    private String inValidToken = "";

    private void resetValidToken() {
        inValidToken = "";
    }


    @Override
    public void registerWithSchema(String schema) {
        // A null or empty schema is logged and ignored, leaving any previously set schema in
        // place.
        if (TextUtils.isEmpty(schema)) {
            L.v("data sync register schema is null");
            return;
        }

        IHDataManager.getInstance().setSchema(schema);
    }


    @Override
    public void setAppTokenAndRoleIdAndRoleToken(String appToken, String roleId, String roleToken) {
        // The app token is stored first and unconditionally, so an empty token also replaces the
        // old one and resets the expiry notification.
        IHDataManager.setAppToken(appToken);
        resetValidToken();
        // Role credentials are kept only as a complete set. If any of the three is empty, both
        // role values are blanked; for example appToken "a", roleId "r" and roleToken "" store an
        // empty role id and role token.
        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleToken)) {
            roleId = "";
            roleToken = "";
        }
        IHDataManager.setRoleId(roleId);
        IHDataManager.setRoleToken(roleToken);
        // The version check runs only for a non-empty app token.
        if (!TextUtils.isEmpty(appToken)) {
            updateVersionIfPossible();
        }

    }

    /**
     * Asks the server for its data version with force set and an empty request list, but only when
     * no local operations are pending and no full upload is running. If the server version is
     * newer, the local version is raised and all data is re-fetched for merging. Either reply
     * releases the version lock and runs deferred force flushes.
     */
    public void updateVersionIfPossible() {
        boolean isUpdate = DBDataSyncManager.getInstance().queryDataCount() > 0;
        if (isUpdate) return;
        if (isPush.get()) {
            return;
        }

        // Set before sending so that write requests and forceFlushData wait until one of the
        // callbacks below releases it.
        initForceFreshDBVersionLock.set(true);
        Map params = new HashMap<>();
        params.put("appid", IHCoreConfig.INSTANCE.getAppId());
        params.put("deviceid", IHDeviceUtils.INSTANCE.getDeviceId());
        params.put("timestamp", "" + TimeUtils.getCurrentServerTime());   //服务器的时间戳

        // Unlike startSyncData, this method does not stop when the user is not logged in; the
        // request then goes out without uid and token.
        if (IHDataSyncUtils.isLogin() && !TextUtils.isEmpty(IHDataManager.AppToken)) {
            params.put("uid", IHDataSyncUtils.getUid());
            params.put("token", IHDataManager.AppToken);
        }

        if (!TextUtils.isEmpty(IHDataManager.getRoleId()) && !TextUtils.isEmpty(IHDataManager.getRoleToken())) {
            //如果有角色id 和角色token   则需要在param中添加角色id和token
            params.put("roleid", IHDataManager.getRoleId());
            params.put("rtoken", IHDataManager.getRoleToken());
        }

        // Same write parameters as startSyncData, plus force "1" and an empty requests array, so
        // no local operation is sent.
        params.put("op_type", "2");
        params.put("data_version", DBDataSyncManager.getInstance().getDataVersion()); //版本号
        params.put("force", "1");

        params.put("requests", "[]");

        (IHCoreConfig.INSTANCE.getAppId().equalsIgnoreCase("13")
                ? ZenriTecNetClient.getInstance(IHDataSyncComponent.getInstance().getComponentName()).apiService(IDataSync.class).sendDataForOldApp(params)
                : ZenriTecNetClient.getInstance(IHDataSyncComponent.getInstance().getComponentName()).apiService(IDataSync.class).sendDataForNewApp(params))
                .compose(new IoMainScheduler<>()).subscribe(new IHSimpleObserver<DataSyncTaskBean>() {
            @Override
            public void onSuccess(DataSyncTaskBean response) {
                if (response != null) {
                    int server_version = response.getServer_version();
                    // Example: a stored version "5" and a server version 7 update the stored
                    // version to 7 and start a merge; a server version of 5 or less changes
                    // nothing.
                    int oldVersion = Integer.parseInt(DBDataSyncManager.getInstance().getDataVersion());
                    if (oldVersion < server_version) {
                        DBDataSyncManager.getInstance().updateDataVersion(server_version);
                        // Passing false keeps mergeLock cleared, so this merge does not block
                        // ordinary uploads.
                        handleMergeDataWithFlushData(false);
                    }
                }
                // The lock is released as soon as the merge starts, not when it finishes, because
                // the fetch below it is asynchronous. Deferred forceFlushData runnables then run.
                initForceFreshDBVersionLock.set(false);
                IHDataSyncFlushManager.INSTANCE.performRunnable();
            }

            @Override
            public void onFail(ZenriTecFailMessage errorModel) {
                // A 252 failure clears the stored app token and goes through the once-per-token
                // expiry notification.
                if (errorModel.getCode() == 252) {
                    IHDataManager.setAppToken("");
                    notifyTokenInValid();
                }
                initForceFreshDBVersionLock.set(false);
                IHDataSyncFlushManager.INSTANCE.performRunnable();
            }
        });

    }

    @Override
    public String getSchema() {
        return IHDataManager.getInstance().getSchema();
    }

    /**
     * Returns the schema entry for the key only when it is an IHDNumber; a missing key or an entry
     * of another type gives null. The string, set and map lookups below follow the same pattern.
     */
    @Override
    public IHDNumber numberWithName(String key) {
        IHDataBase data = IHDataManager.getInstance().getIHDataBaseForKey(key);
        if (data instanceof IHDNumber) {
            return (IHDNumber) data;
        }
        return null;
    }

    @Override
    public IHDString stringWithName(String key) {
        IHDataBase data = IHDataManager.getInstance().getIHDataBaseForKey(key);
        if (data instanceof IHDString) {
            return (IHDString) data;
        }
        return null;
    }

    @Override
    public IHDSet setWithName(String key) {
        IHDataBase data = IHDataManager.getInstance().getIHDataBaseForKey(key);
        if (data instanceof IHDSet) {
            return (IHDSet) data;
        }
        return null;
    }


    @Override
    public IHDMap mapWithName(String key) {
        IHDataBase data = IHDataManager.getInstance().getIHDataBaseForKey(key);
        if (data instanceof IHDMap) {
            return (IHDMap) data;
        }
        return null;
    }

    @Override
    public void flushDataWithName(String name, ZenriTecSyncCallback callback) {
        // isFetch is false, so only pending operations for the name are uploaded; the "get"
        // operator is never sent, and the callback receives the upload result or an empty map.
        flushDataAndExecute(name, "get", "", false, callback);
    }

    @Override
    public void flushDataWithNameAndFetch(String name, ZenriTecSyncCallback callback) {
        // Same as flushDataForKey with an empty key: upload pending operations for the name, then
        // fetch it with "get".
        flushDataForKey(name, "", callback);
    }

    /**
     * Uploads every pending operation in batches. After each successful batch it re-counts the
     * rows and calls itself until none remain, then clears isPush, reports success and drains
     * queued requests. Without login it returns and the callback is not invoked.
     */
    @Override
    public void flushAllDataWithBlock(final ZenriTecSyncCallback callback) {
        L.v(TAG, "flushAllDataWithBlock");

        if (!IHDataSyncUtils.isLogin() || TextUtils.isEmpty(IHDataManager.AppToken)) {
            L.w(TAG, "flushAllDataWithBlock need login");
            return;
        }

        //标记正在上传
        isPush.set(true);

        int sum = DBDataSyncManager.getInstance().queryDataCount();
        // Nothing pending: reports success with a null map and code 0 right away, and still drains
        // queued requests.
        if (sum == 0) {
            isPush.set(false);
            if (null != callback) {
                callback.onSuccess(null, "success", 0);
            }
            startDelayFetch();
            return;
        }

        if (mergeLock.get() || initForceFreshDBVersionLock.get()) {
            isPush.set(false);
            if (null != callback) {
                FailMessage msg = new FailMessage();
                msg.setCode(-1);
                msg.setMessage("data sync locked");
                callback.onFailure(msg);
            }
            return;
        }

        DataSyncDataBaseBean[] dataSyncDataBaseBeans = DBDataSyncManager.getInstance().fetchAllData();
        if (!CollectionUtils.isEmptyArr(dataSyncDataBaseBeans)) {
            // isForceUpload is false, so this batch goes through the mergeLock and version-lock
            // gates in startSyncData.
            startSyncData(false, IHDataSyncUtils.formatDataSyncDB(dataSyncDataBaseBeans), false, new ZenriTecSyncCallback() {
                @Override
                public void onFailure(FailMessage message) {
                    if (null != callback) {
                        // A failed batch ends the loop. The queue is not drained here; queued
                        // requests stay in mDataSyncQueues until a later run reaches
                        // startDelayFetch.
                        callback.onFailure(message);
                    }
                    isPush.set(false);
                }

                @Override
                public void onSuccess(Map map, String msg, int code) {
                    //仍有未上传数据，递归调用
                    if (DBDataSyncManager.getInstance().queryDataCount() > 0) {
                        flushAllDataWithBlock(callback);
                    } else {
                        isPush.set(false);
                        if (null != callback) {
                            callback.onSuccess(map, "success", 0);
                        }
                        startDelayFetch();
                    }
                }
            });
        } else {
            // The count was positive but no rows came back: the flag is cleared and the callback
            // is not invoked.
            isPush.set(false);
        }
    }

    @Override
    public void addTokenExpiredObserver(ZenriTecTokenExpiredCallback observer) {
        mZenriTecTokenExpiredCallback = observer;
    }

    @Override
    public void addDataMergeObserver(ZenriTecDataMergeCallback observer) {
        mZenriTecDataMergeCallback = observer;
    }

    @Override
    public void forceFlushData(String jsonString, final ZenriTecSyncCallback callback) {
        // The JSON text is converted to a Map and follows the same path as the Map overload.
        final Map mergeMap = IHDataConvertUtils.jsonToMap(jsonString);
        forceFlushData(mergeMap, callback);
    }

    @Override
    public void forceFlushData(final Map mergeMap, final ZenriTecSyncCallback callback) {
        // While the version check is in flight, the work is handed to IHDataSyncFlushManager;
        // performRunnable in the updateVersionIfPossible callbacks runs it later.
        if (initForceFreshDBVersionLock.get()) {
            IHDataSyncFlushManager.INSTANCE.addFlushRunnable(new Runnable() {
                @Override
                public void run() {
                    realForceFlushData(mergeMap, callback);
                }
            });
        } else {
            realForceFlushData(mergeMap, callback);
        }
    }

    /**
     * Builds one request per schema key present in mergeMap, numbering ids from 1 in iteration
     * order. It sends them with isForceUpload true, which gets past mergeLock. On success,
     * startSyncData cleans the whole local operation store and clears mergeLock.
     */
    private void realForceFlushData(final Map mergeMap, final ZenriTecSyncCallback callback) {
        Hashtable<String, IHDataBase> mLoadedIhDataClass = getParseSchemaData();

        JSONArray array = new JSONArray();
        // Doubles in set values are formatted by a Locale.US NumberFormat without grouping, so
        // 1234567.0 becomes "1234567" rather than exponent or grouped form; the default three
        // fraction digits turn 0.12345 into "0.123".
        Gson gson = new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                nf.setGroupingUsed(false);
                return new JsonPrimitive(nf.format(src));
            }
        }).create();

        try {
            int id = 0;
            Set<Map.Entry<String, IHDataBase>> entrySet = mLoadedIhDataClass.entrySet();
            for (Iterator<Map.Entry<String, IHDataBase>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, IHDataBase> entry = iterator.next();
                String key = entry.getKey();
                // Keys in mergeMap that are not in the schema are ignored, and schema keys missing
                // from mergeMap are not sent.
                if (mergeMap.containsKey(key)) {
                    IHDataBase dataBase = entry.getValue();
                    // A Map value for a map key is flattened into dotted keys, for example
                    // {"a":{"b":1}} becomes {"a.b":1}. It is sent as a replace only if some entry
                    // passes the key check.
                    if ("map".equals(dataBase.getType())) {
                        Object obj = mergeMap.get(key);
                        if (obj instanceof Map) {
                            JSONObject object = new JSONObject();
                            parseIHDMap(object, "", (Map) obj, dataBase);
                            if (object.length() > 0) {
                                id++;
                                JSONObject request = new JSONObject();
                                request.put("id", String.valueOf(id));
                                request.put("name", key);
                                request.put("operator", "replace");
                                request.put("value", IHDataConvertUtils.jSONObject2String(object));
                                array.put(request);
                            }
                        } else {
                            id++;
                            JSONObject request = new JSONObject();
                            request.put("id", String.valueOf(id));
                            request.put("name", key);
                            request.put("operator", "replace");
                            // For a map key whose value is not a Map, null or "" becomes "{}";
                            // anything else is sent as its string form.
                            if (null == obj || "".equals(obj)) {
                                request.put("value", "{}");
                            } else {
                                request.put("value", String.valueOf(obj));
                            }
                            array.put(request);
                        }
                    } else if ("set".equals(dataBase.getType())) {

                        id++;
                        JSONObject request = new JSONObject();
                        request.put("id", String.valueOf(id));
                        request.put("name", key);
                        request.put("operator", "replace");
                        // For a set, null or "" becomes "[]"; otherwise the value is serialized
                        // with the Gson instance above.
                        if (null == mergeMap.get(key) || "".equals(mergeMap.get(key))) {
                            request.put("value", "[]");
                        } else {
                            request.put("value", String.valueOf(gson.toJson(mergeMap.get(key))));
                        }
                        array.put(request);

                    } else if ("number".equals(dataBase.getType())) {

                        // A null or empty number value is skipped entirely and uses no id.
                        if (null != mergeMap.get(key) && !"".equals(mergeMap.get(key))) {
                            id++;
                            JSONObject request = new JSONObject();
                            request.put("id", String.valueOf(id));
                            request.put("name", key);
                            request.put("operator", "set");
                            request.put("value", mergeMap.get(key));
                            array.put(request);
                        }
                    } else {
                        // Any other type is sent as a raw "set", even when the value is null.
                        id++;
                        JSONObject request = new JSONObject();
                        request.put("id", String.valueOf(id));
                        request.put("name", key);
                        request.put("operator", "set");
                        request.put("value", mergeMap.get(key));
                        array.put(request);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops building further requests, but the requests already built are
            // still sent below.
            L.e(e.getMessage());
        }
        // The array is sent even when empty, so a forced upload with no matching keys still cleans
        // the local store on success.
        startSyncData(false, array.toString(), true, new ZenriTecSyncCallback() {
            @Override
            public void onFailure(FailMessage message) {
                // The failure path clears mergeLock here; the success path relies on startSyncData
                // to clear it.
                mergeLock.set(false);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }

            @Override
            public void onSuccess(Map dataMap, String msg, int code) {
                if (callback != null) {
                    callback.onSuccess(dataMap, msg, code);
                }
            }
        });
    }

    /**
     * Recursively flattens a nested Map into obj, joining keys with '.'; for example parentKey "a"
     * and key "b" give "a.b". Each level checks keys against the matching schema entry and
     * descends with the child entry from IHDMap.getCurrentMap.
     */
    private void parseIHDMap(JSONObject obj, String parentKey, Map map, IHDataBase dataBase) {
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            Object pairValue = entry.getValue();
            String currentKey;
            if (TextUtils.isEmpty(parentKey)) {
                currentKey = entry.getKey();
            } else {
                currentKey = String.format("%s.%s", parentKey, entry.getKey());
            }
            // The check uses the bare key, not the dotted path; a rejected key drops its whole
            // subtree.
            if (!checkKeyInvalid(dataBase, entry.getKey())) continue;
            if (pairValue instanceof Map) {
                Map rMap = ((Map) pairValue);
                // An empty nested map is kept as an empty JSON object rather than dropped.
                if (rMap.size() == 0) {
                    try {
                        obj.put(currentKey, new JSONObject());
                    } catch (JSONException e) {
                        L.e(e.getMessage());
                    }
                } else {
                    IHDataBase cDataBase = null;
                    if (dataBase != null && dataBase instanceof IHDMap) {
                        IHDMap cMap = (IHDMap) dataBase;
                        if (cMap.getCurrentMap() != null) {
                            // The child entry may be null; below that level only keys with the n_,
                            // s_ or m_ prefix pass the check.
                            cDataBase = (IHDataBase) cMap.getCurrentMap().get(entry.getKey());
                        }
                    }
                    parseIHDMap(obj, currentKey, rMap, cDataBase);
                }
            } else {
                try {
                    // JSONObject.put rejects NaN and infinite doubles by throwing; such entries
                    // are logged and skipped.
                    obj.put(currentKey, pairValue);
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
            }
        }
    }

    @Override
    public void fetchAllDataWithBlock(ZenriTecSyncCallback callback) {
        // Requires login; otherwise it returns without calling back. Reads are not gated by
        // mergeLock or the version lock.
        if (!IHDataSyncUtils.isLogin() || TextUtils.isEmpty(IHDataManager.AppToken)) {
            return;
        }
        startSyncData(true, fetchAllDataRequests(), false, new ZenriTecSyncCallback() {

            @Override
            public void onFailure(FailMessage message) {

                if (callback != null) {
                    callback.onFailure(message);
                }
            }

            @Override
            public void onSuccess(Map map, String msg, int code) {
                if (callback != null) {
                    callback.onSuccess(map, msg, code);
                }
            }
        });
    }

    @Override
    public Hashtable<String, IHDataBase> getParseSchemaData() {
        return IHDataManager.getInstance().getLoadedIhDataClass();
    }

    /**
     * Returns true when the key is accepted. The key must be non-empty and either start with "n_",
     * "s_" or "m_", be listed in the map entry's current map, or equal the keyName of a non-map
     * entry. For example "n_score" always passes, while "level" passes only if the schema lists
     * it.
     */
    private boolean checkKeyInvalid(IHDataBase dataBase, String key) {
        if (TextUtils.isEmpty(key)) return false;
        if (key.startsWith("n_") || key.startsWith("s_") || key.startsWith("m_")) return true;
        if (dataBase != null) {
            if (dataBase instanceof IHDMap) {
                Map currentMap = ((IHDMap) dataBase).getCurrentMap();
                if (currentMap != null) {
                    return currentMap.containsKey(key);
                }
            } else {
                return key.equals(dataBase.getKeyName());
            }
        }

        // A null schema entry, or an IHDMap with a null current map, rejects every unprefixed key.
        return false;
    }


    @Override
    public void flushDataAndContains(String name, String key, ZenriTecSyncCallback callback) {
        flushDataAndExecute(name, "contains", key, true, callback);
    }

    @Override
    public void flushDataAndLength(String name, ZenriTecSyncCallback callback) {
        flushDataAndExecute(name, "length", "", true, callback);
    }

    @Override
    public void flushDataAndGetAll(String name, ZenriTecSyncCallback callback) {
        flushDataAndExecute(name, "getall", "", true, callback);
    }

    @Override
    public void flushDataForKey(String name, String key, ZenriTecSyncCallback callback) {
        flushDataAndExecute(name, "get", key, true, callback);
    }

    @Override
    public void flushDataForKeys(String name, String key, ZenriTecSyncCallback callback) {
        flushDataAndExecute(name, "mget", key, true, callback);
    }


    /**
     * Synchronized with the queue methods. While a full upload runs, the request and its callback
     * are queued and replayed afterwards; otherwise realSync runs through
     * IHThreadUtils.executeInSingletonThread.
     */
    private synchronized void flushDataAndExecute(final String name, final String operator, final String value, final boolean isFetch, final ZenriTecSyncCallback callback) {

        if (isPush.get()) {
            //在同步上传数据中，则加入队列
            mDataSyncQueues.add(new DataSyncQueue(name, operator, value, isFetch, callback));
            return;
        }

        IHThreadUtils.executeInSingletonThread(() -> realSync(name, operator, value, isFetch, callback));

    }

    private synchronized void startDelayFetch() {
        // Without login the queue is left untouched for a later drain.
        if (!IHDataSyncUtils.isLogin() || TextUtils.isEmpty(IHDataManager.AppToken)) {
            return;
        }

        loopFetchQueue();

    }

    /**
     * Handles only the head entry per call. The next entry starts from the callback of the
     * previous one, so queued requests run one after another, and each caller's own callback is
     * invoked before moving on.
     */
    private synchronized void loopFetchQueue() {
        try {
            if (CollectionUtils.isEmpty(mDataSyncQueues)) {
                return;
            }
            Iterator<DataSyncQueue> iterator = mDataSyncQueues.iterator();
            if (iterator.hasNext()) {
                DataSyncQueue dataSyncQueue = iterator.next();
                // The head entry is removed before its realSync starts, so re-entrant calls
                // from its callback see the next entry.
                iterator.remove();

                if (null != dataSyncQueue) {
                    realSync(dataSyncQueue.getName(), dataSyncQueue.getOperator(), dataSyncQueue.getValue(), dataSyncQueue.isFetch(), new ZenriTecSyncCallback() {
                        @Override
                        public void onFailure(FailMessage message) {
                            if (null != dataSyncQueue.getCallback()) {
                                dataSyncQueue.getCallback().onFailure(message);
                            }
                            loopFetchQueue();
                        }

                        @Override
                        public void onSuccess(Map map, String msg, int code) {
                            if (null != dataSyncQueue.getCallback()) {
                                dataSyncQueue.getCallback().onSuccess(map, msg, code);
                            }
                            loopFetchQueue();
                        }
                    });

                }
            }
        } catch (Exception e) {
            // Any exception empties the whole queue, and the dropped requests' callbacks are never
            // invoked.
            mDataSyncQueues.clear();
        }
    }

    /**
     * Uploads pending operations for one name, then, if isFetch is set, fetches it with the given
     * operator and value. An upload failure skips the fetch. With nothing pending and no fetch,
     * the callback gets an empty map, the message "没有可刷新数据" and code 0.
     */
    private void realSync(final String name, final String operator, final String value, final boolean isFetch, final ZenriTecSyncCallback callback) {

        DataSyncDataBaseBean[] dataSyncDataBaseBean = DBDataSyncManager.getInstance().fetchDataForName(name);
        if (!CollectionUtils.isEmptyArr(dataSyncDataBaseBean)) {
            if (mergeLock.get() || initForceFreshDBVersionLock.get()) {
                if (null != callback) {
                    FailMessage msg = new FailMessage();
                    msg.setCode(-1);
                    msg.setMessage("data sync locked");
                    callback.onFailure(msg);
                }
                return;
            }

            startSyncData(false, IHDataSyncUtils.formatDataSyncDB(dataSyncDataBaseBean), false, new ZenriTecSyncCallback() {
                @Override
                public void onFailure(FailMessage message) {
                    if (null != callback) {
                        callback.onFailure(message);
                    }
                }

                @Override
                public void onSuccess(Map map, String msg, int code) {
                    //上传成功后，需要时再拉取数据
                    if (isFetch) {
                        getFlushDataForName(name, operator, value, callback);
                    } else {
                        if (null != callback) {
                            callback.onSuccess(map, msg, code);
                        }
                    }
                }
            });
        } else {
            if (isFetch) {
                getFlushDataForName(name, operator, value, callback);
            } else {
                //没有数据可以刷新，则直接回调结果
                if (null != callback) {
                    callback.onSuccess(new HashMap(), "没有可刷新数据", 0);
                }
            }
        }

    }

    private void getFlushDataForName(final String name, final String operator, final String value, final ZenriTecSyncCallback callback) {
        // Without login it fails with code 204 and the message "请登陆后重试", posted to the main
        // thread.
        if (!IHDataSyncUtils.isLogin() || TextUtils.isEmpty(IHDataManager.AppToken)) {
            IHThreadUtils.executeInMainThread(() -> {
                if (callback != null) {
                    FailMessage msg = new FailMessage();
                    msg.setCode(204);
                    msg.setMessage("请登陆后重试");
                    callback.onFailure(msg);
                }
            });
            return;
        }
        // A single read request with id "0", the same id fetchAllDataRequests uses for reads.
        startSyncData(true, IHDataSyncUtils.formatDataSyncDB(new DataSyncDataBaseBean("0", name, operator, value))
                , false, new ZenriTecSyncCallback() {
                    @Override
                    public void onFailure(FailMessage message) {
                        if (null != callback) {
                            callback.onFailure(message);
                        }
                    }

                    @Override
                    public void onSuccess(Map map, String msg, int code) {
                        if (null != callback) {
                            callback.onSuccess(map, msg, code);
                        }
                    }
                });

    }

    /**
     * Posts one requests array and applies the reply to local state. Non-forced writes are dropped
     * under mergeLock, all writes are dropped under the version lock, and everything is dropped
     * without login; in those cases the callback is not invoked. Reads use op_type "1" with
     * data_version "0", writes use op_type "2" with the local version, and force adds "force" "1".
     */
    public void startSyncData(final boolean isReadData, final String requests, final boolean isForceUpload, final ZenriTecSyncCallback callback) {

        if (!isForceUpload && mergeLock.get() && !isReadData) {
            return;
        }

        if (initForceFreshDBVersionLock.get() && !isReadData) {
            return;
        }

        if (!IHDataSyncUtils.isLogin() || TextUtils.isEmpty(IHDataManager.AppToken)) {
            return;
        }
        Map params = new HashMap<>();
        params.put("appid", IHCoreConfig.INSTANCE.getAppId());
        params.put("deviceid", IHDeviceUtils.INSTANCE.getDeviceId());
        params.put("timestamp", "" + TimeUtils.getCurrentServerTime());   //服务器的时间戳

        if (IHDataSyncUtils.isLogin() && !TextUtils.isEmpty(IHDataManager.AppToken)) {
            params.put("uid", IHDataSyncUtils.getUid());
            params.put("token", IHDataManager.AppToken);
        }

        if (!TextUtils.isEmpty(IHDataManager.getRoleId()) && !TextUtils.isEmpty(IHDataManager.getRoleToken())) {
            //如果有角色id 和角色token   则需要在param中添加角色id和token
            params.put("roleid", IHDataManager.getRoleId());
            params.put("rtoken", IHDataManager.getRoleToken());
        }
        if (isReadData) {
            params.put("op_type", "1");
            params.put("data_version", "0");
        } else {
            params.put("op_type", "2");
            params.put("data_version", DBDataSyncManager.getInstance().getDataVersion()); //版本号
        }
        if (isForceUpload) {
            params.put("force", "1");
        }
        params.put("requests", requests);

        (IHCoreConfig.INSTANCE.getAppId().equalsIgnoreCase("13")
                ? ZenriTecNetClient.getInstance(IHDataSyncComponent.getInstance().getComponentName()).apiService(IDataSync.class).sendDataForOldApp(params)
                : ZenriTecNetClient.getInstance(IHDataSyncComponent.getInstance().getComponentName()).apiService(IDataSync.class).sendDataForNewApp(params))
                .compose(new IoMainScheduler<>()).subscribe(new SimpleResponseObserver<DataSyncTaskBean>() {
            @Override
            public void onError(ZenriTecFailMessage errorModel) {
                // Transport errors are passed on with the same code and message; no local
                // operation is changed, so it stays pending.
                if (null != callback) {
                    FailMessage msg = new FailMessage();
                    msg.setCode(errorModel.getCode());
                    msg.setMessage(errorModel.getMessage());
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onNext(ZenriTecHttpResponse<DataSyncTaskBean> response) {
                // A missing response or result is reported as code 301, with its text from
                // ZenriTecHttpErrorCode.
                if (response == null || response.getResult() == null) {
                    if (null != callback) {
                        FailMessage msg = new FailMessage();
                        msg.setCode(301);
                        msg.setMessage(ZenriTecHttpErrorCode.getErrorMsg(301));
                        callback.onFailure(msg);
                        L.v("on data is null :" + msg.getMessage());
                    }
                    return;
                }
                if (response.getCode() == 501) {
                    //数据有更新，需要重新拉取、合并数据
                    handleMergeDataWithFlushData(true);
                    if (null != callback) {
                        FailMessage msg = new FailMessage();
                        msg.setCode(response.getCode());
                        callback.onFailure(msg);
                    }
                } else if (response.getCode() == 252) {
                    //重置本次请求中各id的操作状态
                    String ids = IHDataSyncUtils.getIdsForRequest(requests);
                    if (!TextUtils.isEmpty(ids)) {
                        DBDataSyncManager.getInstance().resetOperatorForIds(ids);
                    }
                    if (null != callback) {
                        FailMessage msg = new FailMessage();
                        msg.setCode(response.getCode());
                        msg.setMessage("Token失效");
                        callback.onFailure(msg);
                    }

                    notifyTokenInValid();
                } else {
                    L.v("fetch data is success");
                    List<DataSyncTaskBean.Data> dataList = response.getResult().getData();
                    Map mergeMap = new HashMap<>();
                    // Reads collect non-null values by name; the message is the same map as JSON.
                    // Nothing is done when the callback is null.
                    if (isReadData) {
                        if (null != callback) {
                            if (dataList != null && dataList.size() > 0) {
                                for (DataSyncTaskBean.Data dataSyncBeanV2 : dataList) {
                                    if (null != dataSyncBeanV2.getValue()) {
                                        Object o = dataSyncBeanV2.getValue();
                                        mergeMap.put(dataSyncBeanV2.getName(), o);
                                    }
                                }
                            }
                            callback.onSuccess(mergeMap, IHDataConvertUtils.mapToJson(mergeMap), 0);
                        }

                    } else {
                        // The local version takes the server version before any per-operation
                        // codes are examined.
                        DBDataSyncManager.getInstance().updateDataVersion(response.getResult().getServer_version());
                        // A forced upload cleans the whole local operation store regardless of
                        // per-operation codes and releases mergeLock.
                        if (isForceUpload) {
                            //剔除本地的所有操作
                            DBDataSyncManager.getInstance().cleanDataDB();
                            if (null != callback) {
                                callback.onSuccess(null, "", 0);
                            }
                            mergeLock.set(false);
                            return;
                        }
                        StringBuilder successIds = new StringBuilder();
                        StringBuilder errorIds = new StringBuilder();

                        //dataList中可能存在失败的操作
                        int targetCount = dataList.size();
                        int errorSize = 0;
                        for (DataSyncTaskBean.Data data : dataList) {
                            // Op codes 0 and 102 delete the id, 301 and 254 reset it and count as
                            // errors, and any other code leaves the row untouched without counting
                            // it. Ids are joined with a leading comma that substring(1) removes,
                            // so ",3,5" becomes "3,5".
                            if (data.getOp_code() == 0 || data.getOp_code() == 102) {
                                successIds.append(",").append(data.getId());
                            } else if (data.getOp_code() == 301 || data.getOp_code() == 254) {
                                errorIds.append(",").append(data.getId());
                                errorSize++;
                            }
                        }

                        if (successIds.length() > 1) {
                            DBDataSyncManager.getInstance().deleteOperatorForIds(successIds.substring(1));
                        }
                        if (errorIds.length() > 1) {
                            DBDataSyncManager.getInstance().resetOperatorForIds(errorIds.substring(1));
                        }

                        // Failure (-1, "all error") is reported only when every result in a
                        // non-empty list errored. For example 2 errors out of 2 fail, 1 out of 2
                        // succeeds, and an empty list succeeds.
                        boolean allTaskError = targetCount == errorSize;
                        if (targetCount != 0 && allTaskError) {
                            if (null != callback) {
                                FailMessage msg = new FailMessage();
                                msg.setCode(-1);
                                msg.setMessage("all error");
                                callback.onFailure(msg);
                            }
                        } else {
                            if (null != callback) {
                                callback.onSuccess(null, "", 0);
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * Drops all pending local operations, then fetches every schema key and hands the values to
     * the merge observer with isForce. With an observer, mergeLock keeps its value so the
     * observer's forced upload can clear it; without one, or on fetch failure, the lock is
     * cleared.
     */
    private void handleMergeDataWithFlushData(boolean isForce) {
        mergeLock.set(isForce);
        DBDataSyncManager.getInstance().cleanDataDB();
        fetchAllDataWithBlock(new ZenriTecSyncCallback() {
            @Override
            public void onFailure(FailMessage message) {
                mergeLock.set(false);
            }

            @Override
            public void onSuccess(Map dataMap, String msg, int code) {
                if (mZenriTecDataMergeCallback != null) {
                    mZenriTecDataMergeCallback.mergeWithData(dataMap, msg, isForce);
                } else {
                    mergeLock.set(false);
                }
            }
        });
    }


    @Override
    public void testInvalidDataVersion() {
        // Calls cleanDataInfoDB, which is separate from the cleanDataDB used elsewhere to drop
        // pending operations.
        DBDataSyncManager.getInstance().cleanDataInfoDB();
    }

    private void notifyTokenInValid() {
        // Fires at most once per app token: the first call records the token and notifies, later
        // calls are ignored until setAppTokenAndRoleIdAndRoleToken resets the record. An empty app
        // token never notifies.
        if (TextUtils.isEmpty(inValidToken) && !TextUtils.isEmpty(IHDataManager.AppToken)) {
            inValidToken = IHDataManager.AppToken;
            if (mZenriTecTokenExpiredCallback != null) {
                mZenriTecTokenExpiredCallback.tokenExpired();
            }
        }
    }

    /**
     * Builds one read per schema key with id "0" and an empty value, using "getall" for map types
     * and "get" for the rest. Any JSON error returns an empty string, because s is assigned only
     * after the loop.
     */
    private String fetchAllDataRequests() {
        String s = "";
        try {
            JSONArray jsonArray = new JSONArray();
            Hashtable<String, IHDataBase> data = getParseSchemaData();
            Set<Map.Entry<String, IHDataBase>> entrySet = data.entrySet();
            for (Iterator<Map.Entry<String, IHDataBase>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, IHDataBase> entry = iterator.next();
                JSONObject object = new JSONObject();
                String key = entry.getKey();
                IHDataBase dataBase = entry.getValue();
                object.put("id", "0");
                object.put("name", key);
                object.put("value", "");
                if ("map".equals(dataBase.getType())) {
                    object.put("operator", "getall");
                } else {
                    object.put("operator", "get");
                }
                jsonArray.put(object);
            }
            s = jsonArray.toString();
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public void cleanTask() {
        try {
            // Drops queued requests without invoking their callbacks; requests already started are
            // unaffected.
            mDataSyncQueues.clear();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }


}
