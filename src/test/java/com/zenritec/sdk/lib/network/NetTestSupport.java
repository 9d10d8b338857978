/*
 * What the network tests share: the stand-in server with a test app registered (the SDK's clients come from
 * the app's start), a signed test service, waiting for answers on the main thread, and waiting until every
 * request the SDK has made is answered.
 */
package com.zenritec.sdk.lib.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.utils.IHCoreConfig;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import standin.NetworkApi;
import standin.StandInServer;

public final class NetTestSupport {
    public static final String APP_ID = "90001";
    public static final String APP_KEY = "k3y0f7he7e57app0123456789abcdef";

    /** An SDK service on the stand-in's signed echo (the appid field is what lib/base's params interceptor adds). */
    public interface EchoApi {
        @GET("network/echo")
        Observable<ZenriTecHttpResponse<Map<String, String>>> echo(@Query("appid") String appId, @Query("name") String name, @Query("code") int code);

        @FormUrlEncoded
        @POST("network/echo")
        Observable<ZenriTecHttpResponse<Map<String, String>>> echoForm(@Field("appid") String appId, @Field("name") String name);
    }

    public static void start() throws Exception {
        StandInServer.start();
        NetworkApi.APP_KEYS.put(APP_ID, APP_KEY);
        IHCoreConfig.INSTANCE.setAppId(APP_ID);
        IHCoreConfig.INSTANCE.setAppKey(APP_KEY);
    }

    /** Runs the main looper until done holds (results come on the main thread from IO threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(Duration.ZERO, done);
    }

    /** Runs the main looper, its clock going on by step a round, until done holds; a minute bounds a failure. */
    public static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1); !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** The SDK's requests run on RxJava's IO scheduler; here on a pool that counts its tasks while they run. */
    private static final AtomicInteger RUNNING = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "test-io");
        t.setDaemon(true);
        return t;
    });
    private static final Scheduler IO = Schedulers.from(task -> {
        RUNNING.incrementAndGet();
        POOL.execute(() -> {
            try {
                task.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    });

    /** Before the start: the SDK's requests from then on are counted. */
    public static void countRequests() {
        RxJavaPlugins.setIoSchedulerHandler(io -> IO);
    }

    /**
     * Until every request the SDK has made is answered and its answer handled on the main thread (an answer
     * is handed to the main thread before its task ends; a request that an answer makes starts a new task).
     */
    public static void settle() throws InterruptedException {
        await(() -> RUNNING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static final class Answer<T> implements ZenriTecResponseCallback<T> {
        public T data;
        public ZenriTecFailMessage fail;
        private volatile boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(ZenriTecFailMessage failMessage) {
            fail = failMessage;
            done = true;
        }

        public Answer<T> await() throws InterruptedException {
            NetTestSupport.await(() -> done);
            return this;
        }
    }

    private NetTestSupport() {
    }
}
