/*
 * Holds one reference to a symptom inside a symptom set, read from a Symptom element's attributes
 * and written back as a Symptom element. load requires a ref attribute and may also read
 * negateCondition, accepted as negate-condition too, which it keeps as raw text. makeXMLElement
 * emits negateCondition only when that text parses as true.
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

public class SymptomReferenceDescribe implements Serializable{
	private static final Logger logger = Logger.getLogger(SymptomReferenceDescribe.class);
	private String ref;
	/**
	 * Kept as the raw attribute text and interpreted as a boolean only in makeXMLElement.
	 */
	private String negateCondition;
	private static final long serialVersionUID = -1741614458975440046L;


	/**
	 * Returns false when the node has no attributes or no ref, and SymptomSetDescribe then leaves
	 * this reference out of its list.
	 */
	public boolean load(Node resource)
	{
		NamedNodeMap rAttr = resource.getAttributes();

		if (rAttr == null)
		{
			logger.error("No symptom reference defined inside a symptom set");
			return false;
		}

		Node refAttr = rAttr.getNamedItem("ref");
		if (refAttr == null)
		{
			refAttr = rAttr.getNamedItem("ref");
		}
		if (refAttr == null)
		{
			logger.error("No reference is defined");
			return false;
		}
		ref = refAttr.getNodeValue();
		
		Node negateConditionAttr = rAttr.getNamedItem("negateCondition");
		if (negateConditionAttr == null)
		{
			negateConditionAttr = rAttr.getNamedItem("negate-condition");
		}
		if(negateConditionAttr != null)
		{
			negateCondition = negateConditionAttr.getNodeValue();
		}
		return true;
	}


	public String getRef() {
		return ref;
	}


	public void setRef(String ref) {
		this.ref = ref;
	}


	public String getNegateCondition() {
		return negateCondition;
	}


	public void setNegateCondition(String negateCondition) {
		this.negateCondition = negateCondition;
	}
	
	
	/**
	 * Returns a new Symptom element owned by its own document, or null if no DocumentBuilder can
	 * be made, and the caller imports it. For example, "TRUE" is passed to setReq unchanged, while
	 * "no" or "false" leaves the attribute out.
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
		Element root = (Element) doc.createElement("Symptom");
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("ref", ref);
		
		// the default value is false, only if the negateCondition is true, then set value won't be optional in setReq

		if(negateCondition != null)
		{
			if(Boolean.parseBoolean(negateCondition))
			{
				attrSetter.setReq("negateCondition", negateCondition);
			}
		}
		
		return root;
		
	}
	
	


}
