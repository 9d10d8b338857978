/*
 * Carries the outcome of a third-party authorization or SDK call: a status code and message plus
 * optional identity, token and binding fields, all filled through setters. It is Parcelable. The
 * Parcel constructor reads fields in the same fixed order that writeToParcel writes them, and obj,
 * the free-form channel payload, is never parcelled.
 */
package com.zenritec.sdk.lib.thirdapi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultMessage implements Parcelable {


    /**
     * -100 marks a message whose code was never set; the no-arg and message-only constructors both
     * keep it.
     */
    int code = -100;// -100未初始化
    String message;
    private String ticket; // 如果是获取token的情况下，这个存放token
    private String userid;


    /**
     * Starts at 0 and changes only through setExpire or unparcelling.
     */
    private int expire = 0;

    // 启动登陆界面的时候需要的帅选头像的展示路径
    private String avatar;

    // 下载地址
    private String dowloadUrl;

    private int pvcstatus;

    //openid
    private String openId;
    //token
    private String token;
    //有些逻辑(如支付回调等)传回的是tokenCode不是token
    private String tokenCode;
    //有些逻辑传回unionId不是union
    private String unionId;
    private String payToken;
    //渠道id
    private String extraChannelId = null;
    //绑定状态
    private int extraBoundInfo = -1;
    //三方的联合id
    private String extraBoundUnionId = null;

    public int getPvcstatus() {
        return pvcstatus;
    }

    public void setPvcstatus(int pvcstatus) {
        this.pvcstatus = pvcstatus;
    }

/**
 * Defaults to 0, which the setter's comment defines as a guest account with no phone bound.
 */
private int needMobile =0;
    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Alias that reads the same unionId field, so values set through setUnion and setUnionId are
     * interchangeable.
     */
    @Deprecated
    public String getUnion() {
        return getUnionId();
    }

    @Deprecated
    public void setUnion(String union) {
        setUnionId(union);
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public String getDowloadUrl() {
        return dowloadUrl;
    }

    public void setDowloadUrl(String dowloadUrl) {
        this.dowloadUrl = dowloadUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * Leaves every field at its declared default: code -100, expire 0, extraBoundInfo -1,
     * needMobile 0, and all strings and obj null.
     */
    public ResultMessage() {
    }

    public ResultMessage(String message) {
        this.message = message;
    }

    /**
     * The only constructor that sets code; for example, new ResultMessage(0, "ok") yields code 0
     * instead of -100.
     */
    public ResultMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getExtraChannelId() {
        return extraChannelId;
    }

    public void setExtraChannelId(String extraChannelId) {
        this.extraChannelId = extraChannelId;
    }

    public int getExtraBoundInfo() {
        return extraBoundInfo;
    }

    public void setExtraBoundInfo(int extraBoundInfo) {
        this.extraBoundInfo = extraBoundInfo;
    }

    public String getExtraBoundUnionId() {
        return extraBoundUnionId;
    }

    public void setExtraBoundUnionId(String extraBoundUnionId) {
        this.extraBoundUnionId = extraBoundUnionId;
    }

    public int getNeedMobile() {
        return needMobile;
    }

    /**
     * 游客账号是否绑定手机号：0=未绑定，1=已绑定
     * @param needMobile
     */
    public void setNeedMobile(int needMobile) {
        this.needMobile = needMobile;
    }

    /**
     * writeToParcel never writes this field, so after a round trip through a Parcel it is always
     * null, though toString still prints it.
     */
    private Object obj = null;

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * 存放渠道特有的字段
     */
    public Object getObj() {
        return obj;
    }

    /**
     * 注意此对象中的所有属性的所有权都在使用者
     *
     * @param obj
     */
    public void setObj(Object obj) {
        // Stores the reference as given with no copy, so later changes made by the caller show
        // through getObj.
        this.obj = obj;
    }

    /**
     * Reads five ints and twelve strings in exactly the order writeToParcel writes them.
     * Inserting, removing or reordering a field in only one of the two methods shifts every later
     * read and corrupts the rebuilt object.
     */
    protected ResultMessage(Parcel in) {
        code = in.readInt();
        message = in.readString();
        ticket = in.readString();
        userid = in.readString();
        expire = in.readInt();
        avatar = in.readString();
        dowloadUrl = in.readString();
        pvcstatus = in.readInt();
        openId = in.readString();
        token = in.readString();
        tokenCode = in.readString();
        unionId = in.readString();
        payToken = in.readString();
        extraChannelId = in.readString();
        extraBoundInfo = in.readInt();
        extraBoundUnionId = in.readString();
        needMobile = in.readInt();
    }

    /**
     * Writes the seventeen parcelled fields as int or String values; this order is the layout the
     * Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(ticket);
        dest.writeString(userid);
        dest.writeInt(expire);
        dest.writeString(avatar);
        dest.writeString(dowloadUrl);
        dest.writeInt(pvcstatus);
        dest.writeString(openId);
        dest.writeString(token);
        dest.writeString(tokenCode);
        dest.writeString(unionId);
        dest.writeString(payToken);
        dest.writeString(extraChannelId);
        dest.writeInt(extraBoundInfo);
        dest.writeString(extraBoundUnionId);
        dest.writeInt(needMobile);
    }

    /**
     * Parcelable requires this static field; the platform uses it to rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Creator<ResultMessage> CREATOR = new Creator<ResultMessage>() {
        @Override
        public ResultMessage createFromParcel(Parcel in) {
            return new ResultMessage(in);
        }

        @Override
        public ResultMessage[] newArray(int size) {
            return new ResultMessage[size];
        }
    };

    /**
     * Lists every field with strings quoted, so a null string prints as 'null'; obj appears last
     * through its own toString.
     */
    @Override
    public String toString() {
        return "ResultMessage{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", ticket='" + ticket + '\'' +
                ", userid='" + userid + '\'' +
                ", expire=" + expire +
                ", avatar='" + avatar + '\'' +
                ", dowloadUrl='" + dowloadUrl + '\'' +
                ", pvcstatus=" + pvcstatus +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", tokenCode='" + tokenCode + '\'' +
                ", unionId='" + unionId + '\'' +
                ", payToken='" + payToken + '\'' +
                ", extraChannelId='" + extraChannelId + '\'' +
                ", extraBoundInfo=" + extraBoundInfo +
                ", extraBoundUnionId='" + extraBoundUnionId + '\'' +
                ", obj=" + obj +
                '}';
    }
}
