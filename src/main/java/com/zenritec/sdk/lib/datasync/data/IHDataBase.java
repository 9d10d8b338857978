/*
 * Base of the typed data-sync handles (number, string, set, map): the schema name, type and login flag;
 * checkLogin is true (the call is blocked) when the entry needs login and no user is logged in.
 */
package com.zenritec.sdk.lib.datasync.data;

import com.zenritec.sdk.lib.datasync.manager.IHDataSyncUtils;

public abstract class IHDataBase {
    protected String keyName;
    protected int needLogin;
    protected String type;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean checkLogin() {
        return needLogin == 1 && !IHDataSyncUtils.isLogin();
    }
}
