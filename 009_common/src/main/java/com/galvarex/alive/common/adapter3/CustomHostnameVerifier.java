/*
 * Decides whether a TLS peer may be accepted for a hostname. Standard TLS hostname matching is
 * tried first against the peer's first certificate. If that fails, each peer certificate's
 * thumbprint is looked up in a map of configured certificates, and the first match decides: the
 * peer is accepted only when that entry does not enforce hostname verification. The result of the
 * last call that reached this fallback is kept in a flag that package code can read.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.vmware.vrops.logging.AdapterLoggerFactory;
import com.vmware.vrops.logging.Logger;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import sun.security.util.HostnameChecker;

public class CustomHostnameVerifier implements HostnameVerifier {

	private Map<String, CertificateConfig> certificateConfigs;
	private Logger logger;
	/**
	 * Starts true and is rewritten only when standard matching fails, so a call that passes
	 * standard matching leaves the previous value in place.
	 */
	private boolean hostNameVerified = true;
	
	public CustomHostnameVerifier(AdapterLoggerFactory loggerFactory, Map<String, CertificateConfig> certificateConfigs) {
		// A null map becomes an empty one, so lookups in verify need no null check. A non-null map
		// is kept by reference, so the caller's later edits are seen.
		this.certificateConfigs = certificateConfigs == null ? new HashMap<String, CertificateConfig>() : certificateConfigs;
		logger = loggerFactory.getLogger(CustomHostnameVerifier.class);
	}
	
	public void setCertificateConfigs(Map<String, CertificateConfig> certificateMap) {
		// Copies the given map, so later edits by the caller are not seen; a null argument throws
		// from the HashMap copy constructor.
		this.certificateConfigs = new HashMap<String, CertificateConfig>(certificateMap);
	}
	
	public Map<String, CertificateConfig> getCertificateConfigs() {
		return certificateConfigs;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		if (isStandardValidationPasses(hostname, session)) {
			return true;
		}
		boolean verified = false;
		try {
			logger.debug("Initial host name verification failed for certificate found at host " + hostname);
			Certificate[] peerCertificates = session.getPeerCertificates();
			// Certificates are scanned in the order the session returns them, and the first
			// configured thumbprint ends the loop. For example, if the first certificate is
			// configured with enforcement on, the peer is rejected even if a later certificate is
			// configured without enforcement.
			for (Certificate certificate : peerCertificates) {
				String thumbprint = AdapterBase.getThumbprint(certificate.getEncoded());
				CertificateConfig certificateConfig = this.certificateConfigs.get(thumbprint);
                if (certificateConfig != null) {
                    logger.debug("Found a configured certificate object which does " + (certificateConfig.getEnforceHostnameVerification() ? "" : "not ") + "enforce host name verification.");
                    verified = !certificateConfig.getEnforceHostnameVerification();
                    break;
                }
			}
		} catch (Exception ex) {
			// Any failure here, such as an unverified peer or an encoding error, leaves verified
			// false, so the peer is rejected.
			logger.error("Problem verifying host name", ex);
		}
		if (!verified) {
			logger.debug("No configured certificate found, rejecting certificate based on invalid hostname");
		}
		hostNameVerified = verified;
		return verified;
	}
	
	private boolean isStandardValidationPasses(String hostname, SSLSession session) {
        
        try {
            Certificate[] certificates = session.getPeerCertificates();
            if (certificates == null || certificates.length == 0) {
                logger.warn("List of certificates is null or empty for: " + hostname);
                return false;
            }
            HostnameChecker checker = HostnameChecker.getInstance((byte) 1); // checker type 1: TLS matching rules
            // match throws CertificateException when the name does not fit, which is handled below
            // as an ordinary failure rather than an error.
            checker.match(hostname, (X509Certificate) certificates[0]);
            logger.debug("Standard hostname verification passed successfully.");
            return true;
        } catch (CertificateException ex) {
            logger.debug("Certificate host name verification failed: " + ex.getMessage(), ex);
            return false;
        } catch (Exception ex) {
            logger.error("Error trying to check host name verification: " + ex.getMessage(), ex);
            return false;
        }
    }
    
    /**
     * Package-private, so only code in this package can read the last fallback outcome.
     */
    boolean isHostNameVerified() {
        return hostNameVerified;
    }
}
