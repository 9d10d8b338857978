/*
 * Stores and reloads login account data in named key-value stores: a temporary store filled when a
 * ticket arrives, a persisted store for the account in use, a store for the last saved account,
 * and a list of recent mobile numbers. A login first writes the ticket, its tokens and its
 * third-party fields into the temporary store through saveTempTicket. appFinishLogin or
 * updateAccountBeanInfo then reads that data back as an IHAccountBean through getAccount, and
 * saveAccount writes it to the persisted store and empties the temporary one. Nearly every method
 * first imports the platform SharedPreferences file of the same name into its IHSpStorage and then
 * clears that file. The one-key-login ticket and several token fields can also be saved, cleared
 * or patched on their own in either store.
 */
package com.zenritec.sdk.lib.account.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.model.AccessTokenInfo;
import com.zenritec.sdk.lib.account.model.BoundInfo;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.PTicketInfo;
import com.zenritec.sdk.lib.account.model.ThirdInfo;
import com.zenritec.sdk.lib.account.model.TicketExtraInfo;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.utils.IHAccountDataUtils;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.StringUtils;

/**
 * All members are static, and each method picks its store by one of the store-name constants
 * below. Writers and getAccount share the field key constants, so a key renamed on one side must
 * be renamed on the other, or saved values stop being read back.
 */
public class AccountPersistenceUtil {

    private static final String TAG = "AccountPersistenceUtil";
    /**
     * Name of the persisted store for the account now signed in. saveAccount writes it, and
     * getCurrentAccount, getAccountUToken, getAccountUserId and getAccessToken read it.
     */
    private static final String IHUMANACCOUNT = "zenritec_account";
    /**
     * Name of the temporary store. It holds a ticket and the one-key-login ticket from
     * saveTempTicket or savePticket until the copy into the persisted store, after which
     * deleteTmpAccount empties it.
     */
    private static final String IHUMANACCOUNT_TMP = "zenritec_account_tmp";
    //保存最近一次有效的登录账号
    private static final String LAST_IHUMANACCOUNT = "zenritec_account_last";
    /**
     * Separate store that keeps the recent mobile numbers as one joined string under the
     * mobile_list key.
     */
    private static final String IHUMANRECENTMOBILE = "zenritec_recent_mobile";

    //票据的各个字段
    private static final String ticket_name = "ticket";
    private static final String userid_name = "userid";
    /**
     * The expiry is kept as a string, and getAccount parses it back with Integer.parseInt.
     */
    private static final String expire_name = "expire";
    private static final String channel_name = "channel";
    private static final String mobile_name = "current_mobile";
    private static final String user_email = "current_email";
    /**
     * Written only by saveTempTicket. getAccount reads it with the default 1 when it is absent.
     */
    private static final String pvc_status = "pvc_status";

    //第三方额外信息
    private static final String third_extra_info_refresh_token_name = "ei_refresh_token";
    private static final String third_extra_info_expires_in_name = "ei_expires_in";
    private static final String third_extra_info_create_time_name = "ei_create_time";
    private static final String third_extra_info_unionid_name = "ei_unionid";
    private static final String third_extra_info_scope_name = "ei_scope";
    private static final String third_extra_info_openid_name = "ei_openid";
    private static final String third_extra_info_access_token_name = "ei_access_token";
    private static final String third_extra_info_has_password = "has_password";
    private static final String third_extra_info_channel_id = "ei_channel_id";
    private static final String third_extra_info_mobile = "ei_mobile";
    private static final String third_extra_info_email = "ei_email";
    private static final String third_extra_info_bound_info = "ei_bound_info";
    private static final String third_extra_info_bound_openid_name = "ei_bound_openid";
    private static final String third_extra_info_bound_unionid_name = "ei_bound_unionid";
    private static final String third_extra_info_show_uid = "show_uid";
    private static final String third_extra_info_ott_show_uid = "ott_show_uid";
    private static final String third_extra_info_need_mobile = "ei_need_mobile";   //登录后是否需要手机号

    //app获取的access token
    private static final String app_access_token = "app_access_token";
    private static final String app_refresh_token = "app_refresh_token";
    private static final String app_region = "app_region";

    private static final String app_token_create_time = "app_token_create_time";
    private static final String app_token_expires_in = "app_token_expires_in";

    /**
     * Written to the persisted store by saveAccount when a uToken is set, and by
     * saveCurrentAccountUToken. Writes to the last-account store skip it.
     */
    private static final String app_uToken = "app_uToken";
    private static final String sim_login = "sim_login";
    private static final String sim_login_phone = "sim_login_phone";

    //一键登录业务场景
    private static final String pticket_channel = "pticket_channel";
    private static final String pticket_pticket = "pticket_pticket";
    private static final String pticket_email = "pticket_email";
    private static final String pticket_expire = "pticket_expire_ts";
    /**
     * Key inside the recent-mobile store under which the whole list is kept as one comma-joined
     * string, newest first.
     */
    private static final String mobile_list = "mobile";

    /**
     * Returns the temporary storage without looking at the context, unlike getTempPreference
     * below.
     */
    private static IHSpStorage getTempStorage() {
        return IHSpStorage.getInstance(IHUMANACCOUNT_TMP);
    }



    /**
     * Returns null when the component has no context yet. Callers then skip the import-and-clear
     * step and use the storage as it is.
     */
    private static SharedPreferences getTempPreference() {
        SharedPreferences sharedPreferences = null;
        if (IHAccountComponent.getInstance().getMContext() == null) {
            return null;
        }
        sharedPreferences = IHAccountComponent.getInstance().getMContext().getSharedPreferences(IHUMANACCOUNT_TMP, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    private static IHSpStorage getNormalStorage() {
        return IHSpStorage.getInstance(IHUMANACCOUNT);
    }

    private static IHSpStorage getRecentMobileStorage() {
        return IHSpStorage.getInstance(IHUMANRECENTMOBILE);
    }


    /**
     * Writes a freshly received ticket into the temporary store and sets the login status to 0. A
     * null ticket writes nothing and leaves the status unchanged. Fields are written key by key
     * without clearing the store first, so keys from an earlier ticket that this one does not set
     * stay in place.
     */
    public static void saveTempTicket(TicketInfo ticketInfo, String channel, String name) {
        if (ticketInfo == null) {
            return;
        }

        IHSpStorage storage = getTempStorage();
        SharedPreferences sharedPreferencesTmp = getTempPreference();
        if (sharedPreferencesTmp != null) {
            // Imports the platform file of the same name first and clears it afterwards, so the
            // writes below land on top of anything left in it. The clear uses apply, which empties
            // the in-memory preferences at once and writes to disk later.
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        storage.putString(ticket_name, ticketInfo.getTicket());
        storage.putString(userid_name, ticketInfo.getUserid());
        storage.putInt(pvc_status, ticketInfo.getPvcstatus());
        storage.putString(expire_name, ticketInfo.getExpire() + "");
        // 渠道 "8" 为邮箱登录
        if (!TextUtils.isEmpty(channel) && channel.equals("8")) {
            // An empty name is never written, so the email or mobile key keeps its earlier value
            // in that case.
            if (!TextUtils.isEmpty(name)) {
                storage.putString(user_email, StringUtils.toLowerCase(name));
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                storage.putString(mobile_name, name);
            }
        }
        // The channel is written even when it is empty or null, unlike the name above.
        storage.putString(channel_name, channel);
        storage.putBoolean(sim_login, ticketInfo.isSimLogin());
        storage.putString(sim_login_phone, ticketInfo.getSimLoginPhone());

        // Access token fields are written only when the ticket carries a token. Otherwise any
        // earlier values in the store remain.
        AccessTokenInfo accessTokenInfo = ticketInfo.getActoken();
        if (accessTokenInfo != null) {
            storage.putString(app_access_token, accessTokenInfo.getAccessToken());
            storage.putString(app_refresh_token, accessTokenInfo.getRefreshToken());
            storage.putLong(app_token_create_time, accessTokenInfo.getCreateTime());
            storage.putLong(app_token_expires_in, accessTokenInfo.getExpire());
            storage.putString(app_region, accessTokenInfo.getRegion());
        }
        //第三方额外信息
        TicketExtraInfo extraInfo = ticketInfo.getExtrainfo();
        if (extraInfo != null) {
            // Third-party and bound fields are each written only when their object is present.
            // Without extra info, the has-password, show uid and need-mobile keys are also left as
            // they were.
            ThirdInfo thirdInfo = extraInfo.getThirdInfo();
            if (thirdInfo != null) {
                storage.putString(third_extra_info_refresh_token_name, thirdInfo.getRefreshToken());
                storage.putInt(third_extra_info_expires_in_name, thirdInfo.getExpiresIn());
                storage.putLong(third_extra_info_create_time_name, thirdInfo.getCreateTime());
                storage.putString(third_extra_info_unionid_name, thirdInfo.getUnionid());
                storage.putString(third_extra_info_scope_name, thirdInfo.getScope());
                storage.putString(third_extra_info_openid_name, thirdInfo.getOpenid());
                storage.putString(third_extra_info_access_token_name, thirdInfo.getAccessToken());
            }

            BoundInfo boundInfo = extraInfo.getBoundInfo();
            if (boundInfo != null) {
                storage.putInt(third_extra_info_bound_info, boundInfo.getBitmap());
                storage.putString(third_extra_info_bound_openid_name, boundInfo.getOpenid());
                storage.putString(third_extra_info_bound_unionid_name, boundInfo.getUnionid());
            }

            //保存账号其他信息
            storage.putInt(third_extra_info_has_password, extraInfo.getHasPassWd());
            storage.putString(third_extra_info_channel_id, extraInfo.getChannelId() + "");
            // The decoded mobile goes to both the extra-info key and the current-mobile key.
            // Because this runs after the name was stored, it replaces a mobile taken from the
            // name whenever extra info is present.
            String userMobile = IHAccountDataUtils.INSTANCE.decodeExtraInfoMobile(extraInfo);
            storage.putString(third_extra_info_mobile, userMobile);
            storage.putString(mobile_name, userMobile);
            storage.putString(third_extra_info_email, StringUtils.toLowerCase(extraInfo.getEmail()));

            storage.putString(third_extra_info_show_uid, extraInfo.getShowUid());
            storage.putString(third_extra_info_ott_show_uid, extraInfo.getOttShowUid());
            storage.putInt(third_extra_info_need_mobile, extraInfo.getNeedMobile());
        }
        // Status 0 is set after the temporary write, and saveAccount sets 1 once the ticket is
        // persisted.
        IHAccountComponent.getInstance().setLoginStatus(0);
    }

    /**
     * 保存一键登录的票据至临时存储，如果本身存在 则覆盖 ，登录成功后 需要删除
     */
    public static void savePticket(String email, PTicketInfo pTicketInfo) {
        if (pTicketInfo == null) {
            return;
        }

        // Shares the temporary store with the ticket written by saveTempTicket, but uses only the
        // pticket_ keys, so the two do not overwrite each other.
        IHSpStorage storage = getTempStorage();
        SharedPreferences sharedPreferencesTmp = getTempPreference();
        if (sharedPreferencesTmp != null) {
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        //写入临时存储，为临时票据
        storage.putString(pticket_email, StringUtils.toLowerCase(email));
        storage.putString(pticket_channel, pTicketInfo.getChannel());

        storage.putString(pticket_pticket, pTicketInfo.getPticket());
        // getPticketInfo requires all four one-key-login keys, so all four are written together
        // here.
        storage.putInt(pticket_expire, pTicketInfo.getExpireTs());
    }

    //获取最近一次执行一键登录的邮箱
    public static String getPticketEmail() {
        SharedPreferences sharedPreferencesTmp = getTempPreference();
        IHSpStorage storage = getTempStorage();
        if (sharedPreferencesTmp != null) {
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        // Returns an empty string when no one-key-login email has been stored.
        String emailName = storage.getString(pticket_email, "");
        return StringUtils.toLowerCase(emailName);
    }

    /**
     * Builds a PTicketInfo only when all four one-key-login keys exist, and returns null
     * otherwise. The email is required for that check but is not copied into the result;
     * getPticketEmail returns it instead.
     */
    public static PTicketInfo getPticketInfo() {
        PTicketInfo pTicketInfo = null;
        SharedPreferences sharedPreferencesTmp = getTempPreference();
        IHSpStorage storage = getTempStorage();
        if (sharedPreferencesTmp != null) {
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        if (storage.containsKey(pticket_email)
                && storage.containsKey(pticket_channel)
                && storage.containsKey(pticket_pticket)
                && storage.containsKey(pticket_expire)) {
            pTicketInfo = new PTicketInfo();
            pTicketInfo.setChannel(storage.getString(pticket_channel, ""));
            pTicketInfo.setPticket(storage.getString(pticket_pticket, ""));
            // An expiry read back here is the int written by savePticket, with 0 only if the value
            // cannot be found under the key.
            pTicketInfo.setExpireTs(storage.getInt(pticket_expire, 0));
        }

        return pTicketInfo;
    }

    /**
     * Removes only the four one-key-login keys and leaves any ticket in the temporary store in
     * place.
     */
    public static void clearPticketInfo() {
        SharedPreferences sharedPreferencesTmp = getTempPreference();
        IHSpStorage storage = getTempStorage();
        if (sharedPreferencesTmp != null) {
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        storage.removeValueForKey(pticket_email);
        storage.removeValueForKey(pticket_channel);
        storage.removeValueForKey(pticket_pticket);
        storage.removeValueForKey(pticket_expire);
    }

    /**
     * Persists the bean into the account store. On success it sets the login status to 1 and
     * empties the temporary store through deleteTmpAccount. It returns false only for a null bean,
     * and in that case nothing changes.
     */
    public static boolean saveAccount(IHAccountBean accountBean) {
        boolean ret = saveAccountInfoToStorage(accountBean, IHUMANACCOUNT);
        if (ret) {
            IHAccountComponent.getInstance().setLoginStatus(1);
            //删除缓存中的票据
            deleteTmpAccount();
        }
        return ret;
    }

    /**
     * Saves a copy under the last-account store without touching the login status or the temporary
     * store.
     */
    public static boolean saveLastAccount(IHAccountBean accountBean) {
        return saveAccountInfoToStorage(accountBean, LAST_IHUMANACCOUNT);
    }

    /**
     * Writes every bean field into the store with the given name and returns true for any non-null
     * bean. Nothing is cleared first, so keys not written here, such as pvc_status, keep earlier
     * values. Only one of email or mobile is written: a non-empty email wins, and the mobile key
     * then keeps whatever it held.
     */
    private static boolean saveAccountInfoToStorage(IHAccountBean accountBean, String storageKey) {
        if (accountBean == null) {
            return false;
        }

        IHSpStorage storage = IHSpStorage.getInstance(storageKey);
        storage.putString(ticket_name, accountBean.getTicket());
        storage.putString(userid_name, accountBean.getUserid());
        storage.putString(expire_name, accountBean.getExpire() + "");
        if (!TextUtils.isEmpty(accountBean.getEmail())) {
            storage.putString(user_email, StringUtils.toLowerCase(accountBean.getEmail()));
        } else {
            storage.putString(mobile_name, accountBean.getMobile());
        }
        storage.putString(channel_name, accountBean.getChannelType());

        storage.putString(app_access_token, accountBean.getAppAccessToken());
        storage.putString(app_refresh_token, accountBean.getAppRefreshToken());
        storage.putInt(app_token_create_time, accountBean.getAppTokenCreateTime());
        storage.putInt(app_token_expires_in, accountBean.getAppTokenExpiresIn());
        storage.putString(app_region, accountBean.getAppRegion());
        // The uToken is written only when it is non-null and never into the last-account store. A
        // null uToken therefore keeps the stored one, while an empty string replaces it.
        if (null != accountBean.getUToken() && !storageKey.equals(LAST_IHUMANACCOUNT)) {
            storage.putString(app_uToken, accountBean.getUToken());
        }
        //第三方额外信息
        storage.putString(third_extra_info_refresh_token_name, accountBean.getThirdExtraInfo_refreshToken());
        storage.putInt(third_extra_info_expires_in_name, accountBean.getThirdExtraInfo_expiresIn());
        storage.putInt(third_extra_info_create_time_name, accountBean.getThirdExtraInfo_createTime());
        storage.putString(third_extra_info_unionid_name, accountBean.getThirdExtraInfo_unionid());
        storage.putString(third_extra_info_scope_name, accountBean.getThirdExtraInfo_scope());
        storage.putString(third_extra_info_openid_name, accountBean.getThirdExtraInfo_openid());
        storage.putString(third_extra_info_access_token_name, accountBean.getThirdExtraInfo_accessToken());

        storage.putInt(third_extra_info_bound_info, accountBean.getThirdExtraInfo_boundInfo());
        storage.putString(third_extra_info_bound_openid_name, accountBean.getThirdExtraInfo_boundOpenId());
        storage.putString(third_extra_info_bound_unionid_name, accountBean.getThirdExtraInfo_boundUnionId());

        //保存账号其他信息
        storage.putInt(third_extra_info_has_password, accountBean.getThirdExtraInfo_hasPasswd());
        storage.putString(third_extra_info_channel_id, accountBean.getThirdExtraInfo_channelId());
        storage.putString(third_extra_info_mobile, accountBean.getThirdExtraInfo_mobile());
        // Emails are lower-cased on every write and again on every read, so comparisons elsewhere
        // can rely on lower case.
        storage.putString(third_extra_info_email, StringUtils.toLowerCase(accountBean.getThirdExtraInfo_email()));

        storage.putBoolean(sim_login, accountBean.isSimLogin());
        storage.putString(sim_login_phone, accountBean.getSimLoginPhone());
        storage.putString(third_extra_info_show_uid, accountBean.getShowUid());
        storage.putString(third_extra_info_ott_show_uid, accountBean.getOttShowUid());
        storage.putInt(third_extra_info_need_mobile, accountBean.getThirdExtraInfo_needMobile());

        return true;
    }

    /**
     * 保存登录时输入的手机号码
     * 当有新保存时候，检查存列表中是否存在 如果存在则忽略；否则保存到xml中，在获取时按照顺序（最新的在前面）
     */
    public static void saveRecentMobile(String mobile) {
        Context context = IHAccountComponent.getInstance().getMContext();
        // A null or empty number, or a missing context, writes nothing.
        if (TextUtils.isEmpty(mobile) || context == null) {
            return;
        }

        IHSpStorage storage = getRecentMobileStorage();
        SharedPreferences sharedPreferencesTmp = context.getSharedPreferences(IHUMANRECENTMOBILE, Context.MODE_PRIVATE);
        if (sharedPreferencesTmp != null) {
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        // The new number is compared against each entry of the joined string, and is prepended
        // only when no entry matches. Example: an empty list and "111" gives "111", then "222"
        // gives "222,111", and then "111" again returns without writing.
        String historyPhoneNumber = storage.getString(mobile_list, "");
        if (!TextUtils.isEmpty(historyPhoneNumber)) {
            if (("," + historyPhoneNumber + ",").contains("," + mobile + ",")) {
                return;
            } else {
                mobile = mobile + "," + historyPhoneNumber;
            }
        }


        storage.putString(mobile_list, mobile);
    }

    /**
     * 获得最近登录的手机号码
     */
    public static String[] getRecentMobile() {
        Context context = IHAccountComponent.getInstance().getMContext();
        // Returns null, not an empty array, when there is no context.
        if (context == null) {
            return null;
        }

        SharedPreferences sharedPreferencesTmp = context.getSharedPreferences(IHUMANRECENTMOBILE, Context.MODE_PRIVATE);
        IHSpStorage storage = getRecentMobileStorage();
        if (sharedPreferencesTmp != null) {
            storage.importFromSharedPreferences(sharedPreferencesTmp);
            sharedPreferencesTmp.edit().clear().apply();
        }

        String historyPhoneNumber = storage.getString(mobile_list, "");
        // Returns null when no list is stored.
        if (TextUtils.isEmpty(historyPhoneNumber)) {
            return null;
        }

        // Splitting "222,111" gives {"222", "111"}, newest first, in the order saveRecentMobile
        // built.
        String[] moblieArraies = historyPhoneNumber.split(",");
        return moblieArraies;
    }


    /**
     * 登录完成时候调用，app登录成功后再次调用时，将缓存中的临时的登录信息写入到长期保存中
     */
    public static synchronized boolean appFinishLogin(boolean extraInfoChanged, String uToken) {
        // When the extra info changed, the method reports success without copying, and the
        // temporary ticket stays in place.
        if (extraInfoChanged) {
            return true;
        }

        // getAccount returns null without a context or without a ticket key in the temporary
        // store, and the method then returns false.
        IHAccountBean tempAccountBean = getAccount(IHUMANACCOUNT_TMP);
        if (tempAccountBean != null) {
            // A null uToken keeps the temporary store's value, which getAccount reads as an empty
            // string when absent.
            if (null != uToken) {
                tempAccountBean.setUToken(uToken);
            }
            // Returns saveAccount's result, so true also means the persisted store was written and
            // the temporary store emptied.
            return saveAccount(tempAccountBean);
        }

        return false;
    }


    /**
     * Reads the persisted account, and returns null when no ticket is stored or there is no
     * context.
     */
    public static synchronized IHAccountBean getCurrentAccount() {
        return getAccount(IHUMANACCOUNT);
    }

    public static synchronized IHAccountBean getTempAccount() {
        return getAccount(IHUMANACCOUNT_TMP);
    }


    /**
     * 获取最新(上次)登录成功的账号信息
     */
    public static synchronized IHAccountBean getLastAccount() {
        return getAccount(LAST_IHUMANACCOUNT);
    }

    /**
     * Builds a bean from the named store only when the ticket key exists, and otherwise, or
     * without a context, returns null. Absent keys fall back to the defaults given here, such as
     * -1 for token times and bound info, 1 for pvc status and has-password, and 0 for need-mobile.
     * The method is synchronized on the class together with the other synchronized methods here.
     */
    public static synchronized IHAccountBean getAccount(String storageKey) {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context == null) {
            return null;
        }
        IHAccountBean accountBean = null;
        try {
            SharedPreferences sharedPreferencesTmp = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(storageKey);
            if (sharedPreferencesTmp != null) {
                storage.importFromSharedPreferences(sharedPreferencesTmp);
                sharedPreferencesTmp.edit().clear().apply();
            }


            if (storage.containsKey(ticket_name)) {
                accountBean = new IHAccountBean();
                accountBean.setTicket(storage.getString(ticket_name, ""));
                accountBean.setUserid(storage.getString(userid_name, ""));
                // If the stored expiry does not parse as an int, the catch below returns the bean
                // built so far, which holds only the ticket and user id.
                accountBean.setExpire(Integer.parseInt(storage.getString(expire_name, "0")));
                accountBean.setChannelType(storage.getString(channel_name, ""));
                accountBean.setMobile(storage.getString(mobile_name, ""));
                accountBean.setEmail(StringUtils.toLowerCase(storage.getString(user_email, "")));
                accountBean.setPvcStatus(storage.getInt(pvc_status, 1));

                accountBean.setAppAccessToken(storage.getString(app_access_token, ""));
                accountBean.setAppRefreshToken(storage.getString(app_refresh_token, ""));
                accountBean.setAppTokenCreateTime(storage.getInt(app_token_create_time, -1));
                accountBean.setAppTokenExpiresIn(storage.getInt(app_token_expires_in, -1));
                accountBean.setAppRegion(storage.getString(app_region, ""));
                // The last-account store never has this key, so beans read from it carry an empty
                // uToken.
                accountBean.setUToken(storage.getString(app_uToken, ""));

                accountBean.setThirdExtraInfo_refreshToken(storage.getString(third_extra_info_refresh_token_name, ""));
                accountBean.setThirdExtraInfo_expiresIn(storage.getInt(third_extra_info_expires_in_name, -1));
                accountBean.setThirdExtraInfo_createTime(storage.getInt(third_extra_info_create_time_name, -1));
                accountBean.setThirdExtraInfo_unionid(storage.getString(third_extra_info_unionid_name, ""));
                accountBean.setThirdExtraInfo_scope(storage.getString(third_extra_info_scope_name, ""));
                accountBean.setThirdExtraInfo_openid(storage.getString(third_extra_info_openid_name, ""));
                accountBean.setThirdExtraInfo_accessToken(storage.getString(third_extra_info_access_token_name, ""));

                accountBean.setThirdExtraInfo_hasPasswd(storage.getInt(third_extra_info_has_password, 1));
                accountBean.setThirdExtraInfo_channelId(storage.getString(third_extra_info_channel_id, ""));
                accountBean.setThirdExtraInfo_mobile(storage.getString(third_extra_info_mobile, ""));
                accountBean.setThirdExtraInfo_email(StringUtils.toLowerCase(storage.getString(third_extra_info_email, "")));

                accountBean.setThirdExtraInfo_boundInfo(storage.getInt(third_extra_info_bound_info, -1));
                accountBean.setThirdExtraInfo_boundOpenId(storage.getString(third_extra_info_bound_openid_name, ""));
                accountBean.setThirdExtraInfo_boundUnionId(storage.getString(third_extra_info_bound_unionid_name, ""));

                accountBean.setSimLogin(storage.getBoolean(sim_login, false));
                accountBean.setSimLoginPhone(storage.getString(sim_login_phone, ""));

                accountBean.setShowUid(storage.getString(third_extra_info_show_uid, ""));
                accountBean.setOttShowUid(storage.getString(third_extra_info_ott_show_uid, ""));
                accountBean.setThirdExtraInfo_needMobile(storage.getInt(third_extra_info_need_mobile, 0));
            }
        } catch (Exception e) {
            return accountBean;
        }

        return accountBean;
    }

    /**
     * 手动刷新更新的数据项 从临时存储的ihuman_account_tmp中取，保留当前账号的UToken
     */
    public static synchronized boolean updateAccountBeanInfo() {
        IHAccountBean tempAccountBean = getAccount(IHUMANACCOUNT_TMP);
        if (tempAccountBean != null) {
            // The uToken is read from the persisted store before saveAccount overwrites that
            // store, so the refreshed account keeps the current uToken. When the persisted store
            // has no ticket, an empty string is read and then written.
            String currentUtoken = getAccountUToken();
            tempAccountBean.setUToken(currentUtoken);
            return saveAccount(tempAccountBean);
        }
        return false;
    }

    /**
     * Returns an empty string when the persisted store holds no ticket, and otherwise the stored
     * uToken.
     */
    public static synchronized String getAccountUToken() {
        Context mContext = IHAccountComponent.getInstance().getMContext();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(IHUMANACCOUNT, Context.MODE_PRIVATE);
        IHSpStorage storage = getNormalStorage();
        if (sharedPreferences != null) {
            storage.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().apply();
        }

        if (!storage.containsKey(ticket_name)) {
            return "";
        }
        return storage.getString(app_uToken);
    }

    /**
     * Returns the persisted account's user id, or an empty string when no ticket or no id is
     * stored.
     */
    public static synchronized String getAccountUserId() {
        Context mContext = IHAccountComponent.getInstance().getMContext();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(IHUMANACCOUNT, Context.MODE_PRIVATE);
        IHSpStorage storage = getNormalStorage();
        if (sharedPreferences != null) {
            storage.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().apply();
        }
        if (!storage.containsKey(ticket_name)) {
            return "";
        }
        return storage.getString(userid_name, "");
    }

    /**
     * Returns the persisted app access token, and an empty string when the store holds no ticket.
     */
    public static synchronized String getAccessToken() {
        Context mContext = IHAccountComponent.getInstance().getMContext();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(IHUMANACCOUNT, Context.MODE_PRIVATE);
        IHSpStorage storage = getNormalStorage();
        if (sharedPreferences != null) {
            storage.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().apply();
        }

        if (!storage.containsKey(ticket_name)) {
            return "";
        }
        return storage.getString(app_access_token);
    }

    /**
     * Clears the platform file and the storage of the persisted account. If clearing the file
     * throws, the method returns before clearing the storage; without a context, only the storage
     * is cleared.
     */
    public static void deleteCurrentAccount() {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(IHUMANACCOUNT, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    sharedPreferences.edit().clear().apply();
                }
            } catch (Exception ex) {
                return;
            }
        }
        IHSpStorage storage = IHSpStorage.getInstance(IHUMANACCOUNT);
        storage.clear();
    }

    /**
     * Works the same way for the temporary store. saveAccount calls it after a successful persist.
     */
    public static void deleteTmpAccount() {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(IHUMANACCOUNT_TMP, Context.MODE_PRIVATE);
                sharedPreferences.edit().clear().apply();
            } catch (Exception ex) {
                return;
            }
        }
        IHSpStorage storage = IHSpStorage.getInstance(IHUMANACCOUNT_TMP);
        storage.clear();
    }

    public static void saveTempAppToken(AccessTokenInfo accessTokenInfo) {
        saveAppToken(IHUMANACCOUNT_TMP, accessTokenInfo);
    }

    public static void saveAppToken(AccessTokenInfo accessTokenInfo) {
        saveAppToken(IHUMANACCOUNT, accessTokenInfo);
    }

    /**
     * Writes only the access token, its create time, expiry and region, and keeps the stored
     * refresh token. Failures are logged, not thrown, and a null token or a missing context writes
     * nothing.
     */
    private static void saveAppToken(String storageKey, AccessTokenInfo accessTokenInfo) {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context == null || accessTokenInfo == null) {
            return;
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(storageKey);
            if (sharedPreferences != null) {
                storage.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }
            storage.putString(app_access_token, accessTokenInfo.getAccessToken());
            storage.putLong(app_token_create_time, accessTokenInfo.getCreateTime());
            storage.putLong(app_token_expires_in, accessTokenInfo.getExpire());
            storage.putString(app_region, accessTokenInfo.getRegion());
        } catch (Exception ex) {
            L.e(TAG, ex.getMessage());
        }
    }

    /**
     * Writes the refresh token into the persisted store and drops the boolean result.
     */
    public static void saveRefreshToken(Context context, String refreshToken) {
        saveRefreshToken(context, IHUMANACCOUNT, refreshToken);
    }

    /**
     * Returns false for a null context or token and on an exception, and otherwise returns the
     * storage's result for the write.
     */
    private static boolean saveRefreshToken(Context context, String storageKey, String refreshToken) {
        if (context == null || refreshToken == null) {
            return false;
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(storageKey);
            if (sharedPreferences != null) {
                storage.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }

            return storage.putString(app_refresh_token, refreshToken);
        } catch (Exception ex) {
            L.e(TAG, ex.getMessage());
            return false;
        }
    }

    /**
     * 保存更新之后的UToken
     */
    public static void saveCurrentAccountUToken(String uToken) {
        // Writes straight to the persisted storage without the import-and-clear step, and ignores
        // empty tokens.
        if (TextUtils.isEmpty(uToken)) {
            return;
        }
        IHSpStorage storage = IHSpStorage.getInstance(IHUMANACCOUNT);
        storage.putString(app_uToken, uToken);
    }

    /**
     * Removes only the refresh token key of the persisted account, and logs any error.
     */
    public static void clearCurrentAccountRefreshToken() {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context == null || TextUtils.isEmpty(IHUMANACCOUNT)) {
            return;
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(IHUMANACCOUNT, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(IHUMANACCOUNT);
            if (sharedPreferences != null) {
                storage.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }
            storage.removeValueForKey(app_refresh_token);
        } catch (Exception ex) {
            L.e(TAG, ex.getMessage());
        }
    }

    /**
     * Returns the merge result for the temporary store, while the persisted-store variant below
     * drops its result.
     */
    public static boolean updateTempBindInfo(Context context, ResultMessage resultMessage) {
        return updateBindInfo(context, IHUMANACCOUNT_TMP, resultMessage);
    }

    public static void updateBindInfo(Context context, ResultMessage resultMessage) {
        updateBindInfo(context, IHUMANACCOUNT, resultMessage);
    }

    /**
     * Merges bind info into the named store and returns true whenever both arguments are non-null.
     * Open id, union id and need-mobile are replaced outright, while the bound bitmap is merged.
     */
    private static boolean updateBindInfo(Context context, String storageKey, ResultMessage resultMessage) {
        if (context == null || resultMessage == null) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
        IHSpStorage storage = IHSpStorage.getInstance(storageKey);
        if (sharedPreferences != null) {
            storage.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().apply();
        }

        int bitmap = storage.getInt(third_extra_info_bound_info, -1);
        // A missing bitmap reads as -1 and is treated as 0 before the OR. For example, nothing
        // stored and new 4 gives 4, and then new 2 gives 6, so this method never clears a bit.
        bitmap = bitmap >= 0 ? bitmap : 0;
        bitmap = bitmap | resultMessage.getExtraBoundInfo();
        storage.putInt(third_extra_info_bound_info, bitmap);
        storage.putString(third_extra_info_bound_openid_name, resultMessage.getOpenId());
        storage.putInt(third_extra_info_need_mobile, resultMessage.getNeedMobile());

        storage.putString(third_extra_info_bound_unionid_name, resultMessage.getUnionId());

        return true;
    }

    public static void clearTempAppAccessToken() {
        clearAppAccessToken(IHUMANACCOUNT_TMP);
    }

    public static boolean clearCurrentAccountAccessToken() {
        return clearAppAccessToken(IHUMANACCOUNT);
    }

    /**
     * Removes the access token, its create time and its expiry, and keeps the refresh token and
     * region. Returns false without a context or on an exception.
     */
    private static boolean clearAppAccessToken(String storageKey) {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context == null || TextUtils.isEmpty(storageKey)) {
            return false;
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(storageKey);
            if (sharedPreferences != null) {
                storage.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }

            storage.removeValueForKey(app_access_token);
            storage.removeValueForKey(app_token_create_time);
            storage.removeValueForKey(app_token_expires_in);
        } catch (Exception ex) {
            L.e(TAG, ex.getMessage());
            return false;
        }
        return true;
    }

    public static void clearTempThirdAccessToken() {
        clearThirdAccessToken(IHUMANACCOUNT_TMP);
    }

    public static void clearThirdAccessToken() {
        clearThirdAccessToken(IHUMANACCOUNT);
    }

    /**
     * Removes the third-party access token, its create time and its expiry, and leaves the refresh
     * token, open id and union id.
     */
    private static void clearThirdAccessToken(String storageKey) {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context == null || TextUtils.isEmpty(storageKey)) {
            return;
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(storageKey);
            if (sharedPreferences != null) {
                storage.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }

            storage.removeValueForKey(third_extra_info_access_token_name);
            storage.removeValueForKey(third_extra_info_create_time_name);
            storage.removeValueForKey(third_extra_info_expires_in_name);
        } catch (Exception ex) {
            L.e(TAG, ex.getMessage());
        }
    }

    /**
     * 仅更新手机号
     */
    public static boolean updateBindMobile(String mobile) {
        return updateBindMobile(IHUMANACCOUNT, mobile);
    }

    /**
     * 仅更新手机号 临时的
     */
    public static boolean updateTempBindMobile(String mobile) {
        return updateBindMobile(IHUMANACCOUNT_TMP, mobile);
    }

    /**
     * Writes the number to both the current-mobile key and the third-party mobile key, so the two
     * mobiles read by getAccount agree. The number is not checked for emptiness; a false result
     * comes only from a missing context or an exception.
     */
    private static boolean updateBindMobile(String storageKey, String mobile) {
        Context context = IHAccountComponent.getInstance().getMContext();
        if (context == null || TextUtils.isEmpty(storageKey)) {
            return false;
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            IHSpStorage storage = IHSpStorage.getInstance(storageKey);
            if (sharedPreferences != null) {
                storage.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }

            //保存当前用户的手机号 和 第三方手机号
            storage.putString(mobile_name, mobile);
            storage.putString(third_extra_info_mobile, mobile);
        } catch (Exception ex) {
            L.e(TAG, ex.getMessage());
            return false;
        }
        return true;
    }
}
