/*
 * Loads a UnitType element and its Unit children, then checks the result with
 * DescribeValidatorUtil.validateUnitType. The adapter kind key given to the constructor is used
 * only in log messages. load stops and returns false at the first Unit that fails to load or when
 * validation fails.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.DescribeValidatorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A UnitType of the UnitDefinitions with its Unit elements.
 */
public class UnitTypeDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(UnitTypeDescribe.class);

	private final String adapterKindKey;
	private String key = null;
	private List<UnitDescribe> units = new ArrayList<UnitDescribe>();

	public UnitTypeDescribe(String adapterKindKey)
	{
		this.adapterKindKey = adapterKindKey;
	}

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn(String.format("No attributes for unit type in describe for adapter kind key %s", adapterKindKey));
			return false;
		}
		// Read as optional, so a missing key is not rejected at this step.
		key = new AttrGetter(attr).getOptAttrAsString("key");
		// Replaced rather than cleared, so a reload starts empty and a list handed out earlier by
		// getUnits is not changed.
		units = new ArrayList<UnitDescribe>();
		NodeList childList = node.getChildNodes();
		for (int k = 0; k < childList.getLength(); k++)
		{
			Node child = childList.item(k);
			// Names are matched after trimming and ignoring case, so "unit" or "UNIT" counts,
			// while text, comment and other child nodes are skipped.
			if ("Unit".equalsIgnoreCase(child.getNodeName().trim()))
			{
				UnitDescribe unit = new UnitDescribe();
				if (!unit.load(child))
				{
					// Aborts with the units loaded so far left in the list. For example, a bad
					// third Unit leaves two entries.
					return false;
				}
				units.add(unit);
			}
		}
		// Runs on the fully loaded object, so the validator sees the key and every Unit.
		DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateUnitType(this);
		if (!result.isValid)
		{
			logger.warn(result.errMsg + " in describe for adapter kind key " + adapterKindKey);
			return false;
		}
		return true;
	}

	public String getKey()
	{
		return key;
	}

	public List<UnitDescribe> getUnits()
	{
		return units;
	}
}
