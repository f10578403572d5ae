package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *	This class represents the description of a single problem event
 */
public class ProblemEventDescribe implements Serializable {

	private static final long serialVersionUID = -5321830282503850696L;
	private static final Logger logger = Logger.getLogger(ProblemEventDescribe.class);
	/*
	  		<ProblemEvent key="ProblemEventKey" faultScore="80">
  			<Name>Problem Event key title</Name>
  		</ProblemEvent>

	 */
	// The Problem event key (internal)
	private String key;
	// The fault score between 1 to 100 inclusive
	private int faultScore;
	// The Problem event key title
	private Integer nameKey;
	// The adapter kind of he resources under evaluation
	private final String adapterKindKey;
	// The Fault State key of the current problem event
	private final String faultStateKey;
	
	/**
	 * Both keys are used only to identify this event in log messages, and neither changes after
	 * construction.
	 */
	public ProblemEventDescribe(String adapterKindKey, String faultStateKey) {
		this.adapterKindKey = adapterKindKey;
		this.faultStateKey = faultStateKey;
	}

	/**
	 * @param resource The DOM ProblemEvent element
	 * @return true in case of success, false otherwise.
	 */
	public boolean load(Node resource) {
		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null) {
			logger.warn(String.format("No Attributes for ProblemEvent for Fault State %s in describe for adapter %s", faultStateKey, adapterKindKey));
			return false;
		}
		Node keyAttr = rAttr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn(String.format("No ProblemEvent Key for Fault State %s in describe for adapter %s", faultStateKey, adapterKindKey));
			return false;
		}
		// Key is stored before the score is checked, so a false return can still leave key set
		// from this node.
		key = keyAttr.getNodeValue();
		Node scoreAttr = rAttr.getNamedItem("faultScore");
		if (scoreAttr == null) {
			logger.warn(String.format("No Fault Score attribute present for ProblemEvent %s for Fault State %s in describe for adapter %s", key, faultStateKey, adapterKindKey));
			return false;
		}
		// Expected range is between 1 to 100
		try {
			// parseInt accepts no surrounding blanks. faultScore="80" loads, " 80" goes to the
			// non-numeric branch, and "0" or "101" fail the range check.
			faultScore = Integer.parseInt(scoreAttr.getNodeValue());
			if (faultScore < 1 || faultScore > 100) {
				logger.warn(String.format("Invalid value %d for Fault Score, It should be between 1 to 100 inclusive for ProblemEvent %s for Fault State %s in describe for adapter %s",
						faultScore, key, faultStateKey, adapterKindKey));
				return false;
			}
		} catch (NumberFormatException nfe) {
			logger.warn(String.format("Non numeric Fault Score value %s for ProblemEvent %s for Fault State %s in describe for adapter %s",
					scoreAttr.getNodeValue(), key, faultStateKey, adapterKindKey));
			return false;
		}

		// The name key may be specified either as nameKey or as namekey
		Node nameKeyAttr = rAttr.getNamedItem("nameKey");
		// DOM attribute lookup is case sensitive, hence the second lookup for the lowercase
		// spelling.
		if(nameKeyAttr==null){
      		nameKeyAttr = rAttr.getNamedItem("namekey");
		}

		// A missing, empty or non-integer name key is only logged. Load still returns true, and
		// nameKey keeps its previous value, which is null for a new object.
		if (nameKeyAttr==null || nameKeyAttr.getNodeValue()==null || nameKeyAttr.getNodeValue().equals("")) {
      		logger.warn(String.format("No problem event name key for ProblemEvent %s for Fault State %s in describe for adapter %s", key, faultStateKey, adapterKindKey));
		} else {
			try {
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn(String.format("Non integer ProblemEvent name key %s specified for ProblemEvent %s for Fault State %s in describe for adapter %s",
						nameKeyAttr.getNodeValue(), key, faultStateKey, adapterKindKey));
			}
		}
		return true;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getFaultScore() {
		return faultScore;
	}

	public void setFaultScore(int faultScore) {
		this.faultScore = faultScore;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

}
