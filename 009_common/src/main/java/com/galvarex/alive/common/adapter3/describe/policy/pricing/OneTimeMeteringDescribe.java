/*
 * Holds one oneTimeFixedPrice attribute and no child elements. Unlike the rate in
 * FixedPriceDescribe, this field has no default, so an object built in code writes no attribute
 * until the value is set.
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

public class OneTimeMeteringDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 2298559728092599020L;
	
	private static final Logger logger = LogManager.getLogger(OneTimeMeteringDescribe.class);
	
	private Double oneTimeFixedPrice;

	/* Begin Getters and Setters */
	public Double getOneTimeFixedPrice() {
		return oneTimeFixedPrice;
	}

	public void setOneTimeFixedPrice(Double oneTimeFixedPrice) {
		this.oneTimeFixedPrice = oneTimeFixedPrice;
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
		// Reads with the negation of isInherit, like every other attribute read in these
		// describes.
		oneTimeFixedPrice = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "oneTimeFixedPrice", !isInherit);
	}
	
	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, "oneTimeFixedPrice", this::getOneTimeFixedPrice);
	}
}
