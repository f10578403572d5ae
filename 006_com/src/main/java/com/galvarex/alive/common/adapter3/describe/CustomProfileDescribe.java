package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes a custom profile.
 */
public class CustomProfileDescribe implements Serializable {

	private static final long serialVersionUID = -1L;

	private static final Logger logger = Logger.getLogger(CustomProfileDescribe.class);

	private String name;
	private String id;
	private String adapterKind;
	private String resourceKind;
	private String description;
	private boolean systemProfile = false;
	private boolean enableInBasePolicy = false;
	private List<ProfileMetricValueDescribe> metricValues = null;
	private Set<ResourceKindReferenceDescribe> notApplicableResourceKinds = null;

	/**
	 * Loads this Custom Profile Describe from a DOM Node.
	 *
	 * @param resource DOM Node.
	 *
	 * @return Check if the loading was okay and if operation is successful.
	 */
	public boolean load(Node resource) {
		// Load the profile meta data.
		NamedNodeMap rAttr = resource.getAttributes();
		// getAttributes returns null for nodes that are not elements. Then no field is touched and
		// the load fails.
		if (rAttr == null) {
			logger.error("No custom profile is defined");
			return false;
		}

		// profileId, name, AdapterKind and ResourceKind are required and checked in this order. A
		// failure after the first check leaves the fields read so far set.
		Node idAttr = rAttr.getNamedItem("profileId");
		if (idAttr == null) {
			logger.error("No custom profile id is definied");
			return false;
		}
		id = idAttr.getNodeValue();

		Node nameAttr = rAttr.getNamedItem("name");
		if (nameAttr == null) {
			logger.error("No custom profile name is definied");
			return false;
		}
		name = nameAttr.getNodeValue();

		Node adapterKindAttr = rAttr.getNamedItem("AdapterKind");
		if (adapterKindAttr == null) {
			logger.error("No adapter kind is defined");
			return false;
		}
		adapterKind = adapterKindAttr.getNodeValue();

		Node resourceKindAttr = rAttr.getNamedItem("ResourceKind");
		if (resourceKindAttr == null) {
			logger.error("No resource kind is defined");
			return false;
		}
		resourceKind = resourceKindAttr.getNodeValue();

		// The optional attributes leave their field unchanged when absent, so the two flags stay
		// false on a fresh object.
		Node descriptionAttr = rAttr.getNamedItem("Description");
		if (descriptionAttr != null) {
			description = descriptionAttr.getNodeValue();
		}

		Node systemAttr = rAttr.getNamedItem("systemProfile");
		if (systemAttr != null) {
			// parseBoolean gives true only for "true" in any case; "yes" or "1" give false.
			systemProfile = Boolean.parseBoolean(systemAttr.getNodeValue());
		}

		Node enableInBasePolicyAttr = rAttr.getNamedItem("enableInBasePolicy");
		if (enableInBasePolicyAttr != null) {
			enableInBasePolicy = Boolean.parseBoolean(enableInBasePolicyAttr.getNodeValue());
		}

		// This must run after adapterKind is read, because entries without an adapter prefix fall
		// back to this profile's adapter kind.
		Node notApplicableResKindsAttr = rAttr.getNamedItem("NotApplicableResourceKinds");
		if (notApplicableResKindsAttr != null) {
			notApplicableResourceKinds = DescribeUtils.getResourceKindReferences(notApplicableResKindsAttr.getNodeValue(), adapterKind);
			if (logger.isDebugEnabled() && notApplicableResourceKinds != null) {
				logger.debug("Not applicable resource kinds are: ");
				for (ResourceKindReferenceDescribe resourceKind : notApplicableResourceKinds) {
					logger.debug(resourceKind.getResourceKind());
				}
			}
		}

		NodeList nodeList = resource.getChildNodes();
		if (nodeList != null) {
			// Iterate thru the nodes and load the collections
			for (int k = 0; k < nodeList.getLength(); k++) {
				Node childNode = nodeList.item(k);
				// Child names are matched ignoring case and surrounding spaces.
				if ("ProfileMetricValue".equalsIgnoreCase(childNode.getNodeName().trim())) {
					ProfileMetricValueDescribe metricValueDescribe = new ProfileMetricValueDescribe();
					// A metric value that fails to load is skipped and does not fail the profile.
					if (metricValueDescribe.load(childNode)) {
						// The list is created lazily, so it stays null rather than empty when no
						// metric value loads.
						if (metricValues == null) {
							metricValues = new ArrayList<ProfileMetricValueDescribe>();
						}
						metricValues.add(metricValueDescribe);
					}
				}
			}
		}

		// Reaching here means all four required attributes were present.
		return true;
	}

	/**
	 * Sets Custom Profile name.
	 *
	 * @param name Profile name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns Custom Profile name.
	 *
	 * @return Profile name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns profile id.
	 *
	 * @return id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets profile id.
	 * 
	 * @param id ID to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns adapter kind.
	 * 
	 * @return The adapter kind.
	 */
	public String getAdapterKind() {
		return adapterKind;
	}

	/**
	 * Sets adapter kind.
	 * 
	 * @param adapterKind The adapter kind to set.
	 */
	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}

	/**
	 * Returns resource kind.
	 * 
	 * @return The resource kind.
	 */
	public String getResourceKind() {
		return resourceKind;
	}

	/**
	 * Sets resource kind.
	 * 
	 * @param resourceKind The resource kind to set.
	 */
	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	/**
	 * Returns the profile description.
	 * 
	 * @return The description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the profile description.
	 * 
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns system profile flag.
	 *
	 * @return The system profile flag.
	 */
	public boolean isSystemProfile() {
		return systemProfile;
	}

	/**
	 * Sets system profile flag.
	 *
	 * @param systemProfile The system profile flag to set.
	 */
	public void setSystemProfile(boolean systemProfile) {
		this.systemProfile = systemProfile;
	}

	/**
	 * Returns enable in base policy flag.
	 *
	 * @return The enable in base policy flag.
	 */
	public boolean isEnableInBasePolicy() {
		return enableInBasePolicy;
	}

	/**
	 * Sets enable in base policy flag.
	 *
	 * @param enableInBasePolicy The enable in base policy flag to set.
	 */
	public void setEnableInBasePolicy(boolean enableInBasePolicy) {
		this.enableInBasePolicy = enableInBasePolicy;
	}

	/**
	 * Returns not applicable resource kinds.
	 *
	 * @return The not applicable resource kinds.
	 */
	public Set<ResourceKindReferenceDescribe> getNotApplicableResourceKinds() {
		return notApplicableResourceKinds;
	}

	/**
	 * Returns metric values.
	 *
	 * @return The metric values.
	 */
	public List<ProfileMetricValueDescribe> getMetricValues() {
		return metricValues;
	}

	/**
	 * Sets metric values.
	 *
	 * @param metricValues The metric values to set.
	 */
	public void setMetricValues(List<ProfileMetricValueDescribe> metricValues) {
		this.metricValues = metricValues;
	}

	/**
	 * Returns non applicable resource kind set.
	 * 
	 * @return non applicable resource kind set.
	 */
	public Set<ResourceKindReferenceDescribe> getNotApplicableResourceKind() {
		// Returns the same set as getNotApplicableResourceKinds.
		return notApplicableResourceKinds;
	}

	/**
	 * Sets non applicable resource kind set.
	 * 
	 * @param notApplicableResourceKinds The set to set.
	 */
	public void setNotApplicableResourceKinds(Set<ResourceKindReferenceDescribe> notApplicableResourceKinds) {
		this.notApplicableResourceKinds = notApplicableResourceKinds;
	}

	/**
	 * Creates XML element.
	 *
	 * @return XML element.
	 */
	public Node makeXMLElement() {
		// Each call builds a new document. It returns null if no document builder can be created.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;

		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}

		Document doc = parser.newDocument();
		Element root = doc.createElement("CustomProfile");
		AttrSetter attrSetter = new AttrSetter(root);

		// Attribute names match those read by load, so the output can be loaded back.
		attrSetter.setReq("profileId", id);
		attrSetter.setReq("name", name);
		attrSetter.setReq("AdapterKind", adapterKind);
		attrSetter.setReq("ResourceKind", resourceKind);
		// Description is omitted when null. load then leaves it null too.
		if (description != null) {
			attrSetter.setReq("Description", description);
		}
		// Both flags are always written, including when false.
		attrSetter.setReq("systemProfile", Boolean.valueOf(systemProfile));
		attrSetter.setReq("enableInBasePolicy", Boolean.valueOf(enableInBasePolicy));

		if (this.metricValues != null) {
			for (ProfileMetricValueDescribe value: this.metricValues) {
				// The child element belongs to another document. importNode makes a deep copy
				// owned by this one, because DOM rejects appending a foreign node.
				root.appendChild(doc.importNode(value.makeXMLElement(), true));
			}
		}

		if (this.notApplicableResourceKinds != null) {
			// The set is written as "adapter:resource" pairs joined by commas, the form that
			// getResourceKindReferences parses.
			attrSetter.setReq("NotApplicableResourceKinds", DescribeUtils.getResourceKindReferencesString(notApplicableResourceKinds));
		}

		return root;
	}
}
