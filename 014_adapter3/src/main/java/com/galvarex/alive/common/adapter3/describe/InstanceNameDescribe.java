/*
 * Reads an instance name definition from a DOM element: a key attribute, lowercased and checked by
 * DescribeValidatorUtil, and an integer nameKey attribute. The adapter kind key given to the
 * constructor appears only in the log messages. A missing key attribute, one that fails
 * validation, or an element with no attributes makes load return false. A missing or non-numeric
 * nameKey only logs a warning, leaves nameKey null and still returns true.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.DescribeValidatorUtil;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class InstanceNameDescribe implements Serializable {

	private static final long serialVersionUID = 1203283362453473525L;
	private static final Logger logger = LogManager.getLogger(InstanceNameDescribe.class);
	
	private final String adapterKindKey;
	
	private String key;
	private Integer nameKey;

	public InstanceNameDescribe(final String adapterKey) {
		adapterKindKey = adapterKey;
	}
	
	public boolean load(Node resource) {
		NamedNodeMap rAttr = resource.getAttributes();
		
		if (rAttr == null) {
			logger.warn("There is no instance name definition in adapter " + adapterKindKey);
			return false;
		}

		Node keyAttr = (Node) rAttr.getNamedItem("key");
		
		if (keyAttr == null) {
			logger.warn("Instance name key not present in adapter " + adapterKindKey);
			return false;
		}
		
		// Lowercased before validation and storage, so key="CpuName" is stored as "cpuname".
		key = keyAttr.getNodeValue().toLowerCase();
		
		if (!DescribeValidatorUtil.isKeyAttributeValid(key)) {
			logger.warn("Empty instance name key present in adapter " + adapterKindKey);
			return false;
		}
		
		Node nameKeyAttr = (Node) rAttr.getNamedItem("nameKey");
		// Only a warning; the parse below still runs when the attribute exists.
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().isEmpty()) {
			logger.warn(String.format("Invalid instance name nameKey " + key + " in adapter " + adapterKindKey));
		}
		
		if (nameKeyAttr != null) {
			try {
				// "12" becomes 12; "abc" or "" throws NumberFormatException, is logged and leaves
				// nameKey null while load goes on to return true.
				nameKey =  Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch(NumberFormatException nm) {
				logger.warn("NumberFormatException for instance name nameKey " + key + " in adapter " + adapterKindKey, nm);
			}
		}
		
		return true;
	}

	public String getKey() {
		return key;
	}
	
	public Integer getNameKey() {
		return nameKey;
	}	
}
