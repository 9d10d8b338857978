/*
 * Email accounts through the account component against the stand-in server: email code sent and verified,
 * sign-up with it, login, reset; quick sign-up and code login; sign-up by the mail's link with the polling.
 */
package com.zenritec.sdk.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.model.PTicketInfo;
import com.zenritec.sdk.lib.account.model.type.IHEmailType;
import com.zenritec.sdk.lib.account.utils.notification.IHNotificationCenter;
import com.zenritec.sdk.lib.network.NetTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.StandInServer;

/**
 * Each test begins through AccountTestSupport.start(), logged out and with a fresh RSA key pair
 * shared with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
    private FragmentActivity activity;
    private final IHAccountComponent account = IHAccountComponent.getInstance();

    @Before
    public void setUp() throws Exception {
        activity = AccountTestSupport.start();
    }

    private String code(IHEmailType type, String email) throws Exception {
        Result sent = new Result();
        account.sendCodeWithEmail(type, email, sent);
        assertNull(sent.await().fail);
        // The server keeps sent codes under the lowercased address, so the lookup lowercases too.
        return AccountTestSupport.sentCode(email.toLowerCase());
    }

    private Result login(String email, String password) throws Exception {
        Result login = new Result();
        account.loginWithEmail(email, password, login);
        return login.await();
    }

    @Test
    public void codeSignupLoginAndReset() throws Exception {
        String code = code(IHEmailType.IHEmailCodeTypeSignup, "Ann@mail.example");
        Result wrong = new Result();
        account.verifyCodeWithEmail("Ann@mail.example", "000000", wrong);
        // A wrong code fails with 201 and leaves the sent code usable for the verification and
        // sign-up that follow.
        assertEquals(201, wrong.await().fail.getCode());
        Result verified = new Result();
        account.verifyCodeWithEmail("Ann@mail.example", code, verified);
        assertNull(verified.await().fail);
        Result signup = new Result();
        account.signupWithEmail("Ann@mail.example", "pwone123", code, signup);
        String uid = signup.await().ok.getUserid();
        // Logging in with the lowercased address reaches the same user id as the mixed-case
        // sign-up.
        assertEquals(uid, login("ann@mail.example", "pwone123").ok.getUserid());

        Result reset = new Result();
        // The reset needs a code of its own, sent for the reset type.
        account.resetPasswordWithEmail("ann@mail.example", "pwtwo456", code(IHEmailType.IHEmailCodeTypeResetPassword, "ann@mail.example"), reset);
        assertNull(reset.await().fail);
        // After the reset the old password fails with 205, and the new one logs in as the same
        // user.
        assertEquals(205, login("ann@mail.example", "pwone123").fail.getCode());
        assertEquals(uid, login("ann@mail.example", "pwtwo456").ok.getUserid());
    }

    @Test
    public void quickSignupThenCodeLogin() throws Exception {
        Result signup = new Result();
        // Quick sign-up takes no code, yet the later code login must reach the same user.
        account.quickSignupWithEmail("bob@mail.example", "bobpass12", signup);
        String uid = signup.await().ok.getUserid();
        Result byCode = new Result();
        account.quickLoginWithEmail("bob@mail.example", code(IHEmailType.IHEmailCodeTypeQuickLogin, "bob@mail.example"), byCode);
        assertEquals(uid, byCode.await().ok.getUserid());
    }

    @Test
    public void signupByMailLinkIsPolledUntilVerified() throws Exception {
        Result signup = new Result();
        // Signing up with an activity returns a pass ticket, and the account stays inactive until
        // the mail's link is opened.
        account.signupWithEmail(activity, "cat@mail.example", "catpass12", signup);
        PTicketInfo pticket = (PTicketInfo) signup.await().ok.getObj();
        assertEquals("cat@mail.example", account.getInactiveEmail());
        // While the account is inactive, login fails with 236.
        assertEquals(236, login("cat@mail.example", "catpass12").fail.getCode());
        // Ten seconds of polling on the looper clock do not activate the account while the link is
        // unopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("cat@mail.example", account.getInactiveEmail());

        // The server's address is read from the StandInServer.SETTING property; opening the link
        // with the pass ticket verifies the account.
        HttpURLConnection link = (HttpURLConnection) new URL(System.getProperty(StandInServer.SETTING)
                + "/emailverify?pticket=" + pticket.getPticket()).openConnection();
        assertEquals(200, link.getResponseCode());
        // Each round moves the looper 10 s so the polling asks again; it ends once the inactive
        // email is cleared and the verify LiveData holds the user.
        NetTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return account.getInactiveEmail().isEmpty() && IHNotificationCenter.getEmailVerifyLiveData().getValue() != null;
        });
        String uid = IHNotificationCenter.getEmailVerifyLiveData().getValue().getUserid();
        // The user posted through the LiveData is the one whose login now succeeds.
        assertEquals(uid, login("cat@mail.example", "catpass12").ok.getUserid());
    }
}
