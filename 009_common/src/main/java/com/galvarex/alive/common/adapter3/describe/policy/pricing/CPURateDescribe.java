/*
 * Describes a CPU rate whose cpuBase attribute picks which single metering child is read and
 * written: cpuCountBased for COUNT, or cpuGHzBased for GHz. Because load calls getAttributes
 * before getTags, cpuBase already holds the parsed value when children are matched, and a child
 * for the other base is ignored. On output, only the describe that matches the current cpuBase is
 * written, even when both fields are set.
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

public class CPURateDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -3853539408878254488L;
	
	private static final Logger logger = LogManager.getLogger(CPURateDescribe.class);
	
	private MeteringDescribe cpuCountBased;
	private MeteringDescribe cpuGHzBased;
	/**
	 * COUNT applies to objects built in code; load overwrites it with the value parsed from the
	 * cpuBase attribute.
	 */
	private CPUBase cpuBase = CPUBase.COUNT;

	/* Begin Getters and Setters */
	public MeteringDescribe getCpuCountBased() {
		return cpuCountBased;
	}

	public void setCpuCountBased(MeteringDescribe cpuCountBased) {
		this.cpuCountBased = cpuCountBased;
	}

	public MeteringDescribe getCpuGHzBased() {
		return cpuGHzBased;
	}

	public void setCpuGHzBased(MeteringDescribe cpuGHzBased) {
		this.cpuGHzBased = cpuGHzBased;
	}

	public CPUBase getCpuBase() {
		return cpuBase;
	}

	public void setCpuBase(CPUBase cpuBase) {
		this.cpuBase = cpuBase;
	}
	/* End Getters and Setters */
	
	@Override
	protected void getTags(Node node) {
		// For example, with cpuBase="GHz", a cpuCountBased child is skipped and cpuCountBased
		// keeps whatever it held before.
		switch (cpuBase) {
			case COUNT:
				acceptDescribe(node, "cpuCountBased", MeteringDescribe::new, this::setCpuCountBased);
				break;
			case GHz:
				acceptDescribe(node, "cpuGHzBased", MeteringDescribe::new, this::setCpuGHzBased);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void setTags(Document doc, Element root) {
        // The same choice as in getTags, so whatever this writes, load reads back into the same
        // field.
        switch (cpuBase) {
			case COUNT:
				appendDescribe(doc, root, "cpuCountBased", this::getCpuCountBased);
				break;
			case GHz:
				appendDescribe(doc, root, "cpuGHzBased", this::getCpuGHzBased);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
		cpuBase = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "cpuBase", !isInherit, CPUBase.class);
	}
	
	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		setAttribute(attrSetter, "cpuBase", this::getCpuBase);
	}

	public enum CPUBase {
		COUNT, GHz;
	}
}
