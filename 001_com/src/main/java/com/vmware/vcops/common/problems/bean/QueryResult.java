/*
 * Holds the outcome of one check as a mutable bean: a pass flag, display texts, a details link, a
 * node address, per-interval results, a threshold and a root-cause text, each set and read through
 * plain accessors with no validation.
 */
package com.vmware.vcops.common.problems.bean;

import java.util.List;

public class QueryResult {
	private boolean isPassed;
	private String resultText;
	private String hyperLinkToDetails;
	private String resultSubText;
	private String nodeIp;
	
	/**
	 * The setter stores the caller's list reference without copying, so later changes to that list
	 * show through getIntervalResult; it stays null until set.
	 */
	private List<TimedResult> intervalResult;
	/**
	 * Reads as 0 when never set.
	 */
	private float desiredThreshold;
	private String rootCause;
	

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public String getHyperLinkToDetails() {
		return hyperLinkToDetails;
	}

	public void setHyperLinkToDetails(String hyperLinkToDetails) {
		this.hyperLinkToDetails = hyperLinkToDetails;
	}

	public String getResultSubText() {
		return resultSubText;
	}

	public void setResultSubText(String resultSubText) {
		this.resultSubText = resultSubText;
	}

	public String getNodeIp() {
		return nodeIp;
	}

	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}
	
	public List<TimedResult> getIntervalResult() {
		return intervalResult;
	}

	public void setIntervalResult(List<TimedResult> intervalResult) {
		this.intervalResult = intervalResult;
	}


	public String getRootCause() {
		return rootCause;
	}

	public void setRootCause(String rootCause) {
		this.rootCause = rootCause;
	}

	public float getDesiredThreshold() {
		return desiredThreshold;
	}

	public void setDesiredThreshold(float desiredThreshold) {
		this.desiredThreshold = desiredThreshold;
	}

	/**
	 * Reads the same field as isPassed(), so setPassed changes what both return.
	 */
	public boolean getIsPassed() {
		return isPassed;
	}
}
