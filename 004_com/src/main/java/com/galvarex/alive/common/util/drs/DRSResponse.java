/*
 * Serializable reply for one adapter instance that carries either a plain error message or a
 * structured ManagementErrorResult. The constructor used decides which one, and the other field is
 * left null. Equality and hashing use only the adapter instance id.
 */
package com.galvarex.alive.common.util.drs;

import java.io.Serializable;
import java.util.Objects;

public class DRSResponse
    implements Serializable
{
    private static final long serialVersionUID = 1239262488745464342L;
    private final Integer adapterInstanceId;
    private final String errorMessage;
    private final ManagementErrorResult managementErrorResult;

    public DRSResponse(final Integer aiId, final String errorMessage)
    {
        if (aiId == null)
        {
            throw new IllegalArgumentException("aiId cannot be null");
        }

        this.adapterInstanceId = aiId;
        // errorMessage is not checked, so passing null yields a response whose message and result
        // are both null.
        this.errorMessage = errorMessage;
        this.managementErrorResult = null;
    }

    public DRSResponse(final Integer aiId, final ManagementErrorResult managementErrorResult)
    {
        if (aiId == null)
        {
            throw new IllegalArgumentException("aiId cannot be null");
        }

        this.adapterInstanceId = aiId;
        // managementErrorResult is not null-checked either.
        this.managementErrorResult = managementErrorResult;
        this.errorMessage = null;
    }

    public Integer getAdapterInstanceId()
    {
        return adapterInstanceId;
    }

    public String getErrorMessage()
    {
        return this.errorMessage;
    }

    public ManagementErrorResult getManagementErrorResult()
    {
        return managementErrorResult;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof DRSResponse))
        {
            return false;
        }

        DRSResponse oth = (DRSResponse) obj;
        // Two responses for the same adapter instance compare equal even when their contents
        // differ; for example, (7, "timeout") equals (7, someResult).
        return Objects.equals(adapterInstanceId, oth.adapterInstanceId);
    }

    @Override
    public int hashCode()
    {
        return adapterInstanceId.hashCode();
    }

    @Override
    public String toString()
    {
        // For a response built with a result, the null message prints as errorMessage='null',
        // inside the quotes.
        return new StringBuilder()
            .append("DRSResponse{")
            .append("adapterInstanceId=").append(adapterInstanceId)
            .append(", errorMessage='").append(errorMessage).append('\'')
            .append(", managementErrorResult=").append(managementErrorResult)
            .append('}')
            .toString();
    }
}
