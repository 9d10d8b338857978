/*
 * The server setting points a URL's scheme, host and port at the set server, keeping path and query;
 * unset, URLs stay as they are.
 */
package com.zenritec.sdk.lib.network.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenriTecServerSettingTest {

    @Test
    public void rewritesHostsOnlyWhenSet() {
        // The property is saved first because the test clears it midway; it is put back only if it
        // was set before, otherwise it stays cleared.
        String saved = System.getProperty(ZenriTecServerSetting.SETTING);
        try {
            System.setProperty(ZenriTecServerSetting.SETTING, "http://127.0.0.1:8123");
            // With the setting present, scheme, host and port come from the setting while the path
            // and the still-encoded query are kept; host() returns the setting's host for any
            // input, and a string that is not a URL is returned unchanged.
            assertEquals("http://127.0.0.1:8123/v1/login?a=1&b=%20", ZenriTecServerSetting.rewrite("https://api.vendor.example/v1/login?a=1&b=%20"));
            assertEquals("127.0.0.1", ZenriTecServerSetting.host("114.114.114.114"));
            assertEquals("not a url", ZenriTecServerSetting.rewrite("not a url"));
            // After the property is cleared, both rewrite and host return their input unchanged.
            System.clearProperty(ZenriTecServerSetting.SETTING);
            assertEquals("https://api.vendor.example/v1/login", ZenriTecServerSetting.rewrite("https://api.vendor.example/v1/login"));
            assertEquals("114.114.114.114", ZenriTecServerSetting.host("114.114.114.114"));
        } finally {
            if (saved != null) {
                System.setProperty(ZenriTecServerSetting.SETTING, saved);
            }
        }
    }
}
