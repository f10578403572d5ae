/*
 * Cortex response holding the collector records returned by a Magna mapping query. The list starts
 * empty and stays non-null.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents JSON response for querying Magna VC-collector mapping information.
 * 
 */
public class MagnaVCMappingQueryResponse extends CortexResponse implements Serializable {
    private static final long serialVersionUID = 761597970593654938L;

    private List<MagnaCollectorInfo> collectorInfos;

    public MagnaVCMappingQueryResponse() {
	this.collectorInfos = new ArrayList<MagnaCollectorInfo>();
    }

    public List<MagnaCollectorInfo> getCollectorInfos() {
	return collectorInfos;
    }

    /**
     * A null argument empties the current list in place, which also empties any list a caller
     * obtained earlier from the getter. A non-null list is stored by reference.
     */
    public void setCollectorInfos(List<MagnaCollectorInfo> collectorInfos) {
	if (collectorInfos == null) {
	    this.collectorInfos.clear();
	} else {
	    this.collectorInfos = collectorInfos;
	}
    }

    /**
     * Prints only the collector list and leaves out the inherited error message.
     */
    @Override
    public String toString() {
	return collectorInfos.toString();
    }

}
