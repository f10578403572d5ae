/*
 * Pairs a name attribute with one nested metering child. load reads the name first, then turns
 * each child named "metering" into a MeteringDescribe, keeping the last one that loads. On output,
 * the name attribute is written unless it is null, followed by the metering child if one is set.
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

public class NamedMeteringDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -257169344740151850L;
	
	private static final Logger logger = LogManager.getLogger(NamedMeteringDescribe.class);
	
	private String name;
	private MeteringDescribe metering;

	/* Begin Getters and Setters */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		// The match is case-insensitive and ignores surrounding whitespace in the child's tag
		// name.
		acceptDescribe(node, "metering", MeteringDescribe::new, this::setMetering);
	}
	
	@Override
	protected void setTags(Document doc, Element root) {
		appendDescribe(doc, root, "metering", this::getMetering);
	}
	
	
	@Override
	protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
		// Passing the negation of isInherit follows the same pattern as the other describes.
		name = ParseDescribeUtil.getStringAttribute(namedNodeMap, tagName, "name", !isInherit);
	}
	
	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, "name", this::getName);
	}
}
