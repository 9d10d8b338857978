/*
 * Reads the device language and country from Locale.getDefault() and maps them to IHLanguageType
 * and IHLanguageRegionType. It also builds Locales and localized Contexts, Resources or strings.
 * getString and the no-argument getLocaleForLanguage read the language and country from
 * IHCoreConfig.INSTANCE at each call, so that config must be set first. Every localizing method
 * copies the current Configuration before calling setLocale, so the Configuration held by the
 * caller's resources is never changed.
 */
package com.zenritec.sdk.lib.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.IHCoreConfig;

import java.util.Locale;

/**
 * 支持多语言
 */
public class IHLanguageUtils {

    /**
     * @return 系统当前的语言，当获取出错的时候，为 "unknown"
     */
    public static String getSystemLanguage() {
        try {
            // Example: an English US locale gives "en-US". A locale with no country gives "en-",
            // with a trailing dash.
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * 获取系统当前的地理位置
     */
    public static IHLanguageRegionType getSystemRegion() {
        String country = Locale.getDefault().getCountry();
        // When the country is empty the method returns here, so the loop below never matches None
        // through its empty value.
        if (TextUtils.isEmpty(country)) {
            return IHLanguageRegionType.None;
        }
        for (IHLanguageRegionType type : IHLanguageRegionType.values()) {
            if (country.equalsIgnoreCase(type.value)) {
                return type;
            }
        }
        return IHLanguageRegionType.None;
    }

    public static IHLanguageType getSystemLanguageType() {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            return IHLanguageType.ROOT;
        }
        switch (language) {
            // Only TW and HK count as Traditional Chinese, so zh-MO and zh-SG both resolve to CN.
            case "zh": {
                // 只针对zh，这里特殊处理下。只处理香港及台湾，其他的按中文正常处理
                if (IHLanguageRegionType.TW == getSystemRegion() ||
                        IHLanguageRegionType.HK == getSystemRegion()) {
                    language = IHLanguageType.TCN.value;
                } else {
                    language = IHLanguageType.CN.value;
                }
                break;
            }
            // Java reports Indonesian with the legacy code "in", so it is mapped to the enum's
            // "id".
            case "in":
                language = IHLanguageType.ID.value;
                break;
            case "nn":
            case "no":
                // 挪威语统一使用nb
                language = IHLanguageType.NB.value;
                break;
            default:
                break;
        }
        // An unsupported language such as "xx" matches nothing and falls through to ROOT. ROOT
        // itself cannot match here, because an empty language already returned.
        for (IHLanguageType type : IHLanguageType.values()) {
            if (type.value.equalsIgnoreCase(language)) {
                return type;
            }
        }
        return IHLanguageType.ROOT;
    }

    /**
     * 创建Context
     * @param locale 要转换为的语言
     * @return 多语言的Context
     */
    public static Context createLocalizedContext(Context context, Locale locale) {
        Configuration wrappedConfiguration = context.getResources().getConfiguration();
        // Copying matters because setLocale on the Configuration from getResources() would change
        // the caller's shared configuration.
        final Configuration configuration = new Configuration(wrappedConfiguration);
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * 获取各对应语言的字符串
     * @param resId 字符串id
     * @return 多语言的string
     */
    public static String getString(Context ctx, int resId){
        Configuration wrappedConfiguration = ctx.getResources().getConfiguration();
        final Configuration configuration = new Configuration(wrappedConfiguration);
        configuration.setLocale(getLocaleForLanguage());

        // Each call builds a new configuration context just to read one string.
        return ctx.createConfigurationContext(configuration).getString(resId);
    }

    public static Resources getLocalizedResources(Context context, Locale desiredLocale) {
        if(context == null){
            // A null context gives null instead of throwing.
            return null;
        }
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    /**
     * 获取当前APP 语言 Locale
     * as ["en","US"]
     */
    public static Locale getLocaleForLanguage(){
        // The region is the configured country's code. None passes "", which leaves the Locale
        // without a region.
        return getLocaleForLanguage(IHCoreConfig.INSTANCE.getCountry().value);
    }

    /**
     * 获取Locale
     * @param region 地区
     * @return Locale
     */
    public static Locale getLocaleForLanguage(String region){
        Locale locale = Locale.ROOT;
        // Example: TCN with an empty region gives zh-TW. CN with region "SG" gives zh-SG. EN with
        // "" gives plain "en".
        switch (IHCoreConfig.INSTANCE.getLanguage()) {
            case CN: {
                // Locale.Builder exists from API 21 (LOLLIPOP). It checks its input and throws
                // IllformedLocaleException on a malformed region. The older constructor below does
                // no such check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    locale = new Locale.Builder().setLanguage("zh").setRegion(region).build();
                } else {
                    locale = new Locale("zh", region);
                }
                break;
            }
            case TCN: {
                // 未指定地区时默认台湾
                if (TextUtils.isEmpty(region)) {
                    region = IHLanguageRegionType.TW.value;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    locale = new Locale.Builder().setLanguage("zh").setRegion(region).build();
                } else {
                    locale = new Locale("zh", region);
                }
                break;
            }
            // For ROOT the language value is empty, so the result carries only the region, or is
            // empty if there is no region.
            default:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    locale =  new Locale.Builder().setLanguage(IHCoreConfig.INSTANCE.getLanguage().value).
                            setRegion(region).build();
                }
                else {
                    locale = new Locale(IHCoreConfig.INSTANCE.getLanguage().value,  region);
                }
                break;
        }

        return locale;
    }
}
