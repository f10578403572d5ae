/*
 * Holds one pricing rate-factor setting, a metering item name and a numeric factor, that is
 * carried as XML attributes. The base-class hooks drive it: getAttributes fills both fields from
 * an element's attribute map, and setAttributes writes them back under the same keys. Child tags
 * are neither read nor written.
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

public class RateFactorDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -6711984531574522586L;
	private static final Logger logger = LogManager.getLogger(RateFactorDescribe.class);
	
	private String contextMeteringItem;
	private Double rateFactor;
	
	public RateFactorDescribe() {
		
	}

	public String getContextMeteringItem() {
		return contextMeteringItem;
	}

	public void setContextMeteringItem(String contextMeteringItem) {
		this.contextMeteringItem = contextMeteringItem;
	}

	public Double getRateFactor() {
		return rateFactor;
	}

	/**
	 * Takes a primitive double, so this setter cannot clear the field, though the getter returns a
	 * Double.
	 */
	public void setRateFactor(double rateFactor) {
		this.rateFactor = rateFactor;
	}


	@Override
	protected void getTags(Node tag) {
		
	}


	@Override
	protected void setTags(Document doc, Element e) {
		
	}


	@Override
	protected void getAttributes(NamedNodeMap attr, String name, boolean debug) {
		// Both lookups pass the inverse of debug as their last argument, so debug mode flips that
		// flag for each attribute.
		this.contextMeteringItem = ParseDescribeUtil.getStringAttribute(attr, name, RATE_FACTOR_CONTEXT_METERING_ITEM, !debug);
		this.rateFactor = ParseDescribeUtil.getDoubleAttribute(attr, name, RATE_FACTOR_RATE_FACTOR, !debug);		
	}


	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		// Uses the same attribute constants as getAttributes, so a written element reads back into
		// the same fields.
		setAttribute(attrSetter, RATE_FACTOR_CONTEXT_METERING_ITEM, this::getContextMeteringItem);
		setAttribute(attrSetter, RATE_FACTOR_RATE_FACTOR, this::getRateFactor);
	}
}
