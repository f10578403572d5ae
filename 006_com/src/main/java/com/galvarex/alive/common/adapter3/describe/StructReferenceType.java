/*
 * Holds the attributes of one struct reference: three required ones (key, nameKey, datatype), six
 * boolean flags and an optional volatileInstance. load fills the fields from a node's attributes
 * and save writes them onto an element the caller supplies, which lets subclasses add their own
 * attributes to the same element. equals, hashCode and toString look only at key, so two
 * references with the same key are treated as one in sets and maps.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StructReferenceType implements Serializable
{
	private static final long serialVersionUID = -7225016577249250589L;

	private static final Logger logger = Logger.getLogger(StructReferenceType.class);
	
	/**
	 * key is the only field used by equals and hashCode; changing it while the object is in a
	 * hash-based collection leaves the object in the wrong bucket.
	 */
	private String key = null; /*Required*/
	private Integer nameKey = null;/*Required*/
    private String datatype = null;/*Required*/
    private Boolean isRequired = false;
    private Boolean isDeprecated = false;
    private Boolean isVolatile = false;
    private Boolean isCaseSensitive = false;
    private Boolean isLink = false;
    private Boolean isLinkable = false;
    private String volatileInstance = null;
    
    public boolean load(Node node)
    {
        NamedNodeMap attr = node.getAttributes();
        if(attr==null) {
            logger.warn("No resource attributes");
            return false;
        }
        AttrGetter attrGetter = new AttrGetter(attr);
        // Any exception from one of the three required reads ends load with false. Fields read
        // earlier keep their new values, so a missing nameKey still leaves key updated.
        try {
        	key = attrGetter.getReqAttrAsString("key");
        	// Both the camel-case and lower-case attribute names are passed to the getter.
        	nameKey = attrGetter.getReqAttrAsInt("nameKey", "namekey");
        	datatype = attrGetter.getReqAttrAsString("dataType", "datatype");
        } catch(Exception ex) {
            logger.fatal(ex);
            return false;
        }
        // The optional flags are read only after all three required attributes succeed, so a
        // failed load leaves them at their previous values.
        isRequired = attrGetter.getOptAttrAsBoolean("isRequired",false);
        isDeprecated = attrGetter.getOptAttrAsBoolean("isDeprecated",false);
        isVolatile = attrGetter.getOptAttrAsBoolean("isVolatile",false);
        isCaseSensitive = attrGetter.getOptAttrAsBoolean("isCaseSensitive",false);
        isLink = attrGetter.getOptAttrAsBoolean("isLink", false);
        isLinkable = attrGetter.getOptAttrAsBoolean("isLinkable",false);
        volatileInstance = attrGetter.getOptAttrAsString("volatileInstance",null);
        return true;
    }

    /**
     * Writes the required attributes first and then the optional ones onto the given element. It
     * returns true in every case.
     */
    public boolean save(Document doc, Element element)
    {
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
        // Unlike the flags, volatileInstance is passed to setOpt without a default value.
        attrSetter.setOpt("volatileInstance", volatileInstance);
        return true;
    }

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the nameKey
	 */
	public Integer getNameKey() {
		return nameKey;
	}

	/**
	 * @param nameKey the nameKey to set
	 */
	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	/**
	 * @return the datatype
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * @param datatype the datatype to set
	 */
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * @return the isRequired
	 */
	public Boolean getIsRequired() {
		return isRequired;
	}

	/**
	 * @param isRequired the isRequired to set
	 */
	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	/**
	 * @return the isDeprecated
	 */
	public Boolean getIsDeprecated() {
		return isDeprecated;
	}

	/**
	 * @param isDeprecated the isDeprecated to set
	 */
	public void setIsDeprecated(boolean isDeprecated) {
		this.isDeprecated = isDeprecated;
	}

	/**
	 * @return the isVolatile
	 */
	public Boolean getIsVolatile() {
		return isVolatile;
	}

	/**
	 * @param isVolatile the isVolatile to set
	 */
	public void setIsVolatile(boolean isVolatile) {
		this.isVolatile = isVolatile;
	}

	/**
	 * @return the isCaseSensitive
	 */
	public Boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	/**
	 * @param isCaseSensitive the isCaseSensitive to set
	 */
	public void setIsCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * @return the isLink
	 */
	public Boolean getIsLink() {
		return isLink;
	}

	/**
	 * @param isLink the isLink to set
	 */
	public void setIsLink(boolean isLink) {
		this.isLink = isLink;
	}

	/**
	 * @return the isLinkable
	 */
	public Boolean getIsLinkable() {
		return isLinkable;
	}

	/**
	 * @param isLinkable the isLinkable to set
	 */
	public void setIsLinkable(boolean isLinkable) {
		this.isLinkable = isLinkable;
	}

	/**
	 * @return the volatileInstance
	 */
	public String getVolatileInstance() {
		return volatileInstance;
	}

	/**
	 * @param volatileInstance the volatileInstance to set
	 */
	public void setVolatileInstance(String volatileInstance) {
		this.volatileInstance = volatileInstance;
	}
	
	/**
	 * The instanceof test runs first, so null gives false. A subclass instance such as
	 * StructReferenceSetDescribe with key "a" equals a plain StructReferenceType with key "a".
	 */
	@Override
    public boolean equals(Object obj){
        if (!(obj instanceof StructReferenceType))
            return false;
        if (this == obj)
            return true;
        StructReferenceType rhs = (StructReferenceType) obj;
        return Objects.equals(this.key, rhs.getKey());
    }

    /**
     * This matches equals by hashing only key. Objects.hash accepts a null key, so an unloaded
     * object can still be hashed.
     */
    @Override
    public int hashCode(){
        return Objects.hash(this.key);
    }

    /**
     * The prefix comes from the class literal, so subclass instances also print as, for example,
     * StructReferenceType[key=cpu].
     */
    @Override
    public String toString(){
        return new StringJoiner(", ", StructReferenceType.class.getSimpleName() + "[", "]")
                .add("key=" + this.key)
                .toString();
    }
}
