/*
 * Holds the attributes and enum values shared by every kind of configuration property, and reads
 * or writes them for its subclasses. load fills the fields from a node's attributes and its enum
 * children. save writes the same fields onto an element that the caller supplies, so a subclass
 * can create its own element, add its own attributes, and then call save. Identity depends only on
 * key, which drives equals, hashCode and toString.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationPropertyType implements Serializable {
    private static final long serialVersionUID = -1059909249758690725L;
    private static final Logger logger = Logger.getLogger(ConfigurationPropertyType.class);
    /**
     * The only field used by equals, hashCode and toString.
     */
    private String key = null;
    private Integer nameKey = null;
    private String datatype = null;
    private Boolean isRequired = false;
    private Boolean isDeprecated = false;
    private Boolean isVolatile = false;
    private Boolean isCaseSensitive = false;
    private Boolean isLink = false;
    private Boolean isLinkable = false;
    private String volatileInstance = null;
    /**
     * load replaces this list, so it starts as a LinkedList after a load that gets past the
     * attribute check.
     */
    private List<EnumDescribe> enumCollection = new ArrayList<>();

    public ConfigurationPropertyType() {
    }

    public boolean load(Node node) {
        // Reset before the attribute check, so even a node rejected for having no attributes
        // leaves an empty enum list.
        this.enumCollection = new ArrayList<>();
        NamedNodeMap attr = node.getAttributes();
        if (attr == null) {
            logger.warn("No resource attributes");
            return false;
        } else {
            AttrGetter attrGetter = new AttrGetter(attr);

            try {
                // Any exception from these three required reads is logged and makes load return
                // false; fields assigned before the failing read keep their new values. Two
                // spellings are passed for nameKey and dataType.
                this.key = attrGetter.getReqAttrAsString("key");
                this.nameKey = attrGetter.getReqAttrAsInt("nameKey", "namekey");
                this.datatype = attrGetter.getReqAttrAsString("dataType", "datatype");
            } catch (Exception ex) {
                logger.fatal(ex);
                return false;
            }

            // Optional flags default to false when their attribute is absent.
            this.isRequired = attrGetter.getOptAttrAsBoolean("isRequired", Boolean.valueOf(false));
            this.isDeprecated = attrGetter.getOptAttrAsBoolean("isDeprecated", Boolean.valueOf(false));
            this.isVolatile = attrGetter.getOptAttrAsBoolean("isVolatile", Boolean.valueOf(false));
            this.isCaseSensitive = attrGetter.getOptAttrAsBoolean("isCaseSensitive", Boolean.valueOf(false));
            this.isLink = attrGetter.getOptAttrAsBoolean("isLink", Boolean.valueOf(false));
            this.isLinkable = attrGetter.getOptAttrAsBoolean("isLinkable", Boolean.valueOf(false));
            this.volatileInstance = attrGetter.getOptAttrAsString("volatileInstance", null);
            this.enumCollection = new LinkedList<>();
            NodeList childList = node.getChildNodes();
            if (childList != null) {

                for(int k = 0; k < childList.getLength(); ++k) {
                    Node child = childList.item(k);
                    // Child names are trimmed and compared case-insensitively; children that are
                    // not enum are skipped.
                    if ("enum".equalsIgnoreCase(child.getNodeName().trim())) {
                        EnumDescribe temp = new EnumDescribe();
                        // The first enum that fails to load ends the whole load with false,
                        // keeping the enums added before it.
                        if (!temp.load(child)) {
                            return false;
                        }

                        this.enumCollection.add(temp);
                    }
                }
            }

            return true;
        }
    }

    /**
     * Writes onto the caller's element and uses doc only to create enum children, so the element
     * must belong to doc. Always returns true.
     */
    public boolean save(Document doc, Element element) {
        AttrSetter attrSetter = new AttrSetter(element);
        attrSetter.setReq("key", this.key);
        // Written under the first spelling that load accepts for each required attribute, so a
        // saved element reads back.
        attrSetter.setReq("nameKey", this.nameKey);
        attrSetter.setReq("dataType", this.datatype);
        attrSetter.setOpt("isRequired", this.isRequired, Boolean.valueOf(false));
        attrSetter.setOpt("isDeprecated", this.isDeprecated, Boolean.valueOf(false));
        attrSetter.setOpt("isVolatile", this.isVolatile, Boolean.valueOf(false));
        attrSetter.setOpt("isCaseSensitive", this.isCaseSensitive, Boolean.valueOf(false));
        attrSetter.setOpt("isLink", this.isLink, Boolean.valueOf(false));
        attrSetter.setOpt("isLinkable", this.isLinkable, Boolean.valueOf(false));
        attrSetter.setOpt("volatileInstance", this.volatileInstance);
        if (this.enumCollection != null) {
            for (EnumDescribe enumDescribe : this.enumCollection) {
                // Each enum becomes a child with a value attribute, plus a default attribute only
                // when the enum has a default value.
                Element child = doc.createElement("enum");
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
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getNameKey() {
        return this.nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public String getDatatype() {
        return this.datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public Boolean getIsRequired() {
        return this.isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = Boolean.valueOf(isRequired);
    }

    public Boolean getIsDeprecated() {
        return this.isDeprecated;
    }

    public void setIsDeprecated(boolean isDeprecated) {
        this.isDeprecated = Boolean.valueOf(isDeprecated);
    }

    public Boolean getIsVolatile() {
        return this.isVolatile;
    }

    public void setIsVolatile(boolean isVolatile) {
        this.isVolatile = Boolean.valueOf(isVolatile);
    }

    public Boolean getIsCaseSensitive() {
        return this.isCaseSensitive;
    }

    public void setIsCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = Boolean.valueOf(isCaseSensitive);
    }

    public Boolean getIsLink() {
        return this.isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = Boolean.valueOf(isLink);
    }

    public Boolean getIsLinkable() {
        return this.isLinkable;
    }

    public void setIsLinkable(boolean isLinkable) {
        this.isLinkable = Boolean.valueOf(isLinkable);
    }

    public List<EnumDescribe> getEnumCollection() {
        return this.enumCollection;
    }

    public void setEnumCollection(List<EnumDescribe> enumCollection) {
        this.enumCollection = enumCollection;
    }

    public String getVolatileInstance() {
        return this.volatileInstance;
    }

    public void setVolatileInstance(String volatileInstance) {
        this.volatileInstance = volatileInstance;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two subclass instances with the same key compare equal, even across types; for
        // example, a ConfigurationPropertyDescribe and a ConfigurationPropertySetDescribe whose
        // key is cpu are equal.
        if (!(obj instanceof ConfigurationPropertyType)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            ConfigurationPropertyType rhs = (ConfigurationPropertyType)obj;
            return Objects.equals(this.key, rhs.getKey());
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals because only key is hashed; a null key gives 31, since the hash
        // of a one-element array holding null is 31*1+0.
        return Objects.hash(new Object[]{this.key});
    }

    @Override
    public String toString() {
        // The class name is fixed to this base class, so a subclass with key cpu also prints
        // ConfigurationPropertyType[key=cpu].
        return (new StringJoiner(", ", ConfigurationPropertyType.class.getSimpleName() + "[", "]")).add("key=" + this.key).toString();
    }
}
