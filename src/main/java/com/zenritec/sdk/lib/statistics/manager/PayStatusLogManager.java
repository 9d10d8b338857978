/*
 * Builds one payment-status record and uploads it as a one-element JSON array on a lazily created
 * single background thread. The two field-list overloads pack their arguments into a map and
 * funnel into the map overload. That overload reads payChannel at once, but reads the other
 * fields, the shared user id and the server timestamp only when the task runs. The SDK type picks
 * between the foreign and the default log service. The upload result, or any exception, is only
 * logged.
 */
package com.zenritec.sdk.lib.statistics.manager;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.statistics.net.IHForeignPayStatusLog;
import com.zenritec.sdk.lib.statistics.net.IHPayStatusLog;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.UtilsModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayStatusLogManager {
    /**
     * Created on the first report and never shut down; its one thread sends reports in the order
     * they were added.
     */
    private static ExecutorService singleThreadExecutor;
    /**
     * Shared by all reports and read when each task runs, so a later setUserId also changes the
     * uid of reports still queued.
     */
    private static String mUserId;

    public static void setUserId(String userId) {
        PayStatusLogManager.mUserId = userId;
    }

    public static synchronized void addPayRepoLog(String payChannel, String productId, String orderId,
                                                  String quantity, int status, String amount, String
                                                          error) {
        // Same as the full overload, with empty strings for region and currency.
        addPayRepoLog(payChannel, productId, orderId, quantity, status, amount, error, "", "");
    }

    public static synchronized void addPayRepoLog(String payChannel, String productId, String orderId,
                                                  String quantity, int status, String amount, String
                                                          error, String region, String currencyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("payChannel", payChannel);
        params.put("productId", productId);
        params.put("orderId", orderId);
        params.put("quantity", quantity);
        // Status travels as text; for example, 2 becomes "2".
        params.put("status", "" + status);
        params.put("amount", amount);
        params.put("error", error);
        params.put("region", region);
        params.put("currency", currencyCode);
        addPayRepoLog(params);
    }

    /**
     * Class-level synchronization makes the lazy executor creation happen once even with
     * concurrent callers.
     */
    public static synchronized void addPayRepoLog(final Map<String, String> params) {
        // A null map queues nothing.
        if (params == null) {
            return;
        }
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        // Read now, whereas the other map values are read later on the executor thread, so changes
        // to the map after this call can still reach the report.
        final String payChannel = params.get("payChannel");
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    // org.json's put removes the key for a null value, so a null uid or field is
                    // absent from the JSON rather than written as null.
                    jsonObject.put("uid", mUserId);
                    jsonObject.put("pay_channel", payChannel);
                    jsonObject.put("product_id", params.get("productId"));
                    jsonObject.put("order_id", params.get("orderId"));
                    jsonObject.put("quantity", params.get("quantity"));
                    jsonObject.put("status", params.get("status"));
                    jsonObject.put("amount", params.get("amount"));
                    jsonObject.put("error", params.get("error"));
                    // Taken when the task runs, not when the report was added.
                    jsonObject.put("timestamp", TimeUtils.getCurrentServerTime());
                    jsonObject.put("region", params.get("region"));
                    jsonObject.put("currency", params.get("currency"));

                    jsonArray.put(jsonObject);
                    // SDK type "4" or "6" goes to IHForeignPayStatusLog and anything else goes to
                    // IHPayStatusLog; the body is the same array string either way.
                    if ("4".equalsIgnoreCase(IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())) ||
                            "6".equalsIgnoreCase(IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()))) {
                        // The request is issued from the executor thread; success or failure is
                        // only logged, and the record is not retried.
                        RxExtKt.executeInCurrentThread(ZenriTecNetClient.getInstance().apiService(IHForeignPayStatusLog.class).payStatusLog(jsonArray.toString()), new ZenriTecResponseCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                L.v("pay stats report:true");
                            }

                            @Override
                            public void onFail(ZenriTecFailMessage failMessage) {
                                L.v("pay stats:" + failMessage.getMessage());
                            }
                        });
                    } else {
                        RxExtKt.executeInCurrentThread(ZenriTecNetClient.getInstance().apiService(IHPayStatusLog.class).payStatusLog(jsonArray.toString()), new ZenriTecResponseCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                L.v("pay stats report:true");
                            }

                            @Override
                            public void onFail(ZenriTecFailMessage failMessage) {
                                L.v("pay stats:" + failMessage.getMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    L.v("pay stats:" + e.toString());
                }
            }
        });
    }
}
