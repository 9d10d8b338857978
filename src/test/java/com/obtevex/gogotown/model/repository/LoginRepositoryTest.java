/*
 * The game's repository from the program's start against the stand-in game server: sign in with an SDK
 * login's ticket, then the calls that carry the held user's uid and utoken (or go out without them).
 */
package com.obtevex.gogotown.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtevex.gogotown.GameStart;
import com.obtevex.gogotown.bean.LoginInfoHolder;
import com.obtevex.gogotown.bean.UserInfo;
import com.obtevex.gogotown.network.bean.ZenriTecResult;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
public class LoginRepositoryTest {

    private final LoginRepositoryImpl repo = new LoginRepositoryImpl();

    @Test
    public void signInTradesTheTicketForTheUserAndTheHeldUserOrders() throws Exception {
        ResultMessage sdk = AccountTestSupport.login(AccountTestSupport.start(), "13800001501");
        GameStart.game();
        UserInfo user = ((ZenriTecResult.Success<UserInfo>) run(c -> repo.login(sdk, c))).getData();
        assertEquals(sdk.getUserid(), String.valueOf(user.getUid()));
        ResultMessage unknown = new ResultMessage();
        unknown.setUserid(sdk.getUserid());
        unknown.setTicket("no-such-ticket");
        assertEquals("ticket wrong", ((ZenriTecResult.Error) run(c -> repo.login(unknown, c))).getMessage());

        LoginInfoHolder.setLoginedUser(user);
        assertTrue(run(c -> repo.getUserInfo(c)) instanceof ZenriTecResult.Success);
        assertTrue(run(c -> repo.getProductList(c)) instanceof ZenriTecResult.Success);
        assertTrue(run(c -> repo.createOrder("gems_60", c)) instanceof ZenriTecResult.Success);
        assertTrue(GameApi.ORDERS.values().stream().anyMatch(o -> o.get("uid").equals(sdk.getUserid()) && o.get("paid").equals(false)));
        assertEquals(true, ((ZenriTecResult.Success<?>) run(c -> repo.logOut(c))).getData());
        // the server ended the session: the same user is no longer signed in
        assertEquals("not signed in", ((ZenriTecResult.Error) run(c -> repo.getUserInfo(c))).getMessage());

        LoginInfoHolder.setLoginedUser(null);
        assertTrue(run(c -> repo.getProductList(c)) instanceof ZenriTecResult.Success);
        assertEquals("not signed in", ((ZenriTecResult.Error) run(c -> repo.createOrder("gems_60", c))).getMessage());
        assertEquals("not signed in", ((ZenriTecResult.Error) run(c -> repo.logOut(c))).getMessage());
    }

    /** A suspend call of the repository, run to its end from Java. */
    private interface Suspend {
        Object call(Continuation<? super Object> cont);
    }

    private static Object run(Suspend call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.call(cont));
    }
}
