/*
 * Holds the privacy module's shared constants: the three consent status values, action strings
 * used to signal showing or dismissing the privacy dialog, confirming and exiting, a stored-flag
 * key, the policy page addresses, and the statistics event and scene IDs. Nothing here has
 * behaviour. Other classes read these values as they stand. For example, every policy link span
 * sends IHLogEventIdPrivacyClickLink when it is clicked.
 */
package com.zenritec.sdk.module.privacy.utils;

import com.zenritec.sdk.module.privacy.model.IHUrl;

/**
 * The status values are distinct ints -1, 0 and 1, so a status can be tested with plain equality.
 */
public class PrivacyConst {

    //隐私协议状态
    public final static int PVC_STATUS_INIT=-1;
    //隐私协议状态
    public final static int PVC_STATUS_UNCONFIRMED=0;//未确认
    //隐私协议状态
    public final static int PVC_STATUS_CONFIRMED=1;//已确认

    /**
     * Action strings are compared by value, so the side that sends a signal and the side that
     * handles it must use the same constant.
     */
    public final static String ACTION_SHOW_PRIVACY_DIALOG="ih_sdk_action_privacy_show_dialog";// 显示“个人信息及隐私保护指引”协议弹窗通信代号
    public static final String ACTION_DISMISS_PRIVACY_DIALOG= "ih_sdk_action_privacy_dismiss_dialog";//关闭“个人信息及隐私保护指引”协议弹窗通信代号
    public static final String ACTION_CONFIRM_PRIVACY="ih_sdk_action_privacy_confirm";
    public static final String ACTION_EXIT_APP="ih_sdk_action_exit_app";
    public static final String SP_CONFIRM_PRIVACY="sp_confirm_privacy";

    /**
     * Each IHUrl is built from two addresses, and only the second lies under an oversea path. This
     * class does not decide which of the two is used.
     */
    public static final IHUrl URLRegistrationAgreement =new IHUrl("https://www.vendor.example/new_terms.html","https://www.vendor.example/oversea/terms.html");//注册用户协议
    public static final IHUrl URLPrivacy =new IHUrl("https://www.vendor.example/new_privacy.html","https://www.vendor.example/oversea/privacy.html");//隐私政策
    public static final IHUrl URLPrivacyKids =new IHUrl("https://www.vendor.example/kids_privacy.html","https://www.vendor.example/oversea/kids_privacy.html");//儿童隐私保护声明
    public static final IHUrl URLThirdPrivacy =new IHUrl("https://www.vendor.example/privacy/third.html","https://www.vendor.example/oversea/third.html");//三方个人信息共享清单
    /**
     * These two are single strings, not IHUrl pairs, so they carry one address regardless of
     * region.
     */
    public static final String purchaseTermsUrl="https://www.vendor.example/agreement/payment_terms/cn.html";//付费协议
    public static final String privacyReportUrl="https://m.vendor.example/h5/native/customer_service/index/report";//投诉建议

    /**
     * The numeric order of the IDs does not follow the declaration order (Agree is 1001102,
     * Disagree is 1001101), so match events by constant name, never by position.
     */
    public static final String IHLogEventIdPrivacyAppear = "1001100"; // 隐私框出现
    public static final String IHLogEventIdPrivacyAgree = "1001102"; // 同意并开始
    public static final String IHLogEventIdPrivacyDisagree = "1001101";// 不同意并退出
    public static final String IHLogEventIdPrivacyConfirmAgree = "1001104"; // 二次弹框同意
    public static final String IHLogEventIdPrivacyConfirmDisagree = "1001103"; // 二次弹框不同意并退出
    public static final String IHLogEventIdPrivacyClickLink = "1001105"; // 点击隐私文件链接

    /**
     * Unlike the constants above, the scene IDs are not final, so any code can reassign them at
     * runtime.
     */
    public static String IHLogSceneIdAuthLogin="S10000021";
    public static String IHLogSceneIdPrivacyCenter="S10000032";//隐私设置
    public static String IHLogSceneIdPrivacyView="S10000031";


    //海外产品隐私链接
    public static final String ObtevexURLPrivacy="https://www.brand-b.example/privacy/en/privacy.html";
    /**
     * Each brand group holds four single addresses: privacy, terms, children's privacy and
     * third-party list. They mirror the four IHUrl entries above.
     */
    public static final String ObtevexTermsService="https://www.brand-b.example/terms/en/terms.html";
    public static final String ObtevexGuidelinePrivacy="https://www.brand-b.example/privacy/en/kids_privacy.html";
    public static final String ObtevexThirdPrivacy="https://www.brand-b.example/privacy/en/third.html";

    //海外产品隐私链接
    public static final String AhaWorldURLPrivacy="https://www.brand-a.example/privacy/en/privacy.html";
    public static final String AhaWorldTermsService="https://www.brand-a.example/terms/en/terms.html";
    public static final String AhaWorldGuidelinePrivacy="https://www.brand-a.example/privacy/en/kids_privacy.html";
    public static final String AhaWorldThirdPrivacy="https://www.brand-a.example/privacy/en/third.html";

}
