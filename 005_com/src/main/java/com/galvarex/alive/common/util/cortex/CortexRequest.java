package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * A super class for Cortex requests which will be send to Cortex server.
 * 
 */
public class CortexRequest implements Serializable {
    private static final long serialVersionUID = -503060564676271638L;

    /**
     * The VC adapter instance resource id from which the request is derived.
     * 
     */
    private Integer adapterInstResId;

    /**
     * Null unless set. Subclasses that override getCortexCommReqType return a fixed type and
     * ignore this field.
     */
    private CortexCommReqType cortexCommReqType;

    /**
     * Leaves adapterInstResId and the request type null until their setters are called.
     */
    public CortexRequest() {

    }

    /**
     * 
     * @param adapterInstResId
     *            The VC adapter instance resource id from which the request is
     *            derived.
     */
    public CortexRequest(Integer adapterInstResId) {
        this.adapterInstResId = adapterInstResId;
    }

    public Integer getAdapterInstResId() {
        return adapterInstResId;
    }

    public void setAdapterInstResId(Integer adapterInstResId) {
        this.adapterInstResId = adapterInstResId;
    }

    public CortexCommReqType getCortexCommReqType() {
        return cortexCommReqType;
    }

    public void setCortexCommReqType(CortexCommReqType cortexCommReqType) {
        this.cortexCommReqType = cortexCommReqType;
    }

}
