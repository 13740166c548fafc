/*
 * Builds TLS settings: an SSLContext that trusts only one certificate bundled as a raw app
 * resource, the platform's default X509 trust manager, and a hostname verifier limited to a fixed
 * list of hosts. The public methods share no state, so they can be called in any order.
 * getSslContext opens the resource and passes the stream to createCertificate. That method parses
 * the certificate, puts it alone into an in-memory key store and starts a TLS context from trust
 * managers built over that store.
 */
package com.dormerex.impact_sensor.network;

import android.content.Context;

import com.dormerex.impact_sensor.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class SslHelper {

    public SSLContext getSslContext(Context context) {
        try {
            // The stream is not closed here; createCertificate closes it in its finally block.
            final InputStream ca = context.getResources().openRawResource(R.raw.idrprod_nascar_com_chained);
            return createCertificate(ca);

        } catch (CertificateException | IOException | KeyStoreException | KeyManagementException | NoSuchAlgorithmException e) {
            // Every checked failure ends here and the method returns null, so callers must handle
            // a null context.
            e.printStackTrace();
        }
        return null;
    }

    private SSLContext createCertificate(InputStream ca) throws
            CertificateException, IOException, KeyStoreException, KeyManagementException, NoSuchAlgorithmException {
        final Certificate cert;

        final CertificateFactory cf = CertificateFactory.getInstance("X.509");

        try {
            // One certificate is parsed from the stream, and the finally closes the stream even
            // when parsing throws.
            cert = cf.generateCertificate(ca);
        } finally {
            ca.close();
        }

        final String keyStoreType = KeyStore.getDefaultType();

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null sets up an empty store; without it, setCertificateEntry throws
        // KeyStoreException for an uninitialized store.
        keyStore.load(null, null);
        // This is the store's only entry, so the resulting trust managers accept only chains that
        // lead to this certificate.
        keyStore.setCertificateEntry("ca", cert);

        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        tmf.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider use its default.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }


    public X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The caller needs exactly one X509 manager; any other result is rejected and not
            // guessed at.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            // Checked security errors become an unchecked AssertionError, and the cause is not
            // attached.
            throw new AssertionError();
        }
    }

    public HostnameVerifier getHostnameVerifier() {
        // Only the known backend hosts are accepted
        return (hostname, session) -> {
            // The list is rebuilt on each verification call.
            String[] knownHosts = {"10.198.4.78", "api.sensor-service.example"};
            // An exact, case-sensitive match, and the session's certificate must be issued for it.
            return Arrays.asList(knownHosts).contains(hostname)
                    && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        };
    }
}
