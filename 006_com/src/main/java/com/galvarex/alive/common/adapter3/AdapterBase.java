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
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.statistics.AdapterStatistics;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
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
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;

/**
 * Base class of all adapter instances. Contains common functionalities for all
 * type of adapters.
 */
public abstract class AdapterBase implements AdapterInterface3 {
	private final Logger logger;
	
	/**
	 * Used both as the translation key of the localized failure message and as the log text.
	 */
	protected final String CERTIFICATE_DEFAULT_ERROR_MESSAGE = "Error trying to establish connection";

	/**
	 * Logger factory for adapters.
	 */
	@Deprecated
	protected final InstanceLoggerFactory loggerFactory;
	protected final com.vmware.vrops.logging.AdapterLoggerFactory adapterLoggerFactory;

	/**
	 * Cache which stores adapter configuration (monitoring resources, new discoveries, etc).
	 */
	protected final AdapterCache adapterCache;

	/**
	 * Result of a collection.
	 */
	protected CollectResult collectResult;

	/**
	 * Collect and discovery requests and configuration commands are processed sequentially, single-threaded.
	 */
	protected final Semaphore locker;

	/**
	 * Discovery param while a discovery is running, otherwise null.
	 */
	private DiscoveryParam discParam;

	/**
	 * Renamed resources by resource ids during collection.
	 */
	private Map<Integer, ResourceKey> renamedResources;

	private PartialCollectInterface partialCollectInterface;

	private InstanceGeneratedMetrics instanceGeneratedMetrics;

	private int numberOfDataPointsCollected;

    protected boolean sendAutoDiscoveryWithPartialData;

	/**
	 * Volatile because getResourceCollectResult reads it to refuse writes while a partial batch is
	 * being handed over.
	 */
	protected volatile boolean partialDataIsProcessing;

	/**
	 * Ids of resources sent in a partial batch during the current collection. Cleared at the start
	 * and end of each collection.
	 */
	protected final Set<Integer> partialProcessedResources;

    protected final Queue<AdapterConfig> configQueue;
	
	/**
	 * True if discard was called, otherwise false. If it 
	 * is true no new collect or discovery requests will be processed.
	 */
	protected volatile boolean discarded;

	private CustomTrustManager trustManager;

	/**
	 * Replaced by initTrust on every configure, discover, test and certificate check that reaches
	 * it.
	 */
	private Map<String, CertificateConfig> certificateMap = new HashMap<String, CertificateConfig>();
	
	private RatedMetricsCalculator ratedMetricsCalculator;
	
	private boolean isCertificateStandardValidationEnabled;	
	
	private CertificateChecker certificateChecker;	
	
	/**
	 * -1 means not set. Atomic because configure writes it without holding the locker while a
	 * collection may read it.
	 */
	private AtomicInteger hostCollectorID = new AtomicInteger(-1);
	
    /* Container for all adapter specific statistics monitoring. 
     * Adapter Statistics for current collection. */
    private volatile AdapterStatistics adapterStatistics;


	/**
	 * Default constructor.
	 */
	public AdapterBase() {
		this(null, null);
	}

	/**
	 * Constructor with adapter instance name and adapter instance resource id.
	 * 
	 * @param instanceName 		adapter instance name
	 * @param instanceId		adapter instance resource id
	 */
	public AdapterBase(String instanceName, Integer instanceId) {
		// create logger factory which belongs to this adapter instance
		loggerFactory = new AdapterLoggerFactory(getAdapterName(), instanceName, instanceId);
		// getAdapterName() is overridable and is called here, before subclass fields are
		// initialized, so an override must not rely on them.
		adapterLoggerFactory = new AdapterLoggerFactoryImpl(getAdapterName(), instanceName, instanceId);
		// Obtained from adapterLoggerFactory, so it must be assigned after it. The cache, trust
		// manager and certificate checker below take the same factory.
		this.logger = adapterLoggerFactory.getLogger(AdapterBase.class);
		
		// create adapter cache which belongs to this adapter instance
		adapterCache = new AdapterCache(adapterLoggerFactory);
		// initialize member variables
		collectResult = null;
		discParam = null;
		renamedResources = null;
		partialCollectInterface = null;
		instanceGeneratedMetrics = null;
		sendAutoDiscoveryWithPartialData = false;
		partialProcessedResources = new TreeSet<Integer>();
		// A one-permit semaphore is the lock for configure, describe, discover, collect,
		// changePassword, test, checkCertificate and discard. It has no owner and is not
		// reentrant. Code running under it, such as onCollect, onConfigure and the other
		// callbacks, must not call one of those public methods, or that call waits forever for the
		// permit its own caller holds.
		locker = new Semaphore(1);
		// Not thread-safe by itself; every access is inside synchronized (adapterCache).
		configQueue = new LinkedList<AdapterConfig>();
		discarded = false;
		trustManager = new CustomTrustManager(adapterLoggerFactory);

		certificateChecker = new CertificateChecker(adapterLoggerFactory);
	}

	/**
	 * Do not overwrite this method!
	 * Pass AdapterConfig to adapter. Configuration is applied immediately
	 * if adapter is not in collecting state.
	 * 
	 * @param	adConf	adapter configuration
	 * @return	AdapterStatus object
	 */
	@Override
	public final AdapterStatus configure(AdapterConfig adConf) {
		AdapterStatus adStatus = null;
		
		if(adConf != null) {
			// Only a positive id replaces the stored one. Zero or a negative value keeps the
			// previous id, which starts at -1 (unset).
			if(adConf.getHostCollectorID() > 0) {
				hostCollectorID.set(adConf.getHostCollectorID());
			}
			// An extended-only configuration is applied at once on the calling thread, without the
			// locker and without queueing. Only the trust settings change, the returned status
			// carries no resource statuses, and the license update below is skipped.
			if(adConf.getAdapterExtendedConfig() != null && adConf.getAdapterExtendedConfig().applyOnlyExtendedConfig) {
				adStatus = new AdapterStatus(getAdapterInstResourceId());
				initTrust(adConf.getAdapterInstResource(), adConf.getAdapterExtendedConfig());
				
				return adStatus;
			}
			synchronized (adapterCache) {
				configQueue.offer(adConf);
			}
			
			// block adapter to not process collection or discovery requests 
			// until configuration is applied
			if(locker.tryAcquire()) {
				// Reached only when no other request holds the permit. Otherwise the entry stays
				// queued and collect() drains it, either before onCollect when the next collection
				// starts or right after the running collection ends.
				try {
					// Null only when the queue is already empty. That happens if a concurrent
					// configure call drained this entry first, and the branch below then reports
					// it as pending.
					adStatus = applyConfiguration();
				} finally {
					locker.release();
				}
			}
			
			// if adapter is collecting data (adStatus == null) then configuration
			// is applied when collection ends
			if(adStatus == null) {
				String msg = "Adapter is currently collecting data, configuration will be applied later.";
				
				// Reported as succeeded although the configuration is not applied yet. Every
				// queued monitoring resource gets a status with the adapter instance as parent.
				adStatus = new AdapterStatus(getAdapterInstResourceId(), AdapterStatus.Status.as_succeeded, msg);
				if(adConf.getAdapterInstResource() != null) {
					adStatus.setResourceStatus(new ResourceStatus(adConf.getAdapterInstResource(), null));
				}
				for(ResourceConfig resConf : adConf.getMonitoringResources()) {
					adStatus.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource()));
				}
				
				logger.info(msg);
			}
			
			// check if license has to be updated
			if(this instanceof LicensableSolution) {
				// Runs whether or not the configuration was applied, and outside the locker.
				LicenseUpdateParam licenseUpdateParam = adConf.getLicenseUpdateParam();
				if(licenseUpdateParam != null) {
					((LicensableSolution) this).updateLicense(licenseUpdateParam);
				}
			}
		} else {
			// With no configuration there is no adapter instance id to report, so the status
			// carries a null id.
			String msg = String.format("Failed to configure adapter '%s', AdapterConfig is null.", getAdapterName());
			
			// create resource status
			adStatus = new AdapterStatus(null, AdapterStatus.Status.as_failed, msg);
			
			logger.error(msg);
		}
		
		assert adStatus != null;
		
		return adStatus;
	}
	
	/**
	 * Apply adapter configuration. Sequence of adapter configurations 
	 * have to be executed.
	 * Locker must be acquired by calling thread.
	 * 
	 * @return	AdapterStatus object
	 */
	private AdapterStatus applyConfiguration() {
		// Only checks that no permit is free, not that the calling thread is the one holding it.
		assert locker.availablePermits() == 0;
		
		// Only the status of the last drained configuration is returned; earlier ones are only
		// logged. collect() treats null, meaning nothing was queued, as no configuration change.
		AdapterStatus adStatus = null;
		
		synchronized (adapterCache) {
			// process all currently pending configurations
			for(AdapterConfig adConf; (adConf = configQueue.poll()) != null; ) {
				// update adapter config for synchronization between parallel stopped and running threads
				adapterCache.update(adConf);
				
				// create result object
				adStatus = new AdapterStatus(getAdapterInstResourceId());
				
		        // only if adapter instance resource has been set the adapter can be configured
		        if(getAdapterInstResource() != null) {
		            try {
		            	// A configuration without a partial collect interface keeps the previous
		            	// one.
		            	if(adConf.getPartialCollectInterface() != null) {
		            		partialCollectInterface = adConf.getPartialCollectInterface();
		            	}
		            	if(adConf.getAdapterInstResource() != null) {
		            		// Identity comparison: expects the cache to hand back the same object
		            		// the configuration carried.
		            		assert getAdapterInstResource() == adConf.getAdapterInstResource();
		            		
		            		// Trust is set up before onConfigure, so the adapter instance callback
		            		// connects with the new certificates.
		            		initTrust(getAdapterInstResource(), adConf.getAdapterExtendedConfig());		            			
		            		configureBase(adStatus, adConf.getAdapterInstResource());
		            	}
		            	
		            	Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
		            	Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
						Collection<ResourceConfig> removedResources = adConf.getRemovedResources();
	
						// The three collections must not be null, since configureBase reads their
						// sizes.
						configureBase(adStatus, monitoringResources, stoppedResources, removedResources);
		            } catch (Throwable e) {
		                // adapter is not allowed to abort called method
		            	adStatus.setStatus(AdapterStatus.Status.as_failed, e.getMessage());
		                logger.error("Configure threw an exception: " + e.getMessage(), e);
		            }
		            
		            if(adStatus.getStatus() == AdapterStatus.Status.as_succeeded) {
		            	logger.info(String.format("Adapter '%s' (airId = %d) has configured.", 
		            			getAdapterName(), getAdapterInstResourceId()));
		            } else {
		            	logger.error(String.format("Failed to configure adapter '%s': %s", 
		            			getAdapterName(), adStatus.getMessage()));
		            }
		        } else {
		        	String msg = String.format("Failed to configure adapter '%s', adapter instance resource is null.", 
		        			getAdapterName());
		        	
		        	// create resource status
		        	adStatus.setStatus(AdapterStatus.Status.as_failed, msg);
		        	
		        	logger.error(msg);
		        }
	        }
        }
		
		return adStatus;
	}

	/**
	 * Call onConfigure with adapter instance.
	 * 
	 * @param adStatus
	 * @param adapterInstResource
	 */
	private final void configureBase(AdapterStatus adStatus, ResourceConfig adapterInstResource) {
    	assert adapterInstResource != null;
    	
    	// The adapter instance has no parent, hence the null.
    	ResourceStatus resStatus = new ResourceStatus(adapterInstResource, null); 
    	
    	adStatus.setResourceStatus(resStatus);
    	
    	// call onConfigure (adapter instance)
    	onConfigure(resStatus, adapterInstResource);
        
    	// log 
        String msg = String.format("Adapter instance resource %d has configured.", 
        		adapterInstResource.getResourceId());
        logger.info(msg);
	}

	/**
	 * Call onConfigure methods with monitoring resources.
	 * 
	 * @param adStatus
	 * @param monitoringResources
	 * @param stoppedResources
	 * @param removedResources
	 */
	private final void configureBase(
			AdapterStatus adStatus, 
			Collection<ResourceConfig> monitoringResources,
        	Collection<ResourceConfig> stoppedResources, 
        	Collection<ResourceConfig> removedResources) {
		// call onRemoveResources
		if(removedResources.size() > 0) {
			// Callbacks run in the order remove, stop, configure, so an adapter releases the state
			// of dropped resources before it prepares new ones. An empty collection skips its
			// callback.
			onRemoveResources(adStatus, removedResources);
		}
		
		// call onStopResources
		if(stoppedResources.size() > 0) {
			onStopResources(adStatus, stoppedResources);
		}
		
		// call onConfigure
		if(monitoringResources.size() > 0) {
			for(ResourceConfig resConf : monitoringResources) {
				// Statuses are created before onConfigure, so the callback can replace them with
				// an error state.
				adStatus.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource()));
			}
			onConfigure(adStatus, monitoringResources);
		}
	}
	
	/**
	 * This method is called if adapter instance has configured. Adapter instance resource 
	 * is set before calling this method. If initialization of the adapter instance
	 * fails set the status of the adapter instance to monitoring state error in
	 * resource status parameter.
	 * 
	 * @param	resStatus				adapter instance resource status, must be set to
	 * 									monitoring state error if initialization fails
	 * @param	adapterInstResource		adapter instance resource
	 */
	public abstract void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource);
	
	/**
	 * This callback allows adapter implementations to perform
	 * some preparation work for the monitoring resources.
	 * 
	 * @param adStatus				adapter status, must be set to
	 * 								monitoring state error if initialization fails
	 * @param monitoringResources	all monitoring resources
	 */
	public void onConfigure(AdapterStatus adStatus, Collection<ResourceConfig> monitoringResources) {
		// default implementation does nothing
	}

	/**
	 * This methods is called before onConfigure() to allow adapters to prepare
	 * configuration changes.
	 * 
	 * @param adStatus					adapter status
	 * @param stoppedResources	resources which are stopped
	 */
	public void onStopResources(AdapterStatus adStatus, Collection<ResourceConfig> stoppedResources) {
		// default implementation does nothing
	}

	/**
	 * This methods is called before onConfigure() to allow adapters to prepare
	 * configuration changes.
	 * 
	 * @param adStatus					adapter status
	 * @param removedResources	resources which are removed
	 */
	public void onRemoveResources(AdapterStatus adStatus, Collection<ResourceConfig> removedResources) {
		// default implementation does nothing
	}

	/**
	 * Do not overwrite this method!
	 * Describe adapter. This operation also waits if an other request (collect/discovery)
	 * is currently executed.
	 * 
	 * @return	AdapterDescribe object
	 */
	@Override
	public final AdapterDescribe describe() {
		AdapterDescribe adDescribe = null;
		boolean acquired = false;
		
		try {
			// describe must wait until other running requests (collect/discovery) are done
			locker.acquire();
			acquired = true;
			
			adDescribe = onDescribe();
		} catch(Exception e) {
			logger.error("Failed to describe adapter: " + e.getMessage(), e);
		} finally {
			// Release only after a successful acquire. An extra release would raise the permit
			// count to two and let two requests run at once. The other entry points follow the
			// same pattern.
			if(acquired) locker.release();
		}
		
		// Null when onDescribe throws or the wait for the locker is interrupted.
		return adDescribe;
	}

	/**
	 * This method returns the describe/manifest of the adapter.
	 * 
	 * @return	AdapterDescribe object
	 */
	public abstract AdapterDescribe onDescribe();

	/**
	 * Do not overwrite this method!
	 * Discover resources of adapter. This operation also waits if an other request (collect/discovery)
	 * is currently executed.
	 * 
	 * @param discParam	discovery parameter (adapter configuration, password parameter, etc).
	 * 					It includes the adapter instance resource object.
	 * 
	 * @return	DiscoveryResult object
	 */
	@Override
	public final DiscoveryResult discover(DiscoveryParam discParam) {
		DiscoveryResult discResult = null;
		boolean acquired = false;
		
		try {
			// discovery must wait until other running requests (collect/discovery) are done
			locker.acquire();
			acquired = true;
			
			// Set only while the permit is held, so getAdapterInstResource returns the discovery's
			// resource instead of the cached one for the duration of onDiscover. The finally block
			// clears it even on failure.
			this.discParam = discParam;
			
			// A null discParam fails here with a logged exception, and discover returns null.
			// Trust is built without extended configuration, so standard certificate validation is
			// off for this discovery and afterwards, until initTrust runs again.
			initTrust(discParam.getAdapterInstResource(), null);
			
			discResult = onDiscover(discParam);
		} catch(Exception e) {
			logger.error("Failed to discover adapter: " + e.getMessage(), e);
		} finally {
			this.discParam = null;
			
			if(acquired) locker.release();
		}
		
		return discResult;
	}

	/**
	 * This method implements the discovery of the adapter. 
	 * 
	 * @param discParam	discovery parameter (adapter configuration, password parameter, etc).
	 * 					It includes the adapter instance resource object.
	 * 
	 * @return	DiscoveryResult object containing new discoveries. If error occurs
	 * 			set errorMsg parameter to describe the reason.
	 */
	public abstract DiscoveryResult onDiscover(DiscoveryParam discParam);
	
	/**
	 * Do not overwrite this method!
	 * Get metric and property data of monitoring resources.
	 * 
	 * @return	CollectResult object containing metric and property data of
	 * 			monitoring resources.
	 */
	@Override
	public final CollectResult collect() {
		// no collection after discard
		if(discarded) {
			// Checked before waiting for the locker. A discard that arrives while this call waits
			// or collects is handled after the collection.
			logger.error("Could not collect data, adapter has already been discarded.");
			
			return null;
		}
		
		CollectResult result = null;
		boolean acquired = false;
		
		try {
			// collection must wait until other collections are done or
			// wait till other running discovery is done
			locker.acquire();
			// Configurations queued since the last request are applied before onCollect, so it
			// sees the current monitoring resources.
			acquired = true;
			
			// apply changes of adapter configuration
			applyConfiguration();
			
			// only collect data if adapter instance resource exists
			ResourceConfig adapterInstResource = getAdapterInstResource();
			if(adapterInstResource != null) {
				try {
					// collect base method
					// adapter cache is modified within the locking range of the 
					// adapter cache
					collectBase(adapterInstResource, adapterCache.getMonitoringResources());
				} catch (Throwable e) {
					// adapter is not allowed to abort called method
					logger.error("Collect threw an exception: " + e.getMessage(), e);
				} finally {
					// return collected data
					result = collectResult;
					
					// release all collect specific data structures
					collectResult = null;
					// These fields are non-null only during a collection. Clearing them makes
					// methods that go through getResourceCollectResult report failure outside
					// collect(). The result is taken even if onCollect threw, so data added before
					// the failure is still returned.
					renamedResources = null;
					instanceGeneratedMetrics = null;
					partialProcessedResources.clear();
				}
				
				// While standard validation is on, every collection reports both certificate
				// checks on the adapter instance. An invalid state adds a critical notification; a
				// valid state adds the same notification with a cancel date of now.
				if (trustManager != null && isCertificateStandardValidationEnabled)
				{
					if (trustManager.isDateNotValid())
					{
						ExternalEvent certificateDateIsNotValidEvent = EventFactory.createNotificationEvent(
								System.currentTimeMillis(),
								"Adapter source certificate is expired", 
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, 
								true);
						result.addEvent(getAdapterInstResourceId(), certificateDateIsNotValidEvent);
					}
					else
					{
						ExternalEvent certificateDateIsNotValidEvent = EventFactory.createNotificationEvent(
								System.currentTimeMillis(),
								"Adapter source certificate is expired", 
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, 
								true);
						certificateDateIsNotValidEvent.setCancelDate(System.currentTimeMillis());
						result.addEvent(getAdapterInstResourceId(), certificateDateIsNotValidEvent);
					}
					if (trustManager.isRevoked())
					{
						ExternalEvent certificateRevokeddEvent = EventFactory.createNotificationEvent(
								System.currentTimeMillis(),
								"Adapter source certificate is revoked", 
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, 
								true);
						result.addEvent(getAdapterInstResourceId(), certificateRevokeddEvent);
					}
					else
					{
						ExternalEvent certificateRevokedEvent = EventFactory.createNotificationEvent(
								System.currentTimeMillis(),
								"Adapter source certificate is revoked", 
								EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL, 
								true);
						certificateRevokedEvent.setCancelDate(System.currentTimeMillis());
					
						result.addEvent(getAdapterInstResourceId(), certificateRevokedEvent);
					}
				}
				
				// apply enqueued configurations and remove collect results
				// of resources which have been stopped while collecting data
				if(applyConfiguration() != null) {
					List<Integer> stoppedResources = new LinkedList<Integer>();
					
					// Ids are gathered first and removed afterwards, so the map is not changed
					// while its values are being iterated.
					for(ResourceCollectResult resColResult : result.getResourceCollectResultMap().values()) {							
						Integer resId = resColResult.getResourceId();
						
						// adapter instance is skipped; resource configuration of other resources
						// may have already been deleted from monitoring resources
						if(!resId.equals(getAdapterInstResourceId()) && getMonitoringResource(resId) == null) {
							stoppedResources.add(resId);
						}
					}
					for(Integer resId : stoppedResources) {
						logger.info(String.format("Removing collect result of resource %d. It has been stopped while collecting data.", resId));
						result.removeResourceCollectResult(resId);
					}
				}
				
				// discard if requested during collection
				if(isDiscarded()) {
					// discard() could not take the permit while this collection held it, so
					// onDiscard runs here, still under the locker, and the collected data is
					// dropped.
					String msg = String.format("Adapter '%s' (airId = %d) was discarded "
							+ "while collecting data. Returning null collect result.",
							getAdapterName(), getAdapterInstResourceId());
					logger.info(msg);
					
					discardBase();
					
					result = null;
				}
			} else {
				// Without an adapter instance resource no collection runs, and a failed result
				// with no kind or id is returned.
				String msg = "Could not to collect data, adapter instance resource is null.";
				
				// create result object
				result = new CollectResult(null, null);
				result.getAdapterStatus().setStatus(AdapterStatus.Status.as_failed, msg);
				
				logger.error(msg);
			}
		} catch(InterruptedException e) {
			// Interrupted while waiting: nothing was collected and the permit was never taken, so
			// the finally block leaves it alone.
			String msg = "Failed to acquire locker to collect data.";
			
			// create result object
			result = new CollectResult(null, null);
			result.getAdapterStatus().setStatus(AdapterStatus.Status.as_failed, msg);
			
			logger.error(msg, e);
		} finally {
			if(acquired) locker.release();
		}
		
		return result;
	}

	/**
	 * Create collect result object and fill with resource ids.
	 * 
	 * @param adapterInstResource		adapter instance resource
	 * @param monitoringResources	monitoring resources of adapter
	 */
	private void prepareCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
		assert adapterInstResource != null;
		
		// Both are reset for every new result, including the one created after each partial send,
		// so the partial-send threshold counts data points since the last send.
		numberOfDataPointsCollected = 0;
		partialDataIsProcessing = false;

		// +1 is for adapter instance resource
		int monitoringResourcesCount = monitoringResources.size() + 1;
		// The capacity counts the adapter instance too: 10 monitoring resources give 11 entries.
		collectResult = new CollectResult(monitoringResourcesCount, adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());
		// The adapter instance gets the first entry and a status with no parent. Each monitoring
		// resource gets an empty entry and a status with the instance as parent, so resources that
		// report nothing still appear.
		collectResult.addResourceCollectResult(new ResourceCollectResult(adapterInstResource.getResourceId()));
		collectResult.setResourceStatus(new ResourceStatus(adapterInstResource, null));
		for(ResourceConfig resConf : monitoringResources) {
			collectResult.addResourceCollectResult(new ResourceCollectResult(resConf.getResourceId()));
			collectResult.setResourceStatus(new ResourceStatus(resConf, adapterInstResource));
		}
	}
	
	/**
	 * Order matters: invalid data is removed before the statistics count it, rated metrics are
	 * derived from the validated data, and renames are written into the discovery result last.
	 */
	private void finalizeCollectResult(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
		assert collectResult != null;
		assert adapterInstResource != null;
		
		// validate all collected data
		validateCollectedData();

		// update instance generated metrics
		updateInstanceGeneratedMetrics(adapterInstResource);
		
		// auto calculate rated metrics if (and only if) isAutoCalculateRatedMetrics method returns true
		if(isAutoCalculateRatedMetrics()) {
			if(ratedMetricsCalculator == null) {
				// Created on first use and kept for later collections.
				ratedMetricsCalculator = new RatedMetricsCalculator(loggerFactory);
			}
			ratedMetricsCalculator.calcAndUpdateRatedMetrics(adapterInstResource, monitoringResources, collectResult.getResourceCollectResultMap());
		}
		
		// if any monitoring resource has been renamed add it to the discovery result
		if(renamedResources != null) {
			DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
			
			// rename adapter instance and other monitoring resources
			updateRenamedResource(discResult, adapterInstResource);
			for(ResourceConfig resConf : monitoringResources) {
				updateRenamedResource(discResult, resConf);
			}
		}
	}

	/**
	 * Send partial data to collector.
	 */
	protected void sendPartialDataToCollector() {
		// Called from addMetricData while onCollect runs, so the locker is already held by
		// collect().
		assert collectResult != null;
		assert partialCollectInterface != null;
		
		ResourceConfig adapterInstResource = getAdapterInstResource();
		Collection<ResourceConfig> monitoringResources = adapterCache.getMonitoringResources();
		
		if(logger.isInfoEnabled()) {
			logger.info("Send partial data to Collector, air="+adapterInstResource);
		}

		/*
		 * Temporary remove last partial result of discovery if new discoveries
		 * are not send through partial data process
		 */
		Map<Integer, ResourceKey> renamedResourcesTemp = null;
		DiscoveryResult discoveryResultTemp = null;
		// When auto discovery must not travel with partial data, renames and the discovery result
		// are held back here. They are attached to the next result, so they go out with a later
		// batch or the final result.
		if(!sendAutoDiscoveryWithPartialData) {
			renamedResourcesTemp = renamedResources;
			
			discoveryResultTemp = collectResult.getDiscoveryResult();
			renamedResources = null;
			collectResult.setDiscoveryResult(null);
		}
		
		// validate all collected data
		finalizeCollectResult(adapterInstResource, monitoringResources);

		// iterate over resource collect result of collect result
		// only send results which have at least one metric data
		List<Integer> resourceIds = new ArrayList<Integer>(collectResult.getResourceCollectResultMap().keySet());
		// finalizeCollectResult above validates this batch and adds its counts to the instance
		// generated metrics. The key list is copied because entries are removed from the map in
		// this loop. Entries without any data time are left out of the batch; sent ones are
		// remembered so the final result can drop their empty entries.
		for(Integer resId : resourceIds) {
			if(collectResult.getResourceCollectResult(resId).getLatestDataTime() == null) {
				collectResult.removeResourceCollectResult(resId);
			} else {
				partialProcessedResources.add(resId);		
			}
		}

		// update property changes in adapter cache
		adapterCache.updatePropertyChanges(collectResult, false);		

		long start = System.currentTimeMillis();
		try {
			// call process partial data method and reset collect result to null
			CollectResult collectResultTemp = collectResult;
			collectResult = null;
			partialDataIsProcessing = true;
			partialCollectInterface.processPartialData(collectResultTemp, adapterInstResource);
		} catch (Throwable t) {
			logger.error("Failed to process partial data", t);
		} finally {
			// The duration is added even when processing failed. instanceGeneratedMetrics is
			// non-null only inside collectBase.
			instanceGeneratedMetrics.addPartialDataSendDuration(System.currentTimeMillis() - start);
			partialDataIsProcessing = false;
		}
		
		// create new collect result object
		prepareCollectResult(adapterInstResource, monitoringResources);

		assert collectResult != null;
		assert numberOfDataPointsCollected == 0;

		/*
		 * Restore temporary stored values if required (block above)
		 */
		if(renamedResourcesTemp != null) {
			renamedResources = renamedResourcesTemp;
		} else {
			renamedResources = null;
		}
		if(discoveryResultTemp != null) {
			collectResult.setDiscoveryResult(discoveryResultTemp);
		}
		
		if(logger.isInfoEnabled()) {
			logger.info("Partial data was sent to Collector, air="+adapterInstResource);
		}
	}

	/**
	 * Create collect result, connect to source and get metric and property
	 * data of monitoring resources.
	 * 
	 * @param adapterInstResource	adapter instance resource
	 * @param monitoringResources	monitoring resources of adapter
	 */
	private final void collectBase(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
		logger.info("Start collection");
		long startTime = System.currentTimeMillis();

		// Fresh objects for every collection. Statistics not fetched through getAndResetStatistics
		// before the next collection are replaced.
		instanceGeneratedMetrics = new InstanceGeneratedMetrics();
		adapterStatistics = new AdapterStatistics();
		partialProcessedResources.clear();

		// create collect result and fill with monitoring resources
		prepareCollectResult(adapterInstResource, monitoringResources);
		
		// call onCollect
		onCollect(adapterInstResource, monitoringResources);

		// onCollect must not return while partial data is being processed. This aborts the
		// collection, and collect() logs the exception and still returns the result.
		if(partialDataIsProcessing) {
			throw new IllegalStateException("Adapter left onCollect while partial data is being processed.");
		}
		
		// validate all collected data
		finalizeCollectResult(adapterInstResource, monitoringResources);

		// iterate over resource collect result of collect result
		// remove any result which has not at least one metric data 
		// if all previously processed data has been send to collector
		for(Integer resId : partialProcessedResources) {
			// Only resources already sent in a partial batch lose their empty final entry.
			// Resources never sent keep theirs even with no data.
			ResourceCollectResult resourceCollectResult = collectResult.getResourceCollectResult(resId);
			assert resourceCollectResult != null;
			if(resourceCollectResult.getLatestDataTime() == null) {
				collectResult.removeResourceCollectResult(resId);
			}
		}

		// update instance generated metrics
		instanceGeneratedMetrics.setNumberOfMonitoringResources(monitoringResources.size());
		// From here on, data is added after finalizeCollectResult. The collector id data and the
		// instance attribute metrics are therefore neither validated nor counted in this
		// collection's statistics.
		adapterStatistics.addResourcesPerResourceKind(adapterInstResource.getResourceKind());
		for (ResourceConfig resourceConfig : monitoringResources){
		    adapterStatistics.addResourcesPerResourceKind(resourceConfig.getResourceKind());
		}
		
		// add system properties to the adapter instance resource
		addSystemProperties(adapterInstResource);
		
		// update property changes in adapter cache
		adapterCache.updatePropertyChanges(collectResult, false);		

		// general adapter instance resource metrics
		collectAdapterInstanceMetrics(adapterInstResource, startTime);
		
		if(logger.isInfoEnabled()) {
			// Whole seconds by integer division: 2500 ms logs as 2.
			logger.info("End collection, took " + ((System.currentTimeMillis() - startTime) / 1000) + " seconds.");
		}
	}

	/**
	 * Connect to source and get metric and property data of monitoring resources.
	 * 
	 * @param adapterInstResource	adapter instance resource
	 * @param monitoringResources	monitoring resources of adapter
	 */
	public abstract void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources);

	/**
	 * If a monitoring resource has been renamed the discovery result has
	 * to be updated. The identifiers of the new resource key are copied
	 * into the existing resource config.
	 * 
	 * @param discResult		discovery result which collects renamed resources
	 * @param existingResConf	resource configuration to be updated (renamed if uniqueness changed)
	 */
	private void updateRenamedResource(DiscoveryResult discResult, ResourceConfig existingResConf) {
		assert renamedResources != null;
		assert discResult != null;
		assert existingResConf != null;
		
		// retrieve renamed resource key saved while collection (only available on renaming)
		ResourceKey renamedResKey = renamedResources.get(existingResConf.getResourceId());
		
		// if it is no renamed resource then return
		if(renamedResKey == null) {
			// Only resources recorded by checkIfResourceRenamed since the map was last cleared are
			// renamed.
			return;
		}
		
		Integer resId = existingResConf.getResourceId();
		
		// get resource key and identifiers of existing resource
		ResourceKey existingResKey = existingResConf.getResourceKey();
		
		// if a resource is renamed ensure that it has identifiers, otherwise
		// it is useless to rename resource because name identifies the resource
		if(existingResKey.getUniquenessIdentifierCount() == 0) {
			// With no uniqueness identifiers the name itself identifies the resource, so a new
			// name would mean a different resource.
			logger.error("Resource " + existingResConf + " can not be renamed, resource name identifies the resource.");
			
			return;
		}
		
		if(logger.isInfoEnabled()) {
			logger.info("Renaming resource : " + existingResConf);
		}
		
		// create renamed resource config
		ResourceConfig renamedResConf = new ResourceConfig(resId, null, renamedResKey);
		
		// add renamed resource to discovery results
		discResult.addRenamedResource(renamedResConf);
	
		// The existing configuration is changed in place. It takes the new name, then each
		// identifier whose key matches case-insensitively takes the new value. Renamed identifiers
		// with no counterpart are ignored.
		existingResConf.setResourceName(renamedResKey.getResourceName());
		
		// iterate over renamed resource identifiers
		for(ResourceIdentifierConfig renamedIdent : renamedResKey.getIdentifiers()) {
			// iterate over all existing resource identifiers
			for(ResourceIdentifierConfig existingIdent : existingResKey.getIdentifiers()) {
				// check for the matching existing / renamed identifier
				if(existingIdent.getKey().equalsIgnoreCase(renamedIdent.getKey())) {
					existingIdent.updateValue(renamedIdent.getValue());
					
					// break iteration as soon as identifier match was found
					break;
				}
			}
		}

		if(logger.isInfoEnabled()) {
			logger.info("Resource renamed to : " + existingResConf);
		}
	}

	/**
	 * Checks if monitoring resource has been renamed by resource key. During
	 * collection all renamed resources are saved in a hash map and are processed
	 * later on. 
	 * 
	 * @param existingResConf			monitoring resource configuration of unknown resource
	 * @param newResKey			new resource key
	 */
	private void checkIfResourceRenamed(ResourceConfig existingResConf, ResourceKey newResKey) {
		assert existingResConf.getResourceId() != null;
		
		// if renamed resource has already been checked and saved return
		if(renamedResources != null && renamedResources.get(existingResConf.getResourceId()) != null) {
			// The first rename seen for a resource wins. Later keys for the same id are ignored
			// until the map is cleared after the collection.
			return;
		}
		
		// get resource key and identifiers
		ResourceKey existingResKey = existingResConf.getResourceKey();
		
		// check if resources have the same uniqueness identifiers count for comparison, otherwise stop here
		if(existingResKey.getUniquenessIdentifierCount() <= 0 
				|| newResKey.getUniquenessIdentifierCount() <= 0 
				|| existingResKey.getUniquenessIdentifierCount() != newResKey.getUniquenessIdentifierCount()) {
			// Keys are compared only when both have uniqueness identifiers and the same number of
			// them; for example, 2 against 3 identifiers is not treated as a rename.
			return;
		}
				
		// check if resource name has changed
		String newResName = newResKey.getResourceName();
		String existResName = existingResKey.getResourceName();
		
		// Case-insensitive, so a change of letter case alone is no rename. A null new name against
		// a non-null existing name counts as renamed; two null names do not.
		boolean resourceRenamed = (newResName == null ? 
				existResName != null : !newResName.equalsIgnoreCase(existResName));
		
		// check if any identifier which is not part of the uniqueness has changed
		List<ResourceIdentifierConfig> updatedIdentifiers = getUpdatedIdentifiers(newResKey, existingResKey);

		// has resource key been changed?
		if(resourceRenamed || !updatedIdentifiers.isEmpty()) {
			// When only non-uniqueness identifiers changed, the existing name is kept.
			String resourceName = resourceRenamed ? newResName : existResName;
			
			// create renamed resource key with new resource key name and type
			// and all changed identifiers 
			ResourceKey renamedResKey = new ResourceKey(resourceName, existingResKey.getResourceKind(), existingResKey.getAdapterKind());
			renamedResKey.addIdentifiers(updatedIdentifiers);

			// lazy initialization 
			if(renamedResources == null) {
				// Created on the first rename and set to null again by collect() after each
				// collection.
				renamedResources = new ConcurrentHashMap<Integer, ResourceKey>();
			}
			
			// save renamed resource for later on discovery processing
			renamedResources.put(existingResConf.getResourceId(), renamedResKey);
		}
	}

	public boolean setResourceDescription(Integer resId, String information)
	{
		ResourceConfig resConf = this.getMonitoringResource(resId);
		return setResourceDescription(resConf, information);
	}

	public boolean setResourceDescription(ResourceKey resKey, String information) {
		ResourceConfig resConf = this.getMonitoringResource(resKey);
		return setResourceDescription(resConf, information);
	}

	/**
	 * Null information is stored as an empty string. Returns false for an unknown resource or
	 * unchanged text. Must be called during a collection, because the change travels in the
	 * collect result's discovery result as a renamed-resource entry.
	 */
	private boolean setResourceDescription(ResourceConfig resConf, String information) {
		if (information == null)
			information = "";
		
		if (resConf == null || information.equals(resConf.getInformation()))
			return false;
		
		resConf.setInformation(information);
		
		DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
		discResult.addRenamedResource(resConf);

		return true;
	}
	
	/**
	 * Reports only non-uniqueness identifiers present in both keys whose value changed. Keys match
	 * case-insensitively and values case-sensitively, and the existing key's spelling is kept.
	 * Identifiers found in only one key are not reported.
	 */
	private List<ResourceIdentifierConfig> getUpdatedIdentifiers(ResourceKey newResKey, ResourceKey existingResKey) 
	{
		List<ResourceIdentifierConfig> updatedIdentifiers = new ArrayList<ResourceIdentifierConfig>();
		
		List<ResourceIdentifierConfig> existingIdents = existingResKey.getIdentifiers();
		List<ResourceIdentifierConfig> newIdents = newResKey.getIdentifiers();
		
		for(ResourceIdentifierConfig newIdent : newIdents) {
			// skip identifiers which are part of the uniqueness
			if(newIdent.isPartOfUniqueness()) {
				continue;
			}
			
			String newValue = newIdent.getValue();
			assert newValue != null;
			
			for(ResourceIdentifierConfig existIdent : existingIdents) {
				if(!existIdent.isPartOfUniqueness() && 
						existIdent.getKey().equalsIgnoreCase(newIdent.getKey()) &&
						!newValue.equals(existIdent.getValue())) {
					updatedIdentifiers.add(new ResourceIdentifierConfig(existIdent.getKey(), newValue, false));
					
					break;
				}
			}
		}		
		
		return updatedIdentifiers; 
	}

	/**
	 * Validate the collected data. This is a fallback method to get
	 * invalid collected data out of the system.
	 */
	protected void validateCollectedData() {
		assert collectResult != null;
		
		Collection<Integer> collectResultsToRemove = null; 
		
		// Called only while collecting, when the adapter instance resource is set; it is
		// dereferenced for every entry.
		ResourceConfig adapterInstResource = getAdapterInstResource();
		
		// iterate over collect results of all resources
		for(ResourceCollectResult resColResult : collectResult.getResourceCollectResultMap().values()) {
			// collect results with resource id of adapter instance are valid
			ResourceConfig resConf = 
				resColResult.getResourceId().equals(adapterInstResource.getResourceId()) ? 
						adapterInstResource : getMonitoringResource(new ResourceConfig(resColResult.getResourceId()));
			
			// if resource is not monitoring any longer remove its collect result
			if(resConf == null) {
				logger.error(String.format("Resource with id %d is not in monitoring state, collect result will be deleted.", 
						resColResult.getResourceId()));
				
				// Removal waits until after the loop, so the map is not changed while it is being
				// iterated.
				if(collectResultsToRemove == null) {
					collectResultsToRemove = new ArrayList<Integer>();
				}
				collectResultsToRemove.add(resColResult.getResourceId());
				
				continue;
			}
			
			// iterate over all metric data chunks
			for(MetricData.MetricDataList metricDataList : resColResult.getMetricChunkList()) {
				// iterate over metrics data of chunk
				for(Iterator<MetricData> iter = metricDataList.iterator(); iter.hasNext(); ) {
					MetricData metricData = iter.next();
					MetricKey metricKey = metricData.getMetricKey();
					
					try {
						// Checks run in the order key, timestamp, value, collect permission. The
						// first failing check removes the data point and skips the rest.
						metricKey.validate();
					} catch(Exception e) {
						// metric would cause problems and has to be removed from collected data
						logger.error(String.format("Metric key '%s' of resource %d is invalid and will be deleted: %s", 
								metricKey, resConf.getResourceId(), e.getMessage()));
						iter.remove();
						continue;
					}
					
					// A timestamp of 0 is rejected just like a missing one.
					if(metricData.getTimestamp() == null || metricData.getTimestamp() == 0) {
						logger.error(String.format("Time stamp of metric '%s' of resource %d is %s. Metric data will be deleted.", 
								metricKey, resConf.getResourceId(), (metricData.getTimestamp() == null ? "null" : "0")));
						iter.remove();
						continue;
					}
					
					// A null numeric value is kept; only NaN and infinite values are removed.
					if(metricData.getValue() != null && (Double.isNaN(metricData.getValue()) ||
							Double.isInfinite(metricData.getValue()))) {						
						logger.error(String.format("Value of metric '%s' of resource %d is invalid. Metric data will be deleted.", 
								metricKey, resConf.getResourceId()));
						iter.remove();
						continue;
					}
					
					if(logger.isInfoEnabled() && metricData.getValue() == null && metricData.getStringValue() == null) {
						logger.info("No value for metric '" + metricKey + "', resourceId=" + resConf.getResourceId());
					}

					// check if metric should be collected
					if(!shouldCollect(resConf, metricKey)) {
						// Both cases remove the data; the stopped check only chooses the log
						// message.
						if(this.isMetricStopped(resConf, metricKey)) {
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
		}
		
		if(collectResultsToRemove != null) {
			for(Integer resId : collectResultsToRemove) {
				// remove invalid collect results of unsubscribed resources 
				// from collect result object
				collectResult.removeResourceCollectResult(resId);
				
				logger.info(String.format("Collect result with resource id %d has been deleted.", resId));			
			}
		}
		
		// discovery result must not contain property data
		DiscoveryResult discResult = collectResult.getDiscoveryResult();
		// Property data found in discovery items is dropped.
		if(discResult != null) {
			for(DiscoveryResult.DiscoveryResultItem itemDiscover : discResult.getDiscoveryMap().values()) {
				if(itemDiscover.getPropertyChanges() != null) {
					logger.error("Discovery result cannot contain property data, removing it. Adapter " + getAdapterName() + " needs to be fixed!");
					itemDiscover.setPropertyChanges(null);
				}
			}
		}
	}
	
	/**
	 * Update instance generated metrics after collect for statistics.
	 * 
	 * @param adapterInstResource	adapter instance resource config
	 */
	protected void updateInstanceGeneratedMetrics(ResourceConfig adapterInstResource) {
		assert adapterInstResource != null;
		assert collectResult != null;
		
		// iterate over all resource collect result
		for(ResourceCollectResult resColResult : collectResult.getResourceCollectResultMap().values()) {
			// ignore collected data of adapter instance
			if(resColResult.getResourceId().intValue() == adapterInstResource.getResourceId().intValue()) {
				// Ids are compared with intValue() because == on two Integer objects compares
				// references, which are only guaranteed to match for cached values from -128 to
				// 127.
				continue;
			}
			
			// Relies on validateCollectedData having already removed entries of resources that are
			// not monitoring.
			ResourceConfig resConf = getMonitoringResource(resColResult.getResourceId());
			assert resConf != null;
			
			MetricInfo metricInfo = resConf.getMetricInfo();
			assert metricInfo != null;
			
			// iterate over all available metric data chunks
			Integer resourceId = resConf.getResourceId();
			for(MetricData.MetricDataList mdList : resColResult.getMetricChunkList()) {
				for(MetricData metricData : mdList) {
					MetricKey metricKey = metricData.getMetricKey();
					// The last argument is true for metrics not listed in the resource's
					// MetricInfo, which counts them as new metrics.
					instanceGeneratedMetrics.addMetricCollected(resourceId, metricKey, !metricInfo.containsMetricKey(metricKey));
				}
				// Observations are counted per chunk: chunks of 3 and 4 data points add 7.
				instanceGeneratedMetrics.addNumberOfObservations(mdList.size());
			}
			
			// iterate over collected property data
			for(MetricData propData : resColResult.getPropertyChanges().getPropertyData().values()) {
				// Property data counts as collected metrics but never as new metrics.
				MetricKey metricKey = propData.getMetricKey();
				assert metricKey.isProperty();
				instanceGeneratedMetrics.addMetricCollected(resourceId, metricKey, false);
			}
			
			// count collected external events
			ExternalEventData eventData = resColResult.getEvents();
			if(eventData != null && eventData.getEvents() != null && !eventData.getEvents().isEmpty()) {
				instanceGeneratedMetrics.addNumberOfReportedEvents(eventData.getEvents().size());
			}
		}

		int numberOfDownResources = 0;
		AdapterStatus adStatus = collectResult.getAdapterStatus();
		// Down statuses are counted over all resources, the adapter instance included.
		for(ResourceStatus resStatus : adStatus.getResourceStatusMap().values()) {
			if(resStatus.isDown()) {
				numberOfDownResources++;
			}
		}
		instanceGeneratedMetrics.addNumberOfDownResources(numberOfDownResources);
		
		int numberOfNewResources = 0;
		int numberOfRelationships = 0;
		DiscoveryResult discResult = collectResult.getDiscoveryResult();
		if(discResult != null) {
			// iterate over all new resources
			for(Map.Entry<String, DiscoveryResult.DiscoveryResultItem> adEntry : discResult.getDiscoveryMap().entrySet()) {
				DiscoveryResult.DiscoveryResultItem itemDiscover = adEntry.getValue();
				for(Set<ResourceConfig> newResList : itemDiscover.getResources().values()) {
					// New resources are summed over all discovery items: kinds with 2 and 3 new
					// resources give 5.
					numberOfNewResources += newResList.size();
				}
			}
			Relationships relationships = discResult.getRelationships();
			if(relationships != null && relationships.getRelationshipItems() != null) {
				numberOfRelationships = relationships.getRelationshipItems().size();
			}
		}
		instanceGeneratedMetrics.setNumberOfNewResources(numberOfNewResources);
		instanceGeneratedMetrics.setNumberOfRelationshipUpdates(numberOfRelationships);
		
		if(logger.isDebugEnabled()) {
			logger.debug(
					"NumberOfResourcesCollected=" + instanceGeneratedMetrics.getNumberOfResourcesCollected() +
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

	
	private void addSystemProperties(ResourceConfig adapterInstanceResource){
		
	    int collectorID = hostCollectorID.get();
	
	    try{
	        // Only a positive collector id from configure is reported; otherwise a warning is
	        // logged on every collection.
	        if(collectorID > 0){
	            addMetricData(adapterInstanceResource, new MetricData(new MetricKey(true,new String[] { "System Properties", "host_collector_id" }), System.currentTimeMillis(), collectorID));
	        } else {
	        	logger.warn("collector ID is not set");
	        }
		}catch (NumberFormatException e) {
			logger.error("Failed to add collector ID as system property",e);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("host_collector_id = " + collectorID);
		}
	    
	}
	
	/**
	 * Collect general adapter instance resource metrics.
	 * 
	 * @param adapterInstResource		adapter instance resource
	 * @param startCollectTime			time when collection was started
	 */
	protected void collectAdapterInstanceMetrics(ResourceConfig adapterInstResource, long startCollectTime) {
		assert adapterInstResource != null;
		assert collectResult != null;
		
		ResourceCollectResult instColResult = collectResult.getResourceCollectResult(adapterInstResource.getResourceId());
		assert instColResult != null;
		
		// get resource group configuration of instance attributes
		ResourceGroupConfig resGroupConf = null;
		// Only the first group keyed "Instance Attributes" is used. Without one, no instance
		// metrics are added.
		for(ResourceGroupConfig rgConf : adapterInstResource.getResourceGroups()) {
			if("Instance Attributes".equals(rgConf.getKey())) {
				resGroupConf = rgConf;
				
				break;
			}
		}
		
		// check if instance attributes are configured
		if(resGroupConf == null) {
			logger.warn(String.format("No ResourceGroupConfig found in adapter instance resource '%s', "
				+ "resId=%d, adapter '%s'.", adapterInstResource.getResourceName(), 
				adapterInstResource.getResourceId(), getAdapterName()));
			
			return;
		}

		// All instance attribute metrics share this one timestamp.
		long currentTime = System.currentTimeMillis();
		
		// iterate over all instance attributes and add them 
		// to resource collect result
		for(ResourceAttributeConfig attrConf : resGroupConf.getResourceAttributes()) {
			MetricKey metricKey = new MetricKey(new String[] {
					"Instance Attributes", 
					attrConf.getKey()
			});
			
			MetricData metricData = null;
			// Each configured attribute key maps to one counter; unknown keys are logged and
			// skipped.
			if(CommonConstants.AdapterAttributeEnum.COLLECTED_RESOURCES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfResourcesCollected());
			} else if(CommonConstants.AdapterAttributeEnum.COLLECTED_METRICS.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfMetricsCollected());
			} else if(CommonConstants.AdapterAttributeEnum.NEW_METRICS.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewMetricsCollected());
			} else if(CommonConstants.AdapterAttributeEnum.DOWN_RESOURCES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfDownResources());
			} else if(CommonConstants.AdapterAttributeEnum.NEW_RESOURCES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewResources());
			} else if(CommonConstants.AdapterAttributeEnum.ELAPSED_COLLECT_TIME.getKey().equals(attrConf.getKey())) {
				// Elapsed milliseconds from collection start to this point: started at 1000, now
				// 4500, value 3500.
				metricData = new MetricData(metricKey, currentTime, (currentTime - startCollectTime));
			} else if(CommonConstants.AdapterAttributeEnum.OBSERVATIONS.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfObservations());
			} else if(CommonConstants.AdapterAttributeEnum.PROPERTY_UPDATES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfPropertyUpdates());
			} else if(CommonConstants.AdapterAttributeEnum.RELATIONSHIP_UPDATES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfRelationshipUpdates());
			} else if(CommonConstants.AdapterAttributeEnum.PROPERTY_VALUE_CHANGES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfPropertyValueChanges());
			} else if(CommonConstants.AdapterAttributeEnum.NEW_PROPERTIES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNewProperties());
			} else if(CommonConstants.AdapterAttributeEnum.MONITORING_RESOURCES.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfMonitoringResources());
			} else if(CommonConstants.AdapterAttributeEnum.REPORTED_EVENTS.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfEventsReported());
			} else if(CommonConstants.AdapterAttributeEnum.PARTIAL_DATA_SEND_TOTAL_DURATION.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getPartialDataSendDuration());
			} else if(CommonConstants.AdapterAttributeEnum.NOT_EXISTING_RESOURCE_COUNT.getKey().equals(attrConf.getKey())) {
				metricData = new MetricData(metricKey, currentTime, instanceGeneratedMetrics.getNumberOfNotExistingResources());
			} else {
				logger.warn(String.format("Unknown metric configuration '%s' of adapter instance resource '%s', resId=%d.", 
						attrConf.getKey(), adapterInstResource.getResourceName(), adapterInstResource.getResourceId()));
			}
			
			if(metricData != null) {
				// Added straight to the resource collect result, bypassing addMetricData: no
				// property handling, no data point counting and no partial send.
				instColResult.addMetricData(metricData);
			}
		}
	}

	/**
	 * Do not overwrite this method! 
	 * If your adapter solution imports certificates or has a password
	 * based authentication overwrite onChangePassword() and implement
	 * the corresponding functionality.
	 * 
	 * @param pwdParam	parameter for change password action. Set errorMsg
	 * 					if an error occurs
	 * @return	true if password has changed, otherwise false
	 */
	@Override
	public final boolean changePassword(PasswordParam pwdParam) {
		boolean retVal = false;
		
		boolean acquired = false;
		try {
			locker.acquire();
			acquired = true;
			
			retVal = onChangePassword(pwdParam);
		} catch(Exception e) {
			String errMsg = "Failed to change password: " + e.getMessage();
			
			pwdParam.setErrorMsg(errMsg);

			logger.error(errMsg, e);
		} finally {
			if(acquired) locker.release();
		}
		
		return retVal;
	}
	
	/**
	 * This method is called by changePassword. For password based authentication
	 * overwrite this method to implement the logic. Return true if user
	 * could be authenticated, otherwise false.
	 * 
	 * @param pwdParam	parameter for change password action
	 * 
	 * @return boolean
	 */
	public boolean onChangePassword(PasswordParam pwdParam) {
		return false;
	}
	
	/**
	 * Do not overwrite this method!
	 * This method is called by test adapter. All certificates have to be checked
	 * by checkCertificate(). Other test operation may be implemented in onTest().
	 * 
	 * @param	testParam	include test parameters. Set localized message 
	 * 						if an error occurs
	 * 
	 * @return	true if test was successful, otherwise false.
	 */
	@Override
	public final boolean test(TestParam testParam) {
		boolean retVal = false;
		
		boolean acquired = false;
		try {
			locker.acquire();
			acquired = true;
			
			// extract certificates from AdapterConfig
			initTrust(testParam.getAdapterConfig().getAdapterInstResource(), testParam.getAdapterConfig().getAdapterExtendedConfig());
			
			// initTrust above replaces the instance's trust manager, certificate map and
			// validation flag with those of the tested configuration. They stay in effect for
			// later collections until the next initTrust.
			retVal = onTest(testParam);
		} catch(Exception e) {
			String errMsg = "Failed to test adapter: " + e.getMessage();
			
			testParam.setErrorMsg(errMsg);

			logger.error(errMsg, e);
		} finally {
			if(acquired) locker.release();
		}
		
		return retVal;
	}
	
	/**
	 * This method is called by test. 
	 * Set localized message if an error occurs. 
	 * All certificates have to be checked in checkCertificate().
	 * Returns always false and sets a localized message. Overwrite
	 * this method to implement test.
	 * 
	 * @param testParam	
	 * 
	 * @return	true if test was successful, otherwise false.
	 */
	public boolean onTest(TestParam testParam) {
		testParam.setLocalizedMsg(LocalizedMsg._tr("Test is not implemented."));
		
		return false;
	}
	
	/**
	 * Do not overwrite this method! Overwrite onDiscard
	 * to implement custom actions if adapter has been discarded.
	 * 
	 * @return	AdapterStatus object
	 */
	@Override
	public final AdapterStatus discard() {
		AdapterStatus adStatus = null;
		
		// mark adapter as discarded
		discarded = true;
		
		// The flag is set first and is volatile, so a running collection sees it when it finishes.
		boolean collecting = true;
		// When another request holds the locker, onDiscard is not run here. collect() runs it
		// after its collection, once it sees the flag.
		if(locker.tryAcquire()) {
			try {
				collecting = false;
				
				discardBase();
			} finally {
				locker.release();
			}
		}

		// The queue is read under the same monitor that guards offers and drains, and it is not
		// emptied. Queued configurations are walked in order, so a stop or removal deletes a
		// status added earlier in the walk.
		synchronized (adapterCache) {
			// set all resource configuration and enqueued adapter configurations to removed status
			adStatus = new AdapterStatus(getAdapterInstResourceId());
			ResourceConfig adapterInstResource = getAdapterInstResource();
			if(adapterInstResource != null) {
				adStatus.setResourceStatus(new ResourceStatus(adapterInstResource, null));
			}
			for(ResourceConfig resConf : adapterCache.getMonitoringResources()) {
				adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource, 
						CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_PARENT_MONITORING));
			}
			for(AdapterConfig adConf : configQueue) {
				for(ResourceConfig resConf : adConf.getMonitoringResources()) {
					adStatus.setResourceStatus(new ResourceStatus(resConf, adapterInstResource, 
							CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_PARENT_MONITORING));
				}
				for(ResourceConfig resConf : adConf.getStoppedResources()) {
					adStatus.removeResourceStatus(resConf.getResourceId());
				}
				for(ResourceConfig resConf : adConf.getRemovedResources()) {
					adStatus.removeResourceStatus(resConf.getResourceId());
				}
			}
		}
		
		logger.info(String.format("Adapter '%s' has %s", getAdapterName(), 
				collecting ? "discarded while collecting data." : "discarded."));
		
		assert adStatus != null;
		
		return adStatus;
	}
	
	/**
	 * Returns true if adapter was discarded otherwise false. 
	 * 
	 * @return	true discarded, otherwise false
	 */
	public boolean isDiscarded() {
		return discarded;
	}
	
	/**
	 * Call onDiscard when discard() is called.
	 */
	private void discardBase() {
		try {
			onDiscard();
		} catch (Throwable e) {
			// adapter is not allowed to abort called method
			logger.error("Discard threw an exception: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Adapter can override this methods to implement custom actions
	 * which have to be called on discard.
	 */
	public void onDiscard() {
		// do nothing in default implementation
	}
	
	/**
	 * Returns harvester instance logger factory object to which this adapter belongs to. 
	 * 
	 * @return	InstanceLoggerFactory object
	 */
	@Deprecated
	public InstanceLoggerFactory getLoggerFactory() {
		return loggerFactory;
	}
	
	public com.vmware.vrops.logging.AdapterLoggerFactory getAdapterLoggerFactory() {
		return adapterLoggerFactory;
	}
	
	public String getAdapterName() {
		String fullName = getClass().getName();
		
		// Simple class name: "a.b.FooAdapter" gives "FooAdapter", and a nested class keeps the
		// "$", as in "Outer$Inner". A class in the default package has no dot and keeps its whole
		// name.
		int index = fullName.lastIndexOf('.');
		
		return index > 0 ? fullName.substring(index + 1) : fullName;
	}

	public String getAdapterFullName() {
		return getClass().getName();
	}
	
	/**
	 * Returns current ADAPTER_HOME directory. It contains all adapter
	 * instances and the harvester instance.
	 *  
	 * @return
	 */
	public static Path getAdaptersHome() {
		String adaptersHome = System.getProperty("ADAPTER_HOME");
		
		// Null when ADAPTER_HOME is unset or empty.
		return (adaptersHome == null || adaptersHome.isEmpty() ? null : Paths.get(adaptersHome));
	}
	
	/**
	 * Returns path of describe file of adapter.
	 * 
	 * @param adapterDirectoryName	adapter directory name
	 * @param descFileName			describe file name, describe.xml if null or empty
	 * @return						path to describe file of adapter
	 */
	public static Path getAdapterDescribeFile(
			String adapterDirectoryName, 
			String descFileName) {
		// retrieve home directory of adapters
		Path adaptersHome = getAdaptersHome();
		Path describeFilePath = null;
		
		// check if system property ADAPTER_HOME has been defined
		if(adaptersHome != null && adapterDirectoryName != null) {
			String describeFileName = descFileName == null || descFileName.isEmpty() ? 
					"describe.xml" : descFileName;
			// For directory "foo" and no file name this is <ADAPTER_HOME>/foo/conf/describe.xml.
			// The result is null when ADAPTER_HOME or the directory name is missing, or when the
			// file does not exist.
			describeFilePath = Paths.get(
					adaptersHome.toString(), 
					adapterDirectoryName,
					"conf",
					describeFileName);
		}
		
		// check if describe file exists
		return (describeFilePath != null && Files.exists(describeFilePath) ? describeFilePath : null);
	}

	/**
	 * Returns true if adapter supports dynamic metric definitions (it is
	 * allowed to add new metrics dynamically during collection). The default
	 * implementation returns true. Overwrite the method if the adapter does
	 * not allow dynamic metrics.
	 * 
	 * @return	boolean
	 */
	public boolean isDynamicMetricsAllowed() {
		return true;
	}
	
	/**
	 * Returns true if renaming of resources is allowed.
	 * Defaults to false. 
	 */
	public boolean isResourceRenameAllowed() {
		return false;
	}

	/**
	 * Returns true if renaming of this resource is allowed.
	 * For example a resource (vm) could be renamed by the solution so
	 * rename is not allowed. A rename would result endlessly in new vms
	 * and deletion of old vm resource.
	 * 
	 * @param resourceKey	possible renamed resource key 
	 * @return
	 */
	public boolean isResourceRenameAllowed(ResourceKey resourceKey) {
		
		if (logger.isDebugEnabled())
			logger.debug("Checking rename allowed for resource key " + resourceKey);
		
		// The default for all keys; override this variant to decide per resource. It gates rename
		// detection in getMonitoringResource(ResourceKey).
		return isResourceRenameAllowed();
	}
	
	/**
	 * Must be overwritten by staged adapter solutions. The method
	 * returns true if partial data are ready to send to collector.
	 * 
	 * @param numberOfDataPointsCollected
	 * @return	true if partial data can be send, otherwise false.
	 */
	public boolean isPartialDataReadyToSend(int numberOfDataPointsCollected) {
		// by default partial data cannot be send
		return false;
	}
	
	/**
	 * Returns true if rated metrics should be calculated automatically. The default
	 * implementation returns false. Overwrite the method if the adapter needs
	 * to calculate rate metrics on collector. After collect rated metric data is
	 * added to collected data.
	 * 
	 * @return	boolean
	 */
	protected boolean isAutoCalculateRatedMetrics() {
		return false;
	}
	
	public AdapterConfig getAdapterConfig() {
		return adapterCache.getAdapterConfig();
	}
	
	public String getAdapterKind() {
		ResourceConfig adapterInstResource = getAdapterInstResource();
		
		return adapterInstResource != null ? adapterInstResource.getAdapterKind() : null;
	}

	public ResourceConfig getAdapterInstResource() {
		// During discover(), the discovery's adapter instance resource takes precedence over the
		// cached one.
		if(discParam != null) {
			return discParam.getAdapterInstResource();
		}
		
		return adapterCache.getAdapterInstResource();
	}

	public Integer getAdapterInstResourceId() {
		ResourceConfig adapterInstResource = getAdapterInstResource();
		
		return adapterInstResource != null ? adapterInstResource.getResourceId() : null;
	}
	
	public Integer getMonitoringInterval() {
		ResourceConfig adapterInstResource = getAdapterInstResource();
		
		return adapterInstResource != null ? adapterInstResource.getInterval() : null;
	}
	
	public ResourceCollectResult getResourceCollectResult(ResourceConfig resConf) {
		try {
			// Every failure below is logged and reported as null, never thrown to the caller.
			if(partialDataIsProcessing) {
				throw new IllegalStateException("Partial data is being processed.");
			}
			if(collectResult == null) {
				throw new IllegalStateException("Adapter is not in collecting state.");
			}
			if(resConf == null) {
				throw new IllegalStateException("Resource config is null.");
			}
			
			ResourceCollectResult resColResult = collectResult.getResourceCollectResult(resConf.getResourceId());
			if(resColResult == null) {
				throw new Exception(String.format("Resource '%s', resId=%d is not in monitoring state.", 
						resConf.getResourceName(), resConf.getResourceId()));
			}
			
			return resColResult;
		} catch(Exception e) {
			logger.error(String.format("Failed to retrieve collect result for resource of adapter '%s': %s", 
					getAdapterName(), e.getMessage()));
		}
		
		return null;
	}

	public boolean addMetricData(ResourceConfig resConf, MetricData metricData) {
		return addMetricData(resConf, Collections.singletonList(metricData), false);
	}

	public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList) {
		return addMetricData(resConf, mdList, false);
		
	}
	public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList, boolean endOfChunk) {

		// A null or empty list returns false without touching the collect result.
		if(mdList != null && mdList.size() > 0) {
			ResourceCollectResult resColResult = getResourceCollectResult(resConf);
			if(resColResult != null) {
				// Property data is taken out of the list and stored separately, so the count below
				// covers non-property data only: 5 items with 2 changed properties add 3.
				mdList = processProperties(collectResult, resColResult, resConf, mdList, instanceGeneratedMetrics, adapterStatistics);
				resColResult.addMetricData(mdList, endOfChunk);
				
				if(logger.isDebugEnabled()) {
					logger.debug(String.format("Added %d metric data to collect result for resource '%s', resId=%d, adapter '%s'.", 
							mdList.size(), resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
				}

				// add number of data points collected
				// send partial data if enough data are collected
				numberOfDataPointsCollected += mdList.size();
				// The threshold is checked after every add, with the count since the last partial
				// send. After a send, resColResult belongs to the batch already handed over, so it
				// is not used again.
				if(partialCollectInterface != null && 
						isPartialDataReadyToSend(numberOfDataPointsCollected)) {
					sendPartialDataToCollector();
				}
				
				return true;
			} else {
				logger.error(String.format("Could not add collected metric data to collect result "
						+ "for adapter '%s', resource collect result is null.", getAdapterName()));
			}
		}
		
		return false;
	}

	/**
	 * Return metric chunk list without property data and add property data to 
	 * resource collect result and changed property data to resource config.
	 * If a property has been changed the discovery result has to be updated.
	 * 
	 * @param collectResult		active collect result
	 * @param resColResult		used resource collect result
	 * @param resConf			monitoring resource config
	 * @param mdList			list of metric data to be added
	 * 
	 * @return	new metric data list without property data
	 */
	protected List<MetricData> processProperties(
			CollectResult collectResult, 
			ResourceCollectResult resColResult,
			ResourceConfig resConf, 
			List<MetricData> mdList) {
		// This variant records no property statistics.
		return processProperties(collectResult, resColResult, resConf, mdList, null, null);
	}
	
	/**
	 * Return metric chunk list without property data and add property data to 
	 * resource collect result and changed property data to resource config.
	 * If a property has been changed the discovery result has to be updated.
	 * 
	 * @param collectResult			active collect result
	 * @param resColResult			used resource collect result
	 * @param resConf				monitoring resource config
	 * @param mdList				list of metric data to be added
	 * @param instGenMetrics		statistics data object for updating number of new properties and property value changes
	 * @param adapterStats			adapter statistics for recording property changes
	 * 
	 * @return	new metric data list without property data
	 */
	private List<MetricData> processProperties(
			CollectResult collectResult, 
			ResourceCollectResult resColResult,
			ResourceConfig resConf, 
			List<MetricData> mdList,
			InstanceGeneratedMetrics instGenMetrics,
			AdapterStatistics adapterStats) {
		// new metric data list has maximum the old size
		List<MetricData> resultList = new ArrayList<MetricData>(mdList.size());
		
		int numberOfNewProperties = 0;
		int numberOfPropertyValueChanges = 0;
		String resourceKind = resConf.getResourceKind();
		// iterate over all metric data
		for(MetricData md : mdList) {
			MetricKey metricKey = md.getMetricKey();
			
			// if metric is a property process data differently
			if(metricKey.isProperty()) {
				// Last sent property values are kept on the resource configuration in a TreeMap
				// keyed by metric key, so MetricKey must be comparable.
				if(resConf.getPropertyData() == null) {
					resConf.setPropertyData(new TreeMap<MetricKey, MetricData>());
				}
				// A property is skipped as unchanged when a previous value exists and each
				// non-null part of the new data equals the stored part. For example, stored value
				// 5 and new data with neither a numeric nor a string value is skipped.
				MetricData lastPropData =  resConf.getPropertyData().get(metricKey);
				
				// ignore property data on no changes
				if(lastPropData != null && 
						(md.getValue() == null || md.getValue().equals(lastPropData.getValue())) &&
						(md.getStringValue() == null || md.getStringValue().equals(lastPropData.getStringValue()))) {
					continue;
				}
				
				if(lastPropData == null) {
					numberOfNewProperties++;
				} else {
					numberOfPropertyValueChanges++;
					if(adapterStats != null) {
						adapterStats.addPropertyChange(resourceKind, metricKey.getAttribute());
					}
				}
				
				DiscoveryResult discoveryResult = collectResult.getDiscoveryResult(true);
				// Flags the attribute as a string property when the data carries a string value.
				discoveryResult.addPropertyAttribute(resConf, metricKey.getAttribute(), (md.getStringValue() != null));
				
				resColResult.addPropertyData(md);
				// Stored only after it is added, so the next identical value is skipped.
				resConf.getPropertyData().put(metricKey, md);
				
				if(logger.isDebugEnabled()) {
					String propValue = (md.getValue() != null ? md.getValue().toString() : md.getStringValue());
					logger.debug(String.format("Added property '%s' with value %s to collect result "
							+ "for resource '%s', resId=%d, adapter '%s'.", metricKey, propValue,
							resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
				}
				
				continue;
			}
				
			// no property metric data
			resultList.add(md);
		}

		if(instGenMetrics != null) {
			instGenMetrics.addNumberOfNewProperties(numberOfNewProperties);
			instGenMetrics.addNumberOfPropertyValueChanges(numberOfPropertyValueChanges);
		}
	
		return resultList;		
	}
	
	public boolean setResourceDown(ResourceConfig resConf) {
		return setResourceDown(resConf, System.currentTimeMillis(), false, null);
	}
	
	public boolean setResourceDown(ResourceConfig resConf, long timestamp) {
		return setResourceDown(resConf, timestamp, false, null);
	}

	/**
	 * @see setResourceDown(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp)
	 */
	@Deprecated
	public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message) {
		return setResourceDown(resConf, timestamp, false, new LocalizedMsg(message));
	}

	/**
	 * Set resource for which collection has failed to status down.
	 * If current resource is adapter instance resource all other resources
	 * get the status unknown.
	 * 
	 * @param resConf	monitoring resource config
	 * @param lmsg		optional localized message
	 * @param timestamp	historical timestamp
	 * 
	 * @return true if monitoring state has been set successfully to down, otherwise false
	 */
	public boolean setResourceDown(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp) {
		return setResourceDown(resConf, timestamp, false, lmsg);
	}

	/**
	 * @see setResourceDown(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp, boolean generateDownAlert)
	 */
	@Deprecated
	public boolean setResourceDown(ResourceConfig resConf, long timestamp, String message, boolean generateDownAlert) {
		return setResourceDown(resConf, timestamp, generateDownAlert, new LocalizedMsg(message));
	}
	
	/**
	 * Set resource for which collection has failed to status down.
	 * If current resource is adapter instance resource all other resources
	 * get the status unknown.
	 * 
	 * @param resConf			monitoring resource config
	 * @param timestamp			time stamp of event
	 * @param generateDownAlert	true down alert gets generated, otherwise false
	 * @param lmsg				localized message
	 * 
	 * @return true if monitoring state has been set successfully to down, otherwise false
	 */
	public boolean setResourceDown(ResourceConfig resConf, long timestamp, boolean generateDownAlert, LocalizedMsg lmsg) {
		ResourceCollectResult resColResult = getResourceCollectResult(resConf);
		if(resColResult != null) {
			resColResult.getEvents().setGenerateDownAlert(generateDownAlert);
			setResourceStatus(resConf, lmsg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN);
			
			if(logger.isInfoEnabled()) {
				logger.info(String.format("Resource '%s' is down, resId=%d, adapter '%s'.", 
						resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
			}
			
			// Identity comparison with the adapter instance resource. When the instance goes down,
			// all monitoring resources become unknown and a down alert is always generated,
			// whatever generateDownAlert says.
			if(resConf == getAdapterInstResource()) {
				for(ResourceConfig childResConf : adapterCache.getMonitoringResources()) {
					setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
				}
				
				resColResult.getEvents().setGenerateDownAlert(true);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * @see setResourceError(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp)
	 */
	@Deprecated
	public boolean setResourceError(ResourceConfig resConf, long timestamp, String message) {
		return setResourceError(resConf, new LocalizedMsg(message), timestamp);
	}

	/**
	 * Set resource status of monitored resource to error.
	 * If current resource is adapter instance resource all other monitoring 
	 * resources get the status unknown.
	 * 
	 * @param resConf		monitoring resource config
	 * @param lmsg			localized message
	 * @param timestamp		time stamp of event
	 * 
	 * @return true if monitoring state has been set successfully to error, otherwise false
	 */
	public boolean setResourceError(ResourceConfig resConf, LocalizedMsg lmsg, long timestamp) {
		ResourceCollectResult resColResult = getResourceCollectResult(resConf);
		if(resColResult != null) {
			// An error never generates a down alert. An error on the adapter instance also sets
			// all monitoring resources to unknown.
			resColResult.getEvents().setGenerateDownAlert(false);
			setResourceStatus(resConf, lmsg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
			
			if(logger.isInfoEnabled()) {
				logger.info(String.format("Resource '%s' gives error, resId=%d, adapter '%s'.", 
						resConf.getResourceName(), resConf.getResourceId(), getAdapterName()));
			}
			
			if(resConf == getAdapterInstResource()) {
				for(ResourceConfig childResConf : adapterCache.getMonitoringResources()) {
					setResourceStatus(childResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
				}
			}
			
			return true;
		}
		
		return false;
	}

	public boolean setResourceStatus(ResourceConfig resConf,
			CommonConstants.ResourceStatusEnum status) {
		return setResourceStatus(resConf, null, status);
	}
	
	/**
	 * @see setResourceStatus(ResourceConfig resConf, LocalizedMsg lmsg, CommonConstants.ResourceStatusEnum status)
	 */
	@Deprecated
	public boolean setResourceStatus(ResourceConfig resConf,
			CommonConstants.ResourceStatusEnum status, String message) {
		return setResourceStatus(resConf, new LocalizedMsg(message), status);
	}
	
	/**
	 * Set resource status of monitored resource during collection.
	 * 
	 * @param resConf		resource config
	 * @param lmsg			localized message as reason to status
	 * @param status		resource status
	 * 
	 * @return true if status has been set, otherwise false
	 */
	public boolean setResourceStatus(ResourceConfig resConf, LocalizedMsg lmsg, CommonConstants.ResourceStatusEnum status) {
		// Works only during a collection; otherwise nothing is recorded and false is returned.
		if(collectResult != null && resConf != null && status != null) {
			collectResult.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource(), status, lmsg));
			
			return true;
		}
		
		return false;
	}

	public boolean addEvent(ResourceConfig resConf, ExternalEvent event) {
		return addEvents(resConf, Collections.singletonList(event));
	}
	
	/**
	 * Add external events to resource.
	 * 
	 * @param resConf
	 * @param events
	 * 
	 * @return boolean
	 */
	public boolean addEvents(ResourceConfig resConf, Collection<ExternalEvent> events) {
		boolean result = false;
		
		// no events added
		if(events == null || events.size() <= 0) {
			return result;
		}

		ResourceCollectResult resColResult = getResourceCollectResult(resConf);
		if(resColResult != null) {
			// Expects the adapter instance id to be set, which holds while collecting.
			boolean aiResource = this.getAdapterInstResourceId().equals(resColResult.getResourceId());
			for(ExternalEvent event : events) {
				// add criticality automatically if not specified
				if(event.getCriticality() == null || event.getCriticality() == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE) {
					// Events without a criticality are changed in place: critical on the adapter
					// instance, immediate on other resources.
					event.setCriticality(aiResource ? EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL : 
						EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
				}
				resColResult.addEvent(event);
			}
			result = true;
		} else {
			logger.error("Could not add external " + (events.size() == 1 ? "event" : "events") + " to collect result "
						+ "for adapter '" + getAdapterName() + "', resource collect result is null.");
		}
		
		return result;
	}
	
	public ResourceConfig getMonitoringResource(ResourceConfig resConf) {
		// check the resource id first, the resource key afterwards
		if(resConf.getResourceId() != null) {
			// The id wins over the key when both are set, so the key lookup and its rename
			// detection are skipped.
			return getMonitoringResource(resConf.getResourceId());
		}
		
		return getMonitoringResource(resConf.getResourceKey());
	}

	public ResourceConfig getMonitoringResource(ResourceKey resKey) {
		if(isResourceRenameAllowed(resKey))
		{
			// Looking up by key also records a rename when the found resource's name or
			// non-uniqueness identifiers differ from resKey.
			ResourceConfig resConf = adapterCache.getMonitoringResource(resKey);
			
			if(resConf != null) {
				// if user has changed resource identifiers check if resource has been renamed,
				// this check has only to be done if monitoring resource has been found by key
				checkIfResourceRenamed(resConf, resKey);
			}
			
			return resConf;
		}
		
		return adapterCache.getMonitoringResource(resKey);
	}
	
	public ResourceConfig getMonitoringResource(Integer resId) {
		return adapterCache.getMonitoringResource(resId);
	}

	public ResourceConfig getStoppedResource(ResourceConfig resConf) {
		if(resConf.getResourceId() != null) {
			return getStoppedResource(resConf.getResourceId());
		}
		
		return getStoppedResource(resConf.getResourceKey());
	}
	
	public ResourceConfig getStoppedResource(ResourceKey resKey) {
		return adapterCache.getStoppedResource(resKey);
	}

	public ResourceConfig getStoppedResource(Integer resId) {
		return adapterCache.getStoppedResource(resId);
	}

	public boolean isNewResource(ResourceConfig resConf) {
		if(resConf.getResourceId() != null) {
			return isNewResource(resConf.getResourceId());
		}
		
		return isNewResource(resConf.getResourceKey());
	}
	
	public boolean isNewResource(ResourceKey resKey) {
		// Null or invalid keys are never reported as new.
		if(resKey == null) {
        	logger.warn("Resource key is null");
        	
			return false;			
		}
		if(!resKey.isValid()) {
        	logger.warn("Resource key is invalid, resKey=" + resKey + ", uniquenessIdentifierCount="+resKey.getUniquenessIdentifierCount());
        	
			return false;			
		}

		// New means neither monitoring nor stopped.
		return adapterCache.getMonitoringResource(resKey) == null && 
			adapterCache.getStoppedResource(resKey) == null;
	}
	
	public boolean isNewResource(Integer resId) {
		if(resId == null) {
        	logger.warn("Resource id is null");
        	
			return false;			
		}

		return adapterCache.getMonitoringResource(resId) == null && 
			adapterCache.getStoppedResource(resId) == null;
	}

	public boolean isNewResourceKind(String resKind) {
		return isNewResourceKind(getAdapterKind(), resKind);
	}

	public boolean isNewResourceKind(String adapterKind, String resKind) {
		// Without an adapter kind nothing counts as new. An adapter kind with no known resource
		// kinds makes every kind new.
		if(adapterKind != null) {
			Set<String> resKinds = adapterCache.getResourceKinds(adapterKind); 
			
			return resKinds == null || !resKinds.contains(resKind); 
		}
		
		return false; 
	}
	
	public boolean shouldCollect(ResourceConfig resConf, MetricKey metricKey) {
		if(resConf.getResourceId() != null) {
			return shouldCollect(resConf.getResourceId(), metricKey);
		}
		
		return shouldCollect(resConf.getResourceKey(), metricKey);
	}

	/**
	 * @see AdapterCache::shouldCollect
	 */
	public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey) {
		return adapterCache.shouldCollect(resKey, metricKey, isDynamicMetricsAllowed());
	}

	public boolean shouldCollect(Integer resId, MetricKey metricKey) {
		return adapterCache.shouldCollect(resId, metricKey, isDynamicMetricsAllowed());		
	}

	public boolean isMetricMonitoring(ResourceConfig resConf, MetricKey metricKey) {
		if(resConf.getResourceId() != null) {
			return isMetricMonitoring(resConf.getResourceId(), metricKey);
		}
		
		return isMetricMonitoring(resConf.getResourceKey(), metricKey);
	}

	public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey) {
		return adapterCache.isMetricMonitoring(resKey, metricKey);
	}

	public boolean isMetricMonitoring(Integer resId, MetricKey metricKey) {
		return adapterCache.isMetricMonitoring(resId, metricKey);
	}

	public boolean isMetricStopped(ResourceConfig resConf, MetricKey metricKey) {
		if(resConf.getResourceId() != null) {
			return isMetricStopped(resConf.getResourceId(), metricKey);
		}
		
		return isMetricStopped(resConf.getResourceKey(), metricKey);
	}

	public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey) {
		return adapterCache.isMetricStopped(resKey, metricKey);
	}

	public boolean isMetricStopped(Integer resId, MetricKey metricKey) {
		return adapterCache.isMetricStopped(resId, metricKey);
	}
	
	public boolean isAvailabilityMetric(MetricKey metricKey) {
		return metricKey != null && "availability".equalsIgnoreCase(metricKey.getMetricName());
	}
	
	public void changeResourceState(ResourceConfig resConf, DiscoveryResult.StateChangeEnum state) {
		DiscoveryResult.StateChange stateChange = new DiscoveryResult.StateChange(state);
		changeResourceState(resConf, stateChange);
	}

	public void changeResourceState(ResourceConfig resConf,
									DiscoveryResult.StateChange state) {
		// resource must exist
		if(resConf == null || resConf.getResourceId() == null) {
			logger.error(String.format("Could not change resource state for adapter '%s', resource config "
				+ "or resource id is null.", getAdapterName()));
			
			return;
		}

		// new state must be not null
		if(state == null) {
        	logger.error(String.format("Could not change resource state for adapter '%s', new state is null.", 
        			getAdapterName()));
			
			return;
		}
        
        // Stopping the adapter instance or putting it into maintenance is allowed; it is only
        // logged.
        if(resConf.getResourceId().equals(getAdapterInstResourceId()) 
        	&& (state.getState() == DiscoveryResult.StateChangeEnum.STOP 
        		|| state.getState() == DiscoveryResult.StateChangeEnum.START_MAINTENANCE)) {
            logger.warn("Adapter instance is getting stopped, resKey=" 
        			+ resConf.getResourceKey() 
        			+ ", resId=" + resConf.getResourceId()
        			+ ", state=" + state.getState() + ".");
        }
        DiscoveryResult discResult = collectResult.getDiscoveryResult(true);
        // Must be called during a collection, since collectResult and instanceGeneratedMetrics are
        // only set then. The resource is also counted in the not-existing resource count.
        discResult.changeResourceState(resConf, state);
        
        // mark resource as not existing in instance generated metrics
        instanceGeneratedMetrics.resourceSetNotExists(resConf.getResourceId());

	}

	/**
	 * Runs under the locker. A failure yields FAILURE without a localized message.
	 */
	@Override
	public final CheckCertificateResult checkCertificate(CheckCertificateParam checkCertificateParam)
	{
		CheckCertificateResult result = new CheckCertificateResult();
		logger.debug("checkCertificate entered");
		boolean acquired = false;
		try {
			locker.acquire();
			acquired = true;
			// extract certificates from AdapterConfig
			initTrust(checkCertificateParam.getAdapterConfig().getAdapterInstResource(), checkCertificateParam.getAdapterConfig().getAdapterExtendedConfig());
			result = onCheckCertificate(checkCertificateParam);
		} catch(Exception e) {
			String errMsg = "Failed to check certificate: " + e.getMessage();
			result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
			logger.error(errMsg, e);
		} finally {
			if(acquired) locker.release();
		}
		logger.debug("checkCertificate exiting with status " + result.getState());
		return result;
	}
	
	private Certificate getCertificate(String certificateString)
	{
		return certificateChecker.getCertificate(certificateString); 
	}
	
	private void initTrust(ResourceConfig resourceConfig, AdapterConfig.AdapterExtendedConfig extendedConfigs) {
		// Reset first, so a missing extended configuration turns standard validation off.
		isCertificateStandardValidationEnabled = false;
		if (extendedConfigs != null) {
			isCertificateStandardValidationEnabled = extendedConfigs.enableCertificateValidationStandardWay();
		}

		// A new trust manager replaces the current one on every call.
		trustManager = certificateChecker.createTrustManager(extendedConfigs);
		// The current certificate map is handed in and replaced by the returned map.
		certificateMap = certificateChecker.initTrust(resourceConfig, extendedConfigs, trustManager, certificateMap);
	}	
	
	public CheckCertificateResult onCheckCertificate(CheckCertificateParam checkCertificateParam )
	{
		CheckCertificateResult result = new CheckCertificateResult();
		String url = getConnectionURL(checkCertificateParam.getAdapterConfig());
		// The default getConnectionURL returns null, so adapters that do not override it report
		// NOT_SUPPORTED.
		if(url == null || url.length() == 0)
		{
			result.setState(CheckCertificateResult.CheckCertificateResultState.NOT_SUPPORTED);
			return result;
		}
		
		// The standard path passes the hostname verifier to both the connection and the check; the
		// other path uses the older check without it. Both report any exception as FAILURE with
		// the default message.
		if(isCertificateStandardValidationEnabled) {
			try {
				HostnameVerifier hostnameVerifier = getVerifier();
				
				URLConnection connection = getConnection(url, hostnameVerifier);

				return certificateChecker.checkCertificate2(result, url, connection, hostnameVerifier, trustManager, certificateMap);
			}
			catch (Exception ex) {
				result.setLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
				result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
				logger.error(CERTIFICATE_DEFAULT_ERROR_MESSAGE, ex);
				return result;
			}
		}
		
		try {
			URLConnection connection = HttpsConnection.getConnection(url, getSocketFactory(), getVerifier());
			return certificateChecker.checkCertificate(result, url, connection, trustManager, certificateMap);
		}
		catch (Exception ex) {
			result.setLocalizedMessage(LocalizedMsg._tr(CERTIFICATE_DEFAULT_ERROR_MESSAGE));
			result.setState(CheckCertificateResult.CheckCertificateResultState.FAILURE);
			logger.error(CERTIFICATE_DEFAULT_ERROR_MESSAGE, ex);
			return result;
		}
	}
	
	URLConnection getConnection(String url, HostnameVerifier customHostnameVerifier) throws NoSuchAlgorithmException, IOException, KeyManagementException {
		return HttpsConnection.getConnection(url, getSocketFactory(), customHostnameVerifier);
	}
	
	private boolean isLocalHost(String host) throws UnknownHostException, SocketException
	{
		// Resolving the name may need a DNS lookup. A wildcard or loopback address counts as
		// local; otherwise the host is local when one of this machine's network interfaces has
		// that address.
		InetAddress addr = InetAddress.getByName(host);
		if (addr.isAnyLocalAddress() || addr.isLoopbackAddress())
			return true;

		return NetworkInterface.getByInetAddress(addr) != null;
	}	
	
	private boolean isSelfSignedCert(Certificate[] certificateChain)
	{
		return certificateChecker.isSelfSignedCert(certificateChain);
	}
	
	private String getCertificateInfo(Certificate certificate)
	{
		return certificateChecker.getCertificateInfo(certificate);
	}

	public static String getThumbprint(byte[] encodedCertificate) {
		StringBuilder builder;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(encodedCertificate);

            // A SHA-1 digest is 20 bytes, printed as two lowercase hex digits each, so 40
            // characters; a byte 0x0a prints as "0a".
            builder = new StringBuilder(2 * 20);
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b));
            }
		} catch (Exception ex) {
			// Any failure, including a null array, yields this fixed text instead of an exception.
			return "Unable to compute.";
		}
        return builder.toString();
	}
	
	/*
	 * Gets the Connection URL for doing Certificate related checks.
	 * Returns Null if the connection is not support.
	 */	
	public String getConnectionURL(AdapterConfig adapterConfig)
	{
		return null;
	}
	
	public HostnameVerifier getVerifier() {
		// A new verifier on every call, over the certificate map current at that moment.
		return new CustomHostnameVerifier(loggerFactory, certificateMap);
	}

	public CustomTrustManager getTrustManager() {
		return trustManager;
	}

	public Map<String, CertificateConfig> getCertificateMap() {
		return certificateMap;
	}

	public CustomSSLSocketFactory getSocketFactory() 
	{
		// Built on the trust manager current at the time of the call, so fetch it after initTrust
		// has run.
		return new CustomSSLSocketFactory(loggerFactory, getTrustManager());
	}

	
    /**
     * Returns Adapter Statistics object, which has all information related to Adapter and its resources.
     * 
     * @return {@link AdapterStatistics}
     * */
    public AdapterStatistics getAndResetStatistics() {
        // Null before the first collection, and on a second call with no collection in between.
        AdapterStatistics result = adapterStatistics;
        adapterStatistics = null;
        return result;
    }

}
