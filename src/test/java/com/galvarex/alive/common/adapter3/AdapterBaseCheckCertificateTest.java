package com.galvarex.alive.common.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.xml.bind.DatatypeConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * {@link AdapterBase#checkCertificate} against a TLS server on a free localhost port with a self-signed certificate.
 */
public class AdapterBaseCheckCertificateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created in startServer and closed in stopServer; the acceptor loop ends once it is closed.
     */
    private SSLServerSocket server;
    /**
     * The certificate the server presents, compared with what checkCertificate reports.
     */
    private Certificate serverCertificate;

    /** A key store holding, under the alias name, a key pair with a self-signed certificate for localhost. */
    private KeyStore selfSignedKeyStore(String name) throws Exception {
        File keyStoreFile = new File(tmp.getRoot(), name + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), name + "-keytool.log")).start();
        // A nonzero exit fails the test here rather than at the key store load below.
        assertEquals(0, keytool.waitFor());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        return keyStore;
    }

    @Before
    public void startServer() throws Exception {
        KeyStore keyStore = selfSignedKeyStore("server");
        serverCertificate = keyStore.getCertificate("server");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are supplied; passing null takes the defaults for trust managers and
        // randomness.
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 takes a free port, with a backlog of 5 and bound to the loopback address only.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));

        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (SSLSocket socket = (SSLSocket) server.accept()) {
                    // An explicit handshake sends the chain to the client before
                    // try-with-resources closes the socket.
                    socket.startHandshake();
                } catch (Exception e) {
                    // a rejected handshake or the closed server
                }
            }
        });
        // A daemon thread blocked in accept cannot keep the JVM alive; closing the server makes
        // accept throw, and the loop then ends.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void selfSignedCertificateIsUntrustedUntilItsConfigIsGiven() throws Exception {
        MemoryAdapter adapter = new MemoryAdapter();
        adapter.connectionUrl = "https://127.0.0.1:" + server.getLocalPort() + "/";
        ResourceConfig instance = MemoryAdapter.resource(1, "lm1", "MemoryAdapterInstance");
        AdapterConfig adConf = new AdapterConfig(MemoryAdapter.ADAPTER_KIND, null);
        adConf.setAdapterInstResource(instance);

        // With no trusted certificates configured, the self-signed certificate is unknown, and the
        // returned chain leads with the server's own certificate.
        CheckCertificateResult result = adapter.checkCertificate(new CheckCertificateParam(adConf));
        assertEquals(CheckCertificateResult.CheckCertificateResultState.UNKNOWN_CERTIFICATE, result.getState());
        assertEquals(serverCertificate, result.getCertificateChain()[0]);
        // The certificate names 127.0.0.1, the host of the URL
        assertTrue(result.isPassesHostnameVerification());

        CertificateConfig certConf = new CertificateConfig();
        // The thumbprint and the hex of the DER bytes both come from the same server certificate.
        certConf.setThumbprint(AdapterBase.getThumbprint(serverCertificate.getEncoded()));
        certConf.setCertificateString(DatatypeConverter.printHexBinary(serverCertificate.getEncoded()));
        certConf.setEnforceHostnameVertification(Boolean.TRUE);
        // The list is set on the instance resource that adConf already holds, so the second check
        // sees it without a new config.
        instance.setTrustedCertificates(Collections.singletonList(certConf));

        result = adapter.checkCertificate(new CheckCertificateParam(adConf));
        assertEquals(CheckCertificateResult.CheckCertificateResultState.SUCCESS, result.getState());
    }

    @Test(expected = CertificateException.class)
    public void chainLeadingWithAnUntrustedCertificateIsRejectedThoughATrustedOneFollows() throws Exception {
        // A second, unrelated self-signed certificate, made the same way as the server's.
        X509Certificate other = (X509Certificate) selfSignedKeyStore("other").getCertificate("other");
        CustomTrustManager trustManager = new MemoryAdapter().getTrustManager();
        trustManager.addCertificates(Collections.singletonList(serverCertificate));

        // Only the second certificate in the chain is trusted; the expected CertificateException
        // shows that the first one decides.
        trustManager.checkServerTrusted(new X509Certificate[] {other, (X509Certificate) serverCertificate}, "RSA");
    }
}
