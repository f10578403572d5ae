/*
 * Cortex request listing the VC ids whose collector mapping should be queried, with its type fixed
 * to QUERY_MAGNA_VC_MAPPING. The id list starts empty and stays non-null.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries the mapping between VC's and collectors.
 * 
 */
public class MagnaVCMappingQueryRequest extends CortexRequest implements Serializable{
    private static final long serialVersionUID = 2416046262805517518L;

    /**
     * Ids of the VC's to query.
     * 
     */
    private List<String> vcIds;

    public MagnaVCMappingQueryRequest(Integer adapterInstResId) {
	super(adapterInstResId);
	this.vcIds = new ArrayList<String>();
    }

    public List<String> getVcIds() {
	return vcIds;
    }

    /**
     * A null argument empties the current list in place. A caller still holding that list from
     * getVcIds sees it emptied. A non-null list is stored by reference.
     */
    public void setVcIds(List<String> vcIds) {
	if (vcIds == null) {
	    this.vcIds.clear();
	} else {
	    this.vcIds = vcIds;
	}
    }

    @Override
    public CortexCommReqType getCortexCommReqType() {
	return CortexCommReqType.QUERY_MAGNA_VC_MAPPING;
    }

    /**
     * Prints only the id list and leaves out the inherited adapter id.
     */
    @Override
    public String toString() {
	return vcIds.toString();
    }

}
