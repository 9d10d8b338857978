/*
 * Certificates set through ZenriTecNetClientSSLManager (production, not debug) are pinned on the clients
 * made afterwards: a server certificate the system does not trust passes only if it is the pinned one.
 */
package com.zenritec.sdk.lib.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class ZenriTecNetClientSSLManagerTest {

    @Test
    public void pinnedCertificatesApplyToTheClients() throws Exception {
        // the SSL parameters are made once per process, by the first client: start afresh for this one
        Field init = ZenriTecNetClientSSLManager.class.getDeclaredField("mInitSSLParam");
        init.setAccessible(true);
        ((AtomicBoolean) init.get(null)).set(false);

        ZenriTecNetClientSSLManager.INSTANCE.setCertificates(new String[]{pem("pinned.pem")});
        X509TrustManager trust = ZenriTecNetClient.init("ssl_pinning_test", false, "https://pinned.example", null)
                .getHttpClient().x509TrustManager();

        trust.checkServerTrusted(new X509Certificate[]{certificate("pinned.pem")}, "ECDHE_ECDSA");
        assertThrows(CertificateException.class,
                () -> trust.checkServerTrusted(new X509Certificate[]{certificate("other.pem")}, "ECDHE_ECDSA"));
        assertEquals(trust, ZenriTecNetClient.init("ssl_pinning_test_2", false, "https://pinned.example", null)
                .getHttpClient().x509TrustManager());
    }

    private static String pem(String name) throws Exception {
        try (InputStream in = ZenriTecNetClientSSLManagerTest.class.getResourceAsStream("/network/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static X509Certificate certificate(String name) throws Exception {
        try (InputStream in = ZenriTecNetClientSSLManagerTest.class.getResourceAsStream("/network/" + name)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
