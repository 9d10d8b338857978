/*
 * Tracking parameters on H5 URLs: app, device, account, versions and scene go into the query (before an
 * anchor); what the caller already set is kept, and the scene always wins.
 */
package com.zenritec.sdk.lib.webkit.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Checks the tracking parameters InternalUtil adds to H5 URLs and mini program paths, built from
 * values set in IHCoreConfig and through setSafeId, with the device id and app version read at run
 * time.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalUtilTest {

    @Test
    public void trackingParametersGoIntoTheQueryBeforeTheAnchor() throws Exception {
        String page = StandInServer.start() + "/h5/events";
        IHCoreConfig.INSTANCE.setAppId("90001");
        IHCoreConfig.INSTANCE.setSdkVersionName("3.1.0");
        InternalUtil.setSafeId("u-77");
        // An empty id does not clear the one set before it, so l_u stays u-77.
        InternalUtil.setSafeId("");
        String tracking = "l_a=90001&l_did=" + IHDeviceUtils.INSTANCE.getDeviceId() + "&l_u=u-77&s_appid=90001&s_app_version="
                + IHAppUtils.INSTANCE.getAppVersionName() + "&s_sdk_version=3.1.0";
        assertEquals(page + "?from=game&" + tracking + "&l_s=S1#top", InternalUtil.appendSceneStrToUrl(page + "?from=game#top", "S1"));
        // A null scene still adds l_s, with an empty value.
        assertEquals(page + "?" + tracking + "&l_s=#top", InternalUtil.appendSceneStrToUrl(page + "#top", null));
    }

    @Test
    public void callersValuesAreKeptAndTheSceneIsReplaced() {
        String url = InternalUtil.appendSceneStrToMiniProPath("pages/index?l_a=7&l_u=me&l_s=old", "S2");
        // l_a and l_u keep the caller's values, l_s is replaced where it stood, and the missing
        // parameters follow after it.
        assertTrue(url, url.startsWith("pages/index?l_a=7&l_u=me&l_s=S2&l_did="));
    }
}
