package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.adapter3.config.MetricInfo;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.historical.IHistoricalResultComm;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HostnameVerifier;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

import sun.security.util.HostnameChecker;

public abstract class AdapterBase implements AdapterInterface3 {

    private final Logger logger;
    protected final InstanceLoggerFactory loggerFactory;
    protected final AdapterCache adapterCache;

    /**
     * Non-null only during a collection: from prepareCollectResult until collect's finally block,
     * and briefly null again while a partial chunk is processed.
     */
    protected CollectResult collectResult;
    protected final Semaphore locker;

    /**
     * Non-null only while discover runs.
     */
    private DiscoveryParam discParam;
    /**
     * Maps resource id to the new key detected in this collection. Created on demand and cleared
     * when each collection ends.
     */
    private Map<Integer, ResourceKey> renamedResources;
    private PartialCollectInterface partialCollectInterface;
    private IHistoricalResultComm historicalResultComm;
    private InstanceGeneratedMetrics instanceGeneratedMetrics;
    /**
     * Reset to 0 each time a collect result is prepared, including after every partial send.
     */
    private int numberOfDataPointsCollected;
    protected boolean sendAutoDiscoveryWithPartialData;
    /**
     * True only while processPartialData runs. getResourceCollectResult refuses while it is set.
     */
    protected volatile boolean partialDataIsProcessing;
    /**
     * Ids whose data already went out in a partial chunk during this collection. Cleared at the
     * start and end of each collection.
     */
    protected final Set<Integer> partialProcessedResources;

    /**
     * Guarded by the adapterCache monitor, not by locker.
     */
    protected final Queue<AdapterConfig> configQueue;
    /**
     * Volatile because discard sets it from another thread while collect reads it without the
     * permit.
     */
    protected volatile boolean discarded;
    private CustomTrustManager trustManager;
    /**
     * Keyed by thumbprint as produced by getThumbprint. Replaced as a whole by initTrust.
     */
    private Map<String,CertificateConfig> certificateMap = new HashMap<String, CertificateConfig>();

    public AdapterBase() {
        this(null, null);
    }

    public AdapterBase(String instanceName, Integer instanceId) {
        // getAdapterName runs in the constructor, before subclass fields are set, so an override
        // must not depend on subclass state.
        loggerFactory = new AdapterLoggerFactory(getAdapterName(), instanceName, instanceId);
        logger = loggerFactory.getLogger(AdapterBase.class);
        adapterCache = new AdapterCache(loggerFactory);

        collectResult = null;
        discParam = null;
        renamedResources = null;
        partialCollectInterface = null;
        instanceGeneratedMetrics = null;
        sendAutoDiscoveryWithPartialData = false;
        partialProcessedResources = new TreeSet<Integer>();

        // Set locker to true (max permit is 1)
        locker = new Semaphore(1);
        configQueue = new LinkedList<AdapterConfig>();
        discarded = false;
        // Replaced by initTrust on each discover, test, checkCertificate and instance-resource
        // configuration.
        trustManager = new CustomTrustManager(loggerFactory);
    }

    /**
     * The method is called when adapter instance configured.
     * 
     * @param adConf The adapter configuration.
     * @return The result of the configuration of the adapter and the resources.
     */
    @Override
    public final AdapterStatus configure(AdapterConfig adConf) {
        AdapterStatus adStatus = null;
        if (adConf != null) {
            // Add the adapter configuration to the queue. Adapter configuration will
            // be applied before collecting data or processing the next configuration.
            synchronized (adapterCache) {
                configQueue.offer(adConf);
            }

            // tryAcquire means configure never waits for a collection. If the permit is taken, the
            // queued configuration is applied by collect, either before or after onCollect, or by
            // a later configure that gets the permit.
            if (locker.tryAcquire()) {
                try {
                    // This drains the whole queue, including configurations queued by other
                    // threads, and returns the status of the last one.
                    adStatus = applyConfiguration();
                } finally {
                    locker.release(); // Release it for other thread to use
                }
            }

            // Busy path: success is reported before anything is applied, listing only this
            // configuration's resources. The real outcome is logged when the queue is drained
            // later.
            if (adStatus == null) {
                // Adapter is currently busy, we return the adapter status of the current configuration.
                String msg = "Adapter is currently collecting data, configuration will be applied later.";
                adStatus = new AdapterStatus(getAdapterInstResourceId(), AdapterStatus.Status.as_succeeded, msg);
                if (adConf.getAdapterInstResource() != null) {
                    adStatus.setResourceStatus(new ResourceStatus(adConf.getAdapterInstResource(), null));
                }
                for (ResourceConfig resConf : adConf.getMonitoringResources()) {
                    adStatus.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource()));
                }
                logger.info(msg);
            }

            // The license update happens for every non-null configuration, whether or not it was
            // applied, and without holding the permit.
            if (this instanceof LicensableSolution) {
                LicenseUpdateParam licenseUpdateParam = adConf.getLicenseUpdateParam();
                if (licenseUpdateParam != null) {
                    ((LicensableSolution)this).updateLicense(licenseUpdateParam);
                }
            }
        } else {
            String msg = String.format("Failed to configure adapter '%s', AdapterConfig is null.", getAdapterName());
            adStatus = new AdapterStatus(null, AdapterStatus.Status.as_failed, msg);
            logger.error(msg);
        }

        assert adStatus != null;
        return adStatus;
    }

    /**
     * The caller must hold the locker's only permit. Configurations are applied in queue order.
     * Only the last status is returned; earlier ones are only logged. Returns null when the queue
     * was empty, and callers use that to learn whether anything was applied.
     */
    private AdapterStatus applyConfiguration() {
        assert locker.availablePermits() == 0;

        AdapterStatus adStatus = null;
        synchronized (adapterCache) {
            // Process all configurations in the queue
            AdapterConfig adConf;
            while ((adConf = configQueue.poll()) != null) {
                // The cache is updated first, so getAdapterInstResource below reflects this
                // configuration. A configuration that leaves no instance resource takes the failed
                // branch.
                adapterCache.update(adConf);

                adStatus = new AdapterStatus(getAdapterInstResourceId());
                // Check if the adapter instance resource is stopped or removed
                if (getAdapterInstResource() != null)
                {
                    try {
                        // A null value in a later configuration keeps the earlier interface.
                        // Configuration can replace these but never clear them.
                        if (adConf.getPartialCollectInterface() != null) {
                            partialCollectInterface = adConf.getPartialCollectInterface();
                        }
                        if (adConf.getHistoricalResultComm() != null) {
                            historicalResultComm = adConf.getHistoricalResultComm();
                        }

                        if (adConf.getAdapterInstResource() != null) {
                            // The adapter instance resource
                            assert getAdapterInstResource() == adConf.getAdapterInstResource();

                            // Trust is rebuilt only when the configuration carries the instance
                            // resource. Configurations that change only other resources keep the
                            // current trust.
                            initTrust(getAdapterInstResource().getTrustedCertificates());
                            configureBase(adStatus, adConf.getAdapterInstResource());
                        }
                        Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
                        Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
                        Collection<ResourceConfig> removedResources = adConf.getRemovedResources();

                        configureBase(adStatus, monitoringResources, stoppedResources, removedResources);
                    } catch (Throwable e) {
                        adStatus.setStatus(AdapterStatus.Status.as_failed, e.getMessage());
                        logger.error("Configure threw an exception: " + e.getMessage());
                        logger.info(e.getMessage(), e);
                    }

                    if (adStatus.getStatus() == AdapterStatus.Status.as_succeeded) {
                        logger.info(String.format("Adapter '%s' (airId = %d) has configured.",
                                getAdapterName(), getAdapterInstResourceId()));
                    } else {
                        logger.error(String.format("Failed to configure adapter '%s': %s",
                                getAdapterName(), adStatus.getMessage()));
                    }
                } else {
                    String msg = String.format("Failed to configure adapter '%s', adapter instance resource is null.",
                            getAdapterName());
                    adStatus.setStatus(AdapterStatus.Status.as_failed, msg);
                    logger.error(msg);
                }
            }
        }
        return adStatus;
    }


    private final void configureBase(AdapterStatus adStatus, ResourceConfig adapterInstResource) {
        assert adapterInstResource != null;

        // The status entry is added before onConfigure, so the subclass can set the outcome
        // through resStatus.
        ResourceStatus resStatus = new ResourceStatus(adapterInstResource, null /* no parent */);
        adStatus.setResourceStatus(resStatus);

        onConfigure(resStatus, adapterInstResource);

        String msg = String.format("Adapter instance resource %d has configured.", adapterInstResource.getResourceId());
        logger.info(msg);
    }

    /**
     * The order is removed, then stopped, then monitoring resources, so a subclass handles stops
     * and removals before the new monitoring set. Empty collections skip their callback. All three
     * collections must be non-null.
     */
    private final void configureBase(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources, Collection<ResourceConfig> stoppedResources,
                                                                                                             Collection<ResourceConfig> removedResources) {
        // Process removed resources, if any
        if (removedResources.size() > 0) {
            onRemoveResources(adStatus, removedResources);
        }

        // Process stopped resources, if any
        if (stoppedResources.size() > 0) {
            onStopResources(adStatus, stoppedResources);
        }

        // Process other resources, if any
        if (monitoringResources.size() > 0) {
            for (ResourceConfig resConf : monitoringResources) {
                // A status entry is created for each resource before onConfigure, so the subclass
                // can change it.
                adStatus.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource()));
            }
            onConfigure(adStatus, monitoringResources);
        }
    }

    /**
     * Called when the adapter instance is configured.
     */
    public abstract void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource);

    /** 
     * Called when a new set of other resources is configured. Not called if adapter instance is not active.
     */
    public void onConfigure(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources) {
        // Does nothing
    }

    /**
     * Called when other resources are stopped.
     */
    public void onStopResources(AdapterStatus adStatus, Collection<ResourceConfig> stoppedResources) {
        // Does nothing
    }

    /**
     * Called when other resources are removed.
     */
    public void onRemoveResources(AdapterStatus adStatus, Collection<ResourceConfig> removedResources) {
        // Does nothing
    }

    /**
     * This method provides basic information that describes what resources  this adapter
     * supports and other information about it.
     * @param none.
     * @return AdapterDescribe The description of the adapter.
     */
    @Override
    public final AdapterDescribe describe() {
        // Waits for any collection to finish. On any exception this returns null and only logs.
        AdapterDescribe adDescribe = null;
        boolean acquired = false;
        try {
            // Acquire the locker to wait for a collection to complete
            locker.acquire(); // Set locker to false
            acquired = true;
            adDescribe = onDescribe();
        } catch (Exception e) {
            logger.error("Failed to describe adapter: " + e.getMessage());
            logger.info(e.getMessage(), e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        return adDescribe;
    }

    /**
     * Describe this adapter and its properties, etc., that got specified at configure time, if any.
     * @return AdapterDescribe The description of the adapter.
     */
    public abstract AdapterDescribe onDescribe();


    /**
     * Returns the discovery result that describes with resources and resource groups and how they are related.
     * @param discParam the discovery parameters
     * @return the discovery result with resources and resource groups.
     */
    @Override
    public final DiscoveryResult discover(DiscoveryParam discParam) {
        // Waits for any collection to finish. On any exception this returns null and only logs.
        DiscoveryResult discResult = null;
        boolean acquired = false;

        try {
            // Acquire the locker to wait for a collection to complete
            locker.acquire(); // Set locker to false
            acquired = true;

            // Set before onDiscover, so getAdapterInstResource returns the discovery's instance
            // resource throughout the discovery call stack.
            this.discParam = discParam; // Set it for the call stack collection only
            initTrust(discParam.getAdapterInstResource().getTrustedCertificates());
            discResult = onDiscover(discParam);
        } catch (Exception e) {
            logger.error("Failed to discover adapter: " + e.getMessage());
            logger.info(e.getMessage(), e);
        } finally {
            // Reset even when discovery fails, so later calls fall back to the cached instance
            // resource.
            this.discParam = null; // Reset it back to null
            if (acquired) {
                locker.release(); // Set locker to true. Released here.
            }
        }
        return discResult;
    }


    /**
     * The abstract method to be implemented by child adapters to describe resources and other objects ...
     * @param discParam the discovery parameters
     * @return the result of discovery that includes resources and other objects that relate to discovered
     * resources and how they are related.
     */
    public abstract DiscoveryResult onDiscover(DiscoveryParam discParam);


    /**
     * The method is called to collect fresh data points from the server or endpoint that this adapter monitors.
     */
    @Override
    public final CollectResult collect() {
        // Checked without the permit. A discard that arrives after this test is caught by the
        // isDiscarded check at the end of the collection.
        if (discarded) {
            logger.error("Could not collect data, adapter has already been discarded.");
            return null;
        }

        CollectResult result = null;
        boolean acquired = false;

        try {
            // Acquire the locker to wait for a collection to complete
            locker.acquire(); // Set locker to false
            acquired = true;
            // Pending configurations are applied before onCollect, so it sees the latest
            // resources. The returned status is not needed here.
            applyConfiguration();

            ResourceConfig adapterInstResource = getAdapterInstResource();
            if (adapterInstResource != null) {
                try {
                    collectBase(adapterInstResource, adapterCache.getMonitoringResources());
                } catch (Throwable e) {
                    logger.error("Collect threw an exception: " + e.getMessage());
                    logger.info(e.getMessage(), e);
                } finally {
                    // The finally block moves the result to a local and clears all per-collection
                    // state. Helpers called outside a collection then find collectResult null and
                    // refuse.
                    result = collectResult;
                    collectResult = null;
                    renamedResources = null;
                    instanceGeneratedMetrics = null;
                    partialProcessedResources.clear();
                }

                // If there are configuration to be applied after collection
                if (applyConfiguration() != null) {
                    //  Remove collect results of resources stopped while collecting.
                    List<Integer> stoppedResources = new LinkedList<Integer>();
                    // applyConfiguration returned non-null, so configurations arrived during
                    // onCollect and have just been applied. They may have stopped or removed
                    // resources, so results for ids no longer monitored are dropped. The adapter
                    // instance's own result is always kept.
                    for (ResourceCollectResult resColResult : result.getResourceCollectResultMap().values()) {
                        Integer resId = resColResult.getResourceId();
                        // After the configuration was applied, getMonitoringResource returns null
                        // for a resource that is no longer monitored.
                        if (!resId.equals(getAdapterInstResourceId()) && getMonitoringResource(resId) == null) {
                            stoppedResources.add(resId);
                        }
                    }
                    for (Integer resId : stoppedResources) {
                        logger.info(String.format("Removing collect result of resource %d. It has been stopped while collecting data.", resId));
                        result.removeResourceCollectResult(resId);
                    }
                }

                // A discard arrived while collecting. onDiscard runs now, still holding the
                // permit, and the collected data is dropped.
                if (isDiscarded()) {
                    String msg = String.format("Adapter '%s' (airId = %d) was discarded while collecting data. Returning null collect result.",
                            getAdapterName(), getAdapterInstResourceId());
                    logger.info(msg);
                    discardBase();
                    result = null;
                }
            } else {
                String msg = "Could not to collect data, adapter instance resource is null.";
                result = new CollectResult(null, null);
                result.getAdapterStatus().setStatus(AdapterStatus.Status.as_failed, msg);
                logger.error(msg);
            }
        } catch (InterruptedException e) {
            String msg = "Failed to acquire locker to collect data.";
            result = new CollectResult(null, null);
            result.getAdapterStatus().setStatus(AdapterStatus.Status.as_failed, msg);
            logger.error(msg);
            logger.info(e.getMessage(), e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }

        return result;
    }

    /**
     * Each resource gets an empty ResourceCollectResult and a status entry. The map of results
     * then defines which resource ids may receive data. Capacity is the monitoring count plus one
     * for the instance: 4 monitored resources give 5.
     */
    private void prepareCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        assert adapterInstResource != null;
        numberOfDataPointsCollected = 0;
        partialDataIsProcessing = false;
        // Start to collect the data: prepare collect result receptacle
        int monitoringResourcesCount = monitoringResources.size() + 1;
        collectResult = new CollectResult(monitoringResourcesCount, adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());

        // Create ResourceCollectResult for the adapter instance resource and add it to the collect result
        collectResult.addResourceCollectResult(new ResourceCollectResult(adapterInstResource.getResourceId()));
        collectResult.setResourceStatus(new ResourceStatus(adapterInstResource, null /* no parent */));
        for (ResourceConfig resConf : monitoringResources) {
            collectResult.addResourceCollectResult(new ResourceCollectResult(resConf.getResourceId()));
            collectResult.setResourceStatus(new ResourceStatus(resConf, adapterInstResource));
        }
    }

    /**
     * Validation runs first, so the counts and the "resource is cached" assumption in
     * updateInstanceGeneratedMetrics only see monitored resources and valid data. Detected renames
     * are then written into a discovery result, which is created if missing.
     */
    private void finalizeCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        assert collectResult != null;
        assert adapterInstResource != null;

        validateCollectedData();
        updateInstanceGeneratedMetrics(adapterInstResource);

        if (renamedResources != null) {
            DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
            updateRenamedResource(discResult, adapterInstResource);
            for (ResourceConfig resConf : monitoringResources) {
                updateRenamedResource(discResult, resConf);
            }
        }
    }

    /**
     * Called synchronously from addMetricData inside onCollect, so the partial send runs on the
     * collecting thread. partialCollectInterface must be non-null.
     */
    protected void sendPartialDataToCollector() {
        assert collectResult != null;
        assert partialCollectInterface != null;

        final ResourceConfig adapterInstResource = getAdapterInstResource();
        final Collection<ResourceConfig> monitoringResources = adapterCache.getMonitoringResources();

        if (logger.isInfoEnabled()) {
            logger.info("Send partial data to collector, air=" + adapterInstResource);
        }

        Map<Integer, ResourceKey> renamedResourcesTemp = null;
        DiscoveryResult discoveryResultTemp = null;
        if (! sendAutoDiscoveryWithPartialData) {
            renamedResourcesTemp = renamedResources;
            discoveryResultTemp = collectResult.getDiscoveryResult();

            renamedResources = null;
            collectResult.setDiscoveryResult(null);
        }

        // Metric counts in instanceGeneratedMetrics accumulate over the chunks, because the object
        // is not recreated here. The down and new resource counts are overwritten by each later
        // finalize.
        finalizeCollectResult(adapterInstResource, monitoringResources);
        adapterCache.updatePropertyChanges(collectResult, true);

        // The ids are copied first because entries are removed from the map inside the loop.
        List<Integer> resourceIds = new ArrayList<Integer>(collectResult.getResourceCollectResultMap().keySet());
        for (Integer resId : resourceIds) {
            // Resources with no data points are left out of the chunk. Those with data are
            // remembered, so the final pass can drop their empty remainder.
            if (collectResult.getResourceCollectResult(resId).getLatestDataTime() == null) {
                collectResult.removeResourceCollectResult(resId);
            } else {
                partialProcessedResources.add(resId);
            }
        }

        try {
            final CollectResult collectResultTemp = collectResult;
            // collectResult stays null while the chunk is processed. A helper re-entered from
            // processPartialData then finds no result and refuses, instead of writing into the
            // chunk being sent.
            collectResult = null;

            partialDataIsProcessing = true;
            partialCollectInterface.processPartialData(collectResultTemp, adapterInstResource);
        } catch(Throwable t) {
            // A failed chunk is only logged. Its data is not resent, and collection goes on with a
            // fresh result.
            logger.error("Failed to process partial data", t);
        } finally {
            partialDataIsProcessing = false;
        }

        // Start a fresh collect result for the rest of the collection
        prepareCollectResult(adapterInstResource, monitoringResources);
        assert collectResult != null;
        assert numberOfDataPointsCollected == 0;

        if (renamedResourcesTemp != null) {
            renamedResources = renamedResourcesTemp;
        } else {
            renamedResources = null;
        }

        if (discoveryResultTemp != null) {
            collectResult.setDiscoveryResult(discoveryResultTemp);
        }

        if (logger.isInfoEnabled()) {
            logger.info("Partial data was sent to collector, air=" + adapterInstResource);
        }
    }

    /**
     * One collection: prepare, onCollect, finalize, then property changes, instance metrics and
     * pruning, in that order. Instance metrics come after finalize so the counts are final.
     */
    private final void collectBase(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        logger.info("Start collection");
        long startTime = System.currentTimeMillis();

        instanceGeneratedMetrics = new InstanceGeneratedMetrics();
        partialProcessedResources.clear();
        prepareCollectResult(adapterInstResource, monitoringResources);

        // ---- Call adapter collection ----
        onCollect(adapterInstResource, monitoringResources);

        // ---- Finish adapter collection ----
        if (partialDataIsProcessing) {
            // Only reachable if onCollect started another thread that is still sending a partial
            // chunk. The sending thread sets and clears the flag within
            // sendPartialDataToCollector.
            throw new IllegalStateException("Adapter left onCollect while partial data is being processed.");
        }
        finalizeCollectResult(adapterInstResource, monitoringResources);
        adapterCache.updatePropertyChanges(collectResult, false);
        collectAdapterInstanceMetrics(adapterInstResource, startTime);

        // Resources already sent in a partial chunk that got no data since are dropped, so the
        // final result does not carry a second, empty entry for them. Resources never sent keep
        // their empty entry and with it their status.
        for (Integer resId : partialProcessedResources) {
            ResourceCollectResult resourceCollectResult = collectResult.getResourceCollectResult(resId);
            assert resourceCollectResult != null;
            if (resourceCollectResult.getLatestDataTime() == null) {
                collectResult.removeResourceCollectResult(resId);
            }
        }

        if (logger.isInfoEnabled()) {
            // Integer division truncates: 2999 ms is logged as 2 seconds.
            logger.info("End collection, took " + (System.currentTimeMillis() - startTime) / 1000 + " seconds.");
        }
    }

    /**
     * The method is called when fresh data points collection is started.
     * @param adapterInstResource The adapter instance resource configuration.
     * @param monitoringResources The configurations of all other monitoring resources
     */
    public abstract void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources);

    /**
     * Reports the renamed resource to the collector and updates the cached resource configuration.
     */
    private void updateRenamedResource(DiscoveryResult discResult, ResourceConfig existingResConf) {
        assert renamedResources != null;
        assert discResult != null;
        assert existingResConf != null;

        ResourceKey renamedResKey = renamedResources.get(existingResConf.getResourceId());
        if (renamedResKey != null) {
            Integer resId = existingResConf.getResourceId();
            ResourceKey existingResKey = existingResConf.getResourceKey();
            // With no uniqueness identifiers the name alone identifies the resource. Renaming
            // would change its identity, so it is refused.
            if (existingResKey.getUniquenessIdentifierCount() == 0) {
                logger.error("Resource " + existingResConf +" can not be renamed, resource name identifies the resource.");
                return;
            }

            if (logger.isInfoEnabled()) {
                logger.info("Renaming resource : " + existingResConf);
            }

            // Notify collector about the renaming
            ResourceConfig renamedResConf = new ResourceConfig(resId, /* name */ null, renamedResKey);
            // The renamed configuration carries only the id and the new key.
            discResult.addRenamedResource(renamedResConf);

            // Update the resource name and the identifiers
            existingResConf.setResourceName(renamedResKey.getResourceName());
            // Only identifiers already on the cached key are updated, matched by key ignoring
            // case. New keys in the renamed key are ignored. The values are changed in place on
            // the cached configuration.
            for (ResourceIdentifierConfig renamedIdent : renamedResKey.getIdentifiers()) {
                // Identifiers with same key should exist in the existing resource identifiers
                for (ResourceIdentifierConfig existingIdent : existingResKey.getIdentifiers()) {
                    if (existingIdent.getKey().equalsIgnoreCase(renamedIdent.getKey())) {
                        existingIdent.updateValue(renamedIdent.getValue());
                        break;
                    }
                }
            }

            if (logger.isInfoEnabled()) {
                logger.info("Resource renamed to : " + existingResConf);
            }
        }
    }

    /**
     * Detects renames on key lookups when renaming is allowed. The first change detected for an id
     * in a collection wins; later lookups in the same collection are ignored.
     */
    private void checkIfResourceRenamed(ResourceConfig existingResConf, ResourceKey newResKey) {
        assert existingResConf.getResourceId() != null;
        if (renamedResources != null && renamedResources.get(existingResConf.getResourceId()) != null) {
            // Already renamed in this iteration
            return;
        }

        ResourceKey existingResKey = existingResConf.getResourceKey();
        // Keys are compared only when both have the same non-zero number of uniqueness
        // identifiers: 2 and 2 are compared, while 0, or 2 and 3, never count as a rename.
        if (existingResKey.getUniquenessIdentifierCount() > 0 && newResKey.getUniquenessIdentifierCount() > 0 && 
                existingResKey.getUniquenessIdentifierCount() == newResKey.getUniquenessIdentifierCount()) {
            String newResName = newResKey.getResourceName();
            String existResName = existingResKey.getResourceName();
            // Names are compared ignoring case, so "Host-A" and "host-a" are not a rename. A null
            // new name counts only if the existing name was set.
            boolean resourceRenamed = newResName == null ? existResName != null : !newResName.equalsIgnoreCase(existResName);
            List<ResourceIdentifierConfig> updatedIdentifiers = getUpdatedIdentifiers(newResKey, existingResKey);

            if (resourceRenamed || !updatedIdentifiers.isEmpty()) {
                String resourceName = resourceRenamed ? newResName : existResName;
                // If resource is renamed, only the identifiers that exist in the new resource key is appropriate
                ResourceKey renamedResKey = new ResourceKey(resourceName, existingResKey.getResourceKind(), existingResKey.getAdapterKind());
                renamedResKey.addIdentifiers(updatedIdentifiers);

                if (renamedResources == null) {
                    renamedResources = new ConcurrentHashMap<Integer, ResourceKey>();
                }
                renamedResources.put(existingResConf.getResourceId(), renamedResKey);
            }
        }
    }

    /**
     * Sets the resource description. Note : Does not rename a resource. Update the information of a resource using
     * its resource id.
     * 
     * @param resId available resource id
     * @param information new resource description
     * @return true if the description has changed.
     */
    public boolean setResourceDescription(Integer resId, String information) {
        ResourceConfig resConf = getMonitoringResource(resId);
        return setResourceDescription(resConf, information);
    }

    /**
     * Sets the resource description. Note : Does not rename a resource. Update the information of a resource using
     * its resource key.
     * 
     * @param resKey resource key to find resource for which description to be changed
     * @param information new resource description
     * @return true if the description has changed.
     */
    public boolean setResourceDescription(ResourceKey resKey, String information) {
        ResourceConfig resConf = getMonitoringResource(resKey);
        return setResourceDescription(resConf, information);
    }

    /**
     * A null description is treated as "". A change is reported through addRenamedResource. This
     * must only be called during a collection, because collectResult is dereferenced.
     */
    private boolean setResourceDescription(ResourceConfig resConf, String information) {
        if (information == null) {
            information = "";
        }

        if (resConf != null && !information.equals(resConf.getInformation())) {
            resConf.setInformation(information);
            DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
            discResult.addRenamedResource(resConf);
            return true;
        }
        return false;
    }

    /**
     * Gets all new identifiers (compared to existing ones) and returns the changed identifiers.
     * @param newResKey The resource key from collector.
     * @param existingResKey The resource key in adapter.
     * @return The updated non-uniquenessIdentifier(s) in the new resource key.
     */
    private List<ResourceIdentifierConfig> getUpdatedIdentifiers(ResourceKey newResKey, ResourceKey existingResKey) {
        List<ResourceIdentifierConfig> updatedIdentifiers = new ArrayList<ResourceIdentifierConfig>();
        List<ResourceIdentifierConfig> existingIdents = existingResKey.getIdentifiers();
        List<ResourceIdentifierConfig> newIdents = newResKey.getIdentifiers();

        for (ResourceIdentifierConfig newIdent : newIdents) {
            if (newIdent.isPartOfUniqueness()) {
                continue;
            } else {
                String newValue = newIdent.getValue();
                assert newValue != null;
                for (ResourceIdentifierConfig existIdent : existingIdents) {
                    if (! existIdent.isPartOfUniqueness() && 
                        existIdent.getKey().equalsIgnoreCase(newIdent.getKey()) && !newValue.equals(existIdent.getValue())) {
                        updatedIdentifiers.add(new ResourceIdentifierConfig(existIdent.getKey(), /* value */ newValue, false));
                        break;
                    }
                }
            }
        }
        return updatedIdentifiers;
    }

    /**
     * Verifies that all collected values are valid, reports and remove them if not valid.
     * Also checks that the resource is actually in monitoring state.
     */
    protected void validateCollectedData() {
        // Bad data points are removed through the iterator. Whole resources are only collected in
        // a list and removed after the loop, because the result map is being iterated.
        assert collectResult != null;

        ResourceConfig adapterInstResource = getAdapterInstResource();
        Collection<Integer> collectResultsToRemove = null;

        for (ResourceCollectResult resColResult : collectResult.getResourceCollectResultMap().values()) {

            // The instance is matched by id. Other resources are looked up through a config
            // holding only the id, so the by-id path is taken and no rename check runs.
            ResourceConfig resConf = resColResult.getResourceId().equals(adapterInstResource.getResourceId()) ?
                    adapterInstResource : getMonitoringResource(new ResourceConfig(resColResult.getResourceId()));
            if (resConf != null) {
                // Validate all metric data of the resource
                for (MetricData.MetricDataList metricDataList : resColResult.getMetricChunkList()) {
                    Iterator<MetricData> iter = metricDataList.iterator();
                    while (iter.hasNext()) {
                        MetricData metricData = iter.next();
                        MetricKey metricKey = metricData.getMetricKey();
                        try {
                            metricKey.validate();
                        } catch (Exception e) {
                            logger.error(String.format("Metric key '%s' of resource %d is invalid and will be deleted: %s",
                                    metricKey, resConf.getResourceId(), e.getMessage()));
                            iter.remove();
                            continue;
                        }

                        // A timestamp of 0 is treated like a missing one.
                        if (metricData.getTimestamp() == null || metricData.getTimestamp().longValue() == 0) {
                            logger.error(String.format("Time stamp of metric '%s' of resource %d is %s. Metric data will be deleted.",
                                    metricKey, resConf.getResourceId(), metricData.getTimestamp()==null ? "null" : "0"));                            
                            iter.remove();
                            continue;
                        }

                        // A null numeric value is kept, since the point may carry a string value.
                        // Only NaN and infinite numbers are dropped.
                        if (metricData.getValue() != null && (Double.isNaN(metricData.getValue()) || Double.isInfinite(metricData.getValue()))) {
                            logger.error(String.format("Value of metric '%s' of resource %d is invalid. Metric data will be deleted.",
                                    metricKey, resConf.getResourceId()));
                            iter.remove();
                            continue;
                        }

                        if (logger.isInfoEnabled() && metricData.getValue() == null && metricData.getStringValue() == null) {
                            logger.info("No value for metric '" + metricKey + "', resourceId=" + resConf.getResourceId());
                        }

                        // Check if the metric is in stopped state
                        if (! shouldCollect(resConf, metricKey)) {
                            // The data is dropped either way. Whether the metric is stopped only
                            // changes the warning text.
                            if (isMetricStopped(resConf, metricKey)) {
                                logger.warn(String.format("Metric '%s' of resource %d is not in monitoring state. Metric data will be deleted.",
                                        metricKey, resConf.getResourceId()));
                            } else {
                                logger.warn(String.format("Found metric '%s' for resource %d which should not collect data. Metric data will be deleted.",
                                        metricKey, resConf.getResourceId()));
                            }
                            iter.remove();
                            continue;
                        }
                    }
                }
            } else {
                logger.error(String.format("Resource with id %d is not in monitoring state, collect result will be deleted.",
                        resColResult.getResourceId()));
                if (collectResultsToRemove == null) {
                    collectResultsToRemove = new ArrayList<Integer>();
                }
                collectResultsToRemove.add(resColResult.getResourceId());
            }
        }

        if (collectResultsToRemove != null) {
            for (Integer resId : collectResultsToRemove) {
                collectResult.removeResourceCollectResult(resId);
                logger.info(String.format("Collect result with resource id %d has been deleted.", resId));
            }
        }
    }

    /**
     * Updates the instance generated metrics
     * @param adapterInstResource The adapter instance resource configuration.
     */
    protected void updateInstanceGeneratedMetrics(ResourceConfig adapterInstResource) {
        assert adapterInstResource != null;
        assert collectResult != null;

        // Iterate over all resources that have data chunks and what were not cached will be counted as new.
        for (ResourceCollectResult resColResult : collectResult.getResourceCollectResultMap().values()) {
            if (resColResult.getResourceId().intValue() != adapterInstResource.getResourceId().intValue()) { // we ignore adapter resource
                ResourceConfig resConf = getMonitoringResource(resColResult.getResourceId());

                // This holds because validateCollectedData, called first in finalizeCollectResult,
                // removed results of unmonitored resources.
                assert resConf != null; // resource was already checked to be in cache

                MetricInfo metricInfo = resConf.getMetricInfo();
                assert metricInfo != null;

                Integer resourceId = resConf.getResourceId();
                for (MetricData.MetricDataList mdList : resColResult.getMetricChunkList()) {
                    for (MetricData metricData : mdList) {
                        MetricKey metricKey = metricData.getMetricKey();

                        // Add this metric to the list of metrics collected for the resource
                        // If the metric is not in statical metrics, it is counted as new
                        instanceGeneratedMetrics.addMetricCollected(resourceId, metricKey, ! metricInfo.containsMetricKey(metricKey));
                    }
                }
            }
        }

        // Count number of down resources
        int numberOfDownResources = 0;
        AdapterStatus adStatus = collectResult.getAdapterStatus();
        // Counts every status in the result, including the adapter instance's.
        for (ResourceStatus resStatus : adStatus.getResourceStatusMap().values()) {
            if (resStatus.isDown()) {
                numberOfDownResources++;
            }
        }
        instanceGeneratedMetrics.setNumberOfDownResources(numberOfDownResources);

        // Count all resources that got added and update numberOfNewResources
        int numberOfNewResources = 0;
        // The discovery result is null when nothing was discovered. Otherwise the sizes of all
        // resource sets are summed: two items with sets of 3 and 2 give 5.
        DiscoveryResult discResult = collectResult.getDiscoveryResult();
        if (discResult != null) {
            for (DiscoveryResult.DiscoveryResultItem item : discResult.getDiscoveryMap().values()) {
                for (Set<ResourceConfig> newResList : item.getResources().values()) {
                    numberOfNewResources += newResList.size();
                }
            }
        }
        instanceGeneratedMetrics.setNumberOfNewResources(numberOfNewResources);

        if (logger.isDebugEnabled()) {
            logger.debug("NumberOfResourcesCollected=" + instanceGeneratedMetrics.getNumberOfResourcesCollected() +
                    ", NumberOfMetricsCollected=" + instanceGeneratedMetrics.getNumberOfMetricsCollected() +
                    ", NumberOfNewResources=" + instanceGeneratedMetrics.getNumberOfNewResources() +
                    ", NumberOfNewMetricsCollected=" + instanceGeneratedMetrics.getNumberOfNewMetricsCollected() +
                    ", NumberOfDownResources=" + instanceGeneratedMetrics.getNumberOfDownResources());
        }
    }

    /**
     * Collects adapter instance related metrics
     * @param adapterInstResource The adapter instance resource configuration.
     * @param startCollectTime Time at the start of collection
     */
    protected void collectAdapterInstanceMetrics(ResourceConfig adapterInstResource, long startCollectTime) {
        // Only attributes declared in the instance's "Instance Attributes" group are reported. If
        // the group is missing, nothing is added and a warning is logged.
        assert adapterInstResource != null;
        assert collectResult != null;

        ResourceCollectResult instColResult = collectResult.getResourceCollectResult(adapterInstResource.getResourceId());
        assert instColResult != null;

        // Find resource group "Instance Attributes"
        ResourceGroupConfig resGroupConf = null;
        for (ResourceGroupConfig rgConf : adapterInstResource.getResourceGroups()) {
            if ("Instance Attributes".equals(rgConf.getKey())) {
                resGroupConf = rgConf;
                break;
            }
        }
        if (resGroupConf == null) {
            logger.warn(String.format("No ResourceGroupConfig found in adapter instance resource '%s', resId=%d, adapter '%s'.",
                    adapterInstResource.getResourceName(), adapterInstResource.getResourceId(), getAdapterName()));
            return;
        }

        // All instance metrics of one collection share one timestamp.
        long currentTime = System.currentTimeMillis();
        for (ResourceAttributeConfig attrConf : resGroupConf.getResourceAttributes()) {
            MetricKey metricKey = new MetricKey(new String[] {  "Instance Attributes", attrConf.getKey() });
            MetricData metricData = null;
            if (CommonConstants.AdapterAttributeEnum.COLLECTED_RESOURCES.getKey().equals(attrConf.getKey())) {
                metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfResourcesCollected());
            } else if (CommonConstants.AdapterAttributeEnum.COLLECTED_METRICS.getKey().equals(attrConf.getKey())) {
                metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfMetricsCollected());
            } else if (CommonConstants.AdapterAttributeEnum.NEW_METRICS.getKey().equals(attrConf.getKey())) {
                metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewMetricsCollected());
            } else if (CommonConstants.AdapterAttributeEnum.DOWN_RESOURCES.getKey().equals(attrConf.getKey())) {
                metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfDownResources());
            } else if (CommonConstants.AdapterAttributeEnum.NEW_RESOURCES.getKey().equals(attrConf.getKey())) {
                metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewResources());
            } else if (CommonConstants.AdapterAttributeEnum.ELAPSED_COLLECT_TIME.getKey().equals(attrConf.getKey())) {
                // Elapsed time is in milliseconds: a start at 10000 and now at 13250 give 3250.
                metricData = new MetricData(metricKey, currentTime, currentTime - startCollectTime);
            } else {
                logger.warn(String.format("Unknown metric configuration '%s' of adapter instance resource '%s', resId=%d.",
                        attrConf.getKey(), adapterInstResource.getResourceName(), adapterInstResource.getResourceId()));
            }

            if (metricData != null) {
                instColResult.addMetricData(metricData);
            }
        }
    }


    /**
     * Called when password has changed.
     * @param pwdParam Contains password new values, and identifiers to find what passwords User wants to change.
     * @return true if the password was changed, false otherwise.
     * If an error happens, it will be set in the errorMsg field of pwdParam.
     */
    @Override
    public final boolean changePassword(PasswordParam pwdParam) {
        // Failures are reported through pwdParam's error message and give false.
        boolean retVal = false;
        boolean acquired = false;
        try {
            // Acquire the locker to wait for a collection to complete
            locker.acquire(); // Set locker to false
            acquired = true;
            retVal = onChangePassword(pwdParam);
        } catch (Exception e) {
            String errMsg = "Failed to change password: " + e.getMessage();
            pwdParam.setErrorMsg(errMsg);
            logger.error(errMsg);
            logger.info(e.getMessage(), e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }

        return retVal;
    }

    public boolean onChangePassword(PasswordParam pwdParam) {
        return false;
    }

    /**
     * Called to test the adapter instance's settings.
     * @param testParam Stores information about the test result.
     * It contains an errorMsg describing the problem that was found when the test fails.
     * @return True if the test was able to run without any errors. False otherwise.
     */
    @Override
    public final boolean test(TestParam testParam) {
        boolean retVal = false;
        boolean acquired = false;
        try {
            // Acquire the locker to wait for a collection to complete
            locker.acquire(); // Set locker to false
            acquired = true;
            // Trust comes from the test parameter's configuration, not the cached one, and
            // replaces the current trust.
            initTrust(testParam.getAdapterConfig().getAdapterInstResource().getTrustedCertificates());
            retVal = onTest(testParam);
        } catch (Exception e) {
            String errMsg = "Failed to test adapter: " + e.getMessage();
            testParam.setErrorMsg(errMsg);
            logger.error(errMsg);
            logger.info(e.getMessage(), e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }

        return retVal;
    }

    /**
     * Default: no test, so false with a localized message.
     */
    public boolean onTest(TestParam testParam) {
        testParam.setLocalizedMsg(LocalizedMsg._tr("Test is not implemented."));
        return false;
    }

    /**
     * Discard the adapter instance.
     * @param None
     * @return AdapterStatus
     */
    @Override
    public final AdapterStatus discard() {
        // The flag is set before trying the permit. A running collection sees it at its end and
        // calls onDiscard itself.
        discarded = true;
        boolean collecting = true;

        // The permit is free, so no collection is running and onDiscard runs now.
        if (locker.tryAcquire()) {
            try {
                // Adapter is not collecting data
                collecting = false;
                discardBase();
            } finally {
                locker.release();
            }
        }

        AdapterStatus adStatus;
        // Built under the adapterCache monitor so the cache and the queue are read consistently.
        // It includes resources from queued configurations not yet applied, minus those each
        // queued configuration stops or removes.
        synchronized (adapterCache) {
            adStatus = new AdapterStatus(getAdapterInstResourceId());
            ResourceConfig adapterInstResource = getAdapterInstResource();
            if (adapterInstResource != null) {
                adStatus.setResourceStatus(new ResourceStatus(adapterInstResource, null));
            }

            for (ResourceConfig resConf : adapterCache.getMonitoringResources()) {
                adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource,
                        CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_PARENT_MONITORING));
            }

            for (AdapterConfig adConf : configQueue) {
                for (ResourceConfig resConf : adConf.getMonitoringResources()) {
                    adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource,
                            CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_PARENT_MONITORING));
                }
                for (ResourceConfig resConf : adConf.getStoppedResources()) {
                    adStatus.removeResourceStatus(resConf.getResourceId());
                }
                for (ResourceConfig resConf : adConf.getRemovedResources()) {
                    adStatus.removeResourceStatus(resConf.getResourceId());
                }
            }
        }

        logger.info(String.format("Adapter '%s' has %s", getAdapterName(), collecting ? "discarded while collecting data." : "discarded."));
        assert adStatus != null;
        return adStatus;
    }

    public boolean isDiscarded() {
        return discarded;
    }

    /**
     * Exceptions from onDiscard are logged and never propagate.
     */
    private void discardBase() {
        try {
            onDiscard();
        } catch (Throwable e) {
            logger.error("Discard threw an exception: " + e.getMessage());
            logger.info(e.getMessage(), e);
        }
    }

    /**
     * The method is called when the adapter instance is discarded.
     */
    public void onDiscard() {
        // Does nothing
    }

    /**
     * Gets the logger factory of this adapter instance.
     * @return the logger factory of this adapter instance.
     */
    public InstanceLoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    /**
     * Gets the name of the adapter.
     * @return the name of the adapter.
     */
    public String getAdapterName() {
        // Simple class name: "a.b.FooAdapter" gives "FooAdapter". A name without a dot is returned
        // whole.
        String fullName = getClass().getName();
        int index = fullName.lastIndexOf('.');
        return index > 0 ? fullName.substring(index+1) : fullName;
    }
    
    /**
     * Gets the full name of the adapter.
     * @return the full name of the adapter.
     */
    public String getAdapterFullName() {
        return getClass().getName();
    }

    /**
     * Returns true if injection of dynamic metrics is allowed.
     * Default is true.
     * 
     * @return true if injection of dynamic metrics is allowed, false otherwise
     */
    public boolean isDynamicMetricsAllowed() {
        return true;
    }

    /**
     * Returns true if renaming resources is allowed. Default is false.
     * @return true if renaming resources is allowed, false otherwise
     */
    public boolean isResourceRenameAllowed() {
        return false;
    }

    /**
     * @param resourceKey
     * @return true if renaming resources is allowed, false otherwise
     */
    public boolean isResourceRenameAllowed(ResourceKey resourceKey) {
        if (logger.isDebugEnabled()) {
            logger.debug("Checking rename allowed for resource key " + resourceKey);
        }
        return isResourceRenameAllowed();
    }

    /**
     * Returns true if partial data is ready to be sent to collector. Default is false.
     * The method is called when metric data is collected and if
     * there is a PartialCollectInterface registered.
     * 
     * @param numberOfDataPointsCollected number of data points collected
     * @return true if partial data is ready to be sent
     */
    public boolean isPartialDataReadyToSend(int numberOfDataPointsCollected) {
        return false;
    }

    /**
     * Returns the adapter configuration
     * @return the adapter configuration
     */
    public AdapterConfig getAdapterConfig() {
        return adapterCache.getAdapterConfig();
    }

    /**
     * Gets adapter kind of the adapter instance resource.
     * @return the adapter kind of the adapter instance resource.
     */
    public String getAdapterKind() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return adapterInstResource != null ? adapterInstResource.getAdapterKind() : null;
    }

    /**
     * Gets the adapter instance resource.
     */
    public ResourceConfig getAdapterInstResource() {
        // During discover this returns the discovery's instance resource instead of the cached
        // one.
        if (discParam != null) {
            return discParam.getAdapterInstResource();
        } else {
            return adapterCache.getAdapterInstResource();
        }
    }

    /**
     * Gets the adapter instance resource id.
     */
    public Integer getAdapterInstResourceId() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return adapterInstResource != null ? adapterInstResource.getResourceId() : null;
    }

    /**
     * Gets the monitoring interval of the adapter resource instance.
     * @return the monitoring interval of the adapter resource instance.
     */
    public Integer getMonitoringInterval() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return adapterInstResource != null ? adapterInstResource.getInterval() : null;
    }

    /**
     * Gets the resource collect result from the adapter collect result object
     * for the specified monitored resource.
     * @param resConf specified resource config
     * @return the resource collect result from the adapter collect result object
     */
    public ResourceCollectResult getResourceCollectResult(ResourceConfig resConf)  {
        // Never throws. Every failure is logged and gives null, including a resource that was not
        // monitored when the collection started.
        try {
            if (partialDataIsProcessing) {
                throw new IllegalStateException("Partial data is being processed.");
            }
            if (collectResult == null) {
                throw new IllegalStateException("Adapter is not in collecting state.");
            }
            if (resConf == null) {
                throw new IllegalStateException("Resource config is null.");
            }
            
            ResourceCollectResult resColResult = collectResult.getResourceCollectResult(resConf.getResourceId());
            if (resColResult != null) {
                return resColResult;
            } else {
                throw new Exception(String.format("Resource '%s', resId=%d is not in monitoring state.",
                        resConf.getResourceName(), resConf.getResourceId()));
            }
        } catch (Exception e) {
            logger.error(String.format("Failed to retrieve collect result for resource of adapter '%s': %s", getAdapterName(), e.getMessage()));
        }
        
        return null;
    }

    /**
     * Adds the collected metric data to collected result.
     * @param resConf The configuration of the resource of the metric data.
     * @param metricData The collected metric data.
     */
    public boolean addMetricData(ResourceConfig resConf, MetricData metricData) {
        return addMetricData(resConf, Collections.singletonList(metricData), false);
    }

    /**
     * Adds the collected metric data to collected result.
     * @param resConf The configuration of the resource of the metric data.
     * @param mdList The collected metric data.
     */
    public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList) {
        return addMetricData(resConf, mdList, false);
    }

    /**
     * Adds the collected metric data to collected result.
     * @param resConf The configuration of the resource of the metric data.
     * @param mdList The collected metric data.
     * @param endOfChunk True if this is the last chunk of metric data.
     */
    public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList, boolean endOfChunk) {
        // A null or empty list returns false and logs nothing.
        if (mdList != null && mdList.size() > 0) {
            ResourceCollectResult resColResult = getResourceCollectResult(resConf);
            if (resColResult != null) {

                // The returned list may be empty when every point was a property. It is still
                // added, and the call returns true.
                mdList = processProperties(collectResult, resConf, mdList);
                resColResult.addMetricData(mdList, endOfChunk);

                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Added %d metric data to collect result for resource '%s', resId=%d, adapter '%s'.",
                            mdList.size(), resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
                }
                // Only non-property points count, because processProperties removed the
                // properties: 10 points with 3 properties add 7. After a partial send,
                // collectResult is a new object. A ResourceCollectResult fetched earlier belongs
                // to the chunk already sent.
                numberOfDataPointsCollected += mdList.size();
                if (partialCollectInterface != null && isPartialDataReadyToSend(numberOfDataPointsCollected)) {
                    sendPartialDataToCollector();
                }
                return true;
            } else {
                logger.error(String.format("Could not add collected metric data to collect result for adapter '%s', resource collect result is null.", getAdapterName()));
            }
        }
        return false;
    }

    /**
     * A property is sent as a property change when first seen, or when its numeric or string value
     * differs from the last one sent. A null value in the new point never counts as a change: last
     * 5.0 and new 5.0 send nothing, new 6.0 sends a change. The last values are kept on the
     * resource configuration, so they persist across collections. Properties are removed from the
     * returned list.
     */
    protected List<MetricData> processProperties(CollectResult collectResult, ResourceConfig resConf, List<MetricData> mdList) {

        List<MetricData> resultList = new ArrayList<MetricData>(mdList.size());

        for (MetricData md : mdList) {
            if (md.getMetricKey().isProperty()) {
                if (resConf.getPropertyData() == null) {
                    resConf.setPropertyData(new TreeMap<MetricKey, MetricData>());
                }

                MetricData lastPropData = resConf.getPropertyData().get(md.getMetricKey());
                if (lastPropData == null ||
                        (md.getValue() != null && ! md.getValue().equals(lastPropData.getValue())) ||
                        (md.getStringValue() != null && ! md.getStringValue().equals(lastPropData.getStringValue()))) {
                    DiscoveryResult discoveryResult = collectResult.getDiscoveryResult(true);
                    discoveryResult.addPropertyChange(resConf, md);
                    resConf.getPropertyData().put(md.getMetricKey(), md);

                    if (logger.isDebugEnabled()) {
                        String propValue = md.getValue()!=null ? md.getValue().toString() : md.getStringValue();
                        logger.debug(String.format("Added property '%s' with value %s to discovery result for resource '%s', resId=%d, adapter '%s'.",
                                md.getMetricKey(), propValue, resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
                    }
                }
            } else {
                resultList.add(md);
            }
        }

        return resultList;
    }


    /**
     * Let the collector knows that the resource is down.
     */
    public boolean setResourceDown(ResourceConfig resConf) {
        return setResourceDown(resConf, System.currentTimeMillis(), null, false);
    }

    /**
     * Let the collector knows that the resource is down and with the start time
     * @param resConf configuration of the resource to be down
     * @param timestamp time stamp to mark resource down time, in milliseconds epoch
     */
    public boolean setResourceDown(ResourceConfig resConf, long timestamp) {
        return setResourceDown(resConf, timestamp, null, false);
    }

    /**
     * Let the collector knows that the resource is down and with the start time
     * @param resConf configuration of the resource to be down
     * @param timestamp time stamp to mark resource down time, in milliseconds epoch
     * @param message message describing down information in the UI
     */
    public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message) {
        return setResourceDown(resConf, timestamp, message, false);
    }

    /**
     * Let the collector knows that the resource is down and with the start time
     * @param resConf configuration of the resource to be down
     * @param timestamp time stamp to mark resource down time, in milliseconds epoch
     * @param message message describing error information in the UI
     * @param generateDownAlert true to generate a down alert for the resource
     */
    public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message, boolean generateDownAlert) {
        ResourceCollectResult resColResult = getResourceCollectResult(resConf);
        if (resColResult != null) {
            resColResult.getEvents().setGenerateDownAlert(generateDownAlert);
            setResourceStatus(resConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN, message);

            if (logger.isInfoEnabled()) {
                logger.info(String.format("Resource '%s' is down, resId=%d, adapter '%s'.",
                        resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
            }

            // The adapter instance resource is down; so its children too
            if (resConf == getAdapterInstResource()) {
                // The comparison is by reference, so only the instance's own configuration object
                // matches. All children are marked unknown, and a down alert is always generated
                // for the instance, whatever generateDownAlert says.
                for (ResourceConfig childResConf : adapterCache.getMonitoringResources()) {
                    setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                }
                // Set down alert for adapter resource
                resColResult.getEvents().setGenerateDownAlert(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Let the collector knows that the resource is errored out and with the start time
     * @param resConf configuration of the resource to be errored out
     * @param timestamp time stamp to mark resource error time, in milliseconds epoch
     * @param message message describing error information in the UI
     */
    public boolean setResourceError(ResourceConfig resConf, long timestamp, String message) {
        ResourceCollectResult resColResult = getResourceCollectResult(resConf);
        if (resColResult != null) {
            resColResult.getEvents().setGenerateDownAlert(false);
            setResourceStatus(resConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR, message);

            if (logger.isInfoEnabled()) {
                logger.info(String.format("Resource '%s' gives error, resId=%d, adapter '%s'.",
                        resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
            }

            // The adapter instance resource is in error; its children become unknown
            if (resConf == getAdapterInstResource()) {
                // Same propagation as a down instance, but no down alert is forced.
                for (ResourceConfig childResConf : adapterCache.getMonitoringResources()) {
                    setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Set resource status, resource must exist in monitoring resources.
     * @param resConf resource configuration
     * @param status resource status
     * @return true if the resource status is set, false otherwise
     */
    public boolean setResourceStatus(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status) {
        return setResourceStatus(resConf, status, null);
    }

    /**
     * Set resource status, resource must exist in monitoring resources.
     * @param resConf resource configuration
     * @param status resource status
     * @param message message of the resource status
     * @return true if the resource status is set, false otherwise
     */
    public boolean setResourceStatus(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status, String message) {
        // Returns false outside a collection, because collectResult is null then.
        if (collectResult != null && resConf != null && status != null)   {
            collectResult.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource(), status, message));
            return true;
        }
        return false;
    }

    /**
     * Adds the collected external event(s) to collected result.
     * @param resConf The resource configuration.
     * @param event The event.
     */
    public boolean addEvent(ResourceConfig resConf, ExternalEvent event) {
        return addEvents(resConf, Collections.<ExternalEvent>singletonList(event));
    }

    /**
     * Adds the collected external event(s) to collected result.
     * @param resConf The resource configuration.
     * @param events The collected events.
     */
    public boolean addEvents(ResourceConfig resConf, Collection<ExternalEvent> events) {
        boolean result = false;

        if (events != null && events.size() > 0) {
            ResourceCollectResult resColResult = getResourceCollectResult(resConf);
            if (resColResult != null) {
                // An event without criticality, or with NONE, gets a default: CRITICAL on the
                // adapter instance, IMMEDIATE on any other resource. The event objects are changed
                // in place.
                boolean aiResource = getAdapterInstResourceId().equals(resColResult.getResourceId());
                for (ExternalEvent event : events) {
                    if (event.getCriticality() == null ||
                        event.getCriticality() == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE) {
                        event.setCriticality(aiResource ? 
                                EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL:
                                EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
                    }
                    resColResult.addEvent(event);
                }
                result = true;
            } else {
                logger.error("Could not add external " + (events.size() == 1 ? "event" : "events") +
                        " to collect result for adapter '" + getAdapterName() + "', resource collect result is null.");
            }
        }
        return result;
    }

    /**
     * Gets the resource configuration of the monitoring resource.
     * @param resConf The resource configuration
     * @return The monitoring resource configuration, null if not found
     */
    public ResourceConfig getMonitoringResource(ResourceConfig resConf) {
        // The id takes precedence over the key when both are set.
        if (resConf.getResourceId() != null) {
            return getMonitoringResource(resConf.getResourceId());
        }
        return getMonitoringResource(resConf.getResourceKey());
    }

    /**
     * Gets the resource configuration of the monitoring resource.
     * @param resKey The resource key
     * @return The monitoring resource configuration, null if not found
     */
    public ResourceConfig getMonitoringResource(ResourceKey resKey) {
        // With renaming allowed, a key lookup also records a rename if the found configuration's
        // name or identifiers differ from resKey.
        if (isResourceRenameAllowed(resKey)) {
            ResourceConfig resConf = adapterCache.getMonitoringResource(resKey);

            if (resConf != null) {
                checkIfResourceRenamed(resConf, resKey);
            }
            return resConf;
        }
        // Fall back to regular resource processing
        return adapterCache.getMonitoringResource(resKey);
    }

    /**
     * Gets the resource configuration of the monitoring resource.
     * @param resId The resource id
     * @return The monitoring resource configuration, null if not found
     */
    public ResourceConfig getMonitoringResource(Integer resId) {
        return adapterCache.getMonitoringResource(resId);
    }

    /**
     * Gets the resource configuration of the stopped resource.
     * @param resConf The resource configuration
     * @return The configuration of the stopped resource, null if not found
     */
    public ResourceConfig getStoppedResource(ResourceConfig resConf) {
        if (resConf.getResourceId() != null) {
            return getStoppedResource(resConf.getResourceId());
        }
        return getStoppedResource(resConf.getResourceKey());
    }

    /**
     * Gets the resource configuration of the stopped resource.
     * @param resKey The resource key
     * @return The configuration of the stopped resource, null if not found
     */
    public ResourceConfig getStoppedResource(ResourceKey resKey) {
        return adapterCache.getStoppedResource(resKey);
    }

    /**
     * Gets the resource configuration of the stopped resource.
     * @param resId The resource id
     * @return The configuration of the stopped resource, null if not found
     */
    public ResourceConfig getStoppedResource(Integer resId) {
        return adapterCache.getStoppedResource(resId);
    }

    /**
     * Returns true if the resource is new.
     * @param resConf The resource configuration
     * @return true if the resource is new.
     */
    public boolean isNewResource(ResourceConfig resConf) {
        if (resConf.getResourceId() != null) {
            return isNewResource(resConf.getResourceId());
        }
        return isNewResource(resConf.getResourceKey());
    }

    /**
     * Returns true if the resource is new.
     * @param resKey The resource key
     * @return true if the resource is new.
     */
    public boolean isNewResource(ResourceKey resKey) {
        if (resKey == null) {
            logger.warn("Resource key is null");
            return false;
        }
        // An invalid key is reported as not new.
        if (!resKey.isValid()) {
            logger.warn("Resource key is invalid, resKey=" + resKey + ", uniquenessIdentifierCount=" + resKey.getUniquenessIdentifierCount());
            return false;
        }
        // A resource is new only if it is neither monitoring nor stopped.
        return adapterCache.getMonitoringResource(resKey) == null && adapterCache.getStoppedResource(resKey) == null;
    }

    /**
     * Returns true if the resource is new.
     * @param resId The resource id
     * @return true if the resource is new.
     */
    public boolean isNewResource(Integer resId) {
        if (resId == null) {
            logger.warn("Resource id is null");
            return false;
        }
        return adapterCache.getMonitoringResource(resId) == null && adapterCache.getStoppedResource(resId) == null;
    }

    /**
     * Returns true if the resource kind is new.
     * @param resKind The internal resource kind
     * @return true if the resource is new.
     */
    public boolean isNewResourceKind(String resKind) {
        return isNewResourceKind(getAdapterKind(), resKind);
    }

    /**
     * Returns true if the resource kind is new.
     * @param adapterKind The adapter kind
     * @param resKind The internal resource kind
     * @return true if the resource is new.
     */
    public boolean isNewResourceKind(String adapterKind, String resKind) {
        // A null adapter kind gives false. No cached kinds for the adapter kind gives true.
        if (adapterKind != null) {
            Set<String> resKinds = adapterCache.getResourceKinds(adapterKind);
            return resKinds == null || ! resKinds.contains(resKind);
        }
        return false;
    }

    /**
     * Returns true if the metric should collect data points.
     * @param resConf The resource configuration of the resource.
     * @param metricKey The metric key.
     * @return true if the metric should collect data.
     */
    public boolean shouldCollect(ResourceConfig resConf, MetricKey metricKey) {
        if (resConf.getResourceId() != null) {
            return shouldCollect(resConf.getResourceId(), metricKey);
        }
        return shouldCollect(resConf.getResourceKey(), metricKey);
    }

    /**
     * Returns true if the metric should collect data points.
     * @param resKey The key of the resource.
     * @param metricKey The metric key.
     * @return true if the metric should collect data.
     */
    public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey) {
        return adapterCache.shouldCollect(resKey, metricKey, isDynamicMetricsAllowed());
    }

    /**
     * Returns true if the metric should collect data points.
     * @param resId The id of the resource.
     * @param metricKey The metric key.
     * @return true if the metric should collect data.
     */
    public boolean shouldCollect(Integer resId, MetricKey metricKey) {
        return adapterCache.shouldCollect(resId, metricKey, isDynamicMetricsAllowed());
    }

    /**
     * Returns true if the metric is a monitoring metric of the resource.
     * @param resConf The resource configuration of the resource.
     * @param metricKey The metric key.
     * @return true if the metric is a monitoring metric of the resource.
     */
    public boolean isMetricMonitoring(ResourceConfig resConf, MetricKey metricKey) {
        if (resConf.getResourceId() != null) {
            return isMetricMonitoring(resConf.getResourceId(), metricKey);
        }
        return isMetricMonitoring(resConf.getResourceKey(), metricKey);
    }

    /**
     * Returns true if the metric is a monitoring metric of the resource.
     * @param resKey The key of the resource.
     * @param metricKey The metric key.
     * @return true if the metric is a monitoring metric of the resource.
     */
    public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey) {
        return adapterCache.isMetricMonitoring(resKey, metricKey);
    }

    /**
     * Returns true if the metric is a monitoring metric of the resource.
     * @param resId The id of the resource.
     * @param metricKey The metric key.
     * @return true if the metric is a monitoring metric of the resource.
     */
    public boolean isMetricMonitoring(Integer resId, MetricKey metricKey) {
        return adapterCache.isMetricMonitoring(resId, metricKey);
    }

    /**
     * Returns true if the metric is a stopped metric of the resource.
     * @param resConf The resource configuration of the resource.
     * @param metricKey The metric key.
     * @return true if the metric is a stopped metric of the resource.
     */
    public boolean isMetricStopped(ResourceConfig resConf, MetricKey metricKey) {
        if (resConf.getResourceId() != null) {
            return isMetricStopped(resConf.getResourceId(), metricKey);
        }
        return isMetricStopped(resConf.getResourceKey(), metricKey);
    }

    /**
     * Returns true if the metric is a stopped metric of the resource.
     * @param resKey The key of the resource.
     * @param metricKey The metric key.
     * @return true if the metric is a stopped metric of the resource.
     */
    public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey) {
        return adapterCache.isMetricStopped(resKey, metricKey);
    }

    /**
     * Returns true if the metric is a stopped metric of the resource.
     * @param resId The id of the resource.
     * @param metricKey The metric key.
     * @return true if the metric is a stopped metric of the resource.
     */
    public boolean isMetricStopped(Integer resId, MetricKey metricKey) {
        return adapterCache.isMetricStopped(resId, metricKey);
    }

    /**
     * Returns true is the metric key represents resource is online.
     */
    public boolean isAvailabilityMetric(MetricKey metricKey) {
        // The metric name is matched ignoring case.
        return metricKey != null && "availability".equalsIgnoreCase(metricKey.getMetricName());
    }

    /**
     * Changes the state of a resource
     * 
     * @param resConf The resource configuration.
     * @param state The state to be assigned.
    */
    public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChangeEnum state) {
        DiscoveryResult.StateChange stateChange = new DiscoveryResult.StateChange(state);
        changeResourceState(resConf, stateChange);
    }

    /**
     * Changes the state of a resource
     * 
     * @param resConf The resource configuration.
     * @param state StateChange contains the state assigned and other state properties.
    */
    public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChange state) {

        if (resConf != null && resConf.getResourceId() != null) {
            if (state == null) {
                logger.error(String.format("Could not change resource state for adapter '%s', new state is null.", getAdapterName()));
                return;
            }
            // Stopping the adapter instance, or putting it in maintenance, is allowed but logged.
            if (resConf.getResourceId().equals(getAdapterInstResourceId()) &&
                (state.getState() == DiscoveryResult.StateChangeEnum.STOP || state.getState() == DiscoveryResult.StateChangeEnum.START_MAINTENANCE)) {
                logger.warn("Adapter instance is getting stopped, resKey=" + resConf.getResourceKey() + 
                        ", resId=" + resConf.getResourceId() + ", state=" + state.getState() + ".");
            }
            // This requires an active collection, because collectResult is dereferenced.
            DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
            discResult.changeResourceState(resConf, state);
        } else {
            logger.error(String.format("Could not change resource state for adapter '%s', resource config or resource id is null.", getAdapterName()));
        }
    }

    /**
     * Returns the IHistoricalResultComm interface that provides an adapter with functions that it can
     * use to provide historical data to the collector.
     */
    public IHistoricalResultComm getHistoricalResultComm() {
        return historicalResultComm;
    }

    @Override
    public final CheckCertificateResult checkCertificate(CheckCertificateParam checkCertificateParam) {
        // Created before the try so the failure path has a result to mark.
        CheckCertificateResult result = new CheckCertificateResult();
        logger.debug("checkCertificate entered");
        boolean acquired = false;
        try {
            // Acquire the locker to wait for a collection to complete
            locker.acquire(); // Set locker to false
            acquired = true;
            // Trust comes from the parameter's configuration, not the cached one, and replaces the
            // current trust.
            initTrust(checkCertificateParam.getAdapterConfig().getAdapterInstResource().getTrustedCertificates());
            result = onCheckCertificate(checkCertificateParam);
        } catch (Exception e) {
            String errMsg = "Failed to check certificate: " + e.getMessage();
            result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
            logger.error(errMsg);
            logger.debug(e.getMessage(), e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        logger.debug("checkCertificate exiting with status " +  result.getState());
        return result;
    }

    private Certificate getCertificate(String certificateString) {
        Certificate certificate = null;
        InputStream is;
        try {
            // The certificate string is hex of the encoded certificate. Bad hex or a bad encoding
            // gives null, which is logged.
            byte[] certBytes = DatatypeConverter.parseHexBinary(certificateString);
            is = new ByteArrayInputStream(certBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509"); 
            certificate = cf.generateCertificate(is);
        } catch (Exception ex) {
            logger.error("Unable to parse certificate: " + ex.getMessage(),ex);
        }
        return certificate;
    }

    /**
     * Replaces both the trust manager and the thumbprint map, so only the last call's certificates
     * are trusted. A null collection leaves trust empty. A certificate that fails to parse is
     * still in the map but not trusted. Duplicate thumbprints keep the last entry.
     */
    private void initTrust(Collection<CertificateConfig> trustedCertificates) {
        trustManager = new CustomTrustManager(loggerFactory);
        certificateMap = new HashMap<String,CertificateConfig>();
        Collection<Certificate> certificates = new ArrayList<Certificate>();
        if ( trustedCertificates != null ) {
            for ( CertificateConfig trustedCertificate : trustedCertificates ) {
                certificateMap.put(trustedCertificate.getThumbprint(),trustedCertificate);
                Certificate cert = getCertificate(trustedCertificate.getCertificateString());
                if ( cert != null ) {
                    certificates.add(cert);
                } else {
                    logger.warn("Unable to parse certificate " + trustedCertificate.getThumbprint());
                }
            }
        }
        trustManager.addCertificates(certificates);
    }

    /**
     * Without an overridden getConnectionURL the URL is null and the result is NOT_SUPPORTED.
     */
    public CheckCertificateResult onCheckCertificate(CheckCertificateParam checkCertificateParam) {
        CheckCertificateResult result = new CheckCertificateResult();
        String url = getConnectionURL(checkCertificateParam.getAdapterConfig());
        if ( url != null && url.length() != 0 ) {
            URLConnection connection = null;
            try {
                // The socket factory and verifier are built fresh from the trust set by the last
                // initTrust.
                connection = HttpsConnection.getConnection(url,getSocketFactory(),getVerifier());
            } catch ( MalformedURLException ex ) {
                result.setLocalizedMessage(LocalizedMsg._tr("Connection failed -- Malformed URL encountered: %1",ex.getMessage()));
                result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
                logger.error("Error trying to establish connection",ex);
                return result;
            } catch ( Exception ex ) {
                result.setLocalizedMessage(LocalizedMsg._tr("Error trying to establish connection: %1",ex.getMessage()));
                result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
                logger.error("Error trying to establish connection",ex);
                return result;
            }
            if ( connection != null ) {
                try {
                    connection.connect();
                    result.setState(CheckCertificateResult.CheckCertificateResultState.SUCCESS);
                } catch ( UnknownHostException ex ) {
                    result.setLocalizedMessage(LocalizedMsg._tr("Could not reach host: %1",ex.getMessage()));
                    result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
                    logger.error("Error trying to establish connection",ex);
                    return result;
                } catch ( SocketTimeoutException ex ) {
                    result.setLocalizedMessage(LocalizedMsg._tr("Error trying to make connection: %1",ex.getMessage()));
                    result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
                    logger.error("Error trying to establish connection",ex);
                    return result;
                } catch ( Exception ex ) {
                    // Any other connect failure is treated as an untrusted certificate if the
                    // trust manager recorded a rejected chain. Index 0 is the leaf.
                    Certificate[] certificates = trustManager.getRejectedCertificateChain();
                    result.setCertificateChain(certificates);
                    if ( certificates != null  ) {
                        result.setSkipHostNameVerification(true);
                        String info = getCertificateInfo(certificates[0]);
                        result.setLocalizedMessage(LocalizedMsg._tr("Untrusted certificate found."));
                        result.setState(CheckCertificateResult.CheckCertificateResultState.UNKNOWN_CERTIFICATE);
                        logger.debug("Untrusted certificate found: " + info);
                    } else {
                        result.setLocalizedMessage(LocalizedMsg._tr("Error trying to make connection: %1",ex.getMessage()));
                        result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
                        logger.error("Error trying to make connection",ex);
                    }
                }
            }
            // The host is checked against the untrusted leaf, so the caller learns whether the
            // certificate matches the URL even though it is not trusted.
            if ( result.getState() == CheckCertificateResult.CheckCertificateResultState.UNKNOWN_CERTIFICATE ) {
                Boolean hostnameVerified = false;
                try {
                    HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
                    checker.match(new URL(url).getHost(), (X509Certificate)result.getCertificateChain()[0]);
                    hostnameVerified = true;
                } catch ( CertificateException ex ) {
                    logger.debug("Certificate host name verification failed: " + ex.getMessage(),ex);
                    hostnameVerified = false;
                } catch ( Exception ex ) {
                    logger.error("Error trying to check host name verification: " + ex.getMessage(),ex);
                }
                result.setPassesHostnameVerification(hostnameVerified);
            }
            // If the leaf is a configured certificate that enforces host name verification, a host
            // mismatch is reported as HOSTNAME_VERIFICATION_FAILED instead of a general failure.
            if ( result.getState() == CheckCertificateResult.CheckCertificateResultState.FAILURE ) {
                Certificate[] certificates = trustManager.getEncounteredCertificates();
                if ( certificates != null ) {
                    try {
                        // The map is keyed by thumbprint, so the leaf is looked up by its SHA-1
                        // hex.
                        CertificateConfig certificateConfig = certificateMap.get(getThumbprint(certificates[0].getEncoded()));
                        if ( certificateConfig != null ) {
                            if ( certificateConfig.getEnforceHostnameVerification() ) {
                                try {
                                    HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
                                    checker.match(new URL(url).getHost(), (X509Certificate)certificates[0]);
                                    logger.debug("Host name verification passed for a certificate configured to enforce it.");
                                    result.setPassesHostnameVerification(true);
                                } catch ( Exception ex ) {
                                    result.setState(CheckCertificateResult.CheckCertificateResultState.HOSTNAME_VERIFICATION_FAILED);
                                    result.setCertificateChain(certificates);
                                    result.setPassesHostnameVerification(false);
                                    logger.debug("Host name verification failed for a certificate configured to enforce it.");
                                }
                            }
                        }
                    } catch ( Exception ex ) {
                        logger.error("Error trying to get certificate encoding: " + ex.getMessage(),ex);
                    }
                }
            }
        } else {
            result.setState(CheckCertificateResult.CheckCertificateResultState.NOT_SUPPORTED);
        }
        return result;
    }

    private boolean isSelfSignedCert(Certificate[] certificateChain) {
        if (certificateChain!=null && certificateChain.length<=1) {
            return isSelfSignedCert(certificateChain[0]);
        } else {
            return false;
        }
    }

    /**
     * Counts as self-signed when the certificate verifies against its own public key. Non-X.509
     * certificates give false.
     */
    private boolean isSelfSignedCert(Certificate certificate) {
        boolean result = false;
        if ( certificate instanceof X509Certificate ) {
            X509Certificate cert = (X509Certificate) certificate;
            PublicKey pk = cert.getPublicKey();
            try {
                cert.verify(pk);
                result = true;
            } catch(Exception e) {
                result = false;
            }
        }
        return result;
    }

    private String getCertificateInfo(Certificate certificate) {
        String certInfo = "Unsupported certificate";
        try {
            if ( certificate != null && certificate instanceof X509Certificate ) {
                X509Certificate xCert = (X509Certificate) certificate;
                Principal dn = xCert.getSubjectDN();
                certInfo = "Encountered certificate at this URL with: subject name " + dn + ", Sha1 thumbprint "  + getThumbprint(xCert.getEncoded());
            }
        } catch ( Exception ex ) {
            logger.debug("unable to display certificate information", ex);
        }
        return certInfo;
    }

    /**
     * SHA-1 as lowercase hex, two digits per byte: 20 bytes give 40 characters, and byte 0x0a
     * becomes "0a". On failure a fixed text is returned instead of a thumbprint.
     */
    public static String getThumbprint(byte[] encodedCertificate)
    {
        StringBuilder builder;
        try 
        {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(encodedCertificate);
            builder = new StringBuilder(40);
            for (byte b : digest.digest())
                builder.append(String.format("%02x",b));
        } 
        catch (Exception ex) 
        {
            return "Unable to compute.";
        }
        return builder.toString();
    }

    /**
     * Returning null disables checkCertificate. Subclasses return their endpoint URL to enable it.
     */
    public String getConnectionURL(AdapterConfig adapterConfig) {
        return null;
    }  

    /**
     * A new verifier per call, bound to the map current at that moment. A later initTrust replaces
     * the map, and earlier verifiers do not see the new one.
     */
    public HostnameVerifier getVerifier() {
        return new CustomHostnameVerifier(loggerFactory, certificateMap);
    }

    /**
     * Returns the current instance, which initTrust replaces.
     */
    public CustomTrustManager getTrustManager() {
        return trustManager;
    }

    public Map<String,CertificateConfig> getCertificateMap() {
        return certificateMap;
    }

    /**
     * A new factory per call, bound to the current trust manager. Obtain it after initTrust.
     */
    public CustomSSLSocketFactory getSocketFactory() {
        return new CustomSSLSocketFactory(loggerFactory, getTrustManager());
    }
}
