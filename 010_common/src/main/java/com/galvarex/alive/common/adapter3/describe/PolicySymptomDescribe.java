/*
 * Package entry for symptom elements that adds an optional threshold attribute to the base id and
 * enabled pair.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
	public boolean load(Node node) {
		if (!super.load(node)) {
			return false;
		}
		// The threshold is read only for enabled entries, so a disabled symptom keeps its previous
		// threshold (null on a new object), and a missing threshold never fails the load.
		if (enabled) {
			threshold = ParseDescribeUtil.getStringAttribute(attributes, elementName, "threshold", false);
		}
		return true;
	}
	
	@Override
	public Node makeXMLElement() {
		Element root = (Element)super.makeXMLElement();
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
