/*
 * Builds the TLS settings an HTTPS client uses: a socket factory plus the X509 trust manager it
 * was built from. getSslSocketFactory picks the trust source, which is either the caller's
 * certificate streams (loaded by prepareTrustManager and wrapped in MyTrustManager so the system
 * store is tried first) or the platform default store. It then optionally loads a client key from
 * a BKS stream through prepareKeyManager and initialises a TLS SSLContext. As a side effect it
 * also installs the factory and UnSafeHostnameVerifier as process-wide HttpsURLConnection
 * defaults, so every later call replaces what an earlier call set.
 */
package com.zenritec.sdk.lib.network.manager;

import android.text.TextUtils;
import android.util.Log;

import com.zenritec.sdk.lib.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ZenriTecTrustHostUtils {
    /**
     * 创建SSLSocket
     *
     * @return ssl参数
     */
    public static synchronized SSLParams getSslSocketFactoryTrustAllCertificates() {
        // Passes no certificates and no keystore, so the result trusts the platform default store
        // and presents no client key.
        return getSslSocketFactory(null, null, null);
    }


    /**
     * 创建SSLSocket
     *
     * @param certificates 证书文件流
     * @param bksFile      bks签名证书文件流
     * @param password     bks签名证书密码
     * @return ssl参数
     */
    public static synchronized SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SSLParams sslParams = new SSLParams();
        try {
            TrustManager[] trustManagers;
            X509TrustManager trustManager;
            // A null or empty array falls through to the system store; a non-empty array whose
            // streams all fail to parse makes prepareTrustManager return null, and this method
            // then returns null as well.
            if (certificates != null && certificates.length > 0) {
                trustManagers = prepareTrustManager(certificates);
                if (trustManagers == null) {
                    return null;
                }
                trustManager = new MyTrustManager(chooseTrustManager(trustManagers));
            } else {
                // 未指定证书时使用系统默认的信任证书
                TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                defaultFactory.init((KeyStore) null);
                trustManager = chooseTrustManager(defaultFactory.getTrustManagers());
            }

            // keyManagers is null both when no keystore was supplied and when loading it failed.
            // The check below returns null only in the second case, where a stream and a password
            // were given but produced nothing.
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            if (keyManagers == null && bksFile != null && password != null) {
                return null;
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null KeyManager array means no client certificate is offered, and a null
            // SecureRandom lets the provider choose its default.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            // These two calls change global state for every HttpsURLConnection in the process, not
            // just for callers of the returned SSLParams.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslParams.sSLSocketFactory);
            // The verifier class is first initialised while this argument is built, which happens
            // before the setter runs, so its static copy of the previous default verifier is taken
            // before the replacement.
            HttpsURLConnection.setDefaultHostnameVerifier(new UnSafeHostnameVerifier());
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            // Checked setup failures are rethrown unchecked, so callers only have to handle a null
            // result, never a checked exception.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * @param certificates 证书
     * @return 由证书生成的TrustManager，失败或没有可用证书时返回null
     */
    private static synchronized TrustManager[] prepareTrustManager(InputStream... certificates) {

        // Returns null when there is no input, when no certificate could be parsed, or when any
        // other setup step throws.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            // index serves as the next alias ("0", "1", …) and as the count of stored
            // certificates. Because a failed entry decrements it, the next stream reuses that
            // alias. For example, streams good, bad, good are stored as "0" and "1", and index
            // ends at 2.
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                try {
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                } catch (Exception e) {
                    Log.w("ZenriTecNetClient", "setCertificateEntry:" + e.getMessage());
                    // 只统计成功加入的证书
                    index--;
                }
                try {
                    // Each stream is closed here whether or not it parsed, so callers must not
                    // reuse the streams afterwards.
                    if (certificate != null) {
                        certificate.close();
                    }
                } catch (IOException e) {
                    Log.w("ZenriTecNetClient", "close:" + e.getMessage());
                }
            }
            if (index == 0) {
                Log.w("ZenriTecNetClient", "index == 0 return null");
                return null;
            }
            // 通过信任证书的KeyStore生成一个TrustManager，用来校验服务器证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Log.w("ZenriTecNetClient", "prepareTrustManager" + e.getMessage());
        }


        return null;
    }

    /**
     * 准备客户端证书
     *
     * @param bksFile  bks证书文件流
     * @param password bks证书密码
     * @return 客户端KeyManager，失败时返回null
     */
    private static synchronized KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            // A missing stream or password is not an error: it returns null quietly, just as a
            // failed load does.
            if (bksFile == null || password == null) return null;

            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            // The same password both unlocks the BKS store and recovers the private key inside it.
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return null;
    }

    /**
     * 选择指定信任证书
     *
     * @param trustManagers 信任证书列表
     * @return 信任证书
     */
    private static synchronized X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null if there is none.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Holds the pair returned by getSslSocketFactory; trustManager is the same object the socket
     * factory's SSLContext was initialised with.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static class UnSafeHostnameVerifier implements HostnameVerifier {
        private static final String[] VERIFY_HOST_NAME_ARRAY = new String[]{};
        // 系统默认的主机名校验器，在替换默认值之前获取
        private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Empty hostnames and hostnames listed in VERIFY_HOST_NAME_ARRAY are rejected
            // outright; every other host is checked by the verifier captured when this class was
            // initialised.
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            if (Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)) {
                return false;
            }
            return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    }

    private static class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        /**
         * Builds the system trust manager once at construction; localTrustManager is the one built
         * from the caller's certificates.
         */
        public MyTrustManager(X509TrustManager localTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The platform trust store is tried first. Only when it rejects the chain are the
            // supplied certificates tried, and their CertificateException then reaches the caller.
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
