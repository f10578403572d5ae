// Stand-in for the monitoring server's XDBDocumentID (a stored document's UUID plus its internal integer id).
package com.vmware.vcops.platform.common;

import java.io.Serializable;

public class XDBDocumentID implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String uuid;
    private final int internalId;

    public XDBDocumentID(String uuid, int internalId) {
        this.uuid = uuid;
        this.internalId = internalId;
    }

    public String getUUID() {
        return uuid;
    }

    public int getInternalId() {
        return internalId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XDBDocumentID && uuid.equals(((XDBDocumentID) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid;
    }
}
