/*
 * verify takes the session's peer chain, computes each certificate's thumbprint with
 * AdapterBase.getThumbprint and looks it up in the configured map. The first certificate found
 * there decides the result, and any error or a chain with no configured certificate rejects the
 * host. The latest outcome is also kept in a field that same-package code reads through
 * isHostNameVerified.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * Host name verifier that accepts a host whose peer certificate is configured
 * without enforced host name verification.
 */
	
public class CustomHostnameVerifier implements HostnameVerifier {
	private Map<String, CertificateConfig> certificateConfigs;

	private Logger logger;
	private boolean hostNameVerified = true;

	public CustomHostnameVerifier(InstanceLoggerFactory loggerFactory,  Map<String, CertificateConfig> certificateConfigs) {
		// A null map becomes an empty one, so lookups do not throw and every host is rejected
		// until configurations are set.
		this.certificateConfigs = certificateConfigs == null ? new HashMap<String, CertificateConfig>() : certificateConfigs;
		this.logger = loggerFactory.getLogger(CustomHostnameVerifier.class);
	}

	/**
	 * Sets the certificate configurations
	 * @param certificateMap certificate configurations keyed by thumbprint
	 */
	public void setCertificateConfigs(Map<String, CertificateConfig> certificateMap) {
		// The map is copied, so later changes by the caller do not reach verify.
		this.certificateConfigs = new HashMap<String, CertificateConfig>(certificateMap);
	}
	
	/**
	 * Returns the certificate configurations
	 * @return certificate configurations keyed by thumbprint
	 */
	public Map<String, CertificateConfig> getCertificateConfigs() {
		// The stored map itself is returned, so changes made to it affect later verify calls.
		return certificateConfigs;
	}


	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Reset first so that a rejection, including one caused by an exception, leaves the field
		// false.
		hostNameVerified = false;
		try {
			logger.debug("Initial host name verification failed for certificate found at host " + hostname);
			X509Certificate[] peerCertificates = session.getPeerCertificateChain();
			// Example: for a chain of server and issuer where only the issuer is configured with
			// enforcement off, the server entry is skipped and the issuer makes verify return
			// true.
			for (X509Certificate certificate : peerCertificates) {

				String thumbprint = AdapterBase.getThumbprint(certificate.getEncoded());
				
				CertificateConfig certificateConfig = certificateConfigs.get(thumbprint);
				if(certificateConfig != null) {
					logger.debug("Found a confiugred certificate object which does " + (certificateConfig.getEnforceHostnameVerification() ?	 "" : "not ") + "enforce host name verification.");
					// A configuration that enforces verification yields false here.
					boolean verified = !certificateConfig.getEnforceHostnameVerification();
					hostNameVerified = verified;
					return verified;
				}
			}
		}
		catch (Exception ex) {
			logger.error("Problem verifying host name", ex);
		}
		logger.debug("No configured certificate found, rejecting certificate based on invalid hostname");
		return false;
	}

	boolean isHostNameVerified() {
		return this.hostNameVerified;
	}
}
