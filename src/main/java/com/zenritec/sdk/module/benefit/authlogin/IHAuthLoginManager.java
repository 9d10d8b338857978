package com.zenritec.sdk.module.benefit.authlogin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.accesstoken.AccessTokenHelp;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.Todo;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.utils.IHHttpUtils;
import com.zenritec.sdk.lib.platform.model.SupportAppInfo;
import com.zenritec.sdk.lib.platform.modular.SupportAppInfoManager;
import com.zenritec.sdk.lib.platform.provider.IHContentProvider;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.message.IMessageComponent;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AES256Cipher;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.content.IHContentContract;
import com.zenritec.sdk.module.benefit.authlogin.callback.IHAuthLoginInterface;
import com.zenritec.sdk.module.benefit.authlogin.callback.ZenriTecAuthLoginCallback;
import com.zenritec.sdk.module.benefit.authlogin.ui.AccessTokenAuthActivity;
import com.zenritec.sdk.module.benefit.authlogin.ui.SelectAuthLoginAppsActivity;
import com.zenritec.sdk.module.benefit.callback.IHAuthLoginSupportCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 *     desc   : 一键登陆的管理类
 * </pre>
 */
public class IHAuthLoginManager implements IHAuthLoginInterface,IMessageComponent.Listener {

    private final String TAG = "IHAuthLoginManager";

    private static volatile IHAuthLoginManager INSTANCE;
    //保存我们的回调
    private ZenriTecAuthLoginCallback mZenriTecAuthLoginCallback;
    /**
     * Callback passed to authLogin, kept for other components through getZenriTecCallback; this
     * class never calls the stored one itself.
     */
    private ZenriTecCallback mZenriTecCallback;
    //前置登陆的应用信息及时间戳
    private String mGuestAppInfo = null;
    /**
     * Time in ms at which mGuestAppInfo was stored; checkAuthLogin accepts the request only while
     * fewer than 5 * 60 * 1000 = 300000 ms have passed, and it is reset to 0 once the request is
     * answered.
     */
    private long mAuthLoginTimeStamp = 0;

    /**
     * JSON keys written by packAppInfo and read back by getPackageNameFromPackAppInfo and
     * getAppIdFromPackAppInfo; APP_INFO_KEY and LOGIN_INFO_KEY are the intent extra names that
     * carry the two payloads.
     */
    private static final String APP_ID_KEY = "app_id";
    private static final String PACKAGE_NAME_KEY = "package_name";
    public static final String APP_INFO_KEY = "app_info";
    public static final String LOGIN_INFO_KEY = "login_info";


    /**
     * Candidates from the last isSupportAuthLogin scan: null before any scan, an empty list while
     * a scan runs, then replaced on the main thread when the scan ends.
     */
    private List<SupportAppInfo> mSupportAuthLoginInfoList;
    /**
     * App that authLogin and continueAuthLogin open; set by the scan to the highest-status app, by
     * authLogin when there is exactly one candidate, or through setAuthLoginSelectAppInfo.
     */
    private SupportAppInfo mSelectInfo;

    /**
     * Short JSON keys of the account payload built by packAccountInfo and parsed by the
     * get...FromPackInfo methods.
     */
    private static final String LOGIN_TYPE_KEY = "t";
    private static final String MOBILE_KEY = "m";
    private static final String EMAIL_KEY = "e";

    //是否在一键登陆过程中
    private boolean isAuthLogining = false;

    /**
     * The constructor registers the router listener, so the first call here is what starts
     * listening for the login-success action.
     */
    public static IHAuthLoginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (IHAuthLoginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IHAuthLoginManager();
                }
            }

        }
        return INSTANCE;
    }

    private IHAuthLoginManager() {
        IHRouter.INSTANCE.registerActionListener("ih_sdk_action_login_success",this);
    }

    @Override
    public void onReceive(String action, Bundle params) {
        // A login just succeeded, so a request stored earlier by setGuestAppInfo may now be
        // answerable, and checkAuthLogin is run again.
        if("ih_sdk_action_login_success".equals(action)){
            L.d(TAG,"收到通知，登录成功了");

            checkAuthLogin();
        }
    }

    /**
     * Reads the is_cancel value written by generateAuthLoginUri: "1" gives true, and anything
     * else, null included, gives false.
     */
    public static boolean isCancel(String cancelStr){
        return "1".equals(cancelStr);
    }

    @Override
    public void setAuthLoginListener(ZenriTecAuthLoginCallback ihAuthLoginCallback) {
        mZenriTecAuthLoginCallback = ihAuthLoginCallback;
    }

    @Override
    public ZenriTecAuthLoginCallback getZenriTecAuthLoginCallback() {
        return mZenriTecAuthLoginCallback;
    }

    @Override
    public ZenriTecCallback getZenriTecCallback() {
        return mZenriTecCallback;
    }

    @Override
    public void isSupportAuthLogin(IHAuthLoginSupportCallback isSupportCallback) {
        //首先判断集合，然后判断是否支持
        if(SupportAppInfoManager.getInstance().mSupportAppInfos == null || SupportAppInfoManager.getInstance().mSupportAppInfos.size() <= 0 || !TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())){
            isSupportCallback.isSupport(false);
        }else{
            // Clears the previous result before the scan, so authLogin sees no stale choice while
            // the scan runs.
            mSelectInfo = null;
            mSupportAuthLoginInfoList = new ArrayList<>();
            final List<SupportAppInfo> supportList = new ArrayList<>();
            // One-element arrays let the background lambda write results that the main-thread
            // lambda reads later. key starts at -1, so any status of 0 or more can win.
            final SupportAppInfo[] selectInfo = {null};
            //然后依次去去查询是否登录
            final int[] key = {-1};
            // Provider queries to other apps run on the shared background thread, not the caller's
            // thread.
            IHThreadUtils.executeInSingletonThread(() -> {


                Context mContext = IHAccountComponent.getInstance().getMContext();

                ContentResolver resolver = mContext.getContentResolver();
                for (SupportAppInfo supportAppInfo : SupportAppInfoManager.getInstance().mSupportAppInfos.values()) {
                    // Only apps whose manifest metadata sets auth_login and that expose a provider
                    // become candidates; such an app is added even when its query returns null.
                    if(isAppSupportAuthLogin(supportAppInfo.getPackageName())){

                        if(supportAppInfo.getProviderInfo() != null){
                            //去查询
                            Cursor cursor = resolver.query(IHContentContract.buildLoginStatusUri(supportAppInfo.getProviderInfo().authority),null,null,null,null,null);
                            // A non-null cursor means the provider answered, which marks the app
                            // launched. Only the first row's status is compared, and it must be
                            // strictly greater to win, so among equal statuses the first app
                            // iterated keeps the choice. Example: statuses 0, 2, 2 select the
                            // second app.
                            if(cursor != null){
                                //已经被拉起一次
                                supportAppInfo.setLaunched(true);
                                if(cursor.getCount() > 0){
                                    if(cursor.moveToNext()){
                                        int status = cursor.getInt(cursor.getColumnIndex(IHContentProvider.COLUMN_NAME));
                                        if(status > key[0]){
                                            selectInfo[0] = supportAppInfo;
                                            key[0] = status;
                                        }
                                    }
                                }
                                cursor.close();
                            }

                            supportList.add(supportAppInfo);
                        }
                    }
                }

                // Publishes the results on the main thread. A selected app means support;
                // otherwise a non-empty candidate list is sorted and also means support; only an
                // empty list gives false.
                IHThreadUtils.executeInMainThread(()->{
                    mSelectInfo = selectInfo[0];
                    mSupportAuthLoginInfoList = supportList;
                    if(mSelectInfo != null){
                        isSupportCallback.isSupport(true);
                    }else{
                        if(!CollectionUtils.isEmpty(mSupportAuthLoginInfoList)){
                            sortSupportAuthLoginInfoList();
                            isSupportCallback.isSupport(true);
                        }else{
                            isSupportCallback.isSupport(false);
                        }
                    }
                });
            });
        }
    }

    /**
     * Sorts candidates by app id as strings, so "a10" comes before "a9"; a pair with a null
     * element compares as equal.
     */
    private void sortSupportAuthLoginInfoList() {
        //让集合根据字典序排序
        if(!CollectionUtils.isEmpty(mSupportAuthLoginInfoList)){
            Collections.sort(mSupportAuthLoginInfoList, new Comparator<SupportAppInfo>() {
                @Override
                public int compare(SupportAppInfo o1, SupportAppInfo o2) {
                    if(o1 != null && o2 != null){
                        return o1.getAppInfo().getAppid().compareTo(o2.getAppInfo().getAppid());
                    }
                    return 0;
                }
            });
        }

    }

    @Override
    public void authLogin(ZenriTecCallback zenritecCallback) {
        // Goes ahead when the scan picked an app or left candidates. Otherwise it fails through
        // the passed callback with the one-key-login error code, but only if a callback was given.
        if(mSelectInfo != null || !CollectionUtils.isEmpty(mSupportAuthLoginInfoList)){

            mZenriTecCallback = zenritecCallback;
            //假如有一个支持的情况下直接跳转
            if(mSelectInfo == null && !CollectionUtils.isEmpty(mSupportAuthLoginInfoList) && mSupportAuthLoginInfoList.size() == 1){
                mSelectInfo = mSupportAuthLoginInfoList.get(0);
            }
            // A failure to start either activity is only logged, and the callback is not told.
            try {
                if(mSelectInfo != null){
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("union://"+ IHCoreConfig.INSTANCE.getAppId() + "@"+mSelectInfo.getPackageName()+"/openAuth"));
                    intent.putExtra(APP_INFO_KEY,packAppInfo());

                    //去拉起
                    IHAccountComponent.getInstance().getMContext().startActivity(intent);
                }else{
                    //表示需要跳转到列表
                    toSelectAuthLoginAppActivity();
                }
            }catch (Exception e){
                //暂不处理
                L.e(e.getMessage());
            }
        }else{
            if(zenritecCallback != null){
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(AccountErrorCode.ErrorCodeOneKeyLoginFail);
                failMessage.setMessage("一键登陆失败，无法启动其它示例app");
                zenritecCallback.onFailure(failMessage);
            }
        }
    }

    //继续登陆流程
    public void continueAuthLogin(){
        // Opens mSelectInfo the same way authLogin does, but without the candidate checks or the
        // callback; it does nothing while mSelectInfo is null.
        try {
            if(mSelectInfo != null){
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("union://"+ IHCoreConfig.INSTANCE.getAppId() + "@"+mSelectInfo.getPackageName()+"/openAuth"));
                intent.putExtra(APP_INFO_KEY,packAppInfo());
                //去拉起
                IHAccountComponent.getInstance().getMContext().startActivity(intent);
            }
        }catch (Exception e){
            //暂不处理
            L.e(e.getMessage());
        }
    }

    /**
     * NEW_TASK is set because the stored context is used to start the activity, and it need not be
     * an activity.
     */
    private void toSelectAuthLoginAppActivity() {
        try {
            Context mContext = IHAccountComponent.getInstance().getMContext();
            Intent intent = new Intent(mContext, SelectAuthLoginAppsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //去拉起
            IHAccountComponent.getInstance().getMContext().startActivity(intent);
        }catch (Exception e){
            //暂不处理
            L.e(e.getMessage());
        }

    }


    /**
     * Fetches an app access token. On success it opens the requesting app stored in mGuestAppInfo,
     * with the token and the current user id in the URI plus an encrypted account payload, and
     * then marks the request consumed.
     */
    @Override
    public void setAuthAccessToken() {
        //直接去请求Apptoken,成功后发送给app
        IHAccountComponent.getInstance().getAppAccessToken(false, new ZenriTecCallback() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                //表示成功了
                String packageName = getPackageNameFromPackAppInfo(mGuestAppInfo);
                String appId = getAppIdFromPackAppInfo(mGuestAppInfo);
                if(!TextUtils.isEmpty(packageName)){
                    //表示没被消费
                    try {
                        //成功后，我们发送给注册方
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(generateAuthLoginUri(packageName,resultMessage.getToken(),IHAccountComponent.getInstance().getCurrentUserId(),false)));
                        // setPackage restricts the intent to the requesting app, so no other
                        // handler of the union scheme receives the token.
                        intent.setPackage(packageName);

                        intent.putExtra(LOGIN_INFO_KEY,packAccountInfo(appId));

                        //去拉起
                        IHAccountComponent.getInstance().getMContext().startActivity(intent);
                    }catch (Exception e){
                        //暂不处理
                        L.e(e.getMessage());
                    }
                    //表示消费了
                    mGuestAppInfo = "";
                    // Empty guest info and a zero timestamp mark the request as answered, so
                    // checkAuthLogin will not reopen it.
                    mAuthLoginTimeStamp = 0;
                }

                //置为false
                setAuthLogining(false);
                //如果这个时候有个页面拉起来了，需要销毁一下
                IHRouter.INSTANCE.notifyAction("ih_sdk_action_close_access_token_activity");

            }

            @Override
            public void onFailure(FailMessage failMessage) {
                if(failMessage.getCode() == 261 || failMessage.getCode() == 260){
                    //这两个错误的时候加入待办，稍后在主线程重新请求
                    Todo todo = new Todo();
                    todo.setMainThread(true);
                    todo.runnable = () -> setAuthAccessToken();
                    todo.id = "2";
                    AccessTokenHelp.getInstance().insertTodo(todo);
                }
            }
        });
    }

    //取消一键登陆
    @Override
    public void cancelAuthLogin(){

        // Sends the same URI form with an empty token and udid and is_cancel=1 to the requesting
        // app, then consumes the request. The in-progress flag is cleared even when no request was
        // stored.
        String packageName = getPackageNameFromPackAppInfo(mGuestAppInfo);
        String appId = getAppIdFromPackAppInfo(mGuestAppInfo);
        if(!TextUtils.isEmpty(packageName)){
            //表示没被消费
            try {
                //成功后，我们发送给注册方
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(generateAuthLoginUri(packageName,"","",true)));
                intent.setPackage(packageName);

                intent.putExtra(LOGIN_INFO_KEY,packAccountInfo(String.valueOf(appId)));

                //去拉起
                IHAccountComponent.getInstance().getMContext().startActivity(intent);
            }catch (Exception e){
                //暂不处理
                L.e(e.getMessage());
            }
            //表示消费了
            mGuestAppInfo = "";
            mAuthLoginTimeStamp = 0;
        }

        //置为false
        setAuthLogining(false);
    }

    private String generateAuthLoginUri(String packageName,String accessToken,String udid,boolean isCancel){

        //参数默认处理下
        if(accessToken == null){
            accessToken = "";
        }

        if(udid == null){
            udid = "";
        }

        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("union://");
        uriBuilder.append(IHCoreConfig.INSTANCE.getAppId());
        uriBuilder.append("@");
        uriBuilder.append(packageName);
        uriBuilder.append("/setAuthAccessToken");
        uriBuilder.append("?accessToken=");
        uriBuilder.append(accessToken);
        uriBuilder.append("&");
        uriBuilder.append("udid=");
        uriBuilder.append(udid);
        uriBuilder.append("&");
        uriBuilder.append("is_cancel=");
        uriBuilder.append(isCancel?1:0);

        return uriBuilder.toString();
    }

    /**
     * 一键验证的时候，我们临时保存的一个变量
     * @param guestAppInfo
     */
    @Override
    public void setGuestAppInfo(String guestAppInfo) {
        mGuestAppInfo = guestAppInfo;
        // The timestamp starts the five-minute window that checkAuthLogin checks.
        mAuthLoginTimeStamp = System.currentTimeMillis();
    }

    /**
     * 检测是否存在前置通道
     */
    @Override
    public void checkAuthLogin() {
        //我们去检测是否有前置消息通道
        if(!TextUtils.isEmpty(getAppIdFromPackAppInfo(mGuestAppInfo)) && System.currentTimeMillis() - mAuthLoginTimeStamp < 5 * 60 * 1000 && !isAuthLogining){
            try {
                Context mContext = IHAccountComponent.getInstance().getMContext();
                Intent intent = new Intent(mContext, AccessTokenAuthActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                bundle.putString("guest_app_id", getAppIdFromPackAppInfo(mGuestAppInfo));
                bundle.putString(APP_INFO_KEY, mGuestAppInfo);
                intent.putExtras(bundle);

                mContext.startActivity(intent);
            }catch (Exception e){
                L.e(e.getMessage());
            }finally {
                // The stored info is cleared whether or not the screen started, so one stored
                // request opens the screen at most once; the timestamp is left as it is.
                mGuestAppInfo = null;
            }
        }
    }


    /**
     * Builds a query string that states whether pkgName is installed and, when an account exists,
     * its channel (empty becomes "2") and its mobile or else its email. Example: installed, empty
     * channel, mobile present gives ?isInstall=1&channel=2&mobile=<mobile>. An empty package gives
     * "".
     */
    public static String generateUrlParam(String pkgName){

        if(TextUtils.isEmpty(pkgName)){
            return "";
        }

        StringBuilder paramStr = new StringBuilder("?");

        //拼接url参数，一参：
        //是否安装了app，0或者1
        String isInstall = IHAppUtils.INSTANCE.isAppInstalled(pkgName) ? "1" : "0";
        paramStr.append("isInstall=").append(isInstall);

        if(IHAccountComponent.getInstance().getCurrentAccount() != null){
            //登陆方式
            String channel = IHAccountComponent.getInstance().getCurrentAccount().getChannelType();
            channel = TextUtils.isEmpty(channel) ? "2" : channel;
            paramStr.append("&channel=").append(channel);

            //用户账号
            String mobile = IHAccountComponent.getInstance().getCurrentAccount().getMobile();
            String email = IHAccountComponent.getInstance().getCurrentAccount().getEmail();
            if(!TextUtils.isEmpty(mobile)){
                //表示有手机号
                paramStr.append("&mobile=").append(mobile);
            }else{
                paramStr.append("&email=").append(email);
            }
        }

        return paramStr.toString();

    }

    /**
     * Builds JSON holding this app's package name and app id, in the format that the two
     * FromPackAppInfo getters parse.
     */
    private String packAppInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PACKAGE_NAME_KEY,IHAccountComponent.getInstance().getMContext().getPackageName());
            jsonObject.put(APP_ID_KEY,IHCoreConfig.INSTANCE.getAppId());
        }catch (JSONException e){
            L.e(e.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * Returns null for empty or unparsable input; callers test the result with TextUtils.isEmpty.
     */
    public String getPackageNameFromPackAppInfo(String appInfo){

        if(TextUtils.isEmpty(appInfo)){
            return null;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(appInfo);
            return jsonObject.getString(PACKAGE_NAME_KEY);
        }catch (Exception e){
            L.e(e.getMessage());
        }

        return null;

    }

    /**
     * Returns "" for empty or unparsable input, but a JSON object without the app_id key still
     * gives null.
     */
    public String getAppIdFromPackAppInfo(String appInfo){
        if(TextUtils.isEmpty(appInfo)){
            return "";
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(appInfo);
            return jsonObject.getString(APP_ID_KEY);
        }catch (Exception e){
            L.e(e.getMessage());
        }

        return "";
    }

    public List<SupportAppInfo> getSupportAuthLoginInfoList(){
        return mSupportAuthLoginInfoList;
    }

    public void setAuthLoginSelectAppInfo(SupportAppInfo selectInfo){
        mSelectInfo = selectInfo;
    }

    /**
     * Works only for a logged-in user and a non-empty appId, and returns "" otherwise. Mobile and
     * email are encrypted with a key derived from appId, and an absent value is stored as "".
     */
    private String packAccountInfo(String appId){
        if(IHAccountComponent.getInstance().isLogin() && !TextUtils.isEmpty(appId)){
            //账号信息-》aes256加密
            String channel = IHAccountComponent.getInstance().getCurrentAccount().getChannelType();
            String mobile = IHAccountComponent.getInstance().getCurrentAccount().getMobile();
            String email = IHAccountComponent.getInstance().getCurrentAccount().getEmail();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(LOGIN_TYPE_KEY,channel);

                jsonObject.put(MOBILE_KEY,mobile == null ? "" : AES256Cipher.AES_Encode(mobile, IHHttpUtils.generParameterKey(appId)));
                jsonObject.put(EMAIL_KEY,email == null ? "" : AES256Cipher.AES_Encode(email,IHHttpUtils.generParameterKey(appId)));
            }catch (JSONException e){
                L.e(e.getMessage());
            }

            return jsonObject.toString();
        }

        return "";
    }



    /**
     * Returns "1" for empty or unparsable input; a payload without the t key gives null.
     */
    public String getLoginTypeFromPackInfo(String packAccount){
        if(TextUtils.isEmpty(packAccount)){
            return "1";
        }

        try {
            JSONObject jsonObject = JSONObject.parseObject(packAccount);
            return jsonObject.getString(LOGIN_TYPE_KEY);
        }catch (Exception e){
            L.e(e.getMessage());
        }
        return "1";
    }

    /**
     * Decrypts with the no-argument parameter key, unlike packAccountInfo, which keys by app id.
     * If decryption throws, the still-encrypted value read from the JSON is returned instead of
     * "".
     */
    public String getMobileFromPackInfo(String packAccount){
        if(TextUtils.isEmpty(packAccount)){
            return "";
        }
        String mobile = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(packAccount);
            mobile = jsonObject.getString(MOBILE_KEY);
            if(TextUtils.isEmpty(mobile)){
                return "";
            }

            return AES256Cipher.AES_DecodeWithBase64(mobile,IHHttpUtils.generParameterKey());
        }catch (Exception e){
            L.e(e.getMessage());
        }

        return mobile;
    }

    /**
     * Decodes the e key the same way getMobileFromPackInfo decodes the mobile, with the same
     * fallbacks.
     */
    public String getEmailFromPackInfo(String packAccount){
        if(TextUtils.isEmpty(packAccount)){
            return "";
        }

        String email = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(packAccount);
            email = jsonObject.getString(EMAIL_KEY);

            if(TextUtils.isEmpty(email)){
                return "";
            }

            return AES256Cipher.AES_DecodeWithBase64(email,IHHttpUtils.generParameterKey());
        }catch (Exception e){
            L.e(e.getMessage());
        }

        return email;
    }

    /**
     * Reads the auth_login flag from the app's manifest metadata; a missing package, missing
     * metadata or an absent key gives false.
     */
    public boolean isAppSupportAuthLogin(String appPkgName){
        try {
            PackageManager manager = IHAccountComponent.getInstance().getMContext().getPackageManager();
            Bundle metaData = manager.getApplicationInfo(appPkgName,
                    PackageManager.GET_META_DATA).metaData;
            return metaData.getBoolean("auth_login");
        }catch (Exception e){
            L.e(e.getMessage());
        }
        return false;
    }

    public boolean isAuthLogining(){
        return isAuthLogining;
    }

    /**
     * Set to false by a successful setAuthAccessToken and by cancelAuthLogin; while it is true,
     * checkAuthLogin opens nothing.
     */
    public void setAuthLogining(boolean isLogining){
        isAuthLogining = isLogining;
    }

    /**
     * Only posts a router action for registered listeners; nothing is closed directly here.
     */
    public void closeBenefitAfterPayActivity(){
        //提示关闭这个页面
        IHRouter.INSTANCE.notifyAction("ih_sdk_action_close_benefit_after_pay");
    }

}
