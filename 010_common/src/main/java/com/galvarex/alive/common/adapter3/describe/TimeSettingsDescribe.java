/*
 * Holds an alert-processing time window read from a TimeSettings XML element: an all-hours flag,
 * seven weekday flags, a start and end hour, and a data range. load fills the fields from the
 * element's attributes, handleInheritPolicy copies them from another policy's settings, and
 * makeXMLElement writes them back out as a new element. When an inherit policy attribute is
 * present, every other attribute becomes optional and a missing one keeps the field's current
 * value. Without an inherit policy, allHoursAndDays and dataRange are required, and the days and
 * hours are required only when allHoursAndDays is false.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TimeSettingsDescribe implements Serializable {
    /**
     * Initializes the logger object for this class.
     */
    private static final Logger logger = Logger.getLogger(TimeSettingsDescribe.class);
    
    
    /**
     * Indexes into days used by makeXMLElement; load writes the same slots with literal indexes 0
     * to 6 in this Sunday-first order, so both must keep the same order.
     */
    private static final int SUNDAY = 0;
    private static final int MONDAY = 1;
    private static final int TUESDAY = 2;
    private static final int WEDNESDAY = 3;
    private static final int THURSDAY = 4;
    private static final int FRIDAY = 5;
    private static final int SATURDAY = 6;
    
    /**
     * the inherit policy if this is inherited from base
     */
    private String inheritPolicy = null;

    /**
     * True if alerts should be processed for all days/hours
     */
    private boolean allHoursAndDays;
    
    /**
     * a boolean array for all days that alerts should be processed
     */
    private boolean days[] = new boolean[7];

    /**
     * the startHour that indicate which hour
     */    
    private int startHour = 8;
        
    /**
     * the endHour that indicate which hour
     */    
    private int endHour = 18;

    /**
     * the data range
     */    
    private int dataRange = 30;

    /**
     * @return the inheritPolicy
     */
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    /**
     * @return the allHoursAndDays
     */
    public boolean isAllHoursAndDays() {
        return allHoursAndDays;
    }

    /**
     * @return the days
     */
    public boolean[] getDays() {
        // Returns the array itself rather than a copy, so a caller that writes into it changes
        // this object's days.
        return days;
    }

    /**
     * @return the startHour
     */
    public int getStartHour() {
        return startHour;
    }

    /**
     * @return the endHour
     */
    public int getEndHour() {
        return endHour;
    }

    /**
     * @return the dataRange
     */
    public int getDataRange() {
        return dataRange;
    }

    /**
     * @param allHoursAndDays the allHoursAndDays to set
     */
    public void setAllHoursAndDays(boolean allHoursAndDays) {
        this.allHoursAndDays = allHoursAndDays;
    }

    /**
     * @param days the days to set
     */
    public void setDays(boolean[] days) {
        // Stores the caller's array as given; load and makeXMLElement index slots 0 to 6, so an
        // array shorter than seven makes them throw ArrayIndexOutOfBoundsException.
        this.days = days;
    }

    /**
     * @param startHour the startHour to set
     */
    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    /**
     * @param endHour the endHour to set
     */
    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    /**
     * @param dataRange the dataRange to set
     */
    public void setDataRange(int dataRange) {
        this.dataRange = dataRange;
    }

    // Note: we assume timeSettingsNode is actually a "TimeSettings" node
    boolean load(Node timeSettingsNode) {
        // A null result ends the load with false before any field is changed.
        NamedNodeMap timeSettingsAttributes = ParseDescribeUtil.getAttributesForElement(timeSettingsNode, "TimeSettings");
        if(timeSettingsAttributes == null)
            return false;
        
        // A non-null inherit policy turns every later attribute lookup into an optional one; that
        // is what isInherit carries through the checks below.
        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(timeSettingsAttributes, "TimeSettings", false);
        boolean isInherit = (this.inheritPolicy != null);
        
        // allHoursAndDays must be read first, because every day and hour check below depends on
        // the value it leaves; in inherit mode a missing attribute keeps the current value, false
        // on a new object.
        Boolean tmpAllHoursAndDays = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "allHoursAndDays", !isInherit);
        if(tmpAllHoursAndDays == null && !isInherit) {
            return false;
        }
        if(tmpAllHoursAndDays != null) {
            this.allHoursAndDays = tmpAllHoursAndDays;
        }
        
        // Each day is required only when there is no inherit policy and allHoursAndDays is false;
        // for example, with no inherit policy, allHoursAndDays="false" and no "sun" attribute, the
        // load returns false here. Fields assigned before a failure keep their new values, so a
        // failed load can leave the object partly filled.
        Boolean tmpSun = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "sun", !isInherit && !this.allHoursAndDays);
        if(tmpSun == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpSun != null) {
            this.days[0] = tmpSun;
        }
 
        Boolean tmpMon = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "mon", !isInherit && !this.allHoursAndDays);
        if(tmpMon == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpMon != null) {
            this.days[1] = tmpMon;
        }

        Boolean tmpTue = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "tue", !isInherit && !this.allHoursAndDays);
        if(tmpTue == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpTue != null) {
            this.days[2] = tmpTue;
        }

        Boolean tmpWed = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "wed", !isInherit && !this.allHoursAndDays);
        if(tmpWed == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpWed != null) {
            this.days[3] = tmpWed;
        }
        
        Boolean tmpThu = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "thu", !isInherit && !this.allHoursAndDays);
        if(tmpThu == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpThu != null) {
            this.days[4] = tmpThu;
        }
        
        Boolean tmpFri = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "fri", !isInherit && !this.allHoursAndDays);
        if(tmpFri == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpFri != null) {
            this.days[5] = tmpFri;
        }
        
        Boolean tmpSat = ParseDescribeUtil.getBooleanAttribute(timeSettingsAttributes, "TimeSettings", "sat", !isInherit && !this.allHoursAndDays);
        if(tmpSat == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpSat != null) {
            this.days[6] = tmpSat;
        }
        
        // The hours follow the same rule as the days and are stored as parsed with no range or
        // order check, so startHour=20 with endHour=6 is kept as given.
        Integer tmpStartHour = ParseDescribeUtil.getIntegerAttribute(timeSettingsAttributes, "TimeSettings", "startHour", !isInherit && !this.allHoursAndDays);
        if(tmpStartHour == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpStartHour != null) {
            this.startHour = tmpStartHour;
        }
        
        Integer tmpEndHour = ParseDescribeUtil.getIntegerAttribute(timeSettingsAttributes, "TimeSettings", "endHour", !isInherit && !this.allHoursAndDays);
        if(tmpEndHour == null && !isInherit && !this.allHoursAndDays) {
            return false;
        }
        if(tmpEndHour != null) {
            this.endHour = tmpEndHour;
        }
        
        // Unlike the days and hours, dataRange ignores allHoursAndDays: with no inherit policy it
        // is always required, so allHoursAndDays="true" without dataRange still fails.
        Integer tmpDataRange = ParseDescribeUtil.getIntegerAttribute(timeSettingsAttributes, "TimeSettings", "dataRange", !isInherit);
        if(tmpDataRange == null && !isInherit) {
            return false;
        }
        if(tmpDataRange != null) {
            this.dataRange = tmpDataRange;
        }
                
        return true;
    }

    /**
     * Copies every value except inheritPolicy from the source policy's settings; a null
     * getTimeSettings result throws NullPointerException on the next line. days is assigned by
     * reference, so afterwards both objects share one array and a change through either shows in
     * the other.
     */
    void handleInheritPolicy(PolicyDescribe srcPolicy) {
        TimeSettingsDescribe srcTimeSettingsDescribe = srcPolicy.getTimeSettings();
        this.allHoursAndDays = srcTimeSettingsDescribe.allHoursAndDays;
        this.days = srcTimeSettingsDescribe.days;
        this.startHour = srcTimeSettingsDescribe.startHour;
        this.endHour = srcTimeSettingsDescribe.endHour;
        this.dataRange = srcTimeSettingsDescribe.dataRange;
    }

    /**
     * Builds its own DOM document with a TimeSettings root and returns that root, or null when no
     * document builder can be created.
     */
    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("TimeSettings");
        doc.appendChild(root);
        
        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("allHoursAndDays", String.valueOf(this.allHoursAndDays));
        
        // Days and hours are written only when allHoursAndDays is false, matching load, which does
        // not require them otherwise; inheritPolicy is never written.
        if(!this.allHoursAndDays){
            attrSetter.setReq("sun", String.valueOf(this.days[SUNDAY]));
            attrSetter.setReq("mon", String.valueOf(this.days[MONDAY]));
            attrSetter.setReq("tue", String.valueOf(this.days[TUESDAY]));
            attrSetter.setReq("wed", String.valueOf(this.days[WEDNESDAY]));
            attrSetter.setReq("thu", String.valueOf(this.days[THURSDAY]));
            attrSetter.setReq("fri", String.valueOf(this.days[FRIDAY]));
            attrSetter.setReq("sat", String.valueOf(this.days[SATURDAY]));
            attrSetter.setReq("startHour", String.valueOf(this.startHour));
            attrSetter.setReq("endHour", String.valueOf(this.endHour));
        }
        // dataRange is always written because load requires it whenever no inherit policy is
        // present.
        attrSetter.setReq("dataRange", String.valueOf(this.dataRange));
        
        return root;
    }
    
    private static final long serialVersionUID = -8066586057099436430L;
}
