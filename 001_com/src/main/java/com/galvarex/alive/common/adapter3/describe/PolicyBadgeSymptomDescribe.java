/*
 * Policy symptom that adds a severity limited to warning, immediate or critical. load lets the
 * parent read the common attributes first and then requires a severity attribute whose looked-up
 * level is in the allowed set; an absent, unknown or disallowed severity makes load return null.
 * makeXMLElement writes the severity back onto the element built by the parent.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.events.EventConstants;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PolicyBadgeSymptomDescribe extends PolicySymptomDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// Valid severity for PolicyBadgeSymptomDescribe
	private static final Set<EventConstants.AlertCriticalityEnum> validSeveritySet = new HashSet<EventConstants.AlertCriticalityEnum>();
	
	static {
		// Only these three levels are accepted by load; any other level is rejected.
		validSeveritySet.add(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING);
		validSeveritySet.add(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
		validSeveritySet.add(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL);
	}
	
	/**
	 * Stays null until load succeeds or setSeverity is called.
	 */
	protected EventConstants.AlertCriticalityEnum severity;
	
	public PolicyBadgeSymptomDescribe(String elementName) {
		super(elementName);
	}
	
	public EventConstants.AlertCriticalityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(EventConstants.AlertCriticalityEnum severity) {
		this.severity = severity;
	}

	@Override
	public NamedNodeMap load(Node rootElement) {
		// A null from the parent means its own attributes failed, so severity is not read at all.
		NamedNodeMap namedNodeMap = super.load(rootElement);
		if (namedNodeMap == null) {
			return null;
		}
		String severityStr = ParseDescribeUtil.getStringAttribute(namedNodeMap,
				elementName, "severity", true);
		if (severityStr == null) {
			// The error message is already logged.
			return null;
		} else {
			EventConstants.AlertCriticalityEnum tmpSeverity = EventConstants.AlertCriticalityEnum.getAlertCriticalityByName(severityStr);
			// Rejects both an unrecognised name and a recognised level outside the allowed set; no
			// log line is written here for either case.
			if (tmpSeverity != null && validSeveritySet.contains(tmpSeverity)) {
				this.severity = tmpSeverity;
			} else {
				return null;
			}
		}
		
		return namedNodeMap;
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("badgeMetricKey", id)
				.append("severity", severity)
				.append("enabled", enabled)
				.append("threshold", threshold)
				.toString();
	}
	
	@Override
	public Node makeXMLElement() {
		// severity must be set before this is called, as load does, because its name is written as
		// a required attribute.
		Element root = (Element)super.makeXMLElement();
		if (root == null) {
			return null;
		}
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("severity", severity.getName());
		return root;
	}
}
