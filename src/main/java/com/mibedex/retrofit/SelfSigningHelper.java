/*
 * Builds, once per process, a TLS context that trusts a single X.509 certificate read from an app
 * raw resource chosen by brand code, and installs it on OkHttp builders. The holder class creates
 * the singleton on the first getInstance call, and its constructor runs setUp. setSSLOkHttp reads
 * the singleton's sslContext and tmf, so setUp must have completed. If it caught an exception
 * before assigning them, they stay null and setSSLOkHttp throws NullPointerException.
 */
package com.mibedex.retrofit;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MyApp;
import com.mibedex.reserved.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SelfSigningHelper {
    private SSLContext sslContext;
    private TrustManagerFactory tmf;

    private SelfSigningHelper() {
        setUp();
    }

    public static SelfSigningHelper getInstance() {
        return SelfSigningClientBuilderHolder.INSTANCE;
    }

    /**
     * Places the certificate in an empty in-memory keystore under the alias "ca", builds trust
     * managers from that keystore alone, and starts a TLS context with them and no client key
     * managers. Any exception is printed and then dropped.
     */
    public void setUp() {

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = null;

            if (define.nBrandCode == 4) {
                caInput = MyApp.getAppContext().getResources().openRawResource(R.raw.gwangju_ssl);
            } else {
                caInput = MyApp.getAppContext().getResources().openRawResource(R.raw.daegu_cert);
            }

            Certificate ca = cf.generateCertificate(caInput);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments creates an empty keystore; entries cannot be set until a
            // keystore has been loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            caInput.close();
        } catch (KeyStoreException | NoSuchAlgorithmException | IOException | KeyManagementException | CertificateException e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient.Builder setSSLOkHttp(OkHttpClient.Builder builder) {
        // Goes through getInstance rather than this, which is the same object because the private
        // constructor allows only the holder's instance. The first trust manager is cast to
        // X509TrustManager, which OkHttp requires next to the socket factory.
        builder.sslSocketFactory(getInstance().sslContext.getSocketFactory(), (X509TrustManager) getInstance().tmf.getTrustManagers()[0]);
        return builder;
    }

    /**
     * JVM class initialization makes creating INSTANCE lazy and thread safe without explicit
     * locking.
     */
    private static class SelfSigningClientBuilderHolder {
        public static final SelfSigningHelper INSTANCE = new SelfSigningHelper();
    }
}
