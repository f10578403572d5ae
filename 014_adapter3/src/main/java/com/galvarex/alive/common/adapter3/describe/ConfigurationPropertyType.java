/*
 * Holds the description of one adapter configuration property and converts it to and from XML DOM
 * nodes. load reads the property element's attributes through AttrGetter and its enum children
 * through EnumDescribe, overwriting the current state. save writes the same state back onto an
 * element the caller supplies, through AttrSetter, and appends one enum child per collected entry.
 * The other methods are plain accessors. equals, hashCode and toString look at the key alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes an adapter configuration property type.
 */
public class ConfigurationPropertyType implements Serializable {
	private static final long serialVersionUID = -1059909249758690725L;
	private static final Logger logger = LogManager.getLogger(ConfigurationPropertyType.class);

    private String key = null;                                    // key to get the configuration property
    private Integer nameKey = null;                               // name key to get the localized name
    private String datatype = null;                               // data type of the configuration property
    /**
     * Starts as false, like the other flags below; their setters take a primitive boolean, so they
     * cannot store null here.
     */
    private Boolean isRequired = false;                           // is this configuration property required
    private Boolean isDeprecated = false;                       // is this configuration property deprecated
    private Boolean isVolatile = false;                           // is this configuration property value volatile
    private Boolean isCaseSensitive = false;                      // is this configuration property value case sensitive
    private Boolean isLink = false;
    private Boolean isLinkable = false;
    /**
     * Read from the optional volatileInstance attribute, with null handed to the getter as the
     * fallback.
     */
    private String volatileInstance = null;
    /**
     * Values read from enum child elements. load swaps in a new list, so a list fetched earlier
     * through getEnumCollection stops reflecting this object after a reload.
     */
    private List<EnumDescribe> enumCollection = new ArrayList<EnumDescribe>();

    /**
     * Returns false when the node has no attributes, when a required attribute lookup throws, or
     * when any enum child fails to load. Fields are assigned in order, so a failure partway leaves
     * earlier fields overwritten: key is already set when the nameKey lookup throws.
     */
    public boolean load(Node node) {
        enumCollection = new ArrayList<EnumDescribe>();

        //get attributes
        NamedNodeMap attr = node.getAttributes();
        // DOM returns a null attribute map for non-element nodes such as text or comments, so such
        // a node is rejected here.
        if (attr == null) {
            logger.warn("No resource attributes");
            return false;
        }

        //get required nodes
        AttrGetter attrGetter = new AttrGetter(attr);
        try {
            key = attrGetter.getReqAttrAsString("key");
            // Both spellings of the attribute name are handed to the getter; key and the others
            // pass a single spelling or two as shown.
            nameKey = attrGetter.getReqAttrAsInt("nameKey", "namekey");
            datatype = attrGetter.getReqAttrAsString("dataType", "datatype");
        } catch (Exception ex) {
            logger.fatal(ex);
            return false;
        }

        //get optional attributes
        isRequired = attrGetter.getOptAttrAsBoolean("isRequired", false);
        isDeprecated = attrGetter.getOptAttrAsBoolean("isDeprecated", false);
        isVolatile = attrGetter.getOptAttrAsBoolean("isVolatile", false);
        isCaseSensitive = attrGetter.getOptAttrAsBoolean("isCaseSensitive", false);
        isLink = attrGetter.getOptAttrAsBoolean("isLink", false);
        isLinkable = attrGetter.getOptAttrAsBoolean("isLinkable", false);
        volatileInstance = attrGetter.getOptAttrAsString("volatileInstance", null);

        //get enum children
        enumCollection = new LinkedList<EnumDescribe>();
        NodeList childList = node.getChildNodes();
        if (childList != null) {
        	for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				// The name is trimmed and compared without case, so <Enum> and <ENUM> both match;
				// DOM text nodes are named "#text" and are skipped.
				if ("enum".equalsIgnoreCase(child.getNodeName().trim())) {
					EnumDescribe temp = new EnumDescribe();
                    // One bad enum child aborts the whole load with false, and the enums already
                    // added stay in the list.
                    if (!temp.load(child)) {
                        return false;
                    }
                    enumCollection.add(temp);
				}
			}
        }

        return true;
    }

    /**
     * Attributes go onto the element passed in, while doc is used only to create the enum
     * children; DOM's appendChild requires both to share one owner document. Always returns true.
     */
    public boolean save(Document doc, Element element) {
        AttrSetter attrSetter = new AttrSetter(element);
        attrSetter.setReq("key", key);
        attrSetter.setReq("nameKey", nameKey);
        attrSetter.setReq("dataType", datatype);
        attrSetter.setOpt("isRequired", isRequired, false);
        attrSetter.setOpt("isDeprecated", isDeprecated, false);
        attrSetter.setOpt("isVolatile", isVolatile, false);
        attrSetter.setOpt("isCaseSensitive", isCaseSensitive, false);
        attrSetter.setOpt("isLink", isLink, false);
        attrSetter.setOpt("isLinkable", isLinkable, false);
        attrSetter.setOpt("volatileInstance", volatileInstance);

        if (enumCollection != null) {
            for (EnumDescribe enumDescribe : enumCollection) {
                Element child = doc.createElement("enum");
                // Each entry becomes <enum value="..."/>, and the default attribute is added only
                // when the entry's default is non-null.
                child.setAttribute("value", enumDescribe.getValue());
                if (enumDescribe.getValueDefault() != null) {
                    child.setAttribute("default", enumDescribe.getValueDefault());
                }
                element.appendChild(child);
            }
        }
        return true;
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

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public Boolean getIsDeprecated() {
        return isDeprecated;
    }

    public void setIsDeprecated(boolean isDeprecated) {
        this.isDeprecated = isDeprecated;
    }

    public Boolean getIsVolatile() {
        return isVolatile;
    }

    public void setIsVolatile(boolean isVolatile) {
        this.isVolatile = isVolatile;
    }
    
    public Boolean getIsCaseSensitive() {
        return isCaseSensitive;
    }

    public void setIsCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }
    
    public Boolean getIsLink() {
		return isLink;
	}

	public void setIsLink(boolean isLink) {
		this.isLink = isLink;
	}
	
	public Boolean getIsLinkable() {
		return isLinkable;
	}

	public void setIsLinkable(boolean isLinkable) {
		this.isLinkable = isLinkable;
	}

	public List<EnumDescribe> getEnumCollection() {
        return enumCollection;
    }

    public void setEnumCollection(List<EnumDescribe> enumCollection) {
        this.enumCollection = enumCollection;
    }
    
    public String getVolatileInstance() {
		return volatileInstance;
	}

	public void setVolatileInstance(String volatileInstance) {
		this.volatileInstance = volatileInstance;
	}

	/******************************************************************************
     * Object overrides
     ******************************************************************************/

    //equals check only takes into account the key for comparison
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConfigurationPropertyType)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ConfigurationPropertyType rhs = ((ConfigurationPropertyType) obj);
        // Objects.equals makes two instances with null keys equal, and differences in datatype or
        // flags are ignored.
        return (Objects.equals(this.key, rhs.getKey()));
    }

    @Override
    public int hashCode() {
        // Hashes the key alone so that instances equal under equals land in the same bucket of a
        // HashSet or HashMap.
        return Objects.hash(key);
    }

    @Override
    public String toString() {
        // Only the key is shown; a key of "host" gives "ConfigurationPropertyType[key=host]".
        return new StringJoiner(", ", ConfigurationPropertyType.class.getSimpleName() + "[", "]")
                .add("key=" + key)
                .toString();
    }
}
