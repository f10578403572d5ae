/*
 * Holds a symptom set read from an XML node in one of two forms: a compact one whose ref attribute
 * names a single symptom, or a list of Symptom children each loaded by SymptomReferenceDescribe.
 * load copies the optional attributes applyOn, value, aggregation, tstName, operator,
 * aggregationOperator and negateCondition as raw strings and tries a second spelling for some of
 * them. It returns false only when the node has no attribute map at all. makeXMLElement writes a
 * SymptomSet element with each non-null attribute and imports each loaded reference as a child.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SymptomSetDescribe extends AbstractSymptomSetDescribe {
	private static final Logger logger = Logger.getLogger(SymptomSetDescribe.class);
	private String applyOn = null;
	
	/**
	 * Starts true and is only ever cleared, by load when the node has no ref attribute.
	 * getIsCompact reports it, and no setter exists.
	 */
	private boolean isCompact = true;
	
	private String symptom = null;
	
	private String negateCondition = null;
	
	private String operator = null;
	
	/**
	 * Read from aggregationOperator or aggregation-operator and written back as
	 * aggregationOperator.
	 */
	private String populationOperator = null;
	
	private String aggregationType = null;
	
	private String tstName = null;
	
	private String value = null;
	
	/**
	 * Starts empty so load can append without a null check. setSymptoms may replace it with null,
	 * and makeXMLElement checks for that.
	 */
	private List<SymptomReferenceDescribe> symptomDescribes = new ArrayList<SymptomReferenceDescribe>();

	private static final long serialVersionUID = 8981629982237675150L;

	/**
	 * Every attribute is optional, and Symptom children that fail to load are skipped. Children
	 * are appended to the existing list, so calling load twice on one object collects both nodes'
	 * references.
	 */
	public boolean load(Node resource)
	{
		NamedNodeMap rAttr = resource.getAttributes();
		
		if (rAttr == null)
		{
			logger.warn("No symptom is included");
			return false;
		}
		

		//Symptom Reference
		Node symptomRefAttr = rAttr.getNamedItem("ref");
		if (symptomRefAttr == null)
		{
			symptomRefAttr = rAttr.getNamedItem("ref");
		}
		if (symptomRefAttr == null)
		{
			isCompact = false;
		}else
		{
			symptom = symptomRefAttr.getNodeValue();
		}
		
		Node applyOnAttr = rAttr.getNamedItem("applyOn");
		if (applyOnAttr == null)
		{
			applyOnAttr = rAttr.getNamedItem("apply-on");
		}
		if (applyOnAttr != null)
		{
			applyOn = applyOnAttr.getNodeValue();
		}
		
		Node valueAttr = rAttr.getNamedItem("value");
		if (valueAttr != null)
		{
			value = valueAttr.getNodeValue();
		}
		
		// The value, aggregation and operator attributes have only one accepted spelling.
		Node aggregationTypeAttr = rAttr.getNamedItem("aggregation");
		if (aggregationTypeAttr != null)
		{
			aggregationType = aggregationTypeAttr.getNodeValue();
		}
		
		Node tstStringTypeAttr = rAttr.getNamedItem("tstName");
		if (tstStringTypeAttr == null)
		{
			tstStringTypeAttr = rAttr.getNamedItem("tstname");
		}
		if (tstStringTypeAttr != null)
		{
			tstName = tstStringTypeAttr.getNodeValue();
		}
		
		Node operatorAttr = rAttr.getNamedItem("operator");
		if (operatorAttr != null)
		{
			operator = operatorAttr.getNodeValue();
		}
		
		Node popOperatorAttr = rAttr.getNamedItem("aggregationOperator");
		if (popOperatorAttr == null)
		{
			popOperatorAttr = rAttr.getNamedItem("aggregation-operator");
		}
		if (popOperatorAttr != null)
		{
			populationOperator = popOperatorAttr.getNodeValue();
		}
		
		Node negateConditionAttr = rAttr.getNamedItem("negateCondition");
		if (negateConditionAttr == null)
		{
			negateConditionAttr = rAttr.getNamedItem("negate-condition");
		}
		if(negateConditionAttr != null)
		{
			negateCondition = negateConditionAttr.getNodeValue();
		}
		
		NodeList symptomList = resource.getChildNodes();
		if (symptomList != null)
		{
			for(int k = 0; k < symptomList.getLength(); k++)
			{
				Node symptomNode = symptomList.item(k);
				// Any letter case of Symptom matches, and text or comment children are passed over
				// because their node names differ.
				if ("Symptom".equalsIgnoreCase(symptomNode.getNodeName().trim()) || "symptom".equalsIgnoreCase(symptomNode.getNodeName().trim()) )
				{
					SymptomReferenceDescribe symptomReferenceDescribe = new SymptomReferenceDescribe();
					if (symptomReferenceDescribe.load(symptomNode)) {
						symptomDescribes.add(symptomReferenceDescribe);
					}
				}
			}
		}
		return true;
	}

	public String getApplyOn() {
		return applyOn;
	}

	public void setApplyOn(String applyOn) {
		this.applyOn = applyOn;
	}

	// include operator
	public String getOperator() {
		return operator;
	}

	public String getPopulationOperator() {
		return populationOperator;
	}


	public void setOperator(String operator) {
		this.operator = operator;

	}


	public void setPopulationOperator(String operator) {
		this.populationOperator = operator;

	}


	public boolean getIsCompact() {
		return isCompact;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public List<SymptomReferenceDescribe> getSymptoms() {
		return symptomDescribes;
	}

	public void setSymptoms(List<SymptomReferenceDescribe> symptomDescribes) {
		this.symptomDescribes = symptomDescribes;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTstName() {
		return tstName;
	}

	public void setTstName(String tstName) {
		this.tstName = tstName;
	}

	public String getAggregationType() {
		return aggregationType;
	}

	public void setAggregationType(String aggregationType) {
		this.aggregationType = aggregationType;
	}

	
	public String getNegateCondition() {
		return negateCondition;
	}

	public void setNegateCondition(String negateCondition) {
		this.negateCondition = negateCondition;
	}

	/**
	 * Returns null only when no DocumentBuilder can be made. Otherwise it returns a SymptomSet
	 * element whose attributes mirror the non-null fields.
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
		Element root = (Element) doc.createElement("SymptomSet");
		AttrSetter attrSetter = new AttrSetter(root);
		if(symptom != null){
			attrSetter.setReq("ref", symptom);
		}
		if(applyOn != null){
			// An input of "descent" is written as "descendant". The field itself is overwritten,
			// so later getApplyOn calls also return "descendant".
			if(applyOn.equals("descent"))
			{
				applyOn = "descendant";
			}
			attrSetter.setReq("applyOn", applyOn);
		}
		if(value != null){
			attrSetter.setReq("value", value);
		}
		if(aggregationType != null){
			attrSetter.setReq("aggregation", aggregationType);
		}
		if(tstName != null){
			attrSetter.setReq("tstName", tstName);
		}
		if(operator != null){
			attrSetter.setReq("operator", operator);
		}
		if(populationOperator != null){
			attrSetter.setReq("aggregationOperator", populationOperator);
		}
		// the default value is false, only if the negateCondition is true, then set value won't be optional in setReq
		if(negateCondition != null)
		{
			if(Boolean.parseBoolean(negateCondition))
			{
				attrSetter.setReq("negateCondition", negateCondition);
			}
		}
		if(symptomDescribes != null){
			for(SymptomReferenceDescribe srd : symptomDescribes){
				// Each reference element comes from its own document and must be imported into doc
				// before it is appended.
				root.appendChild(doc.importNode(srd.makeXMLElement(), true));		
			}
		}
		return root;
	}

}
