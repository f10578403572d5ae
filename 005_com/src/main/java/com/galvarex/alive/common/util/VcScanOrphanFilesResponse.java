package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Response of a managed node containing the file structures below the datastores.
 */
public class VcScanOrphanFilesResponse extends VcCommunicationResponse implements Serializable{
    private static final long serialVersionUID = 3303423956423668228L;
    /**
     * For each datastore, holds the list of the files below it
     */
    private VcDatastoresFileStructure datastoresFileStructure;
    
    /**
     * @return For each datastore, holds the list of its files
     */
    public VcDatastoresFileStructure getDatastoresFileStructure() {
        // Null until setDatastoresFileStructure is called. The stored instance itself is returned,
        // so a caller's changes are seen by the response.
        return this.datastoresFileStructure;
    }

    /**
     * @param datastoresFileStructure For each datastore, holds the list of its files
     */
    public void setDatastoresFileStructure(VcDatastoresFileStructure datastoresFileStructure) {
        // Keeps the reference as passed. Later changes to that structure show in this response.
        this.datastoresFileStructure = datastoresFileStructure;
    }

}
