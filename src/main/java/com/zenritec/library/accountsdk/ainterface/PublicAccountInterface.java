/*
 * Combines IAccountApi, IAccountAppToken and IThirdResource into a single facade for host apps. It
 * adds synchronous queries over SDK state: language and region, the current and last account,
 * device and group ids, legal and service page URLs, parameter signing and channel registration.
 * It also declares entry points for logging, silent detection, time-change notification,
 * background tasks and permissions.
 */
package com.zenritec.library.accountsdk.ainterface;

import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.callback.IAccountAppToken;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.feedback.callback.ZenritecFeedbackCallback;
import com.zenritec.sdk.lib.permission.api.IHRequestPermissionCallback;
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.IThirdResource;
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementations must also satisfy every method of the three extended interfaces, so a method
 * added to IAccountApi must be implemented by every class that implements this facade.
 */
public interface PublicAccountInterface extends IAccountApi, IAccountAppToken, IThirdResource {

    //////////////////////////////
    // DECTION BEGIN
    //////////////////////////////

    /**
     * preferredLanguageRegion 获取设备设置的区域语言
     *
     * @return 返回IHLanguageType
     */
    IHLanguageRegionType preferredLanguageRegion();

    /**
     * preferredLanguage 获取设备区域语言
     *
     * @return 返回IHLanguageType，从接口获取
     */
    IHLanguageType preferredLanguage();

    /**
     * setLanguage 设置语言
     *
     * @param languageType 语言类型
     */
    void setLanguage(IHLanguageType languageType);

    /**
     * setLanguage 设置语言及区域
     *
     * @param languageType 语言类型
     * @param regionType   区域类型
     */
    void setLanguage(IHLanguageType languageType, IHLanguageRegionType regionType);

    ////////////////////////////////
    /// GLOBAL LOGIN 账户相关
    ////////////////////////////////


    /**
     * 获取当前登录的用户
     *
     * @return 返回当前登录的用户
     */
    IHAccountBean getCurrentAccount();

    /**
     * 获取最后一次登录的用户
     *
     * @return 返回最后一次登录的用户
     */
    IHAccountBean getLastAccount();

    /**
     * 当前有效的登录账户
     *
     * @return 有返回uid, 否则返回空
     */
    String getCurrentUid();

    /**
     * logout 注销账号
     *
     * @return 注销结果
     */
    boolean logoutWithBlock();

    /**
     * 是否已经登录
     *
     * @return 返回是否已经登录
     */
    boolean isLogin();

    /**
     * getGroupId 获取服务端group id
     *
     * @return 返回服务端group id
     */
    String getGroupId();

    /**
     * getRegion 获取区域字符串
     *
     * @return 返回区域字符串
     */
    String getRegion();


    /**
     * getResourceForLanguage 获取匹配语言资源
     *
     * @return 返回匹配语言资源
     */
    Resources getResourceForLanguage();

    /**
     * 获取设备id
     *
     * @return 设备id, 否则返回空
     */
    String getDeviceId();

    /**
     * getRecentMobile 获取最近一次登录的手机号码
     *
     * @return 返回最近一次登录的手机号码
     */
    String[] getRecentMobile();


    /**
     * 是否为海外区域
     *
     * @return 当前区域是否为海外区域
     */
    boolean isOverseas();


    /////////////////////////////////
    /// GLOBAL Version 版本相关
    ////////////////////////////////

    /**
     * sdkVersion 版本
     *
     * @return 保存sdk的版本
     */
    String sdkVersion();

    /**
     * 保存sdk最小的支持API的版本
     *
     * @return 保存sdk最小的支持API的版本
     */
    String minSupportApiVersion();

    /**
     * termsURL 返回用户协议URL地址
     *
     * @return 返回用户协议URL地址
     */
    String termsURL();

    /**
     * termsURL 返回用户协议URL地址
     *
     * @return 返回用户协议URL地址
     */
    String termsURL(Boolean isQq);

    /**
     * termsURLTitle 返回用户协议标题
     *
     * @return 返回用户协议标题
     */
    String termsURLTitle();

    /**
     * privacyURL 返回隐私协议URL地址
     *
     * @return 返回隐私协议URL地址
     */
    String privacyURL();

    /**
     * privacyURL 返回隐私协议URL地址
     *
     * @return 返回隐私协议URL地址
     */
    String privacyURL(Boolean isQq);

    /**
     * privacyURLTitle 返回隐私协议标题
     *
     * @return 返回隐私协议标题
     */
    String privacyURLTitle();

    /**
     * privacyKidsURL 返回儿童隐私协议URL地址
     *
     * @return 返回儿童隐私协议URL地址
     */
    String privacyKidsURL();

    /**
     * privacyKidsURL 返回儿童隐私协议URL地址
     *
     * @return 返回儿童隐私协议URL地址
     */
    String privacyKidsURL(Boolean isQq);

    /**
     * 返回父母监督指南协议URL地址
     *
     * @return 返回父母监督指南协议URL地址
     */
    String parentGuideURL();

    /**
     * 返回AppID与统一IHumanApp签名后的字符串
     * 错误返回NULL
     *
     * @param data 需要签名的key-value对
     * @return 返回AppID与统一IHumanApp签名后的字符串
     */
    String appSignForParams(Map<String, String> data);

    /**
     * registerChannels 注册渠道信息
     *
     * @param channelName  渠道名称，用于内部时别
     * @param channelAppId 渠道id
     * @param appKey       渠道app key
     */
    void registerChannels(String channelName, String channelAppId, String appKey);

    /**
     * registerChannels 注册渠道信息
     *
     * @param channelName  渠道名称，用于内部识别
     * @param channelAppId 渠道id
     * @param appKey       渠道app key
     * @param appSecret    渠道app Secret
     */
    void registerChannels(String channelName, String channelAppId, String appKey, String appSecret);

    /**
     * checkFeedbackWith 问题反馈检验
     *
     * @param zenriTecFeedbackCallback 问题反馈检测结果
     */
    void checkFeedbackWith(ZenritecFeedbackCallback zenriTecFeedbackCallback);


    ///////////////////////////////////////////////////////
    /// ZenriTecLogger ///////////////////////////////////////

    /*
     * logStatus 状态日志
     * @param eventName 事件名称
     * @param maps 需要记录的map数据
     */
    void logStatus(String eventName, Map maps);

    /*
     * logAction 行为日志
     * @param eventName 事件名称
     * @param maps 需要记录的map数据
     */
    void logAction(String eventName, Map maps);

    /*
     * logNetworkEvent 网络计时日志
     * @param event 网络事件name，成功数据，错误数据
     * @param callback 返回回调
     */
    void logNetworkEvent(IHNetworkEvent event, ZenriTecCallback callback);

    /**
     * 记录进入Page信息的日志
     *
     * @param pageStart page的name
     */
    void logPageStart(String pageStart);

    /**
     * logPageEnd 记录离开Page信息的日志
     *
     * @param pageEnd page的name
     */
    void logPageEnd(String pageEnd);

    /**
     * 上传数据到日志服务器接口
     *
     * @param eventName 事件的name
     * @param params    需要参数的数据
     */
    void logActionData(String eventName, Map params);

    /**
     * Overload with no parameter map, for events that carry only a name.
     */
    void logActionData(String eventName);

    /**
     * 上传数据到日志服务器接口
     */
    void logActionData(String key, String value);

    /**
     * 立即上传数据
     */
    void flushLogData();

    /**
     * Uses raw Map and ArrayList types, so the compiler checks no element types; callers and the
     * implementation must agree on what the options and attachments hold.
     */
    void logMission(String missionState, Map options, ArrayList attachArray);

    ///////////////////////////////////////////////////////
    /// ZenriTecLogger ///////////////////////////////////////

    void addSilentDetectorListener(SilentNotify silentNotify);

    /**
     * Varargs, so it can be called with no arguments, one int or an int array; with no arguments
     * the array is empty.
     */
    boolean isSlient(int... quiet);

    void registerGlobalTimeChangeReceiver(TimeChangeNotify timeChangeNotify);

    /**
     * Named as a pair with endBackgroundTask; whether begin calls may nest is left to the
     * implementation.
     */
    void beginBackgroundTask();

    void endBackgroundTask();

    /**
     * The permission result arrives through the callback, and reason is passed along with the
     * request as given.
     */
    void requestPermissions(FragmentActivity activity, String[] permissions, String reason, IHRequestPermissionCallback iHRequestPermissionCallback);

    /**
     * Synchronous query over the same kind of permission-name array; it returns a List instead of
     * using a callback.
     */
    List<IHPermissionBean> getPermissionStatus(FragmentActivity activity, String[] permissions);

    boolean finishedLogin();

    /**
     * Variant that takes a utoken string, unlike the no-argument finishedLogin above.
     */
    boolean finishedLoginWithUtoken(String utoken);

    /**
     * customerServiceURLWithType below is generic only in the map's value type T, so the values
     * can be of any one type and are passed along with the event type.
     */
    String customerServiceURL();

    <T> String customerServiceURLWithType(String eventType, Map<String, T> params);

    String aboutusURL();

    String companyIntroductionURL();

    String thirdSDKPrivacyURL();

    /**
     * The isQq overloads here and above take a boxed Boolean, so callers may pass null as well as
     * true or false.
     */
    String thirdSDKPrivacyURL(Boolean isQq);

    String kidsPrivacyURLTitle();

    String privacyCenterTitle();

    /**
     * Returns a yes-or-no check of a candidate password rather than throwing or using a callback.
     */
    boolean isValidPassword(String password);

    /**
     * 检测华为升级版
     *
     * @deprecated
     */
    @Deprecated
    void checkUpdateHuawei(FragmentActivity activity);

    <T> String feedbackURLWithExtra(Map<String, T> extraData);

    /**
     * feedbackURLWithExtra above and removeAccountURLWithExtra below build URLs from a Map<String,
     * T>, so the extra values can be of any one type.
     */
    String getGUID();

    <T> String removeAccountURLWithExtra(Map<String, T> extraData);
}
