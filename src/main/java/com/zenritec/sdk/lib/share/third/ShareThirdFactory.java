/*
 * Creates and caches share implementations by register type. createThirdShare looks first in a
 * static map shared by all factory instances; on a miss it asks IHRouter for an IThirdShareApi
 * component, initialises it with the stored application context and caches it. onCreate has to run
 * before the first creation so that context is set, and onDestroy passes destruction on to every
 * cached implementation.
 */
package com.zenritec.sdk.lib.share.third;

import android.content.Context;
import android.text.TextUtils;

import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.share.api.IThirdShareApi;
import com.zenritec.sdk.lib.share.third.callback.IShareThirdFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/***
 * 创建第三方的工具
 */
public class ShareThirdFactory implements IShareThirdFactory {
    /**
     * Static, so cached entries outlive any one factory and are reused across instances.
     */
    private final static HashMap<String, IThirdShareApi> THIRD_IMPL_MAP = new HashMap<>();
    private Context mContext = null;

    @Override
    public Iterator<Map.Entry<String, IThirdShareApi>> iterator() {
        return THIRD_IMPL_MAP.entrySet().iterator();
    }

    @Override
    public IThirdShareApi createThirdShare(String registerType) {
        if (TextUtils.isEmpty(registerType)) {
            return null;
        }
        IThirdShareApi share = THIRD_IMPL_MAP.get(registerType);
        if (share == null) {
            // A null result from the router is not cached, so a later call with the same type asks
            // the router again.
            share = IHRouter.INSTANCE.getComponent(registerType, IThirdShareApi.class);
            if (share != null) {
                share.onCreate(mContext);
                THIRD_IMPL_MAP.put(registerType, share);
            }
        }
        return share;
    }

    @Override
    public boolean onCreate(Context context) {
        // Keeps the application context instead of the one passed in, so an Activity handed to
        // onCreate is not held here.
        mContext = context.getApplicationContext();
        return true;
    }

    @Override
    public void onDestroy() {
        // Calls onDestroy on each cached implementation and removes its map entry, so a later
        // request creates and initialises a new one.
        Iterator<Map.Entry<String, IThirdShareApi>> iterator = iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                Map.Entry<String, IThirdShareApi> next = iterator.next();
                if (next.getValue() != null) {
                    next.getValue().onDestroy();
                }
                iterator.remove();
            }
        }
    }
}
