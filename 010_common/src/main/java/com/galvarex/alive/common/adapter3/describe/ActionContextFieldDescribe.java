/*
 * Reads one ActionContextField element's attributes into typed fields and writes them back as a
 * new standalone element. The element has no children, so load and makeXMLElement only map
 * attributes. Equality and hashing depend on key alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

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

public class ActionContextFieldDescribe implements Serializable
{
	private static final long serialVersionUID = 1104533581933999729L;
	private static final Logger logger = Logger.getLogger(ActionContextFieldDescribe.class);

	private String key;
	
	private Integer nameKey;
	private String component;
	private Boolean input;
	private Integer displayOrder;
	private String parameter;
	private Boolean hidden;
	private String value;

	
	public ActionContextFieldDescribe()
	{
		super();
	}
	
	/**
	 * Returns false when the node has no attributes, or when any attribute read throws. The
	 * exception is logged at error level.
	 */
	public boolean load(Node resource)
	{
		NamedNodeMap attr = resource.getAttributes();
		if (attr == null)
		{
			logger.warn("No resource attributes");
			return false;
		}

		AttrGetter attrGetter = new AttrGetter(attr);

		try
		{
			// Attributes are read in a fixed order, so a failing required attribute leaves the
			// earlier fields set and the later ones unchanged.
			key = attrGetter.getReqAttrAsString("key");
			nameKey = attrGetter.getReqAttrAsInt("nameKey", "namekey");	
			component = attrGetter.getOptAttrAsString("component", "textfield");
			input=attrGetter.getOptAttrAsBoolean("input", false);
			displayOrder=attrGetter.getOptAttrAsInt("dispOrder","disporder", 0);
			parameter=attrGetter.getOptAttrAsString("parameter");
			hidden=attrGetter.getOptAttrAsBoolean("hidden", false);
			value=attrGetter.getOptAttrAsString("value");
			// Returns from inside the try block because this element has no children to walk after
			// its attributes.
			return true;
		}
		catch (Exception e)
		{
			logger.error(e);
			return false;
		}
	}
	
	/**
	 * Returns a childless root owned by its own new Document, or null if no builder can be
	 * created. The parent describer imports it.
	 */
	public Node makeXMLElement()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		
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
	    
		Element root = doc.createElement("ActionContextField");

		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("key", key); 
		// Writes dispOrder and nameKey in the spelling that load reads first, so the output can be
		// loaded back.
		attrSetter.setReq("nameKey", nameKey);
		attrSetter.setOpt("component", component); 
		attrSetter.setOpt("input", input, false); 
		attrSetter.setOpt("dispOrder", displayOrder); 
		attrSetter.setOpt("parameter", parameter); 
		attrSetter.setOpt("hidden", hidden, false); 
		attrSetter.setOpt("value", value); 
		doc.appendChild(root);
		return root;
		
	}
	
	public String getKey() 
	{
		return key;
	}

	public void setKey(String key) 
	{
		this.key = key;
	}

	public Integer getNameKey()
	{
		return nameKey;
	}

	public void setNameKey(Integer namekey)
	{
		this.nameKey = namekey;
	}


	public String getComponent() 
	{
		return component;
	}

	public void setComponent(String component)
	{
		this.component = component;
	}
	public Boolean getInput() 
	{
		return input;
	}

	public void setInput(Boolean input)
	{
		this.input = input;
	}
	public Integer getDisplayOrder() 
	{
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder)
	{
		this.displayOrder = displayOrder;
	}
	public String getParameter() 
	{
		return parameter;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Uses different seed numbers from the other describers but, like them, hashes key only, in
	 * line with equals.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder(53, 97).append(key).toHashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj instanceof ActionContextFieldDescribe)
		{
			ActionContextFieldDescribe rhs = (ActionContextFieldDescribe) obj;
			return new EqualsBuilder().append(key, rhs.key).isEquals();
		}
		else
			return false;
	}

	public String toString()
	{
		return new ToStringBuilder(this).append("key", key).toString();
	}

	
}
