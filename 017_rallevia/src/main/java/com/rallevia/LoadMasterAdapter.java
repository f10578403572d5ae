/*
 * Implements a monitoring adapter that reads LoadMaster statistics over its API and reports
 * virtual services (VIP), sub virtual services (SubVS) and real servers (RS) as resources with
 * metrics, events and parent-child links. onConfigure reads the instance credentials and the
 * AutoDiscovery and AutoAPIEnable flags into fields and builds the shared lmAPI client, while
 * onTest and onDiscover build their own clients from their parameters. Each onCollect rebuilds
 * lmAPI and checks connection, credentials and API reachability, raising notification events on
 * failure. It then either rediscovers resources or rebuilds links from the monitored set, and
 * feeds one ShowStats response to the overall, change-detection, VS and RS metric steps, which
 * find resources again through the identifiers and name formats that discovery builds.
 */
package com.rallevia;

import com.RalleVia.LoadMasterAPI;
import com.RalleVia.LoadMasterResponse;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.IdentifierCredentialProperties;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceCollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceIdentifierDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.EventFactory;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.ExternalEventData;
import com.galvarex.alive.common.util.CommonConstants;
import com.rallevia.util.LoadMasterAdapterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Adapter instance state lives in fields shared between callbacks: onConfigure must run before
 * onCollect for the autoDiscovery and autoAPIEnable flags to take effect, since nothing else
 * assigns them and they otherwise stay false.
 */
public class LoadMasterAdapter extends AdapterBase {
    /**
     * Created from the inherited loggerFactory in the constructor, so every callback logs through
     * the framework's logger.
     */
    private final Logger              logger;
    /**
     * Builds the adapter description returned by onDescribe.
     */
    private LoadMasterAdapterUtil     adapterUtil;

    /**
     * Client used by the collect helpers and by discoverResources for ShowVirtualService; replaced
     * in onConfigure and again at the start of every onCollect.
     */
    private LoadMasterAPI             lmAPI;
    /**
     * Copies of the connection settings taken from the instance credentials; onCollect sets all
     * four, onConfigure sets only ipAddr and lmport.
     */
    private String                    uName;
    private String                    pWord;
    private String                    ipAddr;
    private int                       lmport;

    private Map<ResourceConfig, String> resourceInfo;

    private Map<ResourceKey, java.util.Collection<ResourceKey>> relationshipsMap = new HashMap<ResourceKey, java.util.Collection<ResourceKey>>();

    /**
     * Read from the AutoDiscovery identifier in onConfigure; when true, each collect cycle runs
     * full discovery instead of rebuilding links from the monitored resources.
     */
    private boolean                     autoDiscovery;
    /**
     * Read from the AutoAPIEnable identifier in onConfigure; when true, onCollect asks the
     * LoadMaster to enable its API if it reports the API as not enabled.
     */
    private boolean                     autoAPIEnable;

    public LoadMasterAdapter() {
        // Delegates with a null name and id, leaving both to the base class.
        this(null, null);
    }

    public LoadMasterAdapter(String instanceName, Integer instanceId) {
        super(instanceName, instanceId);
        // loggerFactory is available here because the base constructor runs first.
        logger = loggerFactory.getLogger(LoadMasterAdapter.class);
        adapterUtil = new LoadMasterAdapterUtil(loggerFactory);
    }

    /**
     * The onDescribe method returns the adapter description.
     */
    @Override
    public AdapterDescribe onDescribe() {
        logger.info("Inside onDescribe method of First class");
        // All description content is built by the util class; this method adds only the log line.
        return adapterUtil.createAdapterDescribe();
    }

    /**
     * The onDiscover method is invoked discover the resources.
     */
    @Override
    public DiscoveryResult onDiscover(DiscoveryParam discParam) {
    	// Reads settings from the adapter instance resource in the discovery parameter rather than
    	// from fields, so discovery works without a prior onConfigure.
    	IdentifierCredentialProperties prop = new IdentifierCredentialProperties(loggerFactory, discParam.getAdapterInstResource()); 
        String ip = prop.getCredential("IPAddress"); 
        String username = prop.getCredential("Username"); 
        String password = prop.getCredential("Password"); 
        // A non-numeric Port credential makes Integer.parseInt throw NumberFormatException out of
        // this method before any discovery.
        int lmport = Integer.parseInt(prop.getCredential("Port")); 
        logger.info("Inside onDiscover method of First class");
        DiscoveryResult discoveryResult = new DiscoveryResult(discParam.getAdapterInstResource());
        // A local client is used so that the shared lmAPI field is left untouched by manual
        // discovery.
        LoadMasterAPI discAPI = new LoadMasterAPI(ip, null, username, password);
        discAPI.SetAPIPort(lmport);
        ResourceKey parentResourceKey = discParam.getAdapterInstResource().getResourceKey();
        // Collects the VIP keys that discoverResources creates, so the adapter instance can be
        // linked to each of them below.
        java.util.Collection childResourceKeys = new ArrayList();
        discoverResources(discoveryResult, childResourceKeys, discAPI, ip);

        Relationships relationships = new Relationships();
        // Adapter instance becomes the parent of every discovered VIP; VIP-to-RS and VIP-to-SubVS
        // links are added inside discoverResources.
        relationships.setRelationships(parentResourceKey, childResourceKeys);
        discoveryResult.addRelationships(relationships);
        return discoveryResult;
    }

    /**
     * The onCollect method is invoked to do collect operation.
     */
    @Override
    public void onCollect(ResourceConfig adapterInstResource, java.util.Collection<ResourceConfig> monitoringResources)  {
        if (logger.isInfoEnabled()) {
            logger.info("Inside onCollect method of First class");
        }
        
        // Credentials are reread on every cycle, so changes to the instance settings apply at the
        // next collect without reconfiguring.
        IdentifierCredentialProperties prop = new IdentifierCredentialProperties(loggerFactory, adapterInstResource);

        String username = prop.getCredential("Username"); 
        String password = prop.getCredential("Password"); 
        String ip = prop.getCredential("IPAddress");
        int lmport  = Integer.parseInt(prop.getCredential("Port")); 
        

        // Keeps the latest settings in fields before building the shared client used by the helper
        // methods below.
        ipAddr = ip; 
        uName = username;
        pWord = password;
        this.lmport = lmport;

        // The shared client is replaced each cycle; the collect helpers called later read lmAPI,
        // so it must be set before them.
        lmAPI = new LoadMasterAPI(ip, null, username, password);
        lmAPI.SetAPIPort(lmport);
        boolean reachAPI = false;
        boolean correctCred = false;             
        
        // Connection failure stops the cycle after one notification event; no metrics or discovery
        // are produced for that cycle.
        boolean connect = lmAPI.CheckConnection();
        if (!connect)
        {
   
            Long mTimeStamp = System.currentTimeMillis();
            ExternalEvent event = EventFactory.createNotificationEvent(mTimeStamp, "Cannot connect to LoadMaster. Please check that the ip address is correct and that the machine is powered on." , false);
            addEvent(adapterInstResource, event);
        } else if (connect){
    	    // Both checks run once per cycle; a bad-credentials event is raised but the cycle
    	    // continues to the API check.
    	    reachAPI = lmAPI.IsAPIEnabled();
    	    correctCred = lmAPI.IsCorrectCredentials();
    	    if (!correctCred){
    	        Long mTimeStamp = System.currentTimeMillis();
    	        ExternalEvent event = EventFactory.createNotificationEvent(mTimeStamp, "Invalid Loadmaster credentials." , false);
    	        addEvent(adapterInstResource, event);
    	    }
        	// reachAPI is not read again after EnableAPI, so even with auto-enable this cycle
        	// still takes the unreachable branch below and collects nothing; a later cycle sees
        	// the enabled API.
        	if (!reachAPI && autoAPIEnable){
           	    lmAPI.EnableAPI(true);
        	}
        	if (!reachAPI){
                Long mTimeStamp = System.currentTimeMillis();
                ExternalEvent event = EventFactory.createNotificationEvent(mTimeStamp, "Cannot reach LoadMaster API Interface. and that the API Interface is enabled on the Loadmaster or AutoAPIEnable is selected on the Adapter." , false);
                addEvent(adapterInstResource, event);
        	} else {
	
	    		// Both branches attach a new DiscoveryResult to the inherited collectResult, so
	    		// discovery data travels back with the collected metrics.
	    		if (autoDiscovery)	{   //discovery code 
		
				        DiscoveryResult discoveryResult = new DiscoveryResult(adapterInstResource);
				        collectResult.setDiscoveryResult(discoveryResult);
				        ResourceKey parentResourceKey = adapterInstResource.getResourceKey();
				        java.util.Collection childResourceKeys = new ArrayList();
				        // Uses the shared lmAPI client and the instance IP, which becomes the
				        // vipparent identifier on every VIP.
				        discoverResources(discoveryResult, childResourceKeys, lmAPI, ip);   //actual discovery call
				        Relationships relationships = new Relationships();
				        relationships.setRelationships(parentResourceKey, childResourceKeys);
				        discoveryResult.addRelationships(relationships);
				}	else {                  //get relations from monitoringResources collection
				        DiscoveryResult discoveryResult = new DiscoveryResult(adapterInstResource);
				        collectResult.setDiscoveryResult(discoveryResult);	
				        // Without auto discovery, links are derived only from names and
				        // identifiers of the resources already being monitored.
				        manualRelationships(discoveryResult, monitoringResources, adapterInstResource);
				
				}
				

	        // collecting the stats
	      	LoadMasterResponse lr = lmAPI.ShowStats();	  
	      	// One ShowStats response is shared by the four steps below so that all metrics in a
	      	// cycle come from the same snapshot; handleChanges runs before the VS metrics, so
	      	// change events precede that cycle's VS data.
	      	collectOverallMetrics(lr, adapterInstResource);             
	      	handleChanges(monitoringResources, lr);
	        collectVSStatsMetrics(lr, monitoringResources);
	        collectRSStatsMetrics(lr, monitoringResources);
        }
	    }
    
        // log the number of events that were sent back in the collect result - self-diagnostics
        int totalEvents = 0;
        // Counts events from every resource result in collectResult, including the connection and
        // credential events added above, for the self-diagnostic log line; null event holders or
        // lists add zero.
        for (ResourceCollectResult resourceCollectResult : collectResult.getResourceCollectResultMap().values()) {
            ExternalEventData events = resourceCollectResult.getEvents();
            if (events != null) {
                List<ExternalEvent> eventList = events.getEvents();
                if (eventList != null) {
                    totalEvents += eventList.size();
                }
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info("[SELF-DIAG] Number of events reported by the adapter instance " + adapterInstResource.getAdapterKind() + ":" + adapterInstResource.getResourceId() + " is " + totalEvents);
        }

    }

    /**
     * The onConfigure method reads the adapter instance settings and creates the LoadMaster API client.
     */
    @Override
    public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource)  {
    	// Port is parsed with Integer.parseInt, so a non-numeric value throws here and none of the
    	// flags or the client below are set.
    	IdentifierCredentialProperties prop = new IdentifierCredentialProperties(loggerFactory, adapterInstResource); 
        String username = prop.getCredential("Username"); 
		String password = prop.getCredential("Password"); 
	    String ip = prop.getCredential("IPAddress"); 
    	int lmport  = Integer.parseInt(prop.getCredential("Port"));
    	ipAddr = ip;
        this.lmport = lmport;
        // Boolean.parseBoolean yields true only for "true" in any case; anything else, null
        // included, leaves the flag false.
        autoDiscovery = Boolean.parseBoolean(prop.getIdentifier("AutoDiscovery"));
		autoAPIEnable = Boolean.parseBoolean(prop.getIdentifier("AutoAPIEnable")); 
		// Builds the shared client from the configured settings; onCollect replaces it each cycle
		// with one built the same way.
		lmAPI = new LoadMasterAPI(ip, null, username, password);
		lmAPI.SetAPIPort(lmport);
        if (logger.isInfoEnabled()) {
            logger.info("Inside onConfigure method of First class");
        }
    }

    /**
     * The onTest method is invoked to do test the connection.
     */
    @Override
    public boolean onTest(TestParam testParam)  {
    	// Result starts false, so the connection failure branch and any unhandled path report a
    	// failed test.
    	boolean retValue = false;
        ResourceConfig adapterInstResource = testParam.getAdapterConfig().getAdapterInstResource();
        IdentifierCredentialProperties prop = new IdentifierCredentialProperties(loggerFactory, adapterInstResource); 
        if (logger.isInfoEnabled()) {
            logger.info("Inside onTest method of First class");
        }
        String username = prop.getCredential("Username"); 
		String password = prop.getCredential("Password"); 
	    String ip = prop.getCredential("IPAddress"); 
        // A non-numeric Port throws NumberFormatException before any connection attempt.
        int lmport  = Integer.parseInt(prop.getCredential("Port")); 
        try {
			// Waits five seconds before contacting the LoadMaster; an interrupt or other exception
			// only ends the wait early.
			Thread.sleep(5000);
		} catch (Exception e) {
		}
		// Local client: the test never touches the shared lmAPI field or the auto flags stored by
		// onConfigure.
		LoadMasterAPI lmAPI = new LoadMasterAPI(ip, null, username, password);
		lmAPI.SetAPIPort(lmport);
        boolean reachAPI = false;
        boolean correctCred = false;        
		boolean connect = lmAPI.CheckConnection();
		// The AutoAPIEnable flag is read from this test's own configuration, not from the field
		// set by onConfigure.
		boolean autoAPIEnable = Boolean.parseBoolean(prop.getIdentifier("AutoAPIEnable")); 
    	if (!connect){
	    	testParam.setErrorMsg("Cannot connect to LoadMaster. Please check that the ip address is correct and that the machine is powered on.");
	    	retValue = false;
        } else if (connect){
	        reachAPI = lmAPI.IsAPIEnabled();
	        // When the API is disabled and auto-enable is on, the result depends only on the
	        // credential check made after EnableAPI; the API is not checked again.
	        if (!reachAPI && autoAPIEnable){
	           	lmAPI.EnableAPI(true);
	      	    correctCred = lmAPI.IsCorrectCredentials();
	    	    if (!correctCred){
	    	    	testParam.setErrorMsg("Invalid Loadmaster credentials.");
	    	    	return false;
	    	    }else{
	    	    	return true;
	    	    }
        	}
		    // On this path the result is reachability alone, without a credential check; for
		    // example, a reachable API gives true.
		    if (reachAPI){
			    retValue = true;
			}else{
				testParam.setErrorMsg("Cannot reach LoadMaster API Interface. Please ensure that the API is enabled on the Loadmaster or that AutoAPIEnable is selected on the adapter");
				retValue = false;
			}
		}
    
        
        return retValue;
    }

    /**
     * Turns every virtual service entry in the stats into a VIP resource key, adds it to the
     * adapter instance's child list, and links each VIP to its children, chosen by the MasterVS
     * flag: real servers from the same stats maps, or sub virtual services.
     */
    private void discoverResources(DiscoveryResult discoveryResult, java.util.Collection childResourceKeys, LoadMasterAPI discAPI, String lmip) {
        // Create VIP resources from the LoadMaster statistics
    	
    	LoadMasterResponse lr = discAPI.ShowStats();	  
        // Stats maps are mixed: virtual service entries carry Index and VSAddress, real server
        // entries carry Addr and VSIndex, and overall entries carry BitsPerSec; only the first
        // kind is handled in this loop.
        List<Map<String, String>> maps = lr.getAllParsedXMLMaps();
        for (Map<String, String> map : maps) { 
		    if (map.containsKey("Index") && map.containsKey("VSAddress")) {
            String vsip = map.get("VSAddress");
		    String port = map.get("VSPort");
            String protocol = map.get("VSProt");
            String idx = map.get("Index");
            
           //VIP 
		    String key = idx + "-" + vsip + ":" + port;
		    // One ShowVirtualService request per virtual service; getShowVSElement returns an
		    // empty string when no NickName is present and "0" when the request fails.
		    String nickname = getShowVSElement(discAPI, vsip, port, protocol, "NickName");   //get VS Nickname 

        	ResourceKey rkey = new ResourceKey(key, "VIP", "LoadMasterAdapter");
            // prot and name are added as not part of uniqueness, while idx and vipparent are, so a
            // changed protocol or nickname keeps the same resource identity.
            ResourceIdentifierConfig resAttribConf = new ResourceIdentifierConfig("prot", protocol, false);
            rkey.addIdentifier(resAttribConf);
            if(nickname != null){
        		resAttribConf = new ResourceIdentifierConfig("name", nickname, false);
        		rkey.addIdentifier(resAttribConf);	
            }	
            resAttribConf = new ResourceIdentifierConfig("idx", idx, true);
            rkey.addIdentifier(resAttribConf);
            // vipparent holds the LoadMaster address, tying the VIP to the instance it was
            // discovered from.
            resAttribConf = new ResourceIdentifierConfig("vipparent", lmip, true);
            rkey.addIdentifier(resAttribConf);
            
            // Added to the parent's list even when the resource already exists, so the
            // instance-to-VIP link is sent on every discovery.
            childResourceKeys.add(rkey);
            ResourceConfig rcfg = new ResourceConfig(rkey);
            // Only new resources are added to the result, and a resource kind description is added
            // the first time that kind is seen.
            if (isNewResource(rkey)) {
                if (isNewResourceKind(rkey.getAdapterKind(), rkey.getResourceKind())) {
                    addResourceKind(rkey, discoveryResult);
                }

                discoveryResult.addResource(rcfg);
            }
             java.util.Collection childKeys = new ArrayList();
             ResourceKey parent = rkey;
             
            // Any failure in the ShowVirtualService request below is swallowed, leaving master
            // false so the real-server path is taken.
            boolean master = false;
            try {
		      lr = lmAPI.ShowVirtualService(vsip, port, protocol);
		      List<Map<String, String>> vsmaps = lr.getAllParsedXMLMaps();
		      for (Map<String, String> map2 : vsmaps) {
				if (map2.containsKey("MasterVS")) {
					String mastervs = map2.get("MasterVS");
					// A MasterVS value other than "0" marks a virtual service whose children are
					// sub virtual services rather than real servers.
					if (!mastervs.equals("0")){
						master = true;
					}
				}
			}
            }catch (Exception e){
            }
            // discover RS
            if (!master) { 
		        // Real servers are taken from the same ShowStats maps, matched on the VIP's Index.
		        discoverRS(maps, childKeys, vsip, idx, discoveryResult, lmip);
            } else {
            	// Sub virtual services need a ListVirtualServices request, made inside
            	// discoverSubVS with the discovery client.
            	discoverSubVS(discoveryResult, childKeys, discAPI, idx, vsip, lmip);
            }//END SUB VS
            
			Relationships rships = new Relationships();
			// Links this VIP to the RS or SubVS keys gathered into childKeys by the call above.
			rships.setRelationships(parent, childKeys);
			discoveryResult.addRelationships(rships);

		}
	}
        //END VS
       
    }
    
    /**
     * Emits virtual service metrics for monitored resources whose idx identifier matches a stats
     * Index, a Present metric for sub virtual services, and marks VIP or SubVS resources that
     * match neither the stats nor the list of virtual services as no longer existing.
     */
    private void collectVSStatsMetrics(LoadMasterResponse lr, java.util.Collection<ResourceConfig> monitoringResources)  {
        List<Map<String, String>> statMaps = lr.getAllParsedXMLMaps();


    	// Every monitored resource passes through this loop, including RS resources; those without
    	// an idx or svsidx identifier find no match and are skipped by the kind check at the end.
    	for (ResourceConfig rcfg : monitoringResources) {

            // get the idx for the VS
            String idx = "";
    		String subvs = null;
            List<ResourceIdentifierConfig> rids = rcfg.getResourceIdentifiers();
            for(ResourceIdentifierConfig ric: rids) {
	            if (ric.getKey().equals("idx")) {
    	            idx = ric.getValue();
        	    }    
            	// A resource carrying svsidx gets a Present value of 1.0 on every cycle, before
            	// its existence is checked.
            	if (ric.getKey().equals("svsidx")) {
                	subvs = ric.getValue();
                	
                	Double present = 1.0;
	            	Long mTimeStamp = System.currentTimeMillis();
        	    	MetricKey svsmkey = MetricKey.parseMetricKey("LoadMaster Metrics" + ":" + "SubVS metrics" + "|" + "Present");
            		MetricData svsmdata = new MetricData(svsmkey, mTimeStamp, present);
            		addMetricData(rcfg, svsmdata);
            	}
       		}

            boolean resourceFound = false;
            
        	// check whether the SubVS still exists
            LoadMasterResponse lr2 = lmAPI.ListVirtualServices();
            List<Map<String, String>> vsmaps = lr2.getAllParsedXMLMaps();
            for (Map<String, String> mapsub : vsmaps) {
				// A SubVS counts as found when any listed virtual service has an Index equal to
				// its svsidx.
				if (subvs != null && (mapsub.containsKey("Index") && mapsub.get("Index").equals(subvs)) ) {
					resourceFound = true;
				}
			}
            
            // Metrics for VIP start here 
			for (Map<String, String> map : statMaps) {		
			 	 
            // A VIP counts as found when a stats entry has an Index equal to its idx identifier;
            // that entry then supplies the metrics below.
            if (map.containsKey("Index") && idx.equals(map.get("Index"))) {
            	resourceFound = true;
            	 
            	String ip = map.get("VSAddress");
		    	String port = map.get("VSPort");
            	String prot = map.get("VSProt");
            	
            	// The real-server count is not part of the stats map, so it takes an extra
            	// ShowVirtualService request per matched VIP; an empty result emits nothing, and a
            	// failed request yields "0", which is emitted as 0.0.
            	String snumrs = getShowVSElement(lmAPI, ip, port, prot, "NumberOfRSs");
            	if(snumrs != null && !snumrs.isEmpty()) {
	            	Double numrs = Double.parseDouble(snumrs);
    	        	Long mTimeStamp = System.currentTimeMillis();
        	    	MetricKey mkey = MetricKey.parseMetricKey("LoadMaster Metrics" + ":" + "Virtual service metrics" + "|" + "NumRS");
            		MetricData mdata = new MetricData(mkey, mTimeStamp, numrs);
	            	addMetricData(rcfg, mdata);
            	}
            	
				// Each call emits a metric only when the stats entry has that field; missing
				// fields are skipped silently.
				getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "TotalConns");
		    	getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "ConnsPerSec");
		    	getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "ActiveConns");
		    	getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "TotalPkts");
		    	getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "TotalBytes");
		    	getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "BytesWritten");
		    	getAndProcessAPIDoubleMetric(rcfg, map, "Virtual service metrics", "BytesRead");
        	}
        }
        // Only VIP and SubVS kinds are marked here, so RS resources missed by this method are left
        // to collectRSStatsMetrics.
        if (!resourceFound && (rcfg.getResourceKind().equals("VIP") || rcfg.getResourceKind().equals("SubVS") ) ) {   
        	setResourceStatus(rcfg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING);
            rcfg.setState(CommonConstants.ResourceStateEnum.RESOURCE_STATE_NOTEXISTING);
        }
    }
}
    

    /**
     * Matches each monitored resource's rsidx identifier against the RSIndex of real server
     * entries in the stats, emits their metrics and weight, raises a resource-down event for
     * weight zero, and marks RS resources with no matching entry as not existing.
     */
    private void collectRSStatsMetrics(LoadMasterResponse lr, java.util.Collection<ResourceConfig> monitoringResources) {
        
 		List<Map<String, String>> statMaps = lr.getAllParsedXMLMaps();
 
		for (ResourceConfig rcfg : monitoringResources) {
	    	
			// get the idx for the RS
           String idx = "";
           List<ResourceIdentifierConfig> rids = rcfg.getResourceIdentifiers();
           for(ResourceIdentifierConfig ric: rids) {
	            // Resources without rsidx keep an empty idx, which is compared against RSIndex
	            // values below.
	            if (ric.getKey().equals("rsidx")) {
	                idx = ric.getValue();
	            }
        	}
            boolean resourceFound = false;
			for (Map<String, String> map : statMaps) {	
				
				// Only real server entries carry RSIndex, so virtual service and overall entries
				// are skipped.
				if (map.containsKey("RSIndex")) {
				       
					if (idx.equals(map.get("RSIndex"))) {
						resourceFound = true;
						
				       	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "Conns");
				       	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "ActivConns");
				       	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "ConnsPerSec");
					   	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "Pkts");
					   	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "Bytes");
				       	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "BytesWritten");
				       	getAndProcessAPIDoubleMetric(rcfg, map, "Real server metrics", "BytesRead");
				       	
				       	//send alert if weight Is0

						Double weight = 0.0;
				       	// Weight is read directly from the entry; a non-numeric value makes
				       	// parseDouble throw.
				       	weight = Double.parseDouble(map.get("Weight")); 
				       	Long mTimeStamp = System.currentTimeMillis();
			        	MetricKey mkey = MetricKey.parseMetricKey("LoadMaster Metrics" + ":" + "Real server metrics" + "|" + "Weight");
                        MetricData mdata = new MetricData(mkey, mTimeStamp, weight);
                        // A weight of zero raises a resource-down event on this RS; the weight
                        // metric is added in both cases, for example 0.0 gives one event and one
                        // metric.
                        if (weight.doubleValue() == 0) {
                        	ExternalEvent event2 = EventFactory.createResourceDownEvent(mTimeStamp, "RS resource down", false);
                        	addEvent(rcfg, event2);
                        }
               			addMetricData(rcfg, mdata);  
				   }
				}
			}
            // RS resources absent from this cycle's stats are set to no data and not existing.
            if (!resourceFound && rcfg.getResourceKind().equals("RS")) {
				
                setResourceStatus(rcfg, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING);
                rcfg.setState(CommonConstants.ResourceStateEnum.RESOURCE_STATE_NOTEXISTING);
            }
        }
    }
    
    /**
     * Counts virtual service entries in the stats and emits the count as NumVIP on the adapter
     * instance, plus the overall traffic rates from any entry that carries BitsPerSec.
     */
    private void collectOverallMetrics(LoadMasterResponse lr, ResourceConfig adapterInstResource) {
        //count the VIPs and send the overall metrics here
        
        int vipCount = 0;
        List<Map<String, String>> maps = lr.getAllParsedXMLMaps();
        for (Map<String, String> map : maps) {
           // Each entry with VSAddress counts once; for example, three virtual service entries
           // give NumVIP 3, and no entries give 0.
           if (map.containsKey("VSAddress") ) {
           	 	vipCount = vipCount + 1;
           }
		
			//Overall metrics
			
			if (map.containsKey("BitsPerSec") ) {
	    	  	getAndProcessAPIDoubleMetric(adapterInstResource, map, "Overall metrics", "ConnsPerSec");
	    	  	getAndProcessAPIDoubleMetric(adapterInstResource, map, "Overall metrics", "BitsPerSec");
	    	  	getAndProcessAPIDoubleMetric(adapterInstResource, map, "Overall metrics", "BytesPerSec");
	    	  	getAndProcessAPIDoubleMetric(adapterInstResource, map, "Overall metrics", "PktsPerSec");
			}
		}
        Long mTimeStamp = System.currentTimeMillis();
        MetricKey mkey  = MetricKey.parseMetricKey("LoadMaster metrics" + ":" + "Overall metrics" + "|" + "NumVIP");  
        MetricData mdata = new MetricData(mkey, mTimeStamp, vipCount);
        addMetricData(adapterInstResource, mdata);
		}
	
    
    /**
     * Emits one metric under "LoadMaster metrics:group|key" when the map has the key; for example
     * group "Real server metrics" and key "Conns" with "42" emits 42.0 at the current time.
     * Returns 0.0 without emitting when the key is absent, and parseDouble throws on a non-numeric
     * value.
     */
    private double getAndProcessAPIDoubleMetric(ResourceConfig rcfg, Map<String, String> map, String group, String key) {
    	Double metric = 0.0;
        if (map.containsKey(key) ) {
            metric = Double.parseDouble(map.get(key));
            Long mTimeStamp = System.currentTimeMillis();
			MetricKey mkey = MetricKey.parseMetricKey("LoadMaster metrics" + ":" + group + "|" + key);
			MetricData mdata = new MetricData(mkey, mTimeStamp, metric);
			addMetricData(rcfg, mdata);
		}
        return metric;
    }


    /**
     * Compares each monitored resource's name, built as idx-address:port, with the stats entry of
     * the same Index and raises a notification event when the address or port no longer match.
     */
    private void handleChanges(java.util.Collection<ResourceConfig> monitoringResources, LoadMasterResponse lr) {
       List<Map<String, String>> maps = lr.getAllParsedXMLMaps();
       
      for (ResourceConfig rcfg : monitoringResources) {
       	String ip = "";
       	String idx = "";
       	String port = ""; 
       	
       	List<ResourceIdentifierConfig> rids = rcfg.getResourceIdentifiers();
        for(ResourceIdentifierConfig ric: rids) {
          if (ric.getKey().equals("idx")) {
             idx = ric.getValue();
          }
       	}

       	
		ip =  rcfg.getResourceName();
		port = ip.substring(ip.lastIndexOf(":") + 1).trim();
		//check ip and port against map 
       	for (Map<String, String> map : maps) {
          // Resources whose idx matches no entry, or with no idx identifier, raise no event here.
          if (map.containsKey("Index") && idx.equals(map.get("Index"))) {
          	String ipAddr = map.get("VSAddress");
	      	String port1 = map.get("VSPort");
    	  	if ((ipAddr != null && !ip.contains(ipAddr)) || !port.equals(port1) ){
    	  		Long mTimeStamp = System.currentTimeMillis();
        		ExternalEvent event = EventFactory.createNotificationEvent(mTimeStamp, "Resource identifiers have changed or LoadMaster Virtual service configuration has changed", false);
        		addEvent(rcfg, event);
    	  	}
          }
       } 
      }
       
    }


    /**
     * Collects real servers of one virtual service from the stats maps, matching VSIndex against
     * the VIP's Index, and adds their keys to childKeys for the caller to link.
     */
    private void discoverRS(List<Map<String, String>> maps, java.util.Collection childKeys, String vsip, String idx, DiscoveryResult discoveryResult, String lmip) {
	    for (Map<String, String> map2 : maps) {
                 if (map2.containsKey("Addr") && map2.get("VSIndex").equals(idx)) {                     // rs with parent VS
                     
					String rsidx = map2.get("RSIndex");
					String rsip = map2.get("Addr");
					String port = map2.get("Port");
                     
				    String key = rsidx + "-" + rsip + ":" + port;
	
				    ResourceKey rkey = new ResourceKey(key, "RS", "LoadMasterAdapter");			    
				    ResourceConfig rcfg = new ResourceConfig(rkey);
		            // rsparent holds the parent VIP's address, which manualRelationships compares
		            // with the address parsed from the VIP name.
		            ResourceIdentifierConfig resAttribConf = new ResourceIdentifierConfig("rsparent", vsip, true);
                    rkey.addIdentifier(resAttribConf);
                    // rsidx is the identifier collectRSStatsMetrics matches against RSIndex in the
                    // stats.
                    resAttribConf = new ResourceIdentifierConfig("rsidx", map2.get("RSIndex"), true);
                    rkey.addIdentifier(resAttribConf);

                    if (isNewResource(rkey)) {
                        if (isNewResourceKind(rkey.getAdapterKind(), rkey.getResourceKind())) {
                            addResourceKind(rkey, discoveryResult);
                        }

            	        discoveryResult.addResource(rcfg);
                    }
                    childKeys.add(rkey);
             	}
	    }
    }

    /**
     * Lists all virtual services, turns each one whose MasterVSID equals the parent's Index into a
     * SubVS resource linked from the parent, and links each SubVS to the real server entries of
     * the same list whose VSIndex is its own Index.
     */
    private void discoverSubVS(DiscoveryResult discoveryResult, java.util.Collection childResourceKeys, LoadMasterAPI discAPI, String vsidx, String vsip, String lmip) {
         
		 LoadMasterResponse lr = discAPI.ListVirtualServices();	
		 List<Map<String, String>> maps = lr.getAllParsedXMLMaps();
		 for (Map<String, String> map : maps) { 
		 	
		 	if (map.containsKey("Index") && map.containsKey("MasterVSID")) {
		 		String idx = map.get("Index"); 
		 		String master = map.get("MasterVSID");
		 		if (vsidx.equals(master)){
	 				String key = "subvs - " + idx + ":" + vsip;
	 				ResourceKey rkey = new ResourceKey(key, "SubVS", "LoadMasterAdapter");
	                ResourceConfig rcfg = new ResourceConfig(rkey);
                    // svsidx is the identifier collectVSStatsMetrics uses to emit Present and to
                    // check that the SubVS still exists.
                    ResourceIdentifierConfig svsresAttribConf = new ResourceIdentifierConfig("svsidx", idx, true);
                    rkey.addIdentifier(svsresAttribConf);
                    if (isNewResource(rkey)) {
                        if (isNewResourceKind(rkey.getAdapterKind(), rkey.getResourceKind())) {
                            addResourceKind(rkey, discoveryResult);
                        }
            	        discoveryResult.addResource(rcfg);
                    }
                    // Added to the caller's childKeys, so the parent VIP's link includes this
                    // SubVS.
                    childResourceKeys.add(rkey);
	                ResourceKey parentResourceKey = rkey;
                    java.util.Collection childKeys = new ArrayList();
	                // Scans the same ListVirtualServices maps again for real server entries, which
	                // carry Addr and a VSIndex naming their virtual service.
	                for (Map<String, String> map2 : maps){
				    	if (map2.containsKey("Addr")){
					    	String rsparent = map2.get("VSIndex");
					    	if(rsparent.equals(idx)){
				
								String rsidx = map2.get("RsIndex");
								String rsip = map2.get("Addr");
							 	String port = map2.get("Port");
							 	
							 	String rskey = rsidx + "-" + rsip + ":" + port;
							 	ResourceConfig rcfg2;
						 		ResourceKey rkey2 = new ResourceKey(rskey, "RS", "LoadMasterAdapter");
							 	rcfg2 = new ResourceConfig(rkey2);
    	    				    // Here rsparent holds the SubVS index, not an address as in
    	    				    // discoverRS.
    	    				    ResourceIdentifierConfig resAttribConf = new ResourceIdentifierConfig("rsparent", rsparent, true);
            				    rkey2.addIdentifier(resAttribConf);
            				    resAttribConf = new ResourceIdentifierConfig("rsidx", map2.get("RsIndex"), true);
            				    rkey2.addIdentifier(resAttribConf);
    							if (isNewResource(rkey2)) {
				                	if (isNewResourceKind(rkey2.getAdapterKind(), rkey2.getResourceKind())) {
				                	    addResourceKind(rkey2, discoveryResult);
				                	}
	
				                	discoveryResult.addResource(rcfg2);
			                	}
						 		childKeys.add(rkey2);						 		
						 	} 
				   		}
				   		
				    }
				    // Each SubVS gets its own relationship entry with the real servers found in
				    // the scan above; an empty list is still added.
				    Relationships relationships = new Relationships();
				    relationships.setRelationships(parentResourceKey, childKeys);
				    discoveryResult.addRelationships(relationships);				    	
		 				
					}
			}   
		 }
		
    }
    

    /**
     * Fetches one virtual service and returns the value of the key from the last response map
     * containing it, an empty string when no map contains it, or "0" when the request or parsing
     * throws.
     */
    private String getShowVSElement(LoadMasterAPI api, String ip, String port, String protocol,  String key) {
	    try {
		    LoadMasterResponse lr = api.ShowVirtualService(ip, port, protocol);
            List<Map<String, String>> vsmaps = lr.getAllParsedXMLMaps();
            String value = "";
			for (Map m : vsmaps) {
				if (m.containsKey(key)) {
					value = (String)m.get(key);
				}
			}
			return value;
		    
	    } catch (Exception e){

	    	return "0";
	    }
    }

/**
 * Rebuilds links without contacting the LoadMaster: each monitored VIP is linked to RS resources
 * whose rsparent equals its address and to SubVS resources whose name carries that address after
 * the colon, and the adapter instance is linked to all monitored VIPs.
 */
private void manualRelationships(DiscoveryResult discoveryResult, java.util.Collection<ResourceConfig> monitoringResources, ResourceConfig adapterInstResource) 
{
	//Walk through all resources provided and connect relations.
	java.util.Collection childVIPs = new ArrayList();
	
	for (ResourceConfig rcfg : monitoringResources) 
	{
		
		if(rcfg.getResourceKind().equals("VIP"))
		{
			String delims = ":";
			String name = rcfg.getResourceName();
			String[] tokens = name.split(delims);
			String[] tokens2 = tokens[0].split("-");
			String ip = tokens2[1];
	
		childVIPs.add(rcfg.getResourceKey());
		
		java.util.Collection childRSs = new ArrayList();

		for (ResourceConfig rcfg2 : monitoringResources) 
		{
			// Compares every monitored RS and SubVS against this VIP, so each VIP costs one pass
			// over all monitored resources.
			if (rcfg2.getResourceKind().equals("RS") || rcfg2.getResourceKind().equals("SubVS"))
			{
				for(ResourceIdentifierConfig ident : rcfg2.getResourceIdentifiers())
				{
					// Matches RS keys whose rsparent holds an address, as built by discoverRS.
					if (ident.getKey().equals("rsparent") && ident.getValue().equals(ip))
					{
						childRSs.add(rcfg2.getResourceKey());  //found Child RS
					}
					
					if (ident.getKey().equals("svsidx"))
					{
						
						String svsparent = ident.getValue();
						String svsname = rcfg2.getResourceName();
						String[] svstokens = svsname.split(":");
						String parentip = svstokens[1];		
						if (parentip.equals(ip))	//found Child SubVS
						{
							childRSs.add(rcfg2.getResourceKey()); 
						}
					}
				}
			}
		}

		Relationships relationshipsRS = new Relationships();
		// One relationship entry per VIP, added even when no children match.
		relationshipsRS.setRelationships(rcfg.getResourceKey(), childRSs);
		discoveryResult.addRelationships(relationshipsRS);
	  }
	} 
	Relationships relationships = new Relationships();
	// Links the adapter instance to every monitored VIP collected in the loop above.
	relationships.setRelationships(adapterInstResource.getResourceKey(), childVIPs);
	discoveryResult.addRelationships(relationships);
}
    /**
     * Builds a resource kind description from the key passed in: name key 1 is the kind, and each
     * identifier gets the next name key, its display order, a type and an identifier type.
     */
    private void addResourceKind(ResourceKey resourceKey, DiscoveryResult discoveryResult) {
        int nameIndex = 1;
        MultiLanguageDescriptionsDescribe enDescriptionsDescribe = new MultiLanguageDescriptionsDescribe();

        ResourceKindDescribe resourceKindDescribe = new ResourceKindDescribe();
        resourceKindDescribe.setKey(resourceKey.getResourceKind());
        resourceKindDescribe.setNameKey(nameIndex);
        // nameIndex++ assigns 1 to the kind and leaves 2 for the first identifier, so name keys
        // never collide within one kind.
        enDescriptionsDescribe.addName(new NameDescribe(resourceKey.getResourceKind(), null, nameIndex++));

        int displayIndex = 1;
        for (ResourceIdentifierConfig identifier : resourceKey.getIdentifiers()) {
            ResourceIdentifierDescribe resourceIdentifierDescribe = new ResourceIdentifierDescribe();
            resourceIdentifierDescribe.setKey(identifier.getKey());
            resourceIdentifierDescribe.setNameKey(nameIndex);
            resourceIdentifierDescribe.setRequired(true);

            String type = "string";
            try
            {
            	Double d = Double.parseDouble(identifier.getValue());
            	type =  "number";
            } catch (NumberFormatException nfe)
            {
            	type = "string";
            }
            resourceIdentifierDescribe.setType(type);
            resourceIdentifierDescribe.setDisplayOrder(displayIndex++);
            // Identifiers that are part of uniqueness get a null identifier type and the others
            // get 2; for a VIP, idx and vipparent are null while prot and name are 2.
            resourceIdentifierDescribe.setIdentType(identifier.isPartOfUniqueness() ? null : Integer.valueOf(2));

            resourceKindDescribe.getResourceIdentifiers().add(resourceIdentifierDescribe);
            enDescriptionsDescribe.addName(new NameDescribe(identifier.getKey(), null, nameIndex++));
        }

        // The description reflects only the identifiers on this one key, so a VIP without a
        // nickname yields a kind without the name identifier.
        discoveryResult.addResourceKind(resourceKindDescribe, enDescriptionsDescribe);
    }

    
}
