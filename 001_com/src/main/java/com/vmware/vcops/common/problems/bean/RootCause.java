/*
 * Describes one root-cause rule read from an XML element named Rootcause: JAXB binds each XML
 * attribute to the field of the same name through the annotated setters, and the getters return
 * the raw text. Every value, including intervals, threshold and operator, is kept as an unparsed
 * String, so a missing attribute leaves its field null and any number conversion falls to the code
 * that reads it.
 */
package com.vmware.vcops.common.problems.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XML names are case-sensitive, so documents must spell the element Rootcause exactly.
 */
@XmlRootElement(name = "Rootcause")
public class RootCause {
	private String inputSource;
	private String processName;
	private String metricName;
	private String description;
	private String statistic;
	/**
	 * Kept as text like subIntervalInMins, so an attribute value of "15" stays the string "15"
	 * here.
	 */
	private String intervalInMins;
	private String subIntervalInMins;
	/**
	 * thresholdValue and operator are separate raw strings; nothing here pairs or checks them, so
	 * a comparison depends on the reader combining them.
	 */
	private String thresholdValue;
	private String operator;
	private String threadNameContains;
	private String threadState;
	private String command;

	@XmlAttribute(name="inputSource")
	public void setInputSource(String inputSource) {
		this.inputSource = inputSource;
	}

	public String getInputSource() {
		return this.inputSource;
	}

	public String getProcessName() {
		return this.processName;
	}

	@XmlAttribute(name="processName")
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	
	public String getMetricName() {
		return metricName;
	}

	@XmlAttribute(name="metricName")
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}
	
	public String getDescription() {
		return description;
	}
	
	@XmlAttribute(name="description")
	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatistic() {
		return statistic;
	}

	@XmlAttribute(name="statistic")
	public void setStatistic(String statistic) {
		this.statistic = statistic;
	}

	public String getIntervalInMins() {
		return intervalInMins;
	}

	@XmlAttribute(name="intervalInMins")
	public void setIntervalInMins(String intervalInMins) {
		this.intervalInMins = intervalInMins;
	}

	public String getSubIntervalInMins() {
		return subIntervalInMins;
	}

	@XmlAttribute(name="subIntervalInMins")
	public void setSubIntervalInMins(String subIntervalInMins) {
		this.subIntervalInMins = subIntervalInMins;
	}

	public String getThresholdValue() {
		return thresholdValue;
	}
	@XmlAttribute(name="thresholdValue")
	public void setThresholdValue(String thresholdValue) {
		this.thresholdValue = thresholdValue;
	}

	public String getOperator() {
		return operator;
	}
	@XmlAttribute(name="operator")
	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getThreadNameContains() {
		return this.threadNameContains;
	}

	/**
	 * Fills threadNameContains from the attribute of that name, but the setter is called
	 * setThreadNamePrefix, so code setting it directly must use this name.
	 */
	@XmlAttribute(name="threadNameContains")
	public void setThreadNamePrefix(String threadNameContains) {
		this.threadNameContains = threadNameContains;
	}
	
	public String getThreadState() {
		return this.threadState;
	}
	
	@XmlAttribute(name="threadState")
	public void setThreadState(String threadState) {
		this.threadState = threadState;
	}
	
	public String getCommand() {
		return this.command;
	}
	
	@XmlAttribute(name="command")
	public void setCommand(String command) {
		this.command = command;
	}
	
}
