/*
 * Decides whether an adapter's TLS endpoint can be trusted. createTrustManager builds a
 * CustomTrustManager from the extended-config flags, and initTrust loads it with hex-encoded X.509
 * trusted certificates and CRLs. A check method then opens the URLConnection and turns the outcome
 * into a CheckCertificateResult state using what that manager recorded during the handshake.
 * checkCertificate2 separates revoked, unknown and date failures and hands message-filling to
 * handleCertificateCheckResult, while checkCertificate reports any rejected chain as unknown and
 * does its own host name matching. Both read the manager's chain and flags after connect, so they
 * only reflect the handshake if the connection uses that same manager.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.CheckCertificateResult.CheckCertificateResultState;
import com.galvarex.alive.common.adapter3.CustomTrustManager.CertificateDateStatus;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CRLConfig;
import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.xml.bind.DatatypeConverter;

import sun.security.util.HostnameChecker;

class CertificateChecker {

    /**
     * Run through LocalizedMsg._tr for failures that no certificate verdict explains, such as
     * unreachable hosts and timeouts.
     */
    protected final String CERTIFICATE_DEFAULT_ERROR_MESSAGE = "Error trying to establish connection";

    private final Logger logger;
    protected final com.vmware.vrops.logging.AdapterLoggerFactory adapterLoggerFactory;
    /**
     * Exactly one of loggerFactory and adapterLoggerFactory is non-null, depending on the
     * constructor used, and createTrustManager branches on adapterLoggerFactory being null.
     */
    @Deprecated
    protected final InstanceLoggerFactory loggerFactory;

    @Deprecated
    CertificateChecker(InstanceLoggerFactory loggerFactory) {
        this.loggerFactory = loggerFactory;
        this.adapterLoggerFactory = null;
        // The instance logger is wrapped in the Logger type so both constructors give the rest of
        // the class the same logging calls.
        this.logger = new Logger(loggerFactory.getLogger(CertificateChecker.class));
    }
    CertificateChecker(com.vmware.vrops.logging.AdapterLoggerFactory loggerFactory) {
        this.adapterLoggerFactory = loggerFactory;
        this.loggerFactory = null;
        this.logger = loggerFactory.getLogger(CertificateChecker.class);
    }

    /**
     * Create the TrustManager.
     * 
     * @param extendedConfigs
     * @return
     */
    CustomTrustManager createTrustManager(AdapterConfig.AdapterExtendedConfig extendedConfigs) {
        // With no extended config, both standard chain validation and OCSP stay off.
        boolean isCertificateStandardValidationEnabled = false;
        boolean isOCSPEnabled = false;
        if (extendedConfigs != null) {
            isCertificateStandardValidationEnabled = extendedConfigs.enableCertificateValidationStandardWay();
            isOCSPEnabled = extendedConfigs.enableOCSP();
        }

        // The trust manager gets whichever logger factory this checker was built with.
        return adapterLoggerFactory == null ? new CustomTrustManager(this.loggerFactory, isCertificateStandardValidationEnabled, isOCSPEnabled)
                : new CustomTrustManager(this.adapterLoggerFactory,
                        isCertificateStandardValidationEnabled, isOCSPEnabled); 
    }

    /**
     * Initialize certificates and set it on TrustManager.
     * 
     * @param resourceConfig
     * @param extendedConfigs
     * @param trustManager
     * @param certificateMap
     * @return
     */
    Map<String, CertificateConfig> initTrust(ResourceConfig resourceConfig,
            AdapterConfig.AdapterExtendedConfig extendedConfigs, CustomTrustManager trustManager,
            Map<String, CertificateConfig> certificateMap) {
        Collection<CertificateConfig> trustedCertificates;
        Collection<CRLConfig> CRLs = null;

        boolean isCertificateStandardValidationEnabled = false;
        if (extendedConfigs != null) {
            isCertificateStandardValidationEnabled = extendedConfigs.enableCertificateValidationStandardWay();
            CRLs = extendedConfigs.getCRLs();
        }

        // When applyOnlyExtendedConfig is set, the caller's map supplies the certificates and is
        // refilled and returned, so it must be non-null. Otherwise the passed map is dropped and a
        // fresh one is built from the resource config.
        if (extendedConfigs != null && extendedConfigs.applyOnlyExtendedConfig) {
            // use certificate map provided by calling method
            trustedCertificates = certificateMap.values();
        } else {
            // use the trusted certificates stored in the resource config
            certificateMap = new HashMap<String, CertificateConfig>();
            trustedCertificates = resourceConfig.getTrustedCertificates();
        }

        // With no trusted certificates, the trust manager is not touched and the returned map
        // stays empty in the resource-config branch.
        if (trustedCertificates != null && !trustedCertificates.isEmpty()) {
            Collection<Certificate> certificates = new ArrayList<Certificate>();
            Certificate cert;
            for (CertificateConfig trustedCertificate : trustedCertificates) {
                // The entry is stored before parsing, so a certificate that fails to parse still
                // appears in the returned map. Two entries with the same thumbprint leave only the
                // later one.
                certificateMap.put(trustedCertificate.getThumbprint(), trustedCertificate);
                cert = getCertificate(trustedCertificate.getCertificateString());
                // getCertificate returns null on any parse failure; that certificate is logged by
                // thumbprint and left out of the trust manager.
                if (cert != null)
                {
                    certificates.add(cert);
                } else {
                    logger.warn("Unable to parse certificate " + trustedCertificate.getThumbprint()); 
                }
            }

            // add the trusted certificates to the trust manager
            trustManager.addCertificates(certificates);
            // The trust manager gets the same map object that this method returns.
            trustManager.setCertificateConfigs(certificateMap);
        }

        // CRLs are loaded only when standard validation is enabled; with it off, configured CRLs
        // are ignored.
        if (isCertificateStandardValidationEnabled && CRLs != null && !CRLs.isEmpty()) {
            Set<CRL> crls = new HashSet<CRL>();
            CRL crl;
            for (CRLConfig crlConfig : CRLs) {
                // getCRL also returns null for a CRL past its next-update time, so a stale CRL is
                // logged here as unparseable.
                crl = getCRL(crlConfig.getCRLString());
                if (crl != null) {
                    crls.add(crl);
                } else {
                    logger.warn("Unable to parse CRL " + crlConfig.getThumbprint());
                }
            }

            // A HashSet removes CRLs that compare equal before they reach the trust manager.
            trustManager.setCRLs(crls);
        }

        return certificateMap;
    }

    /**
     * Check the certificate for the server.
     * 
     * @param result
     * @param url
     * @param connection
     * @param hostnameVerifier
     * @param trustManager
     * @param certificateMap
     * @return
     */
    CheckCertificateResult checkCertificate2(CheckCertificateResult result, String url, URLConnection connection,
            HostnameVerifier hostnameVerifier, CustomTrustManager trustManager,
            Map<String, CertificateConfig> certificateMap) {
        // With a null connection nothing is attempted and the result keeps its current state
        // before being handled below.
        if (connection != null) {
            try {
                // connect runs the handshake, during which the trust manager and hostname verifier
                // record their verdicts; a clean return means both accepted.
                connection.connect();
                result.setState(CheckCertificateResultState.SUCCESS);
            } catch (UnknownHostException ex) {
                result.addLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                result.setState(CheckCertificateResultState.FAILURE);
                logger.error("Could not reach host", ex);
                return result;
            } catch (SocketTimeoutException ex) {
                result.addLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                result.setState(CheckCertificateResultState.FAILURE);
                logger.error("Error trying to establish connection", ex);
                return result;
            } catch (Exception ex) {
                // For any other exception, a non-null rejected chain means the trust manager
                // refused the server's certificate.
                Certificate[] rejectedCertificateChain = trustManager.getRejectedCertificateChain();
                result.setCertificateChain(rejectedCertificateChain);
                if (rejectedCertificateChain != null) {
                    // Element 0 is the server certificate, and the chain is assumed to be
                    // non-empty.
                    String info = getCertificateInfo(rejectedCertificateChain[0]);
                    // Order sets precedence: revoked beats unknown or bad signature, which beats
                    // bad dates. If no flag is set, the state is left unchanged.
                    if (trustManager.isRevoked()) {
                        result.setState(CheckCertificateResultState.REVOKED_CERTIFICATE);
                        logger.debug("Revoked certificate found: " + info);
                    } else if (trustManager.isUnknown() || trustManager.isInvalidSignature()) {
                        result.setState(CheckCertificateResultState.UNKNOWN_CERTIFICATE);
                        logger.debug("Untrusted certificate found: " + info);
                    } else if (trustManager.isDateNotValid()) {
                        result.setState(CheckCertificateResultState.CERTIFICATE_DATE_NOT_VALID);
                        logger.debug("Expired or not yet valid certificate found: " + info);
                    }
                }
                else if (hostnameVerifier instanceof CustomHostnameVerifier
                        && !((CustomHostnameVerifier) hostnameVerifier).isHostNameVerified()) {
                    result.setCertificateChain(trustManager.getEncounteredCertificates());
                    result.setState(CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED);

                    logger.debug("Certificate host name verification failed");
                } else {
                    // No certificate or host name reason applies, so the error is treated as a
                    // plain connection failure.
                    result.addLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                    result.setState(CheckCertificateResultState.FAILURE);
                    logger.error("Error trying to make connection", ex);
                }
            }
        }
        // Runs for success and for the classified certificate states; the early returns above
        // never reach it.
        handleCertificateCheckResult(result, url, trustManager, certificateMap);
        return result;
    }

    /**
     * Check the certificate for the server.
     * 
     * @param result
     * @param url
     * @param connection
     * @param trustManager
     * @param certificateMap
     * @return
     */
    CheckCertificateResult checkCertificate(CheckCertificateResult result, String url, URLConnection connection,
            CustomTrustManager trustManager, Map<String, CertificateConfig> certificateMap) {
        if (connection != null) {
            try {
                connection.connect();
                result.setState(CheckCertificateResultState.SUCCESS);
            } catch (UnknownHostException ex) {
                // setLocalizedMessage appends to the message list just as addLocalizedMessage
                // does.
                result.setLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                result.setState(CheckCertificateResultState.FAILURE);
                logger.error("Could not reach host", ex);
                return result;
            } catch (SocketTimeoutException ex) {
                result.setLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                result.setState(CheckCertificateResultState.FAILURE);
                logger.error("Error trying to establish connection", ex);
                return result;
            } catch (Exception ex) {
                Certificate[] certificates = trustManager.getRejectedCertificateChain();
                result.setCertificateChain(certificates);
                if (certificates != null) {
                    // Every rejected chain is reported as UNKNOWN_CERTIFICATE and marked to skip
                    // host name verification, whatever the trust manager's reason was.
                    result.setSkipHostNameVerification(true);
                    String info = getCertificateInfo(certificates[0]);
                    result.setLocalizedMessage(LocalizedMsg._tr("Untrusted certificate found."));
                    result.setState(CheckCertificateResultState.UNKNOWN_CERTIFICATE);
                    logger.debug("Untrusted certificate found: " + info);
                } else {
                    result.setLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                    result.setState(CheckCertificateResultState.FAILURE);
                    logger.error("Error trying to make connection", ex);
                }
            }
        }

        if (result.getState() == CheckCertificateResultState.UNKNOWN_CERTIFICATE) {
            // Starts false, so a failure other than a host mismatch, such as a bad URI or a
            // non-X.509 certificate, also counts as not verified.
            Boolean hostnameVerified = false;
            try {
                HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
                // match against the host part only, the URL may also carry a scheme and a port
                String hostName = new URI(url).getHost();
                checker.match(hostName != null ? hostName : url, (X509Certificate) result.getCertificateChain()[0]);
                hostnameVerified = true;
            } catch (CertificateException ex) {
                logger.debug("Certificate host name verification failed: " + ex.getMessage(), ex);
                hostnameVerified = false;
            } catch (Exception ex) {
                logger.error("Error trying to check host name verification: " + ex.getMessage(), ex);
            }
            result.setPassesHostnameVerification(hostnameVerified);
        }

        // A FAILURE with encountered certificates means the chain was trusted but the connection
        // failed later. A certificate configured to enforce host names is then checked here.
        if (result.getState() == CheckCertificateResultState.FAILURE) {
            Certificate[] certificates = trustManager.getEncounteredCertificates();
            if (certificates != null) {
                try {
                    // The lookup key is the thumbprint of the server certificate's encoding, so it
                    // only hits if the map keys use the same thumbprint form as
                    // AdapterBase.getThumbprint.
                    CertificateConfig certificateConfig = certificateMap
                            .get(AdapterBase.getThumbprint(certificates[0].getEncoded()));
                    if (certificateConfig != null && certificateConfig.getEnforceHostnameVerification()) {
                        try {
                            HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
                            // match against the host part only, the URL may also carry a scheme and a port
                            String hostName = new URI(url).getHost();
                            checker.match(hostName != null ? hostName : url, (X509Certificate) certificates[0]);
                            logger.debug("Host name verification passed for a certificate configured to enforce it.");
                            result.setPassesHostnameVerification(true);
                        } catch (Exception ex) {
                            result.setState(CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED);
                            result.setCertificateChain(certificates);
                            result.setPassesHostnameVerification(false);
                            logger.debug("Host name verification failed for a certificate configured to enforce it.");
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Error trying to get certificate encoding: " + ex.getMessage(), ex);
                }
            }
        }

        return result;
    }

    /**
     * Get Certificate info to be able to create debug messages.
     * 
     * @param certificate
     * @return
     */
    String getCertificateInfo(Certificate certificate) {
        // Returned unchanged for null or non-X.509 certificates, and when the thumbprint cannot be
        // computed, because the assignment only happens after the whole string is built.
        String certInfo = "Unsupported certificate";

        try {
            if (certificate != null && certificate instanceof X509Certificate) {
                X509Certificate xCert = (X509Certificate) certificate;
                Principal dn = xCert.getSubjectDN();
                certInfo = "Encountered certificate at this URL with: subject name " + dn + ", Sha1 thumbprint "
                        + AdapterBase.getThumbprint(xCert.getEncoded());
            }
        } catch (Exception ex) {
            logger.debug("unable to display certificate information", ex);
        }

        return certInfo;
    }

    /**
     * Fill the result using the TrustManager.
     * 
     * @param result
     * @param url
     * @param trustManager
     * @param certificateMap
     */
    private void handleCertificateCheckResult(CheckCertificateResult result, String url,
            CustomTrustManager trustManager, Map<String, CertificateConfig> certificateMap) {
        // Adds the user-facing messages and host name verdict that match the state already chosen
        // by the caller.
        switch (result.getState()) {
            case SUCCESS:
                Certificate[] certificates = trustManager.getEncounteredCertificates();

                // The chain is attached only when the server certificate's thumbprint is absent
                // from certificateMap. A configured certificate leaves the result's chain as it
                // was.
                if (certificates != null && certificates.length > 0) {
                    try {
                        String thumbprint = AdapterBase.getThumbprint(certificates[0].getEncoded());

                        if (!certificateMap.containsKey(thumbprint)) {
                            result.setCertificateChain(trustManager.getEncounteredCertificates());
                        }
                    } catch (CertificateEncodingException e) {
                        logger.error("Error while encoding the untrusted certificates", e);
                    }
                }

                break;
            case REVOKED_CERTIFICATE:
                result.addLocalizedMessage(LocalizedMsg._tr("The certificate is revoked"));
                break;
            case UNKNOWN_CERTIFICATE:
            case HOSTNAME_VERIFICATION_FAILED:
            case CERTIFICATE_DATE_NOT_VALID:
                // UNKNOWN_CERTIFICATE always gets the "unknown" message. The other two states get
                // it only when the trust manager's config exists and its isKnown is null or false;
                // null is treated as not known.
                CertificateConfig certificateConfig = trustManager.getCertificateConfig();
                if ((result.getState() == CheckCertificateResultState.UNKNOWN_CERTIFICATE)
                        || (certificateConfig != null
                                && (certificateConfig.isKnown() == null || !certificateConfig.isKnown()))) {

                    result.addLocalizedMessage(LocalizedMsg._tr("The certificate is unknown"));
                }
                // Either signal marks the date as invalid, so an unknown certificate can also
                // carry the date message.
                if ((trustManager.isDateNotValid()) || (trustManager
                        .certificateDateStatus == CertificateDateStatus.INVALID)) {
                    // Indicate date is not valid
                    result.setDateIsNotValid(true);
                    result.addLocalizedMessage(LocalizedMsg._tr("The certificate date is not valid"));
                }

                // A HOSTNAME_VERIFICATION_FAILED state is already decided, so matching is only
                // done for the other two states.
                if (result.getState() != CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED) {
                    Boolean hostnameVerified = false;
                    try {
                        HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
                        // match against the host part only, the URL may also carry a scheme and a port
                        String hostName = new URI(url).getHost();
                        // Unlike checkCertificate, a URL without a parseable host is not matched
                        // against the raw url. hostnameVerified stays false and the name message
                        // is added.
                        if (hostName != null) {
                            // A null or non-X.509 chain throws here; the generic catch logs it and
                            // the host counts as not verified.
                            checker.match(hostName, (X509Certificate) result.getCertificateChain()[0]);
                            hostnameVerified = true;
                        }
                    } catch (CertificateException ex) {
                        logger.debug("Certificate host name verification failed: " + ex.getMessage(), ex);
                        hostnameVerified = false;
                    } catch (Exception ex) {
                        logger.error("Error trying to check host name verification: " + ex.getMessage(), ex);
                    }
                    // passesHostnameVerification defaults to true in the result, so it is only
                    // written on failure.
                    if (!hostnameVerified) {
                        result.setPassesHostnameVerification(false);
                        result.addLocalizedMessage(
                                LocalizedMsg._tr("The certificate is not valid for the name %1", url));
                    }
                } else {
                    result.setPassesHostnameVerification(false);
                    result.addLocalizedMessage(LocalizedMsg._tr("The certificate is not valid for the name %1", url));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Generates CRL object from CRL's string.
     * 
     * @param crlString
     * @return
     */
    private CRL getCRL(String crlString) {
        CRL crl = null;
        // The CRL text is turned into bytes with the platform default charset, and the factory
        // accepts PEM or DER input.
        try (InputStream sis = new ByteArrayInputStream(crlString.getBytes())) {
            X509CRL xCRL = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(sis);

            // Only a CRL whose next update is still in the future is kept. A CRL without a
            // next-update time makes getNextUpdate return null; the resulting exception is caught
            // and the method returns null.
            if (xCRL.getNextUpdate().after(Calendar.getInstance().getTime())) {
                crl = xCRL;
            }
        } catch (Exception ex) {
            logger.error("Unable to parse CRL: " + ex.getMessage(), ex);
        }

        return crl;
    }

    /**
     * Generates certificate object from certificate's string.
     * 
     * @param certificateString
     * @return
     */
    Certificate getCertificate(String certificateString) {
        Certificate certificate = null;

        try {
            // The string is hex text with two characters per byte, so a 1,000-character string
            // gives 500 DER bytes. Odd-length or non-hex input throws and yields null.
            byte[] certBytes = DatatypeConverter.parseHexBinary(certificateString);
            InputStream is = new ByteArrayInputStream(certBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certificate = cf.generateCertificate(is);
        } catch (Exception ex) {
            logger.error("Unable to parse certificate: " + ex.getMessage(), ex);
        }

        return certificate;
    }

    /**
     * Checks if the certificate a self signed certificate.
     * 
     * @param certificateChain
     * @return
     */
    boolean isSelfSignedCert(Certificate[] certificateChain) {
        // Only a chain of exactly one certificate can count as self-signed. A two-element chain
        // ending in a self-signed root returns false.
        return certificateChain != null && certificateChain.length == 1 && isSelfSignedCert(certificateChain[0]);
    }

    /**
     * Non-X.509 certificates are never treated as self-signed.
     */
    private boolean isSelfSignedCert(Certificate certificate) {
        boolean result = false;
        if (certificate instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) certificate;
            PublicKey pk = cert.getPublicKey();

            try {
                // will throw an exception if it was not self signed
                cert.verify(pk);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }
}
