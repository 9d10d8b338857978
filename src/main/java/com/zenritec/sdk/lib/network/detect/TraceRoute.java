/*
 * Runs a traceroute through a native library and reports its output to one callback on the main
 * thread. traceRoute(target, callback) reports failure to the callback if a run is active, and
 * otherwise stores it and starts a thread that calls the native execute. appendResult collects text into a
 * shared buffer and posts each piece as an update. When execute returns, code 0 yields success
 * carrying the collected text and any other code yields failure, after which the buffer and
 * running flag are reset; all callers share the one instance.
 */
package com.zenritec.sdk.lib.network.detect;

import android.os.Handler;
import android.os.Looper;

public class TraceRoute {
    /**
     * The only instance comes from SingleHolder, created when getInstance first touches that
     * holder class.
     */
    private TraceRoute() {};

    public static TraceRoute getInstance() {
        return SingleHolder.instance;
    }

    public interface TraceRouteCallback {
        void onUpdateResult(String result);
        void onTraceRouteSuccess(TraceRouteResult traceRouteResult);
        void onTraceRouteFailed(TraceRouteResult traceRouteResult);
    }

    public static class TraceRouteResult {
        private int code;
        private String message;

        public TraceRouteResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public TraceRouteResult() {
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * False where the native library can't load (as on the JVM): execute is then not called and a
     * run ends in onTraceRouteFailed.
     */
    private static boolean loaded;

    static {
        // Runs at class initialisation, so the native execute is bound before any call can reach
        // it.
        try {
            System.loadLibrary("traceroute");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    private TraceRouteCallback callback;
    /**
     * Posts to the main looper, so every callback method runs on the main thread.
     */
    private Handler workHandler = new Handler(Looper.getMainLooper());
    private StringBuilder totalResult;

    private boolean isRunning = false;


    /**
     * The buffer is created lazily, so the first piece after clearResult starts fresh output.
     */
    public void appendResult(String result) {
        if (totalResult == null) {
            totalResult = new StringBuilder();
        }
        totalResult.append(result);
        if (callback != null) {
            workHandler.post(() -> callback.onUpdateResult(result));
        }
    }

    public void clearResult() {
        totalResult = null;
    }


    public void traceRoute(String target, TraceRouteCallback callback) {
        // The callback is stored only when a run starts; a second caller during an active run
        // receives a failure result and the first run keeps its own callback.
        String[] args = new String[] {"traceroute", target};
        if (isRunning) {
            if (callback != null) {
                workHandler.post(() -> callback.onTraceRouteFailed(
                        new TraceRouteResult(-1, "traceroute already running")));
            }
            return;
        }
        this.callback = callback;
        isRunning = true;
        new Thread(() -> traceRoute(args), "trace_route_thread").start();
    }

    public void traceRoute(String[] args) {
        TraceRouteResult result = new TraceRouteResult();
        int code = loaded ? execute(args) : -1;
        result.setCode(code);
        // On code 0 the message is the collected output; any other code gives a fixed failure
        // text.
        result.setMessage(result.getCode() == 0 ? totalResult.toString() : "execute traceroute failed");
        // Flag and buffer are reset before posting, so a new run can start and getTotalResult
        // returns empty text once the result is delivered.
        isRunning = false;
        clearResult();
        if (callback != null) {
            workHandler.post(() -> {
                if (result.getCode() == 0) {
                    callback.onTraceRouteSuccess(result);
                } else {
                    callback.onTraceRouteFailed(result);
                }
            });
        }
    }


    public String getTotalResult() {
        // Reads the field once into a local so a concurrent clearResult between the null check and
        // toString cannot cause a null dereference.
        StringBuilder totalResult = this.totalResult;
        return totalResult == null ? "" : totalResult.toString();
    }

    /**
     * Implemented in the loaded native library; its return code alone decides success or failure.
     */
    public native int execute(String[] args);


    public static final class SingleHolder {
        public static TraceRoute instance = new TraceRoute();
    }

}
