/*
 * Static helpers that let alert plugins look up alerts, alarms, symptoms, resources, root causes,
 * health history and certificates from persistence services fetched through SpringService, and
 * that render root-cause summaries as HTML or plain text. Lookup helpers such as getAlert,
 * getResourceKey and getAlarmData fetch their service bean on every call, catch any exception, log
 * it and return null or an empty collection, so callers must treat absence and failure alike.
 * Root-cause text follows one path: getRootCauseData loads the record, constructRootCauseRankings
 * builds one row per data point, getUpperGroupedRootCause buckets and sorts the rows, and the
 * formatters print at most five rows per bucket. The only shared state is two code-to-name maps,
 * filled once at class load, plus constants. An optional properties file can also yield an SMTP
 * local host name override.
 */
package com.galvarex.alive.alertplugins.util;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.galvarex.alive.common.dataobject.events.AlertInfo;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.statsplatform.persistence.PersistenceService;
import com.vmware.statsplatform.persistence.SpringService;
import com.vmware.statsplatform.persistence.alarm.AlarmData;
import com.vmware.statsplatform.persistence.alarm.IAlarmDataService;
import com.vmware.statsplatform.persistence.alert.AlertData;
import com.vmware.statsplatform.persistence.alert.ContributingAlarmData;
import com.vmware.statsplatform.persistence.alert.IAlertDataService;
import com.vmware.statsplatform.persistence.alert.IResourceHealthDataService;
import com.vmware.statsplatform.persistence.alert.ResourceHealthData;
import com.vmware.statsplatform.persistence.alert.ResourceHealthDatapoint;
import com.vmware.statsplatform.persistence.alert.SymptomSetContributingAlarm;
import com.vmware.statsplatform.persistence.cache.ResourceDataCachingService;
import com.vmware.statsplatform.persistence.certificate.CertificateData;
import com.vmware.statsplatform.persistence.certificate.ICertificateDataService;
import com.vmware.statsplatform.persistence.impl.ResourceKindSearchResult;
import com.vmware.statsplatform.persistence.impl.ResourceSearchResult;
import com.vmware.statsplatform.persistence.impl.SymptomDataService;
import com.vmware.statsplatform.persistence.metadata.ResourceKind;
import com.vmware.statsplatform.persistence.metadata.describe.IAdapterKindDescribeDataService;
import com.vmware.statsplatform.persistence.resource.CollectorInfo;
import com.vmware.statsplatform.persistence.resource.IResourceDataCachingService;
import com.vmware.statsplatform.persistence.resource.IResourceDataService;
import com.vmware.statsplatform.persistence.resource.ResourceData;
import com.vmware.statsplatform.persistence.resource.ResourceKey;
import com.vmware.statsplatform.persistence.rootcause.IRootCauseDataService;
import com.vmware.statsplatform.persistence.rootcause.RootCauseData;
import com.vmware.statsplatform.persistence.rootcause.RootCauseItem;
import com.vmware.statsplatform.persistence.rootcause.RootCauseItemEntry;
import com.vmware.statsplatform.persistence.sharding.AlertShardingClient;
import com.vmware.statsplatform.persistence.symptom.ISymptomDataService;
import com.vmware.statsplatform.persistence.symptom.SymptomData;
import com.vmware.statsplatform.persistence.symptom.SymptomTypeData;
import com.vmware.statsplatform.persistence.utility.resource.search.ResourceSearchQueryParam;
import com.vmware.statsplatform.persistence.utility.resourcekind.search.ResourceKindsSearchQueryParam;
import com.vmware.vcops.common.AlarmLocalizationUtil;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlarmResourceTuple;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NonTriggeredSymptom;
import com.vmware.vcops.platform.api.model.certificate.CertificateTrustObject;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.common.ObjectType;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static members; the nested types carry root-cause rows, their groupings and
 * related-resource health between the lookups and the formatters below.
 */
public class AlertUtil
{
  private static final Logger logger = Logger.getLogger(AlertUtil.class) ;
  /**
   * Maps numeric alert type codes to display names; it is filled only in the static block, so a
   * code with no entry, such as 13, makes getAlertTypeName return null.
   */
  private static Map<Integer, String> alertTypeName = new HashMap<Integer, String>(12) ; 
  /**
   * Maps alert subtype codes to display names in the same way; code 16 has no entry and yields
   * null.
   */
  private static Map<Integer, String> alertSubTypeName = new HashMap<Integer, String>(21) ; 

  /**
   * Recursion limit for getParentsOf: heights 0 through 9 each issue one parent query, so at most
   * ten ancestor levels are gathered, and a cycle in the relationships still terminates.
   */
  private static final int MAX_HEIGHT = 10 ;
  
  // Properties in this file can force overriding the SMTP hostname information
  private static final String PROPERTY_FILE_NAME = "/usr/lib/vmware-vcops/user/conf/email.properties" ;
  /**
   * Property keys read from the override file by getExtraSmtpProperties; the flag is parsed with
   * BooleanUtils.toBoolean, so only values such as true, on or yes enable the override, and the
   * second key can supply an explicit host name.
   */
  private static final String ALWAYS_USE_HOST_NAME = "emailPlugin.alwaysResolveHostName" ;
  private static final String DEFAULT_HOST_NAME = "emailPlugin.defaultHostName" ;
  

  /**
   * Populates both lookup maps once at class load; the capacities given to the HashMap
   * constructors are sizing hints only and do not limit the number of entries.
   */
  static
  {
    alertTypeName.put(7, "Smart") ;
    alertTypeName.put(8, "Classic") ;
    alertTypeName.put(9, "Administrative") ;
    alertTypeName.put(10, "Health") ;
    alertTypeName.put(11, "Risk") ;
    alertTypeName.put(12, "Efficiency") ;
    alertTypeName.put(14, "Problem") ;
    alertTypeName.put(15, "Application") ; 
    alertTypeName.put(16, "Virtualization/Hypervisor") ; 
    alertTypeName.put(17, "Hardware (OSI)") ; 
    alertTypeName.put(18, "Storage") ; 
    alertTypeName.put(19, "Network") ; 

    alertSubTypeName.put(0, "Smart Early Warning") ;
    alertSubTypeName.put(1, "Smart KPI Breach") ;
    alertSubTypeName.put(2, "Smart KPI Prediction") ;
    alertSubTypeName.put(3, "Classic KPI HT Breach") ;
    alertSubTypeName.put(4, "Classic Notification") ;
    alertSubTypeName.put(5, "Administrative System") ;
    alertSubTypeName.put(6, "Administrative Environment") ;
    alertSubTypeName.put(7, "Abnormality") ;
    alertSubTypeName.put(8, "Workload") ;
    alertSubTypeName.put(9, "Anomalies") ;
    alertSubTypeName.put(10, "Faults") ;
    alertSubTypeName.put(11, "Time Remaining") ;
    alertSubTypeName.put(12, "Capacity Remaining") ;
    alertSubTypeName.put(13, "Stress") ;
    alertSubTypeName.put(14, "Waste") ;
    alertSubTypeName.put(15, "Density") ;
    alertSubTypeName.put(17, "Problem") ;
    alertSubTypeName.put(18, "Availability") ;
    alertSubTypeName.put(19, "Performance") ;
    alertSubTypeName.put(20, "Capacity") ;
    alertSubTypeName.put(21, "Compliance") ;
    alertSubTypeName.put(22, "Configuration") ;
  }

  /**
   * The int is autoboxed for the map lookup, and codes with no entry return null rather than a
   * placeholder name.
   */
  public static String getAlertTypeName(int type)
  {
    return alertTypeName.get(type) ; 
  }

  public static String getAlertSubTypeName(int subtype)
  {
    return alertSubTypeName.get(subtype) ; 
  }

  /**
   * Delegates to the criticality enum's level lookup and returns null when no level matches,
   * whereas convertHREvalue returns an empty string for the same case.
   */
  public static String getAlertCriticalityName(int level)
  {
    EventConstants.AlertCriticalityEnum criticality = EventConstants.AlertCriticalityEnum.getAlertCriticalityByLevel(level) ;
    if (criticality != null)
    {
      return criticality.getName() ;
    }
    return null ;
  }

    
  /**
   * Rounds a fractional criticality to the nearest whole level before the lookup: 2.6 becomes
   * level 3 and 2.4 becomes level 2, and because Math.round rounds halves up, 2.5 also gives 3. An
   * unmatched level returns an empty string, so the result can be concatenated directly.
   */
  public static String convertHREvalue(double value)
  {
      int level = (int) Math.round(value);
      EventConstants.AlertCriticalityEnum criticality = EventConstants.AlertCriticalityEnum.getAlertCriticalityByLevel(level);
      if (criticality != null)
      {
          return criticality.getName();
      }
      return "";
  }
  
  /**
   * Resolves the alert's host to its canonical name through InetAddress. A null alert, a null host
   * or the literal "localhost" skip resolution and return "localhost"; if the name cannot be
   * resolved, the raw host string is returned and the failure is logged only at info level.
   */
  public static String getHostName(AlertInfo alertInfo)
  {
    if (alertInfo != null && alertInfo.getHost() != null && ! alertInfo.getHost().equals("localhost"))
    {
      try {
        InetAddress inetAddress = InetAddress.getByName(alertInfo.getHost());
        return inetAddress.getCanonicalHostName();
      } catch (UnknownHostException e) {
        logger.info("unable to resolve host name for " + alertInfo.getHost());
        return alertInfo.getHost() ; 
      }  
    }
    return "localhost" ; 
  }
  
  /**
   * Loads a root-cause record through the root-cause sharding client, passing the resource id
   * together with the document id. A null id returns null at once, and any exception is logged and
   * also returns null, so callers cannot tell a missing record from a failed lookup.
   */
  public static RootCauseData getRootCauseData(int resourceId, XDBDocumentID id)
  {
    if (id == null) {
      return null ;
    }
    
    try {
      // The returned instance is discarded and getBean is called statically; every lookup method
      // in this class repeats this call before fetching its bean.
      SpringService.getInstance() ;
      IRootCauseDataService rootCauseDataService =  (IRootCauseDataService)SpringService.
          getBean(SpringService.Beans.DataService.ROOT_CAUSE_SHARDING_CLIENT, IRootCauseDataService.class) ;
      return (RootCauseData)rootCauseDataService.fetchById(resourceId, id) ; 
    } catch (Exception e) {
      logger.error("Error while looking up root cause data for " + id.getUUID() + ": " + e.getMessage()) ;
    }
    return null ;
  }

  
  /**
   * Looks up a symptom through the SYMPTOM bean, requested by its concrete class and cast to the
   * interface. A null id or any exception yields null, and constructRootCauseRankings then leaves
   * that row's classification, reason and metric name unset.
   */
  private static SymptomData getSymptomData(XDBDocumentID id)
  {
    if (id == null) {
      return null ;
    }
    
    try {
      SpringService.getInstance() ;
      ISymptomDataService symptomDataService =  (ISymptomDataService)SpringService.
          getBean(SpringService.Beans.DataService.SYMPTOM, SymptomDataService.class) ;
      return symptomDataService.fetchById(id) ; 
    } catch (Exception e) {
      logger.error("Error while looking up symptom data for " + id.getUUID() + ": " + e.getMessage()) ;
    }
    return null ;
  }
  
  /**
   * Turns a resource id into its display name through getResourceKey. A null id or an unresolvable
   * key returns an empty string rather than null, so the formatters can concatenate the result and
   * call string methods on it.
   */
  private static String getResourceName(XDBDocumentID id)
  {
    if (id == null) {
      return "" ;
    }

    ResourceKey resourceKey = getResourceKey(id);
    if (resourceKey != null) {
      return resourceKey.getResourceName() ;
    }
    logger.error("Failed to find resource key for resource: " + id.getUUID());
    return "" ;
  }

  /**
   * Builds one RootCauseRanking per root-cause entry, adding symptom classification, reason and
   * metric key from the symptom store, and the affected resource and leading time when item is
   * non-null. A null entry set returns null, which getUpperGroupedRootCause passes through; an
   * empty set returns an empty list.
   */
  private static List<RootCauseRanking> constructRootCauseRankings(Set<RootCauseItemEntry> entries, RootCauseItem item)
  {
    if (entries == null) {
      return null ;
    }

    List<RootCauseRanking> rankings = new ArrayList<RootCauseRanking>() ;
    for (RootCauseItemEntry entry : entries)
    {
      RootCauseRanking ranking = new RootCauseRanking() ;
      // The symptom id is recorded even when the symptom lookup below fails, so every row keeps
      // its identity.
      ranking.setSymtomID(entry.getSymptomID().getUUID()) ;
      SymptomData symptomData = getSymptomData(entry.getSymptomID()) ;
      // When the symptom cannot be loaded, classification, reason and metric name stay null; the
      // row formatter prints empty text for a null reason or metric.
      if (symptomData != null) {
          SymptomTypeData symptomTypeData = symptomData.getSymptomType() ;
          ranking.setClassification(symptomTypeData.getClassification()) ;
          ranking.setSubClassification(symptomTypeData.getSubClassification()) ;
          ranking.setReason(AlarmLocalizationUtil.getAlarmReasonMessage(symptomTypeData.getClassification(), 
              symptomTypeData.getSubClassification())) ;
          ranking.setMetricName(symptomData.getResourceKindAttributeKey()) ;
      }
      // The affect size is truncated, not rounded, to an int percent: 37.9 becomes 37. This
      // percent sets the order of rows inside their group.
      ranking.setPercent(Double.valueOf(entry.getAffectSize()).intValue()) ;
      ranking.setAffectInfo(entry.getAffectInfo()) ; 
      ranking.setAlarmMinStartTime(entry.getAlarmMinimumStartTimeUTC()) ;
      
      // Only the per-item branch of getAlertRootRowsForPlugin passes an item; the flat data-point
      // branch passes null, so those rows have no affected resource or leading time.
      if (item != null) {
        ranking.setAffectedResourceId(item.getResourceID().getUUID()) ;
        ranking.setAffectedResourceName(getResourceName(item.getResourceID())) ;
        ranking.setLeadingTime(item.getLeadingTime()) ;
      }
           
      Integer rkattribGroupId = entry.getResourceKindAttributeGroupID() ;
      String groupName = entry.getGroupName() ;
      Integer resourceKindId = entry.getResourceKindID() ;
      String resourceKindName = entry.getResourceKindName() ;
      Double groupAffectSize = entry.getGroupAffectSize() ;
      String groupAffectInfo = entry.getGroupAffectInfo() ;
      
      // Entries without an attribute group id all go into one placeholder group with id
      // GROUP_ID_TEMP_GROUP, name "Unknown" and kind id 0. Because group equality looks only at
      // the group id and the kind id, all such entries end up in one bucket, whatever resource
      // kind name they carry.
      if ( rkattribGroupId == null ) {
        rkattribGroupId = Integer.valueOf(RootCauseAttributeKindGroup.GROUP_ID_TEMP_GROUP);
        groupName = "Unknown" ;
        resourceKindId = 0 ;
      }
      
      // A new group object is built for every entry, and the buckets are merged later through
      // equals and hashCode. The group affect size is truncated to an int percent, so 55.7 becomes
      // 55, or stays null; a group with a null percent sorts after every group that has one.
      RootCauseAttributeKindGroup rootCauseAttributeKindGroup = new RootCauseAttributeKindGroup(rkattribGroupId, 
          groupName, resourceKindId, resourceKindName, groupAffectSize!=null?Integer.valueOf(groupAffectSize.intValue()):null, groupAffectInfo);
      ranking.setRootCauseAttributeKindGroup(rootCauseAttributeKindGroup) ;
      rankings.add(ranking) ;
    }
    return rankings ;
  }

  /**
   * Buckets rankings by their attribute-kind group and wraps each bucket in a RootCauseUpperGroup,
   * whose constructor sorts it. The group object that first opened a bucket stays as its map key,
   * so its name, percent and affect info stand for the whole bucket even when later rows carried
   * different values. Returns null for null input.
   */
  private static List<RootCauseUpperGroup> getUpperGroupedRootCause(List<RootCauseRanking> rootCauseRankingList)
  {
    if (rootCauseRankingList == null) {
      return null ;
    }

    List<RootCauseUpperGroup> upperGroupedRootCauseList = new ArrayList<RootCauseUpperGroup>() ;
    Map<RootCauseAttributeKindGroup, List<RootCauseRanking>> upperGroupedRootCauseMap = new HashMap<RootCauseAttributeKindGroup, List<RootCauseRanking>>() ;
    for (RootCauseRanking rootCauseRanking : rootCauseRankingList)
    {
      RootCauseAttributeKindGroup rootCauseAttributeKindGroup = rootCauseRanking.getRootCauseAttributeKindGroup() ;
      List<RootCauseRanking> rootCauseRankingListCurrent = upperGroupedRootCauseMap.get(rootCauseAttributeKindGroup) ;
      if (rootCauseRankingListCurrent == null) {
        rootCauseRankingListCurrent = new ArrayList<RootCauseRanking>() ;
        upperGroupedRootCauseMap.put(rootCauseAttributeKindGroup, rootCauseRankingListCurrent) ; 
      }
      rootCauseRankingListCurrent.add(rootCauseRanking) ;
    }
    
    // Each key is read back with get to pair the group with its collected list; HashMap iteration
    // order is arbitrary, so groups that compare equal can come out in any order after the sort.
    Iterator<RootCauseAttributeKindGroup> upperGroupedRootCauseMapIterator = upperGroupedRootCauseMap.keySet().iterator() ;
    while (upperGroupedRootCauseMapIterator.hasNext()) {
      RootCauseAttributeKindGroup rootCauseAttributeKindGroup = upperGroupedRootCauseMapIterator.next() ;
      upperGroupedRootCauseList.add(new RootCauseUpperGroup(rootCauseAttributeKindGroup, upperGroupedRootCauseMap.get(rootCauseAttributeKindGroup))) ;
    }
    // Reverses the groups' natural order: a higher group percent comes first, groups with a null
    // percent go last, and when the percents are equal the group whose first row's alarm started
    // earlier comes first.
    Collections.sort(upperGroupedRootCauseList, Collections.reverseOrder()) ;
    return upperGroupedRootCauseList ;
  }

  /**
   * Counts how many rows the flat text formatter will print, capping each group at five: groups of
   * 7 and 3 rankings give 5 + 3 = 8. Null input counts as 0.
   */
  private static int getShownSymptomsCount(List<RootCauseUpperGroup> rootCauseUpperGroupList)
  {
    int shownSymptomsCount = 0 ;
    if (rootCauseUpperGroupList == null) {
      return shownSymptomsCount ;
    }

    for (RootCauseUpperGroup rootCauseUpperGroup : rootCauseUpperGroupList)
    {
      shownSymptomsCount += rootCauseUpperGroup.getRootCauseRankings().size()<=5?
          rootCauseUpperGroup.getRootCauseRankings().size():5;
    }
    return shownSymptomsCount ;
  }

  /**
   * Keeps only triggered symptom definitions, collecting their resource ids and (resource id,
   * alarm UUID) tuples into sets so that duplicates collapse, then fetches all matching alarms in
   * one call through the alarm sharding client. Null input or any exception returns an immutable
   * empty list, so getAlarms and getAlarmsMap can iterate the result directly.
   */
  private static List<AlarmData> getAlarmData(Set<AlertBase.AlarmSymptomDef> alarms)
  {
    if (alarms == null) {
      return Collections.emptyList() ;
    }

    Set<Integer> resourceIds = new HashSet<Integer>() ;
    Set<AlarmResourceTuple> alarmIds = new HashSet<AlarmResourceTuple>();
    for (AlertBase.AlarmSymptomDef a : alarms) {
      if (a.isTriggered()) {
        resourceIds.add(a.getResourceId()) ;
        // UUID.fromString throws IllegalArgumentException on a malformed alarm id; this runs
        // before the try block, so such an error reaches the caller instead of producing an empty
        // list.
        alarmIds.add(new AlarmResourceTuple(a.getResourceId(), UUID.fromString(a.getAlarmId().getUUID()))) ;
      }
    }
    
    try {
      SpringService.getInstance() ;
      IAlarmDataService alarmDataService =  (IAlarmDataService)SpringService.
          getBean(SpringService.Beans.DataService.ALARM_SHARDING_CLIENT, IAlarmDataService.class) ;
      return alarmDataService.getAlarmsByResourceIDs(resourceIds, alarmIds) ; 
    } catch (Exception e) {
      logger.error("Error while looking up alarms: " + e.getMessage()) ;
    }
    return Collections.emptyList() ;

   }

  /**
   * Fetches a single alarm through the plain ALARM bean, not the sharding client used by the
   * set-based overload; a null id or any exception returns null.
   */
  public static AlarmData getAlarmData(int resourceId, XDBDocumentID id)
  {
    if (id == null) {
      return null ;
    }

    try {
      SpringService.getInstance() ;
      IAlarmDataService alarmDataService =  (IAlarmDataService)SpringService.
          getBean(SpringService.Beans.DataService.ALARM, IAlarmDataService.class) ;
      return (AlarmData) alarmDataService.fetchById(resourceId, id) ;  
    } catch (Exception e) {
      logger.error("Error while looking up alarm: " + e.getMessage()) ;
    }
    return null ;

  }
  
  
  /**
   * Flattens an alarm into the AlarmResult that plugins consume. Resource name, kind and adapter
   * kind come from the cached resource key and stay null when the key cannot be found; the reason
   * text is localized from the symptom type's classification and subclassification.
   */
  private static AlarmResult constructAlarmResult(AlarmData a)
  {
    AlarmResult r = new AlarmResult() ;
    r.setAlarmId(a.getId().getUUID()) ;
    r.setResId(a.getResourceId().getUUID()) ;
    String resourceName = null ;
    String resourceKind = null ;
    String adapterKind = null ;
    
    ResourceKey resourceKey = getResourceKey(a.getResourceId()) ;
    if (resourceKey != null) {
      resourceName = resourceKey.getResourceName() ;
      resourceKind = resourceKey.getResourceKind() ;
      adapterKind =  resourceKey.getAdapterKind() ;
    } 
    
    r.setResName(resourceName) ;
    r.setResKind(resourceKind) ;
    r.setAdapterKind(adapterKind) ;
    r.setAttrKey(a.getAttributeKeys()) ;
    r.setMsg(a.getMessageInfo()) ; 
    // A missing KPI flag is reported as false rather than left null.
    r.setKpi((a.isKpi() != null ? a.isKpi().booleanValue() : false));
    r.setReason(AlarmLocalizationUtil.getAlarmReasonMessage(a.getSymptomType().getClassification(), a.getSymptomType().getSubClassification())) ; 
    r.setStartDate(a.getStartTimeUTC());
    r.setUpdatedDate(a.getUpdateTimeUTC());
    r.setSymptomDefId(a.getSymptomDefinitionId());
    r.setViolation(a.getViolation());
    return r ;
  }
  
  /**
   * Resolves a resource document id to its ResourceKey, which carries name, resource kind and
   * adapter kind, through the local caching service. A null id returns null without a query, and
   * an exception is logged and returns null.
   */
  public static ResourceKey getResourceKey(XDBDocumentID id)
  {
    if (id == null) {
      return null ;
    }
    
    try {
      SpringService.getInstance() ;
      IResourceDataCachingService localResourceDataCachingService = (IResourceDataCachingService) SpringService.
          getBean(SpringService.Beans.DataService.LOCAL_CACHING, ResourceDataCachingService.class) ;
      return localResourceDataCachingService.getResourceKey(id) ;  
    } catch (Exception e) {
      logger.error("Error while looking up resource key for " + id.getUUID()+ ": " + e.getMessage()) ;
    }
    return null ;
  }
  
  /**
   * Loads the resource, then maps each of its adapter instance ids to the collector that runs it,
   * returning the collector UUIDs as a set, so adapters that share a collector add it once. A null
   * id, an unknown resource or any exception give an immutable empty set, and adapters without
   * collector info are skipped.
   */
  public static Set<String> getCollectorIds(XDBDocumentID id) {
    if (id == null) {
      return Collections.emptySet();
    }

    Set<String> result = new HashSet<String>();

    try {
      SpringService.getInstance();
      IResourceDataService resourceDataService = (IResourceDataService) SpringService.getBean(SpringService.Beans.DataService.RESOURCE,
          IResourceDataService.class);
      ResourceData resourceData = resourceDataService.fetchById(id);
      if (resourceData == null) {
        return Collections.emptySet();
      }

      for (XDBDocumentID adapter : resourceData.getAdaptersIdSet(null)) {
        CollectorInfo collectorInfo = resourceDataService.getCollectorinfoByAI(adapter, null);
        if (collectorInfo != null) {
          result.add(collectorInfo.getId().getUUID());
        }
      }
      return result;
    } catch (Exception e) {
      logger.error("Error while looking up collectors for resource " + id.getUUID()+ ": " + e.getMessage());
    }
    return Collections.emptySet();
  }

  /**
   * Fetches one alert through the alert sharding client by resource id and alert id; a null alert
   * id or any exception returns null.
   */
  public static AlertData getAlert(Integer resourceId, XDBDocumentID id)
  {
    if (id == null) {
      return null ;
    }

    try {
      SpringService.getInstance() ;
      IAlertDataService alertDataService =  (IAlertDataService)SpringService.
          getBean(SpringService.Beans.DataService.ALERT_SHARDING_CLIENT, IAlertDataService.class) ;
      return alertDataService.getAlertByResource(resourceId, id) ;  
    } catch (Exception e) {
      logger.error("Error while looking up alert: " + e.getMessage()) ;
    }
    return null ;
  }
    
  /**
   * Asks the alert sharding client for the active alerts it holds locally; a failure yields an
   * immutable empty list.
   */
  public static List<AlertData> getLocalActiveAlerts()
  {
    try {
      SpringService.getInstance() ;
      AlertShardingClient alertShardingClient =  (AlertShardingClient)SpringService.
          getBean(SpringService.Beans.DataService.ALERT_SHARDING_CLIENT, AlertShardingClient.class) ;
      return alertShardingClient.getLocalActiveAlerts() ;  
    } catch (Exception e) {
      logger.error("Error while looking up local active alerts: " + e.getMessage()) ;
    }
    return Collections.emptyList() ;
  }

  /**
   * Converts each id string into an ALERT-typed document id before asking the sharding client for
   * the local copies. alertIds must be non-null, because its size and contents are read before the
   * try block and no exception there is caught.
   */
  public static List<AlertData> getLocalAlerts(Set<String> alertIds)
  {
    Set<XDBDocumentID> ids = new HashSet<XDBDocumentID>(alertIds.size()) ;
    for (String alertId : alertIds) {
      ids.add(PersistenceService.createXDBDocumentID(ObjectType.ALERT, alertId)) ;
    }

    try {
      SpringService.getInstance() ;
      AlertShardingClient alertShardingClient =  (AlertShardingClient)SpringService.
          getBean(SpringService.Beans.DataService.ALERT_SHARDING_CLIENT, AlertShardingClient.class) ;
      return alertShardingClient.getLocalAlerts(ids) ;  
    } catch (Exception e) {
      logger.error("Error while looking up local alerts: " + e.getMessage()) ;
    }
    return Collections.emptyList() ;
  }
  
  /**
   * Uses the same id conversion as getLocalAlerts but goes through getAlerts, so a failed lookup
   * returns null here rather than an empty list.
   */
  public static List<AlertData> getAlertsByAlertIds(Set<String> alertIds)
  {
    Set<XDBDocumentID> ids = new HashSet<XDBDocumentID>(alertIds.size()) ;
    for (String alertId : alertIds) {
      ids.add(PersistenceService.createXDBDocumentID(ObjectType.ALERT, alertId)) ;
    }
    return getAlerts(ids) ;
  }
  
  /**
   * Converts a persisted alert into the AlertBase event object, or returns null for a null alert.
   * Contributing alarms are regrouped by symptom-set UUID: the first entry seen for a UUID fixes
   * that set's active flag and statistics, and later entries with the same UUID only add symptoms.
   * Triggered alarms and non-triggered symptoms both become AlarmSymptomDef entries, built with
   * different constructor arguments.
   */
  public static AlertBase constructAlertBase(AlertData alert)
  {
    if (alert == null) {
      return null ;
    }

    AlertBase ab = new AlertBase() ;
    ab.setAlertID(alert.getId()) ;
    ab.setResourceId(alert.getResourceID().getInternalId());
    ab.setAttributeKeyId(alert.getAttributeKeyID());
    ab.setCriticality(alert.getAlertLevel().getLevel()) ;
    ab.setStatus(alert.getStatus().getStatus()) ;
    ab.setStartDate(alert.getStartTimeUTC()) ;
    ab.setUpdateDate(alert.getUpdateTimeUTC()) ;
    ab.setCancelDate(alert.getCancelTimeUTC()) ;
    ab.setType(alert.getType()) ;
    ab.setSubtype(alert.getSubType());

    Map<String, AlertBase.SymptomSetAlarmSymptomDef> alarmsMap = new HashMap<String, AlertBase.SymptomSetAlarmSymptomDef>();
    for(SymptomSetContributingAlarm symptomSetContributingAlarm : alert.getSymptomSetContributingAlarms()) {
      String symptomSetId = symptomSetContributingAlarm.getSymptomSetUUID();
      AlertBase.SymptomSetAlarmSymptomDef set = alarmsMap.get(symptomSetId);
      if(set == null) {
        set = new AlertBase.SymptomSetAlarmSymptomDef(symptomSetId, symptomSetContributingAlarm.isActive(), symptomSetContributingAlarm.getStatistics());
        alarmsMap.put(symptomSetId, set);
      }
      for (ContributingAlarmData ca : symptomSetContributingAlarm.getContributingAlarms()) {
        set.addAlarmSymptoms(
          new AlertBase.AlarmSymptomDef(ca.getAlarmID(), ca.getSymptomDefIds(), ca.getResourceId())) ; 
          // If several contributing alarms carry the trigger flag, the last one iterated wins,
          // because each one overwrites the trigger alarm id set before it.
          if (ca.isTrigger()) {
            ab.setTriggerAlarmID(ca.getAlarmID()) ;
          }
        }
      for(NonTriggeredSymptom nt: symptomSetContributingAlarm.getNonTriggeredSymptoms()) {
        set.addAlarmSymptoms(new AlertBase.AlarmSymptomDef(nt.getSymptomDefId(), nt.getMetricKey(), nt.getResourceId()));
      }
    }
    ab.setAlarms(alarmsMap) ;
    ab.setInfo(alert.getInfo()) ;

    ab.setAlertDefinitionId(alert.getAlertDefinitionId()) ;
    ab.setImpact(alert.getImpact()) ;
    ab.setRootCauseID(alert.getRootCauseID()) ;
    
    return ab ;
  }
  
  /**
   * Maps an internal integer resource id to its document id through the local cache. Null input or
   * a failed lookup returns null, which getAllParentResources turns into an empty result.
   */
  public static XDBDocumentID getXDBDocumentID(Integer id)
  {
    if (id == null) {
      return null ;
    }
    
    try {
      SpringService.getInstance() ;
      IResourceDataCachingService resourceDataCachingService = (IResourceDataCachingService) SpringService.
          getBean(SpringService.Beans.DataService.LOCAL_CACHING, ResourceDataCachingService.class) ;
      return resourceDataCachingService.getIdByIntegerId(id) ;  
    } catch (Exception e) {
      logger.error("Error while looking up XDBDocumentID for resource: " + e.getMessage()) ;
    }
    return null ;
  }
  
  /**
   * For each alert, reads the health history record it references and lists the health of either
   * its child resources (childs true) or its parent resources (childs false), keyed by alert UUID.
   * A missing health becomes -1, and data points without a related id or without a resolvable key
   * are dropped. Alerts with no surviving entries are left out of the map, and the result is null
   * only when the batch alert lookup returns null.
   */
  public static Map<String, List<ResourceHealthInfo>> getRelatedContainersHealths(Set<XDBDocumentID> alertIds, boolean childs) {
    List<AlertData> alerts = getAlerts(alertIds);
    if (alerts == null) {
      return null;
    }
    Map<String, List<ResourceHealthInfo>> result = new HashMap<String, List<ResourceHealthInfo>>();
    
    for (AlertData alertData : alerts) {
      List<ResourceHealthInfo> infoList = new ArrayList<ResourceHealthInfo>();
      ResourceHealthData rhData = getResourceHealthData(alertData.getResourceID().getInternalId(), alertData.getResourceHealthHistoryID());
      if (rhData == null) {continue;}
      List<ResourceHealthDatapoint> dataPoints = rhData.getHistoryDatapoint();
      if (dataPoints == null || dataPoints.isEmpty()) {
        continue;
      }
      for (ResourceHealthDatapoint dataPoint : dataPoints) {
        XDBDocumentID resId = null;
        if (childs) {
          resId = dataPoint.getResourceByChildResourceID();
        } else {
          resId = dataPoint.getResourceByParentResourceID();
        }
        if (resId == null) {
          continue;
        }
        // Each data point costs one cache lookup, and ids that cannot be resolved are dropped
        // rather than listed with blank names.
        ResourceKey resKey = getResourceKey(resId);
        if (resKey == null) {
          continue;
        }
        int health = -1;
        if (dataPoint.getHealth() != null) {
          health = dataPoint.getHealth().intValue();
        }
        ResourceHealthInfo info = new ResourceHealthInfo(resId.getUUID(), resKey.getResourceName(), resKey.getResourceKind(), resKey.getAdapterKind(), health);
        infoList.add(info);
      }
      // Sorting is skipped for zero or one element. Because missing health is stored as -1,
      // resources without a value sort ahead of any health of 0 or more.
      if (infoList.size() > 1) {
        Collections.sort(infoList);
      }
      if (!infoList.isEmpty()) {
        result.put(alertData.getId().getUUID(), infoList);
      }
    }
    return result;
  }

  /**
   * Batch-fetches alerts through the alert sharding client; a null id set or any exception returns
   * null, not an empty list, so callers must check for null.
   */
  private static List<AlertData> getAlerts(Set<XDBDocumentID> ids) {
    if (ids == null) {
      return null;
    }
    try {
      SpringService.getInstance();
      IAlertDataService alertDataService = (IAlertDataService)SpringService.
          getBean(SpringService.Beans.DataService.ALERT_SHARDING_CLIENT, IAlertDataService.class);
        
      return alertDataService.fetchByIdSet(ids);
    }
    catch (Exception e) {
      logger.error("Error while looking up alert: " + e.getMessage());
    }
    return null;
  }
  
  /**
   * Fetches a health history record through the resource-health sharding client using the owning
   * resource's internal id. A null id or a failure returns null, and the caller then skips that
   * alert.
   */
  private static ResourceHealthData getResourceHealthData(int resourceId, XDBDocumentID id) {
    if (id == null) {
      return null;
    }
    try {
      SpringService.getInstance() ;
      IResourceHealthDataService rhSrv = (IResourceHealthDataService)SpringService.
          getBean(SpringService.Beans.DataService.RESOURCE_HEALTH_SHARDING_CLIENT, IResourceHealthDataService.class);
      return (ResourceHealthData)rhSrv.fetchById(resourceId, id);
    }
    catch (Exception e) {
      logger.error("Error while looking up resource health data: " + e.getMessage());
    }
    return null;
  }
  
  /**
   * Queries parent relationships for all given ids in one call and flattens every non-null parent
   * set into one set, so a parent shared by several children appears once. Null or empty input, a
   * null query result or any exception give an immutable empty set.
   */
  private static Set<XDBDocumentID> getParentResources(Set<XDBDocumentID> resourceIds) {
    if (resourceIds == null || resourceIds.isEmpty()) {
      return Collections.emptySet() ;
    }
    
    try {
        Set<XDBDocumentID> parents = new HashSet<XDBDocumentID>() ;
        SpringService.getInstance() ;
        IResourceDataCachingService resourceDataCachingService = (IResourceDataCachingService) SpringService.
                getBean(SpringService.Beans.DataService.LOCAL_CACHING, ResourceDataCachingService.class) ;
        
        Map<XDBDocumentID, Set<XDBDocumentID>> queryResult = 
            resourceDataCachingService.queryParentRelationships(resourceIds, false) ;
        
        if ( queryResult == null ) {
          return Collections.emptySet() ;
        }
        for (Set<XDBDocumentID> value : queryResult.values()) {
          if (value != null) {
            parents.addAll(value) ;
          }
        }
        
        return parents ;

      } catch (Exception e) {
        logger.error("Error while looking up parent resources: " + e.getMessage()) ;  
        return Collections.emptySet() ;  
      }
  }

  /**
   * Walks upward one level per call: it fetches the parents of the current level, then recurses on
   * those parents with height + 1, merging every level into one set. Starting at height 0 with
   * {R}, the parents {P} are fetched, then the parents of {P} at height 1, and so on, until a
   * level has no parents or the height reaches MAX_HEIGHT. Ids that reappear are queried again,
   * and the height limit keeps this finite.
   */
  private static Set<XDBDocumentID> getParentsOf(Set<XDBDocumentID> children, int height) {
    logger.debug("Querying parents at height " + height) ; 
    if ( children.size() == 0 ) {
      return Collections.emptySet() ;
    }
    
    if ( height >= MAX_HEIGHT) {
      logger.warn("Current height " + height + " equals/exceeds maximum height " + MAX_HEIGHT + ". Giving up!") ;
      return Collections.emptySet() ;
    }

    // A mutable copy is required because getParentResources may return the immutable empty set,
    // and addAll is applied to this set next.
    Set<XDBDocumentID> parents = new HashSet<XDBDocumentID>(getParentResources(children)) ;
    parents.addAll(getParentsOf(parents, height+1)) ;
    return parents ;
  }
  
  /**
   * Returns a set of resource ids that contain the specified resource
   * (including self and recursively parents of parents)
   */
  public static Set<String> getAllParentResources(AlertBase base) {
    // Resolves the alert's integer resource id first, and returns an empty set if that fails.
    // Otherwise the resource itself is put into the set, so the result contains it together with
    // every ancestor found within MAX_HEIGHT levels.
    XDBDocumentID resourceId = getXDBDocumentID(base.getResourceId()) ;
    if (resourceId == null) {
     return Collections.emptySet() ;
    }
    Set<XDBDocumentID> parents = new HashSet<XDBDocumentID>(1) ;
    parents.add(resourceId) ;
    parents.addAll(getParentsOf(parents, 0)) ;
    // Converts the document ids to UUID strings; unlike the empty set returned above, this result
    // is mutable.
    Set<String> result = new HashSet<String>(parents.size()) ;
    for(XDBDocumentID id : parents) {
      result.add(id.getUUID()) ;
    }
    return result ;
  }
  
  /**
   * @param resourceName
   *          the search key for resource name
   * @param resourceKind
   *          the search key for resource kind
   * @return a set of resource DB ids that have resource name and resource kind
   *         equal to given resourceName & resourceKind
   */
  public static Set<XDBDocumentID> searchResources(String resourceName, String resourceKind) {
    // Both filters are required: a null or empty name or kind returns an empty set without running
    // any query.
    if (resourceName == null || resourceName.isEmpty() || resourceKind == null || resourceKind.isEmpty()) {
      return Collections.emptySet();
    }
    try {
      Set<XDBDocumentID> result = new HashSet<XDBDocumentID>();

      IResourceDataService resourceDataService = (IResourceDataService)SpringService.
          getBean(SpringService.Beans.DataService.RESOURCE, IResourceDataService.class);
      
      // The query matches resourceName against the resource-name field and restricts the results
      // to the single given resource kind; every resource in the result map contributes its
      // document id.
      ResourceSearchQueryParam param = new ResourceSearchQueryParam();

      ResourceSearchParam.SearchKey searchKey = new ResourceSearchParam.SearchKey(resourceName,
          ResourceSearchParam.ResourceField.RESOURCE_NAME);
      param.searchKeys = new ResourceSearchParam.SearchKeys(searchKey);

      Set<String> resouceKinds = new HashSet<String>(1);
      resouceKinds.add(resourceKind);
      param.resourceKinds = resouceKinds;

      ResourceSearchResult resourceSearchResult = resourceDataService.searchResources(param);

      // A null result or a null resources map yields an empty set rather than an error.
      if (resourceSearchResult != null && resourceSearchResult.resources != null) {
        for (ResourceData resourceData : resourceSearchResult.resources.values()) {
          result.add(resourceData.getId());
        }
      }
      
      return result ;
    } catch (Exception e) {
      logger.error("Error while searching for resources based on name and kind: " + e.getMessage()) ; 
    }
    return Collections.emptySet() ;
  }
  
  /**
   * @param tagName
   *          the search key for the tag name
   * @param tagValue
   *          the search key for the tag value
   * @return a set of resource DB ids that have tag names and tag values equal to given tagName / tagValue
   */
  public static Set<XDBDocumentID> searchResourcesByTag(String tagName , String tagValue) {
    if (tagName == null || tagName.isEmpty() || tagValue == null || tagValue.isEmpty()) {
      return Collections.emptySet();
    }
    
    try
    {
      // Tag lookup takes two queries: first the tag name is resolved to a resource kind of type
      // TAG under the Container adapter kind, then resources are fetched under the same adapter
      // kind with that kind's key and tagValue.
      IAdapterKindDescribeDataService adapterKindDescribeDataService = (IAdapterKindDescribeDataService)SpringService.getBean(SpringService.Beans.DataService.DESCRIBE,IAdapterKindDescribeDataService.class);
      
      // Search for the resource kind key
      ResourceKindsSearchQueryParam resourceSearchQueryParam = new ResourceKindsSearchQueryParam();
      Set<String> adapterKinds = new HashSet<String>(1);
      adapterKinds.add("Container");
      Set<CommonConstants.ResourceKindType> types = new HashSet<CommonConstants.ResourceKindType>(1);
      types.add(CommonConstants.ResourceKindType.TAG);
      resourceSearchQueryParam.adapterKinds = adapterKinds;
      resourceSearchQueryParam.types = types;
      resourceSearchQueryParam.resourceKindName = tagName;
      resourceSearchQueryParam.maxCount = -1; // Return all matches
      ResourceKindSearchResult searchResult = adapterKindDescribeDataService.searchResourceKinds(resourceSearchQueryParam);
      
      Set<XDBDocumentID> result = new HashSet<XDBDocumentID>();
      
      // Check if we found the Tag
      if(searchResult.resourceKinds == null || searchResult.resourceKinds.isEmpty())
      {
        // When the tag is not found, the freshly created mutable empty set is returned; a failure
        // instead returns the immutable empty set at the end of the method.
        if( logger.isInfoEnabled() ) logger.info("No resourcekinds found for tagName: " + tagName);
        return result;
      }
      // Only the first adapter-kind entry and the first resource kind within it are used; the
      // asserts check that each is unique only when the JVM runs with assertions enabled.
      assert(searchResult.resourceKinds.size() == 1);
      Map.Entry<String, Set<ResourceKind>> adapterResKndsEntry = searchResult.resourceKinds.entrySet().iterator().next();
      Set<ResourceKind> resourceKinds = adapterResKndsEntry.getValue();
      if(resourceKinds == null || resourceKinds.isEmpty())
      {
        if( logger.isInfoEnabled() ) logger.info("No resourcekinds found for tagName: " + tagName);
        return result;
      }
      assert(resourceKinds.size() == 1);
      ResourceKind resKind = resourceKinds.iterator().next();
      String resourceKind = resKind.getKey();
      
      IResourceDataService resourceDataService = (IResourceDataService)SpringService.getBean(SpringService.Beans.DataService.RESOURCE, IResourceDataService.class);
      
      // Search for resources tagged with resourceKind : tagValue
      List<ResourceData> resourceData = resourceDataService.fetchResources("Container", resourceKind, tagValue);
      // The fetched list is iterated directly; if it were null, the NullPointerException would be
      // caught below and an empty set returned.
      for(ResourceData element : resourceData)
      {
        result.add(element.getId());
      }
      return result ;
      
    } catch (Exception e) {
      logger.error("Error while searching for resources based on tag name and value: " + e.getMessage()) ; 
    }
    return Collections.emptySet() ;
  }

  /**
   * @param resourceIds
   *          the ids of resources
   * @param resourceName
   *          the search key for resource name, null to not search for name
   * @param resourceKind
   *          the search key for resource kind, null to not search for kind
   * @return a set of resource DB ids that are children of resource ids in the given rids set and have resource name and
   *         resource kind equal to given resourceName & resourceKind
   */
  public static Set<XDBDocumentID> getChildrenResources(Set<XDBDocumentID> resourceIds, String resourceName, String resourceKind) {
    // Queries child relationships for all given parents at once, then keeps only the children
    // whose cached key matches the filters. A null name or kind accepts any value, so passing both
    // as null returns every child that has a known key. Children without a cached key are skipped,
    // and a child of several parents appears once.
    if ( resourceIds == null || resourceIds.isEmpty() ) {
      return Collections.emptySet() ;
    }

    try {
      Set<XDBDocumentID> children = new HashSet<XDBDocumentID>() ;
      SpringService.getInstance() ;
      IResourceDataCachingService resourceDataCachingService = (IResourceDataCachingService) SpringService.
              getBean(SpringService.Beans.DataService.LOCAL_CACHING, ResourceDataCachingService.class) ;
      
      Map<XDBDocumentID, Set<XDBDocumentID>> queryResult = 
          resourceDataCachingService.queryChildRelationships(resourceIds, false) ;
      
      if ( queryResult == null ) {
        return Collections.emptySet() ;
      }
      
      for (Set<XDBDocumentID> value : queryResult.values()) {
        if (value != null) {
          for (XDBDocumentID child : value) {
            ResourceKey resourceKey = resourceDataCachingService.getResourceKey(child) ;
            if (resourceKey != null) {
              // check the name and kind, a null value for either of these vals is to select anything for that filter.
              if ((resourceName == null || resourceKey.getResourceName().equals(resourceName)) && 
                  (resourceKind == null || resourceKey.getResourceKind().equals(resourceKind))) {
                children.add(child) ;
              }
            }
          }
        }
      }
      return children ;
    } catch (Exception e) {
      logger.error("Error while searching for children resources based on name and kind: " + e.getMessage()) ; 
    }
    return Collections.emptySet() ;
  }

  /**
   * Get the set of resources that contain the given resource (for
   * example a VM's host)
   * 
   * @param resourceId
   *          the resource id of resource to search
   * @return a list of resources that contain this resource
   *
   */
  public static List<ResourceResult> getParentResources(Integer resourceId) {
    // Resolves the integer id, then reads only that id's entry from the parent query and returns
    // each parent's UUID, name and kind. Parents without a cached key are logged and left out;
    // null input, no parents or any exception give an immutable empty list.
    if (resourceId == null) {
      return Collections.emptyList();
    }
    try {
      // get the resources from the cache, these have resource kind names
      SpringService.getInstance();
      IResourceDataCachingService resourceDataCachingService = (IResourceDataCachingService) SpringService
          .getBean(SpringService.Beans.DataService.LOCAL_CACHING, ResourceDataCachingService.class);
      XDBDocumentID id = resourceDataCachingService.getIdByIntegerId(resourceId);
      // The relationship query takes a collection, so the single id is wrapped in a one-element
      // list.
      Collection<XDBDocumentID> idSet = new ArrayList<XDBDocumentID>(1);
      idSet.add(id);
      Map<XDBDocumentID, Set<XDBDocumentID>> queryResult = resourceDataCachingService.queryParentRelationships(idSet,
          false);
      Set<XDBDocumentID> parents = null;
      if (queryResult != null) {
        parents = queryResult.get(id);
      } else {
        logger.error("Failed to find parents for resource " + id.getUUID());
      }
      if (parents == null) {
        return Collections.emptyList();
      }
      List<ResourceResult> resultList = new ArrayList<ResourceResult>(parents.size());
      for (XDBDocumentID resId : parents) {
        ResourceKey resourceKey = resourceDataCachingService.getResourceKey(resId);
        if (resourceKey != null) {
          ResourceResult r = new ResourceResult(resId.getUUID(), resourceKey.getResourceName(), resourceKey.getResourceKind());
          resultList.add(r);
        } else {
          logger.error("Failed to find resource key for " + resId.getUUID());
        }
      }
      return resultList;
    } catch (Exception e) {
      logger.error("Error while looking up parent resources: " + e.getMessage());
    }
    return Collections.emptyList();
  }
  
  /**
   * Get the set of resources that are adapter instances for this resource
   * 
   * @param resourceId
   *          the resource id of resource to search
   * @return a list of resources that are adapter instances for this resource
   *
   */
  public static List<ResourceResult> getAdapterInstanceResources(Integer resourceId) {
    // Loads the resource by internal id and lists its adapter instance ids, resolving each one
    // through the cache into a ResourceResult; adapters that cannot be resolved are logged and
    // skipped. A missing resource, a null adapter set or any exception return an empty list.
    if (resourceId == null) {
      return Collections.emptyList();
    }
    try {
      // get the resources from the cache, these have resource kind names
      SpringService.getInstance();
      IResourceDataCachingService resourceDataCachingService = (IResourceDataCachingService) SpringService
          .getBean(SpringService.Beans.DataService.LOCAL_CACHING, ResourceDataCachingService.class);
      SpringService.getInstance() ;
      IResourceDataService resourceDataService = (IResourceDataService)SpringService.
          getBean(SpringService.Beans.DataService.RESOURCE, IResourceDataService.class);
      ResourceData resourceData = resourceDataService.getByInternalId(resourceId);
      Set<XDBDocumentID> idSet = null;
      if (resourceData != null) {
        idSet = resourceData.getAdaptersIdSet(null);
      } else {
        logger.error("Failed to find resource data for " + resourceId);
      }
      if (idSet == null) {
        return Collections.emptyList();
      }
      List<ResourceResult> resultList = new ArrayList<ResourceResult>(idSet.size());
      for (XDBDocumentID id : idSet) {
        ResourceKey resourceKey = resourceDataCachingService.getResourceKey(id);
        if (resourceKey != null) {
          ResourceResult r = new ResourceResult(id.getUUID(), resourceKey.getResourceName(), resourceKey.getResourceKind());
          resultList.add(r);
        } else {
          logger.error("Failed to find resource key for " + id.getUUID());
        }
      }
      return resultList;
    } catch (Exception e) {
      logger.error("Error while looking up adapter instances for resource: " + e.getMessage());
    }
    return Collections.emptyList();
  }

  
  /**
   * Returns null whenever getAlarmData does, whether for a null id, a missing alarm or a failure;
   * otherwise the alarm is flattened by constructAlarmResult.
   */
  public static AlarmResult getAlarm(int resourceId, XDBDocumentID alarmId) 
  {
    AlarmData alarmData = getAlarmData(resourceId, alarmId) ;
    if (alarmData == null) {
      return null ;
    }
    return constructAlarmResult(alarmData) ; 
  }

  /**
   * Flattens every triggered alarm of the given definitions in fetch order; this relies on
   * getAlarmData returning a list, which its empty-list fallbacks provide for null input and
   * failures.
   */
  public static List<AlarmResult> getAlarms(Set<AlertBase.AlarmSymptomDef> alarmIds) 
  {
    List<AlarmData> alarms = getAlarmData(alarmIds) ;
    List<AlarmResult> resultList = new ArrayList<AlarmResult>(alarms.size()) ;
    for (AlarmData a : alarms) {
      resultList.add(constructAlarmResult(a)) ;
    }
    return resultList ;
  }
  
  /**
   * Groups the flattened triggered alarms by symptom definition id, keeping fetch order within
   * each list, so alarms for the same definition on different resources share one list. A null
   * definition id becomes a key of its own in the HashMap.
   */
  public static Map<String, List<AlarmResult>> getAlarmsMap(Set<AlertBase.AlarmSymptomDef> alarmIds) {
    List<AlarmData> alarmDatas = getAlarmData(alarmIds) ;
    Map<String, List<AlarmResult>> resultMap = new HashMap<String, List<AlarmResult>>();
    for (AlarmData alarmData : alarmDatas) {
      String symDefID = alarmData.getSymptomDefinitionId();
      AlarmResult alarm = constructAlarmResult(alarmData);
      List<AlarmResult> alarms = resultMap.get(symDefID);
      if (alarms == null) {
        alarms = new ArrayList<AlarmResult>();
        resultMap.put(symDefID, alarms);
      }
      alarms.add(alarm);
    }
    return resultMap;
  }

  /**
   * Counterpart to the triggered-alarm lookups: keeps only entries that are not triggered and
   * groups them by the first id in their symptom definition list, skipping entries whose list is
   * null or empty. Two untriggered entries whose lists start with the same id S land in one list
   * under S. Null input gives an immutable empty map.
   */
  public static Map<String,  List<AlertBase.AlarmSymptomDef>> getNonTriggeredSymptoms(Set<AlertBase.AlarmSymptomDef> alarms) 
  {
    if (alarms == null) {
      return Collections.emptyMap() ;
    }

    Map<String, List<AlertBase.AlarmSymptomDef>> nonSymptomMap = new HashMap<String, List<AlertBase.AlarmSymptomDef>>() ;
    for (AlertBase.AlarmSymptomDef a : alarms) {
      if (!a.isTriggered()) {
        List<String> symps = a.getSymptomDefIds() ;
        if (symps != null && !symps.isEmpty()) {
          String symDefID = symps.get(0) ;
          List<AlertBase.AlarmSymptomDef> symptoms = nonSymptomMap.get(symDefID) ;  
          if (symptoms == null) {  
            symptoms = new ArrayList<AlertBase.AlarmSymptomDef>() ;  
            nonSymptomMap.put(symDefID, symptoms) ;  
          }
          symptoms.add(a) ;
        }
      }
    }
    return nonSymptomMap ;
  }

  /**
   * Defaults to HTML output.
   */
  public static String getAlertRootCauseItemsForPlugin(AlertBase alert)
  {
    return getAlertRootCauseItemsForPlugin(alert, true);
  }
  
  /**
   * Summarizes each root-cause item as one numbered line giving the resource name, an optional
   * occurrence time and a symptom count. Returns null when the alert or its root-cause id is null
   * or the root cause cannot be loaded, and an empty string when there are no items. For example,
   * an item on resource web01 with 7 data points prints "1. web01  OCCURRED AT" followed by the
   * time and "  (5 OUT OF 7 SYMPTOMS)" in text mode.
   */
  public static String getAlertRootCauseItemsForPlugin(AlertBase alert, boolean isHTML)
  {
    if (alert != null && alert.getRootCauseID() != null) {
      StringBuilder sb = new StringBuilder(8000);
      RootCauseData rootCause = getRootCauseData(alert.getResourceId(), alert.getRootCauseID());
      if (rootCause == null) {
        logger.error("Failed to get root cause data for " + alert.getRootCauseID());
        return null;
      }
      Set<RootCauseItem> rootCauseItems = rootCause.getRootCauseGroups();
      if (rootCauseItems != null && rootCauseItems.size() > 0) {
        // Formats the epoch-millisecond leading time in short date and time style, using the JVM's
        // default locale and time zone.
        DateFormat dateTimeInstanceShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        int i = 0;

        for (RootCauseItem item : rootCauseItems) {
          String resourceName = getResourceName(item.getResourceID());
          Long leadingTime = item.getLeadingTime();
          // A null data-point set counts as zero, which removes the bracketed symptom count from
          // the line entirely.
          Integer symptomsCount = (item.getDatapoints()==null ? 0 : item.getDatapoints().size());
          // The separator is written before every line except the first, so the result never ends
          // with a break.
          if (i > 0) {
            if (isHTML) {
              sb.append("<br>");
            }
            else {
              sb.append("\r\n");
            }
          }
          if (isHTML) {
            // The HTML variant pads with non-breaking space entities. Counts above five print as
            // "5 OUT OF n", and the plural S is added only when the count is above one, so a
            // single data point prints "(1 SYMPTOM)".
            sb.append(i+1
                + ".&nbsp;"
                + resourceName
                + (leadingTime != null ?
                    "&nbsp;&nbsp;&nbsp;OCCURED AT "
                    + dateTimeInstanceShort.format(new Date(leadingTime)):"")
                + (symptomsCount > 0 ? "&nbsp;&nbsp;&nbsp;&nbsp;("
                    +(symptomsCount>5?"5 OUT OF "+symptomsCount:symptomsCount)
                    +" SYMPTOM"+(symptomsCount>1?"S":"")+")"
                        : ""));
          }
          else {
            // The plain-text variant uses ordinary spaces where the HTML variant uses entities,
            // with lines separated by CRLF.
            sb.append(i+1
                + ". "
                + resourceName
                + (leadingTime != null ?
                    "  OCCURRED AT "
                    + dateTimeInstanceShort.format(new Date(leadingTime)):"")
                + (symptomsCount > 0 ? "  ("
                        +(symptomsCount>5?"5 OUT OF "+symptomsCount:symptomsCount)
                        +" SYMPTOM"+(symptomsCount>1?"S":"")+")"
                    : ""));
          }
          i++;
        
        }
      }
      return sb.toString();
    }
    return null;
  }

  /**
   * Defaults to HTML output.
   */
  public static String getAlertRootRowsForPlugin(AlertBase alert)
  {
    return getAlertRootRowsForPlugin(alert, true);
  }
  /**
   * Renders the detailed root-cause breakdown. When items exist, each item gets a numbered header,
   * then each of its groups gets a line with the group name and affected/total counts, followed by
   * up to five ranking rows. Without an item set, the root cause's own data points are grouped the
   * same way and the groups themselves are numbered. Returns null for a missing alert, root-cause
   * id or root cause.
   */
  public static String getAlertRootRowsForPlugin(AlertBase alert, boolean isHTML)
  {
      
    
    if (alert != null && alert.getRootCauseID() != null) {
      StringBuilder sb = new StringBuilder(1000);
      RootCauseData rootCause = getRootCauseData(alert.getResourceId(), alert.getRootCauseID());
      if (rootCause == null) {
        logger.error("Failed to get root cause data for " + alert.getRootCauseID());
        return null;
      }
      Set<RootCauseItem> rootCauseItems = rootCause.getRootCauseGroups();
      String breakLineStr;
      String spaceStr;
      // These two tokens are the only difference between HTML and text output in this method;
      // every other literal is shared.
      if (isHTML) {
          breakLineStr = "</br>";
          spaceStr = "&nbsp;";
      }
      else {
          breakLineStr = "\r\n";
          spaceStr = " ";
      }
      int i = 0;
      // A non-null but empty item set appends nothing and yields an empty string; only a null item
      // set falls through to the flat data-point branch.
      if(rootCauseItems != null)
      {
          DateFormat dateTimeInstanceShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
          for (RootCauseItem item : rootCauseItems) 
          {
              String resourceName = getResourceName(item.getResourceID());

              Long leadingTime = item.getLeadingTime();
              Set<RootCauseItemEntry> entries = item.getDatapoints();
              Integer symptomsCount = (entries==null ? 0 : entries.size());
              if (i > 0) {
                sb.append(breakLineStr);
              }
              
              // Unlike the items summary, the resource name is upper-cased here, and an item with
              // no data points prints "(NO SYMPTOMS EXIST)" instead of leaving the count out.
              sb.append(i+1
                  + "."
                  + spaceStr
                  + resourceName.toUpperCase()
                  + (leadingTime != null ?
                      spaceStr+spaceStr+spaceStr+"OCCURED AT "
                      + dateTimeInstanceShort.format(new Date(leadingTime)):"")
                  + (symptomsCount > 0 ? spaceStr+spaceStr+spaceStr+spaceStr+"("
                      +(symptomsCount>5?"5 OUT OF "+symptomsCount:symptomsCount)
                      +" SYMPTOM"+(symptomsCount>1?"S":"")+")"
                      : spaceStr+spaceStr+spaceStr+spaceStr+"(NO SYMPTOMS EXIST)"));
              // Rows built here carry the item's resource and leading time. Grouping then sorts
              // each bucket by descending percent, with the earlier alarm start first when
              // percents tie.
              List<RootCauseRanking> rootCauseRows = constructRootCauseRankings(entries, item);
              List<RootCauseUpperGroup> upperGroupedRootCauses = getUpperGroupedRootCause(rootCauseRows);
              
              // This is null only when the item had a null data-point set, in which case no group
              // lines follow its header.
              if (upperGroupedRootCauses != null) {
                for (RootCauseUpperGroup upperGroupedRootCause : upperGroupedRootCauses) 
                {
                  RootCauseAttributeKindGroup rootCauseAttributeKindGroup = upperGroupedRootCause.getRootCauseAttributeKindGroup();
                  String groupAffectInfo = rootCauseAttributeKindGroup.getGroupAffectInfo();
                  
                  int resCountAffected = 0;
                  int resCountTotal = 0;
                  // groupAffectInfo is read as "affected/total", so "3/10" prints "(3 of 10)", and
                  // a null value prints "(0 of 0)".
                  if(groupAffectInfo!=null)
                  {
                    String[] s = groupAffectInfo.split("/");
                    resCountAffected = Integer.parseInt(s[0]);
                    resCountTotal = Integer.parseInt(s[1]);
                  }
                  
                  sb.append(breakLineStr);
                  sb.append(spaceStr+spaceStr + rootCauseAttributeKindGroup.getGroupName().toUpperCase()
                       + spaceStr+spaceStr+spaceStr+spaceStr
                       + "("+resCountAffected+spaceStr+"of"+spaceStr+resCountTotal+")");
                  
                  // at most five rankings are listed per group
                  int j = 0;
                  for (RootCauseRanking rootCauseRanking : upperGroupedRootCause.getRootCauseRankings()) {
                      sb.append(breakLineStr);
                      sb.append(spaceStr+spaceStr+spaceStr+spaceStr + rootCauseRanking.getPercent() + "%" + spaceStr+"-"+spaceStr + (rootCauseRanking.getReason() != null ? rootCauseRanking.getReason().toUpperCase() : "")+ spaceStr+"-"+spaceStr + (rootCauseRanking.getMetricName() != null ? rootCauseRanking.getMetricName().toUpperCase() : ""));
                      
                      // The check comes after the append, so as j runs from 0 to 4 exactly five
                      // rows are written before the break; shorter lists print every row.
                      if(j == 4)
                          break;
                      j++;
                      }
                }
              } 
              
            
              // i numbers only the item headers here; the groups under an item are indented but
              // not numbered.
              i++;
          }
      }
      else
      {
          // Fallback when the root cause has no item set: rows come from the root cause's own data
          // points and carry no affected resource or leading time.
          Set<RootCauseItemEntry> entries = rootCause.getRootCauseDatapoints();
          List<RootCauseRanking> rootCauseRows = constructRootCauseRankings(entries, null);
          List<RootCauseUpperGroup> upperGroupedRootCauses = getUpperGroupedRootCause(rootCauseRows);
          
          // The header uses the capped count from getShownSymptomsCount: 12 rows in groups of 7, 3
          // and 2 print "(10 OUT OF 12 SYMPTOMS)", since 5 + 3 + 2 = 10. When nothing is capped
          // the plain total is shown, and a null data-point set writes no header at all.
          if (rootCauseRows != null) {
            int alertRootCauseListSize = rootCauseRows.size();
            int shownSymptomsCount = getShownSymptomsCount(upperGroupedRootCauses);
            sb.append(alertRootCauseListSize > 0 ? "("+(alertRootCauseListSize>shownSymptomsCount ? shownSymptomsCount+" OUT OF "+alertRootCauseListSize : alertRootCauseListSize) +" SYMPTOM"+(alertRootCauseListSize>1?"S":"") +")" 
                      : spaceStr+spaceStr+spaceStr+spaceStr+"(NO SYMPTOMS EXIST)");
          }
          
          if (upperGroupedRootCauses != null) {
              for (RootCauseUpperGroup upperGroupedRootCause : upperGroupedRootCauses) 
              {
                // In this branch the break comes before each group and i numbers the groups
                // themselves, starting at 1 because no item headers were written.
                sb.append(breakLineStr);
                RootCauseAttributeKindGroup rootCauseAttributeKindGroup = upperGroupedRootCause.getRootCauseAttributeKindGroup();
                String groupAffectInfo = rootCauseAttributeKindGroup.getGroupAffectInfo();
                
                int resCountAffected = 0;
                int resCountTotal = 0;
                if(groupAffectInfo!=null)
                {
                  String[] s = groupAffectInfo.split("/");
                  resCountAffected = Integer.parseInt(s[0]);
                  resCountTotal = Integer.parseInt(s[1]);
                }
                sb.append(i+1 + "." + spaceStr + rootCauseAttributeKindGroup.getGroupName().toUpperCase()
                     + spaceStr+spaceStr+spaceStr+spaceStr
                     + "("+resCountAffected+spaceStr+"OF"+spaceStr+resCountTotal+")");
                
                // at most five rankings are listed per group
                int j = 0;
                for (RootCauseRanking rootCauseRanking : upperGroupedRootCause.getRootCauseRankings()) {
                    sb.append(breakLineStr);
                    sb.append(spaceStr+spaceStr + rootCauseRanking.getPercent() + "%" + spaceStr+"-"+spaceStr + (rootCauseRanking.getReason() != null ? rootCauseRanking.getReason().toUpperCase() : "")+ spaceStr+"-"+spaceStr + (rootCauseRanking.getMetricName() != null ? rootCauseRanking.getMetricName().toUpperCase() : ""));
                    
                    if(j == 4)
                        break;
                    j++;
                    }
                i++;
              }
          }
      }
      return sb.toString();
    }
    return null;
  }
  
  /**
   * One symptom row of a root cause. constructRootCauseRankings fills the symptom id,
   * classification pair, reason, metric name, percent, affect info, alarm start time and group,
   * plus the affected resource and leading time for item-based rows; every other field stays null.
   */
  private static class RootCauseRanking implements Comparable<RootCauseRanking>, Serializable
  {
    private static final long serialVersionUID = 1L;

    private Integer rootCauseItemId ;
  
    private String affectedResourceId ;
    
    private String affectedResourceName ;
    
    private Integer affectedResourceKindId ;
    
    private String affectedResourceKindName ;
    
    private Long leadingTime ;
  
    private String symtomID ;
    
    private String reason ;
    
    private Integer RKATTR_ID ;
    
    private Integer SuperMetricId ;
    
    private Integer ATTRKEY_ID ;
    
    private String metricName ;
    
    private String symptomInfo ;
    
    private Integer percent ;
    
    private Set<Integer> resourceIds;
    
    private RootCauseAttributeKindGroup rootCauseAttributeKindGroup ;
    
    private Integer groupAffectPercent ;
    
    private String affectInfo ;
    
    private String groupAffectInfo ;
    
    private Integer classification ;
    
    private Integer subClassification ;
  
    private Integer dsAdapterKindId ;
    
    private String dsAdapterKindName ;
    
    private Long alarmMinStartTime;
    
    private Boolean activeAlarmExist;
    
    public RootCauseRanking() 
    {
    }

    public RootCauseRanking(String affectedResourceId, String affectedResourceName, Integer affectedResourceKindId, 
        String affectedResourceKindName, String symtomID, String reason, Integer rkattr_id, Integer superMetricId, 
        Integer attrkey_id, String metricName, String symptomInfo, Integer percent, Set<Integer> resourceIds,
        RootCauseAttributeKindGroup rootCauseAttributeKindGroup, Integer groupAffectPercent,
        String affectInfo, String groupAffectInfo, Integer classification, Integer subClassification,
        Integer dsAdapterKindId, String dsAdapterKindName, Long alarmMinStartTime, Boolean activeAlarmExist)
    {
      this.affectedResourceId = affectedResourceId ;
      this.affectedResourceName = affectedResourceName ;
      this.affectedResourceKindId = affectedResourceKindId ;
      this.affectedResourceKindName = affectedResourceKindName ;
      this.symtomID = symtomID ;
      this.reason = reason ;
      this.RKATTR_ID = rkattr_id ;
      this.SuperMetricId = superMetricId ;
      this.ATTRKEY_ID = attrkey_id ;
      this.metricName = metricName ;
      this.symptomInfo = symptomInfo ;
      this.percent = percent ;
      this.resourceIds = resourceIds;
      this.rootCauseAttributeKindGroup = rootCauseAttributeKindGroup ;
      this.groupAffectPercent = groupAffectPercent ;
      this.affectInfo = affectInfo;
      this.groupAffectInfo = groupAffectInfo;
      this.classification = classification ;
      this.subClassification = subClassification ;
      this.dsAdapterKindId = dsAdapterKindId ;
      this.dsAdapterKindName = dsAdapterKindName ;
      this.alarmMinStartTime = alarmMinStartTime ;
      this.activeAlarmExist = activeAlarmExist ;
    }
    
    public RootCauseRanking(String affectedResourceId, String affectedResourceName, String symtomID, String reason, Integer rkattr_id, 
        Integer superMetricId, Integer attrkey_id, String metricName, String symptomInfo, Integer percent, Set<Integer> resourceIds,
        RootCauseAttributeKindGroup rootCauseAttributeKindGroup, Integer groupAffectPercent,
        String affectInfo, String groupAffectInfo, Integer classification, Integer subClassification,
        Integer dsAdapterKindId, String dsAdapterKindName, Long alarmMinStartTime, Boolean activeAlarmExist)
    {
      this(affectedResourceId, affectedResourceName, null, null, symtomID, reason, rkattr_id, 
          superMetricId, attrkey_id, metricName, symptomInfo, percent, resourceIds, rootCauseAttributeKindGroup, groupAffectPercent, affectInfo, groupAffectInfo, 
          classification, subClassification, dsAdapterKindId, dsAdapterKindName, alarmMinStartTime, activeAlarmExist) ;
    }

    /**
     * The natural order is descending percent: a row at 80 sorts before one at 40, because 40 - 80
     * is negative. On equal percents, when both start times are known, the earlier alarm start
     * sorts first; otherwise the rows compare equal. Both percents are unboxed, so both must be
     * set.
     */
    @Override
    public int compareTo(RootCauseRanking rc) 
    {
      int i = rc.getPercent() - percent ;
      if (i == 0  && alarmMinStartTime != null && rc.getAlarmMinStartTime() != null) {
        i = (int) (alarmMinStartTime - rc.getAlarmMinStartTime());
      }
      return i;
    }

    public Integer getRootCauseItemId()
    {
      return rootCauseItemId;
    }

    public void setRootCauseItemId(Integer rootCauseItemId)
    {
      this.rootCauseItemId = rootCauseItemId;
    }
    
    public String getAffectedResourceId() {
      return affectedResourceId ;
    }

    public void setAffectedResourceId(String affectedResourceId) {
      this.affectedResourceId = affectedResourceId ;
    }

    public String getAffectedResourceName() {
      return affectedResourceName ;
    }

    public Integer getAffectedResourceKindId()
    {
      return affectedResourceKindId;
    }

    public void setAffectedResourceKindId(Integer affectedResourceKindId)
    {
      this.affectedResourceKindId = affectedResourceKindId;
    }

    public String getAffectedResourceKindName()
    {
      return affectedResourceKindName;
    }

    public void setAffectedResourceKindName(String affectedResourceKindName)
    {
      this.affectedResourceKindName = affectedResourceKindName;
    }

    public void setAffectedResourceName(String affectedResourceName) {
      this.affectedResourceName = affectedResourceName ;
    }
    
    public Long getLeadingTime()
    {
      return leadingTime;
    }

    public void setLeadingTime(Long leadingTime)
    {
      this.leadingTime = leadingTime;
    }

    public String getSymtomID() {
      return symtomID ;
    }

    public void setSymtomID(String symtomID) {
      this.symtomID = symtomID ;
    }

    public String getReason() {
      return reason ;
    }

    public void setReason(String reason) {
      this.reason = reason ;
    }

    public Integer getRKATTR_ID() {
      return RKATTR_ID ;
    }

    public void setRKATTR_ID(Integer rkattr_id) {
      this.RKATTR_ID = rkattr_id ;
    }

    public Integer getSuperMetricId() {
      return SuperMetricId ;
    }

    public void setSuperMetricId(Integer superMetricId) {
      this.SuperMetricId = superMetricId ;
    }
    
    public Integer getATTRKEY_ID()
    {
      return ATTRKEY_ID;
    }

    public void setATTRKEY_ID(Integer attrkey_ID)
    {
      ATTRKEY_ID = attrkey_ID;
    }

    public String getMetricName() {
      return metricName ;
    }

    public void setMetricName(String metricName) {
      this.metricName = metricName ;
    }

    public String getSymptomInfo() {
      return symptomInfo ;
    }

    public void setSymptomInfo(String symptomInfo) {
      this.symptomInfo = symptomInfo ;
    }

    public Integer getPercent() {
      return percent ;
    }

    public void setPercent(Integer percent) {
      this.percent = percent ;
    }

    public Set<Integer> getResourceIds()
    {
      return resourceIds;
    }

    public void setResourceIds(Set<Integer> resourceIds)
    {
      this.resourceIds = resourceIds;
    }

    public RootCauseAttributeKindGroup getRootCauseAttributeKindGroup()
    {
      return rootCauseAttributeKindGroup;
    }

    public void setRootCauseAttributeKindGroup(RootCauseAttributeKindGroup rootCauseAttributeKindGroup)
    {
      this.rootCauseAttributeKindGroup = rootCauseAttributeKindGroup;
    }

    public Integer getGroupAffectPercent()
    {
      return groupAffectPercent;
    }

    public void setGroupAffectPercent(Integer groupAffectPercent)
    {
      this.groupAffectPercent = groupAffectPercent;
    }

    public String getAffectInfo()
    {
      return affectInfo;
    }

    public void setAffectInfo(String affectInfo)
    {
      this.affectInfo = affectInfo;
    }

    public String getGroupAffectInfo()
    {
      return groupAffectInfo;
    }

    public void setGroupAffectInfo(String groupAffectInfo)
    {
      this.groupAffectInfo = groupAffectInfo;
    }

    public Integer getClassification()
    {
      return classification;
    }

    public void setClassification(Integer classification)
    {
      this.classification = classification;
    }

    public Integer getSubClassification()
    {
      return subClassification;
    }

    public void setSubClassification(Integer subClassification)
    {
      this.subClassification = subClassification;
    }

    public Integer getDsAdapterKindId()
    {
      return dsAdapterKindId;
    }

    public void setDsAdapterKindId(Integer dsAdapterKindId)
    {
      this.dsAdapterKindId = dsAdapterKindId;
    }

    public String getDsAdapterKindName()
    {
      return dsAdapterKindName;
    }

    public void setDsAdapterKindName(String dsAdapterKindName)
    {
      this.dsAdapterKindName = dsAdapterKindName;
    }

    public Long getAlarmMinStartTime()
    {
      return alarmMinStartTime;
    }

    public void setAlarmMinStartTime(Long alarmMinStartTime)
    {
      this.alarmMinStartTime = alarmMinStartTime;
    }

    public Boolean getActiveAlarmExist()
    {
      return activeAlarmExist;
    }

    public void setActiveAlarmExist(Boolean activeAlarmExist)
    {
      this.activeAlarmExist = activeAlarmExist;
    }
  }
  
  
  /**
   * The attribute group a ranking belongs to, used as the HashMap key when rankings are bucketed.
   * Equality and hash consider only the group id and the resource kind id, so differences in name,
   * kind name, percent or affect info do not split a bucket.
   */
  private static class RootCauseAttributeKindGroup implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private Integer rkattribGroupId ;
    
    private String groupName ;
    
    private Integer resourceKindId ;
    
    private String resourceKindName ;

    private Integer groupAffectPercent;
    
    private String groupAffectInfo;
    
    /**
     * Negative ids mark pseudo-groups rather than real attribute groups;
     * constructRootCauseRankings assigns GROUP_ID_TEMP_GROUP to entries that have no group id.
     */
    public static final int GROUP_ID_SUPER_METRIC = -1;
    public static final int GROUP_ID_MESSAGE_EVENT = -2;
    public static final int GROUP_ID_NO_GROUP = -3;
    public static final int GROUP_ID_TEMP_GROUP = -4;
    
    public RootCauseAttributeKindGroup()
    {
    } 
    
    public RootCauseAttributeKindGroup(Integer rkattribGroupId , String groupName, Integer resourceKindId, 
        String resourceKindName, Integer groupAffectPercent, String groupAffectInfo)
    {
      this.rkattribGroupId = rkattribGroupId ;
      this.groupName = groupName ;
      this.resourceKindId = resourceKindId ;
      this.resourceKindName = resourceKindName ;
      this.groupAffectPercent = groupAffectPercent;
      this.groupAffectInfo = groupAffectInfo;
    }

    /**
     * Copies the identifying and descriptive fields but sets percent and affect info to null, so
     * the copy equals the original yet sorts like a group without a percent.
     */
    public RootCauseAttributeKindGroup(RootCauseAttributeKindGroup result)
    {
      this.rkattribGroupId = result.rkattribGroupId ;
      this.groupName = result.groupName ;
      this.resourceKindId = result.resourceKindId ;
      this.resourceKindName = result.resourceKindName ;
      this.groupAffectPercent = null;
      this.groupAffectInfo = null;
    }

    /**
     * Hashes the same two fields that equals compares, using the usual 31 multiplier, which keeps
     * hash and equality consistent for use as a map key; a null field contributes 0.
     */
    @Override
    public int hashCode()
    {
      final int prime = 31;
      int result = 1;
      result = prime * result + ( ( resourceKindId == null ) ? 0 : resourceKindId.hashCode() );
      result = prime * result + ( ( rkattribGroupId == null ) ? 0 : rkattribGroupId.hashCode() );
      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      if ( this == obj )
        return true;
      if ( obj == null )
        return false;
      if ( getClass() != obj.getClass() )
        return false;
      RootCauseAttributeKindGroup other = (RootCauseAttributeKindGroup) obj;
      if ( resourceKindId == null )
      {
        if ( other.resourceKindId != null )
          return false;
      }
      else if ( !resourceKindId.equals( other.resourceKindId ) )
        return false;
      if ( rkattribGroupId == null )
      {
        if ( other.rkattribGroupId != null )
          return false;
      }
      else if ( !rkattribGroupId.equals( other.rkattribGroupId ) )
        return false;
      return true;
    }

    public Integer getRkattribGroupId()
    {
      return rkattribGroupId;
    }

    public void setRkattribGroupId(Integer rkattribGroupId)
    {
      this.rkattribGroupId = rkattribGroupId;
    }

    public Integer getResourceKindId()
    {
      return resourceKindId;
    }

    public void setResourceKindId(Integer resourceKindId)
    {
      this.resourceKindId = resourceKindId;
    }

    public String getGroupName() {
      return groupName ;
    }

    public void setGroupName(String groupName) {
      this.groupName = groupName ;
    }
    
    public String getResourceKindName()
    {
      return resourceKindName;
    }

    public void setResourceKindName(String resourceKindName)
    {
      this.resourceKindName = resourceKindName;
    }

    public Integer getGroupAffectPercent()
    {
      return groupAffectPercent;
    }

    public void setGroupAffectPercent(Integer groupAffectPercent)
    {
      this.groupAffectPercent = groupAffectPercent;
    }

    public String getGroupAffectInfo()
    {
      return groupAffectInfo;
    }

    public void setGroupAffectInfo(String groupAffectInfo)
    {
      this.groupAffectInfo = groupAffectInfo;
    }
  }

  /**
   * A bucket of rankings that share one attribute-kind group. The constructor sorts the given list
   * in place and records the alarm start time of its first row, the highest-percent one, which
   * breaks ties when groups are ordered.
   */
  private static class RootCauseUpperGroup implements Comparable<RootCauseUpperGroup>, Serializable
  {
    private static final long serialVersionUID = 1L;
    
    private RootCauseAttributeKindGroup rootCauseAttributeKindGroup ;
    
    private List<RootCauseRanking> rootCauseRankings ;

    private Long alarmMinStartTime;
    
    public RootCauseUpperGroup(RootCauseAttributeKindGroup rootCauseAttributeKindGroup, List<RootCauseRanking> rootCauseRankings)
    {
      this.rootCauseAttributeKindGroup = rootCauseAttributeKindGroup ;
      this.rootCauseRankings = rootCauseRankings ;
      Collections.sort(rootCauseRankings) ;
      if (rootCauseRankings != null && rootCauseRankings.size() > 0) {
        this.alarmMinStartTime = rootCauseRankings.get(0).getAlarmMinStartTime(); 
      }
    }
    
    /**
     * Ascending by group percent, where a null percent counts as smaller than any value and two
     * nulls are equal. On equal percents the group whose first row started later is the smaller
     * one, so after the reverse sort in getUpperGroupedRootCause the earlier group comes first.
     * For example, 60 against 40 gives 20, which puts the 60 group first once the order is
     * reversed.
     */
    @Override
    public int compareTo(RootCauseUpperGroup rootCauseUpperGroup) 
    {
      if (rootCauseAttributeKindGroup.getGroupAffectPercent() != null && rootCauseUpperGroup.getRootCauseAttributeKindGroup().getGroupAffectPercent() == null) {
        return 1 ;
      }
      
      if (rootCauseAttributeKindGroup.getGroupAffectPercent() == null && rootCauseUpperGroup.getRootCauseAttributeKindGroup().getGroupAffectPercent() != null) {
        return -1 ;
      }

      if (rootCauseAttributeKindGroup.getGroupAffectPercent() == null && rootCauseUpperGroup.getRootCauseAttributeKindGroup().getGroupAffectPercent() == null) {
        return 0 ;
      }
      
      int k =  (rootCauseAttributeKindGroup.getGroupAffectPercent() - rootCauseUpperGroup.getRootCauseAttributeKindGroup().getGroupAffectPercent()) ;
      if (k == 0 && alarmMinStartTime!= null && rootCauseUpperGroup.getAlarmMinStartTime()!= null) {
        k = (int)( rootCauseUpperGroup.getAlarmMinStartTime() - alarmMinStartTime) ;
      }
      return k ;
    }
    
    public RootCauseAttributeKindGroup getRootCauseAttributeKindGroup()
    {
      return rootCauseAttributeKindGroup;
    }

    public void setRootCauseAttributeKindGroup(RootCauseAttributeKindGroup rootCauseAttributeKindGroup)
    {
      this.rootCauseAttributeKindGroup = rootCauseAttributeKindGroup;
    }

    public List<RootCauseRanking> getRootCauseRankings()
    {
      return rootCauseRankings;
    }

    public void setRootCauseRankings(List<RootCauseRanking> rootCauseRankings)
    {
      this.rootCauseRankings = rootCauseRankings;
    }

    public Long getAlarmMinStartTime()
    {
      return alarmMinStartTime;
    }

    public void setAlarmMinStartTime(Long alarmMinStartTime)
    {
      this.alarmMinStartTime = alarmMinStartTime;
    }
    
  }
  
  /**
   * Immutable health entry for one related resource. The natural order is ascending health, so
   * entries with -1, meaning no value, come before every entry with health 0 or above.
   */
  public static class ResourceHealthInfo implements Comparable<ResourceHealthInfo> {
      
      private final String resourceId;
      private final String resourceName;
      private final String resourceKind;
      private final String adapterKind;
      private final int health;

      public ResourceHealthInfo(String resourceId, String resourceName, String resourceKind, String adapterKind, int health) {
          this.resourceId = resourceId;
          this.resourceName = resourceName;
          this.resourceKind = resourceKind;
          this.adapterKind = adapterKind;
          this.health = health;
      }

      public String getResourceId() {
          return resourceId;
      }

      public String getResourceName() {
          return resourceName;
      }

      public String getResourceKind() {
          return resourceKind;
      }

      public String getAdapterKind() {
          return adapterKind;
      }

      public int getHealth() {
          return health;
      }

      @Override
      public int compareTo(ResourceHealthInfo o) {
          return health - o.getHealth();
      }

  }
  
  /**
   * Scans every stored certificate and returns those that have a trust object whose type and
   * object id both match. The inner loop breaks at the first match, so each certificate is
   * considered at most once, and one that fails to parse is simply left out. A null type or id, an
   * unavailable service or no stored certificates give an empty mutable list.
   */
  public static Collection<Certificate> getCertificates(CertificateTrustObject.CertificateTrustObjectType type, String id) {
    Collection<Certificate> result = new ArrayList<Certificate>();
    if (type == null || id == null) {
        return result;
    }
    ICertificateDataService certificateService = (ICertificateDataService)SpringService.getInstance().getBean(SpringService.Beans.DataService.CERTIFICATE);
    // The bean is fetched from the instance returned by getInstance, and a null bean is logged and
    // answered with the empty list instead of throwing.
    if (certificateService == null) {
        logger.error("Failed to access certificate data service");
        return result;
    }
    
    Collection<CertificateData> certs = certificateService.getAllCertificates();
    if (certs == null || certs.isEmpty()) {
        return result;
    }
    for (CertificateData certData : certs) {
        List<CertificateTrustObject> trustObjects = certData.getCertificateTrustObjects();
        if (trustObjects == null || trustObjects.isEmpty()) {
            continue;
        }
        for (CertificateTrustObject trustObj : trustObjects) {
            if (type.equals(trustObj.getType()) && id.equals(trustObj.getCertificateTrustObjectId())) {
                Certificate certificate = getCertificate(certData.getCertificateString());
                if (certificate != null) {
                    result.add(certificate);
                }
                break;
            }
        }
    }
    return result;
  }
  
  /**
   * The stored string is hex text: it is decoded to bytes and parsed as one X.509 certificate. Any
   * decoding or parsing error is logged with its stack trace and null is returned, which
   * getCertificates skips.
   */
  private static Certificate getCertificate(String certificateString) {
      Certificate certificate = null;
      try {
          byte[] certBytes = DatatypeConverter.parseHexBinary(certificateString);
          InputStream is = new ByteArrayInputStream(certBytes);
          CertificateFactory cf = CertificateFactory.getInstance("X.509");
          certificate = cf.generateCertificate(is);          
      } catch(Exception ex) {
          logger.error("Unable to parse certificate: " + ex.getMessage(), ex);
      }
      return certificate;
  }
  
  /**
   * Package-private. Asks the resolver for the canonical name of the loopback address. Answers
   * that do not name the host, namely the literal loopback address, any name starting with
   * localhost, or an empty name, become null, and so do resolution errors.
   */
  static String getHostName() {
      try {
          InetAddress addr = InetAddress.getByAddress(new byte[] {
              127, 0, 0, 1
          });
          // defaultString turns a null name into an empty string, so the checks below cannot
          // throw.
          String hostName = StringUtils.defaultString(addr.getCanonicalHostName());
          logger.info("Resolved host name = "+hostName);
          if((hostName.equals("127.0.0.1") || hostName.startsWith("localhost") || hostName.equals(""))) return null;
          return hostName;
      } catch (Exception e) {
          logger.error("Unable to retrieve InetAddress", e);
      }
      return null;
  }

  /**
   * Builds the JavaMail properties that override the SMTP local host name. mail.smtp.localhost is
   * set only when the file exists, is readable and has the flag set: a non-blank explicit name
   * takes precedence, otherwise the loopback canonical name from getHostName is used, and if that
   * is null nothing is set. Every other path, including read errors, returns an empty Properties
   * object.
   */
  public static Properties getExtraSmtpProperties() {
      // Run through properties file - if it exists and value is set
      Properties domainProp = new Properties();
      File file = new File(PROPERTY_FILE_NAME);
      if(!file.exists() || !file.canRead()) {
          logger.debug("File: "+PROPERTY_FILE_NAME+", does not exist or could not read. Host name flags cannot be read!");
      } else {
          FileReader rdr = null;
          try {
              Properties fileProp = new Properties();
              // The reader is assigned inside the load call so that the finally block can close it
              // even when loading fails partway.
              fileProp.load(rdr = new FileReader(file));
              boolean alwaysUseHostName = BooleanUtils.toBoolean(fileProp.getProperty(ALWAYS_USE_HOST_NAME));
              String defaultHostName =  fileProp.getProperty(DEFAULT_HOST_NAME);
              logger.info("Always override java smtp mail's host header? = "+alwaysUseHostName);
              if(alwaysUseHostName) {
                  if(StringUtils.isNotBlank(defaultHostName)) {
                      logger.info("Default hostName override provided = "+defaultHostName);
                      domainProp.setProperty("mail.smtp.localhost", defaultHostName);
                  } else {
                      String resolvedHostName = getHostName();
                      if(resolvedHostName == null) logger.info("Unable to resolve hostname properly.. Ignoring flag = "+ALWAYS_USE_HOST_NAME); 
                      else domainProp.setProperty("mail.smtp.localhost", resolvedHostName);
                  }
              } else {
                  logger.debug("flag to override hostname either not present/set to false. Using javax.mail's defaults..");
              }
          } catch (Exception e) {
              logger.error("Error trying to read = "+PROPERTY_FILE_NAME, e);
          } finally {
              // Errors from close are swallowed so they cannot replace the returned properties or
              // an exception already logged above.
              if(rdr != null) {
                  try {
                      rdr.close();
                  } catch (Exception e2) {
                      // Consume
                  }
              }
          }
      }
      return domainProp;
  }
  
}
