/*
 * JAXB root bean for a Problems document. Each Problem child element is unmarshalled through the
 * annotated setter into one list entry, kept in document order.
 */
package com.vmware.vcops.common.problems.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Problems")
public class Problems {
	private List<Problem> problems = new ArrayList<Problem>();

	public List<Problem> getProblems() {
		return problems;
	}

	@XmlElement(name = "Problem")
	public void setProblems(List<Problem> problems) {
		this.problems = problems;
	}
}
