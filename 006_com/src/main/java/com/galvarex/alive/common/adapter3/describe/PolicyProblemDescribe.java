/*
 * Extends the base policy entry with an optional automationEnabled flag. load reads id and enabled
 * through the base class and then reads the flag. makeXMLElement adds the flag to the element the
 * base class builds.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents Policy Problem settings defined within Policy package
 * as <AlertDefinition id="" enabled="true" automationEnabled="true" />
 *
 */
public class PolicyProblemDescribe extends PolicyPackageEntryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the automationEnabled attribute was absent or not read; makeXMLElement then leaves
	 * the attribute out.
	 */
	protected Boolean automationState;

	public PolicyProblemDescribe(String elementName) {
		super(elementName);
	}

	@Override
	public NamedNodeMap load(Node node) {
		NamedNodeMap attributes = super.load(node);

		// Unlike the base class, an entry whose enabled value came back null is rejected here.
		// automationState is therefore read only for entries that carry both id and enabled.
		if (attributes == null || enabled == null) {
			return null;
		}
		automationState = ParseDescribeUtil.getBooleanAttribute(attributes, elementName, "automationEnabled", false);
		return attributes;
	}

	public Boolean getAutomationState() {
		return automationState;
	}

	public void setAutomationState(Boolean automationState) {
		this.automationState = automationState;
	}

	@Override
	public Node makeXMLElement() {
		Element root = (Element) super.makeXMLElement();
		if (root == null) {
			return null;
		}
		AttrSetter attrSetter = new AttrSetter(root);
		if (automationState != null) {
        	attrSetter.setReq("automationEnabled", String.valueOf(automationState));
        }
		return root;
	}
}
