/*
 * Decides whether a connection may proceed when the host name does not match, by looking up each
 * peer certificate's thumbprint in a map of configured certificates. The first certificate in the
 * chain whose thumbprint is a key in the map decides the result. It passes only if that
 * configuration does not enforce host name verification. The result of the latest verify call is
 * kept for isHostNameVerified.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class CustomHostnameVerifier implements HostnameVerifier {
    /**
     * Keyed by certificate thumbprint as produced by AdapterBase.getThumbprint. The constructors
     * keep the caller's map itself, while the setter installs a copy.
     */
    private Map<String, CertificateConfig> certificateConfigs;
    private Logger logger;
    /**
     * Starts true, so isHostNameVerified reports success until verify has run once.
     */
    private boolean hostNameVerified = true;
    
    /** @deprecated Use {@link #CustomHostnameVerifier(com.vmware.vrops.logging.AdapterLoggerFactory, Map)} */
    @Deprecated
    public CustomHostnameVerifier(InstanceLoggerFactory loggerFactory, Map<String, CertificateConfig> certificateConfigs) {
        this.certificateConfigs = (certificateConfigs != null) ?
        		certificateConfigs : new HashMap<String, CertificateConfig>();
        logger = new Logger(loggerFactory.getLogger(CustomHostnameVerifier.class));
    }
    
    public CustomHostnameVerifier(com.vmware.vrops.logging.AdapterLoggerFactory loggerFactory, Map<String, CertificateConfig> certificateConfigs) {
        this.certificateConfigs = (certificateConfigs != null) ?
        		certificateConfigs : new HashMap<String, CertificateConfig>();
        this.logger = loggerFactory.getLogger(CustomHostnameVerifier.class);
    }
    
    public void setCertificateConfigs(Map<String, CertificateConfig> certificateMap) {
        // Copies the map, so later changes by the caller are not seen here. A null argument makes
        // the HashMap constructor throw NullPointerException.
        this.certificateConfigs = new HashMap<String, CertificateConfig>(certificateMap);
    }
    
    public Map<String, CertificateConfig> getCertificateConfigs() {
        return this.certificateConfigs;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        boolean verified = false;
        try {
            logger.debug("Initial host name verification failed for certificate found at host " + hostname);
            X509Certificate[] peerCertificates = session.getPeerCertificateChain();
            
            for (X509Certificate certificate : peerCertificates) {
            	// Lookup and verify against the thumbprint stored in certificateConfigs.
            	String thumbprint = AdapterBase.getThumbprint(certificate.getEncoded());
                // Example: in a chain [leaf, issuer] where only the issuer is mapped with
                // enforcement off, the result is true. If the leaf were mapped with enforcement
                // on, the loop would stop at the leaf and return false without checking the
                // issuer.
                CertificateConfig certificateConfig = certificateConfigs.get(thumbprint);
                if (certificateConfig != null) {
                	logger.debug("Found a configured certificate object which does " +
                	        (certificateConfig.getEnforceHostnameVerification() ? "" : "not ") +
                	        "enforce host name verification.");
                	verified = !certificateConfig.getEnforceHostnameVerification();
                	break;
                }
            }
        } catch (Exception ex) {
            // Any failure, such as an unverified peer or a certificate that cannot be encoded,
            // leaves verified false, so the connection is rejected.
            logger.error("Problem verifying host name", ex);
        }
        
        if (!verified) {
            logger.debug("No configured certificate found, rejecting certificate based on invalid hostname");
        }

        hostNameVerified = verified;
        return verified;
    }
    
    boolean isHostNameVerified() {
        return this.hostNameVerified;
    }
}
