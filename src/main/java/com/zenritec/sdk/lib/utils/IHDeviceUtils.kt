/*
 * Supplies device identifiers and device facts from one process-wide object. getDeviceId resolves
 * the device id by falling back from an in-memory value to shared preferences, then to an older
 * cache file, then to generation. Every id it takes from the old cache or generates is written
 * back to preferences. resetDeviceId replaces the stored id and notifies a registered listener.
 * Generated ids share one layout: a base string, two random hex digits, then a two-hex-digit
 * checksum over the bytes. The raw Android ID is read once and cached, and a fixed blacklist
 * rejects listed values; other members report MAC address, memory, disk, model and an encrypted
 * JSON bundle of device attributes.
 */
package com.zenritec.sdk.lib.utils

import android.app.ActivityManager
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.google.gson.Gson
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.utils.callback.IHDeviceIDChangeListener
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils
import com.zenritec.sdk.utils.R

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object IHDeviceUtils {
    /**
     * Preference file name and key under which the device id is persisted; getDeviceId and
     * resetDeviceId both read and write this pair, so changing either leaves previously stored ids
     * unread.
     */
    private const val DEVICE_ID_SP_TAG = "ih_sdk_deviceId_sp_tag"
    private const val SAVE_DEVICE_ID_KEY = "ih_sdk_save_deviceId_key"
    const val DEVICE_ID_LOCAL_ERROR = "deviceId_local_error" //local未找到
    const val DEVICE_ID_GENERATE = "deviceId_generate_stack_info" //生成的deviceId info

    //Android ID 黑名单 默认设备id
    val ANDROID_ID_BLACKLIST = listOf<String>(
        "9774d56d682e549c",
        "f0b2bc28e0fa907b", "6560ef232d8424bb",
        "e50e94c40048c5fd", "a72e81be65c4638b",
        "265d17ee0fc88d47", "578c4c62d4d23da2",
        "0000000000000000",
        "1f091a91001c1226",
        "f0851134383a4523",
        "7f84e0a04dbb0222",
        "b1bfe3eb1ef5133d",
        "37a2d7ec1a14f6e1",
        "550b5e3dc4690073",
        "712f8261-1b20-4881-b16b-91ba4a366d47",
        "9dbcda0a-75eb-4e75-bac2-30ac770a12c2",
        "86bd6179-37a1-45d0-9030-d77e1e5ba179",
        "2d94104a-4056-41e5-b2b5-70a0242ceb34",
        "2174b98a-4b67-44ac-b10d-bb85d27211ae",
        "83dcef84-2cad-43c3-805f-37f26b7506b8",
        "67a0a8f4-00fb-449c-8854-5f889c475e51",
        "fae4e8b8-2ab5-434a-ab5f-570233e77404",
        "7e40c132-f6b7-409c-91f8-801abb8c0819",
        "48a02741-5003-4433-9dad-e769ee27996e",
        "62e15310-adc8-4ee9-b92b-2e08ae3fabba",
        "d24aeb45-6cd7-4d7e-b415-511828c200e8",
        "30276256-da16-4044-9360-1119f0e92dd0"
    )
    /**
     * In-memory copy of the device id; empty means not yet resolved, which sends getDeviceId to
     * storage.
     */
    private var mDeviceId: String = ""
    private var mChangeDeviceIDListener: IHDeviceIDChangeListener? = null
    /**
     * Cached MD5 form from getAndroidId; it stays null when the real id is empty or blacklisted,
     * so that case is recomputed on every call.
     */
    private var mAndroidId: String? = null
    private var mRealAndroidId: String? = null
    private var mGroupId: String = ""
    private var listener: IHDeviceIdErrorListener? = null
    /**
     * Makes getRealAndroidId query settings at most once per process, even when that query returns
     * null or empty.
     */
    private val mRealAndroidIdSingleton = AtomicBoolean(false)

    /**
     * Only one error listener is held; registering again replaces the earlier one.
     */
    fun setIHDeviceIdErrorListener(listener: IHDeviceIdErrorListener) {
        this.listener = listener
    }

    // Property forms of getDeviceId and getGroupId for Kotlin callers
    @get:JvmName("deviceIdOf") val deviceId: String get() = getDeviceId()
    @get:JvmName("groupIdOf") val groupId: String get() = getGroupId()

    /**
     * 获取设备ID
     */
    @Synchronized
    fun getDeviceId(): String {
        // Any exception along the lookup chain, including a storage failure, makes this call
        // return an empty string.
        try {
            return if (TextUtils.isEmpty(mDeviceId)) {
                //本地为空，到sp中获取
                val deviceId =
                    IHSpStorage.getInstance(DEVICE_ID_SP_TAG).getString(SAVE_DEVICE_ID_KEY)
                if (!TextUtils.isEmpty(deviceId)) {
                    mDeviceId = deviceId
                } else {
                    //需要对老用户进行兼容
                    val oldDevicesIdCache = getOldDeviceIdCache()
                    // Older installs may only have the id in the cache file read by
                    // getOldDeviceIdCache; copying it into preferences means later lookups find it
                    // there and stop reading that file.
                    if (oldDevicesIdCache != null && !TextUtils.isEmpty(
                            oldDevicesIdCache.devicesId
                        )
                    ) {
                        mDeviceId = oldDevicesIdCache.devicesId
                        //存入SP
                        IHSpStorage.getInstance(DEVICE_ID_SP_TAG)
                            .putString(SAVE_DEVICE_ID_KEY, mDeviceId)
                    } else {
                        // No stored id anywhere, so one is generated; it is based on the Android
                        // ID unless test mode is set or that ID is unusable.
                        mDeviceId = generateDevicesId()
                        //存入SP
                        IHSpStorage.getInstance(DEVICE_ID_SP_TAG)
                            .putString(SAVE_DEVICE_ID_KEY, mDeviceId)
                    }
                }
                mDeviceId
            } else {
                mDeviceId
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Receives the old and new ids when resetDeviceId succeeds; only one listener is held, so a
     * later call replaces the earlier one.
     */
    fun setChangeDeviceIDListener(listener: IHDeviceIDChangeListener) {
        mChangeDeviceIDListener = listener
    }

    /**
     * 重新生成deviceid
     */
    @Synchronized
    fun resetDeviceId(oldDeviceId: String): Boolean {
        // The reset happens only when the caller passes exactly the id stored in preferences, so a
        // stale or empty value returns false and changes nothing. The new id always comes from the
        // UUID scheme, never from the Android ID.
        val deviceId = IHSpStorage.getInstance(DEVICE_ID_SP_TAG).getString(SAVE_DEVICE_ID_KEY)
        if (deviceId.isNotEmpty() && oldDeviceId.isNotEmpty() && oldDeviceId == deviceId) {
            //使用随机UUID生成
            val newDeviceId = generateDevicesIdByUUID()
            //存入SP
            IHSpStorage.getInstance(DEVICE_ID_SP_TAG).putString(SAVE_DEVICE_ID_KEY, newDeviceId)
            mDeviceId = newDeviceId
            if (mChangeDeviceIDListener != null) {
                mChangeDeviceIDListener!!.onChange(oldDeviceId, newDeviceId)
            }
            return true
        }
        return false
    }

    private fun getOldDeviceIdCache(): CacheBean? {
        var oldDevicesIdCache: CacheBean? = null
        try {
            // A read failure is reported to the error listener, if one is set, and is treated as
            // having no old id.
            oldDevicesIdCache = CacheUtils.getInstance().cacheObjectFile
        } catch (e: Exception) {
            //读取本地文件失败，是否有文件但是文件损坏
            listener?.onLocalFileError(e)
        }
        return oldDevicesIdCache
    }

    /**
     * 生成 devices id
     */
    fun generateDevicesId(): String {
        // With deviceIdTest off, the base is the encrypted Android ID. It falls back to a UUID
        // plus a random byte when that ID is null or empty, or when the channel matches one of
        // three listed names.
        return if (!IHCoreConfig.deviceIdTest) {
            var devicesId = getIHAndroidId()
            if (TextUtils.isEmpty(devicesId) || IHCoreConfig.appChannel.equals(
                    "coocaa",
                    true
                ) || IHCoreConfig.appChannel.equals("tcl", true)
                || IHCoreConfig.appChannel.equals("hisense", true)
            ) {
                //取随机devicesId 并拼上随机数
                val devicesId1 = getLocalDevicesId()
                // nextInt(256) gives 0..255; padding keeps it at two hex digits, e.g. 5 becomes
                // "05" and 200 becomes "c8".
                var randomNum = Integer.toHexString(Random().nextInt(256))
                if (randomNum.length < 2) {
                    randomNum = "0$randomNum"
                }
                devicesId = devicesId1 + randomNum
            }
            //设备校验算法
            val stringBuilder = StringBuilder(devicesId!!)
            // Checksum: sum the string's bytes, keep the low eight bits and invert them. Example:
            // a byte sum of 3000 gives 3000 % 256 = 184 (0xb8), and 0xb8 xor 0xff = 0x47, so "47"
            // is appended. Kotlin's infix xor binds looser than %, so the remainder is taken
            // first.
            val bytes = devicesId.toByteArray()
            var bcc = 0
            for (b in bytes) {
                bcc += b
            }
            var strbcc = Integer.toHexString(bcc % 256 xor 0xff)
            // A result below 16 is padded, e.g. 0x0f becomes "0f", so the suffix has two
            // characters.
            if (strbcc.length < 2) {
                strbcc = "0$strbcc"
            }
            stringBuilder.append(strbcc).toString()
        } else {
            generateDevicesIdByUUID()
        }
    }

    //生成devices id
    private fun generateDevicesIdByUUID(): String {
        // Same layout as the fallback in generateDevicesId: UUID hex, two random hex digits, then
        // the two-digit checksum computed over both.
        val devicesId = getLocalDevicesId() //此处生成32位
        var randomNum = Integer.toHexString(Random().nextInt(256))
        if (randomNum.length < 2) {
            randomNum = "0$randomNum"
        }
        val ds = devicesId + randomNum

        //设备校验算法
        val stringBuilder = StringBuilder(ds)
        val bytes = ds.toByteArray()
        var bcc = 0
        for (b in bytes) {
            bcc += b
        }
        var strbcc = Integer.toHexString(bcc % 256 xor 0xff)
        if (strbcc.length < 2) {
            strbcc = "0$strbcc"
        }
        return stringBuilder.append(strbcc).toString()
    }

    /**
     * 获取分组id
     */
    fun getGroupId(): String {
        // Lookup order is memory, then the cache file, then the preferences entry. Only a freshly
        // generated value is written, and only to the cache file.
        try {
            if (!TextUtils.isEmpty(mGroupId)) {
                return mGroupId
            }
            // 从本地文件获取信息
            val groupIdCache = CacheUtils.getInstance().groupIdFile
            //从sp中获取
            val cacheGroupId = IHSpStorage.getInstance("group_id_file").getString("group_id")
            mGroupId = if (groupIdCache != null && !TextUtils.isEmpty(groupIdCache.groupId)) {
                groupIdCache.groupId
            } else if (!TextUtils.isEmpty(cacheGroupId)) cacheGroupId else {
                //生成
                mGroupId = getRandomGroupId()
                //存储本地文件
                if (!TextUtils.isEmpty(mGroupId)) {
                    val groupId = GroupIdBean()
                    groupId.groupId = mGroupId
                    CacheUtils.getInstance()
                        .saveObjectFile(CacheUtils.GROUPID_NAME, groupId)
                }
                mGroupId
            }
        } catch (e: Exception) {
            if (!TextUtils.isEmpty(mGroupId)) {
                // On failure, a value already held in memory is returned only if it can be written
                // to preferences; otherwise the caller gets an empty string, though mGroupId keeps
                // the value.
                return if (IHSpStorage.getInstance("group_id_file").putString("group_id", mGroupId)) {
                    mGroupId
                } else {
                    ""
                }
            }
            return ""
        }
        return mGroupId
    }

    private fun getRandomGroupId(): String {
        var randomNumString: String
        try {
            val random = Random()
            // Group ids are the decimal strings "0" through "99".
            randomNumString = random.nextInt(100).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            randomNumString = ""
        }
        return randomNumString
    }

    /**
     * 根据 Android ID 和 app id 生成加密后的 Android Id
     */
    @Synchronized
    fun getIHAndroidId(): String? {
        return try {
            // Unlike getAndroidId, this result is not cached. It is recomputed on every call from
            // the cached raw id plus the configured app id, and a blacklisted or missing id yields
            // null.
            val realAndroidId = getRealAndroidId()
            if (TextUtils.isEmpty(realAndroidId)) {
                return null
            } else {
                for (i in ANDROID_ID_BLACKLIST.indices) {
                    //如果真实androidid在黑名单中  则不生效
                    if (TextUtils.equals(ANDROID_ID_BLACKLIST[i], realAndroidId)) {
                        return null
                    }
                }
            }
            val androidId = realAndroidId
            //下面是对deviceId加密算法
            StringEncrypt.simpleEncrypt(androidId + IHCoreConfig.appId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 获取devicesId
    fun getLocalDevicesId(): String {
        // Random UUID with dashes removed and lowercased, giving 32 hex characters before
        // IHURLCoder.urlEncode is applied.
        var uuid = UUID.randomUUID().toString()
        uuid = uuid.replace("-".toRegex(), "")
        uuid = uuid.lowercase(Locale.getDefault())
        return IHURLCoder.urlEncode(uuid)
    }


    private fun getMacDefault(context: Context?): String? {
        // Without a context the fixed "02:00:00:00:00:00" value is returned, but a null WifiInfo
        // yields null, so callers must handle both.
        if (context == null) {
            return "02:00:00:00:00:00"
        }
        val wifi = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        var ret: WifiInfo? = null
        try {
            ret = wifi.connectionInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (ret == null) {
            return null
        }
        var mac = ret.macAddress
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.uppercase(Locale.ENGLISH)
        }
        return mac
    }

    val deviceBrand: String
        get() = Build.BRAND

    private fun getMacAddress(): String? {
        var macAddress: String? = "02:00:00:00:00:00"
        try {
            // Reads the first line of the wlan0 address file in sysfs; on IOException the fixed
            // "02:00:00:00:00:00" value is kept.
            macAddress = BufferedReader(FileReader(File("/sys/class/net/" + "wlan0" + "/address"))).use { it.readLine() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return macAddress
    }

    private fun getMacFromHardware(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the wlan0 interface counts; if it is absent the loop ends and the fixed
                // default is returned.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                // A null hardware address returns an empty string rather than the default.
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, e.g. six bytes give
                    // "AA:BB:CC:DD:EE:FF:" before the trailing colon is removed.
                    res1.append(String.format("%02X:", b))
                }
                if (res1.isNotEmpty()) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "02:00:00:00:00:00"
    }

    fun getMacAddress(context: Context?): String? {
        // Picks the source by API level: WifiManager below M, the sysfs file on M, and
        // NetworkInterface from N onward.
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                getMacDefault(context)
            }
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> {
                getMacAddress()
            }
            else -> {
                getMacFromHardware()
            }
        }
    }

    /**
     * 是否为平板
     */
    @JvmStatic
    fun isPad(context: Context): Boolean {
        // A positive device_pad_value dimension decides tablet directly; otherwise a device with
        // no phone radio type is treated as a tablet.
        val dimenWidth = context.resources.getDimensionPixelSize(R.dimen.device_pad_value)
        return if (dimenWidth > 0) {
            true
        } else {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).phoneType ==
                    TelephonyManager.PHONE_TYPE_NONE
        }
    }

    @Synchronized
    fun getAndroidId(): String? {
        if (TextUtils.isEmpty(mAndroidId)) {
            val androidId = getRealAndroidId()
            // Uses the same blacklist as getIHAndroidId but hashes instead of encrypting, so the
            // two methods return different strings for the same device.
            mAndroidId = if (!TextUtils.isEmpty(androidId) && !ANDROID_ID_BLACKLIST.contains(androidId)) {
                IHMD5Utils.encode(androidId)
            } else {
                null
            }
        }
        return mAndroidId
    }


    fun getDeviceModel(): String {
        return try {
            // Any exception reading Build.MODEL yields "unknown".
            Build.MODEL
        } catch (e: Exception) {
            "unknown"
        }
    }


    /**
     * 判断是否为低运存设备
     */
    @JvmStatic
    fun isLowMemoryDevice(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return isLowMemoryDevice(activityManager)
    }

    private fun isLowMemoryDevice(activityManager: ActivityManager): Boolean {
        // API levels 19 and below are always reported as low memory; newer levels ask
        // ActivityManager.
        return if (Build.VERSION.SDK_INT > 19) activityManager.isLowRamDevice else true
    }


    @Synchronized
    fun getRealAndroidId(): String? {
        if (!mRealAndroidId.isNullOrEmpty()) {
            L.d("getRealAndroidId", "getRealAndroidId is not empty")
            return mRealAndroidId
        }
        // The flag is set before the settings read, so a null or empty result becomes the cached
        // answer and is never retried in this process.
        if (mRealAndroidIdSingleton.get()) {
            L.d("getRealAndroidId", "getRealAndroidId has access")
            return mRealAndroidId
        }
        mRealAndroidIdSingleton.set(true)
        mRealAndroidId =
            Settings.System.getString(UtilsModule.getApp().contentResolver, Settings.Secure.ANDROID_ID)
        L.d("getRealAndroidId", "getRealAndroidId access $mRealAndroidId")
        return mRealAndroidId
    }

    /**
     * 是否为华为手机
     */
    fun isHuawei(): Boolean {
        return try {
            // Matches Build.BRAND against two names ignoring case, or reads a vendor static int
            // field by reflection; a missing class or field throws, and the method returns false.
            Build.BRAND.equals("huawei", ignoreCase = true) || Build.BRAND.equals(
                "honor",
                ignoreCase = true
            ) || Class.forName("com.huawei.android.os.BuildEx\$VERSION").getDeclaredField("EMUI_SDK_INT")[null]  as Int > 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取设备内存
     */
    fun getMemorySize(): Long {
        return runCatching {
            val activityManager = UtilsModule.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(info)
            // Total RAM in bytes; any failure gives 0.
            info.totalMem
        }.getOrDefault(0)
    }

    /**
     * 获取设备磁盘
     */
    fun getDiskTotalSize(): Long {
        // Total size of the external storage directory in bytes, or 0 on any failure.
        return runCatching {
            val sdcardDir = Environment.getExternalStorageDirectory()
            val sf = StatFs(sdcardDir.path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sf.totalBytes
            } else {
                // Calling toLong before multiplying keeps the product in Long; e.g. 1,000,000
                // blocks of 4096 bytes is 4,096,000,000, beyond Int's 2,147,483,647.
                sf.blockCount.toLong() * sf.blockSize
            }
        }.getOrDefault(0)
    }

    /**
     * 新签名，获取ca-id
     */
    fun getCAID(): String {
        // 取已安装的 Tiktok 包的首次安装时间
        // 如果匹配不到则为0
        var tiktokInstallTime:Long = 0
        // Of the two listed packages, the last one with a non-zero first install time wins; the
        // value stays 0 when neither is found.
        arrayListOf("com.ss.android.ugc.trill","com.zhiliaoapp.musically").forEach {
            val installTime = IHAppUtils.getFirstInstallTime(it)
            if (installTime != 0L) tiktokInstallTime = installTime
        }
        // Attribute map that is serialized to JSON; selfFirstInstallTime is null when the package
        // name is null.
        val caIdMap = mutableMapOf(
            "bootTimeInSec" to TimeUtils.getBootTimeInSec(),//开机时间
            "countryCode" to Locale.getDefault().country,//区域
            "language" to IHLanguageUtils.getSystemLanguage(),//系统语言
            "systemVersion" to Build.VERSION.RELEASE,//系统版本, 如: "9"
            "memory" to getMemorySize(),//设备内存
            "disk" to getDiskTotalSize(),//设备磁盘
            "model" to Build.MODEL,//设备型号
            "machine" to Build.HARDWARE,//机器名，通过Build.HARDWARE可获取
            "timeZone" to TimeUtils.getCurrentTimeZone(),//时区, 如 "Asia/Shanghai"
            "board" to Build.BOARD,//主板
            "brand" to Build.BRAND,
            "googleMapFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.google.android.apps.maps"),
            "amazonFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.amazon.mShop.android.shopping"),
            "facebookFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.facebook.katana"),
            "twitterFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.twitter.android"),
            "instagramFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.instagram.android"),
            "whatsappFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.whatsapp"),
            "youtubeFirstInstallTime" to IHAppUtils.getFirstInstallTime("com.google.android.youtube"),
            "tiktokFirstInstallTime" to tiktokInstallTime,
            "selfFirstInstallTime" to IHAppUtils.getPackageName()?.let { IHAppUtils.getFirstInstallTime(it) }
        )
        //转为Json格式
        val dataJson= Gson().toJson(caIdMap)
        L.i("sdk_ih_caid_data",dataJson)
        // The JSON is logged and then passed through AES256Cipher.AES_Encode with the given key
        // string; the encoded string is the return value.
        return AES256Cipher.AES_Encode(dataJson,"YOUR_CAID_AES256_KEY")
    }

    /**
     * Callbacks for device id problems; onLocalFileError receives exceptions from reading the old
     * cache file during getDeviceId.
     */
    interface IHDeviceIdErrorListener {
        fun onLocalFileError(e: Exception?)
        fun onGenerateDeviceId(info: String?)
    }
}
