/*
 * Serializable wrapper carrying a loginType string plus a QqTokenBean and a WxTokenBean; nothing
 * here ties loginType to which bean is set.
 */
package com.zenritec.sdk.lib.account.model.third;

import com.zenritec.sdk.lib.thirdapi.model.wx.WxTokenBean;

import java.io.Serializable;

/**
 * 统一三方登录认证类实体类
 */
public class WxQqLoginTokenBean implements Serializable {
    /**
     * Starts empty, not null, while both bean fields start null.
     */
    String loginType = "";
    QqTokenBean mQqTokenBean;
    WxTokenBean mWxTokenBean;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public QqTokenBean getQqTokenBean() {
        return mQqTokenBean;
    }

    public void setQqTokenBean(QqTokenBean qqTokenBean) {
        mQqTokenBean = qqTokenBean;
    }

    public WxTokenBean getWxTokenBean() {
        return mWxTokenBean;
    }

    public void setWxTokenBean(WxTokenBean wxTokenBean) {
        mWxTokenBean = wxTokenBean;
    }
}
