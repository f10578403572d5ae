/*
 * Reads a discovery element into a key, an integer name key and a list of DiscoveryParamDescribe
 * children, and writes it back out as a Discovery element. Required attributes are checked first,
 * then each DiscoveryParam child is loaded by its own class. On output the children are
 * deep-imported into a new document.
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

public class DiscoveryDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger(DiscoveryDescribe.class.getName());
	
	private String key = null; 
	private Integer nameKey = null;
	/**
	 * load replaces this list with a new one, and getDiscoveryKindParams returns it as is, so
	 * callers can change it in place.
	 */
	private List <DiscoveryParamDescribe> discoveryKindParams = new ArrayList <DiscoveryParamDescribe>();

	public List<DiscoveryParamDescribe> getDiscoveryKindParams() 
	{
		return discoveryKindParams;
	}

	public void setDiscoveryKindParams(List<DiscoveryParamDescribe> discoveryKindParams) 
	{
		this.discoveryKindParams = discoveryKindParams;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public boolean load(Node discovery)
	{
		//Initialize
		discoveryKindParams = new ArrayList <DiscoveryParamDescribe>();
		
		NamedNodeMap cAttr = discovery.getAttributes();
		if (cAttr == null)
        {
        	logger.warn("There is no discovery attributes");
        	return false;
        }
        // A missing key fails the load before any field except the list has been changed.
        Node keyAttr = cAttr.getNamedItem("key");
        if (keyAttr == null)
		{
			logger.warn("Invalid discovery id");
			return false;
		}
        key = keyAttr.getNodeValue();
        
        Node nameKeyAttr = cAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null)
		{
			//case insensitive checking in here
			nameKeyAttr = cAttr.getNamedItem("namekey");
		}
		// Only nameKey or namekey is accepted; a missing, null or empty value fails here, so
		// Integer.valueOf never sees an empty string.
		if (null == nameKeyAttr || null == nameKeyAttr.getNodeValue() || nameKeyAttr.getNodeValue().equals(""))
		{
			logger.warn("Invalid discovery name id");
			return false;
		}
		
		try
		{
			// For example "7" parses to 7, while " 7" or "seven" throw NumberFormatException and
			// load returns false with key already set.
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
		}
		catch(java.lang.NumberFormatException nm)
		{
			logger.warn("Invalid discovery name id: " + nm.getMessage());
			return false;
		}
		
		NodeList childList = discovery.getChildNodes();
		if (childList != null)
		{
			Node child;
			for (int k=0; k<childList.getLength(); k++)
			{
				child = childList.item(k);
				if ("DiscoveryParam".equalsIgnoreCase(child.getNodeName().trim()))
				{
					DiscoveryParamDescribe temp = new DiscoveryParamDescribe();
					if (!temp.load(child))
					{
						// The first DiscoveryParam that fails ends the load with false, and the
						// params loaded before it stay in the list.
						return false;
					}
					discoveryKindParams.add(temp);
				}
			}
		}
		return true;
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
		
		root = doc.createElement("Discovery");	
		
		root.setAttribute("key", key);
		
		// nameKey is left out of the output when null, for example after only setKey was called on
		// a new object.
		if (nameKey != null)
			root.setAttribute("nameKey", String.valueOf(nameKey));

		//now handle children
		for (DiscoveryParamDescribe field : discoveryKindParams)
		{
			// A deep import copies the param's subtree into doc, since a node from another
			// document cannot be appended directly.
			root.appendChild(doc.importNode(field.makeXMLElement(), true));
		}
		
		// root becomes the document element of doc, and the node returned still belongs to that
		// document.
		doc.appendChild(root);
		
		return root;
	}

}
