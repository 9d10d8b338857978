/*
 * The program's start initializes the security component and runs its check
 * (through its JNI stand-in, which gives no key), and asks the licence component, which refuses.
 */
package com.zenritec.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtevex.gogotown.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SecurityAtStartTest {

    @Test
    public void startInitializesSecurityAndIsRefusedALicence() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHSecurityComponent security = IHSecurityComponent.getInstance();
        assertEquals("", security.getFK());
        assertEquals("", security.getPK("90001", "prod"));
        security.check();
        assertTrue(ShadowLog.getLogsForTag("IHOTTLicense").stream()
                .anyMatch(log -> log.msg.startsWith("licence refused")));
    }
}
