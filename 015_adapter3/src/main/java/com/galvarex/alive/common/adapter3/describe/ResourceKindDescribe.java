/*
 * Turns one resource kind element of an XML describe document into a serializable model and can
 * write part of that model back out as a DOM element. load reads the required key and nameKey
 * attributes first, then optional ones (several accept a second spelling), then hands each
 * recognised child element, matched by name ignoring case, to a nested describe object's own load.
 * It stops with false at the first child that fails. makeXMLElement writes only key, nameKey,
 * type, showTag and credentialKind, followed by the attribute, group and identifier children,
 * computed metrics and power state. Equality and hashing depend on key alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceKindDescribe implements Serializable {
  private static final long serialVersionUID = -5392830617912238031L;

  private static final Logger logger = LogManager.getLogger(ResourceKindDescribe.class);

  /**
   * Stays 1 when the element has no usable type attribute; load never resets it to 1, so a reused
   * object keeps its earlier type.
   */
  private Integer type = 1;	//default type
  /**
   * Null unless the kind's type equals the adapter instance type and the attribute is present.
   */
  private Boolean isSingleton;
  private Boolean isUnmovable;
  private Integer subType = null;

  private String key = null;
  private Integer nameKey = null;
  /**
   * Filled from the comma-separated credentialKind attribute; kept empty when the attribute is
   * absent or empty.
   */
  private List<String> credentialKinds = new ArrayList<>();
  /**
   * Tri-state flag: null means the attribute was absent, which isCredentialRequired counts the
   * same as true.
   */
  private Boolean credentialRequired;
  private Boolean showTag = false;
  private Boolean dynamic = null;
  /**
   * Not read by load and not written by makeXMLElement; only the setter changes it.
   */
  private boolean metadataUpdateSupported = false;

  private List<ResourceIdentifierDescribe> resourceIdentifiers = new ArrayList<>();
  private List<ResourceGroupDescribe> resourceGroups = new ArrayList<>();
  private List<ResourceAttributeDescribe> resourceAttributes = new ArrayList<>();
  private ComputedMetricsDescribe computedMetrics;
  private PowerStateDescribe powerState;
  private IconDescribe icon;
  
  private String capacityModel = null;
  private String policyModel = null;
  private Integer monitoringInterval = null;
  private String monitoringIntervalTimeUnit = null;
  
  private String worldObjectName = null;
  private String worldObjectDescription = null;
  
  /**
   * Returns false as soon as a required attribute is missing or invalid, or a child fails to load.
   * Fields already set by then keep their values. Only the three lists are cleared at the start,
   * so a second call on the same object keeps scalar values for attributes the new element lacks.
   */
  public boolean load(Node resource) {
    // Fresh lists let a reload start empty instead of appending to the children of an earlier
    // load.
    resourceIdentifiers = new ArrayList<ResourceIdentifierDescribe>();
    resourceGroups = new ArrayList<ResourceGroupDescribe>();
    resourceAttributes = new ArrayList<ResourceAttributeDescribe>();

    // required attributes
    NamedNodeMap rAttr = resource.getAttributes();
    // Nodes other than elements can return null attributes, so this guards against being handed
    // the wrong kind of node.
    if (rAttr == null) {
      logger.warn("There is no resource attributes");
      return false;
    }

    Node keyAttr = rAttr.getNamedItem("key");
    if (keyAttr == null) {
      logger.warn("Invalid resource id");
      return false;
    }
    this.key = keyAttr.getNodeValue();

    //fall back to the all-lower-case spelling of nameKey
    Node nameKeyAttr = rAttr.getNamedItem("nameKey");
    if (nameKeyAttr == null) {
    	nameKeyAttr = rAttr.getNamedItem("namekey");
    }
    
    // An empty nameKey counts as missing. A non-numeric value such as "abc" only logs below and
    // load carries on, leaving nameKey null on a fresh object.
    if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
      logger.warn("Invalid resource name id");
      return false;
    } else {
      try
      {
        this.nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
      } catch(NumberFormatException nm)
      {
        logger.warn ("nameKey or namekey value should be Integer");
        logger.warn(nm);
      }
    }
    // optional attributes
    //fall back to the capitalized spelling of credentialKind
    Node credential = rAttr.getNamedItem("credentialKind");
    if (credential == null) {
    	credential = rAttr.getNamedItem("CredentialKind");
    }

    if (credential == null) {
      logger.debug("There is no resource credential");
    } else {
      // The value is split on commas with no trimming, so "a, b" gives "a" and " b". An empty
      // value leaves the earlier list in place.
      String cridList = credential.getNodeValue();
      if (!cridList.isEmpty()){
        this.credentialKinds = new ArrayList<>(Arrays.asList(cridList.split(",")));
      }
    }
    
    Node isCredRequiredAttr = rAttr.getNamedItem("isCredentialRequired");
    if (isCredRequiredAttr != null) {
      // Boolean.valueOf gives true only for "true" in any case, so "yes" gives false.
      credentialRequired = Boolean.valueOf(isCredRequiredAttr.getNodeValue());
      // A kind that demands credentials but lists no credential kinds is rejected, for example
      // isCredentialRequired="true" with no credentialKind attribute.
      if (credentialRequired != null && credentialRequired && (credentialKinds == null || credentialKinds.isEmpty())) {
        logger.warn("isCredentialRequired attribute is true while there are not described credential kinds for resource kind = " + this.key);
      	return false;
      }
    }
    
    Node showTagAttr = rAttr.getNamedItem("showTag");
    if(showTagAttr==null || showTagAttr.getNodeValue() == null || showTagAttr.getNodeValue().equals("")) {
      logger.debug("There is no resource attribute showTag information ");
    } else { //there is showTag attribute, set the value accordingly
      // Any value other than "false", ignoring case, turns showTag on, so "no" or "0" give true.
      this.showTag = !showTagAttr.getNodeValue().equalsIgnoreCase("false") ? true:false;
    }

    Node typeAttr = rAttr.getNamedItem("type");
    if(typeAttr==null || typeAttr.getNodeValue() == null || typeAttr.getNodeValue().equals("")) {
      logger.debug("There is no resource attribute type information ");
    } else { //there is type attribute, set the value accordingly
      // No catch here, unlike nameKey, so a non-numeric type throws NumberFormatException out of
      // load.
      this.type = Integer.valueOf(typeAttr.getNodeValue());
      // Compares an Integer with the constant's type field. The singleton and unmovable flags are
      // read only when this matches.
      if (this.type == CommonConstants.ResourceKindType.ADAPTER_INSTANCE.type){// isSingleton and isUnmovable are only read for adapter instances
          Node isSingletonAttr = rAttr.getNamedItem("isSingleton");
          if (isSingletonAttr != null){
              this.isSingleton = Boolean.valueOf(isSingletonAttr.getNodeValue());
          }

          Node isUnmovableAttr = rAttr.getNamedItem("isUnmovable");
          if (isUnmovableAttr != null){
        	  this.isUnmovable = Boolean.valueOf(isUnmovableAttr.getNodeValue());
          }
      }
    }

    Node subTypeAttr = rAttr.getNamedItem("subType");
    //fall back to the all-lower-case spelling of subType
    if(subTypeAttr==null) {
    	subTypeAttr = rAttr.getNamedItem("subtype");
    }
    // Like type, a non-numeric subType throws rather than logging.
    if(subTypeAttr==null || subTypeAttr.getNodeValue() == null || subTypeAttr.getNodeValue().equals("")) {
      logger.debug("There is no resource attribute subType information ");
    } else { //there is subType attribute, set the value accordingly
      this.subType = Integer.valueOf(subTypeAttr.getNodeValue());
    }
    //capacity model
    Node capacityModelAttr = rAttr.getNamedItem("capacityModel");
    if (capacityModelAttr == null) {
    	capacityModelAttr = rAttr.getNamedItem("CapacityModel");
    }
    
    if(capacityModelAttr != null && capacityModelAttr.getNodeValue() != null && !capacityModelAttr.getNodeValue().equals("")) {
    	this.capacityModel = capacityModelAttr.getNodeValue();
    } else {
    	logger.debug("There is no capacity model information ");
    }
    
    Node policyModelAttr = rAttr.getNamedItem("policyModel");
    if (policyModelAttr == null) {
    	policyModelAttr = rAttr.getNamedItem("PolicyModel");
    }
    //policy model
    if(policyModelAttr != null && policyModelAttr.getNodeValue() != null && !policyModelAttr.getNodeValue().equals("")) {
      this.policyModel = policyModelAttr.getNodeValue();
    } else {
      logger.debug("There is no policy model information ");
    }
    
    //monitoring interval
    Node monitoringIntervalModelAttr = rAttr.getNamedItem("monitoringInterval");
    // Parse failures are logged and skipped, for example "5m". Values below 1, for example "0",
    // are replaced by null in the block below.
    if (monitoringIntervalModelAttr != null && monitoringIntervalModelAttr.getNodeValue() != null && !monitoringIntervalModelAttr.getNodeValue().equals("")) { 
      try
      {
        this.monitoringInterval = Integer.valueOf(monitoringIntervalModelAttr.getNodeValue());
        
        //"if monitoring interval < 1 set this to null"
        if (this.monitoringInterval < 1) {
        	this.monitoringInterval = null;
        	logger.error ("monitoringInterval value should be greater than 0");
        	logger.error ("Using default value null");
        }
      } catch(NumberFormatException nm)
      {
        logger.warn ("monitoringInterval value should be Integer");
        logger.warn(nm);
      }
    } else {
      logger.debug("There is no default monitoring interval information ");
    }
    
    //monitoring interval time unit
    Node monitoringIntervalTimeUnitModelAttr = rAttr.getNamedItem("monitoringIntervalTimeUnit");
    if (monitoringIntervalTimeUnitModelAttr != null && monitoringIntervalTimeUnitModelAttr.getNodeValue() != null && !monitoringIntervalTimeUnitModelAttr.getNodeValue().equals("")) { 
    	this.monitoringIntervalTimeUnit = monitoringIntervalTimeUnitModelAttr.getNodeValue();
    } else {
      logger.debug("There is no default time unit for monitoring interval information ");
    }
    
    Node worldObjectNameModelAttr = rAttr.getNamedItem("worldObjectName"); 
    if( worldObjectNameModelAttr != null && worldObjectNameModelAttr.getNodeValue() != null && !worldObjectNameModelAttr.getNodeValue().equals("")) { 
    	this.worldObjectName = worldObjectNameModelAttr.getNodeValue();
    } else {
      logger.debug("There is no world object name information");
    }
    
    Node worldObjectDescriptionModelAttr = rAttr.getNamedItem("worldObjectDescription"); 
    if (worldObjectDescriptionModelAttr != null &&  worldObjectDescriptionModelAttr.getNodeValue() != null && !worldObjectDescriptionModelAttr.getNodeValue().equals("")) { 
    	this.worldObjectDescription = worldObjectDescriptionModelAttr.getNodeValue();
    } else {
      logger.debug("There is no world object description information");
    }
    
    new AttrGetter(rAttr);
    
    // Text and comment nodes also appear among the children; they match no name below and are
    // ignored.
    NodeList childList = resource.getChildNodes();
    if (childList != null) {
      for (int k =0; k < childList.getLength(); k++) {
        Node child = childList.item(k);
        
        // Names are trimmed and compared ignoring case, so "resourceattribute" is accepted.
        // Repeated ComputedMetrics, PowerState or Icon children replace the earlier one, while
        // identifiers, attributes and groups accumulate.
        if ("ResourceIdentifier".equalsIgnoreCase(child.getNodeName().trim())) {
				ResourceIdentifierDescribe temp = new ResourceIdentifierDescribe();
				// A child is added to its list only after it loads, so the lists never hold
				// half-loaded entries.
				if (!temp.load(child)) {
					return false;
				}
				this.resourceIdentifiers.add(temp);
        } else if ("ResourceAttribute".equalsIgnoreCase(child.getNodeName().trim())) {
				ResourceAttributeDescribe temp = new ResourceAttributeDescribe();
				if (!temp.load(child)) {
					return false;
				}
				this.resourceAttributes.add(temp);
        } else if ("ComputedMetrics".equalsIgnoreCase(child.getNodeName().trim())) {
			this.computedMetrics = new ComputedMetricsDescribe();
			if (!this.computedMetrics.load(child)) {
				return false;
			}
        } else if ("PowerState".equalsIgnoreCase(child.getNodeName().trim())) {
			this.powerState = new PowerStateDescribe();
			if (!this.powerState.load(child)) {
				return false;
			}
        } else if ("Icon".equalsIgnoreCase(child.getNodeName().trim())) {
			this.icon = new IconDescribe();
			if (!this.icon.load(child)) {
				return false;
			}
        } else if ("ResourceGroup".equalsIgnoreCase(child.getNodeName().trim())) {
			ResourceGroupDescribe temp = new ResourceGroupDescribe();
			if (!temp.load(child)) {
				return false;
			}
			this.resourceGroups.add(temp);
        }
      }
    }
    // Reached with an empty child list too, so a kind with no children loads successfully.
    return true;
  }

  /**
   * Builds a new standalone document for each call and returns its root element, which is already
   * appended to that document. Callers place it in their own document with importNode, as done
   * here for the children. Returns null if no document builder can be created.
   */
  public Node makeXMLElement() {
    Document doc = null;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder parser = null;
    try {
      parser = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
      return null;
    }
    doc = parser.newDocument();

    Element root = null;
    root = doc.createElement("ResourceKind");
    root.setAttribute("key", key);

    // A missing nameKey is written as an empty attribute. load rejects that, so such output does
    // not load back.
    if (nameKey != null) {
      root.setAttribute("nameKey", String.valueOf(this.nameKey));
    } else {
      root.setAttribute("nameKey","");
    }
    if (type!=null){
      root.setAttribute("type", String.valueOf(this.type));
    }
    
    // showTag is written only when true, because load already treats its absence as false.
    if (showTag) {
      root.setAttribute("showTag", String.valueOf(this.showTag));
    }
    if (credentialKinds != null && !credentialKinds.isEmpty()) {
      root.setAttribute("credentialKind", String.join(",", credentialKinds));
    }

    // Children are written grouped by kind (attributes, groups, identifiers, then metrics and
    // power state), whatever order they had in the source.
    for (ResourceAttributeDescribe resourceAttribute : resourceAttributes) {
      // Each child builds its node in its own document, so a deep import is needed before
      // appending it here.
      root.appendChild(doc.importNode(resourceAttribute.makeXMLElement(), true));
    }
    for (ResourceGroupDescribe resourceGroup : resourceGroups) {
      root.appendChild(doc.importNode(resourceGroup.makeXMLElement(), true));
    }
    for (ResourceIdentifierDescribe resourceIdentifier : resourceIdentifiers) {
      root.appendChild(doc.importNode(resourceIdentifier.makeXMLElement(), true));
    }
    if (computedMetrics != null) {
    	root.appendChild(doc.importNode(computedMetrics.makeXMLElement(), true));
    }
    if (powerState != null) {
    	root.appendChild(doc.importNode(powerState.makeXMLElement(), true));
    }
    doc.appendChild(root);
    return root;
  }

  /**
   * Returns the field itself, so changes the caller makes to the list change this object; the
   * other list getters behave the same way.
   */
  public List<String> getCredentialKinds() {
    return credentialKinds;
  }

  /**
   * Requires at least one credential kind and a flag that is null or true. For example, kinds
   * ["a"] with no flag gives true, and kinds [] with flag true gives false.
   */
  public boolean isCredentialRequired() {
    return credentialKinds != null && !credentialKinds.isEmpty() && (credentialRequired == null || credentialRequired);
  }

  public String getKey(){
    return this.key;
  }
  
  public Integer getNameKey(){
    return this.nameKey;
  }
  

  public List<ResourceAttributeDescribe> getResourceAttributes(){
    return this.resourceAttributes;
  }
  
  public ComputedMetricsDescribe getComputedMetrics(){
    return this.computedMetrics;
  }
  
  public IconDescribe getIcon(){
    return this.icon;
  }
  
  public PowerStateDescribe getPowerState(){
	    return this.powerState;
  }
  
  public List<ResourceGroupDescribe> getResourceGroups(){
    return this.resourceGroups;
  }
  
  public List<ResourceIdentifierDescribe> getResourceIdentifiers(){
    return this.resourceIdentifiers;
  }
  
  public void setKey(String key) {
	this.key = key;
  }
  
  public void setNameKey(Integer nameKey) {
	this.nameKey = nameKey;
  }
  
  public void setResourceIdentifiers(List<ResourceIdentifierDescribe> resourceIdentifiers) {
	this.resourceIdentifiers = resourceIdentifiers;
  }

  public void setResourceAttributes(List<ResourceAttributeDescribe> resourceAttributes) {
	this.resourceAttributes = resourceAttributes;
  }

  public void setComputedMetrics(ComputedMetricsDescribe computedMetrics) {
	this.computedMetrics = computedMetrics;
  }

  public void setPowerState(PowerStateDescribe powerState) {
  	this.powerState = powerState;
  }

  public void setResourceGroups(List<ResourceGroupDescribe> resourceGroups) {
	this.resourceGroups = resourceGroups;
  }

  public void setCredentialKinds(List<String> credentialKinds) {
   this.credentialKinds = credentialKinds;
  }

  public void setCredentialRequired(Boolean credentialRequired) {
   this.credentialRequired = credentialRequired;
  }

  /**
   * Uses only key, matching equals, so two kinds with the same key but different contents collide
   * in sets and maps.
   */
  @Override
  public int hashCode() {
    return Objects.hash(key);
  }

  /**
   * Any ResourceKindDescribe with an equal key, including two with null keys, counts as equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj){
      return true;
    }
    if (obj instanceof ResourceKindDescribe){
      ResourceKindDescribe rhs = (ResourceKindDescribe) obj;
      return Objects.equals(this.key, rhs.key);
    }
    return false;
  }
  
  @Override
  public String toString() {
    return new StringJoiner(", ", ResourceKindDescribe.class.getSimpleName() + "[", "]")
            .add("key=" + key)
            .toString();
  }

  public Boolean getShowTag() {
		return showTag;
  }
  
  public void setShowTag(Boolean showTag) {
	this.showTag = showTag;
  }
  
  public Integer getSubType() {
	return subType;
  }
  
  public void setSubType(Integer subType) {
	  this.subType = subType;
  }
  
  public Integer getType() {
	  return type;
  }
  
  public void setType(Integer type) {
	  this.type = type;
  }
  
  public Boolean getDynamic() {
	  return dynamic;
  }


  
  public void setDynamic(Boolean dynamic) {
	  this.dynamic = dynamic;
  }


  
  public String getCapacityModel() {
	  return capacityModel;
  }

  
  public void setCapacityModel(String capacityModel) {
	  this.capacityModel = capacityModel;
  }


  
  public String getPolicyModel() {
	  return policyModel;
  }


  
  public Integer getMonitoringInterval() {
	  return monitoringInterval;
  }

  
  public String getMonitoringIntervalTimeUnit() {
	  return monitoringIntervalTimeUnit;
  }
  
  public String getWorldObjectName() {
	  return worldObjectName;
  }


  
  public String getWorldObjectDescription() {
	  return worldObjectDescription;
  }
  
  public Boolean isSingleton() {
	  return isSingleton;
  }
  
  public Boolean isUnmovable() {
	  return isUnmovable;
  }
  
  public void setUnmovable(Boolean isUnmovable) {
	  this.isUnmovable = isUnmovable;
  }
  
  public boolean isMetadataUpdateSupported() {
	  return metadataUpdateSupported;
  }
  
  public void setMetadataUpdateSupported(boolean metadataUpdateSupported) {
	  this.metadataUpdateSupported = metadataUpdateSupported;
  }
}
