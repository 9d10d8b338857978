/*
 * Opens app-store pages, installed apps and web pages through static helpers, each of which starts
 * an activity with a new-task flag from the application context or from a context it builds for
 * the target package. gotoMarket is the main entry: it logs an event in two environments, asks the
 * registered listener for a market deep link and a preferred store list, and then passes both to a
 * router that chooses a launch route by the configured app channel. Channels without a dedicated
 * route fall through to a generic search of the installed stores. When no route applies, or when
 * the entry call throws, gotoWebsite opens a fixed homepage that depends on the environment. The
 * listener is held in the companion object, so every caller in the process shares it and the last
 * one set is the one used.
 */
package com.zenritec.sdk.lib.platform.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.ChannelUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.UtilsModule

class IHMarketUtils {
    companion object {

        /**
         * Null until setMarketParamListener runs; in that case gotoMarket passes a null market
         * list and null market info to the router.
         */
        private var mListener: IMarketParamListener? = null;

        private const val ZENRITEC_WEBSITE = "https://www.publisher.example/mb/index.html"
        private const val OBTEVEX_WEBSITE = "https://www.studio.example"

        /**
         * Both thresholds are compared with the installed store's version code in gotoBBKMarket.
         * The higher threshold is checked first, so a version at or above it gets the fuller link.
         */
        private const val VERSION_MARKET_APK_DETAIL = 4000000
        private const val VERSION_MARKET_SUPPORT_FUNC = 5030300

        /**
         * Replaces any earlier listener, because only one is kept for the whole process.
         */
        fun setMarketParamListener(listener: IMarketParamListener) {
            mListener = listener
        }

        @JvmStatic
        fun gotoBrowser(url: String?) {
            try {
                // A null or empty URL falls back to the default homepage before parsing.
                val modifyUrl = if (url.isNullOrEmpty()) "https://www.publisher.example" else url;
                val mURI = Uri.parse(modifyUrl)
                val mIntent = Intent(Intent.ACTION_VIEW)
                mIntent.data = mURI
                // The application context is not an activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                UtilsModule.getApp().applicationContext.startActivity(mIntent)
            } catch (e: Exception) {
                L.e(e.toString())
            }
        }

        @JvmStatic
        fun canOpenApp(appScheme: String): Boolean {
            // An empty scheme returns false without asking IHAppUtils.
            if (appScheme.isEmpty()) {
                return false
            }
            return IHAppUtils.isAppInstalled(appScheme)
        }

        @JvmStatic
        fun openApp(appScheme: String): Boolean {
            if (appScheme.isEmpty()) {
                return false
            }
            // Uses the application context. gotoApp(Context, String) builds an explicit launcher
            // intent and falls back to the package manager's launch intent.
            return gotoApp(UtilsModule.getApp(), appScheme)
        }


        @JvmStatic
        @JvmOverloads
        fun gotoMarket(appScheme: String, extraParam: Map<String, String>? = null) {
            // Exceptions thrown by the listener, the statistics call or any unguarded store route
            // reach the Throwable catch below, which ends on the homepage.
            try {
                if (appScheme.isEmpty()) {
                    return
                }
                // 打点
                if (IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())) {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1001030",
                        mapOf(
                            "bundleid" to appScheme,
                            "x" to IHDeviceUtils.getCAID(),
                            "inapp" to "0"
                        )
                    )
                } else if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())) {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1001030",
                        mapOf(
                            "bundleid" to appScheme,
                            "x" to IHDeviceUtils.getCAID(),
                            "inapp" to "0"
                        )
                    )
                }

                var marketList: List<String>? = null
                var marketInfo: String? = null
                if (mListener != null) {
                    // The pair's first element becomes marketInfo, the deep link, and its second
                    // becomes the preferred store package list. A null pair leaves both values
                    // null.
                    val pair = mListener?.onResponse(appScheme);
                    if (pair != null) {
                        marketInfo = pair.first
                        marketList = pair.second
                    }
                }
                gotoMarketWithRecommendData(appScheme, marketList, marketInfo, extraParam)
            } catch (e: Throwable) {
                // Catches Throwable rather than only Exception, so errors from any route still
                // open the homepage.
                gotoWebsite()
            }
        }

        private fun gotoMarketWithRecommendData(
            appPackageName: String,
            appMarketList: List<String>?,
            marketInfo: String?,
            extraParam: Map<String, String>? = null
        ) {
            // Channels are compared ignoring case and checked in this order. The first match
            // decides the route, and the final else handles every other channel.
            if ("xiaodu".equals(IHCoreConfig.getAppChannel(), true)
                || "xiaodulocal".equals(IHCoreConfig.getAppChannel(), true)
            ) {
                // These two routes depend on the listener's marketInfo. Without it they go
                // straight to the homepage.
                if (!marketInfo.isNullOrEmpty()) {
                    gotoXDMarket(marketInfo)
                } else {
                    gotoWebsite()
                }
            } else if ("tmalllocal".equals(IHCoreConfig.getAppChannel(), true)) {
                if (!marketInfo.isNullOrEmpty()) {
                    gotoTMMarket(appPackageName, marketInfo)
                } else {
                    gotoWebsite()
                }
            } else if (IHCoreConfig.getAppChannel().equals("readboy", true)
                || IHCoreConfig.getAppChannel().equals("readboypi", true)
            ) {
                // This route and the dedicated ones below it ignore the listener's data and launch
                // a fixed store. An exception from startActivity propagates to gotoMarket's catch.
                gotoReadBoyMarket(appPackageName)
            } else if (IHCoreConfig.getAppChannel().equals("noahedu", true)
                || IHCoreConfig.getAppChannel().equals("noahedupi", true)
            ) {
                gotoYouXuePaiMarket(appPackageName)
            } else if (IHCoreConfig.getAppChannel().equals("bbk", true)
                || IHCoreConfig.getAppChannel().equals("bbkjjjpi", true)
                || IHCoreConfig.getAppChannel().equals("bbkpi", true)
            ) {
                gotoBBKMarket(appPackageName)
            } else if ("geling".equals(IHCoreConfig.getAppChannel(), true)) {
                gotoGeLingMarket(appPackageName)
            } else if ("lenovomm".equals(IHCoreConfig.getAppChannel(), true)) {
                gotoLenovoMarket(appPackageName)
            } else if ("google".equals(IHCoreConfig.getAppChannel(), true)) {
                gotoGoogleMarket(appPackageName, extraParam)
            } else {
                // autoSearch is set when the chosen store comes from the preferred list but is not
                // in ChannelUtils' known store list. It forces a plain details link instead of
                // marketInfo.
                var needOpenMarket: String? = null
                var compatibleMarket: String? = null
                var autoSearch = false

                // With no preferred list, the intent is pinned to the first installed package from
                // ChannelUtils' store list. If none of those is installed, the intent stays
                // unpinned and any app that handles the details link can answer it.
                if (appMarketList.isNullOrEmpty()) {
                    val context = UtilsModule.getApp();
                    val uri = Uri.parse("market://details?id=$appPackageName")
                    val marketIDs = ChannelUtils.getAppMarketSchema()
                    val intent = Intent(Intent.ACTION_VIEW)
                    for (market in marketIDs) {
                        if (IHAppUtils.isAppInstalled(market)) {
                            compatibleMarket = market
                            break
                        }
                    }
                    needOpenMarket = compatibleMarket
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (needOpenMarket != null) {
                        intent.setPackage(needOpenMarket)
                    }
                    intent.data = uri
                    // Resolving the intent first means that, when nothing can handle it, the
                    // homepage opens instead of startActivity throwing.
                    val list = context.packageManager
                        .queryIntentActivities(intent, 0)
                    if (list.size > 0) {
                        context.startActivity(intent)
                    } else {
                        gotoWebsite();
                    }
                    // Returning here keeps this path out of the list-based selection below.
                    return
                }

                val installedApp = ArrayList<String>()
                val marketIDs = ChannelUtils.getAppMarketSchema()
                // Walks the preferred list in order, collects the installed stores, and stops at
                // the first installed store that ChannelUtils also knows. Example: list [A, B]
                // with both installed and only B known gives installedApp [A, B] and chooses B
                // with autoSearch false. If only A is installed, installedApp is [A] and the next
                // block chooses A with autoSearch true.
                for (item in appMarketList) {
                    if (IHAppUtils.isAppInstalled(item)) {
                        installedApp.add(item)
                        if (marketIDs.contains(item)) {
                            needOpenMarket = item
                            compatibleMarket = item
                            break
                        }
                    }
                }

                // Falls back to the earliest installed store from the list, even though
                // ChannelUtils does not know it.
                if (needOpenMarket == null && installedApp.size > 0) {
                    needOpenMarket = installedApp[0];
                    compatibleMarket = needOpenMarket
                    autoSearch = true;
                }

                if (needOpenMarket != null) {
                    try {
                        // marketInfo is used only when the store was matched against the known
                        // list and marketInfo is non-empty. Otherwise a plain details link, pinned
                        // to the chosen store, opens.
                        if (autoSearch || marketInfo.isNullOrEmpty()) {
                            realGotoMarket(needOpenMarket, appPackageName)
                        } else {
                            // The channel decides how marketInfo is used. One channel keeps it as
                            // a store-id fallback. Two open a fixed detail activity and ignore it.
                            // Two open it as an unpinned deep link. All others open it as a URL
                            // pinned to the chosen store.
                            if ("funbook".equals(IHCoreConfig.getAppChannel(), true)) {
                                gotoFunBookMarket(needOpenMarket, appPackageName, marketInfo)
                            } else if ("jxw".equals(IHCoreConfig.getAppChannel(), true) ||
                                "jxwpi".equals(IHCoreConfig.getAppChannel(), true)
                            ) {
                                gotoJXWMarket(needOpenMarket, appPackageName)
                            } else if ("xiaomi".equals(IHCoreConfig.getAppChannel(), true)
                                || "honor".equals(IHCoreConfig.getAppChannel(), true)
                            ) {
                                gotoDeeplinkMarket(marketInfo)
                            } else {
                                gotoAgdMarket(needOpenMarket, appPackageName, marketInfo)
                            }
                        }
                    } catch (e: Exception) {
                        L.e(e.toString())
                        gotoWebsite()
                    }
                } else {
                    // Reached when no store from the preferred list is installed.
                    gotoWebsite();
                }
            }
        }

        private fun gotoDeeplinkMarket(marketInfo: String?) {
            // Null marketInfo does nothing. The intent has no package set, so the system chooses
            // which app handles the link.
            marketInfo?.let {
                val uri = Uri.parse(it)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                UtilsModule.getApp().startActivity(intent)
            }
        }

        private fun gotoXDMarket(url: String) {
            try {
                // Loads the helper class by name at runtime. If the class or method is absent, the
                // failure is printed and no homepage opens.
                val clazz = Class.forName("com.zenritec.library.xiaodu.XiaoduUtils")
                // The receiver is null because the method is invoked as a static method.
                clazz.getMethod("gotoMarket", String::class.java).invoke(null, url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun isPackageInstalled(packageName: String?): Boolean {
            // Any exception, including a null name or an unknown package, counts as not installed.
            return try {
                val packageManager = UtilsModule.getApp().packageManager
                packageManager.getPackageInfo(packageName!!, 0)
                true
            } catch (e: Exception) {
                false
            }
        }

        private fun gotoTMMarket(packageName: String?, marketUrl: String) {
            // Opens the market URL when the package name is empty or the app is absent. When the
            // app is already installed, it is launched instead of showing its store page.
            if (packageName.isNullOrEmpty() || !isPackageInstalled(packageName)) {
                val uri = Uri.parse(marketUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                UtilsModule.getApp().startActivity(intent);
            } else {
                gotoApp(packageName)
            }
        }

        private fun gotoLenovoMarket(appPackName: String) {
            // The package name is inserted into the query without encoding. The extra and the
            // fixed parameters go to whichever app handles this scheme.
            val uriString =
                "leapp://ptn/appinfo.do?packagename=${appPackName}&versioncode=-1&source=zenritec"
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AutoDownload", "true")
            intent.data = Uri.parse(uriString)
            UtilsModule.getApp().startActivity(intent)
        }

        private fun gotoJXWMarket(targetMarket: String, appPackageName: String) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Explicit component inside the chosen store package. If that package has no such
            // activity, startActivity throws into the router's catch, which logs the error and
            // opens the homepage.
            intent.component =
                ComponentName(targetMarket, "com.jxw.JXWAppMarket.ui.DetailActivity")
            intent.putExtra("package", appPackageName)
            UtilsModule.getApp().startActivity(intent)
        }

        private fun gotoFunBookMarket(
            targetMarket: String,
            appPackageName: String,
            storeId: String?
        ) {
            try {
                // Tries a plain details link pinned to the store first. On any throwable, it opens
                // a fixed detail activity with storeId as the "id" extra. A failure of that
                // fallback propagates to the router's catch.
                realGotoMarket(targetMarket, appPackageName)
            } catch (e: Throwable) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component =
                    ComponentName(
                        "com.funbook.market",
                        "com.funbook.market.detail.DetailActivityOut"
                    )
                intent.putExtra("id", storeId)
                UtilsModule.getApp().startActivity(intent)
            }
        }

        private fun gotoGeLingMarket(appPackName: String) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Explicit class name, so the launch throws when that app or activity is missing. The
            // error is then caught in gotoMarket and the homepage opens.
            intent.setClassName(
                "com.wyt.appstore",
                "com.wyt.app_detail.AppDetailActivity"
            )
            intent.putExtra("packageName", appPackName)
            UtilsModule.getApp().startActivity(intent)
        }

        private fun gotoBBKMarket(appPackName: String) {
            // Example: when the store is not installed, the version is -1, which is below both
            // thresholds. realGotoMarket then throws because nothing handles the pinned intent,
            // and gotoMarket opens the homepage.
            val version = getBBKVersionCode()
            if (version >= VERSION_MARKET_SUPPORT_FUNC) {
                // Top tier: adds the caller's own package name and an auto-download parameter to
                // the details link.
                val uri =
                    Uri.parse(
                        "market://details?id=$appPackName&caller=" + UtilsModule.getApp().packageName + "&th_name=is_auto_down"
                    )
                jumpAppByUri(uri, "com.eebbk.bbkmiddlemarket")
            } else if (version >= VERSION_MARKET_APK_DETAIL) {
                val uri =
                    Uri.parse(
                        "market://details?id=$appPackName&caller=" + UtilsModule.getApp().packageName
                    )
                jumpAppByUri(uri, "com.eebbk.bbkmiddlemarket")
            } else {
                realGotoMarket("com.eebbk.bbkmiddlemarket", appPackName)
            }
        }

        /**
         * Reads longVersionCode on API 28 and above, and the older int versionCode widened to Long
         * below that. Returns -1 when the package is not found.
         */
        private fun getBBKVersionCode(): Long {
            try {
                val info =
                    UtilsModule.getApp().packageManager.getPackageInfo(
                        "com.eebbk.bbkmiddlemarket",
                        PackageManager.GET_META_DATA
                    )
                if (info != null) {
                    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return -1
        }

        /**
         * Returns false instead of throwing when the launch fails. Its caller ignores the result,
         * so a failure here is only printed.
         */
        private fun jumpAppByUri(uri: Uri, targetMarket: String): Boolean {
            return try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.setPackage(targetMarket)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                UtilsModule.getApp().startActivity(intent)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Shared plain route that opens the details link pinned to targetMarket. It throws when
         * that store cannot handle the link, and gotoFunBookMarket relies on that to reach its
         * fallback.
         */
        private fun realGotoMarket(targetMarket: String, appPackName: String) {
            val uri =
                Uri.parse(
                    "market://details?id=$appPackName"
                )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage(targetMarket)
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            UtilsModule.getApp().applicationContext.applicationContext.startActivity(intent)
        }

        private fun gotoAgdMarket(
            targetMarket: String,
            appPackName: String,
            autoDownloadUrl: String
        ) {
            // autoDownloadUrl is opened unchanged, pinned to targetMarket, so the link's own
            // content decides which page the store shows.
            val uri =
                Uri.parse(
                    autoDownloadUrl
                )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage(targetMarket)
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            UtilsModule.getApp().applicationContext.applicationContext.startActivity(intent)
        }

        private fun gotoReadBoyMarket(pkg: String) {
            val intent = Intent()
            intent.component =
                ComponentName(
                    "cn.dream.android.appstore",
                    "cn.dream.android.appstore.ui.activity.AppDetailActivity_"
                )
            // Combined with NEW_TASK, CLEAR_TASK clears any existing task for the store before the
            // detail page starts.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("pkg", pkg)
            UtilsModule.getApp().applicationContext.startActivity(intent)
        }

        private fun gotoYouXuePaiMarket(pkg: String) {
            // Implicit action with no package set, so any activity that declares this action can
            // handle it. The extras carry the package name and the auto-download flag.
            val intent: Intent = Intent("com.noahedu.appdetail.curtainapp")
            intent.putExtra("curtainapp", true)
            intent.putExtra("packagename", pkg)
            intent.putExtra("autoDownload", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            UtilsModule.getApp().applicationContext.startActivity(intent)
        }

        private fun gotoGoogleMarket(packageName: String, extraParam: Map<String, String>? = null) {
            val intent = Intent(Intent.ACTION_VIEW)
            var url: String
            // Extra parameters are appended as &key=value in the map's iteration order, with each
            // key and value URL-encoded. Example: package a.b with {ref=x} gives a details link ending in
            // id=a.b&ref=x.
            if (extraParam.isNullOrEmpty()) {
                url = "https://play.google.com/store/apps/details?id=${packageName}"
            } else {
                url = "https://play.google.com/store/apps/details?id=${packageName}"
                for (item in extraParam) {
                    url += "&" + Uri.encode(item.key) + "=" + Uri.encode(item.value)
                }
            }
            intent.data = Uri.parse(url)
            // Pinned to the Play Store package. If that app is absent, startActivity throws and
            // gotoMarket falls back to the homepage.
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            UtilsModule.getApp().applicationContext.startActivity(intent)
        }
        /**
         * Uses the package manager's launch intent. A missing launch intent fails the non-null
         * assertion, and the catch turns that and any other failure into false.
         */
        private fun gotoApp(appPack: String?): Boolean {
            try {
                if (appPack.isNullOrEmpty()) {
                    return false
                }
                val pm: PackageManager =
                    UtilsModule.getApp().applicationContext.packageManager
                val launchIntent: Intent =
                    pm.getLaunchIntentForPackage(appPack)!!
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                UtilsModule.getApp().applicationContext.startActivity(launchIntent)
                return true
            } catch (e: Exception) {
                L.e(e.toString())
            }
            return false
        }
        /**
         * Needs both a package context and an explicit launcher intent, and otherwise falls back
         * to gotoApp(String). An exception from startActivity on targetContext is not caught here.
         */
        private fun gotoApp(context: Context, packageName: String): Boolean {
            val targetContext = getPackageContext(context, packageName)
            val intent = getAppOpenIntentByPackageName(context, packageName)
            return if (targetContext == null || intent == null) {
                gotoApp(packageName)
            } else {
                targetContext.startActivity(intent)
                true
            }
        }
        private fun getAppOpenIntentByPackageName(
            context: Context,
            packageName: String
        ): Intent? {
            val pm = context.packageManager
            // Matches every launcher activity on the device. The flags travel with the returned
            // intent.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            val infos = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA)
            var className: String? = null
            // When a package exposes several launcher activities, the first one returned wins.
            for (info in infos) {
                val tempPkg = info.activityInfo.packageName
                if (tempPkg == packageName) {
                    className = info.activityInfo.name
                    break
                }
            }
            if (className.isNullOrEmpty()) {
                return null
            } else {
                val cn = ComponentName(packageName, className)
                intent.component = cn
                return intent
            }
        }
        private fun getPackageContext(
            context: Context,
            packageName: String
        ): Context? {
            var ctx: Context? = context
            // The same package reuses the given context. Any other package gets a context built
            // for it, and a package that does not exist yields null.
            if (context.packageName != packageName) {
                try {
                    ctx = context.createPackageContext(
                        packageName,
                        Context.CONTEXT_IGNORE_SECURITY or Context.CONTEXT_INCLUDE_CODE
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    ctx = null
                }
            }
            return ctx
        }
        private fun gotoWebsite() {
            // The environment decides which fixed homepage opens.
            if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())) {
                gotoBrowser(OBTEVEX_WEBSITE)
            } else {
                gotoBrowser(ZENRITEC_WEBSITE)
            }
        }

    }

    /**
     * Implementations may return null, or a pair in which either element is null. gotoMarket calls
     * the listener synchronously, once per call.
     */
    public interface IMarketParamListener {
        fun onResponse(packageName: String): Pair<String?, List<String>?>?
    }
}
