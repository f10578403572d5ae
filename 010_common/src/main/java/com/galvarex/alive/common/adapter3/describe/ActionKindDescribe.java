/*
 * Reads an ActionKind element into a data type, two endpoint expressions and a list of Method
 * children. It writes them back as a new standalone element. load must run, or the setters be
 * used, before makeXMLElement gives meaningful output. Equality and hashing are keyed on the data
 * type.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionKindDescribe implements Serializable
{
	private static final long serialVersionUID = -964788235757530362L;
	private static final Logger logger = Logger.getLogger(ActionKindDescribe.class);

	/**
	 * Before load, datatype is null and both expressions are empty strings, so a fresh object's
	 * makeXMLElement passes null and empty values to setReq.
	 */
	private String datatype = null;
	private String resourceEndpointExpression = "";
	private String adapterEndpointExpression = "";
	private List<MethodDescribe> methodCollection = new ArrayList<MethodDescribe>();

	public ActionKindDescribe()
	{
		super();
	}
	
	public boolean load(Node resource)
	{
		// Cleared at the start of each load so Method children from an earlier load are dropped.
		methodCollection = new ArrayList<MethodDescribe>();
		
		NamedNodeMap attr = resource.getAttributes();
		if (attr == null)
		{
			logger.warn("There is no resource attributes");
			return false;
		}

		AttrGetter attrGetter = new AttrGetter(attr);

		try
		{
			// The read uses the two spellings "dataType" and "datatype". makeXMLElement writes
			// "dataType", so output from this class loads back.
			datatype = attrGetter.getReqAttrAsString("dataType", "datatype");
			resourceEndpointExpression = attrGetter.getReqAttrAsString("resourceEndpointExpression");	
			adapterEndpointExpression = attrGetter.getReqAttrAsString("adapterEndpointExpression");	
		}
		catch(Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
			
		NodeList childList = resource.getChildNodes();
		if (childList != null)
		{
			for (int k = 0; k < childList.getLength(); ++k)
			{
				Node child = childList.item(k);
				// Only Method children are kept, matched by trimmed, case-insensitive name. One
				// failing Method makes the whole load return false.
				if ("Method".equalsIgnoreCase(child.getNodeName().trim()))
				{
					MethodDescribe temp = new MethodDescribe();
					if (!temp.load(child))
						return false;
					methodCollection.add(temp);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the ActionKind root of a new Document, or null if the builder cannot be created.
	 * Each Method element is deep-imported because its describer owns a separate document.
	 */
	public Node makeXMLElement()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder parser = null;
	    
		try
		{
			parser = factory.newDocumentBuilder();
		} 
		catch (ParserConfigurationException e) 
		{
			logger.fatal(e);
			return null;
		}
	    
	    Document doc = parser.newDocument();
	    
	    Element root = doc.createElement("ActionKind");

		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("dataType", datatype); 
		attrSetter.setReq("resourceEndpointExpression", resourceEndpointExpression);
		attrSetter.setReq("adapterEndpointExpression", adapterEndpointExpression);
		
		for (MethodDescribe method : methodCollection) 
		{
			Node e = method.makeXMLElement();
			root.appendChild(doc.importNode(e, true));
		}
		doc.appendChild(root);
		return root;
		
	}
	
	public String getDatatype() 
	{
		return datatype;
	}

	public void setDatatype(String datatype) 
	{
		this.datatype = datatype;
	}

	public List<MethodDescribe> getMethodCollection() 
	{
		return methodCollection;
	}

	public void setMethodCollection(List<MethodDescribe> methodCollection)
	{
		this.methodCollection = methodCollection;
	}
	
	public String getResourceEndpointExpression()
	{
		return resourceEndpointExpression;
	}

	public void setResourceEndpointExpression(String resourceEndpointExpression)
	{
		this.resourceEndpointExpression = resourceEndpointExpression;
	} 

	public String getAdapterEndpointExpression()
	{
		return adapterEndpointExpression;
	}

	public void setAdapterEndpointExpression(String adapterEndpointExpression)
	{
		this.adapterEndpointExpression = adapterEndpointExpression;
	} 

	/**
	 * Uses datatype alone, matching equals. Two kinds with a null datatype are equal.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder(19, 31).append(datatype).toHashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj instanceof ActionKindDescribe)
		{
			ActionKindDescribe rhs = (ActionKindDescribe) obj;
			return new EqualsBuilder().append(datatype, rhs.datatype).isEquals();
		}
		else
			return false;
	}

	public String toString()
	{
		return new ToStringBuilder(this).append("datatype", datatype).toString();
	}	
}
