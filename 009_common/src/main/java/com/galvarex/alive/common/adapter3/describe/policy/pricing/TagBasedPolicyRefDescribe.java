/*
 * Maps a tag key and value to another policy by its UUID, with a priority, rather than nesting
 * that policy. All four values are plain attributes. getAttributes parses them in turn with the
 * string, UUID and integer helpers of ParseDescribeUtil, and setAttributes writes them back under
 * the same names. No child elements are used, so getTags and setTags are empty.
 */
package com.galvarex.alive.common.adapter3.describe.policy.pricing;

import static com.galvarex.alive.common.adapter3.describe.policy.pricing.PricingDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TagBasedPolicyRefDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -6056751338819599191L;
	private static final Logger logger = LogManager.getLogger(TagBasedPolicyRefDescribe.class);

	private String key;
	private String value;
	/**
	 * Holds only the identifier of the referenced policy; nothing in this class loads or checks
	 * that policy.
	 */
	private UUID policyUUID;
	/**
	 * Kept as an Integer so it can stay null until it is set or parsed; getPriority returns it
	 * boxed.
	 */
	private Integer priority;

	public TagBasedPolicyRefDescribe() {
		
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

	public UUID getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(UUID policyUUID) {
		this.policyUUID = policyUUID;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}


	@Override
	protected void getTags(Node tag) {
		
	}


	@Override
	protected void setTags(Document doc, Element e) {
		
	}


	@Override
	protected void getAttributes(NamedNodeMap attr, String name, boolean debug) {
		this.key = ParseDescribeUtil.getStringAttribute(attr, name, TAG_BASED_POLICY_REF_KEY, !debug);
		this.value = ParseDescribeUtil.getStringAttribute(attr, name, TAG_BASED_POLICY_REF_VALUE, !debug);	
		// Each attribute is parsed with the helper that matches its field type, so changing a
		// field's type means changing its helper here as well.
		this.policyUUID = ParseDescribeUtil.getUUIDAttribute(attr, name, TAG_BASED_POLICY_REF_POLICY_UUID, !debug);
		this.priority = ParseDescribeUtil.getIntegerAttribute(attr, name, TAG_BASED_POLICY_REF_PRIORITY, !debug);
	}


	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, TAG_BASED_POLICY_REF_KEY, this::getKey);
		setAttribute(attrSetter, TAG_BASED_POLICY_REF_VALUE, this::getValue);
		setAttribute(attrSetter, TAG_BASED_POLICY_REF_POLICY_UUID, this::getPolicyUUID);
		setAttribute(attrSetter, TAG_BASED_POLICY_REF_PRIORITY, this::getPriority);
	}
}
