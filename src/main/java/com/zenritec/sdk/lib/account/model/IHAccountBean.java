/*
 * Holds an account's state (ticket, user id, contact details, app tokens and third-party login
 * data) as a Parcelable, so it can be written to an Android Parcel and rebuilt from one. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two lists
 * must change together. setUserid keeps safeUid derived from userid, setChannelType ignores empty
 * input, and isBindToChannel treats thirdExtraInfo_boundInfo as a bit mask of bound channels.
 */
package com.zenritec.sdk.lib.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.IHCipherUtils;
import com.zenritec.sdk.lib.utils.L;

public class IHAccountBean implements Parcelable {

    private String ticket;
    /**
     * userid and safeUid both start as "" and change together, through setUserid or the Parcel
     * constructor, so that safeUid always matches the current userid.
     */
    private String userid = "";
    /**
     * No setter exists for safeUid. It is only assigned by setUserid or read back from a Parcel.
     */
    private String safeUid = "";
    private int expire;
    /**
     * Defaults to "2", which isAbroad reports as false. Because setChannelType ignores empty
     * input, this default stays until a non-empty value is set.
     */
    private String channelType = "2";
    private String mobile = "";
    private String email = "";
    private String showUid = "";

    private String ottShowUid = "";
    private int pvcStatus;

    /**
     * Parcelled as a single byte: 1 for true and 0 for false.
     */
    private boolean isSimLogin = false;
    private String simLoginPhone = null;

    private String appAccessToken = null;
    private String appRefreshToken = null;
    private int appTokenExpiresIn = 0;
    private int appTokenCreateTime = 0;

    private String uToken = null;
    private String appRegion = null;

    private String thirdExtraInfo_refreshToken;
    private int thirdExtraInfo_expiresIn;
    private int thirdExtraInfo_createTime;
    private String thirdExtraInfo_unionid;
    private String thirdExtraInfo_scope;
    private String thirdExtraInfo_openid;
    private String thirdExtraInfo_accessToken;
    private String thirdExtraInfo_channelId;
    private int thirdExtraInfo_hasPasswd;
    private String thirdExtraInfo_mobile;
    private String thirdExtraInfo_email;
    /**
     * A value of -1 (or any negative value) marks the bound channels as unknown, and
     * isBindToChannel then returns false for every channel.
     */
    private int thirdExtraInfo_boundInfo = -1;
    private String thirdExtraInfo_boundUnionId = null;
    private String thirdExtraInfo_boundOpenId = null;
    private int thirdExtraInfo_needMobile = 0;

    public IHAccountBean() {
    }

    /**
     * Used only by CREATOR. Each read must match the type and position of the matching write in
     * writeToParcel. A change in order or type silently shifts every later field, or fails when a
     * string is read where an int was written.
     */
    protected IHAccountBean(Parcel in) {
        ticket = in.readString();
        userid = in.readString();
        safeUid = in.readString();
        expire = in.readInt();
        channelType = in.readString();
        mobile = in.readString();
        email = in.readString();
        showUid = in.readString();
        pvcStatus = in.readInt();
        // Restores the boolean from the byte written in writeToParcel. Any non-zero byte counts as
        // true.
        isSimLogin = in.readByte() != 0;
        simLoginPhone = in.readString();
        appAccessToken = in.readString();
        appRefreshToken = in.readString();
        appTokenExpiresIn = in.readInt();
        appTokenCreateTime = in.readInt();
        uToken = in.readString();
        appRegion = in.readString();
        thirdExtraInfo_refreshToken = in.readString();
        thirdExtraInfo_expiresIn = in.readInt();
        thirdExtraInfo_createTime = in.readInt();
        thirdExtraInfo_unionid = in.readString();
        thirdExtraInfo_scope = in.readString();
        thirdExtraInfo_openid = in.readString();
        thirdExtraInfo_accessToken = in.readString();
        thirdExtraInfo_channelId = in.readString();
        thirdExtraInfo_hasPasswd = in.readInt();
        thirdExtraInfo_mobile = in.readString();
        thirdExtraInfo_email = in.readString();
        thirdExtraInfo_boundInfo = in.readInt();
        thirdExtraInfo_boundUnionId = in.readString();
        thirdExtraInfo_boundOpenId = in.readString();
        thirdExtraInfo_needMobile = in.readInt();
        ottShowUid = in.readString();
    }

    public String getShowUid() {
        return showUid;
    }

    public void setShowUid(String showUid) {
        this.showUid = showUid;
    }

    public String getOttShowUid() {
        return ottShowUid;
    }

    public void setOttShowUid(String ottShowUid) {
        this.ottShowUid = ottShowUid;
    }

    /**
     * The Parcelable machinery needs this static field to rebuild instances: createFromParcel
     * delegates to the Parcel constructor, and newArray supplies typed arrays for parcelled
     * collections.
     */
    public static final Creator<IHAccountBean> CREATOR = new Creator<IHAccountBean>() {
        @Override
        public IHAccountBean createFromParcel(Parcel in) {
            return new IHAccountBean(in);
        }

        @Override
        public IHAccountBean[] newArray(int size) {
            return new IHAccountBean[size];
        }
    };

    public String getSimLoginPhone() {
        return simLoginPhone;
    }

    public void setSimLoginPhone(String simLoginPhone) {
        this.simLoginPhone = simLoginPhone;
    }

    public boolean isSimLogin() {
        return isSimLogin;
    }

    public void setSimLogin(boolean simLogin) {
        isSimLogin = simLogin;
    }

    public int getPvcStatus() {
        return pvcStatus;
    }

    public void setPvcStatus(int pvcStatus) {
        this.pvcStatus = pvcStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return this.ticket;
    }

    /**
     * Stores the id and recomputes safeUid in the same call, so callers never have to update the
     * two separately.
     */
    public void setUserid(String userid) {
        this.userid = userid;
        // Null or empty ids skip the cipher call and clear safeUid to "". For example,
        // setUserid(null) leaves userid null and safeUid "".
        if (TextUtils.isEmpty(userid)) {
            this.safeUid = "";
        } else {
            // safeUid holds whatever IHCipherUtils.buildBase64WithAES returns for this userid.
            this.safeUid = IHCipherUtils.buildBase64WithAES(userid);
        }
    }

    public String getUserid() {
        return this.userid;
    }


    /**
     * Returns the value derived in setUserid, or the one restored from a Parcel. It is "" when no
     * non-empty userid has been set.
     */
    public String getSafeUid() {
        return this.safeUid;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }


    public int getExpire() {
        return this.expire;
    }

    public String getAppAccessToken() {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    public String getAppRefreshToken() {
        return appRefreshToken;
    }

    public void setAppRefreshToken(String appRefreshToken) {
        this.appRefreshToken = appRefreshToken;
    }

    public int getAppTokenExpiresIn() {
        return appTokenExpiresIn;
    }

    public void setAppTokenExpiresIn(int appTokenExpiresIn) {
        this.appTokenExpiresIn = appTokenExpiresIn;
    }

    public int getAppTokenCreateTime() {
        return appTokenCreateTime;
    }

    public void setAppTokenCreateTime(int appTokenCreateTime) {
        this.appTokenCreateTime = appTokenCreateTime;
    }

    public String getUToken() {
        return uToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public String getChannelType() {
        return channelType;
    }


    /**
     * 是否是海外用户：channelType 为 6 或 8
     */
    public boolean isAbroad() {
        // TextUtils.equals accepts null, so a null channelType (possible after reading a Parcel)
        // yields false instead of throwing. For example, "6" gives true and "2" gives false.
        return TextUtils.equals(channelType, "6") || TextUtils.equals(channelType, "8");
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    /**
     * 设置渠道类型，传入空值时保持原值
     *
     * @param channelType
     */
    public void setChannelType(String channelType) {
        // For example, setChannelType("6") then setChannelType("") leaves "6" in place, and
        // isAbroad stays true.
        if (!TextUtils.isEmpty(channelType)) {
            this.channelType = channelType;
        }

    }

    public String getThirdExtraInfo_refreshToken() {
        return thirdExtraInfo_refreshToken;
    }

    public void setThirdExtraInfo_refreshToken(String thirdExtraInfo_refreshToken) {
        this.thirdExtraInfo_refreshToken = thirdExtraInfo_refreshToken;
    }

    public int getThirdExtraInfo_expiresIn() {
        return thirdExtraInfo_expiresIn;
    }

    public void setThirdExtraInfo_expiresIn(int thirdExtraInfo_expiresIn) {
        this.thirdExtraInfo_expiresIn = thirdExtraInfo_expiresIn;
    }

    public int getThirdExtraInfo_createTime() {
        return thirdExtraInfo_createTime;
    }

    public void setThirdExtraInfo_createTime(int thirdExtraInfo_createTime) {
        this.thirdExtraInfo_createTime = thirdExtraInfo_createTime;
    }

    public String getThirdExtraInfo_unionid() {
        return thirdExtraInfo_unionid;
    }

    public void setThirdExtraInfo_unionid(String thirdExtraInfo_unionid) {
        this.thirdExtraInfo_unionid = thirdExtraInfo_unionid;
    }

    public String getThirdExtraInfo_scope() {
        return thirdExtraInfo_scope;
    }

    public void setThirdExtraInfo_scope(String thirdExtraInfo_scope) {
        this.thirdExtraInfo_scope = thirdExtraInfo_scope;
    }

    public String getThirdExtraInfo_openid() {
        return thirdExtraInfo_openid;
    }

    public void setThirdExtraInfo_openid(String thirdExtraInfo_openid) {
        this.thirdExtraInfo_openid = thirdExtraInfo_openid;
    }

    public String getThirdExtraInfo_accessToken() {
        return thirdExtraInfo_accessToken;
    }

    public void setThirdExtraInfo_accessToken(String thirdExtraInfo_accessToken) {
        this.thirdExtraInfo_accessToken = thirdExtraInfo_accessToken;
    }

    public String getThirdExtraInfo_channelId() {
        return thirdExtraInfo_channelId;
    }

    public void setThirdExtraInfo_channelId(String thirdExtraInfo_channelId) {
        this.thirdExtraInfo_channelId = thirdExtraInfo_channelId;
    }

    public int getThirdExtraInfo_hasPasswd() {
        return thirdExtraInfo_hasPasswd;
    }

    public void setThirdExtraInfo_hasPasswd(int thirdExtraInfo_hasPasswd) {
        this.thirdExtraInfo_hasPasswd = thirdExtraInfo_hasPasswd;
    }

    public String getThirdExtraInfo_mobile() {
        return thirdExtraInfo_mobile;
    }

    public void setThirdExtraInfo_mobile(String thirdExtraInfo_mobile) {
        this.thirdExtraInfo_mobile = thirdExtraInfo_mobile;
    }

    public String getThirdExtraInfo_email() {
        return thirdExtraInfo_email;
    }

    public void setThirdExtraInfo_email(String thirdExtraInfo_email) {
        this.thirdExtraInfo_email = thirdExtraInfo_email;
    }

    public int getThirdExtraInfo_boundInfo() {
        return thirdExtraInfo_boundInfo;
    }

    public void setThirdExtraInfo_boundInfo(int thirdExtraInfo_boundInfo) {
        this.thirdExtraInfo_boundInfo = thirdExtraInfo_boundInfo;
    }

    public String getThirdExtraInfo_boundUnionId() {
        return thirdExtraInfo_boundUnionId;
    }

    public void setThirdExtraInfo_boundUnionId(String thirdExtraInfo_boundUnionId) {
        this.thirdExtraInfo_boundUnionId = thirdExtraInfo_boundUnionId;
    }

    public String getThirdExtraInfo_boundOpenId() {
        return thirdExtraInfo_boundOpenId;
    }

    public void setThirdExtraInfo_boundOpenId(String thirdExtraInfo_boundOpenId) {
        this.thirdExtraInfo_boundOpenId = thirdExtraInfo_boundOpenId;
    }

    public int getThirdExtraInfo_needMobile() {
        return thirdExtraInfo_needMobile;
    }

    public void setThirdExtraInfo_needMobile(int thirdExtraInfo_needMobile) {
        this.thirdExtraInfo_needMobile = thirdExtraInfo_needMobile;
    }


    /**
     * Writes fields in the same sequence the Parcel constructor reads them. Add any new field at
     * the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
        dest.writeString(userid);
        dest.writeString(safeUid);
        dest.writeInt(expire);
        dest.writeString(channelType);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(showUid);
        dest.writeInt(pvcStatus);
        // Booleans are written as a byte here, and the constructor reverses this with readByte()
        // != 0.
        dest.writeByte((byte) (isSimLogin ? 1 : 0));
        dest.writeString(simLoginPhone);
        dest.writeString(appAccessToken);
        dest.writeString(appRefreshToken);
        dest.writeInt(appTokenExpiresIn);
        dest.writeInt(appTokenCreateTime);
        dest.writeString(uToken);
        dest.writeString(appRegion);
        dest.writeString(thirdExtraInfo_refreshToken);
        dest.writeInt(thirdExtraInfo_expiresIn);
        dest.writeInt(thirdExtraInfo_createTime);
        dest.writeString(thirdExtraInfo_unionid);
        dest.writeString(thirdExtraInfo_scope);
        dest.writeString(thirdExtraInfo_openid);
        dest.writeString(thirdExtraInfo_accessToken);
        dest.writeString(thirdExtraInfo_channelId);
        dest.writeInt(thirdExtraInfo_hasPasswd);
        dest.writeString(thirdExtraInfo_mobile);
        dest.writeString(thirdExtraInfo_email);
        dest.writeInt(thirdExtraInfo_boundInfo);
        dest.writeString(thirdExtraInfo_boundUnionId);
        dest.writeString(thirdExtraInfo_boundOpenId);
        dest.writeInt(thirdExtraInfo_needMobile);
        dest.writeString(ottShowUid);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the flattened data is only strings and primitives, with no file
        // descriptors.
        return 0;
    }

    /**
     * 是否绑定了指定渠道：检查 boundInfo 中第 (channel - 1) 位
     *
     * @param channel 渠道编号
     * @return
     */
    public boolean isBindToChannel(final String channel) {
        // A negative bound mask means nothing is known, so the method answers false without
        // parsing the channel.
        if (this.thirdExtraInfo_boundInfo >= 0) {
            // Starts at 0 so that a channel that fails to parse tests no bits and the method
            // returns false.
            int mask = 0;
            try {
                // Channel n maps to bit n-1. For example, "1" gives mask 1 and "3" gives mask 4 (1
                // << 2). Parsing "abc" throws, and the exception is only logged.
                mask = 1 << (Integer.parseInt(channel) - 1);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
            // For example, with boundInfo 5 (binary 101), channel "3" gives 4 & 5 = 4, so the
            // result is true. Channel "2" gives 2 & 5 = 0, so the result is false.
            return (mask & this.thirdExtraInfo_boundInfo) != 0;
        } else {
            return false;
        }
    }
}
