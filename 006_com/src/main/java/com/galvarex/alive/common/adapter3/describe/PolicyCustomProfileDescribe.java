/*
 * Adds no state or behavior: load and makeXMLElement only delegate to PolicyPackageEntryDescribe,
 * so a custom profile is read and written exactly like its parent.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PolicyCustomProfileDescribe extends PolicyPackageEntryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;

	public PolicyCustomProfileDescribe(String elementName) {
		super(elementName);
	}

	@Override
	public NamedNodeMap load(Node sym) {
			return super.load(sym);
	}

	@Override
	public Node makeXMLElement() {
		return super.makeXMLElement();
	}
}
