/*
 * Wraps the attribute map of one DOM element and reads single attributes from it as strings,
 * integers or booleans. Required getters throw IllegalArgumentException when the attribute is
 * absent, has a null value or has an empty value, while optional getters return a supplied default
 * and log at debug level. The two-name overloads look up the first name and fall back to the
 * second only when the first counts as missing. All getters share the one map given to the
 * constructor and keep no other state.
 */
package com.galvarex.alive.common.adapter3.describe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AttrGetter {
    private static final Logger logger = LogManager.getLogger(AttrGetter.class);

    /**
     * Attribute map read by every getter; DOM attribute maps are live, so values are read at call
     * time rather than at construction.
     */
    private final NamedNodeMap attrCollection;

    
    public AttrGetter(NamedNodeMap attrCollect){
	attrCollection = attrCollect;
    }
    
    public Boolean getReqAttrAsBoolean(String attrName){
	Boolean rc= null;
	Node attr = attrCollection.getNamedItem(attrName);
	// An attribute that is present with an empty string value is rejected just like an absent one.
	if(isNullOrEmpty (attr)){
	     throw new IllegalArgumentException("Attribute not found - "+attrName);
	}
        else{
            // Only the text true, in any case, gives true; for example TRUE gives true, while yes
            // or 1 gives false.
            rc=attr.getNodeValue().equalsIgnoreCase("true");
        }
	
	return rc;
    }
    public String getReqAttrAsString(String attrName){
	String rc= null;
	Node attr = attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty (attr)){
	    throw new IllegalArgumentException("Attribute not found - "+attrName);
	}
        else{
            rc=attr.getNodeValue();
        }
	return rc;
    }
    //returns new attribute value if found else returns old attribute value
    public String getReqAttrAsString(String attrName, String oldAttrName){
	String rc= null;
	Node attr = attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty (attr)){
	    // new attribute value not found, check for old attribute
	    attr = attrCollection.getNamedItem(oldAttrName);
	    if(isNullOrEmpty (attr)){
	    // Both names were missing, but the message names only the first one.
	    throw new IllegalArgumentException("Attribute not found - "+attrName);
	    }
        }
        rc=attr.getNodeValue();
	return rc;
    }
    public Integer getReqAttrAsInt(String attrName){
	Integer rc= null;
	Node attr = attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty (attr)){
	     throw new IllegalArgumentException("Attribute not found - "+attrName);
	}
        else{
            // Integer.valueOf throws NumberFormatException for text such as 12a or 1.5, so a
            // present but non-numeric value also ends in an IllegalArgumentException subtype.
            rc=Integer.valueOf(attr.getNodeValue());
        }
	   
	return rc;
    }

    //returns new attribute value if found else returns old attribute value
    public Integer getReqAttrAsInt(String attrName, String oldAttrName){
	Integer rc= null;
	Node attr = attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty (attr)){
	     //new attribute name not found, check for old attribute
	     attr = attrCollection.getNamedItem(oldAttrName);
	     if(isNullOrEmpty (attr)){
		 throw new IllegalArgumentException("Attribute not found - "+attrName);
	     }
        }
        rc=Integer.valueOf(attr.getNodeValue());
 
	return rc;
    }

    public Boolean getOptAttrAsBoolean(String attrName, Boolean defaultValue){
	Boolean rc= defaultValue;
	Node attr = attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty(attr)){
	     logger.debug("Attribute not found - "+attrName);
	}
        else{
            rc=attr.getNodeValue().equalsIgnoreCase("true");
        }
	return rc;
    }
    public String getOptAttrAsString(String attrName){
	// A null default means a missing attribute yields null.
	return getOptAttrAsString(attrName, null);
    }
    //get new attribute value if found else get the old attribute value
    public String getOptAttrAsString(String attrName, String oldAttrName, String defaultValue){
	String rc= defaultValue;
	Node attr = attrCollection.getNamedItem(attrName);
	// When both names are present the first name wins and the second is never read.
	if(!isNullOrEmpty (attr)){
	     rc=attr.getNodeValue();
	}
        else{
	    //new attribute not found , check for old attribute
	    attr = attrCollection.getNamedItem(oldAttrName);
	    if (!isNullOrEmpty(attr)){
		rc = attr.getNodeValue();
	    }
	    else{
		logger.debug("Attribute not found - "+attrName);
	    }
        }
	return rc;
    }

    public String getOptAttrAsString(String attrName, String defaultValue){
	String rc= defaultValue;
	Node attr=attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty(attr)){
	     logger.debug("Attribute not found - "+attrName);
	}
        else{
            rc=attr.getNodeValue();
        }
        
	return rc;
    }
    
    public Integer getOptAttrAsInt(String attrName){
	// A missing attribute yields 0, not null.
	return getOptAttrAsInt(attrName, Integer.valueOf(0));
    }

    public Integer getOptAttrAsInt(String attrName, Integer defaultValue){
	Integer rc= defaultValue;
	Node attr = attrCollection.getNamedItem(attrName);
	if(isNullOrEmpty(attr)){
	     logger.debug("Attribute not found - "+attrName);
	}
        else{
            // Unlike the missing case, a non-numeric value is not replaced by the default: the
            // NumberFormatException from Integer.valueOf reaches the caller.
            rc=Integer.valueOf(attr.getNodeValue());
        }
	return rc;
    }

    // get new attribute value if found else get the old attribute value
    public Integer getOptAttrAsInt(String attrName, String oldAttrName, Integer defaultValue){
	Integer rc= defaultValue;
	Node attr = attrCollection.getNamedItem(attrName);
	if(!isNullOrEmpty(attr)){
	     rc = Integer.valueOf(attr.getNodeValue());
	}
	else{
	    // new attribute value not found, check for old attribute value
	    attr = attrCollection.getNamedItem(oldAttrName);
	    if (!isNullOrEmpty(attr)){
		rc = Integer.valueOf(attr.getNodeValue());
	    }
	    else{
		logger.debug("Attribute not found - "+attrName);
	    }
	}
	return rc;
    }

    /**
     * A value made only of spaces is not empty here, so it counts as present and is returned
     * unchanged.
     */
    private static Boolean isNullOrEmpty(Node node){
	return (node==null || node.getNodeValue() == null ||node.getNodeValue().equals(""));
    }
}
