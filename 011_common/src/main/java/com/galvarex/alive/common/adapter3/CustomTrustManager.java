/*
 * Decides whether an X.509 peer chain is trusted, for both client and server checks, and records
 * why a chain was rejected. In the default mode, a chain passes when a walk from the leaf reaches
 * a certificate given to addCertificates before a signature link breaks. With standard validation,
 * the chain goes through PKIX path validation against the JDK's default CAs plus the added
 * certificates, with revocation checking when CRLs are set or OCSP is on. Each check first resets
 * the per-chain state, so the getters describe only the most recent chain.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CRL;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * The trust manager behind {@link CustomSSLSocketFactory}. A peer chain is trusted when it holds one of
 * the trusted certificates of the adapter instance, reached from the leaf through certificates each signed
 * by the next. With standard validation, a chain is instead validated
 * (PKIX) against the JDK's trust anchors and the trusted certificates, which also checks its dates,
 * signatures and, given CRLs or OCSP, its revocation. The last chain met and, when it was rejected, the
 * chain and the reason are kept for the certificate check.
 */
public class CustomTrustManager implements X509TrustManager {

    /**
     * INVALID when any certificate of the last chain is outside its validity dates. It is only
     * recorded for callers; whether a chain is rejected depends solely on the four flags.
     */
    public enum CertificateDateStatus { VALID, INVALID }

    /**
     * Exactly one of the two loggers is non-null, depending on the constructor used; debug and
     * error write to whichever one is set.
     */
    private final Logger logger;
    private final com.galvarex.alive.common.adapter3.Logger adapterLogger;
    private final boolean standardValidation;
    private final boolean ocspEnabled;

    /**
     * Look-ups rely on certificate equality, which compares encoded forms, so a chain certificate
     * matches only an identical added certificate.
     */
    private final Set<X509Certificate> trustedCertificates = new HashSet<X509Certificate>();
    /**
     * Replaced by reference in setCertificateConfigs; it is keyed by the leaf thumbprint that
     * AdapterBase.getThumbprint computes.
     */
    private Map<String, CertificateConfig> certificateConfigs = new HashMap<String, CertificateConfig>();
    /**
     * May be set to null; validate treats null like an empty set, so no CRL is consulted.
     */
    private Set<CRL> crls = new HashSet<CRL>();

    /**
     * Per-chain results, overwritten at the start of every check.
     */
    private Certificate[] encounteredCertificates;
    private Certificate[] rejectedCertificateChain;
    private CertificateConfig certificateConfig;
    CertificateDateStatus certificateDateStatus;
    private boolean unknown;
    private boolean revoked;
    private boolean invalidSignature;
    private boolean dateNotValid;

    /**
     * Default mode only: standard validation and OCSP are both off.
     */
    public CustomTrustManager(InstanceLoggerFactory loggerFactory) {
        this.logger = loggerFactory.getLogger(CustomTrustManager.class);
        this.adapterLogger = null;
        this.standardValidation = false;
        this.ocspEnabled = false;
    }

    public CustomTrustManager(AdapterLoggerFactory loggerFactory, boolean standardValidation, boolean ocspEnabled) {
        this.logger = null;
        this.adapterLogger = loggerFactory.getLogger(CustomTrustManager.class);
        this.standardValidation = standardValidation;
        this.ocspEnabled = ocspEnabled;
    }

    /**
     * Adds certificates to the trusted ones.
     */
    public void addCertificates(Collection<Certificate> certificates) {
        // Non-X.509 certificates are skipped, and adding the same certificate twice keeps one
        // entry.
        for (Certificate certificate : certificates) {
            if (certificate instanceof X509Certificate) {
                trustedCertificates.add((X509Certificate) certificate);
            }
        }
    }

    /**
     * Sets the certificate configurations, keyed by thumbprint.
     */
    public void setCertificateConfigs(Map<String, CertificateConfig> certificateConfigs) {
        this.certificateConfigs = certificateConfigs;
    }

    /**
     * Sets the CRLs used for the revocation check of standard validation.
     */
    public void setCRLs(Set<CRL> crls) {
        this.crls = crls;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports only the added certificates, not the JDK CAs that standard validation also uses
        // as anchors.
        return trustedCertificates.toArray(new X509Certificate[trustedCertificates.size()]);
    }

    private void check(X509Certificate[] chain) throws CertificateException {
        // Reset before any checking, so an accepted chain leaves no rejection data from an earlier
        // call.
        encounteredCertificates = chain;
        rejectedCertificateChain = null;
        unknown = revoked = invalidSignature = dateNotValid = false;

        certificateDateStatus = CertificateDateStatus.VALID;
        for (X509Certificate certificate : chain) {
            try {
                certificate.checkValidity();
            } catch (CertificateException e) {
                certificateDateStatus = CertificateDateStatus.INVALID;
            }
        }
        // Null when no configuration is stored for the leaf's thumbprint.
        certificateConfig = certificateConfigs.get(AdapterBase.getThumbprint(chain[0].getEncoded()));

        if (standardValidation) {
            validate(chain);
        } else if (!isTrusted(chain)) {
            unknown = true;
        }

        // Each validation outcome sets at most one flag. The message names it, checking in the
        // order revoked, invalid signature, date not valid, unknown.
        if (unknown || revoked || invalidSignature || dateNotValid) {
            rejectedCertificateChain = chain;
            String msg = "Certificate chain of " + chain[0].getSubjectX500Principal() + " is not trusted" +
                    (revoked ? ": revoked" : invalidSignature ? ": invalid signature" : dateNotValid ? ": date not valid" : ": unknown");
            debug(msg);
            throw new CertificateException(msg);
        }
        debug("Certificate chain of " + chain[0].getSubjectX500Principal() + " is trusted");
    }

    /**
     * At each position it accepts if that certificate was added as trusted; otherwise it requires
     * the certificate to be signed by the next one before moving on. Example: for [leaf,
     * intermediate, root] with only the intermediate added, the leaf does not match, its signature
     * verifies with the intermediate's key, and then the intermediate matches, so the result is
     * true. A failed signature returns false at once, and reaching the end without a match is also
     * false.
     */
    private boolean isTrusted(X509Certificate[] chain) {
        for (int i = 0; i < chain.length; i++) {
            if (trustedCertificates.contains(chain[i])) {
                return true;
            }
            // The last certificate has no successor, so it is only matched, never verified.
            if (i + 1 < chain.length) {
                try {
                    chain[i].verify(chain[i + 1].getPublicKey());
                } catch (GeneralSecurityException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Sets a flag instead of throwing; check turns a set flag into the rejection.
     */
    private void validate(X509Certificate[] chain) {
        try {
            Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the JDK's default trust store; its CAs become
            // anchors next to the added certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    for (X509Certificate ca : ((X509TrustManager) tm).getAcceptedIssuers()) {
                        anchors.add(new TrustAnchor(ca, null));
                    }
                }
            }
            for (X509Certificate trusted : trustedCertificates) {
                anchors.add(new TrustAnchor(trusted, null));
            }

            PKIXParameters params = new PKIXParameters(anchors);
            CertPathValidator validator = CertPathValidator.getInstance("PKIX");
            // Revocation is checked only when there is a source for it: a non-empty CRL set, or
            // OCSP.
            boolean hasCRLs = crls != null && !crls.isEmpty();
            params.setRevocationEnabled(hasCRLs || ocspEnabled);
            if (hasCRLs || ocspEnabled) {
                PKIXRevocationChecker revocationChecker = (PKIXRevocationChecker) validator.getRevocationChecker();
                // With OCSP, the checker keeps its default of OCSP first with CRL fallback.
                // Without OCSP, status comes from the given CRLs only (PREFER_CRLS with
                // NO_FALLBACK). SOFT_FAIL lets a chain whose status cannot be determined pass
                // rather than fail.
                revocationChecker.setOptions(ocspEnabled ? EnumSet.of(PKIXRevocationChecker.Option.SOFT_FAIL) :
                        EnumSet.of(PKIXRevocationChecker.Option.PREFER_CRLS, PKIXRevocationChecker.Option.NO_FALLBACK,
                                PKIXRevocationChecker.Option.SOFT_FAIL));
                params.addCertPathChecker(revocationChecker);
                if (hasCRLs) {
                    // The CRLs reach the revocation checker through a collection cert store on the
                    // parameters.
                    params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(crls)));
                }
            }
            validator.validate(CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain)), params);
        } catch (CertPathValidatorException e) {
            // EXPIRED or NOT_YET_VALID maps to dateNotValid, REVOKED to revoked, and
            // INVALID_SIGNATURE to invalidSignature. Every other reason, such as no path to an
            // anchor, maps to unknown.
            CertPathValidatorException.Reason reason = e.getReason();
            if (reason == CertPathValidatorException.BasicReason.EXPIRED || reason == CertPathValidatorException.BasicReason.NOT_YET_VALID) {
                dateNotValid = true;
            } else if (reason == CertPathValidatorException.BasicReason.REVOKED) {
                revoked = true;
            } else if (reason == CertPathValidatorException.BasicReason.INVALID_SIGNATURE) {
                invalidSignature = true;
            } else {
                unknown = true;
            }
            debug("Certificate path validation failed: " + e.getMessage());
        } catch (GeneralSecurityException e) {
            // Setup failures, such as a missing algorithm or parameters that PKIXParameters
            // refuses, also reject the chain as unknown and are logged as errors.
            unknown = true;
            error("Certificate path validation could not run: " + e.getMessage(), e);
        }
    }

    private void debug(String msg) {
        if (logger != null) {
            logger.debug(msg);
        } else {
            adapterLogger.debug(msg);
        }
    }

    private void error(String msg, Throwable t) {
        if (logger != null) {
            logger.error(msg, t);
        } else {
            adapterLogger.error(msg, t);
        }
    }

    /**
     * @return the last chain met, null if none
     */
    public Certificate[] getEncounteredCertificates() {
        // This is the caller's array as passed to check, not a copy.
        return encounteredCertificates;
    }

    /**
     * @return the last chain met if it was rejected, null otherwise
     */
    public Certificate[] getRejectedCertificateChain() {
        return rejectedCertificateChain;
    }

    /**
     * @return the configuration of the last certificate met, null if it has none
     */
    public CertificateConfig getCertificateConfig() {
        return certificateConfig;
    }

    /**
     * All four flags are false after an accepted chain.
     */
    public boolean isUnknown() {
        return unknown;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isInvalidSignature() {
        return invalidSignature;
    }

    public boolean isDateNotValid() {
        return dateNotValid;
    }
}
