/*
 * Keeps one process-wide flag that records whether a benefit request was broadcast for this app.
 * init registers an exported receiver for the shared action, and sendGetBenefitBroadcastReceiver
 * sends an intent on that action carrying the benefit type and a target package name. When a
 * benefit broadcast names the receiving context's own package, the receiver sets the flag. Callers
 * read the flag with isFromGetBenefit and reset it with setFromGetBenefit, and nothing is seen
 * until init has run.
 */
package com.zenritec.sdk.module.benefit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class IHBroadcastManager {
    public static final String IH_BROADCAST_ACTION = "com.zenritec.library.accountsdk.SDK_BROADCAST";
    public static final String IH_BROADCAST_PKG_NAME_KEY = "zenritec_package_key";
    public static final String IH_BROADCAST_TYPE_KEY = "zenritec_broadcast_type";
    public static final String IH_TYPE_BENEFIT = "GET_BENEFIT_TYPE";
    private static IHBroadcastManager INSTANCE = null;
    /**
     * Set only by the receiver on a matching broadcast or by setFromGetBenefit, and never cleared
     * automatically, so it stays true until reset.
     */
    private boolean isFromGetBenefit=false;

    /**
     * Creates the single instance lazily under a class lock on the first call and returns it
     * afterwards.
     */
    public static IHBroadcastManager getInstance(){
        if (INSTANCE == null) {
            synchronized (IHBroadcastManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IHBroadcastManager();
                }
            }
        }
        return INSTANCE;
    }

    private IHBroadcastManager(){

    }

    public void init(Context context){
        registerBroadcastReceiver(context);
    }

    public boolean isFromGetBenefit() {
        return isFromGetBenefit;
    }

    public void setFromGetBenefit(boolean fromGetBenefit) {
        isFromGetBenefit = fromGetBenefit;
    }

    /**
     * Ignores null intents, intents without extras and intents with an empty type. For the benefit
     * type, the carried package name must equal this context's package, so a broadcast naming
     * another app, or none, leaves the flag unchanged.
     */
    BroadcastReceiver ihBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){
                return;
            }
            Bundle bundle = intent.getExtras();
            if(bundle==null){
                return;
            }
            String action = bundle.getString(IH_BROADCAST_TYPE_KEY);
            if(TextUtils.isEmpty(action)){
                return;
            }
            if(IH_TYPE_BENEFIT.equals(action)){
                //获取权益ACTION
                String pkgName = bundle.getString(IH_BROADCAST_PKG_NAME_KEY);
                if(context.getPackageName().equals(pkgName)){
                    isFromGetBenefit = true;
                }
            }
        }
    };

    private void registerBroadcastReceiver(Context context) {
        IntentFilter exportedIntent = new IntentFilter();
        exportedIntent.addAction(IH_BROADCAST_ACTION);
        // From API 33 a runtime receiver must state whether it is exported; exporting lets
        // broadcasts on this action sent by other apps reach it.
        if(Build.VERSION.SDK_INT >= 33){
            context.registerReceiver(ihBroadcastReceiver, exportedIntent,Context.RECEIVER_EXPORTED);
        }else{
            context.registerReceiver(ihBroadcastReceiver, exportedIntent);
        }
    }

    /**
     * Sends an implicit broadcast, so every registered receiver of the action gets it, and a
     * receiver in this class sets its flag only when pkgName matches its own package.
     */
    public void sendGetBenefitBroadcastReceiver(Context context,String pkgName){
        Intent broadcastIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(IHBroadcastManager.IH_BROADCAST_TYPE_KEY, IHBroadcastManager.IH_TYPE_BENEFIT);
        bundle.putString(IHBroadcastManager.IH_BROADCAST_PKG_NAME_KEY, pkgName);
        broadcastIntent.putExtras(bundle);
        broadcastIntent.setAction(IHBroadcastManager.IH_BROADCAST_ACTION);
        context.sendBroadcast(broadcastIntent);
    }
}
