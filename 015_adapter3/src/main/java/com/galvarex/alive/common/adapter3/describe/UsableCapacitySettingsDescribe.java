/*
 * Holds the UsableCapacitySettings part of a policy: an HA flag, a capacity calculation rule, and
 * three maps that link a resource container key to capacity buffer, online capacity buffer or
 * over-commit settings. load fills these fields from a DOM element and its
 * ApplicableResourceContainer grandchildren, and returns false at the first missing or invalid
 * piece. When an inheritPolicy attribute is present, the required values may be absent, and
 * handleInheritPolicy takes them from a source policy. makeXMLElement turns the current field
 * values back into a new UsableCapacitySettings element. The maps start null and are created only
 * when a first entry is stored, so callers of the getters must handle null.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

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

@Deprecated
public class UsableCapacitySettingsDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -4064798543123329959L;

	private static final Logger logger = LogManager.getLogger(UsableCapacitySettingsDescribe.class);

	/**
	 * Set by load from the element's attributes; a non-null value marks these settings as
	 * inheriting, which relaxes the required-value checks in load.
	 */
	private String inheritPolicy = null;
	 
	/**
	 * Defaults to false and stays false when load is inheriting and the attribute is absent, until
	 * handleInheritPolicy overwrites it.
	 */
	private boolean useHA; // required in UsableCapacitySettings
	private CapacityCalculationRuleDescribe capacityCalculationRule; // required in UsableCapacitySettings
	/**
	 * Keyed by the ApplicableResourceContainer key and null until load stores a first entry; if a
	 * key repeats, only the last element's settings are kept, because put replaces the earlier
	 * value.
	 */
	private Map<String, CapacityBufferResourceContainerSettingsDescribe> capacityBufferResourceContainerSettingMap; // optional in UsableCapacitySettings
	private Map<String, OnlineCapacityBufferResourceContainerSettingsDescribe> onlineCapacityBufferResourceContainerSettingMap; // optional	
	private Map<String, OverCommitResourceContainerSettingsDescribe> overCommitResourceContainerSettingMap; // optional in UsableCapacitySettings
    
	@Override
	public String getSettingsName () {
		return "UsableCapacitySettings";
	}
	
	@Override
	public String getInheritPolicy() {
		return inheritPolicy;
	}

	public boolean isUseHA() {
		return useHA;
	}
	
	public CapacityCalculationRuleDescribe getCapacityCalculationRule() {
		return capacityCalculationRule;
	}
	
	public Map<String, CapacityBufferResourceContainerSettingsDescribe> getCapacityBufferResourceContainerSettingMap() {
		return capacityBufferResourceContainerSettingMap;
	}
	
	public Map<String, OnlineCapacityBufferResourceContainerSettingsDescribe> getOnlineCapacityBufferResourceContainerSettingMap() {
		return onlineCapacityBufferResourceContainerSettingMap;
	}
	
	public void setUseHA(boolean useHA) {
		this.useHA = useHA;
	}
	
	public void setCapacityCalculationRule(CapacityCalculationRuleDescribe capacityCalculationRule) {
		this.capacityCalculationRule = capacityCalculationRule;
	}
	
	public void setCapacityBufferResourceContainerSettingMap(Map<String, CapacityBufferResourceContainerSettingsDescribe> capacityBufferResourceContainerSettingMap) {
		this.capacityBufferResourceContainerSettingMap = capacityBufferResourceContainerSettingMap;
	}
	
	public void setOnlineCapacityBufferResourceContainerSettingMap(Map<String, OnlineCapacityBufferResourceContainerSettingsDescribe> onlineCapacityBufferResourceContainerSettingMap) {
		this.onlineCapacityBufferResourceContainerSettingMap = onlineCapacityBufferResourceContainerSettingMap;
	}
	
	public void setOverCommitResourceContainerSettingMap(Map<String, OverCommitResourceContainerSettingsDescribe> overCommitResourceContainerSettingMap) {
		this.overCommitResourceContainerSettingMap = overCommitResourceContainerSettingMap;
	}
	
	public Map<String, OverCommitResourceContainerSettingsDescribe> getOverCommitResourceContainerSettingMap() {
		return overCommitResourceContainerSettingMap;
	}
	
	@Override
	public boolean load(Node usableCapacitySettingsNode) {
		// A null attribute map returns false before any field is assigned; a later failure also
		// returns false but leaves the fields assigned so far, including inheritPolicy, as they
		// are.
		NamedNodeMap usableCapacitySettingsAttributes = ParseDescribeUtil.getAttributesForElement(usableCapacitySettingsNode, "UsableCapacitySettings");
		if (usableCapacitySettingsAttributes == null) {
			return false;
		} 
		
		// inheritPolicy can be null.
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(usableCapacitySettingsAttributes, "UsableCapacitySettings", false);
		// The attribute getters below receive !isInherit as their last argument, so useHA and
		// capacityCalculationRule are requested as required only when no inheritPolicy is given.
		boolean isInherit = inheritPolicy != null;

		// <UsableCapacitySettings 
		//          useHA="true|false">

		Boolean tmp = ParseDescribeUtil.getBooleanAttribute(usableCapacitySettingsAttributes, "UsableCapacitySettings", "useHA", !isInherit);
		// Example: with inheritPolicy set and no useHA attribute, tmp is null and useHA keeps its
		// current value, false on a new object; without inheritPolicy, the same null makes the
		// whole load fail.
		if (tmp == null) {
			if (isInherit) {
				// comes from policy inheritance
			} else {
				// error
				return false;
			}
		} else {
			useHA = tmp.booleanValue();
		}
		
		capacityCalculationRule = ParseDescribeUtil.getCapacityCalculationRuleAttribute(usableCapacitySettingsAttributes, "UsableCapacitySettings", "capacityCalculationRule", !isInherit);
		if (capacityCalculationRule == null) {
			if (isInherit) {
				// comes from policy inheritance
			} else {
				// error
				return false;
			}
		} 

		// Only CapacityBuffer and OnlineCapacityBuffer set this flag; an OverCommit element on its
		// own does not satisfy the check after the loop.
		boolean capacityBufferElementPresent = false;		
		// getChildNodes also returns text and comment nodes; these fall through because only names
		// that match after trim, ignoring case, are handled, and any other element name is
		// ignored.
		NodeList childList = usableCapacitySettingsNode.getChildNodes();
		for (int c = 0; c < childList.getLength(); c++) {
			Node child = childList.item(c);
			
			if ("CapacityBuffer".equalsIgnoreCase(child.getNodeName().trim())) {							    	
				// <CapacityBuffer> 
				// optional
				
				capacityBufferElementPresent = true;
				
				// <ApplicableResourceContainer ...>
		  		// maxOccurs="unbounded" minOccurs="0"
				NodeList applicableResourceContainerList = child.getChildNodes();
	    		// Several CapacityBuffer elements all add to the same map, since the map is
	    		// created once and then reused.
	    		for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
	    			Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
	    			if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
	    				NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
	    				if (applicableResourceContainerAttributes == null) {
	    					return false;
	    				}
	    				
    					// The key becomes the map key below; a null key ends the load with false
    					// before any settings for this container are built.
    					String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
    					if (resourceContainerKey == null) {
    						return false;
    					}
	    				
	    				CapacityBufferResourceContainerSettingsDescribe capacityBufferResourceContainerSettingsDescribe = new CapacityBufferResourceContainerSettingsDescribe();
	    				// The container's own settings are read from the same attribute map that
	    				// supplied the key, and a false result aborts the whole load.
	    				if (!capacityBufferResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
	    					return false;
	    				}

	    				// The map is created on the first stored entry, so a CapacityBuffer
	    				// without ApplicableResourceContainer children still sets the presence
	    				// flag but leaves the map null.
	    				if (capacityBufferResourceContainerSettingMap == null) {
	    					capacityBufferResourceContainerSettingMap = new HashMap<String, CapacityBufferResourceContainerSettingsDescribe>();
	    				}
	    				capacityBufferResourceContainerSettingMap.put(resourceContainerKey, capacityBufferResourceContainerSettingsDescribe);
	    		    }
	    		}
				
			} else if ("OnlineCapacityBuffer".equalsIgnoreCase(child.getNodeName().trim())) {							    	
				// <OnlineCapacityBuffer>		
				
				capacityBufferElementPresent = true;

				// <ApplicableResourceContainer ...>
		  		// maxOccurs="unbounded" minOccurs="0"
				NodeList applicableResourceContainerList = child.getChildNodes();
	    		for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
	    			Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
	    			if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
	    				NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
	    				if (applicableResourceContainerAttributes == null) {
	    					return false;
	    				}
	    				
    					String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
    					if (resourceContainerKey == null) {
    						return false;
    					}
    					
    					// Unlike the other two kinds, online buffer settings are built by a
    					// ParseDescribeUtil helper instead of a load method, and a null result
    					// fails the load.
    					OnlineCapacityBufferResourceContainerSettingsDescribe onlineCapacityBufferResourceContainerSettingsDescribe = ParseDescribeUtil.getOnlineCapacityBufferResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
    					if (onlineCapacityBufferResourceContainerSettingsDescribe == null) {
    						return false;
    					}
	    		        if (onlineCapacityBufferResourceContainerSettingMap == null) {
	    		        	onlineCapacityBufferResourceContainerSettingMap = new HashMap<String, OnlineCapacityBufferResourceContainerSettingsDescribe>();
	    		        }
	    		        onlineCapacityBufferResourceContainerSettingMap.put(resourceContainerKey, onlineCapacityBufferResourceContainerSettingsDescribe);
	    		    }
	    		}
			
			} else if ("OverCommit".equalsIgnoreCase(child.getNodeName().trim())) {	// <OverCommit>			
				NodeList applicableResourceContainerList = child.getChildNodes();
	    		for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
	    			Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
	    			if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
	    				NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
	    				if (applicableResourceContainerAttributes == null) {
	    					return false;
	    				}
	    				
    					String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
    					if (resourceContainerKey == null) {
    						return false;
    					}
	    				
	    				OverCommitResourceContainerSettingsDescribe overCommitResourceContainerSettingsDescribe = new OverCommitResourceContainerSettingsDescribe();
	    				if (!overCommitResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
	    					return false;
	    				}

	    				if (overCommitResourceContainerSettingMap == null) {
	                    	overCommitResourceContainerSettingMap = new HashMap<String, OverCommitResourceContainerSettingsDescribe>();
	                    }
	    				overCommitResourceContainerSettingMap.put(resourceContainerKey, overCommitResourceContainerSettingsDescribe);
	    		    }
	    		}
			}			
    	}
		
		// Example: with no inheritPolicy, a valid useHA and rule, and only an OverCommit child,
		// the flag is false, the error is logged and load returns false. When inheriting, the
		// check is skipped because the buffers can come from the source policy.
		if (!isInherit) {
    		if (!capacityBufferElementPresent) {
    			logger.error("At least one of elements CapacityBuffer and OnlineCapacityBuffer"
    					+ " is required under UsableCapacitySettings");
    			return false;
    		}
    	}
    	return true;
	}
	
	@Override
	public void handleInheritPolicy(PolicyDescribe srcPolicy) {
		// All five values are taken from the source policy's UsableCapacitySettings and replace
		// whatever load parsed here, even explicit values; inheritPolicy itself is left as it is.
		UsableCapacitySettingsDescribe srcUsableCapacitySettings = srcPolicy.getSettings(UsableCapacitySettingsDescribe.class);

		this.useHA = srcUsableCapacitySettings.useHA;
        this.capacityCalculationRule = srcUsableCapacitySettings.capacityCalculationRule;
        // The maps are assigned by reference, so afterwards this object and the source share the
        // same map instances, and a change through one is seen by the other.
        this.capacityBufferResourceContainerSettingMap = srcUsableCapacitySettings.capacityBufferResourceContainerSettingMap;
        this.onlineCapacityBufferResourceContainerSettingMap  = srcUsableCapacitySettings.onlineCapacityBufferResourceContainerSettingMap;
        this.overCommitResourceContainerSettingMap = srcUsableCapacitySettings.overCommitResourceContainerSettingMap;
        
	}
	
	@Override
	public Node makeXMLElement() {
		// Each call builds a fresh, empty DOM document; if no builder can be created, a warning is
		// logged and null is returned instead of an element.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		Document doc = parser.newDocument();
		
		// <UsableCapacitySettings>
		Element root = doc.createElement("UsableCapacitySettings");
		doc.appendChild(root);
		// useHA is always written from the field, even when it was never loaded, while
		// capacityCalculationRule is written only when non-null.
		AttrSetter attrSetter = new AttrSetter(root);
		// <UsableCapacitySettings  useHA="true|false">
		attrSetter.setReq("useHA", String.valueOf(useHA));
		// <UsableCapacitySettings capacityCalculationRule="...">
		if (null != capacityCalculationRule) {
			attrSetter.setReq("capacityCalculationRule", capacityCalculationRule.toString());
		}
		
		// <CapacityBuffer>
		Element capacityBuffer = doc.createElement("CapacityBuffer");
		// All three container groups are appended even when their map is null, which yields an
		// empty CapacityBuffer, OnlineCapacityBuffer or OverCommit element.
		root.appendChild(capacityBuffer);
		
		if (null != capacityBufferResourceContainerSettingMap) {
		    // The child order under each group follows HashMap iteration and is not fixed between
		    // runs.
		    Set<Entry<String, CapacityBufferResourceContainerSettingsDescribe>> keyValues = capacityBufferResourceContainerSettingMap.entrySet();
		    for (Entry<String, CapacityBufferResourceContainerSettingsDescribe> entry : keyValues) {
		        CapacityBufferResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
		        // makeResourceContainerXMLElement adds the container child under capacityBuffer
		        // and returns a setter for that child, which then receives the threshold
		        // attribute.
		        AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, capacityBuffer, entry.getKey(), containerSettingsDescribe);
		        tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getCapacityBufferPercentThreshold()));
		    }
		}
	    
        // <OnlineCapacityBuffer>
        Element onlineGenCapacityBuffer = doc.createElement("OnlineCapacityBuffer");
        root.appendChild(onlineGenCapacityBuffer);

        if (null != onlineCapacityBufferResourceContainerSettingMap) {
            Set<Entry<String, OnlineCapacityBufferResourceContainerSettingsDescribe>> keyValues = onlineCapacityBufferResourceContainerSettingMap.entrySet();
            for (Entry<String, OnlineCapacityBufferResourceContainerSettingsDescribe> entry : keyValues) {
                OnlineCapacityBufferResourceContainerSettingsDescribe onlineContainerSettingsDescribe = entry.getValue();
                AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, onlineGenCapacityBuffer, entry.getKey(), onlineContainerSettingsDescribe);
                // The online buffer writes the same threshold attribute name as the capacity
                // buffer, taken from its own capacity buffer percent threshold.
                tmpAttrSetter.setReq("threshold", String.valueOf(onlineContainerSettingsDescribe.getCapacityBufferPercentThreshold()));
            }
        }

        // <OverCommit>
        Element overCommit = doc.createElement("OverCommit");
        root.appendChild(overCommit);

        if (null != overCommitResourceContainerSettingMap) {
            Set<Entry<String, OverCommitResourceContainerSettingsDescribe>> keyValues = overCommitResourceContainerSettingMap.entrySet();
            for (Entry<String, OverCommitResourceContainerSettingsDescribe> entry : keyValues) {
                OverCommitResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
                AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, overCommit, entry.getKey(), containerSettingsDescribe);
                tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getOverCommitThreshold()));
                // Over-commit entries carry both a threshold and a kind attribute, and the kind is
                // written through toString().
                tmpAttrSetter.setReq("kind", containerSettingsDescribe.getOverCommitkind().toString());
            }
        }
        
		// The root element is returned, not the document, and it still belongs to the doc built in
		// this call.
		return root;
	}
}
