/*
 * Wraps the socket factory of an SSLContext that is set up with one caller-supplied trust manager,
 * so every socket it hands out passes through prepareSocket. There each new SSLSocket has its
 * enabled protocols and cipher suites cut down to the configured lists intersected with what the
 * socket supports. It also gets a listener that logs the session and the peer certificate
 * thumbprint once a handshake finishes. The configured lists are fixed at construction, and a null
 * list leaves that setting at the socket's own default.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * A SSLSocketFactory that initializes an {@link SSLContext} with the trust
 * manager given at construction and delegates socket creation to the socket
 * factory of that context. Every created socket is restricted to the enabled
 * protocols and cipher suites that it supports, and logs the completed
 * handshake.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {
    private final Logger logger;
    
    /**
     * Default protocols to be enabled for communication. This value can be
     * overwritten using a constructor overload.
     */
    private static Collection<String> defaultEnabledProtocols =
            Arrays.asList("TLSv1.2");

    /**
     * Default cipher suites to use for communication.
     * This value can be overwritten using a constructor overload.
     */
    private static Collection<String> defaultEnabledCipherSuites =
            Arrays.asList("TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
                "TLS_DH_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DH_DSS_WITH_AES_256_CBC_SHA",
                "TLS_RSA_WITH_AES_256_CBC_SHA",
                "TLS_RSA_WITH_AES_128_CBC_SHA",
                "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
                "TLS_DH_RSA_WITH_AES_128_CBC_SHA",
                "TLS_DH_DSS_WITH_AES_128_CBC_SHA");
    
    /**
     * Socket factory of the context built in the constructor; every createSocket overload and both
     * cipher-suite queries go to it.
     */
    private final SSLSocketFactory delegate;
    /**
     * These two hold the caller's collections by reference, not as copies; a null collection means
     * that setting is left at the socket's default in prepareSocket.
     */
    private final Collection<String> enabledProtocols;
    private final Collection<String> enabledCipherSuites;

    /**
     * Creates a CustomSSLSocketFactory around the <code>trustManager</code>.
     * Uses the {@link #defaultEnabledProtocols default protocols} and
     * {@link #defaultEnabledCipherSuites default cipher suites}.
     */
    public CustomSSLSocketFactory(InstanceLoggerFactory loggerFactory, TrustManager trustManager) {
        this(loggerFactory, trustManager, defaultEnabledProtocols, defaultEnabledCipherSuites);
    }

    /**
     * Creates a CustomSSLSocketFactory around the <code>trustManager</code>.
     *
     * @param enabledProtocols enabled protocols.
     * @param enabledCipherSuites enabled cipher suites.
     */
    public CustomSSLSocketFactory(InstanceLoggerFactory loggerFactory, TrustManager trustManager,
    		Collection<String> enabledProtocols, Collection<String> enabledCipherSuites) {
        // The logger is obtained first so that the error branch below can already use it.
        logger = loggerFactory.getLogger(CustomSSLSocketFactory.class);
        final SSLContext sslContext;
        
        try {
            // Asks for an "SSL" context; if no provider offers that name, the failure is logged
            // and rethrown unchecked, so the constructor never returns a half-built factory.
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
        	logger.error("SSL is not an available protocol");

        	throw new RuntimeException("SSL is not an available protocol");
        }
        
        // The null check runs only after the context lookup, so a missing SSL provider is reported
        // ahead of a null trust manager.
        if (trustManager == null) {
        	throw new IllegalArgumentException("trustManager can not be null");
        }
        
        try {
            // Null key managers and a null random source leave those choices to the installed
            // providers, while the single trust manager decides which peer certificates are
            // accepted.
            sslContext.init(null, new TrustManager[] {trustManager}, null);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }

        delegate = sslContext.getSocketFactory();
        this.enabledProtocols = enabledProtocols;
        this.enabledCipherSuites = enabledCipherSuites;
    }
    
    /**
     * Returns the shared static list itself, the same instance the two-argument constructor passes
     * on, not a copy.
     */
    public static Collection<String> getDefaultEnabledProtocols() {
    	return defaultEnabledProtocols;
    }
    
    public static Collection<String> getDefaultEnabledCipherSuites() {
    	return defaultEnabledCipherSuites;
    }
    
    /**
     * Both queries report the context's full lists, not the restricted set that prepareSocket
     * applies to each socket.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Each overload lets the delegate open or layer the socket, then applies the same restrictions
     * and listener before returning it.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return prepareSocket(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return prepareSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return prepareSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return prepareSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return prepareSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket prepareSocket(Socket plainSocket) {
        // The cast relies on the delegate, being an SSLContext socket factory, returning SSLSocket
        // instances.
        SSLSocket socket = (SSLSocket) plainSocket;
        if (logger.isDebugEnabled()) {
        	logger.debug("preparing socket with enabled protocols: " + Arrays.asList(enabledProtocols));
        	logger.debug("preparing socket with enabled cipher suites: " + Arrays.asList(enabledCipherSuites));
        }
        
        if (null != enabledProtocols) {
	        // Keeps only the configured protocols the socket supports: configured TLSv1.2 against
	        // supported TLSv1, TLSv1.2 and TLSv1.3 leaves just TLSv1.2. An unknown name in the
	        // list therefore cannot make setEnabledProtocols reject the array.
	        String[] supportedProtocols = socket.getSupportedProtocols();
	        Set<String> supportedEnabledProtocols = new HashSet<String>(enabledProtocols);
	        supportedEnabledProtocols.retainAll(Arrays.asList(supportedProtocols));
	        if (logger.isDebugEnabled()) {
	        	logger.debug("preparing socket with enabled protocols (restricted set): " + supportedEnabledProtocols);
	        }
	        
	        // An empty intersection is only logged; the empty array is still applied below,
	        // leaving the socket with nothing enabled for that setting.
	        if (supportedEnabledProtocols.size() == 0) {
	        	logger.error("Intersection of allowed and supported SSL protocols is empty!");
	        }
	        
	        socket.setEnabledProtocols(supportedEnabledProtocols.toArray(new String[supportedEnabledProtocols.size()]));
        }
        
        if (null != enabledCipherSuites) {
        	String[] supportedCipherSuites = socket.getSupportedCipherSuites();
        	// Same intersection for cipher suites; a HashSet keeps no order, so the order of the
        	// configured list does not carry over to the socket.
        	Set<String> supportedEnabledCipherSuites = new HashSet<String>(enabledCipherSuites);
	        supportedEnabledCipherSuites.retainAll(Arrays.asList(supportedCipherSuites));
	        if (logger.isDebugEnabled()) {
	        	logger.debug("preparing socket with enabled cipher suites (restricted set): " + supportedEnabledCipherSuites);
	        }
	        
	        if (supportedEnabledCipherSuites.size() == 0) {
	        	logger.error("Intersection of allowed and supported SSL cipher suites is empty!");
	        }
	        
	        socket.setEnabledCipherSuites(supportedEnabledCipherSuites.toArray(new String[supportedEnabledCipherSuites.size()]));
        }
        
        // The socket calls this listener whenever a handshake on it completes; the listener only
        // logs and does not change the connection.
        socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
            @Override
            public void handshakeCompleted(HandshakeCompletedEvent event) {
            	// All of the logging, including the certificate lookup, is skipped unless info
            	// level is on, and the dump of the full certificate also needs debug level.
            	if (CustomSSLSocketFactory.this.logger.isInfoEnabled()) {
            		CustomSSLSocketFactory.this.logger.info(String.format("SSL handshake completed socket: {%s}", event.getSocket()));
            		CustomSSLSocketFactory.this.logger.info(String.format("SSL handshake completed session: {%s} protocol version: {%s}", event.getSession(), event.getSession().getProtocol()));
                    try {
                        Certificate[] certificates = event.getPeerCertificates();
                        // The peer's own certificate comes first in the chain, so index 0 is the
                        // one whose thumbprint AdapterBase.getThumbprint derives from its encoded
                        // bytes.
                        Certificate cert = certificates[0];
                        String thumbprint = AdapterBase.getThumbprint(cert.getEncoded());
                        if (CustomSSLSocketFactory.this.logger.isDebugEnabled()) {
                        	CustomSSLSocketFactory.this.logger.debug("Handshake completed with server certificate: " + cert);
                        }
                        CustomSSLSocketFactory.this.logger.info("Handshake completed with server certificate thumbprint: " + thumbprint);
                    } catch (SSLPeerUnverifiedException e) {
                        // Each failure is logged twice: a short error line without a stack trace
                        // and an info line carrying the exception.
                        CustomSSLSocketFactory.this.logger.error("Error printing session certificates: " + e.getLocalizedMessage());
                        CustomSSLSocketFactory.this.logger.info("Error printing session certificates: " + e.getLocalizedMessage(), e);
                    } catch (CertificateEncodingException e) {
                    	CustomSSLSocketFactory.this.logger.error("Error printing session certificates: " + e.getLocalizedMessage());
                        CustomSSLSocketFactory.this.logger.info("Error printing session certificates: " + e.getLocalizedMessage(), e);
                    } catch (Exception e) {
                    	// Catches anything else thrown while reading or formatting the
                    	// certificate, so the listener itself does not throw.
                    	CustomSSLSocketFactory.this.logger.error("Unexpected exception - cannot print certificate info: " + e.getLocalizedMessage());
                    	CustomSSLSocketFactory.this.logger.info("Unexpected exception - cannot print certificate info: " + e.getLocalizedMessage(), e);
                    }
            	}
            }
        });

        // Returns the same socket the delegate created, now configured, for the caller to use as
        // usual.
        return socket;
    }
}
