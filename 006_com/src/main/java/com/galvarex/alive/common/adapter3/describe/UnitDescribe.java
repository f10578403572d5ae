/*
 * Reads one Unit element, requiring a string key and an integer order, both through AttrGetter.
 * Either read failing is logged at fatal and makes load return false.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A Unit of a UnitType: &lt;Unit key="..." order="..."/&gt;.
 */
public class UnitDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(UnitDescribe.class);

	private String key = null;
	private Integer order = null;

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No unit attributes");
			return false;
		}
		AttrGetter attrGetter = new AttrGetter(attr);
		try
		{
			key = attrGetter.getReqAttrAsString("key");
			// Runs only after key was read, so a bad order leaves the new key stored with the old
			// order while load returns false.
			order = attrGetter.getReqAttrAsInt("order");
		}
		catch (Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
		return true;
	}

	public String getKey()
	{
		return key;
	}

	public Integer getOrder()
	{
		return order;
	}
}
