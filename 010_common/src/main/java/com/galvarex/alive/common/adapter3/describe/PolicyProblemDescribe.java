/*
 * Package entry for Alert elements that reads and writes only the id and enabled attributes of its
 * base class.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Node;

public class PolicyProblemDescribe extends PolicyPackageEntryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;

	public PolicyProblemDescribe(String elementName) {
		super(elementName);
	}
	
	@Override
	public boolean load(Node node) {
		return super.load(node);
	}
	
	@Override
	public Node makeXMLElement() {
		return super.makeXMLElement();
	}
}
