/*
 * Pairs a tag key and value with a one-time metering, in the same way TagBasedMeteringDescribe
 * pairs them with a regular metering. Key and value are read and written as attributes. The
 * OneTimeMeteringDescribe is built from, and written as, a nested child element.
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

public class TagBasedOneTimeMeteringDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -1699227233671242023L;
	private static final Logger logger = LogManager.getLogger(TagBasedOneTimeMeteringDescribe.class);
	
	private String key;
	private String value;
	/**
	 * The field is named oneTimeMetering, but its child element uses the constant whose text is
	 * "metering", the same name the regular tag-based metering uses. Renaming that constant
	 * changes the element name on both the read and the write side.
	 */
	private OneTimeMeteringDescribe oneTimeMetering;
	
	public TagBasedOneTimeMeteringDescribe() {
		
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

	public OneTimeMeteringDescribe getOneTimeMetering() {
		return oneTimeMetering;
	}

	public void setOneTimeMetering(OneTimeMeteringDescribe oneTimeMetering) {
		this.oneTimeMetering = oneTimeMetering;
	}

	
	@Override
	protected void getTags(Node tag) {
		// Builds a OneTimeMeteringDescribe through acceptDescribe and stores it with
		// setOneTimeMetering. The read side here and the write side in setTags share
		// TAG_BASED_ONE_TIME_METERING_METERING, so they must stay in step.
		acceptDescribe(tag, TAG_BASED_ONE_TIME_METERING_METERING, OneTimeMeteringDescribe::new, this::setOneTimeMetering);
	}


	@Override
	protected void setTags(Document doc, Element e) {
		appendDescribe(doc, e, TAG_BASED_ONE_TIME_METERING_METERING, this::getOneTimeMetering);
	}


	@Override
	protected void getAttributes(NamedNodeMap attr, String name, boolean debug) {
		this.key = ParseDescribeUtil.getStringAttribute(attr, name, TAG_BASED_ONE_TIME_METERING_KEY, !debug);
		this.value = ParseDescribeUtil.getStringAttribute(attr, name, TAG_BASED_ONE_TIME_METERING_VALUE, !debug);		
	}


	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, TAG_BASED_ONE_TIME_METERING_KEY, this::getKey);
		setAttribute(attrSetter, TAG_BASED_ONE_TIME_METERING_VALUE, this::getValue);
	}
}
