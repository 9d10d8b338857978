/*
 * Finds and caches the BaseThirdPay implementation for each payment channel. On a cache miss,
 * createThirdPay asks IHRouter for a component registered under the channel type. It initialises
 * that component with the context saved by onCreate, caches it, and records a statistics event
 * whether or not a component was found. onDestroy calls onDestroy on every cached implementation.
 * onCreate must run before the first lookup; otherwise new implementations receive a null context.
 */
package com.zenritec.sdk.lib.pay.third;

import android.content.Context;
import android.text.TextUtils;

import com.zenritec.sdk.lib.pay.api.BaseThirdPay;
import com.zenritec.sdk.lib.pay.callback.third.IPayThirdFactory;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHCoreConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayThirdFactory implements IPayThirdFactory {

    /**
     * Static, so every factory instance shares this cache. onDestroy removes each entry after
     * destroying it, so a later createThirdPay creates and initialises a new one.
     */
    private static final HashMap<String, BaseThirdPay> THIRD_IMPL_MAP = new HashMap<>();

    private Context mContext = null;

    @Override
    public Iterator<Map.Entry<String, BaseThirdPay>> iterator() {
        return THIRD_IMPL_MAP.entrySet().iterator();
    }

    @Override
    public BaseThirdPay createThirdPay(String payChnanelType) {
        if(TextUtils.isEmpty(payChnanelType)){
            return null;
        }
        BaseThirdPay baseThirdPay = THIRD_IMPL_MAP.get(payChnanelType);
        // A failed lookup is not cached, so a channel with no component repeats the router lookup
        // and the statistics event on every call.
        if(baseThirdPay == null){
            baseThirdPay = IHRouter.INSTANCE.getComponent(payChnanelType, BaseThirdPay.class);
            if(baseThirdPay != null){
                baseThirdPay.onCreate(mContext);
                THIRD_IMPL_MAP.put(payChnanelType,baseThirdPay);
            }

            Map<String,String> params = new HashMap<>();
            params.put("appChannel", IHCoreConfig.INSTANCE.getAppChannel());
            params.put("payChannel",payChnanelType);

            // payThirdInstance records whether the router supplied a component: "1" if it did, "0"
            // if not.
            if(baseThirdPay == null){
                params.put("payThirdInstance", "0");
            } else {
                params.put("payThirdInstance","1");
            }

            // 记录调用方方法名
            try {
                // Element 3 is read as the name of the method that called createThirdPay. The
                // length check covers a shorter trace. Any throwable is recorded in the event
                // instead of escaping.
                StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
                if (stackElements.length > 3) {
                    params.put("methodName",stackElements[3].getMethodName());
                }
            } catch (Throwable e) {
                params.put("throwable",e.getMessage());
            }
            IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_pay_get_component", params);

        }
        return baseThirdPay;
    }

    @Override
    public boolean onCreate(Context context) {
        // Keeps the application context rather than the one passed in, so the factory never holds
        // on to an Activity. A null context throws here.
        mContext = context.getApplicationContext();
        return true;
    }

    @Override
    public void onDestroy() {
        Iterator<Map.Entry<String, BaseThirdPay>> iterator = iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                Map.Entry< String, BaseThirdPay> thirdPayEntry = iterator.next();
                if(thirdPayEntry.getValue() != null){
                    thirdPayEntry.getValue().onDestroy();
                }
                iterator.remove();
            }
        }
    }
}
