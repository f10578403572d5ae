/*
 * Holds the risk level part of a policy's settings. load reads the RiskLevelSettings attributes,
 * records any inherit policy and takes the RiskLevel child. When no inherit policy is set, that
 * child is required. handleInheritPolicy copies the risk level from a source policy, and
 * makeXMLElement writes the element back with its risk level child.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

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

public class RiskLevelSettingsDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = 1164467763126532319L;
	
	private static final Logger logger = LogManager.getLogger(RiskLevelSettingsDescribe.class);
	
	private String inheritPolicy = null;
	
	/**
	 * Package-private and null until load finds a RiskLevel child that loads, or until inheritance
	 * or the setter sets it.
	 */
	RiskLevelDescribe riskLevelDescribe;
	
	@Override
	public String getSettingsName() {
		return "RiskLevelSettings";
	}
	
	@Override
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public void setRiskLevelDescribe(RiskLevelDescribe riskLevelDescribe) {
		this.riskLevelDescribe = riskLevelDescribe;
	}
	
	public RiskLevelDescribe getRiskLevelDescribe() {
		return riskLevelDescribe;
	}

	@Override
	public boolean load(Node settingsNode) {
		//get all attributes if they exist
		NamedNodeMap settingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "RiskLevelSettings");
    
		if (settingsAttributes == null){
    		return false;
    	}
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(settingsAttributes, "RiskLevelSettings", false);
		// Any non-null inherit policy value counts as inheriting, which makes the RiskLevel child
		// optional.
		boolean isInherit = inheritPolicy != null;
		
		//read in the RiskLevel element if it exist
		NodeList childList = settingsNode.getChildNodes();

		boolean riskDescribePresent = false;

		for(int i=0; i < childList.getLength(); i++){
			Node child = childList.item(i);
			if ("RiskLevel".equalsIgnoreCase(child.getNodeName().trim())) {
				// Set before loading, so a RiskLevel child that fails to load still satisfies the
				// check below and leaves riskLevelDescribe unset. With several RiskLevel children,
				// the last one that loads wins.
				riskDescribePresent = true;
				
				RiskLevelDescribe tmp = new RiskLevelDescribe();
				if (tmp.load(child)){
					riskLevelDescribe = tmp;
				}
				
			}
		}
		
		//a non-inherited RiskLevelSettings element is expected to contain a RiskLevel element
		if (!isInherit && !riskDescribePresent){
			logger.warn("Missing required RiskLevel element under RiskLevelSettings");
			return false;
		}
		
		return true;
	}//end method load
	

	@Override
	public Node makeXMLElement() {
		
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn ("Failed to create document builder", e);
			return null;
		}
		doc = parser.newDocument();

		Element root = null;
		// The inherit policy is not written back, only the risk level child.
		root = doc.createElement("RiskLevelSettings");
		doc.appendChild(root);
		
		if (riskLevelDescribe != null){
			root.appendChild(doc.importNode(riskLevelDescribe.makeXMLElement(), true));
		}
		
		return root;
	}//end method makeXMLElement

	@Override
	public void handleInheritPolicy(PolicyDescribe srcPolicy) {
		RiskLevelSettingsDescribe srcRiskLevelSettingsDescribe = srcPolicy.getSettings(RiskLevelSettingsDescribe.class);
		
		//copy over the riskDescribe element
		this.riskLevelDescribe = srcRiskLevelSettingsDescribe.riskLevelDescribe;
		
	}
	

}
