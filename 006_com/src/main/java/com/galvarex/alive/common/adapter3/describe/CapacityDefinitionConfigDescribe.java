/*
 * Loader for a capacity definition Config node. load checks only that the node has an attribute
 * map and stores nothing from it.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The Config element of a capacity definition.
 */
public class CapacityDefinitionConfigDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(CapacityDefinitionConfigDescribe.class);

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		// Node.getAttributes returns null for any node that is not an Element, such as text or
		// comment nodes, so load logs a warning and returns false.
		if (attr == null)
		{
			logger.warn("No capacity definition config attributes");
			return false;
		}
		return true;
	}
}
