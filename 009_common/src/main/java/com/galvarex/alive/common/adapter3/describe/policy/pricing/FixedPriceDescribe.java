/*
 * Holds a flat rate and a charge period taken from the attributes of one element, with no child
 * elements. The defaults of 0.0 and DAILY apply to objects built in code; load replaces both with
 * parsed values. On output, each non-null field becomes an attribute, with chargePeriod written as
 * its constant name, such as "MONTHLY".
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

public class FixedPriceDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 270161819065851122L;
	
	private static final Logger logger = LogManager.getLogger(FixedPriceDescribe.class);
	
	private Double rate = 0.0;
	/**
	 * This reuses MeteringDescribe.ChargePeriod, so it accepts the same constant names as a
	 * metering element.
	 */
	private MeteringDescribe.ChargePeriod chargePeriod = MeteringDescribe.ChargePeriod.DAILY;

	/* Begin Getters and Setters */
	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public MeteringDescribe.ChargePeriod getChargePeriod() {
		return chargePeriod;
	}

	public void setChargePeriod(MeteringDescribe.ChargePeriod chargePeriod) {
		this.chargePeriod = chargePeriod;
	}
	/* End Getters and Setters */
	
	@Override
	protected void getTags(Node node) {
		// No tags
	}
	
	@Override
	protected void setTags(Document doc, Element root) {
		// No tags
	}
	
	@Override
	protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
		// Both reads pass the negation of isInherit, so an element that carries an inherit policy
		// is read with that flag flipped for both attributes.
		rate = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "rate", !isInherit);
		chargePeriod = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "chargePeriod", !isInherit, MeteringDescribe.ChargePeriod.class);
	}
	
	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, "rate", this::getRate);
		setAttribute(attrSetter, "chargePeriod", this::getChargePeriod);
	}
}
