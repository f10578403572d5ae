package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A Case of an icon condition: the icon shown when the condition's source has the case's value.
 */
public class IconCaseDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(IconCaseDescribe.class);

	private String value;

	private String iconName;

	public String getValue()
	{
		return value;
	}

	public String getIconName()
	{
		return iconName;
	}

	/** A case needs both its value and its icon name. */
	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		// getAttributes gives null for a node that is not an element, so such a node cannot hold a
		// case.
		if (attr == null)
		{
			logger.warn("Missing icon case attributes");
			return false;
		}
		AttrGetter attrGetter = new AttrGetter(attr);
		try
		{
			// Both attributes are required. If either is missing, the error is logged and load
			// returns false; value may already be set when iconName fails.
			value = attrGetter.getReqAttrAsString("value");
			iconName = attrGetter.getReqAttrAsString("iconName");
		}
		catch (Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
		return true;
	}
}
