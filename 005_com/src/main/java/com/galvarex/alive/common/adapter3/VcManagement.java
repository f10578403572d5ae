package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.drs.CredentialConfig;
import com.galvarex.alive.common.util.drs.DRSCallbackListener;
import com.galvarex.alive.common.util.drs.DatacenterConfiguration;

import java.util.Set;
import java.util.UUID;

/**
 * DRS contract for a VC adapter. The listener set here receives DRS updates, and credential
 * changes arrive through reconfigureDRSCredentials with the adapter instance id.
 */
public interface VcManagement {
    /**
     * Get the callback listener for DRS updates.
     * @return DRSCallbackListener Callback Object notifier.
     */
    DRSCallbackListener getCallbackListener();

    /**
     * Set the callback listener for DRS updates.
     * @param callback Callback Object notifier.
     */
    void setCallbackListener(DRSCallbackListener callback);

    /**
     * Add a set of datacenter configurations.
     * 
     * @param parentUuid VC Adapter instance
     * @param dcArray a set of datacenter configuration elements
     */
    void addDatacenterConfigs(UUID parentUuid, Set<DatacenterConfiguration> dcArray);

    /**
     * Cleanup the system rules.
     */
    void cleanupSystemRules();

    /**
     * Notification to the adapter that VC Credentials have been updated.
     * 
     * @param credential Credential holder
     * @param id Adapter instance Id
     * @param certificatePath certificate path for VC Keystore
     */
    void reconfigureDRSCredentials(CredentialConfig credential, UUID id, String certificatePath);
}
