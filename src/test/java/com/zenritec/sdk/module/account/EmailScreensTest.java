/*
 * The email login screens against the stand-in server: the one-page email login (its messages and
 * links), register-or-login by code, sign-up plain and with COPPA, reset by email, change password.
 */
package com.zenritec.sdk.module.account;

import static com.zenritec.sdk.module.account.LoginScreens.agreePrivacy;
import static com.zenritec.sdk.module.account.LoginScreens.toast;
import static com.zenritec.sdk.module.account.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obtevex.gogotown.bean.LoginInfoHolder;
import com.obtevex.gogotown.bean.UserInfo;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.notification.IHNotificationCenter;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHViewUtils;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;
import com.zenritec.sdk.module.account.email.changepassword.PortraitEmailChangePasswordActivity;
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode;
import com.zenritec.sdk.module.account.email.login.PortraitEmailLoginAccountActivity;
import com.zenritec.sdk.module.account.email.reglogin.PortraitEmailRegLoginActivity;
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity;
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * Each test drives the email screens through real views and clicks, and it waits for server
 * answers by polling NetTestSupport.await.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailScreensTest {
    /**
     * Replaced before every test; it holds the host activity and the flow's result, which tests
     * read and sometimes reset.
     */
    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        // A new LoginScreens before each test, so the host and screens.result belong to this test
        // only.
        screens = new LoginScreens();
    }

    /**
     * Portrait, overseas-only config. registerFirst chooses the entrance: true opens
     * PortraitEmailSignUpActivity and false opens PortraitEmailLoginAccountActivity, as the tests
     * assert.
     */
    private static IHLoginConfig overseas(boolean registerFirst) {
        return new IHLoginConfig.Builder().setOrientationType(IHAccountLoginViewOrientationType.Portrait)
                .setSupportOverseas(IHAccountLoginSupportType.OnlyOverseas).setRegisterIsEntrance(registerFirst).build();
    }

    /** The view in the step on show (a flow hides its earlier steps, and a step shown again is a new one). */
    private static <T extends View> T shown(Activity screen, int id) {
        // Lets pending main-thread work run first, so the fragment list reflects the latest step
        // transition.
        LoginScreens.idle();
        List<Fragment> steps = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        // Walks from the newest fragment back, so when several steps share an id, the most recent
        // visible one wins.
        for (int i = steps.size() - 1; i >= 0; i--) {
            View root = steps.get(i).getView();
            // A fragment can have no view yet, and hidden earlier steps keep their views; both
            // cases are skipped.
            if (steps.get(i).isVisible() && root != null && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        // Falls back to a lookup on the whole activity when no visible step holds the id, for
        // screens without step fragments.
        return view(screen, id);
    }

    private static void type(Activity screen, int id, String text) {
        ((IHFormEditText) shown(screen, id)).setText(text);
    }

    /** A tap (the double-click guard counts wall-clock time: each tap here is a first one). */
    private static void tap(Activity screen, int id) {
        // A disabled view would ignore performClick silently; asserting enabled turns that case
        // into a clear failure.
        View view = shown(screen, id);
        assertTrue("enabled", view.isEnabled());
        // Resets the double-click guard's last time, so taps made in quick succession are not
        // dropped as repeats.
        IHViewUtils.reSetLastClickTime();
        view.performClick();
    }

    /**
     * Creates the account through the component API instead of the screens, then logs out so that
     * no session is current when the screens open. It returns the new user id.
     */
    private static String signup(String email, String password) throws Exception {
        Result signup = new Result();
        IHAccountComponent.getInstance().quickSignupWithEmail(email, password, signup);
        String uid = signup.await().ok.getUserid();
        IHAccountComponent.getInstance().logout();
        return uid;
    }

    /**
     * Logs in through the API and returns the finished Result; either ok or fail is set, for
     * asserting a user id or an error code.
     */
    private static Result login(String email, String password) throws Exception {
        Result login = new Result();
        IHAccountComponent.getInstance().loginWithEmail(email, password, login);
        return login.await();
    }

    @Test
    public void emailLoginWithItsMessagesAndLinks() throws Exception {
        // The account exists on the server, but nobody is logged in afterwards.
        signup("eve@mail.example", "evepass12");
        // the game logged a user in and out before: the router keeps its login answer for later screens
        LoginInfoHolder.setLoginedUser(new UserInfo(9L, new UserInfo.Utoken("token-9")));
        LoginInfoHolder.sdkLoginStateUpdate();
        // The update was made while the user was set; clearing it afterwards leaves no game
        // session live when the screens open.
        LoginInfoHolder.setLoginedUser(null);

        Activity screen = screens.show(overseas(false));
        assertEquals(PortraitEmailLoginAccountActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
        // Ticks this screen's privacy agreement before any login attempt.
        agreePrivacy(screen, R.id.email_login_pw_privacy);
        View login = view(screen, R.id.email_login_btn);
        // Starts with a wrong password, so the first successful tap draws the server's 205 error.
        type(screen, R.id.email_login_pw_text, "wrongpass1");
        // an empty or malformed address: the code's answer is a login button that stays off
        type(screen, R.id.email_login_name_text, "");
        assertFalse(login.isEnabled());
        type(screen, R.id.email_login_name_text, "eve.mail.example");
        assertFalse(login.isEnabled());
        type(screen, R.id.email_login_name_text, "eve@mail.example");
        assertTrue(login.isEnabled());
        tap(screen, R.id.email_login_btn);
        // The expected toast is the message that EmailErrorCode holds for 205, followed by
        // "(205)".
        String wrong = EmailErrorCode.INSTANCE.getErrorMsg(205) + "(205)";
        NetTestSupport.await(() -> wrong.equals(toast()));
        // A failed login does not set the flow's result.
        assertNull(screens.result);

        type(screen, R.id.email_login_pw_text, "evepass12");
        tap(screen, R.id.email_login_btn);
        NetTestSupport.await(() -> screens.result != null);
        // A successful login gives the host a ticket.
        assertNotNull(screens.result.getTicket());

        // Both links start new screens: the reset link opens the forgot-password screen and the
        // sign-in link opens sign-up.
        tap(screen, R.id.forget_psw);
        assertEquals(PortraitEmailForgetPasswordActivity.class, LoginScreens.open().getClass());
        tap(screen, R.id.sign_in_btn);
        assertEquals(PortraitEmailSignUpActivity.class, LoginScreens.open().getClass());
    }

    @Test
    public void registerOrLoginByCodeIsSdkType1sScreen() throws Exception {
        // this app is SDK type "4": the email type opens the password login; type "1" (APP) opens this screen
        assertEquals("4", IHEnvironmentComponent.getInstance().getSDKType(RuntimeEnvironment.getApplication()));
        assertEquals(PortraitEmailLoginAccountActivity.class, screens.show(overseas(false)).getClass());
        // Builds the register-or-login activity directly, because this SDK type routes the email
        // login to the password screen instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitEmailRegLoginActivity.class);
        Activity screen = Robolectric.buildActivity(PortraitEmailRegLoginActivity.class, intent).setup().get();
        agreePrivacy(screen, R.id.email_login_pw_privacy);
        type(screen, R.id.email_login_name_text, "fay@mail.example");
        tap(screen, R.id.email_login_btn);
        // The code field appears only once the server has sent a code to the address.
        NetTestSupport.await(() -> screen.findViewById(R.id.verify_code_text) != null);
        VerifyCodeEditText code = view(screen, R.id.verify_code_text);
        // sentCode reads the code issued for that address. Filling the field submits it without a
        // tap, as the wait on screens.result shows.
        code.getEditText().setText(AccountTestSupport.sentCode("fay@mail.example"));
        NetTestSupport.await(() -> screens.result != null);
        assertNotNull(screens.result.getTicket());
    }

    @Test
    public void signupPlainLogsInAndWithCoppaWaitsForTheMailsLink() throws Exception {
        // With registerFirst true, the sign-up screen is the entrance.
        Activity screen = screens.show(overseas(true));
        assertEquals(PortraitEmailSignUpActivity.class, screen.getClass());
        agreePrivacy(screen, R.id.email_create_privacy);
        type(screen, R.id.email_create_name_text, "gus@mail.example");
        type(screen, R.id.email_create_pw_name_text, "guspass12");
        tap(screen, R.id.email_sign_in_btn);
        NetTestSupport.await(() -> screens.result != null);
        // The same credentials log in through the API to the same user, so the sign-up stored the
        // password on the server.
        assertEquals(screens.result.getUserid(), login("gus@mail.example", "guspass12").ok.getUserid());

        IHAccountComponent.getInstance().logout();
        // Clears the shared email-verify notice, so a value left from earlier cannot end the wait
        // below.
        IHNotificationCenter.clearEmailVerifyResult();
        IHCoreConfig.INSTANCE.setEnableCoppa(true);
        // The COPPA flag is global config; the finally block turns it off again whatever the
        // outcome, so later tests start without it.
        try {
            // Reset, so the null check below speaks only for this COPPA sign-up.
            screens.result = null;
            Activity coppa = screens.show(overseas(true));
            agreePrivacy(coppa, R.id.email_create_privacy);
            type(coppa, R.id.email_create_name_text, "hal@mail.example");
            type(coppa, R.id.email_create_pw_name_text, "halpass12");
            tap(coppa, R.id.email_sign_in_btn);
            // With COPPA on, the sign-up ends on the completion page instead of logging in.
            NetTestSupport.await(() -> coppa.findViewById(R.id.email_register_complete_title) != null);
            // Ten seconds of main-looper time pass, yet an unverified address still yields no
            // result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNull(screens.result);
            // the link in the mail: the status polling ends in a login
            HttpURLConnection link = (HttpURLConnection) new URL(System.getProperty(StandInServer.SETTING)
                    + "/emailverify?pticket=" + AccountPersistenceUtil.getPticketInfo().getPticket()).openConnection();
            // The server confirms the verification link with 200.
            assertEquals(200, link.getResponseCode());
            // Each poll moves the looper on by ten seconds, so the status polling gets to run
            // between checks.
            NetTestSupport.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                return screens.result != null;
            });
            // the waiting page observes the shared verify notice as long as its screen lives (here: past the test)
            IHNotificationCenter.getEmailVerifyLiveData().removeObservers(
                    ((FragmentActivity) coppa).getSupportFragmentManager().findFragmentByTag("email_complete"));
            // The account created under COPPA logs in with its password after verification, as the
            // same user id.
            assertEquals(screens.result.getUserid(), login("hal@mail.example", "halpass12").ok.getUserid());
        } finally {
            // Runs even when an assertion fails.
            IHCoreConfig.INSTANCE.setEnableCoppa(false);
        }
    }

    @Test
    public void resetByEmailCodeThenOnlyTheNewPasswordLogsIn() throws Exception {
        // The user id is kept, to show that the reset keeps the same account.
        String uid = signup("ivy@mail.example", "ivypass12");
        Activity screen = screens.show(overseas(false));
        // The address is typed only on the login screen; the reset screen then sends its code
        // without any typing, so the address carries over.
        type(screen, R.id.email_login_name_text, "ivy@mail.example");
        tap(screen, R.id.forget_psw);
        Activity reset = LoginScreens.open();
        tap(reset, R.id.email_reset_account_btn);
        // Each reset step's field appears only after the server has answered the previous step.
        NetTestSupport.await(() -> reset.findViewById(R.id.email_reset_verify_text) != null);
        type(reset, R.id.email_reset_verify_text, AccountTestSupport.sentCode("ivy@mail.example"));
        tap(reset, R.id.email_reset_verify_btn);
        NetTestSupport.await(() -> reset.findViewById(R.id.email_reset_new_pw_text) != null);
        type(reset, R.id.email_reset_new_pw_text, "ivynew345");
        tap(reset, R.id.email_reset_new_pw_btn);
        // The reset screen closes itself once the new password is accepted.
        NetTestSupport.await(reset::isFinishing);

        agreePrivacy(screen, R.id.email_login_pw_privacy);
        type(screen, R.id.email_login_pw_text, "ivypass12");
        tap(screen, R.id.email_login_btn);
        // The old password is now refused with 205.
        NetTestSupport.await(() -> (EmailErrorCode.INSTANCE.getErrorMsg(205) + "(205)").equals(toast()));
        type(screen, R.id.email_login_pw_text, "ivynew345");
        tap(screen, R.id.email_login_btn);
        NetTestSupport.await(() -> screens.result != null);
        // The new password logs in to the account that signed up.
        assertEquals(uid, screens.result.getUserid());
    }

    @Test
    public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
        IHAccountUIComponent ui = IHAccountUIComponent.getInstance();
        IHLoginConfig config = overseas(false);
        signup("joy@mail.example", "joypass12");
        // With no account logged in, the change screen is not shown and the call returns false.
        assertFalse(ui.showChangePassWordWithConfig(screens.host, config, r -> { }));
        // finish completes the login, so the current account can now change its password.
        AccountTestSupport.finish(login("joy@mail.example", "joypass12").ok);
        assertTrue(ui.showChangePassWordWithConfig(screens.host, config, r -> { }));
        LoginScreens.idle();
        Activity screen = LoginScreens.open();
        assertEquals(PortraitEmailChangePasswordActivity.class, screen.getClass());
        // A wrong old password still moves on to the new-password step; the server rejects it at
        // the end with 209's message, which has no code suffix.
        type(screen, R.id.email_change_pw_text, "notmine12");
        tap(screen, R.id.email_change_pw_btn);
        type(screen, R.id.email_change_pw_new_text, "joynew345");
        tap(screen, R.id.email_change_pw_new_btn);
        NetTestSupport.await(() -> EmailErrorCode.INSTANCE.getErrorMsg(209).equals(toast()));

        type(screen, R.id.email_change_pw_text, "joypass12");
        tap(screen, R.id.email_change_pw_btn);
        type(screen, R.id.email_change_pw_new_text, "joynew345");
        tap(screen, R.id.email_change_pw_new_btn);
        // The success toast text comes from the app's string resource.
        String changed = RuntimeEnvironment.getApplication().getString(R.string.zenritec_sdk_module_account_change_password_success);
        NetTestSupport.await(() -> changed.equals(toast()));
        assertTrue(screen.isFinishing());
        // After the change, the old password fails with 205 and only the new one logs in.
        assertEquals(205, login("joy@mail.example", "joypass12").fail.getCode());
        assertNotNull(login("joy@mail.example", "joynew345").ok);
    }
}
