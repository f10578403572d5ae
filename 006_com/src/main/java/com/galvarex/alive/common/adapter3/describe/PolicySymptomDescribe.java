/*
 * Extends the base policy entry with a threshold string, which is read only for enabled entries
 * and written back only when set.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents Policy Symptom settings defined within Policy package
 * as <Symptom id="" enabled="true" threshold="10" />
 *
 */
public class PolicySymptomDescribe extends PolicyPackageEntryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String threshold;

	public PolicySymptomDescribe(String elementName) {
		super(elementName);
	}

	public String getThreshold() {
		return threshold;
	}

	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}

	@Override
	public NamedNodeMap load(Node node) {
		NamedNodeMap attributes = super.load(node);

		// A null enabled value rejects the whole entry, since the branch below needs a real
		// boolean.
		if (attributes == null || enabled == null) {
			return null;
		}

		// Disabled entries never read the threshold. For example, enabled="false" threshold="10"
		// on a fresh object leaves threshold null, so makeXMLElement writes no threshold
		// attribute.
		if (enabled) {
			threshold = ParseDescribeUtil.getStringAttribute(attributes, elementName, "threshold", false);
		}
		return attributes;
	}

	@Override
	public Node makeXMLElement() {
		Element root = (Element) super.makeXMLElement();
		if (root == null) {
			return null;
		}
		if (threshold != null) {
			AttrSetter attrSetter = new AttrSetter(root);
			attrSetter.setReq("threshold", threshold);
		}
		return root;
	}
}
