/*
 * Builds a CustomTrustManager from adapter settings, loads it with configured certificates and
 * CRLs, then connects once to a URL and sorts any certificate problem into a
 * CheckCertificateResult. A check reads the rejected chain, the flags and the encountered chain
 * from the trust manager after connect() returns or fails. It compares thumbprints against the map
 * that initTrust returns. checkCertificate2 classifies by the revocation, trust and date flags and
 * then adds user messages in handleCertificateCheckResult, while checkCertificate reports any
 * rejected chain as unknown and runs its own host name checks. Host names are always matched
 * against the first certificate of a chain using HostnameChecker's TLS rules.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.CheckCertificateResult.CheckCertificateResultState;
import com.galvarex.alive.common.adapter3.CustomTrustManager.CertificateDateStatus;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CRLConfig;
import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vrops.logging.AdapterLoggerFactory;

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
	protected final String CERTIFICATE_DEFAULT_ERROR_MESSAGE = "Error trying to establish connection";
	private final Logger logger;
	protected final AdapterLoggerFactory adapterLoggerFactory;

	CertificateChecker(AdapterLoggerFactory loggerFactory) {
		adapterLoggerFactory = loggerFactory;
		this.logger = adapterLoggerFactory.getLogger(CertificateChecker.class);
	}

	CustomTrustManager createTrustManager(AdapterConfig.AdapterExtendedConfig extendedConfigs,
										  boolean isCertificateStandardValidationEnabled) {
		// OCSP is turned on only when extended settings exist and ask for it; with no extended
		// settings it stays off.
		boolean isOCSPEnabled = false;
		if (extendedConfigs != null) {
			isOCSPEnabled = extendedConfigs.enableOCSP();
		}
		return new CustomTrustManager(adapterLoggerFactory, isCertificateStandardValidationEnabled, isOCSPEnabled);
	}

	Map<String, CertificateConfig> initTrust(ResourceConfig resourceConfig,
											 AdapterConfig.AdapterExtendedConfig extendedConfigs,
											 CustomTrustManager trustManager,
											 Map<String, CertificateConfig> certificateMap,
											 boolean isCertificateStandardValidationEnabled) {
		Collection<CertificateConfig> trustedCertificates;
		Collection<CRLConfig> CRLs = null;
		// With applyOnlyExtendedConfig set, the caller's map is both the source of trusted
		// certificates and the map being updated; otherwise it is replaced by a new map filled
		// from the resource's trusted certificates. Entries are keyed by thumbprint, so a later
		// entry with the same thumbprint replaces an earlier one. The trust manager gets
		// certificates and configs only when there is at least one trusted certificate, and gets
		// CRLs only when standard validation is enabled.
		if (extendedConfigs != null) {
			CRLs = extendedConfigs.getCRLs();
		}
		if (extendedConfigs != null && extendedConfigs.applyOnlyExtendedConfig) {
			trustedCertificates = certificateMap.values();
		} else {
			certificateMap = new HashMap<>();
			trustedCertificates = resourceConfig.getTrustedCertificates();
		}
		if (trustedCertificates != null && !trustedCertificates.isEmpty()) {
			Collection<Certificate> certificates = new ArrayList<>();
			for (CertificateConfig trustedCertificate : trustedCertificates) {
				certificateMap.put(trustedCertificate.getThumbprint(), trustedCertificate);
				// A certificate that fails to parse stays in the map under its thumbprint but is
				// left out of the list handed to the trust manager.
				Certificate cert = getCertificate(trustedCertificate.getCertificateString());
				if (cert != null) {
					certificates.add(cert);
				} else {
					logger.warn("Unable to parse certificate " + trustedCertificate.getThumbprint());
				}
			}
			trustManager.addCertificates(certificates);
			trustManager.setCertificateConfigs(certificateMap);
		}
		// CRLs that fail to parse, or whose next update time has already passed, come back null
		// from getCRL and are skipped with a warning.
		if (isCertificateStandardValidationEnabled && CRLs != null && !CRLs.isEmpty()) {
			Set<CRL> crls = new HashSet<>();
			for (CRLConfig crlConfig : CRLs) {
				CRL crl = getCRL(crlConfig.getCRLString());
				if (crl != null) {
					crls.add(crl);
				} else {
					logger.warn("Unable to parse CRL " + crlConfig.getThumbprint());
				}
			}
			trustManager.setCRLs(crls);
		}
		return certificateMap;
	}

	/**
	 * SUCCESS is set only if connect() returns. Host lookup failures and timeouts return early
	 * with FAILURE and a message, skipping handleCertificateCheckResult. A null connection leaves
	 * the state as the caller set it.
	 */
	CheckCertificateResult checkCertificate2(CheckCertificateResult result, String url, URLConnection connection, HostnameVerifier hostnameVerifier, CustomTrustManager trustManager, Map<String, CertificateConfig> certificateMap) {
		if (connection != null) {
			try {
				connection.connect();
				// if no exception occurs there is no certificate problem so the state is success
				result.setState(CheckCertificateResultState.SUCCESS);
			} catch (UnknownHostException ex) {
				result.addLocalizedMessage(LocalizedMsg._tr("Host is not reachable"));
				result.setState(CheckCertificateResultState.FAILURE);
				logger.error("Could not reach host", ex);
				return result;

			} catch (SocketTimeoutException ex) {
				result.addLocalizedMessage(LocalizedMsg._tr("Unable to make a connection to the host"));
				result.setState(CheckCertificateResultState.FAILURE);
				logger.error("Error trying to establish connection", ex);
				return result;

			} catch (Exception ex) {
				// A rejected chain means a certificate problem, checked in this order: revoked,
				// then unknown or bad signature, then date not valid. If none of these flags is
				// set, the state is left unchanged. Without a rejected chain, a failed custom host
				// name check gives HOSTNAME_VERIFICATION_FAILED with the encountered chain;
				// anything else is a plain FAILURE.
				Certificate[] rejectedCertificateChain = trustManager.getRejectedCertificateChain();
				result.setCertificateChain(rejectedCertificateChain);
				if (rejectedCertificateChain != null) {
					String info = getCertificateInfo(rejectedCertificateChain[0]);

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
				} else if (hostnameVerifier instanceof CustomHostnameVerifier && !((CustomHostnameVerifier) hostnameVerifier).isHostNameVerified()) {
					result.setCertificateChain(trustManager.getEncounteredCertificates());
					result.setState(CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED);
					logger.debug("Certificate host name verification failed");
				} else {
					result.addLocalizedMessage(LocalizedMsg._tr("Error trying to establish connection"));
					result.setState(CheckCertificateResultState.FAILURE);
					logger.error("Error trying to make connection", ex);
				}
			}
		}
		handleCertificateCheckResult(result, url, trustManager, certificateMap);
		return result;
	}

	/**
	 * Unlike checkCertificate2, any rejected chain is reported as UNKNOWN_CERTIFICATE with host
	 * name verification marked as skipped, whatever flags the trust manager set.
	 * handleCertificateCheckResult is not called here; the two blocks after the connect decide
	 * passesHostnameVerification instead.
	 */
	CheckCertificateResult checkCertificate(CheckCertificateResult result, String url, URLConnection connection, HostnameVerifier hostnameVerifier, CustomTrustManager trustManager, Map<String, CertificateConfig> certificateMap) {
		if (connection != null) {
			try {
				connection.connect();
				// if no exception occurs there is no certificate problem so the state is success
				result.setState(CheckCertificateResultState.SUCCESS);
			} catch (UnknownHostException ex) {
				result.addLocalizedMessage(LocalizedMsg._tr("Host is not reachable"));
				result.setState(CheckCertificateResultState.FAILURE);
				logger.error("Could not reach host", ex);
				return result;

			} catch (SocketTimeoutException ex) {
				result.addLocalizedMessage(LocalizedMsg._tr("Unable to make a connection to the host"));
				result.setState(CheckCertificateResultState.FAILURE);
				logger.error("Error trying to establish connection", ex);
				return result;

			} catch (Exception ex) {
				Certificate[] certificates = trustManager.getRejectedCertificateChain();
				result.setCertificateChain(certificates);
				if (certificates != null) {
					result.setSkipHostNameVerification(true);
					String info = getCertificateInfo(certificates[0]);
					result.addLocalizedMessage(LocalizedMsg._tr("Untrusted certificate found."));
					//a rejected chain is reported as untrusted
					result.setState(CheckCertificateResultState.UNKNOWN_CERTIFICATE);
					logger.debug("Untrusted certificate found: " + info);

				} else if (hostnameVerifier instanceof CustomHostnameVerifier && !((CustomHostnameVerifier) hostnameVerifier).isHostNameVerified()) {
					result.setCertificateChain(trustManager.getEncounteredCertificates());
					result.setState(CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED);
					result.setPassesHostnameVerification(false);
					logger.debug("Certificate host name verification failed");
				} else {
					result.addLocalizedMessage(LocalizedMsg._tr("Error trying to establish connection"));
					result.setState(CheckCertificateResultState.FAILURE);
					logger.error("Error trying to make connection", ex);
				}
			}
		}
		// For an unknown certificate, the first certificate of the chain is matched against the
		// URL host. A URL with no host, a mismatch or any other error leaves it marked as not
		// passing. For example, a URL for host-a with a certificate issued only for host-b throws
		// CertificateException here, and false is stored.
		if (result.getState() == CheckCertificateResultState.UNKNOWN_CERTIFICATE) {
			Boolean hostnameVerified = false;
			try {
				HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
				String hostName = new URI(url).getHost();
				if (hostName != null) {
					checker.match(hostName, (X509Certificate) result.getCertificateChain()[0]);
					hostnameVerified = true;
				}
			} catch (CertificateException ex) {
				logger.debug("Certificate host name verification failed: " + ex.getMessage(), ex);
				hostnameVerified = false;
			} catch (Exception ex) {
				logger.error("Error trying to check host name verification: " + ex.getMessage(), ex);
			}
			result.setPassesHostnameVerification(hostnameVerified);
		}
		//if failure while calling the endpoint, check for host name verification for certificates enforcing it
		if (result.getState() == CheckCertificateResultState.FAILURE) {
			// When the leaf of the encountered chain is configured to enforce host name
			// verification, a failed match turns the state into HOSTNAME_VERIFICATION_FAILED. A
			// passing match keeps FAILURE but records that the host name passes. A leaf missing
			// from the map, or one without enforcement, leaves the result as it was.
			Certificate[] certificates = trustManager.getEncounteredCertificates();
			if (certificates != null) {
				try {
					CertificateConfig certificateConfig = certificateMap.get(AdapterBase.getThumbprint(certificates[0].getEncoded()));
					if (certificateConfig != null && certificateConfig.getEnforceHostnameVerification()) {
						//if certificate enforcing the hostname verification, they still need to pass it
						HostnameChecker checker;
						try {
							checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
							checker.match(new URI(url).getHost(), (X509Certificate) certificates[0]);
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

	String getCertificateInfo(Certificate certificate) {
		// This text is also returned for null or non-X.509 input, and when reading the subject or
		// the encoding fails.
		String certInfo = "Unsupported certificate";
		try {
			if (certificate != null && certificate instanceof X509Certificate) {
				X509Certificate xCert = (X509Certificate) certificate;

				Principal dn = xCert.getSubjectDN();
				certInfo = "Encountered certificate at this URL with: subject name " + dn + ", Sha1 thumbprint " + AdapterBase.getThumbprint(xCert.getEncoded());
			}
		} catch (Exception ex) {
			logger.debug("unable to display certificate information", ex);
		}
		return certInfo;
	}

	/**
	 * Turns the final state into user messages. SUCCESS adds no message, but attaches the
	 * encountered chain when its first certificate's thumbprint is not in the configured map, so
	 * the accepted chain can be shown. Revoked certificates get one message; unlisted states get
	 * none.
	 */
	private void handleCertificateCheckResult(CheckCertificateResult result, String url, CustomTrustManager trustManager, Map<String, CertificateConfig> certificateMap) {
		switch (result.getState()) {
			case REVOKED_CERTIFICATE:
				result.addLocalizedMessage(LocalizedMsg._tr("The certificate is revoked"));
				break;
			case SUCCESS:
				Certificate[] certificates = trustManager.getEncounteredCertificates();
				if (certificates != null && certificates.length > 0) {
					try {
						String thumbprint = AdapterBase.getThumbprint(certificates[0].getEncoded());
						if (certificateMap.containsKey(thumbprint) == false) {
							result.setCertificateChain(trustManager.getEncounteredCertificates());
						}
					} catch (CertificateEncodingException e) {
						logger.error("Error while encoding the untrusted certificates", e);
					}
				}
				break;
			case HOSTNAME_VERIFICATION_FAILED:
			case UNKNOWN_CERTIFICATE:
			case CERTIFICATE_DATE_NOT_VALID: {
				CertificateConfig specifiedCertConfig = trustManager.getCertificateConfig();
				// The unknown message is added for every UNKNOWN_CERTIFICATE state. For the other
				// two states it is added only when the trust manager's matched config is not
				// marked known, and null counts as not known.
				if (result.getState() == CheckCertificateResultState.UNKNOWN_CERTIFICATE
						|| (specifiedCertConfig != null && (specifiedCertConfig.isKnown() == null || specifiedCertConfig.isKnown() == false))) {
					result.addLocalizedMessage(LocalizedMsg._tr("The certificate is unknown"));
				}
				// This depends on the trust manager's date flags, not on the state, so a host name
				// or unknown failure can also report an invalid date.
				if (trustManager.isDateNotValid() || trustManager.certificateDateStatus == CertificateDateStatus.INVALID) {
					result.setDateIsNotValid(true);
					result.addLocalizedMessage(LocalizedMsg._tr("The certificate date is not valid"));
				}
				// The host name is matched again against the result's chain unless the state
				// already records the failure; in that case the message is added without a new
				// match.
				if (result.getState() != CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED) {
					Boolean hostnameVerified = false;
					try {
						HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
						String hostName = new URI(url).getHost();
						if (hostName != null) {
							checker.match(hostName, (X509Certificate) result.getCertificateChain()[0]);
							hostnameVerified = true;
						}
					} catch (CertificateException ex) {
						logger.debug("Certificate host name verification failed: " + ex.getMessage(), ex);
						hostnameVerified = false;
					} catch (Exception ex) {
						logger.error("Error trying to check host name verification: " + ex.getMessage(), ex);
					}
					if (!hostnameVerified) {
						result.setPassesHostnameVerification(false);
						result.addLocalizedMessage(LocalizedMsg._tr("The certificate is not valid for the name %1", url));
					}
				} else {
					//the hostname verification failed
					result.setPassesHostnameVerification(false);
					result.addLocalizedMessage(LocalizedMsg._tr("The certificate is not valid for the name %1", url));
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Returns a parsed X.509 CRL only when its next update lies after the current time; any parse
	 * error returns null after logging.
	 */
	private CRL getCRL(String crlString) {
		CRL crl = null;
		try (InputStream sis = new ByteArrayInputStream(crlString.getBytes())) {
			X509CRL xCRL = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(sis);
			if (xCRL.getNextUpdate().after(Calendar.getInstance().getTime())) {
				crl = xCRL;
			}
		} catch (Exception ex) {
			logger.error("Unable to parse CRL: " + ex.getMessage(), ex);
		}
		return crl;
	}

	Certificate getCertificate(String certificateString) {
		Certificate certificate = null;
		try {
			// The configured string is read as hex text and decoded to bytes before X.509 parsing.
			// Bad hex or bad bytes give null after an error log rather than throwing.
			byte[] certBytes = DatatypeConverter.parseHexBinary(certificateString);
			InputStream is = new ByteArrayInputStream(certBytes);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certificate = cf.generateCertificate(is);
		} catch (Exception ex) {
			logger.error("Unable to parse certificate: " + ex.getMessage(), ex);
		}
		return certificate;
	}

	boolean isSelfSignedCert(Certificate[] certificateChain) {
		// True only for a chain of exactly one certificate; a null chain or one with two or more
		// certificates returns false without verifying anything.
		return certificateChain != null && certificateChain.length == 1 ? isSelfSignedCert(certificateChain[0]) : false;
	}

	/**
	 * Counts as self-signed when the signature verifies with the certificate's own public key;
	 * non-X.509 input or any verification exception gives false.
	 */
	private boolean isSelfSignedCert(Certificate certificate) {
		boolean result = false;
		if (certificate instanceof X509Certificate) {
			X509Certificate cert = (X509Certificate) certificate;
			PublicKey pk = cert.getPublicKey();
			try {
				cert.verify(pk);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
}
