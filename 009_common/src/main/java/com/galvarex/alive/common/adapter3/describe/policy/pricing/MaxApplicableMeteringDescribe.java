/*
 * Pairs a Usage choice with one nested metering describe. The names cross over: the XML attribute
 * "metering" holds the Usage constant, while the child element "usage" holds the MeteringDescribe.
 * Reading and writing use the same mapping, so a round trip keeps each value in place.
 */
package com.galvarex.alive.common.adapter3.describe.policy.pricing;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MaxApplicableMeteringDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -1438446294250756841L;
	
	private static final Logger logger = LogManager.getLogger(MaxApplicableMeteringDescribe.class);
	
	private Usage usage;
	private MeteringDescribe metering;

	/* Begin Getters and Setters */
	public Usage getUsage() {
		return usage;
	}

	public void setUsage(Usage usage) {
		this.usage = usage;
	}

	public MeteringDescribe getMetering() {
		return metering;
	}

	public void setMetering(MeteringDescribe metering) {
		this.metering = metering;
	}
	/* End Getters and Setters */
	
	@Override
	protected void getTags(Node node) {
		// A child named "usage", in any case, is loaded as a MeteringDescribe; if several match,
		// the last one that loads is kept.
		acceptDescribe(node, "usage", MeteringDescribe::new, this::setMetering);
	}
	
	@Override
	protected void setTags(Document doc, Element root) {
		appendDescribe(doc, root, "usage", this::getMetering);
	}
	
	@Override
	protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
		// The Usage constant comes from the attribute named "metering", not "usage".
		usage = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "metering", !isInherit, Usage.class);
	}
	
	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		// Written back under "metering" to match getAttributes; a null usage writes no attribute.
		setAttribute(attrSetter, "metering", this::getUsage);
	}

	public enum Usage {
		PEAK, PERCENTILE95, AVERAGE, UNKNOWN;
	}
}
