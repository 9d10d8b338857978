/*
 * Implemented by a third-party module that binds its account to the logged-in user (the app hands such
 * modules in; this app ships none).
 */
package com.zenritec.sdk.lib.account.callback.third;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public interface IThirdBind {
    void thirdBind(FragmentActivity activity, IHAccountBean account, ZenriTecCallback callback);
}
