/*
 * Reads a favorite group's key and optional integer name key from an XML element for one adapter
 * kind. The key is lowercased and then checked with DescribeValidatorUtil.isKeyAttributeValid, and
 * only a missing attribute map or an invalid key makes load return false. Problems with the name
 * key are logged without failing.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.DescribeValidatorUtil;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FavoriteGroupDescribe implements Serializable{

	private static final long serialVersionUID = 2296334340379979332L;
    private static final Logger logger = Logger.getLogger(FavoriteGroupDescribe.class);
	
	/**
	 * Used only in log messages.
	 */
	private final String adapterKindKey;
	private String key;
	private Integer nameKey;
	
	public FavoriteGroupDescribe(String adapterKey) {
		this.adapterKindKey = adapterKey;
	}
	
	public boolean load(Node resource){
	
		NamedNodeMap rAttr = resource.getAttributes();
        if (rAttr == null) {
        	logger.warn("There is no favorite group definition in adapter " + adapterKindKey);
            return false;
        }else{
        	Node keyAttr = rAttr.getNamedItem("key");
            if ( keyAttr == null ) {
            	logger.warn("Favorite group key not present in adapter " + adapterKindKey);
                return false;
            }
            else{
            	// The key is lowercased before it is validated and stored, so "MyGroup" is kept as
            	// "mygroup".
            	key = keyAttr.getNodeValue().toLowerCase();
            	
            	if (!DescribeValidatorUtil.isKeyAttributeValid(key)) {
                    logger.warn("Empty favorite group key present in adapter "
                                    + adapterKindKey);
                    return false;
            	}
            
            	Node nameKeyAttr = rAttr.getNamedItem("nameKey");
            	// A missing or empty name key only produces a warning.
            	if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().isEmpty()) {
                	logger.warn(String.format("Invalid favorite group namekey " + key + " in adapter " + adapterKindKey));
            	}
            	// An attribute that is present but empty or non-numeric ends in a logged
            	// NumberFormatException, and nameKey stays null.
            	if (nameKeyAttr != null) {
            		try{
            			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
            		} catch (NumberFormatException nm){
                        logger.warn("NumberFormatException for favorite group namekey " + key + " in adapter " + adapterKindKey, nm);           		
            		}
            	}
            	
        		// Reached whenever the key is valid, whatever happened with the name key.
        		return true;  	
            }
        }
	}

	public String getKey() {
		return key;
	}
	
	public Integer getNameKey(){
		return nameKey;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}
}
