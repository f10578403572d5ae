package com.galvarex.alive.common.vcd;

import java.io.Serializable;

/**
 * This class represents the abstraction of a VCD communication request.
 * 
 */
public abstract class VcdCommunicationRequest implements Serializable {
    private static final long serialVersionUID = -4684890563373978890L;
    private final String vcdUserName;
    private final String vcdPassword;

    /**
     * Resource id of the vcd adapter instance.
     */
    private final Integer adapterInstResId;

    /**
     * The fields are final and set only here. Subclasses that rely on a session pass null
     * credentials.
     */
    protected VcdCommunicationRequest(String vcdUserName, String vcdPassword, Integer adapterInstResId) {
        this.vcdUserName = vcdUserName;
        this.vcdPassword = vcdPassword;
        this.adapterInstResId = adapterInstResId;
    }

    /**
     * The name of the user sending the request.
     * 
     * @return String.
     */
    public String getVcdUserName() {
        return vcdUserName;
    }

    /**
     * The password of the user sending the request.
     * 
     * @return String.
     */
    public String getVcdPassword() {
        return vcdPassword;
    }

    /**
     * Returned as given; may be null.
     */
    public Integer getAdapterInstResId() {
        return adapterInstResId;
    }

    /**
     * @return The type of this request.
     */
    public abstract VcdCommunicationRequestTypes getRequestType();
}
