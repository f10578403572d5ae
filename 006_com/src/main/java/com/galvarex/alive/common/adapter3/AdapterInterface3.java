package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;

/**
 * Operations called on one adapter instance: configuration, description, discovery, collection,
 * password change, connection test, discard and certificate check. Outcomes come back as return
 * values: AdapterStatus from configure and discard, and false from test and changePassword on
 * failure.
 */
public interface AdapterInterface3 {

	/**
     * Configures the adapter instance.
     *
	 * @param adapterConfig The object containing the adapter configuration.
     * @return AdapterStatus instance
     */
    public AdapterStatus configure(AdapterConfig adapterConfig); 

    /**	 
     * Returns the adapter describe with all known resource kinds, metrics and properties
     * @return AdapterDescribe instance
     */
    public AdapterDescribe describe();
    
    /**
     * Returns the discovered objects.
     *
     * @param discoveryParam Parameters of the discovery
     * @return DiscoveryResult instance containing the discovered objects.
     */
    public DiscoveryResult discover(DiscoveryParam discoveryParam);

    /**
     * Starts the actual collection.
     * 
     * @return CollectResult with the collected Monitoring Data and Properties Data of all resources.
     */
    public CollectResult collect();
    
    /**
     * Called when the password and/or the passphrase was changed.
     * 
     * @param passwordParam Contains the old and the new values of the password or passphrase. 
     * @return true when the password has been changed successfully
     */
    public boolean changePassword(PasswordParam passwordParam);
    
    /**
     * Tests the adapter.
     * 
     * @param testParam Contains the parameters for the testing adapter. 
	 * @return true when the test was connected successfully
     */
    public boolean test(TestParam testParam);
    
    /**
     * Called when the adapter instance resource was deleted.
     * The adapter instance must be completely disconnected by the called method.
     * @return AdapterStatus instance
     */
    public AdapterStatus discard();
    
    /**
     * Called when a new unknown certificate has been encountered.
     * @param params parameters of the check certificate method 
     * @return CheckCertificateResult instance
     */
    public CheckCertificateResult checkCertificate(CheckCertificateParam params);
    
}
