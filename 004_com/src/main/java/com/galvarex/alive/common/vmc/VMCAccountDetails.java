/*
 * Serializable holder for an organisation's id, name, error text and localized message together
 * with a set of SDDCDetails records. Each record keeps connection URLs, credentials, state strings
 * and timestamps for one SDDC entry, and its equals and hashCode decide which records the set
 * treats as duplicates.
 */
package com.galvarex.alive.common.vmc;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

/** Class providing APIs to store vROps and VMC related meta data information
 *
 */
public class VMCAccountDetails implements Serializable {
	public static class SDDCDetails implements Serializable {
		private static final long serialVersionUID = -3970481607389122671L;
		public String orgId;
		public String orgName;
		public String sddcName;
		public String sddcId;
		public String vcURL;
		public String vcInstanceUUID;
		public String nsxManagerURL;
		public String sddcState;
		public String sddcAccessState;
		public String isAapDiscovered;
		public String vcCredentialUsername;
		public String vcCredentialPassword;
		public String nsxCredentialUsername;
		public String nsxCredentialPassword;
		public String domainType;
		public boolean hasVsanCluster;
		private Date creationTime;
		private Date updatedLastTime;

		/**
		 * hasVsanCluster defaults to true; every other field starts null.
		 */
		public SDDCDetails() {
			this.hasVsanCluster = true;
		}

		/**
		 * Records are equal when the id, name, URL, credential and domain fields match, ignoring
		 * case for all but sddcName, and hasVsanCluster matches; orgName, sddcState,
		 * sddcAccessState and both timestamps are not compared. For example, records with orgId
		 * "Org-1" and "org-1" whose other compared fields match are equal, so a hash-based set
		 * keeps only one.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof SDDCDetails) {
				SDDCDetails sddcInfo = (SDDCDetails) obj;
				return eqIgnoreCase(sddcInfo.orgId, orgId) &&
						eqIgnoreCase(sddcInfo.sddcId, sddcId) &&
						Objects.equals(sddcInfo.sddcName, sddcName) &&
						eqIgnoreCase(sddcInfo.vcURL, vcURL) &&
						eqIgnoreCase(sddcInfo.vcInstanceUUID, vcInstanceUUID) &&
						eqIgnoreCase(sddcInfo.nsxManagerURL, nsxManagerURL) &&
						eqIgnoreCase(sddcInfo.isAapDiscovered, isAapDiscovered) &&
						eqIgnoreCase(sddcInfo.vcCredentialUsername, vcCredentialUsername) &&
						eqIgnoreCase(sddcInfo.vcCredentialPassword, vcCredentialPassword) &&
						eqIgnoreCase(sddcInfo.nsxCredentialUsername, nsxCredentialUsername) &&
						eqIgnoreCase(sddcInfo.nsxCredentialPassword, nsxCredentialPassword) &&
						eqIgnoreCase(sddcInfo.domainType, domainType) &&
						sddcInfo.hasVsanCluster == hasVsanCluster;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Hashes only sddcName and hasVsanCluster, the fields equals compares exactly, so
			// records equal under case-insensitive matching still share a hash. Changing either
			// field after a record is in a hash-based set changes its hash.
			return Objects.hash(sddcName, hasVsanCluster);
		}

		/**
		 * Null matches only null; otherwise the strings are compared ignoring case.
		 */
		private static boolean eqIgnoreCase(String a, String b) {
			return a == null ? b == null : a.equalsIgnoreCase(b);
		}

		public Date getCreationTime() {
			return creationTime;
		}

		public void setCreationTime(Date creationTime) {
			this.creationTime = creationTime;
		}

		public Date getUpdatedLastTime() {
			return updatedLastTime;
		}

		public void setUpdatedLastTime(Date updatedLastTime) {
			this.updatedLastTime = updatedLastTime;
		}
	}

	private static final long serialVersionUID = -3003117018659067126L;
	private Set<SDDCDetails> sddcDetails;
	private String orgId;
	private String orgName;
	private String errorMessage;
	private LocalizedMsg localizedMsg;

	public VMCAccountDetails() {
	}

	public VMCAccountDetails(Set<SDDCDetails> sddcDetails) {
		this.sddcDetails = sddcDetails;
	}

	/**
	 * Keeps the given set itself, not a copy.
	 */
	public void setSddcDetails(Set<SDDCDetails> sddcDetails) {
		this.sddcDetails = sddcDetails;
	}

	public Set<SDDCDetails> getSDDCDetails() {
		return this.sddcDetails;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgId() {
		return this.orgId;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgName() {
		return this.orgName;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		// Stored independently of localizedMsg; setting one does not change the other.
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the localizedMsg
	 */
	public LocalizedMsg getLocalizedMsg() {
		return localizedMsg;
	}

	/**
	 * @param localizedMsg
	 *            the localizedMsg to set
	 */
	public void setLocalizedMsg(LocalizedMsg localizedMsg) {
		this.localizedMsg = localizedMsg;
	}
}
