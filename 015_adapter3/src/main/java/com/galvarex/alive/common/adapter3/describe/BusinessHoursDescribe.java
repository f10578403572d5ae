/*
 * Holds weekly business-hours settings: a time zone, a flag for using the browser's time zone, and
 * one BusinessHoursRangeDescribe per weekday, read from and written to a BusinessHoursSettings XML
 * element. load reads the root attributes first. It then replaces weekday slots with each
 * BusinessHoursRangeSettings child that loads, keyed by that child's own weekday index.
 * makeXMLElement builds a new standalone DOM document and emits one range per slot in index order.
 * handleInheritPolicy takes the schedule from another policy's settings instead.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessHoursDescribe extends AbstractSettingsDescribe {
    private static final long serialVersionUID = -8051534785229288568L;
    private static final Logger logger = LogManager.getLogger(BusinessHoursDescribe.class);
    public static final int DAYS_IN_WEEK = 7;
    /**
     * Always holds DAYS_IN_WEEK entries; the array index is the weekday index that ranges report
     * and are written with.
     */
    private BusinessHoursRangeDescribe[] weekdays = new BusinessHoursRangeDescribe[DAYS_IN_WEEK];
    
    private String timeZone = "";
    private boolean isBrowserTimeZone = false;
    
    private String inheritPolicy = null;

    public BusinessHoursDescribe() {
        // Fills every slot with a default range, so makeXMLElement can call each slot without null
        // checks and days missing from the XML still serialize.
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            weekdays[i] = new BusinessHoursRangeDescribe();
        }
    }

    @Override
    public String getSettingsName() {
        return "BusinessHoursSettings";
    }

    public BusinessHoursRangeDescribe[] getWeekdays() {
        return weekdays;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isBrowserTimeZone() {
        return isBrowserTimeZone;
    }

    public void setBrowserTimeZone(boolean browserTimeZone) {
        isBrowserTimeZone = browserTimeZone;
    }    

    @Override
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    @Override    
    public boolean load(Node businessHoursNode) {
        NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(businessHoursNode, "BusinessHoursSettings");
        if (attributes == null) {
            return false;
        }

        // Kept for the inherit-policy mechanism; makeXMLElement does not write it onto the
        // element.
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(attributes, "BusinessHoursSettings", false);

        String timeZone = ParseDescribeUtil.getStringAttribute(attributes, "BusinessHoursSettings", "timeZone", false);
        // A null result leaves the current value in place, which is the empty string on a new
        // object.
        if (timeZone != null) {
            setTimeZone(timeZone);
        }
        
        Boolean isBrowserTimeZone = ParseDescribeUtil.getBooleanAttribute(attributes, "BusinessHoursSettings", "isBrowserTimeZone", false);
        if (isBrowserTimeZone != null) {
            setBrowserTimeZone(isBrowserTimeZone);
        }
        
        NodeList childList = businessHoursNode.getChildNodes();

        for (int i = 0; i < childList.getLength(); i++) {
            Node child = childList.item(i);

            // Children match by trimmed, case-insensitive name, so text and comment nodes are
            // skipped; a child that fails to load is ignored and that day keeps its range.
            // Example: a child reporting index 2 replaces weekdays[2], and a later child with
            // index 2 overwrites it again.
            if ("BusinessHoursRangeSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                BusinessHoursRangeDescribe tmp = new BusinessHoursRangeDescribe();
                if (tmp.load(child)) {
                    int id = tmp.getWeekDayIndex();
                    weekdays[id] = tmp;
                }

            }
        }
        return true;
    }

    @Override
    public Node makeXMLElement() {
        // Each call creates a new document that owns the returned root, so the root must be
        // imported or adopted before it joins another DOM document.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        
        Document doc = parser.newDocument();
        Element root = doc.createElement("BusinessHoursSettings");
        doc.appendChild(root);

        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("timeZone", timeZone);
        attrSetter.setReq("isBrowserTimeZone", Boolean.valueOf(isBrowserTimeZone));

        for (int i = 0; i < weekdays.length; i++) {
            weekdays[i].makeXMLElement(doc, root, i);
        }
        return root;
    }
    
    @Override
    public void handleInheritPolicy(PolicyDescribe srcPolicy) {
        BusinessHoursDescribe srcBusinessHoursDescribe = srcPolicy.getSettings(BusinessHoursDescribe.class);

        // The array is shared by reference with the source, so later changes to either object's
        // day slots show in both; inheritPolicy is not copied.
        weekdays = srcBusinessHoursDescribe.weekdays;
        timeZone = srcBusinessHoursDescribe.timeZone;
        isBrowserTimeZone = srcBusinessHoursDescribe.isBrowserTimeZone;
    }
}
