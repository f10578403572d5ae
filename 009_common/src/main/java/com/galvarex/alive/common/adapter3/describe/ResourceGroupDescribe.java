/*
 * Reads a ResourceGroup XML element into a tree of group descriptions and writes that tree back
 * out as XML. load reads the group's attributes and checks the key. It then walks the child nodes,
 * recursing into nested ResourceGroup elements and handing ResourceAttribute elements to
 * ResourceAttributeDescribe; any failed child makes the whole load return false. makeXMLElement
 * reverses this, building a standalone element and importing each child's element into it.
 * Equality and hashing use only the key, so two groups with the same key but different children
 * compare equal.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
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

public class ResourceGroupDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger(ResourceGroupDescribe.class.getName());

    private String key = null;
    private Integer nameKey = null;

    /**
     * Starts as false, so a group whose XML has no instanced attribute stays non-instanced; load
     * changes it only when the attribute has a non-empty value.
     */
    private Boolean instanced = false;
    private String validation = null;
    private Integer instanceNameKey = null;
    private String instanceType = null;

	/**
	 * Stays null until load finds the attribute or the setter is called; makeXMLElement omits the
	 * attribute while it is null.
	 */
	private Boolean isInstanceResourceId;
	private List<ResourceGroupDescribe> childGroups = new ArrayList<ResourceGroupDescribe>();
	private List<ResourceAttributeDescribe> childAttributes = new ArrayList<ResourceAttributeDescribe>();

	public ResourceGroupDescribe() {}

	/**
	 * Load object from xml node
	 * 
	 * @param group the resource group node
	 * @return true on success, false - otherwise
	 */
	public boolean load(Node group) {
		// Only the child lists are reset here. Optional scalar fields keep whatever value they
		// held when their attribute is absent, so reloading a used object can mix old and new
		// values.
		childGroups = new ArrayList<ResourceGroupDescribe>();
		childAttributes = new ArrayList<ResourceAttributeDescribe>();
		
		NamedNodeMap attr = group.getAttributes();
		if (attr == null) {
			logger.warn("There is no resource group attributes");
			return false;
		}

		Node keyAttr = attr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid resource group key");
			return false;
		} else {
			key = keyAttr.getNodeValue();
			// Keys containing "|" or ":" are refused, so a key such as "disk:0" makes load return
			// false.
			if (!isValidGroupKey(key)) {
				logger.error("Illegal symbols in group key: " + key);
				return false;
			}
		}

		Node nameKeyAttr = attr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
			nameKeyAttr = attr.getNamedItem("namekey");
		}
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid resource group name key");
			return false;
		} else {
			// A non-numeric value such as "abc" is logged but does not fail the load; nameKey
			// keeps its prior value, which is null on a fresh object.
			try {
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.error("nameKey or namekey value should be Integer");
				logger.error(nm);
			}
		}

		Node insAttr = attr.getNamedItem("instanced");
		if (insAttr == null || insAttr.getNodeValue() == null || insAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource group instanced information ");
		} else {
			// Any non-empty value other than a case-insensitive "false" counts as true, so "no" or
			// "0" both give true.
			instanced = !insAttr.getNodeValue().equalsIgnoreCase("false");
		}

		Node insNameKeyAttr = attr.getNamedItem("instNameKey");
		if (insNameKeyAttr == null) {
			insNameKeyAttr = attr.getNamedItem("instnamekey");
		}
		if (insNameKeyAttr == null || insNameKeyAttr.getNodeValue() == null || insNameKeyAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource group instance name key information ");
		} else {
			try {
				instanceNameKey = Integer.valueOf(insNameKeyAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("instNameKey or instnamekey value should be Integer");
				logger.warn(nm);
			}
		}

		Node instTypeAttr = attr.getNamedItem("instType");
		if (instTypeAttr == null) {
			instTypeAttr = attr.getNamedItem("insttype");
		}
		if (instTypeAttr == null) {
			logger.debug("There is no resource group instance type information ");
		} else {
			instanceType = instTypeAttr.getNodeValue();
		}

		Node validAttr = attr.getNamedItem("validation");
		if (validAttr == null) {
			logger.debug("There is no resource group validation information ");
		} else {
			validation = validAttr.getNodeValue();
		}
		
		Node instResIdAttr = attr.getNamedItem("isInstanceResourceId");
		if (instResIdAttr != null) {
			// Boolean.valueOf gives true only for a case-insensitive "true", so "yes" gives false
			// here, unlike the instanced attribute above.
			isInstanceResourceId = Boolean.valueOf(instResIdAttr.getNodeValue());
		} else {
			logger.debug("There is no instance resource id information");
		}
		
		NodeList childList = group.getChildNodes();
		if (childList != null) {
			// Children are matched by trimmed, case-insensitive node name; text, comments and
			// other element names are skipped. Returning on the first failed child leaves the
			// lists holding the children loaded before it.
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				
				if ("ResourceAttribute".equalsIgnoreCase(child.getNodeName().trim())) {
					final ResourceAttributeDescribe temp = new ResourceAttributeDescribe();
					if (!temp.load(child)) { return false; }
					childAttributes.add(temp);
				} else if ("ResourceGroup".equalsIgnoreCase(child.getNodeName().trim())) {
					final ResourceGroupDescribe temp = new ResourceGroupDescribe();
					if (!temp.load(child)) { return false; }
					childGroups.add(temp);
				}
			}
		}

		return true;
	}

	public Node makeXMLElement() {
		Document doc = null;
		// Each call builds its own Document, so the returned node belongs to that document and
		// must be imported, as the loops below do, before it is appended elsewhere.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
        	parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }
        doc = (Document) parser.newDocument();
		Element root = null;
		root = (Element) doc.createElement("ResourceGroup");
		
		// A null nameKey is written as an empty string, which load rejects as an invalid name key,
		// so such an element will not load back.
		root.setAttribute("key", key);
		if (nameKey != null) {
			root.setAttribute("nameKey", String.valueOf(nameKey));
		} else {
			root.setAttribute("nameKey", "");
		}
		if (instanced != null) {
			root.setAttribute("instanced", String.valueOf(instanced));
		} else {
			root.setAttribute("instanced", "");
		}
		if (instanceNameKey != null) {
			root.setAttribute("instNameKey", String.valueOf(instanceNameKey));
		}
		if (instanceType != null) {
			root.setAttribute("instType", instanceType);
		}
		root.setAttribute("validation", validation);
		if (isInstanceResourceId != null) {
			root.setAttribute("isInstanceResourceId", String.valueOf(isInstanceResourceId));
		}

		// All attribute children are written before all group children, so an input that
		// interleaved them comes back in a different order.
		if (childAttributes != null) {
			for (ResourceAttributeDescribe attribute : childAttributes) {
				root.appendChild(doc.importNode(attribute.makeXMLElement(), true));
			}
		}
		
		if (childGroups != null) {
			for (ResourceGroupDescribe childGroup : childGroups) {
				root.appendChild(doc.importNode(childGroup.makeXMLElement(), true));
			}
		}
		
		// Attaching the root as the document element gives the returned node its owner document;
		// null is returned above only when no DocumentBuilder can be configured.
		doc.appendChild(root);

		return root;
	}

	public List<ResourceAttributeDescribe> getChildAttributes() {
		return childAttributes;
	}

	public void setChildAttributes(List<ResourceAttributeDescribe> childAttributes) {
		this.childAttributes = childAttributes;
	}

	public List<ResourceGroupDescribe> getChildGroups() {
		return childGroups;
	}

	public void setChildGroups(List<ResourceGroupDescribe> childGroups) {
		this.childGroups = childGroups;
	}

	public Boolean isInstanced() {
		return instanced;
	}
	public void setInstanced(boolean instanced) {
		this.instanced = instanced;
	}
	/**
	 * Accepts null, which makeXMLElement writes as an empty instanced attribute.
	 */
	public void setInstanced(Boolean instanced) {
		this.instanced = instanced;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public Integer getInstanceNameKey() {
		return instanceNameKey;
	}

	public void setInstanceNameKey(Integer instanceNameKey) {
		this.instanceNameKey = instanceNameKey;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public Boolean isInstanceResourceId() { return isInstanceResourceId; }

	public void setInstanceResourceId(Boolean isInstanceResourceId) {
		this.isInstanceResourceId = isInstanceResourceId;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof check also returns false for null.
		if (!(obj instanceof ResourceGroupDescribe)) { return false; }

		if (this == obj) { return true; }

		ResourceGroupDescribe rhs = (ResourceGroupDescribe) obj;
		// Only key is compared; nameKey, flags and children play no part, matching hashCode.
		return Objects.equals(key, rhs.key);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key);
	}

	@Override
	public String toString() {
		return new StringJoiner(", ", ResourceGroupDescribe.class.getSimpleName() + "[", "]")
				.add("key=" + key)
				.toString();
	}

	/**
	 * key must be non-null here; load calls this only after reading a key attribute that is
	 * present.
	 */
	private boolean isValidGroupKey(final String key) {
		return !key.contains("|") && !key.contains(":");
	}
}
