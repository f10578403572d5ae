/*
 * Socket factory that builds a TLS context from one trust manager and optional key managers, and
 * delegates socket creation to it. Every socket it returns passes through prepareSocket. That step
 * narrows the enabled protocols and cipher suites to those both configured and supported by the
 * socket, and attaches a listener that logs the negotiated session and the server certificate's
 * thumbprint. Default lists are read once, at class load, from the adapter-to-source SSL options.
 * A null list leaves the socket's own setting untouched.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vrops.logging.AdapterLoggerFactory;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.SSLOptions;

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
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CustomSSLSocketFactory extends SSLSocketFactory {

	private final Logger logger;

	
	/**
	 * Shared by every instance and set only in the static block; each list is null when the SSL
	 * options supply none.
	 */
	private static Collection<String> defaultEnabledProtocols;
	private static Collection<String> defaultEnabledCipherSuites;
	
	static {
		SSLOptions sslOptions = SSLOptions.getSSLOptions(ConnectionCategory.ADAPTER_TO_SOURCE);
		defaultEnabledProtocols = sslOptions.getSupportedProtocols() != null ? Arrays.asList(sslOptions.getSupportedProtocols()) : null;
		defaultEnabledCipherSuites = sslOptions.getSupportedCipherSuites() != null ? Arrays.asList(sslOptions.getSupportedCipherSuites()) : null;
	}
	
	private final SSLSocketFactory delegate;
	
	private final Collection<String> enabledProtocols;
	private final Collection<String> enabledCipherSuites;
	
	
	public CustomSSLSocketFactory(AdapterLoggerFactory loggerFactory, TrustManager trustManager, KeyManager[] keyManagers) {
		this(loggerFactory, trustManager, defaultEnabledProtocols, defaultEnabledCipherSuites, keyManagers);
	}

	public CustomSSLSocketFactory(AdapterLoggerFactory loggerFactory, TrustManager trustManager) {
		this(loggerFactory, trustManager, defaultEnabledProtocols, defaultEnabledCipherSuites, null);
	}
	
	public CustomSSLSocketFactory(AdapterLoggerFactory loggerFactory, TrustManager trustManager, Collection<String> enabledProtocols, Collection<String> enabledCipherSuites) {
		this(loggerFactory, trustManager, enabledProtocols, enabledCipherSuites, null);
	}
	
	/**
	 * Every other constructor ends here, passing the class defaults or null key managers. The TLS
	 * lookup runs before the trustManager null check, so a missing TLS provider is reported first.
	 */
	public CustomSSLSocketFactory(AdapterLoggerFactory loggerFactory, TrustManager trustManager,
			Collection<String> enabledProtocols, Collection<String> enabledCipherSuites,
			KeyManager[] keyManagers) {
		logger = loggerFactory.getLogger(CustomSSLSocketFactory.class);
		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			logger.error("TLS is not an available protocol", e);
			// Checked failures become unchecked so the constructors declare no exceptions; the
			// context cannot be used uninitialised.
			throw new RuntimeException("TLS is not an available protocol");
		}
		if (trustManager == null) {
			throw new IllegalArgumentException("trustManager can not be null");
		}
		try {
			// Passing null as the random source lets the context use its default source.
			sslContext.init(keyManagers, new TrustManager[] {trustManager}, null);
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		}
		this.delegate = sslContext.getSocketFactory();
		// The collections are kept by reference and read for each new socket; null means the
		// socket keeps its own defaults.
		this.enabledProtocols = enabledProtocols;
		this.enabledCipherSuites = enabledCipherSuites;
	}
	
	public static Collection<String> getDefaultEnabledProtocols() {
		if (defaultEnabledCipherSuites == null) {
			
		}
		return defaultEnabledProtocols;
	}

	public static Collection<String> getDefaultEnabledCipherSuites() {
		return defaultEnabledCipherSuites;
	}
	
	@Override
	public String[] getDefaultCipherSuites() {
		// Reports the delegate's values, not the narrowed lists that prepareSocket applies.
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
		// socket closes the underlying one.
		return prepareSocket(delegate.createSocket(socket, host, port,
				autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return prepareSocket(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return prepareSocket(delegate.createSocket(host, port, localHost,
				localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return prepareSocket(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		return prepareSocket(delegate.createSocket(address, port, localAddress,
				localPort));
	}

	private Socket prepareSocket(Socket plainSocket) {
		
		// The cast holds because the delegate comes from an SSLContext. Settings applied here take
		// effect because the handshake starts only later, on first I/O or an explicit start.
		final SSLSocket socket = (SSLSocket) plainSocket;
		
		if (logger.isDebugEnabled()) {
			logger.debug("preparing socket with enabled protocols: " +  Arrays.asList(enabledProtocols));
			logger.debug("preparing socket with enabled cipher suites: " +  Arrays.asList(enabledCipherSuites));
		}
		
		if (null != enabledProtocols) {
			String[] supportedProtocols = socket.getSupportedProtocols();
			// A set drops duplicates and ordering. For example, configured {TLSv1.2, TLSv1.3} with
			// supported {TLSv1.2} leaves {TLSv1.2} enabled.
			Set<String> supportedEnabledProtocols = new HashSet<String>(enabledProtocols);
			
			supportedEnabledProtocols.retainAll(Arrays.asList(supportedProtocols));
			
			if (logger.isDebugEnabled()) {
				logger.debug("preparing socket with enabled protocols (restricted set): " +  supportedEnabledProtocols);	
			}
			if (supportedEnabledProtocols.size() == 0)
			{
			    // An empty intersection is only logged; execution continues and the empty array is
			    // applied to the socket.
			    logger.error("Intersection of allowed and supported SSL protocols is empty!"); 
			}

			socket.setEnabledProtocols(supportedEnabledProtocols.toArray(new String[supportedEnabledProtocols.size()]));
		}

		if (null != enabledCipherSuites) {
			String[] supportedCipherSuites = socket.getSupportedCipherSuites();

			// Same narrowing as for protocols: only configured suites that the socket also
			// supports stay enabled.
			Set<String> supportedEnabledCipherSuites = new HashSet<String>(enabledCipherSuites);
			
			supportedEnabledCipherSuites.retainAll(Arrays.asList(supportedCipherSuites));
			
			if (logger.isDebugEnabled()) {
				logger.debug("preparing socket with enabled cipher suites (restricted set): " +  supportedEnabledCipherSuites);
			}
			if (supportedEnabledCipherSuites.size() == 0)
			{
			    logger.error("Intersection of allowed and supported SSL cipher suites is empty!"); 
			}

			socket.setEnabledCipherSuites(supportedEnabledCipherSuites.toArray(new String[supportedEnabledCipherSuites.size()]));
		}
		
		
		// Runs after each completed handshake on this socket and only logs; it does not affect
		// whether the connection is accepted.
		socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {

			@Override
			public void handshakeCompleted(HandshakeCompletedEvent handshakecompletedevent) {

		           // log the negotiated socket, session and server certificate
	               if(logger.isInfoEnabled())
                   {
	                    // All logging in this listener is skipped unless info is enabled; the full
	                    // certificate dump also needs debug.
	                    logger.info(String.format("SSL handshake completed socket: {%s}",handshakecompletedevent.getSocket()));
	                    logger.info(String.format("SSL handshake completed session: {%s} protocol version: {%s}",handshakecompletedevent.getSession(),handshakecompletedevent.getSession().getProtocol()));

	                    try { 	
	                        final Certificate[] certificates = handshakecompletedevent.getPeerCertificates();
	                        final Certificate cert = certificates[0];
	                       // Uses the same thumbprint helper as the hostname verifier, so the
	                       // logged value can be matched against configured certificate keys.
	                       final String thumbprint = AdapterBase.getThumbprint(cert.getEncoded());
	                        if(logger.isDebugEnabled())
                            {
	                           logger.debug("Handshake completed with server certificate: " + cert);
                            }
	                        logger.info("Handshake completed with server certificate thumbprint: " + thumbprint);

	                    } catch (SSLPeerUnverifiedException e) {
	                        logger.error("Error printing session certificates: " + e.getLocalizedMessage(), e);
	                     }
	                     catch (CertificateEncodingException e) {
	                         logger.error("Error printing session certificates: " + e.getLocalizedMessage(), e);
	                     }
	                     catch (Exception e) {
	                         // Catches anything else, such as an empty certificate array, so the
	                         // listener never throws back into the code that completed the
	                         // handshake.
	                         logger.error("Unexpected exception - cannot print certificate info: " + e.getLocalizedMessage(), e);
	                      }
	               
	               }
			}
		});
		
		return socket;
	}


	
}
