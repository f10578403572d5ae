/*
 * Holds one severity level of a symptom definition, read from a State element, together with at
 * most one condition loaded by SymptomConditionDescribe. load accepts a missing severity or a
 * missing condition, logging a warning for each, and fails only when the node has no attribute
 * map. makeXMLElement writes a State element with the severity attribute when it is set and
 * imports the condition's own element as a child.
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

public class SymptomStateDescribe implements Serializable 
{
	
	private static final long serialVersionUID = -7064618136847219210L;
	private static final Logger logger = Logger.getLogger(SymptomStateDescribe.class);
	/**
	 * Null when the severity attribute is absent, in which case makeXMLElement leaves it out.
	 */
	private String severity = null;
	private SymptomConditionDescribe condition = null;
	
	public boolean load(Node resource)
	{
		NamedNodeMap rAttr = resource.getAttributes();
		
		if (rAttr == null)
		{
			logger.warn("No state definition is defined");
			return false;
		}
		
		// severity
		Node severityAttr = rAttr.getNamedItem("severity");
		if (severityAttr == null)
		{
			logger.warn("No state severity is definied");
			// don't stop, make it continue
		}
		severity = severityAttr == null ? null : severityAttr.getNodeValue(); 
		
		// inside state detail
		NodeList conditionList = resource.getChildNodes();
		if (conditionList != null)
		{
			for(int k = 0; k < conditionList.getLength(); k++)
			{
				Node conditionNode = conditionList.item(k);
				// Condition children are tried in document order, and one that fails to load is
				// skipped so the next can be tried.
				if ("Condition".equalsIgnoreCase(conditionNode.getNodeName().trim()) || "condition".equalsIgnoreCase(conditionNode.getNodeName().trim()) )
				{
					SymptomConditionDescribe symptomConditionDescribe = new SymptomConditionDescribe();
					if (symptomConditionDescribe.load(conditionNode)) 
					{
						this.condition = symptomConditionDescribe;
						// only the first loadable <condition/> of a <state/> is used
						return true;
					}
				}
			}
		}
		
		// a state without a condition is still accepted
		logger.warn(" No condition is defined");

		return true;				
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public SymptomConditionDescribe getCondition() {
		return condition;
	}

	public void setCondition(SymptomConditionDescribe condition) {
		this.condition = condition;
	}
	
	/**
	 * Returns null only when no DocumentBuilder can be made, and the caller imports the returned
	 * element into its own document.
	 */
	public Node makeXMLElement()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		Document doc = parser.newDocument();
		Element root = (Element) doc.createElement("State");
		AttrSetter attrSetter = new AttrSetter(root);
		if(severity != null){
			attrSetter.setReq("severity", severity);
		}
		if(condition != null){
			root.appendChild(doc.importNode(condition.makeXMLElement(), true));		
		}
		return root;
	}

}
