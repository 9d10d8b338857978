/*
 * Mobile login through the account component against the stand-in server: SMS code, code login,
 * register with a password, password login, wrong code; set (also by a new user's pass ticket), reset and
 * change a password.
 */
package com.zenritec.sdk.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts logged out, so every number below is new to that run's flow.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {
    private FragmentActivity activity;
    private final IHAccountComponent account = IHAccountComponent.getInstance();

    @Before
    public void setUp() throws Exception {
        activity = AccountTestSupport.start();
    }

    private String sms(String mobile) throws Exception {
        Result sent = new Result();
        account.sendSMSWithMobile(IHSMSType.REGISTERORLOGIN, mobile, sent);
        // Asserts that sending succeeded, then returns the code the server recorded for this
        // mobile.
        assertNull(sent.await().fail);
        return AccountTestSupport.sentCode(mobile);
    }

    @Test
    public void codeLoginRegisterAndPasswordLogin() throws Exception {
        Result quick = new Result();
        // A code login with a number the server has not seen registers it and returns a ticket.
        account.quickLoginWithMobile(activity, "13800000001", sms("13800000001"), quick);
        assertNotNull(quick.await().ok.getTicket());
        // the new user, who has no password, sets one with the pass ticket of that login
        Result byTicket = new Result();
        // No mobile is passed: the call relies on the pass ticket kept from the quick login just
        // before, so it must follow that login.
        account.setPassByTicket("pass0001", byTicket);
        assertNull(byTicket.await().fail);
        Result withIt = new Result();
        account.loginWithPassword(activity, "13800000001", "pass0001", withIt);
        // The password set by ticket logs in as the quick login's user id.
        assertEquals(quick.ok.getUserid(), withIt.await().ok.getUserid());

        Result signup = new Result();
        // Registering takes both the password and a code sent to the new number.
        account.signupWithMobile(activity, "13800000002", "pass1234", sms("13800000002"), signup);
        String uid = signup.await().ok.getUserid();

        Result byPassword = new Result();
        account.loginWithPassword(activity, "13800000002", "pass1234", byPassword);
        assertEquals(uid, byPassword.await().ok.getUserid());

        Result codeLogin = new Result();
        // A fresh code sent to the registered number logs in as the same user through
        // loginWithMobile.
        account.loginWithMobile(activity, "13800000002", sms("13800000002"), codeLogin);
        assertEquals(uid, codeLogin.await().ok.getUserid());
    }

    @Test
    public void setResetAndChangePassword() throws Exception {
        ResultMessage login = AccountTestSupport.login(activity, "13800000004");
        String uid = login.getUserid();
        Result set = new Result();
        // setPassword and resetPassword each need a code, so sms() sends a new one before each
        // call.
        account.setPassword("13800000004", "first123", sms("13800000004"), set);
        assertNull(set.await().fail);
        Result reset = new Result();
        account.resetPassword("13800000004", "second12", sms("13800000004"), reset);
        assertNull(reset.await().fail);

        // changeOldPassword works on the logged-in session, so the ticket must be traded for a
        // utoken first.
        AccountTestSupport.finish(login);
        Result wrongOld = new Result();
        account.changeOldPassword("first123", "third123", wrongOld);
        // The first password was replaced by the reset, so using it as the old one fails with 209.
        assertEquals(209, wrongOld.await().fail.getCode());
        Result change = new Result();
        account.changeOldPassword("second12", "third123", change);
        assertNull(change.await().fail);
        Result byPassword = new Result();
        // After the change, the third password logs in as the same user.
        account.loginWithPassword(activity, "13800000004", "third123", byPassword);
        assertEquals(uid, byPassword.await().ok.getUserid());
    }

    @Test
    public void wrongCodeFailsWithTheCodesMessage() throws Exception {
        // A code must have been sent, so that the wrong one is checked against it.
        sms("13800000003");
        Result wrong = new Result();
        account.quickLoginWithMobile(activity, "13800000003", "000000", wrong);
        assertEquals(201, wrong.await().fail.getCode());
        // The failure carries the server's message as well as its code.
        assertEquals("sms code wrong", wrong.fail.getMessage());
    }
}
