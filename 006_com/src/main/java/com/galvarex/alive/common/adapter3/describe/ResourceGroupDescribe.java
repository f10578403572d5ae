/*
 * Reads a resource group, together with its nested groups and attributes, from an XML node and
 * writes it back out as a DOM element tree. load clears both child lists and reads the group's own
 * attributes. It then walks the direct children, recursing into ResourceGroup nodes and handing
 * ResourceAttribute nodes to ResourceAttributeDescribe. The first child that fails stops the walk
 * and returns false. makeXMLElement reverses this: it builds the group element in a new document
 * and deep-imports the element built by each child. equals, hashCode and toString use only key.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceGroupDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = Logger.getLogger(ResourceGroupDescribe.class.getName());
	
	private String key = null;
	private Integer nameKey = null;
	/**
	 * Stays false whenever the instanced attribute is missing or empty.
	 */
	private Boolean instanced = false;
    private String validation = null;

    private Integer instanceNameKey = null;

    private String instanceType = null;

    /**
     * Left null unless an isInstanceResourceId attribute is present, so makeXMLElement writes that
     * attribute only after it has been read or set.
     */
    private Boolean isInstanceResourceId;

    /**
     * Both lists start empty so the getters return non-null lists on an object that was never
     * loaded. load swaps them for new lists.
     */
    private List<ResourceGroupDescribe> childGroups = new ArrayList<ResourceGroupDescribe>();
	private List<ResourceAttributeDescribe> childAttributes = new ArrayList<ResourceAttributeDescribe>();

	public boolean load(Node group) {
		// Replacing the lists keeps a second load from appending to children left by an earlier
		// one. Lists handed out by the getters before this point are no longer attached to the
		// object.
		this.childGroups = new ArrayList<ResourceGroupDescribe>();
		this.childAttributes = new ArrayList<ResourceAttributeDescribe>();

		NamedNodeMap attr = group.getAttributes();
		if (attr == null) {
			logger.warn("There is no resource group attributes");
			return false;
		}
		
		// Only a missing key is rejected. An empty key value is still accepted.
		Node keyAttr = attr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid resource group key");
			return false;
		}
		this.key = keyAttr.getNodeValue();
        
		// The camelCase name takes precedence, and the lowercase spelling is read only when
		// camelCase is absent. An empty value is rejected just like a missing one.
		Node nameKeyAttr = attr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
		    nameKeyAttr = attr.getNamedItem("namekey");
		}
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid resource group name key");
			return false;
		}
		// A non-numeric value such as "abc" is logged and does not stop the load. nameKey keeps
		// its previous value, which is null on a new object, and load can still return true.
		try{
			this.nameKey= Integer.valueOf(nameKeyAttr.getNodeValue());
		} catch (NumberFormatException nm) {
			logger.error("nameKey or namekey value should be Integer");
			logger.error(nm);
		}
		
		Node insAttr = attr.getNamedItem("instanced");
		if (insAttr == null || insAttr.getNodeValue() == null || insAttr.getNodeValue().equals("") ) {
			logger.debug("There is no resource group instanced information ");
		} else {
			// Any non-empty value other than "false", compared case-insensitively, gives true. For
			// example, "no" sets true and "FALSE" sets false.
			this.instanced = !insAttr.getNodeValue().equalsIgnoreCase("false");
		}

        Node insNameKeyAttr = attr.getNamedItem("instNameKey");
        if (insNameKeyAttr == null) {
            insNameKeyAttr = attr.getNamedItem("instnamekey");
        }
        // A missing or empty value leaves instanceNameKey unchanged. A non-numeric value only logs
        // a warning, and loading continues.
        if (insNameKeyAttr == null || insNameKeyAttr.getNodeValue() == null || insNameKeyAttr.getNodeValue().equals("")) {
            logger.debug("There is no resource group instance name key information ");
        } else {
            try {
                this.instanceNameKey = Integer.valueOf(insNameKeyAttr.getNodeValue());
            } catch (NumberFormatException nm) {
                logger.warn("instNameKey or instnamekey value should be Integer");
                logger.warn(nm);
            }
        }

        Node instTypeAttr = attr.getNamedItem("instType");
        if (instTypeAttr == null) {
            instTypeAttr = attr.getNamedItem("insttype");
        }
        // Only absence is checked here, so an empty instType is stored as an empty string.
        if (instTypeAttr == null) {
            logger.debug("There is no resource group instance type information ");
        } else {
            this.instanceType = instTypeAttr.getNodeValue();
        }

        Node validAttr = attr.getNamedItem("validation");
        if (validAttr == null) {
            logger.debug("There is no resource group validation information ");
        } else {
            this.validation = validAttr.getNodeValue();
        }

        Node instResIdAttr = attr.getNamedItem("isInstanceResourceId");
        if (instResIdAttr != null) {
            // Boolean.valueOf is true only for "true" in any case, so a value like "yes" stores
            // false and not null.
            this.isInstanceResourceId = Boolean.valueOf(instResIdAttr.getNodeValue());
        } else {
            logger.debug("There is no instance resource id information");
        }

        // Only direct children are scanned. Text and comment nodes never match either name, so
        // they are skipped. Names are trimmed and compared case-insensitively.
        NodeList childList = group.getChildNodes();
		if (childList != null) {
			for(int index = 0; index < childList.getLength(); index++) {
				Node child = childList.item(index);
				if ("ResourceAttribute".equalsIgnoreCase(child.getNodeName().trim())) {
					ResourceAttributeDescribe temp = new ResourceAttributeDescribe();
					if (!temp.load(child)) {
						// Returning here leaves the children already loaded in the lists, so a
						// failed load can still have a partial tree.
						return false;
					}
					this.childAttributes.add(temp);
				} else if ("ResourceGroup".equalsIgnoreCase(child.getNodeName().trim())) {
					ResourceGroupDescribe temp = new ResourceGroupDescribe();
					if (!temp.load(child)) {
						return false;
					}
					this.childGroups.add(temp);
				}
			}
		}

		return true;
	}
	
	/**
	 * Each call, including each recursive call on a child group, creates its own Document. Child
	 * elements therefore have to be imported rather than appended.
	 */
	public Node makeXMLElement() {

		Document doc = null;

		// Get a DocumentBuilderFactory
  	  	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  	  	DocumentBuilder parser = null;
  	  	try {
  	  		// Use the factory to get an DOM xml parser
  	  		parser = factory.newDocumentBuilder();
  	  	  } catch (ParserConfigurationException e) {
  	  	  e.printStackTrace();
  	  	  return null;
  	  	}
  	  	doc = parser.newDocument();
  	  	
  	  	Element root = null;
  	  	root = doc.createElement("ResourceGroup");
  	  	root.setAttribute("key", this.key);
  	  	// A null nameKey is written as an empty attribute, and load rejects an empty nameKey when
  	  	// the output is read back.
  	  	if (this.nameKey != null)
  	  		root.setAttribute("nameKey", String.valueOf(this.nameKey));
  	  	else
  	  		root.setAttribute("nameKey", "");
  	  	// An empty instanced value is treated as absent by load, so the group reloads with
  	  	// instanced false.
  	  	if (this.instanced != null)
  	  		root.setAttribute("instanced", String.valueOf(this.instanced));
  	  	else
  	  		root.setAttribute("instanced", "");
  	  	// The optional instance attributes are written only when they are set, and always under
  	  	// their camelCase names.
  	  	if (this.instanceNameKey != null) {
  	  		root.setAttribute("instNameKey", String.valueOf(this.instanceNameKey));
  	  	}
  	  	if (this.instanceType != null) {
            root.setAttribute("instType", this.instanceType);
  	  	}
  	  	if (this.isInstanceResourceId != null) {
  	  		root.setAttribute("isInstanceResourceId", String.valueOf(this.isInstanceResourceId));
  	  	}
  	  	root.setAttribute("validation", this.validation);
  	  	// All attribute children are written before all group children, so a mixed order in the
  	  	// source XML is not kept.
  	  	if (this.childAttributes != null) {
  	  	  	for(ResourceAttributeDescribe childAttribute : this.childAttributes) {
  	  	  	  	// importNode with deep=true copies the child's whole subtree into this document,
  	  	  	  	// and the child's own document is left unused.
  	  	  	  	root.appendChild(doc.importNode(childAttribute.makeXMLElement(), true));
  	  	  	}
  	  	}
  	  	if (this.childGroups != null) {
  	  	  	for (ResourceGroupDescribe childGroup : this.childGroups) {
  	  	  	  	root.appendChild(doc.importNode(childGroup.makeXMLElement(), true));
  	  	  	}
  	  	}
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

	/**
	 * Returns Boolean, which can be null if the Boolean overload of setInstanced was given null.
	 */
	public Boolean isInstanced() {
		return instanced;
	}

	/**
	 * The primitive overload is autoboxed, so after this call instanced is never null.
	 */
	public void setInstanced(boolean instanced) {
		this.instanced = instanced;
	}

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

    public Boolean isInstanceResourceId() {
        return isInstanceResourceId;
    }

    public void setInstanceResourceId(Boolean instanceResourceId) {
        isInstanceResourceId = instanceResourceId;
    }

    /**
     * As in ResourceContextDescribe, only key is compared, which is consistent with hashCode.
     * Child lists and other fields do not affect equality.
     */
    @Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceGroupDescribe)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ResourceGroupDescribe rhs = (ResourceGroupDescribe) obj;
		return Objects.equals(key, rhs.key);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key);	}

	/**
	 * Includes only key and leaves out children, so printing a deep tree stays short.
	 */
	@Override
	public String toString() {
		return new StringJoiner(", ", ResourceGroupDescribe.class.getSimpleName() + "[", "]")
				.add("key=" + key)
				.toString();
	}
}
