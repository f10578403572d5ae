/*
 * Loads a badge symptom from a DOM node on top of the parent symptom's load, adding a required
 * severity that must be one of three allowed alert criticalities, and writes it back as an
 * attribute when building the XML element. load and makeXMLElement both defer to the superclass
 * first and stop with false or null when it fails.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.events.EventConstants;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PolicyBadgeSymptomDescribe extends PolicySymptomDescribe implements Serializable{
	private static final long serialVersionUID = 1L;
	
    /**
     * Only warning, immediate and critical are accepted; load rejects any other criticality that
     * getAlertCriticalityByName returns.
     */
    private final static Set<EventConstants.AlertCriticalityEnum> validSeveritySet = new HashSet<EventConstants.AlertCriticalityEnum>();
    static {
    	validSeveritySet.add(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING);
    	validSeveritySet.add(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE);
    	validSeveritySet.add(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL);
    }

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
	public boolean load (Node node)
	{
        boolean isLoaded = super.load(node);
        if (!isLoaded) {
            return false;
        }

        // Severity is read from the inherited attributes map under the inherited elementName, and
        // a missing value fails the load.
        String severityStr = ParseDescribeUtil.getStringAttribute(attributes, elementName, "severity", true);
        if (severityStr == null) {
        	return false;
        }

        EventConstants.AlertCriticalityEnum tmpSeverity = EventConstants.AlertCriticalityEnum.getAlertCriticalityByName(severityStr);
        // The result is kept in a local and assigned only after both checks pass, so a rejected
        // severity leaves the field unchanged.
        if (tmpSeverity == null || !validSeveritySet.contains(tmpSeverity)) {
        	return false;
        }
        severity = tmpSeverity;

        return true;
	}
	
	/**
	 * The inherited id is labelled badgeMetricKey in the output.
	 */
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				  append("badgeMetricKey", id).
				  append("severity", severity).
				  append("enabled", enabled).
				  append("threshold",threshold).
				  toString();
	}
	
	@Override
	public Node makeXMLElement() {
		Element root = (Element) super.makeXMLElement();
        if (root == null) {
            return null;
        }
        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("severity", severity.getName());
        return root;
	}
}
