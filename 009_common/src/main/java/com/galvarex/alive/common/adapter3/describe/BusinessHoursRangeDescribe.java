/*
 * Holds one weekday's business-hours window as start and end values bounded by a 1440-unit day,
 * plus an enabled flag and a day index. Package code creates an instance, calls load to fill it
 * from a BusinessHoursRangeSettings node's attributes, and makeXMLElement writes the same four
 * attributes back out.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *
 * This class encapsulates WeekDay business hours range(start and end time)
 *
 */
public class BusinessHoursRangeDescribe implements Serializable
{
    private static final Logger logger = LogManager.getLogger(BusinessHoursRangeDescribe.class);
    /**
     * 24*60 = 1440, so startTime must lie in [0, 1440) and endTime in (startTime, 1440]; the
     * defaults 0 and 1440 therefore span the whole day when a node omits both times.
     */
    private static final int MINUTES_IN_A_DAY = 24*60;
    
    private int startTime = 0;
    private int endTime = MINUTES_IN_A_DAY;
    private boolean enabled = true;
    private int weekDayIndex;
    
    BusinessHoursRangeDescribe() {
       
    }

    public int getWeekDayIndex() {
        return weekDayIndex;
    }

    public void setWeekDayIndex(int weekDayIndex) {
        this.weekDayIndex = weekDayIndex;
    }

    public int getStartTime()
    {
        return startTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns false at the first broken rule, and fields set before that point keep their new
     * values. startTime, endTime and enabled are optional and keep their defaults when absent,
     * while weekDayIndex is required.
     */
    boolean load(Node businessHoursNode) {
        NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(businessHoursNode, "BusinessHoursRangeSettings");
        if (attributes == null) {
            return false;
        }

        Integer startTime = ParseDescribeUtil.getIntegerAttribute(attributes, "BusinessHoursSettings", "startTime", false);
        if(startTime != null) {
            if (startTime < 0 || startTime >= MINUTES_IN_A_DAY) {
                return false;
            }
            setStartTime(startTime);
        }
        
        Integer endTime = ParseDescribeUtil.getIntegerAttribute(attributes, "BusinessHoursSettings", "endTime", false);
        if(endTime != null) {
            // endTime is compared with whatever startTime holds now, the loaded value or the
            // default 0: with startTime 600, an endTime of 600 is rejected and 601 is accepted.
            if (endTime <= getStartTime() || endTime > MINUTES_IN_A_DAY) {
               return false;
            }
            setEndTime(endTime);
        }
        
        Boolean enabled = ParseDescribeUtil.getBooleanAttribute(attributes, "BusinessHoursSettings", "enabled", false);
        if(enabled != null) {
            setEnabled(enabled.booleanValue());
        }
        
        Integer weekDaysIndex = ParseDescribeUtil.getIntegerAttribute(attributes, "BusinessHoursSettings", "weekDayIndex", false);
        // Accepts 0 through 7 inclusive, eight values; a missing index also fails the load.
        if (weekDaysIndex == null || (weekDaysIndex < 0 || weekDaysIndex>7)) {
            return false;
        }
        setWeekDayIndex(weekDaysIndex);
        
        return true;
    }
    
    /**
     * Writes the index parameter, not the stored weekDayIndex, and returns the parent root rather
     * than the new child element.
     */
    public Node makeXMLElement(Document doc, Element root, int index) {
        Element weekdayElement = doc.createElement("BusinessHoursRangeSettings");
        root.appendChild(weekdayElement);
        AttrSetter attrSetter = new AttrSetter(weekdayElement);
        attrSetter.setReq("weekDayIndex", index);
        attrSetter.setReq("startTime", getStartTime());
        attrSetter.setReq("endTime", getEndTime());
        attrSetter.setReq("enabled", isEnabled());
        return root;
    }
}
