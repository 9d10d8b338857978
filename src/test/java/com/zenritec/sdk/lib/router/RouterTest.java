/*
 * The routers: ZenriTecRouter's actions to bound callbacks, IHRouter's listeners, @Component lookup by
 * key and data actions answered by their provider.
 */
package com.zenritec.sdk.lib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback;
import com.zenritec.sdk.lib.router.data.Data;
import com.zenritec.sdk.lib.router.data.impl.BaseDataComponent;
import com.zenritec.sdk.lib.router.data.impl.IDataComponent;
import com.zenritec.sdk.lib.router.message.IMessageComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Registered in src/test/resources/META-INF/services for IDataComponent. */
    @Component(keys = {" echo ", "echo_again"}, value = IDataComponent.class)
    public static class EchoDataComponent extends BaseDataComponent {
        // Echoes the caller's bundle back as a successful result, so the tests can check which
        // bundle arrived.
        @Override
        public Data getData(String action, Bundle param) {
            return new Data.Success(param);
        }
    }

    @Test
    public void zenriTecRouterDeliversActionsToBoundCallbacksUntilUnbound() {
        List<String> got = new ArrayList<>();
        // Records "action=value of k" for each delivery.
        IHRouterGetMessageCallback callback = (action, bundle) -> got.add(action + "=" + bundle.getString("k"));
        ZenriTecRouter router = ZenriTecRouter.getInstance();
        router.bindAction("test_action", callback);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v1");
        router.notifyAction("test_action", bundle);
        // After unbinding, the second notify is not delivered, so only v1 is recorded at that
        // point.
        router.unbindAction("test_action", callback);
        // The same Bundle object is changed, so the bundle stored from the last notify holds "v2".
        bundle.putString("k", "v2");
        router.notifyAction("test_action", bundle);
        assertEquals(List.of("test_action=v1"), got);

        // a callback bound after the action was sent is answered at once by the stored provider
        router.bindAction("test_action", callback);
        // The rebound callback gets the stored bundle once, adding "test_action=v2".
        assertEquals(List.of("test_action=v1", "test_action=v2"), got);
    }

    @Test
    public void ihRouterNotifiesListenersOfTheirActionOnly() {
        List<String> got = new ArrayList<>();
        IMessageComponent.Listener listener = (action, param) -> got.add(action);
        // One listener is registered for both actions.
        IHRouter.INSTANCE.registerActionListener(List.of("a1", "a2"), listener);
        IHRouter.INSTANCE.notifyAction("a1");
        // An action with no listeners is ignored.
        IHRouter.INSTANCE.notifyAction("other");
        // Unregistering from "a2" leaves the "a1" registration in place, and the notify below
        // reaches no one.
        IHRouter.INSTANCE.unregisterActionListener("a2", listener);
        IHRouter.INSTANCE.notifyAction("a2", new Bundle());
        assertEquals(List.of("a1"), got);
    }

    @Test
    public void aListenerMayUnregisterItselfWhileItIsNotified() {
        List<String> got = new ArrayList<>();
        // Unregisters itself from inside onReceive, while IHRouter is iterating its listeners.
        IMessageComponent.Listener once = new IMessageComponent.Listener() {
            @Override
            public void onReceive(String action, Bundle param) {
                got.add("once");
                IHRouter.INSTANCE.unregisterActionListener(action, this);
            }
        };
        IHRouter.INSTANCE.registerActionListener("self_unregister", once);
        IHRouter.INSTANCE.registerActionListener("self_unregister", (action, param) -> got.add("always"));
        IHRouter.INSTANCE.notifyAction("self_unregister");
        IHRouter.INSTANCE.notifyAction("self_unregister");
        // The first notify reaches both listeners in registration order, and the self-removed one
        // is not called again.
        assertEquals(List.of("once", "always", "always"), got);
    }

    @Test
    public void componentsAreFoundByTheirTrimmedKeysAndDataActionsReachTheirProvider() {
        assertTrue(IHRouter.INSTANCE.getComponent("echo", IDataComponent.class) instanceof EchoDataComponent);
        // An unknown key yields null rather than an exception.
        assertNull(IHRouter.INSTANCE.getComponent("missing", IDataComponent.class));

        Bundle param = new Bundle();
        param.putString("k", "v");
        // The second key reaches the same component, which returns the bundle it was given.
        Data data = IHRouter.INSTANCE.getData("echo_again", param);
        assertEquals(Data.ResponseCode.SUCCESS, data.getCode());
        assertEquals("v", data.getResult().getString("k"));

        List<Data> answers = new ArrayList<>();
        // The cast picks the callback overload; the answer is there at once, since answers.get(0)
        // is read without waiting.
        IHRouter.INSTANCE.getDataWithCallback("no_provider", (IDataComponent.Callback) (action, d) -> answers.add(d));
        assertEquals(Data.ResponseCode.NO_ACTION_SERVICE, answers.get(0).getCode());
        // The synchronous form returns the same code when no provider is registered for the
        // action.
        assertEquals(Data.ResponseCode.NO_ACTION_SERVICE, IHRouter.INSTANCE.getData("no_provider").getCode());
    }
}
