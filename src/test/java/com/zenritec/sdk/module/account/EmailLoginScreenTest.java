/*
 * Login screens part 2, job 1: the one-page email login (an overseas-only config): malformed address and
 * wrong password as the code answers them, login with the password, the forget-password and sign-up links.
 */
package com.zenritec.sdk.module.account;

import static com.zenritec.sdk.module.account.LoginScreens.agreePrivacy;
import static com.zenritec.sdk.module.account.LoginScreens.toast;
import static com.zenritec.sdk.module.account.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode;
import com.zenritec.sdk.module.account.email.login.PortraitEmailLoginAccountActivity;
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity;
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginScreenTest {

    @Test
    public void emailLoginWithItsPasswordAndItsLinks() throws Exception {
        LoginScreens screens = new LoginScreens();
        Result signup = new Result();
        IHAccountComponent.getInstance().quickSignupWithEmail("eve@mail.example", "evepass12", signup);
        assertNotNull(signup.await().ok);
        IHAccountComponent.getInstance().logout();

        IHLoginConfig config = new IHLoginConfig.Builder().setOrientationType(IHAccountLoginViewOrientationType.Portrait)
                .setSupportOverseas(IHAccountLoginSupportType.OnlyOverseas).build();
        Activity screen = screens.show(config);
        assertEquals(PortraitEmailLoginAccountActivity.class, screen.getClass());
        agreePrivacy(screen, R.id.email_login_pw_privacy);
        IHFormEditText name = view(screen, R.id.email_login_name_text);
        IHFormEditText password = view(screen, R.id.email_login_pw_text);
        View login = view(screen, R.id.email_login_btn);
        password.setText("wrongpass1");
        name.setText("eve.mail.example");
        assertFalse(login.isEnabled());
        name.setText("eve@mail.example");
        assertTrue(login.isEnabled());
        login.performClick();
        // 205: the screen's own text for a wrong password
        String wrong = EmailErrorCode.INSTANCE.getErrorMsg(205) + "(205)";
        try { NetTestSupport.await(() -> wrong.equals(toast())); } catch (AssertionError e) { throw new AssertionError(toast() + " vs " + wrong); }
        assertEquals(null, screens.result);

        Thread.sleep(600);
        password.setText("evepass12");
        login.performClick();
        NetTestSupport.await(() -> screens.result != null);
        assertNotNull(screens.result.getTicket());

        Thread.sleep(600);
        view(screen, R.id.forget_psw).performClick();
        assertEquals(PortraitEmailForgetPasswordActivity.class, LoginScreens.open().getClass());
        Thread.sleep(600);
        view(screen, R.id.sign_in_btn).performClick();
        assertEquals(PortraitEmailSignUpActivity.class, LoginScreens.open().getClass());
    }
}
