package com.galvarex.alive.common.util.drs;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * A value class containing the response of a DRS request.
 * If there is an error, error message can be found or {@link ManagementErrorResult} can 
 * be checked whether it is null or not. 
 * </p>
 */
public class DRSResponse implements Serializable {
    private static final long        serialVersionUID = 1239262488745464342L;
    private final Integer adapterInstanceId;
    private final String             errorMessage;
    private final ManagementErrorResult managementErrorResult;

    /**
     * 
     * @param aiId - adapter instance ID
     * @param errorMessage - the error message
     */
    public DRSResponse(Integer aiId, String errorMessage) {
        // Both constructors require the id because equals and hashCode dereference it.
        if (aiId == null) {
            throw new IllegalArgumentException("aiId cannot be null");
        }
        this.adapterInstanceId = aiId;
        // errorMessage may be null. This constructor always leaves managementErrorResult null, so
        // at most one error field is set.
        this.errorMessage = errorMessage;
        this.managementErrorResult = null;
    }

    /**
     * 
     * @param aiId - adapter instance ID
     * @param managementErrorResult - the {@link ManagementErrorResult}
     */
    public DRSResponse(Integer aiId, ManagementErrorResult managementErrorResult) {
        if (aiId == null) {
            throw new IllegalArgumentException("aiId cannot be null");
        }
        this.adapterInstanceId = aiId;
        // Mirror of the other constructor: errorMessage is always null here.
        this.managementErrorResult = managementErrorResult;
        this.errorMessage = null;
    }

    public Integer getAdapterInstanceId() {
        return this.adapterInstanceId;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public ManagementErrorResult getManagementErrorResult() {
        return this.managementErrorResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DRSResponse)) {
            return false;
        }

        DRSResponse oth = (DRSResponse) obj;
        // Equality uses the adapter instance id only, so responses carrying different errors for
        // the same instance compare equal.
        return Objects.equals(adapterInstanceId, oth.adapterInstanceId);
    }

    @Override
    public int hashCode() {
        return this.adapterInstanceId.hashCode();
    }

    @Override
    public String toString() {
        return "DRSResponse{" + "adapterInstanceId=" + adapterInstanceId + ", errorMessage='" + errorMessage + '\'' + ", managementErrorResult="
                + managementErrorResult + '}';
    }
}
