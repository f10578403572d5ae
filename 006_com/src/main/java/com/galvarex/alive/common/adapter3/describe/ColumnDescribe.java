/*
 * Maps a Column XML element to typed fields and builds it back. load reads attributes through
 * AttrGetter with defaults, and makeXMLElement writes them through AttrSetter into a new document.
 * Identity, meaning equals, hashCode and toString, rests on the key alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ColumnDescribe implements Serializable
{

	private static final long serialVersionUID = 1104533581933999729L;
	private static final Logger logger = Logger.getLogger(ColumnDescribe.class);
	private String key;
	private Integer nameKey;
	private String component;
	private Boolean input;
	private Integer displayOrder;
	private String parameter;
	private Boolean hidden;
	private String value;

	/**
	 * Returns false when the node has no attributes or when any read throws. key and nameKey are
	 * required; the rest take defaults.
	 */
	public boolean load(Node resource)
	{
		NamedNodeMap attr = resource.getAttributes();
		if (attr == null)
		{
			logger.warn("No resource attributes");
			return false;
		}//if
		AttrGetter attrGetter = new AttrGetter(attr);
		// Fields are assigned in order, so when a later read throws, the fields read before it
		// keep their new values even though load returns false.
		try
		{
			key = attrGetter.getReqAttrAsString("key");
			// Accepts either spelling of the attribute name; the value is read as an integer.
			nameKey = attrGetter.getReqAttrAsInt(
					"nameKey", "namekey");
			// Defaults when absent: component "textfield", input false, display order 0 and hidden
			// false. parameter and value have no default.
			component = attrGetter.getOptAttrAsString("component", "textfield");
			input = attrGetter.getOptAttrAsBoolean("input", false);
			displayOrder = attrGetter.getOptAttrAsInt("dispOrder", "disporder", 0);
			parameter = attrGetter.getOptAttrAsString("parameter");
			hidden = attrGetter.getOptAttrAsBoolean("hidden", false);
			value = attrGetter.getOptAttrAsString("value");
			return true;
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Returns the Column element attached to a fresh document, or null when no DocumentBuilder can
	 * be configured.
	 */
	public Node makeXMLElement()
	{
		Document doc = null;
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try
		{
			parser = factory.newDocumentBuilder();
		}//try
		catch (ParserConfigurationException e)
		{
			logger.fatal(e);
			return null;
		}//catch
		doc = parser.newDocument();
		Element root = doc.createElement("Column");
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("key", key);
		attrSetter.setReq("nameKey", nameKey);
		attrSetter.setOpt("component", component);
		// Passes false as the default, the same default load uses for input and hidden.
		attrSetter.setOpt("input", input, false);
		attrSetter.setOpt("dispOrder", displayOrder);
		attrSetter.setOpt("parameter", parameter);
		attrSetter.setOpt("hidden", hidden, false);
		attrSetter.setOpt("value", value);
		doc.appendChild(root);
		return root;
	}

	//*******************************************
	// Setters and getters
	//*******************************************
	/**
	* @return the key
	*/
	public String getKey()
	{
		return key;
	}
	/**
	* Key
	* @param key the key to set
	*/
	public void setKey(String key)
	{
		this.key = key;
	}
	/**
	* @return the nameKey
	*/
	public Integer getNameKey()
	{
		return nameKey;
	}
	/**
	* @param nameKey the nameKey to set
	*/
	public void setNameKey(Integer nameKey)
	{
		this.nameKey = nameKey;
	}
	/**
	* @return the component
	*/
	public String getComponent()
	{
		return component;
	}
	/**
	* @param component the component to set
	*/
	public void setComponent(String component)
	{
		this.component = component;
	}
	/**
	* @return the input
	*/
	public Boolean getInput()
	{
		return input;
	}
	/**
	* @param input the input to set
	*/
	public void setInput(Boolean input)
	{
		this.input = input;
	}
	/**
	* @return the displayOrder
	*/
	public Integer getDisplayOrder()
	{
		return displayOrder;
	}
	/**
	* @param displayOrder the displayOrder to set
	*/
	public void setDisplayOrder(Integer displayOrder)
	{
		this.displayOrder = displayOrder;
	}
	/**
	* @return the parameter
	*/
	public String getParameter()
	{
		return parameter;
	}
	/**
	* @param parameter the parameter to set
	*/
	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}
	/**
	* @return the hidden
	*/
	public Boolean getHidden()
	{
		return hidden;
	}
	/**
	* @param hidden the hidden to set
	*/
	public void setHidden(Boolean hidden)
	{
		this.hidden = hidden;
	}
	/**
	* @return the value
	*/
	public String getValue()
	{
		return value;
	}
	/**
	* @param value the value to set
	*/
	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int hashCode()
	{
		// Uses key alone, like equals, so two columns with the same key are equal and hash alike
		// even when every other field differs.
		return Objects.hash(key);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj instanceof ColumnDescribe)
		{
			ColumnDescribe rhs = (ColumnDescribe) obj;
			return Objects.equals(key, rhs.key);
		}

		return false;
	}

	@Override
	public String toString()
	{
		// For key "cpu", this gives "ColumnDescribe[key=cpu]".
		return new StringJoiner(", ", ColumnDescribe.class.getSimpleName() + "[", "]")
				.add("key=" + key)
				.toString();
	}
}
