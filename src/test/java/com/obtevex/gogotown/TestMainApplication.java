package com.obtevex.gogotown;

import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.service.MessageServiceManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app as each test starts it (robolectric.properties names it): MainApplication as in a new process.
 * Robolectric keeps the SDK's singletons from one test to the next, so what every start binds to the router
 * would pile up, and one login would then ask the server once for each earlier start. After the start, each
 * action keeps the latest receiver of each kind; what a guarded component bound once stays. Each test
 * begins once the start's own requests are answered, so that their answers can't come after a test's own,
 * and ends once its own are, so that none is lost with its main looper (a token fetch would stay pending).
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        NetTestSupport.countRequests();
        super.onCreate();
        try {
            Field field = MessageServiceManager.class.getDeclaredField("mGetMessageMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, List<MessageServiceManager.Receiver>> receivers =
                    (Map<String, List<MessageServiceManager.Receiver>>) field.get(MessageServiceManager.getInstance());
            for (List<MessageServiceManager.Receiver> list : receivers.values()) {
                Set<Class<?>> kinds = new HashSet<>();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!kinds.add(list.get(i).getCallback().getClass())) {
                        list.remove(i);
                    }
                }
            }
            NetTestSupport.settle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
        try {
            NetTestSupport.settle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
