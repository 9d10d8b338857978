/*
 * Login screens: a third-party (QQ) account binds a mobile after login: number, the code the server
 * sent, bound on the server; a wrong code shows the server's message; accounts that can't bind get no screen.
 */
package com.zenritec.sdk.module.account;

import static com.zenritec.sdk.module.account.LoginScreens.config;
import static com.zenritec.sdk.module.account.LoginScreens.toast;
import static com.zenritec.sdk.module.account.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;
import com.zenritec.sdk.module.account.third.bind.IHBindMobilePortraitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindMobileScreenTest {

    @Test
    public void qqAccountBindsAMobileWithTheServersCode() throws Exception {
        LoginScreens screens = new LoginScreens();
        IHAccountUIComponent ui = IHAccountUIComponent.getInstance();
        AccountTestSupport.finish(AccountTestSupport.login(screens.host, "13800000050"));
        // a mobile account can't bind another mobile
        assertFalse(ui.showBindMobileViewWithConfig(screens.host, config(IHAccountLoginViewOrientationType.Portrait), r -> { }));
        // the account as a QQ login leaves it: channel 4 with a live QQ access token
        IHAccountBean account = AccountPersistenceUtil.getCurrentAccount();
        account.setChannelType("4");
        account.setThirdExtraInfo_openid("qq-openid");
        account.setThirdExtraInfo_accessToken("qq-token");
        account.setThirdExtraInfo_createTime((int) TimeUtils.getCurrentServerTime());
        account.setThirdExtraInfo_expiresIn(7200);
        account.setThirdExtraInfo_mobile(null);
        AccountPersistenceUtil.saveAccount(account);

        assertTrue(ui.showBindMobileViewWithConfig(screens.host, config(IHAccountLoginViewOrientationType.Portrait), r -> screens.result = r));
        LoginScreens.idle();
        Activity screen = LoginScreens.open();
        assertEquals(IHBindMobilePortraitActivity.class, screen.getClass());
        ((IHFormEditText) view(screen, R.id.et_phone)).setText("13900000051");
        view(screen, R.id.btn_send_sms).performClick();
        NetTestSupport.await(() -> screen.findViewById(R.id.et_sms) != null);

        VerifyCodeEditText code = view(screen, R.id.et_sms);
        code.getEditText().setText("000000");
        NetTestSupport.await(() -> "sms code wrong(201)".equals(toast()));
        code.getEditText().setText(AccountTestSupport.sentCode("13900000051"));
        NetTestSupport.await(() -> screens.result != null);
        assertEquals(0, screens.result.getCode());
        assertEquals("13900000051", AccountPersistenceUtil.getCurrentAccount().getThirdExtraInfo_mobile());
        assertTrue(screen.isFinishing());
        // the server holds the binding: a code login with that mobile is the same account
        assertEquals(account.getUserid(), AccountTestSupport.login(screens.host, "13900000051").getUserid());
    }
}
