/*
 * The session and the router data provider: finishing a login with the utoken, the account queries,
 * the app access token (also renewed by the refresh token, and the listener told when that fails), and
 * logout keeping the last account.
 */
package com.zenritec.sdk.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private FragmentActivity activity;
    private final IHAccountComponent account = IHAccountComponent.getInstance();
    private final Map<String, Bundle> routed = new HashMap<>();
    private volatile boolean toldToLogIn;

    @Before
    public void setUp() throws Exception {
        activity = AccountTestSupport.start();
        for (String action : new String[]{"getAccessToken", "account_login_action"}) {
            ZenriTecRouter.getInstance().bindAction(action, (a, bundle) -> routed.put(a, bundle));
        }
        account.setUpdateAccessTokenListener(needLogin -> toldToLogIn = needLogin);
    }

    @Test
    public void finishedLoginBecomesCurrentAndLogoutKeepsItAsLast() throws Exception {
        assertFalse(account.isLogin());
        ResultMessage login = AccountTestSupport.login(activity, "13800000021");
        assertFalse(account.isLogin());
        AccountTestSupport.finish(login);

        assertTrue(account.isLogin());
        assertEquals(login.getUserid(), account.getCurrentUserId());
        assertEquals(login.getUserid(), account.getCurrentAccount().getUserid());
        // the test app (no SDK type, no domestic channel) counts as abroad
        assertEquals("Abroad", account.getRegion());
        assertTrue(account.isOverseas());
        NetTestSupport.await(() -> routed.containsKey("getAccessToken") && routed.containsKey("account_login_action"));
        assertNotNull(routed.get("getAccessToken").getString("accessToken"));
        assertEquals(login.getUserid(), routed.get("account_login_action").getString("user_id"));

        assertTrue(account.logout());
        assertFalse(account.isLogin());
        assertNull(account.getCurrentAccount());
        assertEquals(login.getUserid(), account.getLastAccount().getUserid());
    }

    @Test
    public void appAccessTokenPeekGetForceAndInvalidate() throws Exception {
        AccountTestSupport.finish(AccountTestSupport.login(activity, "13800000022"));
        NetTestSupport.await(() -> account.peekAppAccessToken() != null);
        String token = account.peekAppAccessToken();

        Result cached = new Result();
        account.getAppAccessToken(false, cached);
        assertEquals(token, cached.await().ok.getToken());
        Result forced = new Result();
        account.getAppAccessToken(true, forced);
        assertNotEquals(token, forced.await().ok.getToken());
        assertEquals(forced.ok.getToken(), account.peekAppAccessToken());

        account.invalidateAppAccessToken();
        assertNull(account.peekAppAccessToken());
        // a utoken the server no longer knows: the fetch fails, the listener isn't told
        account.setUtoken("ut-expired");
        Result expired = new Result();
        account.getAppAccessToken(false, expired);
        assertEquals(100004, expired.await().fail.getCode());
        assertFalse(toldToLogIn);
    }

    /**
     * Without a utoken (an app with no server of its own finishes the login without one) the access token
     * is renewed by the refresh token; when that has expired (261) the listener is told to log in again.
     * By the code only this path tells it: an expired utoken gives 100004 (above).
     */
    @Test
    public void refreshTokenRenewsTheAccessTokenAndItsExpiryTellsTheListener() throws Exception {
        ResultMessage login = AccountTestSupport.login(activity, "13800000023");
        account.finishedLoginWithUToken(null);
        String refresh = account.getCurrentAccount().getAppRefreshToken();
        account.setAccessToken(new AccessTokenBean(login.getUserid(), "at-old", refresh, "CN", 1, 0), refresh);
        Result renewed = new Result();
        account.getAppAccessToken(false, renewed);
        assertNotEquals("at-old", renewed.await().ok.getToken());

        account.setAccessToken(new AccessTokenBean(login.getUserid(), "at-old", "rt-expired", "CN", 1, 0), "rt-expired");
        Result expired = new Result();
        account.getAppAccessToken(false, expired);
        assertEquals(261, expired.await().fail.getCode());
        assertTrue(toldToLogIn);
        // the refresh token is cleared with it: the next call fails at once
        toldToLogIn = false;
        Result again = new Result();
        account.getAppAccessToken(false, again);
        assertEquals(260, again.await().fail.getCode());
        assertTrue(toldToLogIn);
    }
}
