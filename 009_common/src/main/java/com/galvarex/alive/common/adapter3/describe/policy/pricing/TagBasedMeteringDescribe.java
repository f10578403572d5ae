/*
 * Pairs a tag key and value with the metering that applies to it. The key and value are attributes
 * of the element: getAttributes reads them and setAttributes writes them. The metering is a nested
 * MeteringDescribe, which getTags handles on read and setTags handles on write, both under the
 * child name "metering".
 */
package com.galvarex.alive.common.adapter3.describe.policy.pricing;

import static com.galvarex.alive.common.adapter3.describe.policy.pricing.PricingDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TagBasedMeteringDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -6481903127404001941L;
	private static final Logger logger = LogManager.getLogger(TagBasedMeteringDescribe.class);

	private String key;
	private String value;
	/**
	 * Stays null until it is set through setMetering, which getTags hands to acceptDescribe.
	 */
	private MeteringDescribe metering;
	
	public TagBasedMeteringDescribe() {
		
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public MeteringDescribe getMetering() {
		return metering;
	}

	public void setMetering(MeteringDescribe metering) {
		this.metering = metering;
	}

	@Override
	protected void getTags(Node tag) {
		// Gives acceptDescribe the child name, a MeteringDescribe constructor to build the nested
		// object, and setMetering to store it.
		acceptDescribe(tag, TAG_BASED_METERING_METERING, MeteringDescribe::new, this::setMetering);
	}


	@Override
	protected void setTags(Document doc, Element e) {
		// The getter reference is only called when appendDescribe uses it, so the value written is
		// the one current at write time.
		appendDescribe(doc, e, TAG_BASED_METERING_METERING, this::getMetering);
	}


	@Override
	protected void getAttributes(NamedNodeMap attr, String name, boolean debug) {
		this.key = ParseDescribeUtil.getStringAttribute(attr, name, TAG_BASED_METERING_KEY, !debug);
		this.value = ParseDescribeUtil.getStringAttribute(attr, name, TAG_BASED_METERING_VALUE, !debug);		
	}


	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, TAG_BASED_METERING_KEY, this::getKey);
		setAttribute(attrSetter, TAG_BASED_METERING_VALUE, this::getValue);
	}
}
