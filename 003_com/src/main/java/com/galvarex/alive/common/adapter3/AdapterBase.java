/*
 * Provides the shared lifecycle for adapters: configure, describe, discover, collect, test, change
 * password, certificate check and discard each wrap a subclass hook such as onConfigure or
 * onCollect. Every operation except configure and discard waits for the single permit of locker,
 * and those two only try for it, so no two hooks run at once. Configurations are queued in
 * configQueue and applied under that permit, either straight away or at the start and end of a
 * collection. During onCollect the subclass fills collectResult through addMetricData,
 * setResourceDown, addEvents and related helpers; the result is then validated, counted into
 * instance metrics and returned, and partial sends may ship it midway and start a fresh one.
 * initTrust rebuilds the certificate state (trustManager, certificateMap) before discovery, tests
 * and certificate checks.
 */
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
import com.galvarex.alive.common.adapter3.events.EventFactory;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.ExternalEventData;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.statistics.AdapterStatistics;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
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
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Base class of all adapters.
 * 
 */
public abstract class AdapterBase implements AdapterInterface3
{
	/**
	 * Built from adapterLoggerFactory in the constructor, so log lines carry the adapter name,
	 * instance name and instance id.
	 */
	private final Logger logger;

	protected final String CERTIFICATE_DEFAULT_ERROR_MESSAGE = "Error trying to establish connection";

	/**
	 * Created first in the constructor and handed to the cache, the trust manager, the certificate
	 * checker, the rated metrics calculator and every socket factory and verifier made here.
	 */
	protected final AdapterLoggerFactory adapterLoggerFactory;

	/**
	 * Holds the applied configuration: the instance resource, monitoring and stopped resources,
	 * and metric states. Its monitor also guards configQueue, in both configure and
	 * applyConfiguration.
	 */
	protected final AdapterCache adapterCache;

	/**
	 * Non-null only while a collection is in progress, between prepareCollectResult and the
	 * finally block of collect. While it is null, the helpers that record data reject the call or
	 * return false.
	 */
	protected CollectResult collectResult;

	/**
	 * A semaphore with one permit that serializes the lifecycle operations. It is a semaphore
	 * rather than a lock, so configure and discard can use tryAcquire and return without blocking.
	 */
	protected final Semaphore locker;

	/**
	 * Set only for the length of discover, so that getAdapterInstResource returns the instance
	 * resource of the discovery request instead of the cached one.
	 */
	private DiscoveryParam discParam;

	/**
	 * Maps a resource id to its new key. checkIfResourceRenamed fills it, finalizeCollectResult
	 * turns it into discovery entries, and collect resets it to null after each collection.
	 */
	private Map<Integer, ResourceKey> renamedResources;

	/**
	 * Taken from the latest configuration that supplies one. While it is null, addMetricData never
	 * triggers a partial send.
	 */
	private PartialCollectInterface partialCollectInterface;

	/**
	 * Per-collection counters. collectBase creates them and collect clears them, so helpers that
	 * update them, such as changeResourceState, work only during a collection.
	 */
	private InstanceGeneratedMetrics instanceGeneratedMetrics;

	/**
	 * Counts non-property data points added since the last partial send. It is compared against
	 * isPartialDataReadyToSend and reset by prepareCollectResult.
	 */
	private int numberOfDataPointsCollected;

	/**
	 * When false, partial sends hold back the discovery result and the renamed resources and carry
	 * them over into the next result instead.
	 */
	protected boolean sendAutoDiscoveryWithPartialData;

	/**
	 * True only while partialCollectInterface.processPartialData runs. It makes
	 * getResourceCollectResult refuse adapter calls, and collectBase fails if onCollect returns
	 * while it is still set.
	 */
	protected volatile boolean partialDataIsProcessing;

	/**
	 * Ids of resources already shipped in a partial result. At the end, collectBase drops their
	 * final entries when no new data arrived for them.
	 */
	protected final Set<Integer> partialProcessedResources;

	/**
	 * Must stay a LinkedList, because compressConfigQueue casts it to walk it backwards with a
	 * ListIterator.
	 */
	protected final Queue<AdapterConfig> configQueue;

	/**
	 * Volatile so that a collect on another thread sees a discard set by discard() and both
	 * refuses to start and returns null at the end.
	 */
	protected volatile boolean discarded;

	private CustomTrustManager trustManager;

	/**
	 * Replaced on each initTrust by the map the certificate checker returns. The previous map is
	 * passed in so the checker can build on it.
	 */
	private Map<String, CertificateConfig> certificateMap = new HashMap<String, CertificateConfig>();  

	/**
	 * Created lazily on the first collection that enables rated metrics, then reused across
	 * collections.
	 */
	private RatedMetricsCalculator ratedMetricsCalculator;

	/**
	 * Set by initTrust from the extended configuration. It chooses between the two certificate
	 * check methods and decides whether collect emits certificate expiry and revocation events.
	 */
	private boolean isCertificateStandardValidationEnabled;

	private CertificateChecker certificateChecker;

	/**
	 * Stays at -1 until a configuration carries a positive collector id. addSystemProperties
	 * reports only positive values.
	 */
	private AtomicInteger hostCollectorID = new AtomicInteger(-1);

	/**
	 * Replaced at each collectBase and taken by getAndResetStatistics. Volatile so the hand-off is
	 * visible across threads.
	 */
	private volatile AdapterStatistics adapterStatistics;

	/**
	 * Boolean.valueOf yields true only for the text "true" in any letter case, so an unset IS_FIPS
	 * variable means false.
	 */
	private static final boolean IS_FIPS_MODE = Boolean.valueOf(System.getenv("IS_FIPS"));

	public AdapterBase()
	{
		// Passes a null instance name and id to the logger factory.
		this(null, null);
	}

	public AdapterBase(String instanceName, Integer instanceId)
	{
		// getAdapterName is overridable and runs here, before any subclass fields are initialised,
		// so an override must not depend on subclass state.
		adapterLoggerFactory = new AdapterLoggerFactoryImpl(getAdapterName(), instanceName, instanceId);
		logger = adapterLoggerFactory.getLogger(AdapterBase.class);
		adapterCache = new AdapterCache(adapterLoggerFactory);
		collectResult = null;
		discParam = null;
		renamedResources = null;
		partialCollectInterface = null;
		instanceGeneratedMetrics = null;
		sendAutoDiscoveryWithPartialData = false;
		partialProcessedResources = new TreeSet<Integer>();
		// A single permit, so the first caller that acquires it excludes every other lifecycle
		// operation until it releases.
		locker = new Semaphore(1);
		configQueue = new LinkedList<AdapterConfig>();
		discarded = false;
		trustManager = new CustomTrustManager(adapterLoggerFactory);
		certificateChecker = new CertificateChecker(adapterLoggerFactory);
	}

	/**
	 * Returns a status right away in every case: either the result of applying queued
	 * configurations, or a provisional success when a collection holds the permit, or a failure
	 * for a null config.
	 */
	@Override
	public final AdapterStatus configure(AdapterConfig adConf)
	{
		AdapterStatus adStatus = null;
		if (adConf != null)
		{
			// Only a positive id overwrites the stored collector id, so a configuration without
			// one keeps the previous value.
			if (adConf.getHostCollectorID() > 0) {
				hostCollectorID.set(adConf.getHostCollectorID());
			}
			// The extended-config-only case refreshes the trust material only. The config is not
			// queued, so resources and metadata in the cache stay as they were.
			if (adConf.getAdapterExtendedConfig() != null && adConf.getAdapterExtendedConfig().applyOnlyExtendedConfig){
				adStatus = new AdapterStatus(getAdapterInstResourceId());
				// need to refresh the internal trust manager for cert-check
				initTrust(adConf.getAdapterInstResource(), adConf.getAdapterExtendedConfig());
				//this is certificate-validation scenario where we don't care for the resources and metadata; only for passing the latest certificate

				return adStatus;
			} else {
				// The queue is guarded by the same monitor that applyConfiguration holds while
				// draining it, so an offer cannot interleave with a poll.
				synchronized (adapterCache){
					configQueue.offer(adConf);

					// Past 100 queued configurations, equal resource configs are deduplicated to
					// bound memory. No entry is removed from the queue.
					if (configQueue.size() > 100 ){
						logger.warn("Compressing config queue, current size: " + configQueue.size());
						compressConfigQueue();
					}
				}
				// tryAcquire keeps configure from blocking behind a running collection. On failure
				// the config stays queued, and collect applies it before or after collecting.
				if (locker.tryAcquire()){
					try {
						adStatus = applyConfiguration();
					} finally {
						locker.release();
					}
				}

				// Null here means the permit was busy, or another thread drained the queue first
				// so applyConfiguration had nothing to return.
				if (adStatus == null)
				{
					// The locker is held by a running collection; the queued
					// configuration is applied later.
					String msg = "Adapter is currently collecting data, configuration will be applied later.";
					// The provisional status lists the instance resource without a parent and each
					// new monitoring resource under the cached instance resource.
					adStatus = new AdapterStatus(getAdapterInstResourceId(), AdapterStatus.Status.as_succeeded, msg);
					if (adConf.getAdapterInstResource() != null)
					{
						adStatus.setResourceStatus(new ResourceStatus(adConf.getAdapterInstResource(), null));
					}
					for (ResourceConfig resConf : adConf.getMonitoringResources()) {
						adStatus.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource()));
					}
					logger.info(msg);
				}
				// The license update is passed on whether or not the configuration has been
				// applied yet.
				if (this instanceof LicensableSolution) {
					// pass the license update on to the solution
					LicenseUpdateParam licenseUpdateParam = adConf.getLicenseUpdateParam();
					if (licenseUpdateParam != null) {
						((LicensableSolution) this).updateLicense(licenseUpdateParam);
					}
				}
			}
		}
		else
		{
			String msg = String.format("Failed to configure adapter '%s', AdapterConfig is null.", getAdapterName());
			// The cast selects the constructor that takes an Integer id, since no instance
			// resource id is known.
			adStatus = new AdapterStatus((Integer) null, AdapterStatus.Status.as_failed, msg);
			logger.error(msg);
		}
		assert adStatus != null;
		return adStatus;
	}

	/**
	 * Drains the queue in arrival order, updating the cache and calling the hooks for each config.
	 * Only the status of the last config is returned, and null is returned when the queue was
	 * empty.
	 */
	private AdapterStatus applyConfiguration()
	{
		// Precondition: the caller holds the locker permit.
		assert locker.availablePermits() == 0;
		AdapterStatus adStatus = null;

		synchronized (adapterCache)
		{
			AdapterConfig adConf;
			while ((adConf = configQueue.poll()) != null)
			{
				// The cache is updated first so that getAdapterInstResource and
				// getMonitoringResource already reflect this configuration when the hooks run.
				adapterCache.update(adConf);

				adStatus = new AdapterStatus(getAdapterInstResourceId());
				if (getAdapterInstResource() != null)
				{
					try
					{
						// A configuration without a partial interface keeps the one set earlier.
						if (adConf.getPartialCollectInterface() != null)
						{
							partialCollectInterface = adConf.getPartialCollectInterface();
						}

						if (adConf.getAdapterInstResource() != null)
						{
							assert getAdapterInstResource() == adConf.getAdapterInstResource();
							// Trust is rebuilt before onConfigure so the hook can open connections
							// with the new certificates.
							initTrust(getAdapterInstResource(), adConf.getAdapterExtendedConfig());
							configureBase(adStatus, adConf.getAdapterInstResource());
						}

						// process resources
						Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
						Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
						Collection<ResourceConfig> removedResources = adConf.getRemovedResources();
						configureBase(adStatus, monitoringResources, stoppedResources, removedResources);
					} catch (Throwable e) {
						adStatus.setStatus(AdapterStatus.Status.as_failed, e.getMessage());
						logger.error("Configure threw an exception: " + e.getMessage(), e);
					}

					if (adStatus.getStatus() == AdapterStatus.Status.as_succeeded)
					{
						logger.info(String.format("Adapter '%s' (airId = %d) has configured.",
								getAdapterName(), getAdapterInstResourceId()));
					}
					else
					{
						logger.error(String.format("Failed to configure adapter '%s': %s",
								getAdapterName(), adStatus.getMessage()));
					}
				}
				else
				{
					String msg = String.format("Failed to configure adapter '%s', adapter instance resource is null.", getAdapterName());
					adStatus.setStatus(AdapterStatus.Status.as_failed, msg);
					logger.error(msg);
				}

			}//end while
		}//end sync
		return adStatus;
	}

	/**
	 * Walks the queue from newest to oldest and makes every queued config hold, for each resource,
	 * the instance first seen, which is the newest equal one. Each list becomes a HashSet, so
	 * duplicates inside one config also collapse. For example, three queued configs that each list
	 * an equal resource R end up sharing one R object.
	 */
	private void compressConfigQueue()
	{
		Map<ResourceConfig, ResourceConfig> resourceConfigReferences = new HashMap<ResourceConfig, ResourceConfig>();
		for (ListIterator<AdapterConfig> itr = ((LinkedList<AdapterConfig>)configQueue).listIterator(configQueue.size()); itr.hasPrevious();) {
			AdapterConfig adapterConfig = itr.previous();
			Collection<ResourceConfig> monitoringResources = adapterConfig.getMonitoringResources();
			if (monitoringResources != null && !monitoringResources.isEmpty()) {
				Set<ResourceConfig> newMonitoringResources = new HashSet<ResourceConfig>(monitoringResources.size());
				for (ResourceConfig monitoringResource : monitoringResources) {
					ResourceConfig cachedResourceConfig = resourceConfigReferences.get(monitoringResource);
					if (cachedResourceConfig != null){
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

	/**
	 * Registers the instance resource status without a parent before calling the hook, so
	 * onConfigure can update that status.
	 */
	private final void configureBase(AdapterStatus adStatus, ResourceConfig adapterInstResource)
	{
		assert adapterInstResource != null;
		ResourceStatus resStatus = new ResourceStatus(adapterInstResource, null);
		adStatus.setResourceStatus(resStatus);
		onConfigure(resStatus, adapterInstResource);
		String msg = String.format("Adapter instance resource %d has configured.", adapterInstResource.getResourceId());
		logger.info(msg);
	}


	/**
	 * Processes removed, then stopped, then monitoring resources. Each collection must be non-null
	 * because size() is called on it. Monitoring statuses are registered before onConfigure so the
	 * hook can override them.
	 */
	private final void configureBase(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources, Collection<ResourceConfig> stoppedResources, Collection<ResourceConfig> removedResources) {
		if (removedResources.size() > 0)
		{
			onRemoveResources(adStatus, removedResources);
		}
		if (stoppedResources.size() > 0)
		{
			onStopResources(adStatus, stoppedResources);
		}
		if (monitoringResources.size() > 0)
		{
			for (ResourceConfig resConf : monitoringResources) {
				adStatus.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource()));
			}
			onConfigure(adStatus, monitoringResources);
		}
	}


	public abstract void onConfigure(ResourceStatus adStatus, ResourceConfig resConfig);


	/**
	 * A no-op by default. Subclasses override it to react to the batch of monitoring resources.
	 */
	public void onConfigure(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources) {

	}

	public void onStopResources(AdapterStatus adStatus, Collection<ResourceConfig> stoppedResources) {

	}

	public void onRemoveResources(AdapterStatus adStatus, Collection<ResourceConfig> removedResources) {

	}

	/**
	 * Blocks until the permit is free. Any failure, including an interrupt while waiting, is
	 * logged and yields null.
	 */
	@Override
	public final AdapterDescribe describe()
	{
		AdapterDescribe adDescribe = null;
		boolean acquired = false;
		try
		{
			locker.acquire();
			acquired = true;
			adDescribe = onDescribe();
		}
		catch (Exception e)
		{
			logger.error("Failed to describe adapter: " + e.getMessage(), e);
		}
		finally
		{
			if (acquired)
			{
				locker.release();
			}
		}
		return adDescribe;
	}

	public abstract AdapterDescribe onDescribe();


	/**
	 * Sets discParam under the permit so that getAdapterInstResource resolves to the discovery's
	 * instance resource inside onDiscover. The finally block clears it even on failure, and
	 * returns null on any exception.
	 */
	@Override
	public final DiscoveryResult discover(DiscoveryParam discParam)
	{
		DiscoveryResult discResult = null;
		boolean acquired = false;
		try
		{
			locker.acquire();
			acquired = true;
			this.discParam = discParam;
			// Trust is built from the discovery's instance resource with no extended
			// configuration.
			initTrust(discParam.getAdapterInstResource(), null);
			discResult = onDiscover(discParam);
		}
		catch (Exception e)
		{
			logger.error("Failed to discover adapter: " + e.getMessage(), e);
		}
		finally
		{
			this.discParam = null;
			if (acquired)
			{
				locker.release();
			}
		}
		return discResult;
	}

	
	public abstract DiscoveryResult onDiscover(DiscoveryParam discParam);


	/**
	 * Returns null when the adapter is discarded before or during the collection. Otherwise it
	 * returns the gathered result even when onCollect threw, or a failed result when no instance
	 * resource exists or the wait was interrupted.
	 */
	@Override
	public final CollectResult collect()
	{
		// Checked before waiting for the permit, so a discarded adapter never starts a new
		// collection.
		if (discarded){
			logger.error("Could not collect data, adapter has already been discarded.");
			return null;
		}
		CollectResult result = null;
		boolean acquired = false;
		try
		{
			locker.acquire();
			acquired = true;
			// Queued configurations are applied first so the collection runs against the latest
			// resources.
			applyConfiguration(); // we apply the configuration before actually collect any data
			ResourceConfig adapterInstResource = getAdapterInstResource();
			if (adapterInstResource != null)
			{
				try
				{
					collectBase(adapterInstResource, adapterCache.getMonitoringResources());
				}
				catch (Throwable e)
				{
					logger.error("Collect threw an exception: " + e.getMessage(), e);
				}
				finally
				{
					// Runs even when onCollect throws. It hands over whatever was gathered and
					// clears all per-collection state so the next cycle starts clean.
					result = collectResult;
					collectResult = null;
					renamedResources = null;
					instanceGeneratedMetrics = null;
					partialProcessedResources.clear();
				}

				// Raise or cancel the certificate expiry and revocation events
				if (trustManager != null && isCertificateStandardValidationEnabled)
				{
					// Every collection reports both certificate conditions. An active event is
					// raised while the condition holds; otherwise the same event is sent with a
					// cancel date, which clears any earlier alert.
					if (trustManager.isDateNotValid())
					{
						ExternalEvent certificateDateIsNotValidEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(),
								"Adapter source certificate is expired",
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL,
								true
						);
						result.addEvent(getAdapterInstResourceId(), certificateDateIsNotValidEvent);
					}
					else
					{
						ExternalEvent certificateDateIsNotValidEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(),
								"Adapter source certificate is expired",
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL,
								true
						);
						certificateDateIsNotValidEvent.setCancelDate(System.currentTimeMillis());
						result.addEvent(getAdapterInstResourceId(), certificateDateIsNotValidEvent);
					}
					if (trustManager.isRevoked())
					{
						ExternalEvent certificateRevokeddEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(),
								"Adapter source certificate is revoked",
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL,
								true
						);
						result.addEvent(getAdapterInstResourceId(), certificateRevokeddEvent);
					}
					else
					{
						ExternalEvent certificateRevokedEvent = EventFactory.createNotificationEvent(System.currentTimeMillis(),
								"Adapter source certificate is revoked",
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL,
								true
						);
						certificateRevokedEvent.setCancelDate(System.currentTimeMillis());
						result.addEvent(getAdapterInstResourceId(), certificateRevokedEvent);
					}
				}
				// Configurations that arrived during the collection are applied now. If any were,
				// results of resources that are no longer monitored are dropped, and the instance
				// resource is always kept.
				if (applyConfiguration() != null)
				{
					// Remove collect results of stopped resources if an update has already been made.
					List<Integer> stoppedResources = new LinkedList<Integer>();
					for (ResourceCollectResult resColResult : result.getResourceCollectResultMap().values())
					{
						Integer resId = resColResult.getResourceId();
						if (!resId.equals(getAdapterInstResourceId()) &&
								getMonitoringResource(resId) == null)
						{
							// The resource is not in monitoring state anymore.
							stoppedResources.add(resId);
						}
					}
					// Removal is done in a second loop so the result map is not changed while it
					// is being iterated.
					for (Integer resId : stoppedResources)
					{
						logger.info(String.format("Removing collect result of resource %d. It has been stopped while collecting data.", resId));
						result.removeResourceCollectResult(resId);
					}
				}

				// When discard ran during this collection it could not take the permit and skipped
				// onDiscard, so onDiscard is called here under the permit and the result is
				// discarded.
				if (isDiscarded())
				{
					String msg = String.format("Adapter '%s' (airId = %d) was discarded while collecting data. Returning null collect result.",
							getAdapterName(), getAdapterInstResourceId());
					logger.info(msg);
					discardBase();
					result = null;
				}
			}
			else
			{
				String msg = "Could not to collect data, adapter instance resource is null.";
				// The cast picks the constructor overload that takes an Integer resource count.
				result = new CollectResult((Integer) null, null);
				result.getAdapterStatus().setStatus(AdapterStatus.Status.as_failed, msg);
				logger.error(msg);
			}
		}
		catch (InterruptedException e) {
			String msg = "Failed to acquire locker to collect data.";
			result = new CollectResult((Integer) null, null);
			result.getAdapterStatus().setStatus(AdapterStatus.Status.as_failed, msg);
			logger.error(msg, e);
		} finally {
			if (acquired) {
				locker.release();
			}
		}

		return result;
	}

	/**
	 * Starts a fresh result that already holds an empty entry and a status for the instance
	 * resource and for each monitoring resource, so the adapter can record data for any of them.
	 * Its size is the monitoring count plus one; four monitoring resources give 5.
	 */
	private void prepareCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources)
	{
		assert adapterInstResource != null;

		// These resets make every new result, whether at the start or after a partial send, count
		// data points from zero with the processing flag off.
		numberOfDataPointsCollected = 0;
		partialDataIsProcessing = false;

		int monitoringResourcesCount = monitoringResources.size() + 1;

		collectResult = new CollectResult(monitoringResourcesCount, adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());
		collectResult.addResourceCollectResult(new ResourceCollectResult(adapterInstResource.getResourceId()));
		collectResult.setResourceStatus(new ResourceStatus(adapterInstResource, null));

		for (ResourceConfig resConf : monitoringResources) {
			collectResult.addResourceCollectResult(new ResourceCollectResult(resConf.getResourceId()));
			collectResult.setResourceStatus(new ResourceStatus(resConf, adapterInstResource));
		}
	}

	/**
	 * Validation runs first so the counters and rated metrics see only surviving data. Renames are
	 * added last as discovery entries for the instance resource and each monitoring resource.
	 */
	private void finalizeCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources)
	{
		assert collectResult != null;
		assert adapterInstResource != null;

		// Validate collected values
		validateCollectedData();

		// set partial processed metrics
		updateInstanceGeneratedMetrics(adapterInstResource);

		// auto-calculate rated metrics if needed
		if (isAutoCalculateRatedMetrics())
		{
			if (ratedMetricsCalculator == null)
			{
				ratedMetricsCalculator = new RatedMetricsCalculator(adapterLoggerFactory);
			}
			ratedMetricsCalculator.calcAndUpdateRatedMetrics(adapterInstResource, monitoringResources, collectResult.getResourceCollectResultMap());
		}

		// update renamed resources
		if (renamedResources != null)
		{
			DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
			updateRenamedResource(discResult, adapterInstResource);
			for (ResourceConfig resConf : monitoringResources)
			{
				updateRenamedResource(discResult, resConf);
			}
		}
	}

	/**
	 * Finalises the current result, ships the resources that have data through
	 * partialCollectInterface, and starts a new result. Renames and discovery data are carried
	 * over when sendAutoDiscoveryWithPartialData is false.
	 */
	protected void sendPartialDataToCollector()
	{
		assert collectResult != null;
		assert partialCollectInterface != null;

		ResourceConfig adapterInstResource = getAdapterInstResource();
		Collection<ResourceConfig> monitoringResources = adapterCache.getMonitoringResources();
		if (logger.isInfoEnabled())
		{
			logger.info("Send partial data to Collector, air=" + adapterInstResource);
		}

		Map<Integer, ResourceKey> renamedResourcesTemp = null;
		DiscoveryResult discoveryResultTemp = null;
		// Holds back renames and discovery by detaching them before finalising; they are restored
		// into the next result after the send.
		if (!sendAutoDiscoveryWithPartialData)
		{
			// Skip discovery result
			renamedResourcesTemp = renamedResources;
			discoveryResultTemp = collectResult.getDiscoveryResult();
			renamedResources = null;
			collectResult.setDiscoveryResult(null);
		}

		// Update partial collect result and send it to collector
		finalizeCollectResult(adapterInstResource, monitoringResources);

		// Remove non-processed resources and save partial processed ones
		List<Integer> resourceIds = new ArrayList<Integer>(collectResult.getResourceCollectResultMap().keySet());
		// Resources with no data since the last send are dropped from this partial result. The
		// others are remembered so collectBase can later drop their empty final entries.
		for (Integer resId : resourceIds)
		{
			if (collectResult.getResourceCollectResult(resId).getLatestDataTime() == null)
			{
				collectResult.removeResourceCollectResult(resId);
			}
			else
			{
				partialProcessedResources.add(resId);
			}
		}

		// Update the cached data to resend with the partial collect result
		adapterCache.updateDataToResend(collectResult);

		long start = System.currentTimeMillis();
		try
		{
			// collectResult is nulled and the processing flag raised before the hand-off, so
			// adapter calls made meanwhile are rejected by getResourceCollectResult instead of
			// touching the shipped object.
			CollectResult collectResultTemp = collectResult;
			collectResult = null;
			partialDataIsProcessing = true;
			partialCollectInterface.processPartialData(collectResultTemp, adapterInstResource);
		}
		catch (Throwable t)
		{
			logger.error("Failed to process partial data", t);
		}
		finally
		{
			// The send time is added even when processPartialData throws.
			instanceGeneratedMetrics.addPartialDataSendDuration(System.currentTimeMillis() - start);
			partialDataIsProcessing = false;
		}

		// Start next partial data collection
		prepareCollectResult(adapterInstResource, monitoringResources);
		assert collectResult != null;
		assert numberOfDataPointsCollected == 0;

		// Restore renamed resources
		if (renamedResourcesTemp != null)
		{
			renamedResources = renamedResourcesTemp;
		}
		else
		{
			renamedResources = null;
		}

		// Restore discovery result
		if (discoveryResultTemp != null)
		{
			collectResult.setDiscoveryResult(discoveryResultTemp);
		}

		if (logger.isInfoEnabled())
		{
			logger.info("Partial data was sent to Collector, air=" + adapterInstResource);
		}
	}

	/**
	 * Runs one collection: fresh counters and statistics, a new result, onCollect, then
	 * finalisation, dropping of empty re-sent entries, resource counts, system properties, the
	 * resend cache and instance metrics, in that order.
	 */
	private void collectBase(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources)
	{
		logger.info("Start collection");
		long startTime = System.currentTimeMillis();

		instanceGeneratedMetrics = new InstanceGeneratedMetrics();
		adapterStatistics = new AdapterStatistics();

		partialProcessedResources.clear();

		prepareCollectResult(adapterInstResource, monitoringResources);
		// Call onCollect() - the implementation of the collect()
		onCollect(adapterInstResource, monitoringResources);
		// onCollect must not return while a partial send is still in progress.
		if (partialDataIsProcessing)
		{
			throw new IllegalStateException("Adapter left onCollect while partial data is being processed.");
		}

		finalizeCollectResult(adapterInstResource, monitoringResources);

		// Remove partially processed resources with no data collected since the last partial send
		for (Integer resId : partialProcessedResources)
		{
			ResourceCollectResult resourceCollectResult = collectResult.getResourceCollectResult(resId);
			assert resourceCollectResult != null;
			if (resourceCollectResult.getLatestDataTime() == null)
			{
				collectResult.removeResourceCollectResult(resId);
			}
		}

		// configure as number of monitoring resources
		instanceGeneratedMetrics.setNumberOfMonitoringResources(monitoringResources.size());
		// The instance resource is counted under its own kind along with each monitoring resource.
		adapterStatistics.addResourcesPerResourceKind(adapterInstResource.getResourceKind());
		for (ResourceConfig resourceConfig : monitoringResources)
		{
			adapterStatistics.addResourcesPerResourceKind(resourceConfig.getResourceKind());
		}

		// add adapter properties
		addSystemProperties(adapterInstResource);

		// Update the cached data to resend with the final collect result
		adapterCache.updateDataToResend(collectResult);

		// collect adapter instance resource
		collectAdapterInstanceMetrics(adapterInstResource, startTime);

		if (logger.isInfoEnabled())
		{
			logger.info("End collection, took " + ((System.currentTimeMillis() - startTime) / 1000) + " seconds.");
		}
	}

	
	public abstract void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources);


	/**
	 * For a resource with a pending rename, adds the new key to the discovery result and updates
	 * the cached config in place: its name and the values of identifiers whose keys match
	 * case-insensitively. Identifier keys not already present are not added.
	 */
	private void updateRenamedResource(DiscoveryResult discResult, ResourceConfig existingResConf)
	{
		assert renamedResources != null;
		assert discResult != null;
		assert existingResConf != null;

		ResourceKey renamedResKey = renamedResources.get(existingResConf.getResourceId());
		if (renamedResKey != null)
		{
			Integer resId = existingResConf.getResourceId();
			ResourceKey existingResKey = existingResConf.getResourceKey();
			// Without uniqueness identifiers the name itself identifies the resource, so renaming
			// would change its identity.
			if (existingResKey.getUniquenessIdentifierCount() == 0)
			{
				logger.error("Resource " + existingResConf + " can not be renamed, resource name identifies the resource.");
				return;
			}
			if (logger.isInfoEnabled())
			{
				logger.info("Renaming resource : " + existingResConf);
			}

			// Update the discovery result
			ResourceConfig renamedResConf= new ResourceConfig(resId, null, renamedResKey);
			discResult.addRenamedResource(renamedResConf);

			// Update the resource config key with the values from the renamed config key
			existingResConf.setResourceName(renamedResKey.getResourceName());
			for (ResourceIdentifierConfig renamedIdent : renamedResKey.getIdentifiers())
			{
				for (ResourceIdentifierConfig existingIdent : existingResKey.getIdentifiers())
				{
					if (existingIdent.getKey().equalsIgnoreCase(renamedIdent.getKey()))
					{
						existingIdent.updateValue(renamedIdent.getValue());
						break;
					}
				}
			}
			if (logger.isInfoEnabled())
			{
				logger.info("Resource renamed to : " + existingResConf);
			}
		}
	}

	/**
	 * Records a rename when the cached key and the key the adapter reported have the same positive
	 * number of uniqueness identifiers, and either the name or a non-uniqueness identifier value
	 * differs. Only the first detection per id in a collection is kept.
	 */
	private void checkIfResourceRenamed(ResourceConfig existingResConf, ResourceKey newResKey)
	{
		assert existingResConf.getResourceId() != null;
		if (renamedResources != null && renamedResources.get(existingResConf.getResourceId()) != null)
		{
			// Resource renaming has already been processed
			return;
		}

		ResourceKey existingResKey = existingResConf.getResourceKey();
		if (existingResKey.getUniquenessIdentifierCount() > 0 &&
				newResKey.getUniquenessIdentifierCount() > 0 &&
				existingResKey.getUniquenessIdentifierCount() == newResKey.getUniquenessIdentifierCount())
		{
			// Compare resources names
			String newResName = newResKey.getResourceName();
			String existResName = existingResKey.getResourceName();
			// Names are compared case-insensitively: "vm-01" against "VM-01" is no rename, and a
			// null new name counts as a rename only when the existing name is not null.
			boolean resourceRenamed = newResName == null ? existResName != null : !newResName.equalsIgnoreCase(existResName);

			// Compare the non-uniqueness identifiers
			List<ResourceIdentifierConfig> updatedIdentifiers = getUpdatedIdentifiers(newResKey, existingResKey);

			// Check if the existing resource must be renamed
			if (resourceRenamed || !updatedIdentifiers.isEmpty())
			{
				// When only identifiers changed, the existing name is kept in the new key.
				String resourceName = resourceRenamed ? newResName : existResName;
				ResourceKey renamedResKey = new ResourceKey(resourceName, existingResKey.getResourceKind(), existingResKey.getAdapterKind());
				renamedResKey.addIdentifiers(updatedIdentifiers);
				// Initialize renamedResources map
				if (renamedResources == null)
				{
					// Created lazily, so null means no rename was found in this collection.
					renamedResources = new ConcurrentHashMap<Integer, ResourceKey>();
				}

				// Adding the new resource key for the renamed resource
				renamedResources.put(existingResConf.getResourceId(), renamedResKey);
			}
		}
	}

	public boolean setResourceDescription(Integer resId, String information) {
		ResourceConfig resConf = getMonitoringResource(resId);
		return setResourceDescription(resConf, information);
	}

	public boolean setResourceDescription(ResourceKey resKey, String information) {
		ResourceConfig resConf = getMonitoringResource(resKey);
		return setResourceDescription(resConf, information);
	}

	/**
	 * A null description becomes the empty string. Only an actual change updates the config and is
	 * sent through the discovery result, so repeated calls with the same text return false.
	 */
	private boolean setResourceDescription(ResourceConfig resConf, String information) {
		if (information == null) information = "";

		if (resConf != null && !information.equals(resConf.getInformation())) {
			resConf.setInformation(information);
			DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
			discResult.addRenamedResource(resConf);

			return true;
		}

		return false;
	}


	private List<ResourceIdentifierConfig> getUpdatedIdentifiers(ResourceKey newResKey, ResourceKey existingResKey)
	{
		List<ResourceIdentifierConfig> updatedIdentifiers = new ArrayList<ResourceIdentifierConfig>();

		List<ResourceIdentifierConfig> existingIdents = existingResKey.getIdentifiers();
		List<ResourceIdentifierConfig> newIdents = newResKey.getIdentifiers();
		for (ResourceIdentifierConfig newIdent : newIdents)
		{
			if (newIdent.isPartOfUniqueness())
			{
				// Only non-identifying identifiers can change
				continue;
			}

			String newValue = newIdent.getValue();
			assert newValue != null;
			for (ResourceIdentifierConfig existIdent: existingIdents)
			{
				if (!existIdent.isPartOfUniqueness() && existIdent.getKey().equalsIgnoreCase(newIdent.getKey())
						&& !newValue.equals(existIdent.getValue()))
				{
					updatedIdentifiers.add(new ResourceIdentifierConfig(existIdent.getKey(), newValue, false));
					break;
				}
			}
		}

		return updatedIdentifiers;
	}

	/**
	 * Removes metric data the platform should not receive and drops results of resources that are
	 * neither the instance nor monitored. It also strips property changes from discovery items.
	 */
	protected void validateCollectedData()
	{
		assert collectResult != null;

		ResourceConfig adapterInstResource = getAdapterInstResource();
		Collection<Integer> collectResultsToRemove = null;
		for (ResourceCollectResult resColResult : collectResult.getResourceCollectResultMap().values())
		{
			// Wrapping the id in a ResourceConfig routes the lookup through
			// getMonitoringResource(ResourceConfig), which prefers the id.
			ResourceConfig resConf = resColResult.getResourceId().equals(adapterInstResource.getResourceId()) ?
					adapterInstResource : getMonitoringResource(new ResourceConfig(resColResult.getResourceId()));
			if (resConf != null)
			{
				// Check metric data
				for (com.galvarex.alive.common.adapter3.MetricData.MetricDataList metricDataList : resColResult.getMetricChunkList())
				{
					for (Iterator<MetricData> iter = metricDataList.iterator(); iter.hasNext();)
					{
						MetricData metricData = iter.next();
						MetricKey metricKey = metricData.getMetricKey();
						try
						{
							metricKey.validate();
						}
						catch (Exception e)
						{
							logger.error(String.format("Metric key '%s' of resource %d is invalid and will be deleted: %s", metricKey, resConf.getResourceId(), e.getMessage()));
							iter.remove();
							continue;
						}

						// A timestamp of 0 is rejected just like null.
						if (metricData.getTimestamp() == null || metricData.getTimestamp() == 0)
						{
							logger.error(String.format("Time stamp of metric '%s' of resource %d is %s. Metric data will be deleted.",
									metricKey, resConf.getResourceId(), metricData.getTimestamp() == null ? "null" : "0"));
							iter.remove();
							continue;
						}

						// A null numeric value is allowed, since the data may carry a string value
						// instead; only NaN and infinite values are dropped.
						if (metricData.getValue() != null && (Double.isNaN(metricData.getValue()) || Double.isInfinite(metricData.getValue())))
						{
							logger.error(String.format("Value of metric '%s' of resource %d is invalid. Metric data will be deleted.", metricKey, resConf.getResourceId()));
							iter.remove();
							continue;
						}

						if (logger.isInfoEnabled() && metricData.getValue() == null && metricData.getStringValue() == null)
						{
							logger.info("No value for metric '" + metricKey + "', resourceId=" + resConf.getResourceId());
						}

						// Data the configuration says not to collect is dropped. The log message
						// differs only to tell an explicitly stopped metric from one that is not
						// collectible.
						if (!shouldCollect(resConf, metricKey))
						{
							if (isMetricStopped(resConf, metricKey))
							{
								logger.warn(String.format("Metric '%s' of resource %d is not in monitoring state. Metric data will be deleted.", metricKey, resConf.getResourceId()));
							}
							else
							{
								logger.warn(String.format("Found metric '%s' for resource %d which should not collect data. Metric data will be deleted.", metricKey, resConf.getResourceId()));
							}
							iter.remove();
						}
					}
				}
			}
			else
			{
				// Delete collect result of not-existing resource
				logger.error(String.format("Resource with id %d is not in monitoring state, collect result will be deleted.", resColResult.getResourceId()));
				// The removal list is created lazily and applied after the loop, since removing
				// during iteration over the map values would break the iteration.
				if (collectResultsToRemove == null)
				{
					collectResultsToRemove = new ArrayList<Integer>();
				}
				collectResultsToRemove.add(resColResult.getResourceId());
			}
		}

		if (collectResultsToRemove != null)
		{
			for (Integer resId : collectResultsToRemove)
			{
				collectResult.removeResourceCollectResult(resId);
				logger.info(String.format("Collect result with resource id %d has been deleted.", resId));
			}
		}

		// Check discover data
		DiscoveryResult discResult = collectResult.getDiscoveryResult();
		if (discResult != null)
		{
			for (DiscoveryResult.DiscoveryResultItem itemDiscover : discResult.getDiscoveryMap().values())
			{
				if (itemDiscover.getPropertyChanges() != null)
				{
					logger.error("Discovery result cannot contain property data, removing it. " +
							"Adapter " + getAdapterName() + " needs to be fixed!");
					itemDiscover.setPropertyChanges(null);
				}
			}
		}
	}

	// here we process the already processed metrics
	protected void updateInstanceGeneratedMetrics(ResourceConfig adapterInstResource)
	{
		assert adapterInstResource != null;
		assert collectResult != null;

		for (ResourceCollectResult resColResult : collectResult.getResourceCollectResultMap().values())
		{
			// count collected metrics of the monitoring resources, skipping the adapter instance
			if (resColResult.getResourceId().intValue() != adapterInstResource.getResourceId().intValue())
			{
				// validateCollectedData has already removed entries for unknown resources, so a
				// config is expected here.
				ResourceConfig resConf = getMonitoringResource(resColResult.getResourceId());
				assert resConf != null;
				MetricInfo metricInfo = resConf.getMetricInfo();
				assert metricInfo != null;

				// do it for each metric
				Integer resourceId = resConf.getResourceId();
				for (com.galvarex.alive.common.adapter3.MetricData.MetricDataList mdList : resColResult.getMetricChunkList())
				{
					for (MetricData metricData : mdList)
					{
						MetricKey metricKey = metricData.getMetricKey();
						// The third argument is true when the metric is missing from the
						// resource's known metric info, which marks it as a new metric.
						instanceGeneratedMetrics.addMetricCollected(resourceId, metricKey, !metricInfo.containsMetricKey(metricKey));
					}
					// Observations are counted per chunk as its number of data points.
					instanceGeneratedMetrics.addNumberOfObservations(mdList.size());
				}

				// count properties
				for (MetricData propData : resColResult.getPropertyChanges().getPropertyData().values())
				{
					MetricKey metricKey = propData.getMetricKey();
					assert metricKey.isProperty();

					instanceGeneratedMetrics.addMetricCollected(resourceId, metricKey, false);
				}

				// Events
				ExternalEventData eventData = resColResult.getEvents();
				if (eventData != null && eventData.getEvents() != null && !eventData.getEvents().isEmpty())
				{
					instanceGeneratedMetrics.addNumberOfReportedEvents(eventData.getEvents().size());
				}
			}
		}

		// Down resources are counted over every status in the result, which includes the instance
		// resource.
		int numberOfDownResources = 0;
		AdapterStatus adStatus = collectResult.getAdapterStatus();
		for (ResourceStatus resStatus : adStatus.getResourceStatusMap().values())
		{
			if (resStatus.isDown())
			{
				numberOfDownResources++;
			}
		}
		instanceGeneratedMetrics.addNumberOfDownResources(numberOfDownResources);

		int numberOfNewResources = 0;
		int numberOfRelationships = 0;
		DiscoveryResult discResult = collectResult.getDiscoveryResult();
		if (discResult != null)
		{
			for (Map.Entry<String, DiscoveryResult.DiscoveryResultItem> adEntry : discResult.getDiscoveryMap().entrySet()) {
				DiscoveryResult.DiscoveryResultItem itemDiscover = adEntry.getValue();
				for (Set<ResourceConfig> newResList : itemDiscover.getResources().values())
				{
					numberOfNewResources += newResList.size();
				}
			}
			Relationships relationships = discResult.getRelationships();
			if (relationships != null && relationships.getRelationshipItems() != null)
			{
				numberOfRelationships = relationships.getRelationshipItems().size();
			}
		}
		instanceGeneratedMetrics.setNumberOfNewResources(numberOfNewResources);
		instanceGeneratedMetrics.setNumberOfRelationshipUpdates(numberOfRelationships);

		if (logger.isDebugEnabled())
		{
			logger.debug("NumberOfResourcesCollected=" + instanceGeneratedMetrics.getNumberOfResourcesCollected() +
					", NumberOfMetricsCollected=" + instanceGeneratedMetrics.getNumberOfMetricsCollected() +
					", NumberOfNewResources=" + instanceGeneratedMetrics.getNumberOfNewResources() +
					", NumberOfNewMetricsCollected=" + instanceGeneratedMetrics.getNumberOfNewMetricsCollected() +
					", NumberOfDownResources=" + instanceGeneratedMetrics.getNumberOfDownResources() +
					", NumberOfObservations=" + instanceGeneratedMetrics.getNumberOfObservations() +
					", NumberOfEvents=" + instanceGeneratedMetrics.getNumberOfEventsReported() +
					", NumberOfPropertyUpdates=" + instanceGeneratedMetrics.getNumberOfPropertyUpdates() +
					", NumberOfPropertyValueChanges=" + instanceGeneratedMetrics.getNumberOfPropertyValueChanges() +
					", NumberOfNewProperties=" + instanceGeneratedMetrics.getNumberOfNewProperties() +
					", NumberOfRelationshipUpdates" + instanceGeneratedMetrics.getNumberOfRelationshipUpdates());
		}
	}

	/**
	 * Adds the host collector id as a property of the instance resource. It goes through
	 * addMetricData, so it takes part in property change detection and is only re-sent when it
	 * changes.
	 */
	private void addSystemProperties(ResourceConfig adapterInstanceResource){
		int collectorID = hostCollectorID.get();
		try {
			if (collectorID > 0 ) {
				this.addMetricData(adapterInstanceResource, new MetricData(new MetricKey(true, new String[]{"System Properties", "host_collector_id"}),
						System.currentTimeMillis(), collectorID));


			} else {
				logger.warn("collector ID is not set");
			}
		} catch (NumberFormatException e) {
			logger.error("Failed to add collector ID as system property", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("host_collector_id = " + collectorID);
		}

	}

	/**
	 * Writes one value for each attribute in the instance resource's "Instance Attributes" group,
	 * taken from the counters of this collection. The elapsed time is in milliseconds: a start at
	 * 1000 and a current time of 4500 give 3500.
	 */
	protected void collectAdapterInstanceMetrics(ResourceConfig adapterInstResource, long startCollectTime)
	{
		assert adapterInstResource != null;
		assert collectResult != null;

		ResourceCollectResult instColResult = collectResult.getResourceCollectResult(adapterInstResource.getResourceId());
		if (instColResult == null)
		{
			logger.warn(String.format("No collect result found in adapter instance resource '%s', resId=%d, adapter '%s'.",
					adapterInstResource.getResourceName(), adapterInstResource.getResourceId(), getAdapterName()));
			return;
		}

		ResourceGroupConfig resGroupConf = null;
		// Only the first group with this key is used.
		for (ResourceGroupConfig rgConf : adapterInstResource.getResourceGroups())
		{
			if ("Instance Attributes".equals(rgConf.getKey()))
			{
				resGroupConf = rgConf;
				break;
			}
		}
		if (resGroupConf == null)
		{
			logger.warn(String.format("No ResourceGroupConfig found in adapter instance resource '%s', resId=%d, adapter '%s'.",
					adapterInstResource.getResourceName(), adapterInstResource.getResourceId(), getAdapterName()));
			return;
		}

		long currentTime = System.currentTimeMillis();
		for (ResourceAttributeConfig attrConf : resGroupConf.getResourceAttributes())
		{
			MetricKey metricKey = new MetricKey(new String[] { "Instance Attributes", attrConf.getKey() });
			MetricData metricData = null;
			if (CommonConstants.AdapterAttributeEnum.COLLECTED_RESOURCES.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfResourcesCollected());
			}
			else if (CommonConstants.AdapterAttributeEnum.COLLECTED_METRICS.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfMetricsCollected());
			}
			else if (CommonConstants.AdapterAttributeEnum.NEW_METRICS.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewMetricsCollected());
			}
			else if (CommonConstants.AdapterAttributeEnum.DOWN_RESOURCES.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfDownResources());
			}
			else if (CommonConstants.AdapterAttributeEnum.NEW_RESOURCES.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewResources());
			}
			else if (CommonConstants.AdapterAttributeEnum.ELAPSED_COLLECT_TIME.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, currentTime - startCollectTime);
			}
			else if (CommonConstants.AdapterAttributeEnum.OBSERVATIONS.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfObservations());
			}
			else if (CommonConstants.AdapterAttributeEnum.PROPERTY_UPDATES.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfPropertyUpdates());
			}
			else if (CommonConstants.AdapterAttributeEnum.RELATIONSHIP_UPDATES.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfRelationshipUpdates());
			}
			else if (CommonConstants.AdapterAttributeEnum.PROPERTY_VALUE_CHANGES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfPropertyValueChanges());
			}
			else if (CommonConstants.AdapterAttributeEnum.NEW_PROPERTIES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewProperties());
			}
			else if (CommonConstants.AdapterAttributeEnum.MONITORING_RESOURCES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfMonitoringResources());
			}
			else if (CommonConstants.AdapterAttributeEnum.REPORTED_EVENTS.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfEventsReported());
			}
			else if (CommonConstants.AdapterAttributeEnum.PARTIAL_DATA_SEND_TOTAL_DURATION.getKey().equals(attrConf.getKey()))
			{
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getPartialDataSendDuration());
			} else if (CommonConstants.AdapterAttributeEnum.NOT_EXISTING_RESOURCE_COUNT.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNotExistingResources());
			}
			else
			{
				logger.warn(String.format("Unknown metric configuration '%s' of adapter instance resource '%s', resId=%d.",
						attrConf.getKey(), adapterInstResource.getResourceName(), adapterInstResource.getResourceId()));
			}

			if (metricData != null)
			{
				instColResult.addMetricData(metricData);
			}
		}
	}

	/**
	 * Any failure, including an interrupt while waiting, is written into pwdParam's error message
	 * and yields false.
	 */
	@Override
	public final boolean changePassword(PasswordParam pwdParam)
	{
		boolean retVal = false;
		boolean acquired = false;
		try
		{
			locker.acquire();
			acquired = true;
			retVal = onChangePassword(pwdParam);
		}
		catch (Exception e)
		{
			String errMsg = "Failed to change password: " + e.getMessage();
			pwdParam.setErrorMsg(errMsg);
			logger.error(errMsg, e);
		}
		finally
		{
			if (acquired)
			{
				locker.release();
			}
		}
		return retVal;
	}

	public boolean onChangePassword(PasswordParam pwdParam)
	{
		return false;
	}

	/**
	 * Builds trust from the test's own configuration before onTest, so connections opened by the
	 * hook use that configuration's certificates. Failures are written into testParam and yield
	 * false.
	 */
	@Override
	public final boolean test(TestParam testParam)
	{
		boolean retVal = false;
		boolean acquired = false;
		try
		{
			locker.acquire();
			acquired = true;
			// build a trust manager for this configuration
			initTrust(testParam.getAdapterConfig().getAdapterInstResource(), testParam.getAdapterConfig().getAdapterExtendedConfig());
			retVal = onTest(testParam);
		}
		catch (Exception e)
		{
			String errMsg = "Failed to test adapter: " + e.getMessage();
			testParam.setErrorMsg(errMsg);
			logger.error(errMsg, e);
		}
		finally
		{
			if (acquired)
			{
				locker.release();
			}
		}
		return retVal;
	}

	public boolean onTest(TestParam testParam)
	{
		testParam.setLocalizedMsg(LocalizedMsg._tr("Test is not implemented."));
		return false;
	}


	/**
	 * Runs without the permit, so it can interrupt a running collection. Exceptions from the hook
	 * are logged and not rethrown.
	 */
	@Override
	public final void stopCollection()
	{
		logger.info("stop adapter collection process");

		try
		{
			onStopCollection();
			logger.info("stopping adapter collection process succeeded");
		}
		catch (Throwable e)
		{
			logger.error("stopCollection threw an exception: " + e.getMessage(), e);
		}
	}

	public void onStopCollection()
	{
	}


	/**
	 * Sets the discarded flag first, so a running collect sees it at its end. If the permit is
	 * busy, onDiscard is left to that collect. The returned status lists every cached or queued
	 * monitoring resource as lacking parent monitoring.
	 */
	@Override
	public final AdapterStatus discard()
	{
		discarded = true;
		stopCollection();

		boolean collecting = true;
		// A failed tryAcquire means a collection holds the permit, and collect will call
		// discardBase when it finishes.
		if (locker.tryAcquire())
		{
			try {
				collecting = false;
				discardBase();
			} finally {
				locker.release();
			}
		}

		AdapterStatus adStatus;
		synchronized (adapterCache)
		{
			adStatus = new AdapterStatus(getAdapterInstResourceId());
			ResourceConfig adapterInstResource = getAdapterInstResource();
			if (adapterInstResource != null)
			{
				adStatus.setResourceStatus(new ResourceStatus(adapterInstResource, null));
			}

			for (ResourceConfig resConf : adapterCache.getMonitoringResources()) {
				adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource,
						CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_PARENT_MONITORING));
			}

			// Queued configs not yet applied are included. Their stopped and removed resources are
			// taken out of the status.
			for (AdapterConfig adConf : configQueue)
			{
				for (ResourceConfig resConf : adConf.getMonitoringResources()){
					adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource,
							CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_PARENT_MONITORING));
				}
				for (ResourceConfig resConf : adConf.getStoppedResources()){
					adStatus.removeResourceStatus(resConf.getResourceId());
				}
				for (ResourceConfig resConf : adConf.getRemovedResources()){
					adStatus.removeResourceStatus(resConf.getResourceId());
				}
			}

		}
		logger.info(String.format("Adapter '%s' has %s", getAdapterName(),
				collecting ? "discarded while collecting data." : "discarded."));
		assert adStatus != null;
		return adStatus;
	}

	public boolean isDiscarded(){
		return discarded;
	}

	/**
	 * Exceptions from onDiscard are logged so discard always completes.
	 */
	private void discardBase(){
		try
		{
			onDiscard();
		}
		catch (Throwable e)
		{
			logger.error("Discard threw an exception: " + e.getMessage(), e);
		}
	}

	public void onDiscard(){}

	public AdapterLoggerFactory getAdapterLoggerFactory()
	{
		return adapterLoggerFactory;
	}

	/**
	 * Returns the class name after the last dot: "a.b.MyAdapter" gives "MyAdapter", and a nested
	 * class keeps its "$", as in "Outer$Inner". A class in the default package has no dot and is
	 * returned whole.
	 */
	public String getAdapterName()
	{
		final String fullName = getClass().getName();
		final int index = fullName.lastIndexOf('.');
		return index > 0 ? fullName.substring(index + 1) : fullName;
	}

	public String getAdapterFullName()
	{
		return getClass().getName();
	}

	public static Path getAdaptersHome()
	{
		// Null when the ADAPTER_HOME system property is missing or empty.
		String adaptersHome = System.getProperty("ADAPTER_HOME");
		return (adaptersHome != null && !adaptersHome.isEmpty()) ? Paths.get(adaptersHome) : null;
	}

	/**
	 * Resolves <home>/<adapterDirectoryName>/conf/<descFileName>, using "describe.xml" when no
	 * name is given. For example, a home of /opt/a with the directory "x" gives
	 * /opt/a/x/conf/describe.xml. Returns null when the home or directory is missing or the file
	 * does not exist.
	 */
	public static Path getAdapterDescribeFile(String adapterDirectoryName, String descFileName){
		Path adaptersHome = getAdaptersHome();
		Path describeFilePath = null ;

		if(adaptersHome != null && adapterDirectoryName != null){
			// default describe file..
			String describeFileName = "describe.xml";
			if(descFileName != null && !descFileName.isEmpty()){
				describeFileName = descFileName;
			}
			describeFilePath  = Paths.get(adaptersHome.toString(), adapterDirectoryName, "conf", describeFileName);

		}

		//validate if file exists
		if(describeFilePath != null  && Files.exists(describeFilePath)){
			return describeFilePath;
		}

		return null;
	}


	public boolean isDynamicMetricsAllowed()
	{

		return true;
	}

	public boolean isResourceRenameAllowed()
	{
		// By default automatic resource renaming is not allowed
		return false;
	}

	/**
	 * Lets a subclass allow renaming per resource key. By default it defers to the key-independent
	 * setting.
	 */
	public boolean isResourceRenameAllowed(ResourceKey resourceKey)
	{
		// By default automatic resource renaming is not allowed
		if (logger.isDebugEnabled()){
			logger.debug("Checking rename allowed for resource key " + resourceKey);
		}
		return isResourceRenameAllowed();
	}

	/**
	 * Called by addMetricData after every accepted batch with the running count of non-property
	 * data points; returning true starts a partial send.
	 */
	public boolean isPartialDataReadyToSend(int numberOfDataPointsCollected)
	{
		// By default partial collection of data is not allowed
		return false;
	}

	protected boolean isAutoCalculateRatedMetrics()
	{
		return false;
	}

	public AdapterConfig getAdapterConfig()
	{
		return adapterCache.getAdapterConfig();
	}

	public String getAdapterKind()
	{
		ResourceConfig adapterInstResource = getAdapterInstResource();
		return adapterInstResource != null ? adapterInstResource.getAdapterKind() : null;
	}

	/**
	 * During discover the discovery's instance resource takes precedence over the cached one.
	 */
	public ResourceConfig getAdapterInstResource()
	{
		if (discParam != null)
		{
			return discParam.getAdapterInstResource();
		}
		return adapterCache.getAdapterInstResource();
	}

	public Integer getAdapterInstResourceId()
	{
		ResourceConfig adapterInstResource = getAdapterInstResource();
		return adapterInstResource != null ? adapterInstResource.getResourceId() : null;
	}

	
	@Deprecated
	public Integer getMonitoringInterval()
	{
		ResourceConfig adapterInstResource = getAdapterInstResource();
		return adapterInstResource != null ? adapterInstResource.getInterval() : null;
	}

	public Integer getMonitoringIntervalInSec()
	{
		ResourceConfig adapterInstResource = getAdapterInstResource();
		return adapterInstResource != null ? adapterInstResource.getIntervalInSec() : null;
	}

	/**
	 * Never throws. Each failure, such as a partial send in progress, no collection running, a
	 * null config or an unmonitored resource, is logged and returns null.
	 */
	public ResourceCollectResult getResourceCollectResult(ResourceConfig resConf)
	{
		try
		{
			if (partialDataIsProcessing)
			{
				throw new IllegalStateException("Partial data is being processed.");
			}
			if (collectResult == null)
			{
				throw new IllegalStateException("Adapter is not in collecting state.");
			}
			if (resConf == null)
			{
				throw new IllegalStateException("Resource config is null.");
			}

			ResourceCollectResult resColResult = collectResult.getResourceCollectResult(resConf.getResourceId());
			if (resColResult == null)
			{
				throw new Exception(String.format("Resource '%s', resId=%d is not in monitoring state.",
						resConf.getResourceName(), resConf.getResourceId()));
			}

			return resColResult;
		}
		catch (Exception e)
		{
			logger.error(String.format("Failed to retrieve collect result for resource of adapter '%s': %s",
					getAdapterName(), e.getMessage()));
		}
		return null;
	}

	
	public boolean addMetricData(ResourceConfig resConf, MetricData metricData)
	{
		return addMetricData(resConf, Collections.singletonList(metricData), false);
	}

	public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList)
	{
		return addMetricData(resConf, mdList, false);
	}

	/**
	 * Properties are split out first, so only non-property data points are added to the result and
	 * counted. For example, a batch of five with two properties adds three. Returns true even when
	 * the whole batch was properties.
	 */
	public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList, boolean endOfChunk)
	{
		if (mdList != null && mdList.size() > 0)
		{
			ResourceCollectResult resColResult = getResourceCollectResult(resConf);
			if (resColResult != null)
			{
				// Process properties
				mdList = processProperties(collectResult, resColResult, resConf, mdList, instanceGeneratedMetrics, adapterStatistics);

				// Add rest of the data
				resColResult.addMetricData(mdList, endOfChunk);
				if (logger.isDebugEnabled())
				{
					logger.debug(String.format("Added %d metric data to collect result for resource '%s', resId=%d, adapter '%s'.",
							mdList.size(), resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
				}

				numberOfDataPointsCollected += mdList.size();
				if (partialCollectInterface != null && isPartialDataReadyToSend(numberOfDataPointsCollected))
				{
					sendPartialDataToCollector();
				}
				return true;
			}
			logger.error(String.format("Could not add collected metric data to collect result for adapter '%s', resource collect result is null.",
					getAdapterName()));
		}
		return false;
	}

	/**
	 * This overload passes no counters or statistics, so calls through it do not update the
	 * instance metrics.
	 */
	protected List<MetricData> processProperties(CollectResult collectResult, ResourceCollectResult resColResult, ResourceConfig resConf, List<MetricData> mdList)
	{
		return processProperties(collectResult, resColResult, resConf, mdList, null, null);
	}

	/**
	 * Returns only the non-property data. A property is sent only when it is new or changed
	 * against the last value stored on the config; unchanged properties just refresh the latest
	 * data time.
	 */
	private List<MetricData> processProperties(CollectResult collectResult, ResourceCollectResult resColResult, ResourceConfig resConf,
			List<MetricData> mdList, InstanceGeneratedMetrics instGenMetrics, AdapterStatistics adapterStats)
	{
		List<MetricData> resultList = new ArrayList<MetricData>(mdList.size());
		int numberOfNewProperties = 0;
		int numberOfPropertyValueChanges = 0;
		String resourceKind = resConf.getResourceKind();
		for (MetricData md : mdList)
		{
			MetricKey metricKey = md.getMetricKey();
			if (metricKey.isProperty())
			{
				// Process property
				Double doubleValue = md.getValue();
				String stringValue = md.getStringValue();
				// A property with neither a numeric nor a string value is dropped.
				if (doubleValue == null && stringValue == null)
				{
					logger.warn("Skip property data, which not contains neither double value nor string value. Resource: " + resConf);
					continue;
				}
				if (resConf.getPropertyData() == null)
				{
					resConf.setPropertyData(new TreeMap<MetricKey, MetricData>());
				}

				MetricData lastPropData = resConf.getPropertyData().get(metricKey);
				// A null field in the new data counts as matching. For example, a last value of
				// 5.0 with no string followed by a new 5.0 with no string is unchanged.
				if (lastPropData != null && (doubleValue == null || doubleValue.equals(lastPropData.getValue())) &&
						(stringValue == null || stringValue.equals(lastPropData.getStringValue())))
				{
					// This property was not changed -> Update it's latestDataTime
					resColResult.updateLatestDataReceiveTime(md);
					continue;
				}

				// Register property
				if (lastPropData == null)
				{
					numberOfNewProperties++;
				}
				else
				{
					numberOfPropertyValueChanges++;
					if (adapterStats != null)
					{
						adapterStats.addPropertyChange(resourceKind, metricKey.getAttribute());
					}
				}

				// Register (or update) property attribute, if new property
				DiscoveryResult discoveryResult = collectResult.getDiscoveryResult(true);
				discoveryResult.addPropertyAttribute(resConf, metricKey.getAttribute(), stringValue != null);

				// Add property to collect result
				resColResult.addPropertyData(md);
				// Storing the data on the config makes the next call compare against this value.
				resConf.getPropertyData().put(metricKey, md);

				if (logger.isDebugEnabled())
				{
					String propValue = doubleValue != null ? doubleValue.toString() : stringValue;
					logger.debug(String.format("Added property '%s' with value %s to collect result for resource '%s', resId=%d, adapter '%s'.",
							metricKey, propValue, resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
				}
			}
			else
			{
				resultList.add(md);
			}
		}

		if (instGenMetrics != null)
		{
			instGenMetrics.addNumberOfNewProperties(numberOfNewProperties);
			instGenMetrics.addNumberOfPropertyValueChanges(numberOfPropertyValueChanges);
		}

		return resultList;
	}

	public boolean setResourceDown(ResourceConfig resConf)
	{
		return setResourceDown(resConf, System.currentTimeMillis(), false, null);
	}

	public boolean setResourceDown(ResourceConfig resConf, long timestamp)
	{
		return setResourceDown(resConf, timestamp, false, null);
	}

	/**
	 * Deprecated because this method doesn't allow the adapter to provide a localized string.
	 * Use {@link #setResourceDown(ResourceConfig, LocalizedMsg, long)} instead
	 */
	@Deprecated
	public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message)
	{
		return setResourceDown(resConf, timestamp, false, new LocalizedMsg(message));
	}

	public boolean setResourceDown(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp)
	{
		return setResourceDown(resConf, timestamp, false, lmsg);
	}

	/**
	 * Deprecated because this method doesn't allow the adapter to provide a localized string.
	 * Use {@link #setResourceDown(ResourceConfig, long, boolean, LocalizedMsg)} instead
	 */
	@Deprecated
	public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message, boolean generateDownAlert)
	{
		return setResourceDown(resConf, timestamp, generateDownAlert, new LocalizedMsg(message));
	}

	/**
	 * Marks the resource down in the result and sets its down-alert flag. For the instance
	 * resource the match is by reference, each monitoring resource becomes unknown and the down
	 * alert is forced on.
	 */
	public boolean setResourceDown(ResourceConfig resConf, long timestamp, boolean generateDownAlert, LocalizedMsg lmsg)
	{
		ResourceCollectResult resColResult = getResourceCollectResult(resConf);
		if (resColResult != null)
		{
			// Set down event
			resColResult.getEvents().setGenerateDownAlert(generateDownAlert);
			setResourceStatus(resConf, lmsg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN);

			if (logger.isInfoEnabled())
			{
				logger.info(String.format("Resource '%s' is down, resId=%d, adapter '%s'.",
						resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
			}

			if (resConf == getAdapterInstResource())
			{
				// It will set all resources as unknown, that way we do not generate Local Channel Down alert for instance
				for (ResourceConfig childResConf : adapterCache.getMonitoringResources())
				{
					setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
				}
				resColResult.getEvents().setGenerateDownAlert(true);
			}

			return true;
		}

		return false;
	}

	/**
	 * Deprecated because this method doesn't allow the adapter to provide a localized string.
	 * Use {@link #setResourceError(ResourceConfig, LocalizedMsg, long)} instead
	 */
	@Deprecated
	public boolean setResourceError(ResourceConfig resConf, long timestamp, String message)
	{
		return setResourceError(resConf, new LocalizedMsg(message), timestamp);
	}

	/**
	 * Like setResourceDown but with error status and the down alert off. Instance errors still
	 * mark the monitoring resources as unknown.
	 */
	public boolean setResourceError(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp) {
		ResourceCollectResult resColResult = getResourceCollectResult(resConf);
		if (resColResult != null)
		{
			resColResult.getEvents().setGenerateDownAlert(false);
			setResourceStatus(resConf, lmsg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);

			if (logger.isInfoEnabled())
			{
				logger.info(String.format("Resource '%s' gives error, resId=%d, adapter '%s'.",
						resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
			}

			if (resConf == getAdapterInstResource())
			{
				// It will set all resources as unknown, that way we do not generate Local Channel Down alert for instance
				for (ResourceConfig childResConf : adapterCache.getMonitoringResources())
				{
					setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
				}
			}

			return true;
		}

		return false;
	}

	public boolean setResourceStatus(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status)
	{
		return setResourceStatus(resConf, null, status);
	}

	/**
	 * Deprecated because this method doesn't allow the adapter to provide a localized string.
	 * Use {@link #setResourceStatus(ResourceConfig, LocalizedMsg, com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum)} instead
	 */
	@Deprecated
	public boolean setResourceStatus(ResourceConfig resConf, CommonConstants.ResourceStatusEnum status, String message)
	{
		return setResourceStatus(resConf, new LocalizedMsg(message), status);
	}

	/**
	 * Returns false and records nothing unless a collection is running and both the config and the
	 * status are non-null.
	 */
	public boolean setResourceStatus(ResourceConfig resConf, LocalizedMsg lmsg, final CommonConstants.ResourceStatusEnum status)
	{
		if (collectResult != null && resConf != null && status != null)
		{
			if (logger.isInfoEnabled() && resConf == getAdapterInstResource())
			{
				logger.info(String.format("Adapter '%s' changes  status, resId=%d, status '%s'.", resConf.getResourceName(), resConf.getResourceId(), status.getMessage()));
			}
			collectResult.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource(), status, lmsg));
			return true;
		}

		return false;
	}

	/**
	 * Add an event to the specified collected resource.
	 * @param resConf The resource.
	 * @param event The event to add.
	 * @return <code>true</code> if successful; otherwise, returns <code>false</code>.
	 */
	public boolean addEvent(ResourceConfig resConf, ExternalEvent event)
	{
		return addEvents(resConf, Collections.singletonList(event));
	}

	/**
	 * Add the given external events to the specified collected resource. If the event
	 * does not include criticality, this method will set it to CRITICAL for Adapter
	 * Instance and IMMEDIATE for rest of the resources.
	 * @param resConf The resource config.
	 * @param events The external events.
	 * @return <code>true</code> if successful; otherwise, returns <code>false</code>.
	 */
	public boolean addEvents(ResourceConfig resConf, Collection<ExternalEvent> events)
	{
		boolean result = false;
		if (events != null && events.size() > 0)
		{
			ResourceCollectResult resColResult = getResourceCollectResult(resConf);
			if (resColResult != null)
			{
				// Set default events criticality
				boolean aiResource = getAdapterInstResourceId().equals(resColResult.getResourceId());
				for (ExternalEvent event : events)
				{
					if (event.getCriticality() == null || event.getCriticality() == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE)
					{
						event.setCriticality(aiResource ?
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL :	// The adapter instance resource has special criticality level
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
					}
					resColResult.addEvent(event);
				}
				result = true;
			}
			else
			{
				logger.error("Could not add external " + (events.size() == 1 ? "event" : "events") +
						" to collect result for adapter '" + getAdapterName() + "', resource collect result is null.");
			}
		}
		return result;
	}

	/**
	 * The id takes precedence over the key when the config has one.
	 */
	public ResourceConfig getMonitoringResource(ResourceConfig resConf)
	{
		if (resConf.getResourceId() != null)
		{
			return getMonitoringResource(resConf.getResourceId());
		}
		return getMonitoringResource(resConf.getResourceKey());
	}

	/**
	 * When renaming is allowed, looking a resource up by the key the adapter sees also records a
	 * pending rename if the key differs from the cached one.
	 */
	public ResourceConfig getMonitoringResource(ResourceKey resKey)
	{
		if (isResourceRenameAllowed(resKey))
		{
			ResourceConfig resConf = adapterCache.getMonitoringResource(resKey);
			if (resConf != null)
			{
				checkIfResourceRenamed(resConf, resKey);
			}
			return resConf;
		}
		else
		{
			return adapterCache.getMonitoringResource(resKey);
		}
	}

	public ResourceConfig getMonitoringResource(Integer resId)
	{
		return adapterCache.getMonitoringResource(resId);
	}

	public ResourceConfig getStoppedResource(ResourceConfig resConf)
	{
		if (resConf.getResourceId() != null)
		{
			return getStoppedResource(resConf.getResourceId());
		}
		return getStoppedResource(resConf.getResourceKey());
	}

	public ResourceConfig getStoppedResource(ResourceKey resKey)
	{
		return adapterCache.getStoppedResource(resKey);
	}

	public ResourceConfig getStoppedResource(Integer resId)
	{
		return adapterCache.getStoppedResource(resId);
	}

	public boolean isNewResource(ResourceConfig resConf)
	{
		if (resConf.getResourceId() != null)
		{
			return isNewResource(resConf.getResourceId());
		}
		return isNewResource(resConf.getResourceKey());
	}

	/**
	 * A null or invalid key is reported as not new, so callers do not create resources from it.
	 */
	public boolean isNewResource(ResourceKey resKey)
	{
		if (resKey == null)
		{
			logger.warn("Resource key is null");
			return false;
		}
		if (!resKey.isValid())
		{
			logger.warn("Resource key is invalid, resKey=" + resKey + ", uniquenessIdentifierCount=" + resKey.getUniquenessIdentifierCount());
			return false;
		}

		return (adapterCache.getMonitoringResource(resKey) == null && adapterCache.getStoppedResource(resKey) == null);
	}

	public boolean isNewResource(Integer resId)
	{
		if (resId == null)
		{
			logger.warn("Resource id is null");
			return false;
		}

		return (adapterCache.getMonitoringResource(resId) == null && adapterCache.getStoppedResource(resId) == null);
	}

	public boolean isNewResourceKind(String resKind)
	{
		return isNewResourceKind(getAdapterKind(), resKind);
	}

	/**
	 * Returns false without an adapter kind, and true when the cache knows no kinds for the
	 * adapter kind or lacks this one.
	 */
	public boolean isNewResourceKind(String adapterKind, String resKind)
	{
		if (adapterKind != null)
		{
			Set<String> resKinds = adapterCache.getResourceKinds(adapterKind);
			return resKinds == null || !resKinds.contains(resKind);
		}
		return false;
	}

	public boolean shouldCollect(ResourceConfig resConf, MetricKey metricKey)
	{
		if (resConf.getResourceId() != null)
		{
			return shouldCollect(resConf.getResourceId(), metricKey);
		}
		return shouldCollect(resConf.getResourceKey(), metricKey);
	}

	/**
	 * The cache decision also depends on isDynamicMetricsAllowed, which subclasses may override.
	 */
	public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey)
	{
		return adapterCache.shouldCollect(resKey, metricKey, isDynamicMetricsAllowed());
	}

	public boolean shouldCollect(Integer resId, MetricKey metricKey)
	{
		return adapterCache.shouldCollect(resId, metricKey, isDynamicMetricsAllowed());
	}

	public boolean isMetricMonitoring(ResourceConfig resConf, MetricKey metricKey)
	{
		if (resConf.getResourceId() != null)
		{
			return isMetricMonitoring(resConf.getResourceId(), metricKey);
		}
		return isMetricMonitoring(resConf.getResourceKey(), metricKey);
	}

	public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey)
	{
		return adapterCache.isMetricMonitoring(resKey, metricKey);
	}

	public boolean isMetricMonitoring(Integer resId, MetricKey metricKey)
	{
		return adapterCache.isMetricMonitoring(resId, metricKey);
	}

	public boolean isMetricStopped(ResourceConfig resConf, MetricKey metricKey)
	{
		if (resConf.getResourceId() != null)
		{
			return isMetricStopped(resConf.getResourceId(), metricKey);
		}
		return isMetricStopped(resConf.getResourceKey(), metricKey);
	}

	public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey)
	{
		return adapterCache.isMetricStopped(resKey, metricKey);
	}

	public boolean isMetricStopped(Integer resId, MetricKey metricKey)
	{
		return adapterCache.isMetricStopped(resId, metricKey);
	}

	public boolean isAvailabilityMetric(MetricKey metricKey)
	{
		// Matches the metric name "availability" in any letter case.
		return metricKey != null && "availability".equalsIgnoreCase(metricKey.getMetricName());
	}

	public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChangeEnum state) {
		DiscoveryResult.StateChange stateChange = new DiscoveryResult.StateChange(state);
		changeResourceState(resConf, stateChange);
	}

	/**
	 * Records the state change in the discovery result and marks the resource as not existing in
	 * this collection's counters. It needs a running collection. Stopping the instance resource or
	 * putting it into maintenance is only logged as a warning and still applied.
	 */
	public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChange state)
	{
		if (resConf != null && resConf.getResourceId() != null){
			if(state == null) {
				logger.error(String.format("Could not change resource state for adapter '%s', new state is null.",
						getAdapterName()));
				return;
			}

			if (resConf.getResourceId().equals(getAdapterInstResourceId())) {
				if ((state.getState() == DiscoveryResult.StateChangeEnum.STOP || state.getState() == DiscoveryResult.StateChangeEnum.START_MAINTENANCE)) {
					logger.warn("Adapter instance is getting stopped, resKey=" + resConf.getResourceKey() + ", resId=" + resConf.getResourceId() + ", state=" +
							state.getState() + ".");
				}
			}

			DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
			discResult.changeResourceState(resConf, state);

			//Notify InstanceGeneratedMetrics that resource is set dead on this collect cycle
			instanceGeneratedMetrics.resourceSetNotExists(resConf.getResourceId());
		}else {
			logger.error(String.format("Could not change resource state for adapter '%s', resource config or resource id is null.",
					getAdapterName()));
		}
	}

	/**
	 * The result is created before the try so that a failure, including an interrupt while
	 * waiting, returns it with FAILURE state.
	 */
	@Override
	public final CheckCertificateResult checkCertificate(CheckCertificateParam checkCertificateParam) {
		CheckCertificateResult result = new CheckCertificateResult();
		logger.debug("checkCertificate entered");
		boolean acquired = false;
		try
		{
			locker.acquire();
			acquired = true;
			// build a trust manager for this configuration
			initTrust(checkCertificateParam.getAdapterConfig().getAdapterInstResource(), checkCertificateParam.getAdapterConfig().getAdapterExtendedConfig());
			result = onCheckCertificate(checkCertificateParam);

		}
		catch (Exception e)
		{
			String errMsg = "Failed to check certificate: " + e.getMessage();
			result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
			logger.error(errMsg, e);
		}
		finally
		{
			if (acquired)
			{
				locker.release();
			}
		}
		logger.debug("checkCertificate exiting with status " + result.getState());
		return result;
	}

	private Certificate getCertificate(String certificateString) {
		return certificateChecker.getCertificate(certificateString);
	}


	/**
	 * The order matters: the flag decides how the trust manager is built, and the certificate map
	 * is then built with that trust manager and the previous map.
	 */
	private void initTrust(ResourceConfig resourceConfig, AdapterConfig.AdapterExtendedConfig extendedConfigs){
		isCertificateStandardValidationEnabled = isCertificateStandardValidationEnabled(resourceConfig, extendedConfigs);
		trustManager = certificateChecker.createTrustManager(extendedConfigs, isCertificateStandardValidationEnabled);
		certificateMap = certificateChecker.initTrust(resourceConfig, extendedConfigs, trustManager, certificateMap, isCertificateStandardValidationEnabled);
	}

	//Means the certificate validation is done the standard way and not with our custom logic.
	public boolean isCertificateStandardValidationEnabled(ResourceConfig resourceConfig, AdapterConfig.AdapterExtendedConfig extendedConfigs) {
		if (extendedConfigs != null) {
			return extendedConfigs.enableCertificateValidationStandardWay();
		}
		return false;
	}

	/**
	 * Checks each endpoint URL and merges the results. Any non-SUCCESS state overrides SUCCESS, so
	 * with two URLs where the first gives SUCCESS and the second FAILURE the overall state is
	 * FAILURE. A null or empty URL gives NOT_SUPPORTED at once, and so does the default single
	 * null URL. An exception gives FAILURE and stops the loop.
	 */
	public CheckCertificateResult onCheckCertificate(CheckCertificateParam checkCertificateParam) {
		CheckCertificateResult result = new CheckCertificateResult();
		List<String> urls = getConnectionURLs(checkCertificateParam.getAdapterConfig());
		if (urls != null && !urls.isEmpty()) {
			CheckCertificateResult.CheckCertificateResultState resultState = CheckCertificateResult.CheckCertificateResultState.SUCCESS;
			for (String url : urls) {
				if (url != null && !url.isEmpty()) {
					CheckCertificateResult endpointResult = new CheckCertificateResult();
					try {
						HostnameVerifier hostnameVerifier = getVerifier();
						URLConnection connection = getConnection(url, getVerifier());
						CheckCertificateResult endpointCertResult;
						// The flag set by the last initTrust chooses between standard validation
						// with the hostname verifier and the adapter's own check.
						if (isCertificateStandardValidationEnabled) {
							endpointCertResult = certificateChecker.checkCertificate2(endpointResult, url, connection, hostnameVerifier, trustManager, certificateMap);
						} else {
							endpointCertResult = certificateChecker.checkCertificate(endpointResult, url, connection, trustManager, certificateMap);
						}
						if (endpointCertResult.getState() != CheckCertificateResult.CheckCertificateResultState.SUCCESS) {
							//If any endpoint failed, than the final result should be the failed one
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
					// no URL to check, add no localized message
					result.setState(CheckCertificateResult.CheckCertificateResultState.NOT_SUPPORTED);
					return result;
				}
			}
			result.setState(resultState);
		} else {
			// no URL to check, add no localized message
			result.setState(CheckCertificateResult.CheckCertificateResultState.NOT_SUPPORTED);
			return result;
		}
		return result;
	}


	/**
	 * Opens the connection with a socket factory over the current trust manager and the given
	 * verifier.
	 */
	URLConnection getConnection(String url, HostnameVerifier customHostnameVerifier) throws NoSuchAlgorithmException, IOException, KeyManagementException
	{	// this is the connection using the host-verifier and the dynamic trust manager
		return HttpsConnection.getConnection(url, getSocketFactory(), customHostnameVerifier);
	}

	/**
	 * True for the wildcard or loopback address, or for an address bound to a local interface.
	 * Resolving the name can throw for an unknown host.
	 */
	private boolean isLocalHost(String host) throws UnknownHostException, SocketException {
		InetAddress addr = InetAddress.getByName(host);
		if (addr.isAnyLocalAddress() || addr.isLoopbackAddress())
			return true;

		// Check if the address is defined on any interface
		return NetworkInterface.getByInetAddress(addr) != null;
	}

	private boolean isSelfSignedCert(Certificate[] certificateChain) {
		return certificateChecker.isSelfSignedCert(certificateChain);
	}

	private String getCertificateInfo(Certificate certificate) {
		return certificateChecker.getCertificateInfo(certificate);
	}

	/**
	 * Returns the SHA-1 digest as lowercase hex, two digits per byte, 40 characters in all. Any
	 * failure returns a fixed text instead of throwing.
	 */
	public static String getThumbprint(byte[] encodedCertificate) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(encodedCertificate);

			StringBuilder builder = new StringBuilder(40);
			for (byte b : digest.digest()) {
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (Exception ex) {
			return "Unable to compute.";
		}
	}

	/**
	 * Get a list of URLs corresponding to all of the endpoints the adapter will try to connect to.
	 * @param adapterConfig
	 * @return
	 */
	public List<String> getConnectionURLs(AdapterConfig adapterConfig) {
		String url = getConnectionURL(adapterConfig);
		return Collections.singletonList(url);
	}

	/**
	 * Gets the connection URL. Returns null by default; adapters override it to
	 * supply the endpoint used by the generic onCheckCertificate().
	 * @param adapterConfig
	 * @return
	 */
	public String getConnectionURL(AdapterConfig adapterConfig) {
		return null;
	}

	// Returns the verifier
	public HostnameVerifier getVerifier(){
		return new CustomHostnameVerifier(adapterLoggerFactory, certificateMap);
	}

	@Deprecated
	public CustomTrustManager getTrustManager(){
		return trustManager;
	}

	public TrustManager getAdapterTrustManager(){
		return trustManager;
	}

	public KeyStore getAdapterTrustStore(){
		return trustManager.getKeyStore();
	}

	public Map<String, CertificateConfig> getCertificateMap() {
		return certificateMap;
	}

	// Returns the socket factory for the Trust manager used
	public CustomSSLSocketFactory getSocketFactory(){
		return new CustomSSLSocketFactory(adapterLoggerFactory, getAdapterTrustManager());
	}


	/**
	 * Hands over the statistics of the last collection and clears the field, so a second call
	 * returns null until the next collection.
	 */
	public AdapterStatistics getAndResetStatistics(){
		AdapterStatistics result = adapterStatistics;
		adapterStatistics = null;
		return result;
	}

}
