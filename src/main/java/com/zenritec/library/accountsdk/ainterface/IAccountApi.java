/*
 * Declares the account SDK's user-facing operations: login or signup by mobile, password, email or
 * third party; verification codes; phone and third-party binding; QR and OTT login; payments with
 * status polling; sharing; avatar and audio upload; and product queries and purchase restoration.
 * Almost every method returns nothing and reports its outcome later through a callback, so callers
 * must handle results asynchronously. Long-running flows come in start and cancel pairs: loginOTT
 * with cancelOTTLogin, loginQRChannel with cancelQRLoginChannel by channel name,
 * payWithOttQRChannel with cancelOttPayPolling, and startCheckPayStateLoop with
 * stopCheckPayStateLoop by payId or with stopCheckAllPayStates.
 */
package com.zenritec.library.accountsdk.ainterface;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.library.accountsdk.ainterface.upload.IHUploadCallback;
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback;
import com.zenritec.sdk.lib.account.model.type.IHEmailType;
import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQueryAllPurchasedProductCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPayStatusCallback;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback;
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.IThirdActivityResult;
import com.zenritec.sdk.lib.thirdapi.model.SdkResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends IThirdActivityResult, so any implementation must also handle activity results. Overloads
 * differ only by added arguments such as a region code, a QR callback or a ProductType. The two
 * deprecated updataAvatarImage methods return an SdkResult directly instead of using a callback.
 * startCheckPayStateLoop takes an int named second together with a TimeUnit, so the caller chooses
 * the unit rather than it being fixed.
 */
public interface IAccountApi extends IThirdActivityResult {
    //////////////////////////////
    // DECTION BEGIN
    //////////////////////////////

    /**
     * checkEmailSignupStatus 校验邮箱验证状态
     *
     * @param activity 当前页面
     * @param callback 邮箱验证回调
     */
    void checkEmailSignupStatus(FragmentActivity activity, ZenriTecCallback callback);

    //////////////////////////////
    // DECTION END
    //////////////////////////////

    /////////////////////////////////
    /// ACCOUNT BEGIN 账号系统相关
    ////////////////////////////////

    /**
     * getInactiveEmail 获取未激活邮箱
     *
     * @return 邮箱地址
     */
    String getInactiveEmail();

    /**
     * clearInactiveEmail 清除未激活邮箱
     */
    void clearInactiveEmail();
    //////////////////////////////
    // LOGIN BEGIN 登录相关
    //////////////////////////////

    /**
     * loginWithMobile 移动号码登录
     *
     * @param activity          页面
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param zenriTecCallback 最终登录结果通知
     */
    void loginWithMobile(FragmentActivity activity, String mobile, String veriCode, ZenriTecCallback zenriTecCallback);

    /**
     * quickLoginWithMobile 移动号码登录
     *
     * @param activity          页面
     * @param mobile            移动号码
     * @param veriCode          验证码
     * @param zenriTecCallback 最终登录结果通知
     */
    void quickLoginWithMobile(FragmentActivity activity, String mobile, String veriCode, ZenriTecCallback zenriTecCallback);

    /**
     * loginWithPassword 密码登录
     *
     * @param activity          页面
     * @param account           账号
     * @param password          密码
     * @param zenriTecCallback 最终登录结果通知
     */
    void loginWithPassword(FragmentActivity activity, String account, String password, ZenriTecCallback zenriTecCallback);

    /**
     * sendAudioSMSWithMobile 发送语音验证码
     *
     * @param smsType           业务类型
     * @param mobile            手机号码
     * @param zenriTecCallback 最终处理结果通知
     */
    void sendAudioSMSWithMobile(IHSMSType smsType, String mobile, ZenriTecCallback zenriTecCallback);

    /**
     * sendSMSWithMobile 发送短信验证码
     *
     * @param smsType           业务类型
     * @param mobile            手机号码
     * @param zenriTecCallback 最终处理结果通知
     */
    void sendSMSWithMobile(IHSMSType smsType, String mobile, ZenriTecCallback zenriTecCallback);

    /**
     * signupWithMobile 移动号码注册
     *
     * @param activity          页面
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param zenriTecCallback 最终注册结果通知
     */
    void signupWithMobile(FragmentActivity activity, String mobile, String veriCode, ZenriTecCallback zenriTecCallback);

    /**
     * bindMobile 绑定手机号
     *
     * @param activity          页面
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param zenriTecCallback 最终处理结果通知
     */
    void bindMobile(FragmentActivity activity, String mobile, String veriCode, ZenriTecCallback zenriTecCallback);

    /**
     * bindMobile 绑定手机号
     *
     * @param activity          页面
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param qrCodeCallback    二维码创建回调
     * @param zenriTecCallback 最终处理结果通知
     */
    void bindMobile(FragmentActivity activity, String mobile, String veriCode, IHCreateQRCodeCallback qrCodeCallback, ZenriTecCallback zenriTecCallback);

    /**
     * bindMobile 绑定手机号
     *
     * @param activity          页面
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param regionCode        区域码，国内：86/国外：-
     * @param qrCodeCallback    二维码创建回调
     * @param zenriTecCallback 最终处理结果通知
     */
    void bindMobile(FragmentActivity activity, String mobile, String veriCode, String regionCode, IHCreateQRCodeCallback qrCodeCallback, ZenriTecCallback zenriTecCallback);

    /**
     * signupWithMobile 移动号码单独注册
     *
     * @param activity          页面
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param zenriTecCallback 最终注册结果通知
     */
    void signupWithMobile(FragmentActivity activity, String mobile, String veriCode, String regionCode, ZenriTecCallback zenriTecCallback);

    /**
     * thirdBind 三方账号绑定
     *
     * @param channelName       渠道名称
     * @param zenriTecCallback 三方绑定结果通知
     */
    void thirdBind(FragmentActivity activity, String channelName, ZenriTecCallback zenriTecCallback);


    /**
     * setPassword 第一次设置密码
     *
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param password          密码
     * @param zenriTecCallback 设置密码结果通知
     */
    void setPassword(String mobile, String veriCode, String password, ZenriTecCallback zenriTecCallback);

    /**
     * registerThirdFirst 第一次三方登录
     *
     * @param channelName       渠道名称
     * @param channelParams     渠道传入参数
     * @param zenriTecCallback 最终登录结果通知
     */
    void registerThirdFirst(FragmentActivity activity, String channelName, String channelParams, ZenriTecCallback zenriTecCallback);

    //////////////////////////////
    // LOGIN END
    //////////////////////////////

    /**
     * loginWithEmail 邮箱登录
     *
     * @param email             邮箱地址
     * @param password          密码
     * @param zenriTecCallback 最终登录结果通知
     */
    void loginWithEmail(String email, String password, ZenriTecCallback zenriTecCallback);

    /**
     * signupWithEmail 邮箱注册
     *
     * @param email             邮箱地址
     * @param password          密码
     * @param zenriTecCallback 最终注册结果通知
     */
    void signupWithEmail(FragmentActivity activity, String email, String password, ZenriTecCallback zenriTecCallback);

    /**
     * signupWithEmail 邮箱注册
     *
     * @param email             邮箱地址
     * @param password          密码
     * @param nickname          昵称
     * @param zenriTecCallback 最终注册结果通知
     */
    @Deprecated
    void signupWithEmail(String email, String password, String nickname, ZenriTecCallback zenriTecCallback);

    /**
     * resendVerifyEmail 再次发送验证邮件
     *
     * @param activity          页面
     * @param zenriTecCallback 邮件发送结果通知
     */
    void resendVerifyEmail(FragmentActivity activity, ZenriTecCallback zenriTecCallback);

    /**
     * getWXPayQRCode 获取微信支付二维码
     *
     * @param payEneity              支付所需参数
     * @param topay                  支付方式
     * @param zenriTecGetQRCallback 获取支付二维码回调
     */
    void getWXPayQRCode(PayEneity payEneity, int topay, ZenriTecGetQRCallback zenriTecGetQRCallback);

    /**
     * verifyCodeWithEmail 邮箱验证码验证
     *
     * @param email         邮箱地址
     * @param veriCode      验证码
     * @param zenritecCallback 验证结果通知
     */
    void verifyCodeWithEmail(String email, String veriCode, ZenriTecCallback zenritecCallback);

    /**
     * resetPasswordWithEmail 找回密码：重置密码
     *
     * @param email             邮箱地址
     * @param veriCode          验证码
     * @param password          密码
     * @param zenriTecCallback 重置密码结果通知
     */
    void resetPasswordWithEmail(String email, String veriCode, String password, ZenriTecCallback zenriTecCallback);

    /**
     * sendCodeWithEmail 发送邮箱验证码
     *
     * @param emailType         邮箱业务类型
     * @param email             邮箱地址
     * @param zenriTecCallback 邮箱验证码发送结果通知
     */
    void sendCodeWithEmail(IHEmailType emailType, String email, ZenriTecCallback zenriTecCallback);


    /**
     * loginOTT 通知服务端获取tv端的ott二维码信息
     *
     * @param otjLoginCallback 获取结果回调
     * @param zenriTecCallback 最终扫描结果通知
     */
    void loginOTT(ZenriTecGetOttLoginUrlCallback otjLoginCallback, ZenriTecCallback zenriTecCallback);

    /**
     * 取消OTT鉴权轮询
     */
    void cancelOTTLogin();

    /**
     * 复杂二维码登录 实现二维码展示 ＋ 轮询逻辑
     *
     * @param context        上下文
     * @param channelName    渠道名称
     * @param isBindRequest  是否为绑定请求
     * @param qrCodeCallback 二维码创建回调
     * @param zenriTecCallback 最终登录结果通知
     */
    void loginQRChannel(FragmentActivity context,
                        String channelName,
                        boolean isBindRequest,
                        IHCreateQRCodeCallback qrCodeCallback,
                        final ZenriTecCallback zenriTecCallback);


    /**
     * 取消第三方
     * 扫码事件为了不断的取token
     *
     * @param channelName 渠道名称
     */
    void cancelQRLoginChannel(String channelName);

    /**
     * 一键登录中移动绑定机制
     *
     * @param context        上下文
     * @param isBindRequest  是否为绑定请求
     * @param zenriTecCallback 最终登录结果通知
     */
    void loginWithChannel(FragmentActivity context,
                          String channelName,
                          boolean isBindRequest,
                          final ZenriTecCallback zenriTecCallback);

    /**
     * 取消绑定手机号
     */
    void cancelQRBindMobile();

    /**
     * 用url内部的pass值进行登录，无返回内容，直接登录
     */
    void setPassByTicket(String pass, ZenriTecCallback zenriTecCallback);

    /**
     * 根据渠道进行支付轮询，用订单号
     *
     * @param activity            当前activity页面
     * @param channelName         支付渠道：google, huawei
     * @param payEneity           支付参数
     * @param zenriTecCallback 最终处理结果通知
     */
    void payWithChannel(FragmentActivity activity,
                        String channelName,
                        PayEneity payEneity,
                        ZenriTecPayCallback zenriTecCallback);

    /**
     * 根据渠道进行支付轮询，用菜单
     *
     * @param activity            当前activity页面
     * @param channelName         支付渠道：google, huawei
     * @param payEneity           支付参数
     * @param zenriTecCallback 最终处理结果通知
     */
    void payWithChannel(FragmentActivity activity,
                        String channelName,
                        PayEneity payEneity,
                        ProductType productType,
                        ZenriTecPayCallback zenriTecCallback);

    /**
     * 通过渠道进行OTT支付，是二维码
     *
     * @param activity             当前activity页面
     * @param channelName          支付渠道：google, huawei
     * @param payEneity            支付信息
     * @param qRCodeCallback       二维码展示回调口, 业务方需要
     * @param zenriTecCallback  最终处理结果回调口，业务方需要
     */
    void payWithOttQRChannel(FragmentActivity activity,
                             String channelName,
                             PayEneity payEneity,
                             ProductType productType,
                             ZenriTecPollingPayUrlCallback qRCodeCallback,
                             ZenriTecPayCallback zenriTecCallback,
                             String callbackParameter);

    /*
     * 取消OTT支付 轮询
     */
    void cancelOttPayPolling();

    /**
     * checkPayState 检验订单的支付状态，比如微信和阿里的支付
     *
     * @param payId             支付Id
     * @param zenriTecCallback 最终处理结果通知
     */
    void checkPayState(String payId, ZenriTecPayCallback zenriTecCallback);

    /**
     * startCheckPayStateLoop 检验订单的支付状态
     *
     * @param payId             支付Id
     * @param zenriTecCallback 最终处理结果通知
     */
    void startCheckPayStateLoop(String payId, int second, TimeUnit unit, ZenriTecPayCallback zenriTecCallback);

    /**
     * stopCheckPayStateLoop 停止检验订单的支付状态
     *
     * @param payId 支付Id
     */
    void stopCheckPayStateLoop(String payId);

    /**
     * manualStartHuanPayPoll 二维码展示后可以手动走轮训
     *
     * @param payId             支付Id
     * @param payUnionId        支付Union
     * @param zenriTecCallback 最终处理结果通知
     */
    void manualStartHuanPayPoll(final String payId, final long payUnionId, final ZenriTecPayStatusCallback zenriTecCallback);

    /**
     * stopCheckAllPayStates 停止检验订单的支付状态
     */
    void stopCheckAllPayStates();

    //////////////////////////////
    // COMMON API BEGIN
    //////////////////////////////

    /**
     * shareWithChannel 分享
     *
     * @param activity          页面
     * @param channelName       渠道名称
     * @param baseShare         分享参数
     * @param zenriTecCallback 最终分享结果通知
     */
    void shareWithChannel(FragmentActivity activity, String channelName, BaseShare baseShare, ZenriTecCallback zenriTecCallback);


    //////////////////////////////
    // API BEGIN
    //////////////////////////////

    /**
     * 更新头像内部实现了图片先上传到OSS，然后用OSSKEY在服务端更新
     *
     * @param bitmap            头像bitmap数据
     * @param avatarHandle      头像button类型：1 普通图片， 2圆形头像
     * @param zenriTecCallback 最终的更新结果通知
     */
    void updataAvatarImage(final Bitmap bitmap, final int avatarHandle, final ZenriTecCallback zenriTecCallback);

    /**
     * 更新头像内部实现了图片先上传到OSS，然后用OSSKEY在服务端更新
     *
     * @param ossPath           头像在OSS上路径
     * @param avatarHandle      头像button类型：1 普通图片， 2圆形头像
     * @param zenriTecCallback 返回SdkResult 更新头像结果通知
     */
    void updataAvatarImage(final String ossPath, final int avatarHandle, final ZenriTecCallback zenriTecCallback);

    /**
     * 更新头像
     *
     * @param bitmap       头像bitmap数据
     * @param avatarHandle 头像button类型：1 普通图片， 2圆形头像
     * @return 更新结果
     * @deprecated
     */
    @Deprecated
    SdkResult updataAvatarImage(final Bitmap bitmap, final int avatarHandle);

    /**
     * 更新头像
     *
     * @param ossPath      头像在OSS上路径
     * @param avatarHandle 头像button类型：1 普通图片， 2圆形头像
     * @return 返回SdkResult 更新头像结果通知
     * @deprecated
     */
    @Deprecated
    SdkResult updataAvatarImage(final String ossPath, final int avatarHandle);

    /**
     * changeOldPassword 修改旧密码
     *
     * @param oldPassword       旧密码
     * @param newPassword       新密码
     * @param zenriTecCallback 最终修改密码结果通知
     */
    void changeOldPassword(String oldPassword, String newPassword, ZenriTecCallback zenriTecCallback);


    /**
     * resetPassword 找回密码：重置密码
     *
     * @param mobile            手机号码
     * @param veriCode          验证码
     * @param password          密码
     * @param zenriTecCallback 重置密码结果通知
     */
    void resetPassword(String mobile, String veriCode, String password, ZenriTecCallback zenriTecCallback);

    /**
     * uploadAudioFile 音频上传
     *
     * @param localAudioPath   音频本地地址
     * @param zenriTecUploadCallback 音频上传结果
     */
    void uploadAudioFile(String localAudioPath, IHUploadCallback zenriTecUploadCallback);

    /**
     * 打开小程序
     *
     * @param appId     小程序id
     * @param path      路径
     * @param code      类型
     * @param extraData 扩展参数
     */
    void openMiniProgram(String appId, String path, int code, String extraData);

    /**
     * 获取服务器时间
     */
    void currentServerTime();

    /**
     * 查询商品详情
     *
     * @param zenriTecCallback 最终查询结果通知
     */
    void querySkuDetails(FragmentActivity activity, List<String> list, ZenriTecQuerySkuCallback zenriTecCallback);

    /**
     * 查询商品详情
     *
     * @param skuIds         VMS 系的SkuId
     * @param productType    产品类型
     * @param zenriTecCallback 最终查询结果通知
     */
    void querySkuDetails(FragmentActivity activity, List<String> skuIds, ProductType productType, ZenriTecQuerySkuCallback zenriTecCallback);

    /**
     * 恢复订单
     *
     * @param outTradeNo     订单号
     * @param zenriTecCallback 最终恢复的结果通知
     */
    void resumePurchaseForId(FragmentActivity activity, String outTradeNo, ZenriTecResumePurchaseCallback zenriTecCallback);


    /**
     * 恢复订单 查询用户所有未消费的product
     *
     * @param productType    查询那种类型的product
     * @param zenriTecCallback 最终的查询结果通志
     */
    void queryAllPurchasedProducts(ProductType productType, ZenriTecQueryAllPurchasedProductCallback zenriTecCallback);
}
