/*
 * Reads a ReclaimableCapacitySettings XML element into an inherit-policy string and five
 * sub-setting objects, and writes those sub-settings back out as a new DOM element. load validates
 * the element through ParseDescribeUtil, then walks its children and matches each by trimmed,
 * case-insensitive name. Each match goes to the matching sub-object's own load, and the sub-object
 * is kept only if that load succeeds. handleInheritPolicy fills the five sub-settings from another
 * policy's settings. makeXMLElement imports each non-null sub-setting's element into a fresh
 * document in a fixed order.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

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
 * Every sub-setting field stays null until load, a setter or handleInheritPolicy fills it.
 */
@Deprecated
public class ReclaimableCapacitySettingsDescribe implements Serializable {
	
	private static final long serialVersionUID = 1298965192519596523L;
	
	private static final Logger logger = Logger.getLogger(ReclaimableCapacitySettingsDescribe.class);
	
	/**
	 * Only load sets this, and it has no setter; a non-null value turns off the missing-child
	 * messages in load.
	 */
	private String inheritPolicy;
	private IdleSettingsDescribe idleSettngs;
	private PoweredOffSettingsDescribe poweredOffSettngs;
	private UnderusedSettingsDescribe underusedSettings;
	private UnUsedSettingsDescribe unUsedSettngs;
	private WasteSettingsDescribe wasteSettings;
	
	public ReclaimableCapacitySettingsDescribe() {
		// Makes the null start state explicit; it is the same as the field default.
		inheritPolicy = null;
	}
	
	public String getInheritPolicy() {
		return(inheritPolicy);
	}
	
	public IdleSettingsDescribe getIdleSettngs() {
		return(idleSettngs);
	}
	
	public PoweredOffSettingsDescribe getPoweredOffSettngs() {
		return(poweredOffSettngs);
	}
	
	public UnderusedSettingsDescribe getUnderusedSettings() {
		return(underusedSettings);
	}
	
	public UnUsedSettingsDescribe getUnUsedSettngs() {
		return(unUsedSettngs);
	}
	
	public WasteSettingsDescribe getWasteSettings() {
		return(wasteSettings);
	}
	
	public void setIdleSettngs(IdleSettingsDescribe idleSettngs) {
		this.idleSettngs = idleSettngs;
	}
	
	public void setPoweredOffSettngs(PoweredOffSettingsDescribe poweredOffSettngs) {
		this.poweredOffSettngs = poweredOffSettngs;
	}
	
	public void setUnderusedSettings(UnderusedSettingsDescribe underusedSettings) {
		this.underusedSettings = underusedSettings;
	}
	
	public void setUnUsedSettngs(UnUsedSettingsDescribe unUsedSettngs) {
		this.unUsedSettngs = unUsedSettngs;
	}
	
	public void setWasteSettings(WasteSettingsDescribe wasteSettings) {
		this.wasteSettings = wasteSettings;
	}
	
	/**
	 * Returns false only when ParseDescribeUtil finds no usable attributes. Missing children and
	 * children whose load fails still give true, and those fields keep their earlier values.
	 */
	boolean load(Node reclaimableCapacitySettingsNode) {
		NamedNodeMap reclaimableCapacitySettingsAttributes = ParseDescribeUtil.getAttributesForElement(reclaimableCapacitySettingsNode, "ReclaimableCapacitySettings");
		if(reclaimableCapacitySettingsAttributes == null) {
			return(false);
		}
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(reclaimableCapacitySettingsAttributes, "ReclaimableCapacitySettings", false);
		
		// The presence flags record that a child element was seen, not that it loaded, so a child
		// whose load fails still counts as present.
		boolean isInherit = inheritPolicy != null;
		boolean idleSettingsElementPresent = false;
		boolean poweredOffSettingsElementPresent = false;
		boolean underusedSettingsElementPresent = false;
		boolean unUsedSettingsElementPresent = false;
		boolean wasteSettingsElementPresent = false;
		
        NodeList childList = reclaimableCapacitySettingsNode.getChildNodes();
        if(childList != null) {
        	// If a name appears twice, a later successful load replaces the earlier value.
        	// Whitespace text nodes are named "#text", so they match no branch and are skipped.
        	for(int c = 0; c < childList.getLength(); c++) {
        		Node node = childList.item(c);
				if("IdleSettings".equalsIgnoreCase(node.getNodeName().trim())) {
					idleSettingsElementPresent = true;
				    IdleSettingsDescribe idleSettings = new IdleSettingsDescribe();
				    // The new object is kept only on success, so a failed child never replaces a
				    // value loaded earlier.
				    if(idleSettings.load(node)) {
				    	idleSettngs = idleSettings;
				    }
				} else if("PoweredOffSettings".equalsIgnoreCase(node.getNodeName().trim())) {
					poweredOffSettingsElementPresent = true;
					PoweredOffSettingsDescribe poweredOffSettings = new PoweredOffSettingsDescribe();
					if(poweredOffSettings.load(node)) {
						poweredOffSettngs = poweredOffSettings;
					}
				} else if("UnderusedSettings".equalsIgnoreCase(node.getNodeName().trim())) {
					underusedSettingsElementPresent = true;
					UnderusedSettingsDescribe underusedSettings = new UnderusedSettingsDescribe();
					if(underusedSettings.load(node)) {
						this.underusedSettings = underusedSettings;
					}
				} else if("UnUsedSettings".equalsIgnoreCase(node.getNodeName().trim())) {
					unUsedSettingsElementPresent = true;
					UnUsedSettingsDescribe unUsedSettings = new UnUsedSettingsDescribe();
					if(unUsedSettings.load(node)) {
						unUsedSettngs = unUsedSettings;
					}
				} else if("WasteSettings".equalsIgnoreCase(node.getNodeName().trim())) {
					wasteSettingsElementPresent = true;
					WasteSettingsDescribe wasteSettings = new WasteSettingsDescribe();
					if(wasteSettings.load(node)) {
						this.wasteSettings = wasteSettings;
					}
				}
			}
        }
        
		// All five child elements are required.
		if(!isInherit && !idleSettingsElementPresent) {
			logger.debug("Missing required IdleSettings element under ReclaimableCapacitySettings");
		}
		if(!isInherit && !poweredOffSettingsElementPresent) {
			logger.debug("Missing required PoweredOffSettings element under ReclaimableCapacitySettings");
		}
		if(!isInherit && !underusedSettingsElementPresent) {
			logger.debug("Missing required UnderusedSettings element under ReclaimableCapacitySettings");
		}
		if(!isInherit && !unUsedSettingsElementPresent) {
			logger.debug("Missing required UnUsedSettings element under ReclaimableCapacitySettings");
		}
		if(!isInherit && !wasteSettingsElementPresent) {
			logger.debug("Missing required WasteSettings element under ReclaimableCapacitySettings");
		}
		
        return(true);
	}

	/**
	 * Copies references, not copies, so the sub-objects are shared with the source policy;
	 * inheritPolicy is left unchanged. srcPolicy and its settings must be non-null, or this throws
	 * NullPointerException.
	 */
	void handleInheritPolicy(PolicyDescribe srcPolicy) {
		ReclaimableCapacitySettingsDescribe srcReclaimableCapacitySettings = srcPolicy.getReclaimableCapacitySettings();
		
		idleSettngs = srcReclaimableCapacitySettings.idleSettngs;
		poweredOffSettngs = srcReclaimableCapacitySettings.poweredOffSettngs;
		underusedSettings = srcReclaimableCapacitySettings.underusedSettings;
		unUsedSettngs = srcReclaimableCapacitySettings.unUsedSettngs;
		wasteSettings = srcReclaimableCapacitySettings.wasteSettings;
	}
	
	/**
	 * Returns a root owned by a new standalone document, or null if no builder can be made.
	 * inheritPolicy is not written. Children always come out in the order Idle, PoweredOff,
	 * Underused, UnUsed, Waste, whatever order they were read in. With all five null, the result
	 * is an empty element.
	 */
	public Node makeXMLElement() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch(ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return(null);
		}
		Document doc = parser.newDocument();
		
		Element root = doc.createElement("ReclaimableCapacitySettings");
        doc.appendChild(root);
        
        if(idleSettngs != null) {
			Node idleSettingsElement = idleSettngs.makeXMLElement();
			// Each sub-element belongs to its own document, so it must be deep-imported before it
			// is appended. Appending it directly would raise a wrong-document DOM error.
			root.appendChild(doc.importNode(idleSettingsElement, true));
		}
		
		if(poweredOffSettngs != null) {
			Node poweredOffSettingsElement = poweredOffSettngs.makeXMLElement();
			root.appendChild(doc.importNode(poweredOffSettingsElement, true));
		}
		
		if(underusedSettings != null) {
			Node underusedSettingselement = underusedSettings.makeXMLElement();
	        root.appendChild(doc.importNode(underusedSettingselement, true));
		}
		
		if(unUsedSettngs != null) {
			Node unusedSettingsElement = unUsedSettngs.makeXMLElement();
	        root.appendChild(doc.importNode(unusedSettingsElement, true));
		}
		
		if(wasteSettings != null) {
			Node wasteSettingsElement = wasteSettings.makeXMLElement();
	        root.appendChild(doc.importNode(wasteSettingsElement, true));
		}

        return(root);
	}
}
