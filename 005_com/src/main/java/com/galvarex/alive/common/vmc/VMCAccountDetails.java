/*
 * Describes a VMC organization: its id and name, a set of SDDCDetails, and an optional plain or
 * localized error message, filled through setters or the set-taking constructor. SDDCDetails
 * defines equality so that a Set drops entries for the same SDDC. Ids, URLs and the UUID are
 * compared without regard to case, while the SDDC name must match exactly.
 */
package com.galvarex.alive.common.vmc;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

/**
 * Value object that defines the details of VMC Organization
 */
public class VMCAccountDetails implements Serializable {
    private static final long                    serialVersionUID      = -3003117018659067126L;

    /**
     * Null after the no-argument constructor until setSddcDetails is called; the given set is
     * stored as is.
     */
    private Set<SDDCDetails> sddcDetails;
    private String                  orgId;
    private String            orgName;
    private String                errorMessage;
    private LocalizedMsg    localizedMsg;

    static public class SDDCDetails implements Serializable {
        private static final long                    serialVersionUID      = -3970481607389122671L;
        public String  orgId;
        public String  orgName;
        public String  sddcName;
        public String  sddcId;
        public String  vcURL;
        public String  vcInstanceUUID;
        public String  nsxManagerURL;
        /**
         * sddcState and sddcAccessState, like orgName, are left out of equals and hashCode, so
         * entries that differ only in these fields are equal.
         */
        public String  sddcState;
        public String  sddcAccessState;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SDDCDetails) {
                SDDCDetails sddcInfo = (SDDCDetails)obj;
                // Example: orgId "ABC" matches "abc", but sddcName "Prod" does not match "prod",
                // because the name goes through Objects.equals.
                return (eqIgnoreCase(sddcInfo.orgId, this.orgId)
                        && eqIgnoreCase(sddcInfo.sddcId, this.sddcId) 
                        && Objects.equals(sddcInfo.sddcName, this.sddcName) 
                        && eqIgnoreCase(sddcInfo.vcURL, this.vcURL) 
                        && eqIgnoreCase(sddcInfo.vcInstanceUUID, this.vcInstanceUUID) 
                        && eqIgnoreCase(sddcInfo.nsxManagerURL, this.nsxManagerURL)); 
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes only sddcName, which equals compares case-sensitively, so equal objects
            // always get equal hash codes; a null name hashes to 0.
            return sddcName == null ? 0 : sddcName.hashCode();
        }

        private static boolean eqIgnoreCase(String a, String b) {
            // Two nulls are equal, and a null on one side only gives false, because
            // equalsIgnoreCase returns false for a null argument.
            return a == null ? b == null : a.equalsIgnoreCase(b);
        }
    }

    public VMCAccountDetails() {

    }

    public VMCAccountDetails(Set<SDDCDetails> sddcDetails) {
        this.sddcDetails = sddcDetails;
    }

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
        return orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }
    public void setLocalizedMsg(LocalizedMsg localizedMsg) {
        this.localizedMsg = localizedMsg;
    }
}
