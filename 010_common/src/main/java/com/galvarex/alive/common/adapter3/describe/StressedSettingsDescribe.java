/*
 * Parses and rebuilds a StressedSettings XML element made of an optional inherit policy, a logic
 * operator and per-container settings keyed by an applicable resource container key. load reads
 * the root attributes through ParseDescribeUtil, then turns each ApplicableResourceContainer child
 * into a StressedResourceContainerSettingsDescribe stored in the map. When an inherit policy is
 * present the operator becomes optional, and handleInheritPolicy can take the operator and map
 * from another policy's settings. makeXMLElement writes the operator and each map entry into a new
 * standalone document.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StressedSettingsDescribe implements Serializable {

	private static final long serialVersionUID = -4220213209105380233L;
	private static final Logger logger = Logger.getLogger(StressedSettingsDescribe.class);

	/**
	 * Null when the element names no inherit policy; load uses this to decide whether
	 * logicOperator is required.
	 */
	private String inheritPolicy = null;
	@Deprecated
	private double stressedPercentThreshold;
	private LogicOperatorDescribe logicOperator;
	/**
	 * Stays null until load meets the first ApplicableResourceContainer child, so callers must
	 * allow for a null map when the element has none.
	 */
	private Map<String, StressedResourceContainerSettingsDescribe> resourceContainerSettingMap;
	
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	@Deprecated
	public double getStressedPercentThreshold() {
		return stressedPercentThreshold;
	}
	
	public LogicOperatorDescribe getLogicOperator() {
		return logicOperator;
	}
	
	public Map<String, StressedResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
		return resourceContainerSettingMap;
	}
	@Deprecated
	public void setStressedPercentThreshold(double stressedPercentThreshold) {
		this.stressedPercentThreshold = stressedPercentThreshold;
	}
	
	public void setLogicOperator(LogicOperatorDescribe logicOperator) {
		this.logicOperator = logicOperator;
	}
	
	public void setResourceContainerSettingMap(Map<String, StressedResourceContainerSettingsDescribe> resourceContainerSettingMap) {
		this.resourceContainerSettingMap = resourceContainerSettingMap;
	}
	
	/**
	 * Returns false if the element's attributes can't be read, if the operator is missing while no
	 * inherit policy is set, or if any container child lacks attributes, a key or settings;
	 * entries added before that point stay in the map.
	 */
	boolean load(Node stressedSettingsNode){
		NamedNodeMap stressedSettingsAttributes = ParseDescribeUtil.getAttributesForElement(stressedSettingsNode, "StressedSettings");
		if (stressedSettingsAttributes == null) {
			return false;
		}
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(stressedSettingsAttributes, "StressedSettings", false);
		// With an inherit policy set, the last argument below is false, so a missing logicOperator
		// is accepted and left null.
		boolean isInherit = inheritPolicy != null;
		logicOperator = ParseDescribeUtil.getLogicOperatorAttribute(stressedSettingsAttributes, "StressedSettings", "logicOperator", !isInherit);
		if (logicOperator == null && !isInherit) {
			return false;
		}
		//list applicable resource containers
		NodeList applicableResourceContainerList = stressedSettingsNode.getChildNodes();

		if(applicableResourceContainerList != null){
			for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
				Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
	    		if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
	    			NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode , "ApplicableResourceContainer");
	    			if (applicableResourceContainerAttributes == null) {
	    				return false;
	    			}
	    			String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
	    			if (resourceContainerKey == null) {
	    				return false;
	    			}
	    			StressedResourceContainerSettingsDescribe stressedResourceContainerSettingsDescribe = ParseDescribeUtil.getStressedResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
	    			if(stressedResourceContainerSettingsDescribe == null) {
	    				return false;
	    			}
	    			if (resourceContainerSettingMap == null) {
	    				resourceContainerSettingMap = new HashMap<String, StressedResourceContainerSettingsDescribe>();
	    			}
	    			// A repeated key replaces the earlier entry, so the last child with that key
	    			// wins.
	    			resourceContainerSettingMap.put(resourceContainerKey, stressedResourceContainerSettingsDescribe);
	    		}
			}
		}
		return true;
	}
	
	/**
	 * The source map is shared rather than copied, so later changes to it are seen through both
	 * objects; inheritPolicy itself keeps the value load gave it.
	 */
	void handleInheritPolicy (PolicyDescribe srcPolicy) {
		StressedSettingsDescribe srcStressedSettings = srcPolicy.getStressedSettings();
		
		logicOperator = srcStressedSettings.logicOperator;
		resourceContainerSettingMap = srcStressedSettings.resourceContainerSettingMap;
	}
	
	/**
	 * Returns the root of a new document, so callers must import it before adding it to their own
	 * tree; returns null if no document builder can be made.
	 */
	public Node makeXMLElement(){

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
	    Document doc;
	    try {
	    	parser  = factory.newDocumentBuilder();
	    }
	    catch(ParserConfigurationException e) {
	    	logger.warn("Failed to create document builder", e);
	    	return null;
	    }
	    doc = parser.newDocument();

	    Element root = doc.createElement("StressedSettings");
	    doc.appendChild(root);

	    // inheritPolicy is not written out, and the operator attribute is left off whenever
	    // logicOperator is null, as after loading an inheriting element.
	    AttrSetter attrSetter = new AttrSetter(root);

	    //setting attributes to XML element
	    if (logicOperator != null) {
	    	attrSetter.setReq("logicOperator", logicOperator.toString());
	    }
		if (resourceContainerSettingMap != null) {
		// Entries follow HashMap iteration order, so container elements may come out in any order.
		for (Map.Entry<String, StressedResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {
			StressedResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
			AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), containerSettingsDescribe);
			// Values go through String.valueOf, so threshold 75.0, slaEntireRange true and
			// slaDuration 1 are written as "75.0", "true" and "1".
			tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getStressedPercentThreshold()));
			tmpAttrSetter.setReq("slaEntireRange", String.valueOf(containerSettingsDescribe.isSlaEntireRange()));
			tmpAttrSetter.setReq("slaDuration", String.valueOf(containerSettingsDescribe.getSlaDuration()));
		}
		}
		return root;
	}
}
