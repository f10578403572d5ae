/*
 * JAXB bean for one Problem element. The name comes from the name attribute, and each repeated
 * Rootcause child element becomes one entry of the root cause list.
 */
package com.vmware.vcops.common.problems.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Problem")
public class Problem {
	private String name;
	/**
	 * Starts empty, so a Problem with no Rootcause children gives an empty list rather than null,
	 * unless a caller passes null to the setter.
	 */
	private List<RootCause> rootCauses = new ArrayList<RootCause>();

	public String getName() {
		return name;
	}

	@XmlAttribute(name="name")
	public void setName(String name) {
		this.name = name;
	}

	public List<RootCause> getRootCauses() {
		return rootCauses;
	}

	@XmlElement(name = "Rootcause")
	public void setRootCauses(List<RootCause> rootCauses) {
		this.rootCauses = rootCauses;
	}
}
