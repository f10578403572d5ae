/*
 * Reads one credential kind element from a parsed XML descriptor into a key, an integer name key
 * and a list of CredentialFieldDescribe children, and writes the same shape back out as a
 * CredentialKind element. load fills the fields from a DOM node and hands each CredentialField
 * child to that child's own load. makeXMLElement rebuilds the element in a fresh document and
 * imports each child's own element into it.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

public class CredentialKindDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger(CredentialKindDescribe.class.getName());
	
	private Integer nameKey = null;
	private String key = null;
	/**
	 * Replaced, not cleared, by load and by setCredentialFields, and the getter hands out this
	 * same list object, so callers can change it in place.
	 */
	private List <CredentialFieldDescribe> credentialFields = new ArrayList <CredentialFieldDescribe>();
	
	public boolean load(Node credential)
	{
		//Initialize
		credentialFields = new ArrayList <CredentialFieldDescribe>();
		
		NamedNodeMap cAttr = credential.getAttributes();
		if (cAttr == null)
        {
        	logger.warn("There is no credential kind attributes");
        	return false;
        }
        Node keyAttr = cAttr.getNamedItem("key");
        if (keyAttr == null)
		{
			logger.warn("Invalid credential kind id");
			return false;
		}
        // key is stored before the name key is checked, so a load that fails later still leaves
        // key changed.
        key = keyAttr.getNodeValue();
        
        Node nameKeyAttr = cAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null)
		{
			//case insensitive checking in here
			nameKeyAttr = cAttr.getNamedItem("namekey");
		}
		if (null == nameKeyAttr || null == nameKeyAttr.getNodeValue() || nameKeyAttr.getNodeValue().equals(""))
		{
			logger.warn("Invalid credential name id");
			return false;
		}
		
		try
		{
			// For example nameKey="12" gives 12, while "12a" throws and fails the load; empty
			// values are already rejected above, before they reach this parse.
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
		}
		catch(java.lang.NumberFormatException nm)
		{
			logger.warn("Invalid credential name id: " + nm.getMessage());
			return false;
		}
		
		NodeList childList = credential.getChildNodes();
		if (childList != null)
		{
			Node child;
			for (int k=0; k<childList.getLength(); k++)
			{
				child = childList.item(k);
				// Matched on the node name, ignoring case, so text and comment nodes between
				// elements are passed over.
				if ("CredentialField".equalsIgnoreCase(child.getNodeName().trim()))
				{
					CredentialFieldDescribe temp = new CredentialFieldDescribe();
					// One bad CredentialField child fails the whole kind, and the fields read
					// before it stay in the list.
					if (!temp.load(child))
					{
						return false;
					}
					credentialFields.add(temp);
				}
			}
		}
		return true;
	}
	
	public String getKind()
	{
		return key; //credentialKind
	}
	
	public Node makeXMLElement() 
	{
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try
		{
			parser = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			return null;
		}
		
		doc = parser.newDocument();
		
		Element root = null;
		
		root = doc.createElement("CredentialKind");	
		
		root.setAttribute("key", key);
		
		if (nameKey != null)
		{
			root.setAttribute("nameKey", String.valueOf(nameKey));
		}

		//now handle children
		for (CredentialFieldDescribe field : credentialFields)
		{
			// Each child builds its element in its own document, so the element must be
			// deep-imported into doc before it can be appended.
			root.appendChild(doc.importNode(field.makeXMLElement(), true));
		}
		
		doc.appendChild(root);
		
		return root;
	}

	//getters and setters
	public Integer getNameKey() {
		return nameKey;
	}

	public List<CredentialFieldDescribe> getCredentialFields() {
		return credentialFields;
	}

	public void setCredentialFields(List<CredentialFieldDescribe> credentialFields) {
		this.credentialFields = credentialFields;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}
	
}
