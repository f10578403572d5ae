/*
 * Holds one resource kind's description, read from a DOM node and written back out as a
 * ResourceKind element. load reads the node's attributes into scalar fields and checks that key
 * and nameKey are present. It then walks the node's children and hands each known element name to
 * a matching child describe object, whose own load must succeed. makeXMLElement goes the other
 * way: it builds a fresh element from key, nameKey, type, showTag, datatype and credential kinds
 * plus the child objects. Any other scalar is not written, so it does not survive a
 * load-then-write round trip. Equality, hashing and toString depend on key alone.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceKindDescribe implements Serializable {
	private static final Logger logger = Logger.getLogger(ResourceKindDescribe.class);
	
	/**
	 * Stays 1 when the XML has no type attribute or an empty one. makeXMLElement writes it
	 * whenever it is non-null.
	 */
	private Integer type = 1; // Default value
	/**
	 * This and isUnmovable are filled only when type equals the adapter-instance constant; for any
	 * other type they stay null.
	 */
	private Boolean isSingleton;
	private Boolean isUnmovable;
	private Integer subType = null;
	private String key = null;
	private Integer nameKey = null;
	/**
	 * Filled by splitting the credentialKind attribute on commas. load does not clear it first, so
	 * a missing or empty attribute keeps whatever list was there before.
	 */
	private List<String> credentialKinds = new ArrayList<>();
	/**
	 * Null means the XML did not state the flag. isCredentialRequired treats null like true
	 * whenever credential kinds exist.
	 */
	private Boolean credentialRequired;
	/**
	 * makeXMLElement writes showTag only when it is true, so false and the default produce no
	 * attribute.
	 */
	private Boolean showTag = Boolean.valueOf(false);
	/**
	 * Set only through setDynamic; neither load nor makeXMLElement touches it.
	 */
	private Boolean dynamic = null;
	private String datatype = null;
	/**
	 * Not read from or written to XML; only the accessor pair below uses it.
	 */
	private boolean metadataUpdateSupported = false;
	
	private List<ResourceIdentifierDescribe> resourceIdentifiers = new ArrayList<>();
	private List<ResourceGroupDescribe> resourceGroups = new ArrayList<>();
	private List<ResourceAttributeDescribe> resourceAttributes = new ArrayList<>();
	/**
	 * Together with powerState this holds at most one child object. A later matching child element
	 * replaces an earlier one, and load does not reset either field.
	 */
	private ComputedMetricsDescribe computedMetrics;
	private PowerStateDescribe powerState;
	private List<ConfigurationPropertyDescribe> configurationPropertyCollection = new ArrayList<>();
	private List<ConfigurationPropertyListDescribe> configurationPropertyListCollection = new ArrayList<>();
	private List<ConfigurationPropertySetDescribe> configurationPropertySetCollection = new ArrayList<>();
	private List<ResourceReferenceDescribe> resourceReferenceCollection = new ArrayList<>();
	private List<StructReferenceDescribe> structReferenceCollection = new ArrayList<>();
	private List<StructReferenceListDescribe> structReferenceListCollection = new ArrayList<>();
	private List<StructReferenceSetDescribe> structReferenceSetCollection = new ArrayList<>();
	private List<StructReferenceMapDescribe> structReferenceMapCollection = new ArrayList<>();
	private String capacityModel = null;
	private String policyModel = null;
	/**
	 * Null when the attribute is absent, empty, non-numeric or below 1.
	 */
	private Integer monitoringInterval = null;
	private String worldObjectName = null;

	private static final long serialVersionUID = -5392830617912238031L;

	public ResourceKindDescribe() {
		super();
	}

	/**
	 * Returns false on the first missing required attribute, credential mismatch or failing child.
	 * Fields assigned before that point keep their new values. The child lists are recreated at
	 * the start so repeated loads do not accumulate children. Scalar fields such as subType,
	 * capacityModel, computedMetrics and credentialKinds are not reset, so an attribute absent on
	 * a second load leaves the earlier value.
	 */
	public boolean load(Node resource) {
		resourceIdentifiers = new ArrayList<ResourceIdentifierDescribe>();
		resourceGroups = new ArrayList<ResourceGroupDescribe>();
		resourceAttributes = new ArrayList<ResourceAttributeDescribe>();
		configurationPropertyCollection = new ArrayList<ConfigurationPropertyDescribe>();
		configurationPropertyListCollection = new ArrayList<ConfigurationPropertyListDescribe>();
		configurationPropertySetCollection = new ArrayList<ConfigurationPropertySetDescribe>();
		resourceReferenceCollection = new ArrayList<ResourceReferenceDescribe>();
		structReferenceCollection = new ArrayList<StructReferenceDescribe>();
		structReferenceListCollection = new ArrayList<StructReferenceListDescribe>();
		structReferenceSetCollection = new ArrayList<StructReferenceSetDescribe>();
		structReferenceMapCollection = new ArrayList<StructReferenceMapDescribe>();

		// DOM returns null attributes for any node that is not an element, so non-element input is
		// rejected here.
		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null) {
			logger.warn("There is no resource attributes");
			return false;
		}

		// get key information
		Node keyAttr = rAttr.getNamedItem("key");
		// key is the only identity used by equals and hashCode, so a node without it cannot be
		// loaded.
		if (keyAttr == null) {
			logger.warn("Invalid resource id");
			return false;
		}
		key = keyAttr.getNodeValue();
		
		// get name key information
		Node nameKeyAttr = rAttr.getNamedItem("nameKey");
		
		// DOM attribute names are case-sensitive, so both the camel-case and all-lowercase
		// spellings are tried.
		if (nameKeyAttr == null)
		{
			nameKeyAttr = rAttr.getNamedItem("namekey");
		}
		
		// Only absence or emptiness fails the load. A non-numeric value is merely logged below,
		// and load continues with nameKey unchanged (null on a first load).
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null
				|| nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid resource name id");
			return false;
		}
		try {
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
		} catch (NumberFormatException nm) {
			logger.warn("nameKey or namekey value should be Integer");
			logger.warn(nm);
		}
		
		// get credential kind information
		Node credential = rAttr.getNamedItem("credentialKind");
		// Falls back to the capitalised spelling, because the lookup is case-sensitive.
		if (credential == null)
		{
			credential = rAttr.getNamedItem("CredentialKind");
		}
		if (credential == null) {
			logger.debug("There is no resource credential");
		} else {
						
			// The split does not trim. For example "a, b" gives "a" and " b", and trailing commas
			// are dropped by String.split, so "a,b," gives two entries.
			String cridList = credential.getNodeValue();
			
			if (!cridList.isEmpty())
			{
				credentialKinds = new ArrayList<String>(Arrays.asList(cridList.split(",")));
			}
		}
		
		// get isCredentialRequired information
		Node isCredRequiredAttr = rAttr.getNamedItem("isCredentialRequired");
		if (isCredRequiredAttr != null)
		{
			// Boolean.valueOf yields true only for "true" in any case; every other value,
			// including "yes", gives false. This check relies on credentialKinds having been read
			// above, so the two steps must stay in this order.
			credentialRequired = Boolean.valueOf(isCredRequiredAttr.getNodeValue());
			
			if (credentialRequired != null && credentialRequired && (credentialKinds == null || credentialKinds.isEmpty()))
			{
				logger.warn("isCredentialRequired attribute is true while there are not described credential kinds for resource kind = " + key);
				return false;
			}
		}

		// get showTag information
		Boolean result = false;
		Node showTagAttr = rAttr.getNamedItem("showTag");
		if (showTagAttr == null || showTagAttr.getNodeValue() == null
				|| showTagAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute showTag information ");
		} else {
			result = !showTagAttr.getNodeValue().equalsIgnoreCase("false");
			showTag = result;
		}
		
		// get type information
		Node typeAttr = rAttr.getNamedItem("type");
		if (typeAttr == null || typeAttr.getNodeValue() == null
				|| typeAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute type information ");
		} else {
			// No catch surrounds this parse, so a non-numeric type makes NumberFormatException
			// propagate out of load, unlike nameKey and monitoringInterval.
			type = Integer.valueOf(typeAttr.getNodeValue());
			if (type.intValue() == CommonConstants.ResourceKindType.ADAPTER_INSTANCE.type)
			{
				// Read only inside this branch, so these attributes are ignored for every other
				// resource kind type.
				Node isSingletonAttr = rAttr.getNamedItem("isSingleton");
				if (isSingletonAttr != null)
				{
					isSingleton = Boolean.valueOf(isSingletonAttr.getNodeValue());
				}
				Node isUnmovableAttr = rAttr.getNamedItem("isUnmovable");
				if (isUnmovableAttr != null)
				{
					isUnmovable = Boolean.valueOf(isUnmovableAttr.getNodeValue());
				}
			}
		}

		// get subType information
		Node subTypeAttr = rAttr.getNamedItem("subType");
		// Checks the camel-case spelling first, then the all-lowercase one.
		if (subTypeAttr == null)
		{
			subTypeAttr = rAttr.getNamedItem("subtype");
		}
		if (subTypeAttr == null || subTypeAttr.getNodeValue() == null
				|| subTypeAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute subType information ");
		} else {
			// As with type, a non-numeric subType throws NumberFormatException out of load.
			subType = Integer.valueOf(subTypeAttr.getNodeValue());
		}
		
		// get capacityModel information
		Node capacityModelAttr = rAttr.getNamedItem("capacityModel");
		// Checks the camel-case spelling first, then the capitalised one.
		if (capacityModelAttr == null)
		{
			capacityModelAttr = rAttr.getNamedItem("CapacityModel");
		}
		if (capacityModelAttr == null || capacityModelAttr.getNodeValue() == null
				|| capacityModelAttr.getNodeValue().equals("")) {
			logger.debug("There is no capacity model information ");
		} else {
			capacityModel = capacityModelAttr.getNodeValue();
		}
		
		// get policyModel information
		Node policyModelAttr = rAttr.getNamedItem("policyModel");
		// Checks the camel-case spelling first, then the capitalised one.
		if (policyModelAttr == null)
		{
			policyModelAttr = rAttr.getNamedItem("PolicyModel");
		}
		if (policyModelAttr == null || policyModelAttr.getNodeValue() == null
				|| policyModelAttr.getNodeValue().equals("")) {
			logger.debug("There is no policy model information ");
		} else {
			policyModel = policyModelAttr.getNodeValue();
		}
		
		// get default monitoring interval information
		Node monitoringIntervalModelAttr = rAttr.getNamedItem("monitoringInterval");
		if (monitoringIntervalModelAttr == null || monitoringIntervalModelAttr.getNodeValue() == null
				|| monitoringIntervalModelAttr.getNodeValue().equals("")) {
			logger.debug("There is no default monitoring interval information ");
		} else {
			try {
				monitoringInterval = Integer.valueOf(monitoringIntervalModelAttr.getNodeValue());
				// For example "5" keeps 5, while "0" or "-3" is logged and cleared to null. A
				// non-numeric value goes to the catch and leaves the previous value in place.
				if (monitoringInterval < 1){
					monitoringInterval = null;
					logger.error("monitoringInterval value should be greater than 0");
					logger.error("Using default value null");
				}
			} catch (NumberFormatException nm) {
				logger.warn("monitoringInterval value should be Integer");
				logger.warn(nm);
			}
		}

		// get world object name
		Node worldObjectNameModelAttr = rAttr.getNamedItem("worldObjectName");
		if (worldObjectNameModelAttr == null || worldObjectNameModelAttr.getNodeValue() == null
				|| worldObjectNameModelAttr.getNodeValue().equals("")) {
			logger.debug("There is no world object name information");
		} else {
			worldObjectName = worldObjectNameModelAttr.getNodeValue();
		}
		
		AttrGetter attrGetter = new AttrGetter(rAttr);
		// Both the camel-case and all-lowercase attribute names are passed, with null as the
		// fallback value.
		datatype = attrGetter.getOptAttrAsString("dataType", "datatype", null);

		// get child node information
		NodeList childList = resource.getChildNodes();
		if (childList != null) {
			Node child;
			// Matching trims each node name and ignores case. Text, comment and unknown nodes fall
			// through every branch and are skipped. Each list keeps the document order of its
			// elements.
			for (int k = 0; k < childList.getLength(); k++) {
				child = childList.item(k);
				if ("ResourceIdentifier".equalsIgnoreCase(child.getNodeName()
						.trim())) {
					ResourceIdentifierDescribe temp = new ResourceIdentifierDescribe();
					// One failing child aborts the whole load. Children added to the lists before
					// it stay there.
					if (!temp.load(child)) {
						return false;
					}
					resourceIdentifiers.add(temp);
				} else if ("ResourceAttribute".equalsIgnoreCase(child
						.getNodeName().trim())) {
					ResourceAttributeDescribe temp = new ResourceAttributeDescribe();
					if (!temp.load(child)) {
						return false;
					}
					resourceAttributes.add(temp);
				} else if ("ComputedMetrics".equalsIgnoreCase(child
						.getNodeName().trim())) {
					// A second ComputedMetrics element overwrites the first, and a failing one is
					// left assigned even though load returns false.
					computedMetrics = new ComputedMetricsDescribe();
					if (!computedMetrics.load(child)) {
						return false;
					}				
				}
				else if ("PowerState".equalsIgnoreCase(child
						.getNodeName().trim())) {
					// Same single-slot rule as computedMetrics: the last PowerState element wins.
					powerState = new PowerStateDescribe();
					if (!powerState.load(child)) {
						return false;
					}				
				}					
				else if ("ResourceGroup".equalsIgnoreCase(child
						.getNodeName().trim())) {
					ResourceGroupDescribe temp = new ResourceGroupDescribe();
					if (!temp.load(child)) {
						return false;
					}
					resourceGroups.add(temp);
				} else if ("ConfigurationProperty".equalsIgnoreCase(child
						.getNodeName().trim())) {
					ConfigurationPropertyDescribe temp = new ConfigurationPropertyDescribe();
					if (!temp.load(child)) {
						return false;
					}
					configurationPropertyCollection.add(temp);
				} else if ("ConfigurationPropertyList".equalsIgnoreCase(child
						.getNodeName().trim())) {
					ConfigurationPropertyListDescribe temp = new ConfigurationPropertyListDescribe();
					if (!temp.load(child)) {
						return false;
					}
					configurationPropertyListCollection.add(temp);
				} else if ("ConfigurationPropertySet".equalsIgnoreCase(child
						.getNodeName().trim())) {
					ConfigurationPropertySetDescribe temp = new ConfigurationPropertySetDescribe();
					if (!temp.load(child)) {
						return false;
					}
					configurationPropertySetCollection.add(temp);
				} else if ("ResourceReference".equalsIgnoreCase(child
						.getNodeName().trim())) {
					ResourceReferenceDescribe temp = new ResourceReferenceDescribe();
					if (!temp.load(child)) {
						return false;
					}
					resourceReferenceCollection.add(temp);
				} else if ("StructReference".equalsIgnoreCase(child
						.getNodeName().trim())) {
					StructReferenceDescribe temp = new StructReferenceDescribe();
					if (!temp.load(child)) {
						return false;
					}
					structReferenceCollection.add(temp);
				} else if ("StructReferenceList".equalsIgnoreCase(child
						.getNodeName().trim())) {
					StructReferenceListDescribe temp = new StructReferenceListDescribe();
					if (!temp.load(child)) {
						return false;
					}
					structReferenceListCollection.add(temp);
				} else if ("StructReferenceSet".equalsIgnoreCase(child
						.getNodeName().trim())) {
					StructReferenceSetDescribe temp = new StructReferenceSetDescribe();
					if (!temp.load(child)) {
						return false;
					}
					structReferenceSetCollection.add(temp);
				} else if ("StructReferenceMap".equalsIgnoreCase(child
						.getNodeName().trim())) {
					StructReferenceMapDescribe temp = new StructReferenceMapDescribe();
					if (!temp.load(child)) {
						return false;
					}
					structReferenceMapCollection.add(temp);
				}
			}
		}
		return true;
	}

	/**
	 * Create XML Element
	 * 
	 * @return Node
	 */
	public Node makeXMLElement() {
		// Each call builds a new document, so the returned element belongs to that document. A
		// caller placing it elsewhere must import it, as done below for child elements.
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// On parser configuration failure the stack trace goes to standard error and the
			// method returns null, so callers must handle a null result.
			e.printStackTrace();
			return null;
		}
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("ResourceKind");

		// set resource name
		root.setAttribute("key", key);
		// nameKey is always written; a null value becomes an empty attribute rather than being
		// omitted.
		if (nameKey != null) {
			root.setAttribute("nameKey", String.valueOf(nameKey));
		}
		else {
			root.setAttribute("nameKey", "");
		}
		
		if (type != null){
			root.setAttribute("type", String.valueOf(type));
		}

		if (showTag) {
			root.setAttribute("showTag", String.valueOf(showTag));
		}
				
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setOpt("dataType", datatype);

		// set resource credential kind
		if (credentialKinds != null && !credentialKinds.isEmpty()) {
			// Joins with plain commas, the reverse of the split in load. Whitespace kept by load
			// is written back unchanged.
			root.setAttribute("credentialKind", String.join(",", credentialKinds));
		}

		// add resource attributes
		for (ResourceAttributeDescribe a : resourceAttributes) {
			// importNode deep-copies each child's element into this document so it can be
			// appended, whatever document the child built it in.
			root.appendChild(doc.importNode(a.makeXMLElement(), true));
		}

		// add resource groups
		for (ResourceGroupDescribe g : resourceGroups) {
			root.appendChild(doc.importNode(g.makeXMLElement(), true));
		}

		// add resource identifiers
		for (ResourceIdentifierDescribe i : resourceIdentifiers) {
			root.appendChild(doc.importNode(i.makeXMLElement(), true));
		}
		
		// add computed attributes
		if (computedMetrics != null) {
			root.appendChild(doc.importNode(computedMetrics.makeXMLElement(),
					true));
		}
		
		// add power state
		if (powerState != null) {
			root.appendChild(doc.importNode(powerState.makeXMLElement(),
					true));
		}		
		
		for (ConfigurationPropertyDescribe configurationProperty : configurationPropertyCollection) {
			root.appendChild(doc.importNode(configurationProperty.makeXMLElement(), true));
		}
		for (ConfigurationPropertyListDescribe configurationPropertyList : configurationPropertyListCollection) {
			root.appendChild(doc.importNode(configurationPropertyList.makeXMLElement(), true));
		}
		for (ConfigurationPropertySetDescribe configurationPropertySet : configurationPropertySetCollection) {
			root.appendChild(doc.importNode(configurationPropertySet.makeXMLElement(), true));
		}
		for (ResourceReferenceDescribe resourceReference : resourceReferenceCollection) {
			root.appendChild(doc.importNode(resourceReference.makeXMLElement(), true));
		}
		for (StructReferenceDescribe structReference : structReferenceCollection) {
			root.appendChild(doc.importNode(structReference.makeXMLElement(), true));
		}
		for (StructReferenceListDescribe structReferenceList : structReferenceListCollection) {
			root.appendChild(doc.importNode(structReferenceList.makeXMLElement(), true));
		}
		for (StructReferenceSetDescribe structReferenceSet : structReferenceSetCollection) {
			root.appendChild(doc.importNode(structReferenceSet.makeXMLElement(), true));
		}
		for (StructReferenceMapDescribe structReferenceMap : structReferenceMapCollection) {
			root.appendChild(doc.importNode(structReferenceMap.makeXMLElement(), true));
		}

		// The root becomes the document element before it is returned.
		doc.appendChild(root);

		return root;
	}

	public List<String> getCredentialKinds() {
		// Returns the live list; changes a caller makes show up in this object and in later
		// makeXMLElement output. The other collection getters behave the same way.
		return credentialKinds;
	}

	public boolean isCredentialRequired() {
		// True only when there is at least one credential kind and the flag is null or true. For
		// example, kinds ["a"] with the flag null gives true; with the flag false it gives false;
		// with no kinds it gives false whatever the flag says.
		return (credentialKinds != null && !credentialKinds.isEmpty() && (credentialRequired == null || credentialRequired));
	}

	public String getKey() {
		return key;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public String getDatatype() {
		return datatype;
	}

	public List<ResourceAttributeDescribe> getResourceAttributes() {
		return resourceAttributes;
	}

	public ComputedMetricsDescribe getComputedMetrics() { return computedMetrics; }
	
	public PowerStateDescribe getPowerState() { return powerState; }
	
	public List<ResourceGroupDescribe> getResourceGroups() {
		return resourceGroups;
	}

	public List<ResourceIdentifierDescribe> getResourceIdentifiers() {
		return resourceIdentifiers;
	}

	public List<ConfigurationPropertyDescribe> getConfigurationPropertyCollection() {
		return configurationPropertyCollection;
	}

	public List<ConfigurationPropertyListDescribe> getConfigurationPropertyListCollection() {
		return configurationPropertyListCollection;
	}

	public List<ConfigurationPropertySetDescribe> getConfigurationPropertySetCollection() {
		return configurationPropertySetCollection;
	}

	public List<ResourceReferenceDescribe> getResourceReferenceCollection() {
		return resourceReferenceCollection;
	}

	public List<StructReferenceDescribe> getStructReferenceCollection() {
		return structReferenceCollection;
	}

	public List<StructReferenceListDescribe> getStructReferenceListCollection() {
		return structReferenceListCollection;
	}

	public List<StructReferenceSetDescribe> getStructReferenceSetCollection() {
		return structReferenceSetCollection;
	}

	public List<StructReferenceMapDescribe> getStructReferenceMapCollection() {
		return structReferenceMapCollection;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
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

	public void setConfigurationPropertyCollection(List<ConfigurationPropertyDescribe> configurationPropertyCollection) {
		this.configurationPropertyCollection = configurationPropertyCollection;
	}

	public void setConfigurationPropertyListCollection(List<ConfigurationPropertyListDescribe> configurationPropertyListCollection) {
		this.configurationPropertyListCollection = configurationPropertyListCollection;
	}

	public void setConfigurationPropertySetCollection(List<ConfigurationPropertySetDescribe> configurationPropertySetCollection) {
		this.configurationPropertySetCollection = configurationPropertySetCollection;
	}

	public void setResourceReferenceCollection(List<ResourceReferenceDescribe> resourceReferenceCollection) {
		this.resourceReferenceCollection = resourceReferenceCollection;
	}

	public void setStructReferenceCollection(List<StructReferenceDescribe> structReferenceCollection) {
		this.structReferenceCollection = structReferenceCollection;
	}

	public void setStructReferenceListCollection(List<StructReferenceListDescribe> structReferenceListCollection) {
		this.structReferenceListCollection = structReferenceListCollection;
	}

	public void setStructReferenceSetCollection(List<StructReferenceSetDescribe> structReferenceSetCollection) {
		this.structReferenceSetCollection = structReferenceSetCollection;
	}

	public void setStructReferenceMapCollection(List<StructReferenceMapDescribe> structReferenceMapCollection) {
		this.structReferenceMapCollection = structReferenceMapCollection;
	}

	@Override
	public int hashCode() {
		// Hashes only key, matching equals, so describe objects with the same key collide and
		// count as duplicates in hash-based collections.
		return Objects.hash(key);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof lets subclass instances compare equal to this class when keys match. Two
		// objects with null keys are equal.
		if (obj instanceof ResourceKindDescribe) {
			ResourceKindDescribe rhs = (ResourceKindDescribe) obj;
			return Objects.equals(this.key, rhs.key);
		}
		return false;
	}

	@Override
	public String toString() {
		// Shows only the key, for example "ResourceKindDescribe[key=Host]".
		return new StringJoiner(", ", ResourceKindDescribe.class.getSimpleName() + "[", "]").add("key=" + key).toString();
	}

	public Boolean getShowTag() {
		return showTag;
	}
	
	public void setShowTag(Boolean showTag){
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

	/**
	 * @return the capacityModel
	 */
	public String getCapacityModel() {
		return capacityModel;
	}

	/**
	 * @param capacityModel the capacityModel to set
	 */
	public void setCapacityModel(String capacityModel) {
		this.capacityModel = capacityModel;
	}

	/**
	 * @return the policyModel
	 */
	public String getPolicyModel() {
		return policyModel;
	}

	/**
	 * @return the monitoringInterval
	 */
	public Integer getMonitoringInterval() {
		return monitoringInterval;
	}

	/**
	 * @return worldObjectName
	 */
	public String getWorldObjectName() {
		return worldObjectName;
	}

	/**
	 * @return whether this resource is a singleton
	 */
	public Boolean isSingleton() {
		return isSingleton;
	}

	/**
	 * @return whether this resource is unmovable
	 */
	public Boolean isUnmovable() {
		return isUnmovable;
	}
	
	public void setUnmovable(Boolean isUnmovable) {
		this.isUnmovable = isUnmovable;
	}

	/**
	 * @return whether metadata update is supported for this resource kind
	 */
	public boolean isMetadataUpdateSupported() {
		return metadataUpdateSupported;
	}

	public void setMetadataUpdateSupported(boolean metadataUpdateSupported) {
		this.metadataUpdateSupported = metadataUpdateSupported;
	}
}
