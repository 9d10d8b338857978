/*
 * Keeps the current language and country in IHCoreConfig and caches a Resources object localized
 * for them. The deprecated methods only forward to IHLanguageUtils. The setLanguage overloads
 * update the config, fire a statistics event for each changed field, and rebuild the cached
 * Resources. getResourceForLanguage returns that cache, building it once from the configured
 * country if no setter has run yet.
 */
package com.zenritec.sdk.lib.widget.util;

import android.content.Context;
import android.content.res.Resources;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils;

import java.util.Locale;

public class ResourceUtils {

    /**
     * Shared cache; within this class only the setLanguage overloads and the first
     * getResourceForLanguage call assign it.
     */
    private static Resources localizedResources = null;

    @Deprecated
    public static Context createLocalizedContext(Context context, Locale locale) {
        return IHLanguageUtils.createLocalizedContext(context, locale);
    }

    @Deprecated
    public static String getString(Context context, int resId) {
        return IHLanguageUtils.getString(context, resId);
    }

    @Deprecated
    public static Resources getLocalizedResources(Context context, Locale locale) {
        return IHLanguageUtils.getLocalizedResources(context, locale);
    }

    /**
     * Builds the locale from the configured country value.
     */
    @Deprecated
    public static Locale getLocaleForLanguage() {
        return getLocaleForLanguage(IHCoreConfig.INSTANCE.getCountry().value);
    }

    @Deprecated
    public static Locale getLocaleForLanguage(String language){
        return IHLanguageUtils.getLocaleForLanguage(language);
    }

    /**
     * @param language
     */
    public static void setLanguage(IHLanguageType language){
        // A null language changes nothing. The cache is rebuilt even when the language was already
        // current, using the configured country rather than the passed language.
        if(language!=null){
            if(!IHCoreConfig.INSTANCE.getLanguage().value.equals(language.value)){
                IHCoreConfig.INSTANCE.setLanguage(language);
                L.d("Statistics_Log", "[field language changed]");
                IHStatisticsComponent.getInstance().onEvent("1000006",null,null);
            }
            final Locale locale = getLocaleForLanguage();
            localizedResources = getLocalizedResources(UtilsModule.getApp(),locale);
        }
    }

    /**
     * @param language
     * @param langRegion
     */
    public static void setLanguage(IHLanguageType language, IHLanguageRegionType langRegion){
        if(language!=null){
            if(!IHCoreConfig.INSTANCE.getLanguage().value.equals(language.value)){
                IHCoreConfig.INSTANCE.setLanguage(language);
                L.d("Statistics_Log", "[field language changed]");
                IHStatisticsComponent.getInstance().onEvent("1000006",null,null);
            }
            // Language and region are compared separately, so changing both fires the statistics
            // event twice.
            if(!IHCoreConfig.INSTANCE.getCountry().value.equals(langRegion.value)){
                IHCoreConfig.INSTANCE.setCountry(langRegion);
                L.d("Statistics_Log", "[field langregion changed]");
                IHStatisticsComponent.getInstance().onEvent("1000006",null,null);
            }
            final Locale locale = getLocaleForLanguage(langRegion.value);
            localizedResources = getLocalizedResources(UtilsModule.getApp(),locale);
        }
    }

    /**
     * 获取当前配置语言的Resource对象
     * @return
     */
    public static Resources getResourceForLanguage() {
        // Built lazily on first use; once built, it is returned as is until a setLanguage call
        // replaces it.
        if(localizedResources == null){
            final Locale locale = getLocaleForLanguage();
            localizedResources = getLocalizedResources(UtilsModule.getApp(),locale);
        }
        return localizedResources;
    }
}
