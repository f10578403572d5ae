/*
 * Reads a ClearEvent XML element into a key and an optional integer name key, using the fault
 * state and adapter kind keys only to make warning messages clear.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ClearEventDescribe implements Serializable
{
	private static final long serialVersionUID = 7518257636350981702L;
	private static final Logger logger = Logger.getLogger(ClearEventDescribe.class);
	private String key;
	private Integer nameKey;
	
	// parent api key for error string
	private final String faultStateKey;
	private final String adapterKindKey;
	
	public ClearEventDescribe(String adapterKindKey, String faultStateKey)
	{
		this.adapterKindKey = adapterKindKey;
		this.faultStateKey = faultStateKey;
	}
	
	public boolean load(Node resource)
	{
		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null)
		{
			logger.warn(String.format("No Attributes for ClearEvent for FaultState %s in describe for adapter %s", faultStateKey, adapterKindKey));
			return false;
		}
		// A missing key attribute is the only attribute problem that makes load return false.
		Node keyAttr = rAttr.getNamedItem("key");
		if (keyAttr == null)
		{
			logger.warn(String.format("No ClearEvent Key for FaultState %s in describe for adapter %s", faultStateKey, adapterKindKey));
			return false;
		}
		key = keyAttr.getNodeValue();
		Node nameKeyAttr = rAttr.getNamedItem("nameKey");
		// Falls back to the lowercase spelling, so either "nameKey" or "namekey" is accepted.
		if (nameKeyAttr == null)
		{
			nameKeyAttr = rAttr.getNamedItem("namekey");
		}
		// A missing or empty name key only logs a warning, and load still succeeds with nameKey
		// unchanged.
		if (nameKeyAttr != null && nameKeyAttr.getNodeValue() != null && !nameKeyAttr.getNodeValue().equals(""))
		{
			try
			{
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			}// try
			catch (NumberFormatException nm)
			{
				logger.warn(String.format("Non integer ClearEvent name key %s specified for ProblemEvent %s for Fault State %s in describe for adapter %s", nameKeyAttr.getNodeValue(), key, faultStateKey, adapterKindKey));
			}// catch
		}// if
		else
		{
			logger.warn(String.format("No problem event name key for ClearEvent %s for Fault State %s in describe for adapter %s", key, faultStateKey, adapterKindKey));
		}// else
		return true;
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
	* nameKey
	* @param nameKey the nameKey to set
	*/
	public void setNameKey(Integer nameKey)
	{
		this.nameKey = nameKey;
	}


}
