/*
 * Extends a policy symptom description with a severity level that is read from and written to XML
 * along with the inherited attributes. load accepts an element only when the superclass load
 * succeeds and severity names one of three allowed alert levels. makeXMLElement adds severity to
 * the element the superclass builds.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.StringJoiner;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PolicyBadgeSymptomDescribe extends PolicySymptomDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
    // valid severity Set
    private static final Set<AlertCriticalityEnum> validSeveritySet = new HashSet<AlertCriticalityEnum>();
    static {
       // Only these three levels pass load; any other level the name lookup returns is rejected.
       validSeveritySet.add(AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING);
       validSeveritySet.add(AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
       validSeveritySet.add(AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL);
    }

	/**
	 * Stays unchanged when load fails, since it is assigned only after validation succeeds.
	 */
	protected AlertCriticalityEnum severity;

	/**
	 * @param elementName the name of the XML element
	 */
	public PolicyBadgeSymptomDescribe(String elementName) {
		super(elementName);
	}

	public AlertCriticalityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(AlertCriticalityEnum severity) {
		this.severity = severity;
	}

	@Override
	public NamedNodeMap load(Node sym) {
			NamedNodeMap attrMap = super.load(sym);
			if (attrMap == null) {
				return null;
			}
			// Severity is required: a missing attribute is logged as an error by ParseDescribeUtil
			// and fails the load.
			String severityStr = ParseDescribeUtil.getStringAttribute(attrMap, elementName, "severity", true);
			if (severityStr == null) {
			    return null;
			}
			AlertCriticalityEnum tmpSeverity = AlertCriticalityEnum.getAlertCriticalityByName(severityStr);
			if (tmpSeverity == null || !validSeveritySet.contains(tmpSeverity)) {
			    return null;
			}
			severity = tmpSeverity;
			return attrMap;
	}

	@Override
	public String toString() {
		// Prints id under the label badgeMetricKey; id, enabled and threshold are inherited
		// fields.
		return new StringJoiner(", ", PolicyBadgeSymptomDescribe.class.getSimpleName() + "[", "]")
				.add("badgeMetricKey=" + id)
				.add("severity=" + severity)
				.add("enabled=" + enabled)
				.add("threshold=" + threshold)
				.toString();
	}

	@Override
	public Node makeXMLElement() {
		Element root = (Element) super.makeXMLElement();
		if (root == null) {
			return null;
		}
		AttrSetter attrSetter = new AttrSetter(root);
		// Reads severity.getName(), so severity must already be set by load or setSeverity.
		attrSetter.setReq("severity", severity.getName());

		return root;
	}
}
