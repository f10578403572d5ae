/*
 * Provides the abstract base a concrete adapter extends. Its final entry points wrap the abstract
 * or overridable on* hooks and take a one-permit semaphore, so describe, discover, collect, test,
 * password change and certificate checks run one at a time. Configurations are queued under the
 * adapterCache monitor and drained by applyConfiguration whenever the permit is held, so a
 * configure arriving mid-collect takes effect at that collect's next drain. During collect the
 * collectResult field is the buffer that addMetricData, addEvents, setResourceStatus and
 * changeResourceState write into. initTrust rebuilds trust state before discovery, tests,
 * certificate checks and instance configuration.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.AdapterCustomConfig;
import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.adapter3.events.EventFactory;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.ExternalEventData;
import com.galvarex.alive.common.adapter3.logger.AdapterInterfaceLogger;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Subclasses must implement onConfigure for the adapter instance resource, onDescribe, onDiscover
 * and onCollect. The other on* hooks and the is*Allowed / isPartialDataReadyToSend switches have
 * defaults here that a subclass may override to change behaviour.
 */
public abstract class AdapterBase implements AdapterInterface3 {

    private final Logger logger;

    /**
     * Used both as the localized message and the log text when connecting to an endpoint throws
     * inside onCheckCertificate.
     */
    protected final String CERTIFICATE_DEFAULT_ERROR_MESSAGE = "Error trying to establish connection";
    protected final AdapterLoggerFactory adapterLoggerFactory;
    private final AdapterInterfaceLogger adapterInterfaceLogger;
    /**
     * Holds the merged current configuration and the monitoring and stopped resources. Its monitor
     * also guards configQueue and the whole drain in applyConfiguration.
     */
    protected final AdapterCache adapterCache;
    /**
     * Non-null only between prepareCollectResult and the finally block in collect.
     * sendPartialDataToCollector swaps it for a fresh buffer, so callers must not hold on to the
     * reference.
     */
    protected CollectResult collectResult;

    /**
     * Single permit. configure and discard only try to acquire it so they never block behind a
     * long collect. The other entry points wait for it.
     */
    protected final Semaphore locker;

    private final CertificateChecker certificateChecker;
    /**
     * Set only for the duration of discover, so getAdapterInstResource answers with the discovery
     * request's instance resource instead of the cached one.
     */
    private DiscoveryParam discParam;
    /**
     * Maps resource id to the key a resource was renamed to. checkIfResourceRenamed creates it
     * lazily, finalizeCollectResult applies it, and collect clears it after every run.
     */
    private Map<Integer, ResourceKey> renamedResources;
    /**
     * Taken from the latest config that supplies one. When non-null, addMetricData may flush
     * partial data through it.
     */
    private PartialCollectInterface partialCollectInterface;
    /**
     * Per-collect counters. collectBase creates them and collect nulls them afterwards, so
     * changeResourceState and the partial send path need an active collect.
     */
    private InstanceGeneratedMetrics instanceGeneratedMetrics;
    /**
     * Counts non-property data points added since the last prepareCollectResult. Because
     * prepareCollectResult resets it, the partial-send threshold counts from the last flush.
     */
    private int numberOfDataPointsCollected;
    /**
     * When false, the discovery result and pending renames are held back from partial flushes and
     * travel with the final result instead.
     */
    protected boolean sendAutoDiscoveryWithPartialData;
    /**
     * True only while partialCollectInterface.processPartialData runs. getResourceCollectResult
     * refuses access during that time, and collectBase throws if onCollect returns while it is
     * still set.
     */
    protected volatile boolean partialDataIsProcessing;
    /**
     * Ids of resources whose data already went out in a partial flush during this collect. At the
     * end their final result is dropped if no new data arrived.
     */
    protected final Set<Integer> partialProcessedResources;
    /**
     * Pending configurations in arrival order. It is only touched while holding the adapterCache
     * monitor.
     */
    protected final Queue<AdapterConfig> configQueue;
    /**
     * Volatile because discard sets it from another thread while collect may be running on its own
     * thread.
     */
    protected volatile boolean discarded;
    /**
     * Replaced on every initTrust call. collect reads its expiry and revocation flags.
     */
    private CustomTrustManager trustManager;
    /**
     * Replaced by the map certificateChecker.initTrust returns. Hostname verifiers are built on
     * whatever map is current.
     */
    private Map<String, CertificateConfig> certificateMap =  new HashMap<String, CertificateConfig>();
    /**
     * Created lazily the first time a finalize runs with isAutoCalculateRatedMetrics returning
     * true.
     */
    private RatedMetricsCalculator ratedMetricsCalculator;
    /**
     * Decided in initTrust. Selects checkCertificate2 over checkCertificate and enables the
     * certificate events in collect.
     */
    private boolean isCertificateStandardValidationEnabled;

    /**
     * Stays -1 until a config provides a positive id. addSystemProperties reports it only when
     * positive.
     */
    private int hostCollectorID = -1;

    /**
     * Passes null name and id through to the logger factory and interface logger.
     */
    public AdapterBase() {
        this(null, null);
    }

    public AdapterBase(String instanceName, Integer instanceId) {
        // getAdapterName resolves through getClass, so the logger factory is named after the
        // concrete subclass even though this runs in the superclass constructor.
        adapterLoggerFactory = new AdapterLoggerFactoryImpl(getAdapterName(), instanceName, instanceId);
        logger = adapterLoggerFactory.getLogger(AdapterBase.class);

        adapterInterfaceLogger = new AdapterInterfaceLogger(instanceName, instanceId, adapterLoggerFactory);
        adapterCache = new AdapterCache(adapterLoggerFactory, adapterInterfaceLogger);
        collectResult = null;
        discParam = null;
        renamedResources = null;
        partialCollectInterface = null;
        instanceGeneratedMetrics = null;
        sendAutoDiscoveryWithPartialData = false;
        partialProcessedResources = new TreeSet<>();
        // One permit makes the semaphore a non-reentrant mutex. An entry point that already holds
        // it must not call another locked entry point, or it would wait on itself.
        locker = new Semaphore(1);
        configQueue = new LinkedList<AdapterConfig>();
        discarded = false;
        trustManager = new CustomTrustManager(adapterLoggerFactory);
        certificateChecker = new CertificateChecker(adapterLoggerFactory);
    }

/**
 * This method configures adapter with provided configuration.
 *
 * @param adConf Adapter configuration to apply
 * @return adapter configuration status
 * @see {@link AdapterStatus} class
 */
    @Override
    public final AdapterStatus configure(AdapterConfig adConf) {
        AdapterStatus adStatus = null;
        if (adConf != null) {
            // set host collector ID
            if (adConf.getHostCollectorID() > 0) {
                // Non-positive ids leave the previous value in place, so a later config without a
                // collector id does not erase the known one.
                this.hostCollectorID = adConf.getHostCollectorID();
            }

            // only the extended config (trust settings) has to be applied
            if (adConf.getAdapterExtendedConfig() != null) {
                // The trust-only path returns before queueing. The config never reaches
                // adapterCache.update, initTrust runs without the permit, and the returned status
                // lists no resources.
                if (adConf.getAdapterExtendedConfig().applyOnlyExtendedConfig) {
                    adStatus = new AdapterStatus(getAdapterInstResourceId());
                    this.initTrust(adConf.getAdapterInstResource(), adConf.getAdapterExtendedConfig());
                    return adStatus;
                }
            }

            // Offering under the same monitor that applyConfiguration drains under means a config
            // is either seen by the running drain or left for the next one. It is never dropped
            // between poll and offer.
            synchronized (adapterCache) {
                configQueue.offer(adConf);
                // At 101 queued configs the queue is compressed. Compression only shares equal
                // ResourceConfig objects across configs; every config stays queued.
                if (this.configQueue.size() > 100) {
                    logger.warn("Compressing config queue, current size: " + this.configQueue.size());
                    this.compressConfigQueue();
                }
            }
            // If collect holds the permit this fails at once, and the queued config is applied by
            // one of collect's own applyConfiguration calls.
            if (locker.tryAcquire()) {
                try {
                    adStatus = applyConfiguration();
                } finally {
                    locker.release();
                }
            }
            // adStatus is still null either when the permit was busy or when another thread
            // drained the queue first. In both cases a succeeded status is reported that lists
            // this config's instance and monitoring resources.
            if (adStatus == null) {
                String msg = "Adapter is currently collecting data, configuration will be applied later.";
                adStatus = new AdapterStatus(getAdapterInstResourceId(), AdapterStatus.Status.as_succeeded, msg);
                if (adConf.getAdapterInstResource() != null) {
                    adStatus.setResourceStatus(new ResourceStatus(adConf.getAdapterInstResource(), null));
                }
                for (ResourceConfig resConf : adConf.getMonitoringResources()) {
                    adStatus.setResourceStatus(new ResourceStatus(resConf, this.getAdapterInstResource()));
                }
                logger.info(msg);
            }

            // The license update runs for every non-null config, whether or not it has been
            // applied yet.
            if (this instanceof LicensableSolution) {
                LicenseUpdateParam licenseUpdateParam = adConf.getLicenseUpdateParam();
                if (licenseUpdateParam != null) {
                    ((LicensableSolution)this).updateLicense(licenseUpdateParam);
                }
            }
        } else {
            String msg = String.format("Failed to configure adapter '%s', AdapterConfig is null.", getAdapterName());
            // With no config there is no instance resource, so the status carries a null resource
            // id.
            adStatus = new AdapterStatus(null, AdapterStatus.Status.as_failed, msg);
            logger.error(msg);
        }
        assert adStatus != null;
        return adStatus;
    }

    /**
     * Drains every queued config in order: each is merged into adapterCache, then its instance
     * resource and resource changes go to the hooks. Only the status of the last drained config is
     * returned, and null means the queue was empty, which collect uses to detect config changes.
     * The caller must hold the permit.
     */
    private AdapterStatus applyConfiguration() {
        assert this.locker.availablePermits() == 0;

        AdapterStatus adStatus = null;
        synchronized (adapterCache) {
            AdapterConfig adConf;
            while ((adConf = this.configQueue.poll()) != null) {
                this.adapterCache.update(adConf);

                // Read after adapterCache.update, so a config that brings the first instance
                // resource is already visible here.
                adStatus = new AdapterStatus(getAdapterInstResourceId());
                if (this.getAdapterInstResource() != null) {
                    try {
                        // A config without a partial interface keeps the one set earlier.
                        if (adConf.getPartialCollectInterface() != null) {
                            this.partialCollectInterface = adConf.getPartialCollectInterface();
                        }
                        if (adConf.getAdapterInstResource() != null) {
                            // Expects the cache to hold the config's own instance object, so
                            // initTrust and onConfigure work on the same instance the cache keeps.
                            assert this.getAdapterInstResource() == adConf.getAdapterInstResource();

                            this.initTrust(this.getAdapterInstResource(), adConf.getAdapterExtendedConfig());
                            this.configureBase(adStatus, adConf.getAdapterInstResource());
                        }
                        Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
                        Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
                        Collection<ResourceConfig> removedResources = adConf.getRemovedResources();
                        configureBase(adStatus, monitoringResources, stoppedResources, removedResources);
                    } catch (Throwable e) {
                        adStatus.setStatus(AdapterStatus.Status.as_failed, e.getMessage());
                        logger.error("Configure threw an exception: " + e.getMessage(), e);
                    }
                    if (adStatus.getStatus() == AdapterStatus.Status.as_succeeded) {
                        logger.info(String.format("Adapter '%s' (airId = %d) has configured.", getAdapterName(), this.getAdapterInstResourceId()));
                    } else {
                        logger.error(String.format("Failed to configure adapter '%s': %s", getAdapterName(), adStatus.getMessage()));
                    }
                } else {
                    // The cache has no instance resource even after the update, so none of the
                    // hooks run for this config.
                    String msg = String.format("Failed to configure adapter '%s', adapter instance resource is null.", getAdapterName());
                    adStatus.setStatus(AdapterStatus.Status.as_failed, msg);
                    logger.error(msg);
                }
            }
        }
        return adStatus;
    }

    /**
     * Walks the queue from newest to oldest and rebuilds each config's monitoring resources as a
     * HashSet. Each ResourceConfig equal to one seen in a newer config is swapped for that newer
     * instance. For example, three queued configs that each hold an equal resource R end up
     * sharing the R object of the newest config. Equal duplicates inside one config also collapse
     * in the set.
     */
    private void compressConfigQueue() {
        Map<ResourceConfig, ResourceConfig> resourceConfigReferences = new HashMap<>();
        // The cast holds because the constructor creates configQueue as a LinkedList.
        // listIterator(size) starts after the last element, ready for the backward walk.
        ListIterator < AdapterConfig > itr = ((LinkedList<AdapterConfig>)configQueue).listIterator(configQueue.size());

        while (itr.hasPrevious()) {
            AdapterConfig adapterConfig = itr.previous();
            Collection<ResourceConfig> monitoringResources = adapterConfig.getMonitoringResources();
            if (monitoringResources != null && !monitoringResources.isEmpty()) {
                Set<ResourceConfig> newMonitoringResources = new HashSet<>(monitoringResources.size());
                for (ResourceConfig monitoringResource : monitoringResources) {
                    ResourceConfig cachedResourceConfig = resourceConfigReferences.get(monitoringResource);
                    if (cachedResourceConfig != null) {
                        newMonitoringResources.add(cachedResourceConfig);
                    } else {
                        newMonitoringResources.add(monitoringResource);
                        resourceConfigReferences.put(monitoringResource, monitoringResource);
                    }
                }

                adapterConfig.replaceMonitoringResources(newMonitoringResources);
            }
        }
    }

    private void configureBase(AdapterStatus adStatus, ResourceConfig adapterInstResource) {
        assert adapterInstResource != null;

        // The instance resource's status has no parent. It is registered before the hook runs so
        // onConfigure can adjust it.
        ResourceStatus resStatus = new ResourceStatus(adapterInstResource, null);
        adStatus.setResourceStatus(resStatus);
        onConfigure(resStatus, adapterInstResource);
        String msg = String.format("Adapter instance resource %d has configured.", adapterInstResource.getResourceId());
        logger.info(msg);
    }

    /**
     * Applies removed, then stopped, then monitoring changes, skipping any hook whose collection
     * is empty. Monitoring resources receive a status under the instance resource before
     * onConfigure sees them. All three collections must be non-null because size() is called
     * directly.
     */
    private void configureBase(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources, Collection<ResourceConfig> stoppedResources, Collection<ResourceConfig> removedResources) {
        if (removedResources.size() > 0) {
            onRemoveResources(adStatus, removedResources);
        }
        if (stoppedResources.size() > 0) {
            onStopResources(adStatus, stoppedResources);
        }
        if (monitoringResources.size() > 0) {
            for (ResourceConfig resConf : monitoringResources) {
                adStatus.setResourceStatus(new ResourceStatus(resConf, this.getAdapterInstResource()));
            }
            onConfigure(adStatus, monitoringResources);
        }
    }

    /**
     * This method is implemented to configure the adapter instance resource
     *
     * @param adStatus status of the adapter instance resource
     * @param adapterInstResource adapter instance resource to be configured
     * @see {@link ResourceStatus} class
     */
    public abstract void onConfigure(ResourceStatus adStatus, ResourceConfig adapterInstResource);

    /**
     * This default hook and the two below do nothing. configureBase calls them only with non-empty
     * collections.
     */
    public void onConfigure(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources) {
    }

    public void onStopResources(AdapterStatus adStatus, Collection<ResourceConfig> stoppedResources) {
    }

    public void onRemoveResources(AdapterStatus adStatus, Collection<ResourceConfig> removedResources) {
    }

    @Override
    public final AdapterDescribe describe() {
        AdapterDescribe adDescribe = null;
        // acquired guards the release, so an acquire interrupted before it succeeds never releases
        // a permit it does not hold. Any exception is logged and null returned.
        boolean acquired = false;
        try {
            locker.acquire();
            acquired = true;
            adDescribe = onDescribe();
        } catch (Exception e) {
            logger.error("Failed to describe adapter: " +e.getMessage(),e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        return adDescribe;
    }

/**
 * Custom adapter description.
 *
 * @return AdapterDescribe custom description of the adapter
 * @see AdapterDescribe
 */
    public abstract AdapterDescribe onDescribe();

    @Override
    public final DiscoveryResult discover(DiscoveryParam discParam) {
        DiscoveryResult discResult = null;
        boolean acquired = false;
        try {
            locker.acquire();
            acquired = true;
            // Published before initTrust and the hook so both see the discovery's instance
            // resource. The finally block clears it even when discovery fails.
            this.discParam = discParam;
            // No extended config is passed, so standard certificate validation is off for
            // discovery.
            this.initTrust(discParam.getAdapterInstResource(), null);
            discResult = onDiscover(discParam);
        } catch (Exception e) {
            logger.error("Failed to discover adapter: " +e.getMessage(),e);
        } finally {
            this.discParam = null;
            if (acquired) {
                locker.release();
            }
        }
        return discResult;
    }

   /**
    * This method is implemented for custom discovering of the object or describing the available resources of the adapter
    *
    * @param discParam discovery parameters
    * @return DiscoveryResult result of the discover operation
    * @see {@link DiscoveryResult} class
    */
    public abstract DiscoveryResult onDiscover(DiscoveryParam discParam);

    @Override
    public final CollectResult collect() {
        // A discarded adapter returns null without waiting for the permit.
        if (discarded) {
            logger.error("Could not collect data, adapter has already been discarded.");
            return null;
        }

        CollectResult result = null;
        boolean acquired = false;
        try {
            locker.acquire();
            acquired = true;
            // The first drain applies configs queued while the adapter was idle, so onCollect sees
            // the latest monitoring set. Its status is not needed here.
            applyConfiguration();

            ResourceConfig adapterInstResource = getAdapterInstResource();
            if (adapterInstResource != null) {
                try {
                    collectBase(adapterInstResource, adapterCache.getMonitoringResources());
                } catch (Throwable e) {
                    logger.error("Collect threw an exception: " + e.getMessage(), e);
                    setAdapterError(new LocalizedMsg(e.getMessage()));
                } finally {
                    // Hands the buffer over and clears all per-collect state whatever happened, so
                    // helper calls made after this point find no active collect.
                    result = collectResult;
                    this.collectResult = null;
                    this.renamedResources = null;
                    this.instanceGeneratedMetrics = null;
                    this.partialProcessedResources.clear();
                }

                // With standard validation on, every collect reports both certificate events. When
                // the condition holds the event is raised; otherwise the same event is sent with a
                // cancel date of now, which clears any earlier alert of that kind.
                if (this.trustManager != null && isCertificateStandardValidationEnabled) {
                    ExternalEvent certificateDateIsNotValidEvent;
                    if(this.trustManager.isDateNotValid()){
                        certificateDateIsNotValidEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(), "Adapter source certificate is expired",
                                EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, true);
                        result.addEvent(getAdapterInstResourceId(), certificateDateIsNotValidEvent);
                    }else{
                        certificateDateIsNotValidEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(), "Adapter source certificate is expired",
                                EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, true);
                        certificateDateIsNotValidEvent.setCancelDate(System.currentTimeMillis());
                        result.addEvent(getAdapterInstResourceId(), certificateDateIsNotValidEvent);
                    }
                    ExternalEvent certificateRevokedEvent;
                    if(this.trustManager.isRevoked()){
                        certificateRevokedEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(), "Adapter source certificate is revoked",
                                EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, true);
                        result.addEvent(getAdapterInstResourceId(), certificateRevokedEvent);
                    }else{
                        certificateRevokedEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(), "Adapter source certificate is revoked",
                                EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, true);
                        certificateRevokedEvent.setCancelDate(System.currentTimeMillis());
                        result.addEvent(getAdapterInstResourceId(), certificateRevokedEvent);
                    }
                }

                // The second drain picks up configs queued during onCollect. A non-null status
                // means at least one config was applied, so results for resources no longer
                // monitored, other than the instance resource, are removed. Ids are gathered first
                // so the map is not changed while it is being iterated.
                if (applyConfiguration() != null) {
                    // there were config changes, remove data from stopped resources
                    List<Integer> stoppedResources = new LinkedList<Integer> ();
                    for (ResourceCollectResult resColResult : result.getResourceCollectResultMap().values()) {
                        Integer resId = resColResult.getResourceId();
                        if (!resId.equals(getAdapterInstResourceId()) && getMonitoringResource(resId) == null) {
                            stoppedResources.add(resId);
                        }
                    }
                    for (Integer resId : stoppedResources) {
                        logger.info(String.format("Removing collect result of resource %d. It has been stopped while collecting data.", resId));
                        result.removeResourceCollectResult(resId);
                    }
                }

                // discard called during this collect could not take the permit and skipped
                // discardBase. It runs here instead, and the data is dropped.
                if (isDiscarded()) {
                    String msg = String.format("Adapter '%s' (airId = %d) was discarded while collecting data. Returning null collect result.", getAdapterName(), getAdapterInstResourceId());
                    logger.info(msg);
                    discardBase();
                    result = null;
                }
            } else {
                String msg = "Could not to collect data, adapter instance resource is null.";
                // Without an instance resource an empty result is returned instead of null.
                result = new CollectResult(null, null);
                logger.error("Could not to collect data, adapter instance resource is null.");
            }
        } catch (InterruptedException e) {
            String msg = "Failed to acquire locker to collect data.";
            result = new CollectResult(null, null);
            setAdapterError(new LocalizedMsg("Failed to acquire locker to collect data."));
            logger.error("Failed to acquire locker to collect data.", e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        return result;
    }

    /**
     * Starts a fresh buffer: it resets the data-point counter and partial flag and passes the
     * monitored count plus one for the instance (4 monitored resources give 5). An empty result
     * and a default status are pre-created for each resource, so only resources known at this
     * point can receive data.
     */
    private void prepareCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        assert(adapterInstResource != null);
        this.numberOfDataPointsCollected = 0;
        this.partialDataIsProcessing = false;
        int monitoringResourcesCount = monitoringResources.size()+1;
        collectResult = new CollectResult(monitoringResourcesCount, adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());
        collectResult.setAdapterInterfaceLogger(adapterInterfaceLogger);
        collectResult.addResourceCollectResult(new ResourceCollectResult(adapterInstResource.getResourceId()));
        collectResult.setResourceStatus(new ResourceStatus(adapterInstResource, null));
        for (ResourceConfig resConf : monitoringResources) {
            collectResult.addResourceCollectResult(new ResourceCollectResult(resConf.getResourceId()));
            collectResult.setResourceStatus(new ResourceStatus(resConf, adapterInstResource));
        }
    }

    /**
     * Post-processes the buffer before it leaves: validation drops invalid data and unchanged
     * properties, counters are taken from what remains, rated metrics are optionally computed, and
     * pending renames go into the discovery result and onto the cached configs. Changed custom
     * config values are appended last. Counting after validation makes the counters reflect only
     * data that will be sent.
     */
    private void finalizeCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        assert(collectResult != null);
        assert(adapterInstResource != null);

        validateCollectedData();
        updateInstanceGeneratedMetrics(adapterInstResource);
        if (isAutoCalculateRatedMetrics()) {
            if (this.ratedMetricsCalculator == null) {
                this.ratedMetricsCalculator = new RatedMetricsCalculator(adapterLoggerFactory, adapterCache);
            }
            ratedMetricsCalculator.calcAndUpdateRatedMetrics(adapterInstResource, monitoringResources, collectResult.getResourceCollectResultMap());
        }
        if (renamedResources != null) {
            // getDiscoveryResult(true) is used wherever something must be added, while the plain
            // getter used elsewhere may return null when nothing was discovered.
            DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
            updateRenamedResource(discResult, adapterInstResource);
            // Renames are applied to the instance resource and every monitored resource present at
            // the start of this collect.
            for (ResourceConfig resConf : monitoringResources) {
                updateRenamedResource(discResult, resConf);
            }
        }

        // Updated custom config values are fetched once per finalize. When there are any, they are
        // added to the discovery result.
        if(adapterCache.getAdapterConfig().getAdapterCustomConfig() != null){
            AdapterCustomConfig adapterCustomConfig = (AdapterCustomConfig) adapterCache.getAdapterConfig().getAdapterCustomConfig();
            if(adapterCustomConfig != null){
                Map<String, String> adapterUpdatedCustomConfigs = adapterCustomConfig.getUpdatedConfigsAndReset();
                if(adapterUpdatedCustomConfigs != null){
                    DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
                    discResult.addAdapterCustomConfigs(adapterUpdatedCustomConfigs);
                }
            }
        }
    }

    /**
     * Flushes the current buffer in the middle of onCollect. It finalizes the buffer, drops
     * resources without data, remembers the rest in partialProcessedResources and passes the
     * buffer to the partial interface. It then starts a fresh buffer so onCollect keeps writing.
     * addMetricData reaches it once isPartialDataReadyToSend agrees. An active collect and a
     * partial interface are required.
     */
    protected void sendPartialDataToCollector() {
        assert(collectResult != null);
        assert(this.partialCollectInterface != null);
        ResourceConfig adapterInstResource = getAdapterInstResource();
        Collection<ResourceConfig> monitoringResources = adapterCache.getMonitoringResources();

        if (logger.isInfoEnabled()) {
            logger.info("Send partial data to Collector, air=" + adapterInstResource);
        }
        Map<Integer, ResourceKey> renamedResourcesTemp = null;
        DiscoveryResult discoveryResultTemp = null;
        // Unless auto-discovery is to go with partial data, renames and the discovery result are
        // detached, kept out of this flush, and reattached to the new buffer so they travel with
        // the final result.
        if(!this.sendAutoDiscoveryWithPartialData){
            renamedResourcesTemp = this.renamedResources;
            discoveryResultTemp = collectResult.getDiscoveryResult();
            this.renamedResources = null;
            collectResult.setDiscoveryResult(null);
        }
        finalizeCollectResult(adapterInstResource, monitoringResources);

        // Ids are copied first because removal changes the map. A null latest data time means
        // validation left nothing for that resource.
        List<Integer> resourceIds = new ArrayList<>(collectResult.getResourceCollectResultMap().keySet());
        for ( Integer resId : resourceIds) {
            if (collectResult.getResourceCollectResult(resId).getLatestDataTime() == null) {
                collectResult.removeResourceCollectResult(resId);
            } else {
                partialProcessedResources.add(resId);
            }
        }
        adapterCache.updateDataToResend(collectResult);

        long start = System.currentTimeMillis();
        try {
            // collectResult is nulled and the flag raised before the callback. A callback that
            // reaches addMetricData is then refused by getResourceCollectResult instead of writing
            // into the buffer being sent.
            CollectResult collectResultTemp = collectResult;
            this.collectResult = null;
            this.partialDataIsProcessing = true;
            partialCollectInterface.processPartialData(this, collectResultTemp);
        } catch(Throwable t) {
            logger.error("Failed to process partial data", t);
        } finally {
            // Time spent in the callback accumulates here and is later subtracted from the
            // elapsed-collect metric.
            this.instanceGeneratedMetrics.partialDataSendDuration += System.currentTimeMillis() - start;
            this.partialDataIsProcessing = false;
        }

        // The new buffer again holds every monitored resource, and the data-point count restarts
        // at 0.
        prepareCollectResult(adapterInstResource, monitoringResources);
        assert(this.collectResult != null);
        assert(this.numberOfDataPointsCollected == 0);

        // renamedResourcesTemp is null when auto-discovery went with the flush. In that case the
        // renames were already applied and sent, so they are cleared.
        if(renamedResourcesTemp!=null){
            this.renamedResources = renamedResourcesTemp;
        }else{
            this.renamedResources = null;
        }

        if(discoveryResultTemp!=null){
            this.collectResult.setDiscoveryResult(discoveryResultTemp);
        }

        if (logger.isInfoEnabled()) {
            logger.info("Partial data was sent to Collector, air=" + adapterInstResource);
        }

    }

    /**
     * Runs one collection: new counters, fresh buffer, subclass onCollect, system property,
     * finalize, then removal of flushed resources that gained nothing since. Counters, the resend
     * data and the instance metrics come last. onCollect must not return while a partial flush is
     * in progress, which the check right after it enforces by throwing.
     */
    private void collectBase(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        logger.info("Start collection");
        long startTime = System.currentTimeMillis();

        this.instanceGeneratedMetrics = new InstanceGeneratedMetrics();
        this.partialProcessedResources.clear();

        prepareCollectResult(adapterInstResource, monitoringResources);
        adapterInterfaceLogger.onCollectStart(monitoringResources);
        onCollect(adapterInstResource, monitoringResources);
        adapterInterfaceLogger.onCollectEnd(collectResult);
        if (partialDataIsProcessing) {
            throw new IllegalStateException("Adapter left onCollect while partial data is being processed.");
        }

        // Added before finalize, so the collector id also goes through validation.
        addSystemProperties(adapterInstResource);

        finalizeCollectResult(adapterInstResource, monitoringResources);

        // A resource already sent in a partial flush with nothing new since is removed. Resources
        // never flushed keep their result even when it is empty.
        for ( Integer resId : partialProcessedResources) {
            ResourceCollectResult resourceCollectResult = collectResult.getResourceCollectResult(resId);
            assert(resourceCollectResult != null);
            if (resourceCollectResult.getLatestDataTime() == null) {
                collectResult.removeResourceCollectResult(resId);
            }
        }

        // Counts monitored resources only, without the instance resource.
        this.instanceGeneratedMetrics.numberOfConfiguredResources = monitoringResources.size();
        adapterCache.updateDataToResend(collectResult);
        collectAdapterInstanceMetrics(adapterInstResource, startTime);

        if (logger.isInfoEnabled()) {
            logger.info("End collection, took "+(System.currentTimeMillis() - startTime) / 1000 + " seconds.");
        }
    }

    /**
     * This method is implemented for custom collecting of the metrics and properties of the resources
     *
     * @param monitoringResources monitored resources
     * @see {@link ResourceConfig}
     */
    public abstract void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources);

    /**
     * Applies a pending rename. The new key is recorded in the discovery result as a
     * ResourceConfig with the same id and UUID. The cached config is changed in place: its name is
     * set, and each identifier matching a renamed one by key, ignoring case, gets the new value.
     * Renamed identifiers with no match in the existing key are not added.
     */
    private void updateRenamedResource(DiscoveryResult discResult, ResourceConfig existingResConf) {
        assert(renamedResources != null);
        assert(discResult != null);
        assert(existingResConf != null);

        ResourceKey renamedResKey = renamedResources.get(existingResConf.getResourceId());
        if (renamedResKey != null) {
            Integer resId = existingResConf.getResourceId();
            UUID resourceUuid = existingResConf.getResourceUuid();
            ResourceKey existingResKey = existingResConf.getResourceKey();
            if (logger.isInfoEnabled()) {
                logger.info("Updating resource : " + existingResConf);

            }
            ResourceConfig renamedResConf = new ResourceConfig(renamedResKey, resId, resourceUuid);
            discResult.addRenamedResource(renamedResConf);
            existingResConf.setResourceName(renamedResKey.getResourceName());
            for(ResourceIdentifierConfig renamedIdent : renamedResKey.getIdentifiers()) {
                for(ResourceIdentifierConfig existingIdent : existingResKey.getIdentifiers()) {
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
     * Compares the key an adapter looked a resource up with against the cached config. It records
     * a rename if the name differs or a non-uniqueness identifier changed, and only the first
     * rename seen for a resource in a collect is kept. For example, cached name vm1 and lookup
     * name vm2, each key with uniqueness identifiers and no other change, map the id to a key
     * named vm2 with no extra identifiers.
     */
    private void checkIfResourceRenamed(ResourceConfig existingResConf, ResourceKey newResKey) {
        assert(existingResConf.getResourceId() != null);

        if (renamedResources != null && renamedResources.get(existingResConf.getResourceId()) != null) {
            return;
        }
        ResourceKey existingResKey = existingResConf.getResourceKey();
        String newResName = newResKey.getResourceName();
        String existResName = existingResKey.getResourceName();

        boolean isResourceRenamed = !Objects.equals(existResName, newResName);

        // When either key has no uniqueness identifiers, a name difference alone is not treated as
        // a rename.
        if (existingResKey.getUniquenessIdentifierCount() == 0 || newResKey.getUniquenessIdentifierCount() == 0) {
            isResourceRenamed = false;
        }
        List<ResourceIdentifierConfig> updatedIdentifiers = getUpdatedIdentifiers(newResKey, existingResKey);

        if (isResourceRenamed || !updatedIdentifiers.isEmpty()) {
            // On an identifier-only change the existing name is kept.
            String resourceName = isResourceRenamed ? newResName : existResName;
            ResourceKey renamedResKey = new ResourceKey(resourceName, existingResKey.getResourceKind(), existingResKey.getAdapterKind());
            renamedResKey.addIdentifiers(updatedIdentifiers);

            if (renamedResources == null) {
                renamedResources = new ConcurrentHashMap<Integer, ResourceKey>();
            }
            renamedResources.put(existingResConf.getResourceId(), renamedResKey);

            adapterInterfaceLogger.onRenameResource(existingResKey, newResKey);
        }
    }
/**
 * Change a resource description.
 *
 * @param resId resource id for which description is changed
 * @param information resource description
 *
 * @return True if the description is changed or false otherwise
 */
    public boolean setResourceDescription(Integer resId, String information) {
        // Looks up by id, so no rename check runs. The key overload below may record one.
        ResourceConfig resConf = getMonitoringResource(resId);
        return setResourceDescription(resConf, information);
    }

   /**
        * Change a resource description.
        *
        * @param resKey resource key for which description is changed
        * @param information resource description
        *
        * @return True if the description is changed or false otherwise
    */
    public boolean setResourceDescription(ResourceKey resKey, String information) {
        ResourceConfig resConf = getMonitoringResource(resKey);
        return setResourceDescription(resConf, information);
    }

   /**
    * Null information is treated as empty, so null clears a non-empty description. A change is
    * reported by adding the config to the discovery result's renamed resources. An unknown
    * resource or unchanged text returns false. An active collect is needed because collectResult
    * is dereferenced.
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
     * Returns new values for non-uniqueness identifiers present in both keys (keys compared
     * ignoring case) whose values differ. Uniqueness identifiers and identifiers found in only one
     * key are skipped. Each entry keeps the existing key's spelling: existing IP=1.1 and new
     * ip=1.2 give one entry IP=1.2.
     */
    private List<ResourceIdentifierConfig> getUpdatedIdentifiers(ResourceKey newResKey, ResourceKey existingResKey) {
        List<ResourceIdentifierConfig> updatedIdentifiers = new ArrayList<ResourceIdentifierConfig>();
        List<ResourceIdentifierConfig> existingIdents = existingResKey.getIdentifiers();
        List<ResourceIdentifierConfig> newIdents = newResKey.getIdentifiers();

        for (ResourceIdentifierConfig newIdent : newIdents) {
            if (newIdent.isPartOfUniqueness()) {
                continue;
            }
            String newValue = newIdent.getValue();
            assert(newValue != null);

            for (ResourceIdentifierConfig existIdent : existingIdents) {
                if (!existIdent.isPartOfUniqueness() && existIdent.getKey().equalsIgnoreCase(newIdent.getKey())
                        && !newValue.equals(existIdent.getValue())) {
                    updatedIdentifiers.add(new ResourceIdentifierConfig(existIdent.getKey(), newValue, false));
                    break;
                }
            }
        }
        return updatedIdentifiers;
    }

    /**
     * Drops results for resources no longer monitored and removes invalid or unwanted metrics and
     * properties. It also drops property values equal to the last value cached on the
     * ResourceConfig, so only changes are sent. Kept data advances the resource's latest data
     * time, which later sweeps use to decide whether a resource has data.
     */
    protected void validateCollectedData(){
        assert(collectResult != null);
        Integer adapterType = this.adapterCache.getAdapterConfig().getAdapterType();
        // Adapter type 3 switches the per-metric check from shouldCollect to "not stopped".
        boolean isOpenAPIAdapter = adapterType != null && adapterType.intValue() == 3;
        ResourceConfig adapterInstResource = getAdapterInstResource();

        int numberOfPropertyValueChanges = 0;
        Iterator<Map.Entry<Integer, ResourceCollectResult>> collectResultIter = collectResult.getResourceCollectResultMap().entrySet().iterator();
        while(collectResultIter.hasNext()) {
            Map.Entry<Integer, ResourceCollectResult> collectResultEntry = collectResultIter.next();
            ResourceCollectResult resColResult = collectResultEntry.getValue();
            Integer resourceId = collectResultEntry.getKey();
            // The instance resource is not in the monitoring set, so it is matched by id before
            // the cache lookup.
            ResourceConfig resConf = resourceId.equals(adapterInstResource.getResourceId()) ?
                    adapterInstResource : getMonitoringResource(resourceId);
            if (resConf == null) {
                logger.error(String.format("Resource with id %d is not in monitoring state, collect result will be deleted.", resourceId));
                // The iterator's remove avoids a concurrent-modification failure while the map is
                // being walked.
                collectResultIter.remove();
                logger.info(String.format("Collect result with resource id %d has been deleted.", resourceId));
            } else {
                for (MetricData.MetricDataList metricDataList : resColResult.getMetricChunkList()) {
                    Iterator<MetricData> iter = metricDataList.iterator();
                    while (iter.hasNext()) {
                        // iterate through metric data and remove wrong ones
                        MetricData metricData = iter.next();
                        if (isNotValidForCollection(resConf, metricData, isOpenAPIAdapter)) {
                            iter.remove();
                        } else {
                            resColResult.updateLatestDataReceiveTime(metricData);
                        }
                    }
                }

                Map<MetricKey, MetricData> propertyDataMap = resColResult.getPropertyChanges().getPropertyData();
                Iterator<Map.Entry<MetricKey, MetricData>> iter = propertyDataMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<MetricKey, MetricData> entry = iter.next();
                    MetricData metricData = entry.getValue();
                    if (isNotValidForCollection(resConf, metricData, isOpenAPIAdapter)) {
                        iter.remove();
                    } else {
                        MetricKey metricKey = entry.getKey();
                        Double doubleValue = metricData.getValue();
                        String stringValue = metricData.getStringValue();
                        if (doubleValue == null && stringValue == null) {
                            // invalid value
                            iter.remove();
                            logger.warn("Skip property data, which not contains neither double value nor string value. Resource: " + resConf);
                            continue;
                        }
                        // The ResourceConfig keeps the last accepted value of each property as its
                        // baseline. The map is created on first use.
                        if (resConf.getPropertyData() == null) {
                            resConf.setPropertyData(new TreeMap<>());
                        }
                        MetricData lastPropData = (MetricData) resConf.getPropertyData().get(metricKey);
                        // Keeps a property with no earlier value, or whose double or string
                        // differs, and stores it as the new baseline. Only real changes count:
                        // last 5.0 and new 5.0 is removed, new 6.0 is kept and counted, and a
                        // first value is kept but not counted.
                        if (lastPropData == null
                                || (doubleValue != null && !doubleValue.equals(lastPropData.getValue()))
                                || (stringValue != null && !stringValue.equals(lastPropData.getStringValue()))) {
                            if (lastPropData != null) {
                                numberOfPropertyValueChanges++;
                            }

                            resConf.getPropertyData().put(metricKey, metricData);
                            if (logger.isDebugEnabled()) {
                                String propValue = (doubleValue != null) ? doubleValue.toString() : stringValue;
                                logger.debug(String.format("Added property '%s' with value %s to collect result for resource '%s', resId=%d, adapter '%s'.",
                                        metricKey, propValue, resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
                            }
                        } else {
                            iter.remove();
                        }
                        // Reached for removed unchanged properties too, so a resource whose
                        // properties did not change still counts as having data.
                        resColResult.updateLatestDataReceiveTime(metricData);
                    }
                }
            }
        }
        if (instanceGeneratedMetrics != null) {
            instanceGeneratedMetrics.numberOfPropertyValueChanges += numberOfPropertyValueChanges;
        }
        DiscoveryResult discResult = collectResult.getDiscoveryResult();
        if (discResult != null) {
            // Property data is only accepted through the per-resource results, so any found on
            // discovery items is cleared.
            for(DiscoveryResult.DiscoveryResultItem itemDiscover : discResult.getDiscoveryMap().values()) {
                if (itemDiscover.getPropertyChanges() != null) {
                    logger.error("Discovery result cannot contain property data, removing it. Adapter " + getAdapterName() + " needs to be fixed!");
                    itemDiscover.setPropertyChanges(null);
                }
            }
        }
    }

    /**
     * Rejects, in this order: a key failing validate(), a timestamp of 0, and a NaN or infinite
     * double. A point with neither value is only logged. Last comes the monitoring check:
     * shouldCollect for ordinary adapters, "not stopped" for type 3. Returns true when the data
     * must be removed.
     */
    private boolean isNotValidForCollection(final ResourceConfig resConf, final MetricData metricData, boolean isOpenAPIAdapter) {
        MetricKey metricKey = metricData.getMetricKey();
        try {
            metricKey.validate();
        } catch (Exception e) {
            logger.error(String.format("Metric key '%s' of resource %d is invalid and will be deleted: %s", metricKey, resConf.getResourceId(), e.getMessage()));
            return true;
        }
        if (metricData.getTimestamp() == 0) {
            logger.error(String.format("Time stamp of metric '%s' of resource %d is 0. Metric data will be deleted.", metricKey, resConf.getResourceId()));
            return true;
        }
        Double doubleValue = metricData.getValue();
        if (doubleValue != null && (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue))) {
            logger.error(String.format("Value of metric '%s' of resource %d is invalid. Metric data will be deleted.", metricKey, resConf.getResourceId()));
            return true;
        }

        if (logger.isInfoEnabled() && metricData.getValue() == null && metricData.getStringValue() == null) {
            logger.info("No value for metric '" + metricKey + "', resourceId=" + resConf.getResourceId());
        }

        boolean isMetricMonitoring = (!isOpenAPIAdapter) ? shouldCollect(resConf, metricKey) : !isMetricStopped(resConf, metricKey);
        if (!isMetricMonitoring) {
            if (logger.isInfoEnabled()) {
                if (isMetricStopped(resConf, metricKey)) {
                    logger.info(String.format("Metric/Property '%s' of resource %d is not in monitoring state. Metric/Property data will be deleted.", metricKey, resConf.getResourceId()));
                } else {
                    logger.info(String.format("Found metric/property '%s' for resource %d which should not collect data. Metric/Property data will be deleted.", metricKey, resConf.getResourceId()));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counts over non-instance resources. Observations are all data points, and collected metrics
     * are distinct keys per resource, summed. Chunks [cpu, mem] and [cpu] give 3 observations and
     * 2 metrics. Most counters add up across partial flushes in one collect. Collected resources,
     * which include the instance, and relationship updates are overwritten with this buffer's
     * figures.
     */
    protected void updateInstanceGeneratedMetrics(ResourceConfig adapterInstResource) {
        assert(adapterInstResource != null);
        assert(this.collectResult != null);

        for (ResourceCollectResult resColResult : this.collectResult.getResourceCollectResultMap().values()) {
            if (resColResult.getResourceId().intValue() != adapterInstResource.getResourceId().intValue()) {
                int size = 0;
                for (MetricData.MetricDataList mdList : resColResult.getMetricChunkList()) {
                    size += mdList.size();
                }
                Set<MetricKey> metrics = new HashSet<MetricKey>(size);
                for (MetricData.MetricDataList mdList : resColResult.getMetricChunkList()) {
                    for (MetricData metricData : mdList) {
                        metrics.add(metricData.getMetricKey());
                    }
                    instanceGeneratedMetrics.numberOfObservations += mdList.size();
                }
                instanceGeneratedMetrics.numberOfCollectedMetrics += metrics.size();
                instanceGeneratedMetrics.numberOfCollectedProperties += resColResult.getPropertyChanges().getPropertyData().size();
                ExternalEventData eventData = resColResult.getEvents();
                if (eventData != null && eventData.getEvents() != null && !eventData.getEvents().isEmpty()) {
                    instanceGeneratedMetrics.numberOfEventsReported += eventData.getEvents().size();
                }
            }
        }
        instanceGeneratedMetrics.numberOfCollectedResources = this.collectResult.getResourceCollectResultMap().size();

        int numberOfRelationships = 0;
        DiscoveryResult discResult = this.collectResult.getDiscoveryResult();
        if (discResult != null) {
            for(Map.Entry<String, DiscoveryResult.DiscoveryResultItem> adEntry : discResult.getDiscoveryMap().entrySet()) {
                DiscoveryResult.DiscoveryResultItem itemDiscover = adEntry.getValue();
                for (Set<ResourceConfig> newResList : itemDiscover.getResources().values()) {
                    instanceGeneratedMetrics.numberOfNewResources += newResList.size();
                }
            }
            Relationships relationships = discResult.getRelationships();
            if(relationships != null && relationships.getRelationshipItems() != null){
                numberOfRelationships = relationships.getRelationshipItems().size();
            }
        }
        instanceGeneratedMetrics.numberOfRelationshipUpdates = numberOfRelationships;

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "NumberOfResourcesCollected=" + instanceGeneratedMetrics.numberOfCollectedResources +
                    ", NumberOfMetricsCollected=" + instanceGeneratedMetrics.numberOfCollectedMetrics +
                    ", NumberOfMetricsCollected=" + instanceGeneratedMetrics.numberOfCollectedProperties +
                    ", NumberOfNewResources=" + instanceGeneratedMetrics.numberOfNewResources +
                    ", NumberOfMonitoringResources=" + instanceGeneratedMetrics.numberOfNewResources +
                    ", NumberOfNotExistingResources=" + instanceGeneratedMetrics.numberOfNotExistingResources +
                    ", NumberOfObservations=" + instanceGeneratedMetrics.numberOfObservations +
                    ", NumberOfEvents=" + instanceGeneratedMetrics.numberOfEventsReported+
                    ", NumberOfPropertyValueChanges=" + instanceGeneratedMetrics.numberOfPropertyValueChanges+
                    ", NumberOfRelationshipUpdates" + instanceGeneratedMetrics.numberOfRelationshipUpdates
            );
        }
    }

    /**
     * Adds the collector id through addMetricData like adapter data, under the System Properties
     * group of the instance resource. It is skipped with a warning while the id is not positive.
     */
    private void addSystemProperties(ResourceConfig adapterInstanceResource) {
        try {
            // host_collector_id
            if (hostCollectorID > 0) {
                addMetricData(adapterInstanceResource,new MetricData(new MetricKey(true, "System Properties", "host_collector_id"), System.currentTimeMillis(), hostCollectorID));
            } else {
                logger.warn("collector ID is not set");
            }
        } catch(NumberFormatException e) {
            logger.error("Failed to add collector ID as system property", e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("host_collector_id = " + hostCollectorID);
        }
    }

    /**
     * Writes one point per adapter attribute to the instance resource, all with the same
     * timestamp. It skips the no-data-receiving count and any attribute shouldCollect rejects. The
     * points are added after validation has run, so they are not filtered again. An attribute
     * without a case below makes the method throw.
     */
    protected void collectAdapterInstanceMetrics(ResourceConfig adapterInstResource, long startCollectTime) {
        assert(adapterInstResource != null);
        assert(collectResult != null);

        Integer adapterInstanceResourceId = adapterInstResource.getResourceId();
        ResourceCollectResult instColResult = collectResult.getResourceCollectResult(adapterInstanceResourceId);
        if (instColResult == null) {
            logger.warn(String.format("No collect result found in adapter instance resource '%s', resId=%d, adapter '%s'.",
                    adapterInstResource.getResourceName(), adapterInstanceResourceId, getAdapterName()));
            return;
        }

        long currentTime = System.currentTimeMillis();
        for (CommonConstants.AdapterAttributeEnum attribute : CommonConstants.AdapterAttributeEnum.values()) {
            if (attribute.equals(CommonConstants.AdapterAttributeEnum.NO_DATA_RECEIVING_RESOURCE_COUNT)) {
                continue;
            }
            MetricKey metricKey = attribute.getMetricKey();

            if (shouldCollect(adapterInstResource, metricKey)) {
                MetricData metricData = new MetricData(metricKey, currentTime, 0.0);
                switch (attribute) {
                    case ELAPSED_COLLECT_TIME:
                        // Excludes partial flush time: a start at 1000 ms, now at 9000 ms and 2000
                        // ms spent flushing give 6000.
                        metricData.setValue((double)(currentTime - startCollectTime) - instanceGeneratedMetrics.partialDataSendDuration);
                        break;
                    case NEW_RESOURCES:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfNewResources);
                        break;
                    case MONITORING_RESOURCES:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfConfiguredResources);
                        break;
                    case NOT_EXISTING_RESOURCE_COUNT:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfNotExistingResources);
                        break;
                    case COLLECTED_RESOURCES:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfCollectedResources);
                        break;
                    case COLLECTED_METRICS:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfCollectedMetrics);
                        break;
                    case COLLECTED_PROPERTIES:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfCollectedProperties);
                        break;
                    case OBSERVATIONS:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfObservations);
                        break;
                    case PROPERTY_VALUE_CHANGES:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfPropertyValueChanges);
                        break;
                    case REPORTED_EVENTS:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfEventsReported);
                        break;
                    case RELATIONSHIP_UPDATES:
                        metricData.setValue((double)instanceGeneratedMetrics.numberOfRelationshipUpdates);
                        break;
                    default:
                        throw new RuntimeException(String.format("Unknown metric configuration '%s' of adapter instance resource, resId=%d.",
                                attribute.getKey(), adapterInstanceResourceId));
                }
                instColResult.addMetricData(metricData);
            }
        }
    }

    @Override
    public final boolean changePassword(PasswordParam pwdParam) {
        boolean retVal = false;
        boolean acquired = false;
        try {
            locker.acquire();
            acquired = true;
            // The default hook returns false. Exceptions are written into pwdParam and false is
            // returned.
            retVal = onChangePassword(pwdParam);
        } catch (Exception e) {
            String errMsg = "Failed to change password: " +e.getMessage();
            pwdParam.setErrorMsg(errMsg);
            logger.error(errMsg,e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        return retVal;
    }

   /**
    * This method is implemented to customize further 
    * the operation of changing the adapter connection credentials
    * 
    * @param pwdParam password params
    * @return state changing status of credentials
    *
    * @see {@link com.galvarex.alive.common.adapter3.PasswordParam}
    */
    public boolean onChangePassword(PasswordParam pwdParam) {
        return false;
    }

    @Override
    public final boolean test(TestParam testParam) {
        boolean retVal = false;
        boolean acquired = false;
        try {
            locker.acquire();
            acquired = true;
            // Trust is built from the test's own config, not the cached one. If onTest throws, the
            // logger's end hook is skipped.
            this.initTrust(testParam.getAdapterConfig().getAdapterInstResource(), testParam.getAdapterConfig().getAdapterExtendedConfig());
            adapterInterfaceLogger.onTestStart(testParam);
            retVal = onTest(testParam);
            adapterInterfaceLogger.onTestEnd(testParam);
        } catch (Exception e) {
            String errMsg = "Failed to test adapter: " +e.getMessage();
            testParam.setErrorMsg(errMsg);
            logger.error(errMsg,e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        return retVal;
    }

 /**
    * This method is implemented to test the correct configuration of the adapter
    *
    *@param testParam test parameters
    * @return true if the test succeeded
    * @see {@link com.galvarex.alive.common.adapter3.TestParam}
    */
    public boolean onTest(TestParam testParam) {
        // Default: the test fails with a message saying it is not implemented.
        testParam.setLocalizedMsg(LocalizedMsg._tr("Test is not implemented."));
        return false;
    }

   /**
    * Method to stop the collection process.
    * 
    */
    @Override
    public final void stopCollection() {
        // Runs without the permit so it can reach an adapter busy in onCollect. Hook failures are
        // only logged.
        logger.info("stop adapter collection process");
        try {
            onStopCollection();
            logger.info("stopping adapter collection process succeeded");
        } catch (Throwable e) {
            logger.error("stopCollection threw an exception: " + e.getMessage(), e);
        }
    }

   /**
    * This method is implemented to register stop collection operation
    * 
    */
    public void onStopCollection() {
    }

    @Override
    public final AdapterStatus discard() {
        // Set first, so a running collect drops its data on the way out and later collects return
        // null. onDiscard runs now only if the permit is free; otherwise that collect runs it.
        discarded = true;
        stopCollection();
        boolean collecting = true;

        if (locker.tryAcquire()) {
            try {
                collecting = false;
                discardBase();
            } finally {
                locker.release();
            }
        }

        AdapterStatus adStatus;
        // Held so configQueue cannot change while the status is built. Cached and still-queued
        // monitoring resources are marked not receiving data. Resources queued for stop or removal
        // are removed from the status, walking queued configs in order.
        synchronized (adapterCache) {
            adStatus = new AdapterStatus(getAdapterInstResourceId());
            ResourceConfig adapterInstResource = getAdapterInstResource();
            if (adapterInstResource != null) {
                adStatus.setResourceStatus(new ResourceStatus(adapterInstResource, null));
            }
            for (ResourceConfig resConf : adapterCache.getMonitoringResources()) {
                adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING));
            }
            for (AdapterConfig adConf : this.configQueue) {
                for (ResourceConfig resConf : adConf.getMonitoringResources()) {
                    adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING));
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
        assert(adStatus != null);
        return adStatus;
    }

   /**
    * This method is implemented to check if the adapter is discarded
    */
    public boolean isDiscarded() {
        return discarded;
    }

    private void discardBase() {
        try {
            onDiscard();
        } catch (Throwable e) {
            logger.error("Discard threw an exception: " + e.getMessage(), e);
        }
    }

   /**
    * This method is implemented to custom operations when adapter is discarded.
    * 
    */
    public void onDiscard() {
    }

    public AdapterLoggerFactory getAdapterLoggerFactory() {
        return adapterLoggerFactory;
    }

  /**
    * This method can be used to get the name of the adapter.
    * 
    * @return adapter name
    */
    public String getAdapterName() {
        // Simple class name: a.b.MyAdapter gives MyAdapter. A name without a package is returned
        // whole.
        String fullName = getClass().getName();
        int index = fullName.lastIndexOf('.');
        return index > 0 ? fullName.substring(index+1) : fullName;
    }

   /**
    * This method can be used to get the full class name of the adapter.
    * 
    * @return full adapter class name
    */
    public String getAdapterFullName() {
        return getClass().getName();
    }

    public static Path getAdaptersHome() {
        // An unset or empty ADAPTER_HOME system property gives null.
        String adaptersHome = System.getProperty("ADAPTER_HOME");
        return (adaptersHome != null && !adaptersHome.isEmpty()) ? Paths.get(adaptersHome) : null;
    }

    /**
     * Builds home/directory/conf/file, with the file defaulting to describe.xml. It returns the
     * path only if the file exists, and null otherwise.
     */
    public static Path getAdapterDescribeFile(String adapterDirectoryName, String descFileName) {
        Path adaptersHome = getAdaptersHome();
        Path describeFilePath = null;
        if(adaptersHome != null && adapterDirectoryName!=null){
            String describeFileName = (descFileName != null && !descFileName.isEmpty()) ? descFileName : "describe.xml";
            describeFilePath = Paths.get(adaptersHome.toString(), adapterDirectoryName, "conf", describeFileName);
        }
        return (describeFilePath != null && Files.exists(describeFilePath)) ? describeFilePath : null;
    }

    public boolean isDynamicMetricsAllowed() {
        // Passed to every adapterCache.shouldCollect call.
        return true;
    }

    public boolean isResourceRenameAllowed() {
        // Default false, so key lookups never record renames unless overridden.
        return false;
    }

    public boolean isResourceRenameAllowed(ResourceKey resourceKey) {
        if (logger.isDebugEnabled()) {
            logger.debug("Checking rename allowed for resource key " + resourceKey);
        }
        return isResourceRenameAllowed();
    }

    public boolean isPartialDataReadyToSend(int numberOfDataPointsCollected) {
        // Receives the count of data points since the last flush. The default false means partial
        // flushes happen only if a subclass overrides this.
        return false;
    }

    protected boolean isAutoCalculateRatedMetrics() {
        return false;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterCache.getAdapterConfig();
    }

    public String getAdapterKind() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return (adapterInstResource != null) ? adapterInstResource.getAdapterKind() : null;
    }

    public ResourceConfig getAdapterInstResource() {
        // During discover the request's instance resource takes priority over the cached one.
        if (this.discParam != null) {
            return this.discParam.getAdapterInstResource();
        }
        return adapterCache.getAdapterInstResource();
    }

    public Integer getAdapterInstResourceId() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return (adapterInstResource != null) ? adapterInstResource.getResourceId() : null;
    }

    @Deprecated
    public Integer getMonitoringInterval() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return (adapterInstResource != null) ? adapterInstResource.getInterval() : null;
    }

    public Integer getMonitoringIntervalInSec() {
        ResourceConfig adapterInstResource = getAdapterInstResource();
        return (adapterInstResource != null) ? adapterInstResource.getIntervalInSec() : null;
    }

    /**
     * Refuses during a partial flush, outside a collect, for a null config, or for a resource not
     * in the buffer. Each refusal is logged and returns null instead of throwing.
     */
    public ResourceCollectResult getResourceCollectResult(ResourceConfig resConf) {
        try {
            if(partialDataIsProcessing) {
                throw new IllegalStateException("Partial data is being processed.");
            }
            if (collectResult == null) {
                throw new IllegalStateException("Adapter is not in collecting state.");
            }
            if(resConf == null) {
                throw new IllegalStateException("Resource config is null.");
            }

            ResourceCollectResult resColResult = collectResult.getResourceCollectResult(resConf.getResourceId());
            if(resColResult == null) {
                throw new Exception(String.format("Resource '%s', resId=%d is not in monitoring state.", resConf.getResourceName(), resConf.getResourceId()));
            }
            return resColResult;
        } catch (Exception e) {
            logger.error(String.format("Failed to retrieve collect result for resource of adapter '%s': %s", getAdapterName(), e.getMessage()));
        }
        return null;
    }

    public boolean addMetricData(ResourceConfig resConf, MetricData metricData) {
        return addMetricData(resConf, Collections.singletonList(metricData), false);
    }

    public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList) {
        return addMetricData(resConf, mdList, false);
    }

    /**
     * Logs every call to the interface logger, even an empty one. Properties are moved into the
     * property changes, and only metrics stay in the list. The count grows by metrics only, so 3
     * metrics and 2 properties add 3, and properties never trigger a flush.
     */
    public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList, boolean endOfChunk) {
        this.adapterInterfaceLogger.onAddMetricData(resConf, mdList);
        if(mdList != null && !mdList.isEmpty()) {
            ResourceCollectResult resColResult = getResourceCollectResult(resConf);

            if(resColResult != null) {
                 mdList = processProperties(collectResult, resColResult, resConf, mdList);
                 resColResult.addMetricData(mdList, endOfChunk);
                 this.numberOfDataPointsCollected += mdList.size();
                 if(this.partialCollectInterface != null && isPartialDataReadyToSend(this.numberOfDataPointsCollected)) {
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
     * Splits the list by metricKey.isProperty(), storing properties on the resource result and
     * returning the remaining metrics in order.
     */
    protected List<MetricData> processProperties(CollectResult collectResult, ResourceCollectResult resColResult, ResourceConfig resConf, List<MetricData> mdList){
         List<MetricData> resultList = new ArrayList<MetricData>(mdList.size());
         for(MetricData md : mdList) {
               MetricKey metricKey = md.getMetricKey();
               if (metricKey.isProperty()) {
                   resColResult.addPropertyData(md);
               } else {
                    resultList.add(md);
               }
            }
          return resultList;
        }

    private boolean isAdapterInstResourceConfig(ResourceConfig resConf) {
        // A config without an id never counts as the instance resource.
        if(resConf == null || resConf.getResourceId() == null) {
            return false;
        }
        return resConf.getResourceId().equals(getAdapterInstResourceId());
    }

    private boolean isValidStatusForResource(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status) {
        // The instance resource and ordinary resources accept different sets of statuses.
        if(isAdapterInstResourceConfig(resConf)) {
            return CommonConstants.ResourceStatusEnum.isAdapterAllowedStatus(status);
        }
        return CommonConstants.ResourceStatusEnum.isResourceAllowedStatus(status);
    }
/**
 * Set resource as down. Only allowed for the adapter instance resource.
 * 
 * @param resConf Resource configuration object.
 */
    @Deprecated
    public boolean setResourceDown(ResourceConfig resConf) {
        return setResourceDown(resConf, System.currentTimeMillis(), false, null);
    }

/**
 * Set resource as down with a given timestamp. Only allowed for the adapter instance resource.
 * 
 * @param resConf Resource Configuration object
 * @param timestamp Time stamp of status change  
 */
    @Deprecated
    public boolean setResourceDown(ResourceConfig resConf, long timestamp) {
        return setResourceDown(resConf, timestamp, false, null);
    }

/**
 * Set resource as down with a given timestamp and message. Only allowed for the adapter instance resource.
 * 
 * @param resConf Resource Configuration object
 * @param timestamp Time stamp of status change  
 * @param message Status message 
 */
    @Deprecated
    public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message) {
        return setResourceDown(resConf, timestamp, false, new LocalizedMsg(message));
    }

     /**
 * Set resource as down with a given timestamp and message. Only allowed for the adapter instance resource.
 * 
 * @param resConf Resource Configuration object
 * @param lmsg the status message
 * @param timestamp Time stamp of status change
 */
    @Deprecated
    public boolean setResourceDown(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp) {
        return setResourceDown(resConf, timestamp, false, lmsg);
    }

          /**
    * Set resource as down with a given timestamp. Only allowed for the adapter instance resource.
          *
    * @param resConf Resource Configuration object
    * @param timestamp Time stamp of status change
    * @param message Status message
     * @param generateDownAlert ignored: the adapter instance, the only resource set down here, always raises a down alert
    */
    @Deprecated
    public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message, boolean generateDownAlert) {
        return setResourceDown(resConf, timestamp, generateDownAlert, new LocalizedMsg(message));
    }

    /**
     * Set resource as down with a given timestamp and message. Only allowed for the adapter instance resource.
     *
     * @param resConf Resource Configuration object
     * @param timestamp Time stamp of status change
     * @param generateDownAlert ignored: the adapter instance, the only resource set down here, always raises a down alert
     * @param lmsg Status message
     */
    @Deprecated
    public boolean setResourceDown(ResourceConfig resConf, long timestamp, boolean generateDownAlert, LocalizedMsg lmsg) {
        // Only the instance resource qualifies. Any other config logs a warning and returns false.
        if (!isAdapterInstResourceConfig(resConf)) {
            logger.warn("Setting down status to regular resource '"+resConf.getResourceId()+"' is not allowed.");
            return false;
        }

        return setAdapterDown( resConf,  lmsg, generateDownAlert);
    }

    /**
     * Marks the instance resource down and every monitored resource as not receiving data. The
     * down-alert flag takes the argument during the status update and is set to true before
     * returning. An active collect is required.
     */
    public boolean setAdapterDown(ResourceConfig resConf, LocalizedMsg lmsg, boolean generateDownAlert) {

        ResourceCollectResult resColResult = getResourceCollectResult(resConf);
        if (resColResult != null) {
            resColResult.getEvents().setGenerateDownAlert(generateDownAlert);
            setResourceStatus(resConf, lmsg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN);
            if (logger.isInfoEnabled()) {
                logger.info(String.format("Adapter '%s' is down, resId=%d, adapter '%s'.", resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
            }
            for (ResourceConfig childResConf : adapterCache.getMonitoringResources()) {
                setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING);
            }
            resColResult.getEvents().setGenerateDownAlert(true);

            return true;
        }
        return false;
    }


/**
 * Set resource as in error state. Only allowed for the adapter instance resource.
 * 
 * @param resConf Resource configuration object.
 * @param timestamp Time stamp for setting resource as in error
 * @param message Error message 
 */
    @Deprecated
    public boolean setResourceError(ResourceConfig resConf, long timestamp, String message) {
        return setResourceError(resConf, new LocalizedMsg(message), timestamp);
    }

/**
 * Set resource as in error state with a given timestamp and message. 
 * Only allowed for the adapter instance resource.
 * 
 * @param resConf Resource Configuration object
 * @param timestamp Time stamp of status change
 * @param lmsg Status message 
 */
    @Deprecated
    public boolean setResourceError(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp) {
        if (!isAdapterInstResourceConfig(resConf)) {
            logger.warn("Setting error status to regular resource '"+resConf.getResourceId()+"' is not allowed.");
            return false;
        }
        return setAdapterError(lmsg);
    }

    public boolean setAdapterError(LocalizedMsg lmsg) {
        // Takes the instance resource from the cached config, not from a discovery request. An
        // error status sets the down-alert flag to false.
        ResourceConfig resConf = getAdapterConfig().getAdapterInstResource();
        ResourceCollectResult resColResult = getResourceCollectResult(resConf);
        if (resColResult != null) {
            resColResult.getEvents().setGenerateDownAlert(false);
            setResourceStatus(resConf, lmsg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
            if (logger.isInfoEnabled()) {
                logger.info(String.format("Adapter '%s' gives error, resId=%d, adapter '%s'.", resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
            }
            for (ResourceConfig childResConf : adapterCache.getMonitoringResources()) {
                setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING);
            }
            return true;
        }
        return false;
    }

/**
 * Set a custom status for resource.
 * 
 * @param resConf Resource Configuration object
 * @param status Custom status of resource
 */
    public boolean setResourceStatus(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status) {
        return setResourceStatus(resConf, (LocalizedMsg)null, status);
    }

/**
 * Set a custom status for resource.
 * 
 * @param resConf Resource Configuration object
 * @param status Custom status of resource
 */
    @Deprecated
    public boolean setResourceStatus(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status, String message) {
        return setResourceStatus(resConf, new LocalizedMsg(message), status);
    }

    /**
     * Validity is checked before the null checks, using instance-versus-ordinary rules. The status
     * is recorded only during a collect, with the instance resource as parent.
     */
    public boolean setResourceStatus(ResourceConfig resConf, LocalizedMsg lmsg, CommonConstants.ResourceStatusEnum status) {
        adapterInterfaceLogger.onSetResourceStatus(resConf, lmsg, status);
        if (!isValidStatusForResource(resConf, status)) {
            logger.warn("Setting status '"+status+"' to resource '"+resConf.getResourceId()+"' is not allowed.");
            return false;
        }
        if (collectResult != null && resConf != null && status != null) {
            if (logger.isInfoEnabled()) {
                logger.info(String.format("Resource '%s' changes  status, resId=%d, status '%s'.", resConf.getResourceName(), resConf.getResourceId(), status.getMessage()));
            }
            collectResult.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource(), status, lmsg));
            return true;
        }
        return false;
    }

/**
 * Add a single external event
 * 
 * @param resConf Resource configuration object
 * @param event External event object 
 * @return True if the event is added, false otherwise.
 */
    public boolean addEvent(ResourceConfig resConf, ExternalEvent event) {
        return addEvents(resConf, Collections.singletonList(event));
    }

/**
 * Add a Collection of external events
 * @param resConf
 * @param events
 * @return True if the events were added, false otherwise.
 */
    public boolean addEvents(ResourceConfig resConf, Collection<ExternalEvent> events) {
        this.adapterInterfaceLogger.onAddEvents(resConf, events);
        boolean result = false;
        if (events != null && events.size() > 0) {
            ResourceCollectResult resColResult = getResourceCollectResult(resConf);
            if (resColResult != null) {
                // Events without criticality, or with NONE, default to critical on the instance
                // resource and immediate elsewhere. The event objects themselves are modified.
                boolean aiResource = getAdapterInstResourceId().equals(resColResult.getResourceId());
                for(ExternalEvent event : events) {
                    if (event.getCriticality() == null || event.getCriticality() == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE) {
                        event.setCriticality(aiResource ? EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL : EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
                    }
                    resColResult.addEvent(event);
                }
                result = true;
            } else {
                logger.error("Could not add external "+((events.size() == 1) ? "event" : "events")+" to collect result for adapter '"+getAdapterName()+"', resource collect result is null.");
            }
        }
        return result;
    }

/**
 * Get a list of monitored resources of the given adapter
 * 
 * @return A collection of monitored resources
 */
    public Collection<ResourceConfig> getAllMonitoringResources() {
        return adapterCache.getMonitoringResources();
    }

/**
 * Get resource configuration of a monitoring resource based on either provided resource id or resource key.
 * 
 * @param resConf Resource config
 * @return The resource configuration
 */
    public ResourceConfig getMonitoringResource(ResourceConfig resConf) {
        // The id wins over the key when both are set. The same rule applies to the stopped, new,
        // shouldCollect and metric-state lookups below.
        if(resConf.getResourceId() != null) {
            return getMonitoringResource(resConf.getResourceId());
        } else {
            return getMonitoringResource(resConf.getResourceKey());
        }
    }

/**
 * Get resource configuration of a monitoring resource based on given resource key.
 * 
 * @param resKey Resource key
 * @return The resource configuration
 */
    public ResourceConfig getMonitoringResource(ResourceKey resKey) {
        ResourceConfig result = null;
        // Both branches look up by key. Only when renaming is allowed is the found resource
        // compared with the key, which may record a rename applied at finalize.
        if (isResourceRenameAllowed(resKey)) {
            result = adapterCache.getMonitoringResource(resKey);
            if (result != null) {
                checkIfResourceRenamed(result, resKey);
            }
        } else {
            result = adapterCache.getMonitoringResource(resKey);
        }
        adapterInterfaceLogger.onGetMonitoringResource(resKey, result);

        return result;
    }

/**
 * Get resource configuration of a monitoring resource based on given resource id.
 * 
 * @param resId Resource id
 * @return The resource configuration
 */
    public ResourceConfig getMonitoringResource(Integer resId) {
        ResourceConfig result = adapterCache.getMonitoringResource(resId);
        adapterInterfaceLogger.onGetMonitoringResource(resId, result);
        return result;
  }


    /**
 * Get resource configuration of a stopped resource based on either provided resource id or resource key.
 * 
 * @param resConf Resource config
 * @return The resource configuration
 */
    public ResourceConfig getStoppedResource(ResourceConfig resConf) {
        if(resConf.getResourceId() != null) {
            return getStoppedResource(resConf.getResourceId());
        } else {
            return getStoppedResource(resConf.getResourceKey());
        }
    }

/**
 * Get resource configuration of a stopped resource based on given resource key.
 * 
 * @param resKey Resource key
 * @return The resource configuration
 */
    public ResourceConfig getStoppedResource(ResourceKey resKey) {
        ResourceConfig result = adapterCache.getStoppedResource(resKey);
        adapterInterfaceLogger.onGetStoppedResource(resKey, result);
        return result;
   }

   /**
    * Get resource configuration of a stopped resource based on given resource id.
    * 
    * @param resId Resource id
    * @return The resource configuration
    */
    public ResourceConfig getStoppedResource(Integer resId) {
        ResourceConfig result = adapterCache.getStoppedResource(resId);
        adapterInterfaceLogger.onGetStoppedResource(resId, result);
        return result;
    }

    /**Check if resource is new
     * @param resConf Resource configuration
     * @return True if the resource is new, false otherwise
     */
    public boolean isNewResource(ResourceConfig resConf) {
        if(resConf.getResourceId() != null) {
            return isNewResource(resConf.getResourceId());
        } else {
            return isNewResource(resConf.getResourceKey());
        }
    }

/**
 * Check if the resource is new
 * 
 * @param resKey Resource Key used for checking
 * @return True if the resource is new 
 */
    public boolean isNewResource(ResourceKey resKey) {
        if (resKey == null) {
            logger.warn("Resource key is null");
            return false;
        }
        if (!resKey.isValid()) {
            logger.warn("Resource key is invalid, resKey="+resKey+", uniquenessIdentifierCount="+resKey.getUniquenessIdentifierCount());
            return false;
        }
        // New means neither monitored nor stopped. Null or invalid keys are reported as not new.
        return adapterCache.getMonitoringResource(resKey) == null && adapterCache.getStoppedResource(resKey) == null;
     }

/**
 * Check if the resource is new
 * 
 * @param resId Resource id used for checking
 * @return True if the resource is new 
 */
    public boolean isNewResource(Integer resId) {
        if (resId == null) {
            logger.warn("Resource id is null");
            return false;
        }
        // A null id is reported as not new.
        return adapterCache.getMonitoringResource(resId) == null && adapterCache.getStoppedResource(resId) == null;
    }

/**
 * Check if resource kind is new
 * 
 * @param resKind Resource kind used for checking.
 * @return True if the resource kind is new 
 */
    public boolean isNewResourceKind(String resKind) {
        return isNewResourceKind(getAdapterKind(), resKind);
    }

/**
 * Checks whether resource kind is new.
 * 
 * @param adapterKind Adapter kind.
 * @param resKind Resource kind.
 */
    public boolean isNewResourceKind(String adapterKind, String resKind) {
        // An unknown adapter kind returns false. When the cache has no kinds for the adapter kind,
        // every resource kind counts as new.
        if(adapterKind != null) {
            Set<String> resKinds = adapterCache.getResourceKinds(adapterKind);
            return resKinds == null || !resKinds.contains(resKind);
        }
        return false;
    }

/**
 * Checks whether metric of resource should be collected
 * 
 * @param resConf Resource config object from where are retrieved resource key or id.
 * @param metricKey The key of the grabbed metric
 * @return True if metric should be collected
 */
    public boolean shouldCollect(ResourceConfig resConf, MetricKey metricKey) {
        if(resConf.getResourceId() != null) {
            return shouldCollect(resConf.getResourceId(), metricKey);
        } else {
            return shouldCollect(resConf.getResourceKey(), metricKey);
        }
    }

/**
 * Check if metric should be collected.
 * 
 * @param resKey Resource key
 * @param metricKey The key of the grabbed metric
 * @return True if metric should be collected
 */
     public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey) {
        return adapterCache.shouldCollect(resKey, metricKey, isDynamicMetricsAllowed());
    }

/**
 * Check if metric should be collected.
 * 
 * @param resId Resource id
 * @param metricKey The key of the grabbed metric
 * @return True if metric should be collected
 */
    public boolean shouldCollect(Integer resId, MetricKey metricKey) {
        return adapterCache.shouldCollect(resId, metricKey, isDynamicMetricsAllowed());
    }

/**
 * Flag whether metrics key is configured for monitoring.
 * 
 * @param resConf Resource config object from where are retrieved resource key or id.
 * @param metricKey The key of the grabbed metric
 * @return True if metric is monitoring
 */
    public boolean isMetricMonitoring(ResourceConfig resConf, MetricKey metricKey) {
        if(resConf.getResourceId() != null) {
            return isMetricMonitoring(resConf.getResourceId(), metricKey);
        } else {
            return isMetricMonitoring(resConf.getResourceKey(), metricKey);
        }
    }
/**
 * Check if metric is monitoring.
 * 
 * @param resKey Resource key
 * @param metricKey The key of the grabbed metric
 * @return True if metric is monitoring
 */
    public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey) {
        return adapterCache.isMetricMonitoring(resKey, metricKey);
    }

/**
 * Check if metric is monitoring.
 * 
 * @param resId Resource id
 * @param metricKey The key of the grabbed metric
 * @return True if metric is monitoring
 */
    public boolean isMetricMonitoring(Integer resId, MetricKey metricKey) {
        return adapterCache.isMetricMonitoring(resId, metricKey);
    }

/**
 * Checks whether metric are stopped.
 * 
 * @param resConf Resource config object from where are retrieved resource key or id.
 * @param metricKey The key of the grabbed metric
 * @return True if metric is stopped
 */
    public boolean isMetricStopped(ResourceConfig resConf, MetricKey metricKey) {
        if(resConf.getResourceId() != null) {
            return isMetricStopped(resConf.getResourceId(), metricKey);
        } else {
            return isMetricStopped(resConf.getResourceKey(), metricKey);
        }
    }

/**
 * Check if metric is stopped
 * 
 * @param resKey Resource key
 * @param metricKey The key of the grabbed metric
 * @return True if metric is stopped
 */
    public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey) {
        return adapterCache.isMetricStopped(resKey, metricKey);
    }

/**
 * Check if metric is stopped
 * 
 * @param resId Resource id
 * @param metricKey The key of the grabbed metric
 * @return True if metric is stopped
 */
    public boolean isMetricStopped(Integer resId, MetricKey metricKey) {
        return adapterCache.isMetricStopped(resId, metricKey);
    }

/**
 * Flag whether metric is availability type
 * 
 * @param metricKey The key of the metric that is checked
 * @return True if metric is availability metric
 */
    public boolean isAvailabilityMetric(MetricKey metricKey) {
        // Matches the metric name only, ignoring case.
        return ((metricKey != null) && ("availability".equalsIgnoreCase(metricKey.getMetricName())));
    }

/**
 * Change the state of the resource
 * 
 * @param resConf Resource configuration which state is going to change. 
 * @param state New state of the resource
 */
    public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChangeEnum state) {
        DiscoveryResult.StateChange stateChange = new DiscoveryResult.StateChange(state);
        changeResourceState(resConf, stateChange);
    }

/**
 * Change the state of the resource
 * 
 * @param resConf Resource configuration which state is going to change. 
 * @param state New state of the resource
 */
    public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChange state) {
        adapterInterfaceLogger.onChangeResourceState(resConf, state);

        if (resConf == null || resConf.getResourceId() == null) {
            logger.error(String.format("Could not change resource state for adapter '%s', resource config or resource id is null.", getAdapterName()));
            return;
        }
        if (state == null) {
            logger.error(String.format("Could not change resource state for adapter '%s', new state is null.", getAdapterName()));
            return;
        }
        // Stopping the instance resource or putting it into maintenance is only warned about, not
        // refused.
        if (resConf.getResourceId().equals(getAdapterInstResourceId()) &&
               (state.getState() == DiscoveryResult.StateChangeEnum.STOP || state.getState() == DiscoveryResult.StateChangeEnum.START_MAINTENANCE)) {
            logger.warn("Adapter instance is getting stopped, resKey="+resConf.getResourceKey() +", resId="+ 
                    resConf.getResourceId()+", state="+state.getState()+".");
        }

        // The change goes into the discovery result and counts as a not-existing resource, so an
        // active collect is required.
        DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
        discResult.changeResourceState(resConf, state);
        this.instanceGeneratedMetrics.numberOfNotExistingResources++;
    }

    @Override
    public final CheckCertificateResult checkCertificate(final CheckCertificateParam checkCertificateParam) {
        // Preset so that a failure before onCheckCertificate still returns a result, marked
        // FAILURE.
        CheckCertificateResult result = new CheckCertificateResult();
        logger.debug("checkCertificate entered");
        boolean acquired = false;
        try {
            locker.acquire();
            acquired = true;
            this.initTrust(checkCertificateParam.getAdapterConfig().getAdapterInstResource(), checkCertificateParam.getAdapterConfig().getAdapterExtendedConfig());
            result = onCheckCertificate(checkCertificateParam);
        } catch (final Exception e) {
            final String errMsg = "Failed to check certificate: " + e.getMessage();
            result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
            logger.error(errMsg, e);
        } finally {
            if (acquired) {
                locker.release();
            }
        }
        logger.debug("checkCertificate exiting with status " + result.getState());
        return result;
    }

    /**
     * Decides the validation mode first, since it controls how the trust manager is built and how
     * the certificate map is filled. The previous map is passed in and replaced by the returned
     * one.
     */
    private void initTrust(ResourceConfig resourceConfig, AdapterConfig.AdapterExtendedConfig extendedConfigs) {
        isCertificateStandardValidationEnabled = isCertificateStandardValidationEnabled(resourceConfig, extendedConfigs);

        // create trust manager
        trustManager = certificateChecker.createTrustManager(extendedConfigs, isCertificateStandardValidationEnabled);
        certificateMap =  certificateChecker.initTrust(resourceConfig, extendedConfigs, trustManager, certificateMap, isCertificateStandardValidationEnabled);
    }

    public boolean isCertificateStandardValidationEnabled(ResourceConfig resourceConfig, AdapterConfig.AdapterExtendedConfig extendedConfigs) {
        // Without extended config, standard validation is off.
        if (extendedConfigs != null) {
            return extendedConfigs.enableCertificateValidationStandardWay();
        }
        return false;
    }

    /**
     * Checks each connection URL with the checker that matches the validation mode. No URLs, or a
     * null or empty URL, returns NOT_SUPPORTED at once, and a connection or check exception
     * returns FAILURE at once. Otherwise the state stays SUCCESS unless an endpoint reports
     * another state, in which case the last such state wins, and all endpoint results are merged.
     */
    public CheckCertificateResult onCheckCertificate(final CheckCertificateParam checkCertificateParam) {
        CheckCertificateResult result = new CheckCertificateResult();

        List<String> urls = getConnectionURLs(checkCertificateParam.getAdapterConfig());
        if (urls == null || urls.isEmpty()) {
            result.setState(CheckCertificateResult.CheckCertificateResultState.NOT_SUPPORTED);
            return result;
        }
        CheckCertificateResult.CheckCertificateResultState resultState = CheckCertificateResult.CheckCertificateResultState.SUCCESS;
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                CheckCertificateResult endpointCertResult;
                CheckCertificateResult endpointResult = new CheckCertificateResult();
                try {
                    final HostnameVerifier  hostnameVerifier = getVerifier();
                    final URLConnection connection = getConnection(url,hostnameVerifier);
                    if (isCertificateStandardValidationEnabled) {
                        endpointCertResult = certificateChecker.checkCertificate2(endpointResult, url, connection,hostnameVerifier,trustManager,certificateMap);
                    } else {
                        endpointCertResult = certificateChecker.checkCertificate(endpointResult, url, connection,hostnameVerifier,trustManager,certificateMap);
                    }

                    if (!CheckCertificateResult.CheckCertificateResultState.SUCCESS.equals(endpointCertResult.getState())) {
                        resultState = endpointCertResult.getState();
                    }
                    result.mergeResults(endpointCertResult);
                } catch (Exception ex) {
                    result.addLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
                    result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
                    logger.error(CERTIFICATE_DEFAULT_ERROR_MESSAGE, ex);
                    return result;
                }
            } else {
                result.setState(CheckCertificateResult.CheckCertificateResultState.NOT_SUPPORTED);
                return result;
            }
        }
        result.setState(resultState);
        return result;
    }

    /**
     * Connects with this adapter's socket factory, meaning the current trust manager and key
     * managers.
     */
    URLConnection getConnection(String url, HostnameVerifier customHostnameVerifier) throws NoSuchAlgorithmException, IOException, KeyManagementException {
        return HttpsConnection.getConnection(url,getSocketFactory(), customHostnameVerifier);
    }

    /**
     * Returns the SHA-256 digest as lowercase hex, two characters per byte, 64 in all. Any failure
     * yields a fixed text instead of an exception.
     */
    public static String getThumbprint(byte[] encodedCertificate) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(encodedCertificate);
            final byte[] shaHashBytes = digest.digest();
            StringBuilder builder = new StringBuilder(40);
            for (byte b : shaHashBytes) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (final Exception ex) {
            return "Unable to compute.";
        }

    }

    /**
     * With the defaults this is a one-element list holding null, which onCheckCertificate reports
     * as NOT_SUPPORTED.
     */
    public List<String> getConnectionURLs(final AdapterConfig adapterConfig) {
        final String url = getConnectionURL(adapterConfig);
        List<String> urls = Collections.singletonList(url);
        return urls;

    }

    public String getConnectionURL(final AdapterConfig adapterConfig) {
        return null;
    }

    /**
     * The default null is passed to the socket factory in getSocketFactory.
     */
    public KeyManager[] getKeyManagers() {
        return null;
    }

    /**
     * Builds a new verifier on each call, tied to the certificate map instance current at that
     * time.
     */
    public HostnameVerifier getVerifier() {
        return new CustomHostnameVerifier( adapterLoggerFactory,this.certificateMap);
    }

    @Deprecated
    public CustomTrustManager getTrustManager() {
        return this.trustManager;
    }

    public TrustManager getAdapterTrustManager() {
        return this.trustManager;
    }

    /**
     * Reads from the current trust manager, which initTrust replaces.
     */
    public KeyStore getAdapterTrustStore() {
        return this.trustManager.getKeyStore();
    }

    public Map<String, CertificateConfig> getCertificateMap() {
        return certificateMap;
    }

    /**
     * Builds a new factory on each call from the current trust manager and the key managers.
     */
    public CustomSSLSocketFactory getSocketFactory() {
        return new CustomSSLSocketFactory(adapterLoggerFactory, getAdapterTrustManager(), getKeyManagers());
    }
}
