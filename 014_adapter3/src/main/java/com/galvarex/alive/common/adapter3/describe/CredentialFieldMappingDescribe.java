/*
 * Describes one credential field mapping, which links a source field key to a target field key,
 * stored as a Map XML element. load copies the two attributes from a DOM node, and makeXMLElement
 * produces a new element from them; CredentialFieldDescribe calls both for its Map children.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This is class that holds all of the information for credential field mappings describe for authentication.
 *    <Map sourceKey="Username" targetKey="user"/>
 *    <Map sourceKey="Password" targetKey="pass"/>
 *    <Map sourceKey="Hostname" targetKey="addResource.hostname"/>
 */
public class CredentialFieldMappingDescribe implements Serializable {
	
	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * static Logger instance.
	 */
	private static final Logger logger = LogManager.getLogger(CredentialFieldMappingDescribe.class); 
	
	 /****************************
	  * Attributes
	  ****************************/
	
	/**
	 * The source field key
	 */
	private String sourceKey = null;

	
	/**
	 * The target field key
	 */
	private String targetKey = null;

	
	/**
	 * Returns false for a null node, a node without attributes, or a missing sourceKey or
	 * targetKey. sourceKey is stored before targetKey is checked, so a node carrying only
	 * sourceKey returns false yet still changes sourceKey.
	 */
	public boolean load(Node fieldMapping) {
		
		if (fieldMapping == null) {
			logger.warn("Node is null");
			return false;
		}
		
		NamedNodeMap cAttr = fieldMapping.getAttributes();

		// The guard skips building the debug strings when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Node: " + fieldMapping);
			logger.debug("Attributes: " + cAttr);
		}

		if (cAttr == null) {
			logger.warn("There is no credential field mapping attributes");
			return false;
		}
		
		Node sourceKeyAttr = cAttr.getNamedItem("sourceKey");
		if (sourceKeyAttr == null) {
			logger.warn("Invalid credential field mapping source key");
			return false;
		}
		this.sourceKey = sourceKeyAttr.getNodeValue();
		
		
		
		Node targetKeyAttr = cAttr.getNamedItem("targetKey");
		if (targetKeyAttr == null) {
			logger.warn("Invalid credential field mapping target key");
			return false;
		}
		this.targetKey = targetKeyAttr.getNodeValue();
		
		return true;
	}

	
	/**
	 * Builds the element in a new document each call but does not append it there, so it is
	 * returned detached; CredentialFieldMappingDescribe output is imported by
	 * CredentialFieldDescribe. Returns null if the parser cannot be configured.
	 */
	public Node makeXMLElement() {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		Document doc = parser.newDocument();
		
		Element root= doc.createElement("Map");
		
		root.setAttribute("sourceKey", this.sourceKey);
		root.setAttribute("targetKey", this.targetKey);
		
		return root;
				
	}

	 /****************************
	  * Methods
	  ****************************/
	
	public String getSourceKey() {
    	return this.sourceKey;
    }
	
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}
	
	/**
	 * Returns targetKey; there is no separate field for this name.
	 */
	public String getTargetKeyKey() {
    	return this.targetKey;
    }
	
	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}
}
