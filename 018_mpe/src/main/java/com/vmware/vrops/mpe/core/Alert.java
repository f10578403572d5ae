/*
 * Models one alert definition of a management pack and keeps it in step with two XML files: the
 * adapter XML, edited through AdapterXMLBuilder, and the describe XML, edited through
 * DescribeUpdater. The fields hold the alert's type, subtype, object type, wait and cancel cycles,
 * and a state made of criticality and impact. The nested enums turn those choices into the numbers
 * or strings that get written out. The update methods first change this alert's element, found by
 * key, in the adapter XML, then change the matching describe entry, translating element names to
 * describe attribute names through a static map. write emits the whole element through an
 * AdapterXMLWriter.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.AlertPropertySource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class Alert extends ManagementPackExplorerObject {

    private static final Logger logger = Logger.getLogger(Alert.class);

    /**
     * Numeric codes that Type carries and that write puts in the type node; Type.fromInt maps a
     * code back to its constant.
     */
    private static int TYPE_APPLICATION = 15;
    private static int TYPE_VIRTUALIZATION = 16;
    private static int TYPE_HARDWARE = 17;
    private static int TYPE_STORAGE = 18;
    private static int TYPE_NETWORK = 19;

    /**
     * Holds 18, the same value as TYPE_STORAGE, but the two feed different enums, so
     * Type.fromInt(18) gives Storage while SubType.fromInt(18) gives Availability.
     */
    private static int TYPE_AVAILABILITY = 18;

    private static int SUBTYPE_PERFORMANCE = 19;
    private static int SUBTYPE_CAPACITY = 20;
    private static int SUBTYPE_COMPLIANCE = 21;
    private static int SUBTYPE_CONFIGURATION = 22;

    /**
     * Strings that Criticality stores and that write puts in the severity node of the state
     * element.
     */
    private static String STATE_AUTOMATIC = "Automatic";
    private static String STATE_INFO = "Info";
    private static String STATE_WARNING = "Warning";
    private static String STATE_IMMEDIATE = "Immediate";
    private static String STATE_CRITICAL = "Critical";

    /**
     * Strings that Impact stores and that write puts in the impact node of the state element.
     */
    private static String IMPACT_HEALTH = "Health";
    private static String IMPACT_RISK = "Risk";
    private static String IMPACT_EFFICIENCY = "Efficiency";

    /**
     * Starts as the adapter instance's object type and changes only through the two setObjectType
     * overloads.
     */
    private ObjectType objectType;
    private final Type type;

    private SubType subType;
    private Criticality stateCriticality;
    private Impact stateImpact;
    /**
     * Both cycles start at 1, and their setters never store a smaller value, so each stays at
     * least 1.
     */
    private int waitCycle = 1;
    private int cancelCycle = 1;

    /**
     * The type is final and set once here; the other choices start as the adapter instance object
     * type, subtype Performance, criticality Info and impact Efficiency until a setter changes
     * them.
     */
    public Alert(Alerts parent, final Type type, String key, String nameKey) {
        super(parent, key, nameKey);

        this.type = type;

        this.objectType = getAdapter().getData().getAdapterInstance();
        this.subType = SubType.Performance;
        this.stateCriticality = Criticality.Info;
        this.stateImpact = Impact.Efficiency;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    /**
     * Looks the key up among the adapter's object types and stores whatever the lookup returns,
     * with no check on the result.
     */
    public void setObjectType(String objectTypeKey) {
        this.objectType = getAdapter().getData().getObjectTypes()
                .getObjectTypeByKey(objectTypeKey);
    }

    public Type getType() {
        return type;
    }

    public SubType getSubType() {
        return subType;
    }

    public void setSubType(SubType subType) {
        this.subType = subType;
    }

    /**
     * Builds the list from the enum constant names in declaration order (Availability,
     * Performance, Capacity, Compliance, Configuration), not from their numeric codes, and makes a
     * new list on each call.
     */
    public List<String> getSubTypeNames() {
        List<String> names = new ArrayList<String>();
        for (SubType type : SubType.values()) {
            names.add(type.toString());
        }
        return names;
    }

    public Criticality getStateCriticality() {
        return stateCriticality;
    }

    public void setStateCriticality(Criticality criticality) {
        this.stateCriticality = criticality;
    }

    /**
     * Returns the constant names in declaration order, Automatic, Info, Warning, Immediate,
     * Critical, as a new list on each call.
     */
    public List<String> getStateCriticalityNames() {
        List<String> names = new ArrayList<String>();
        for (Criticality type : Criticality.values()) {
            names.add(type.toString());
        }
        return names;
    }

    public int getWaitCycle() {
        return waitCycle;
    }

    /**
     * A value below 1 is only logged and the field keeps its old value, so setWaitCycle(0) on a
     * new alert leaves it at 1.
     */
    public void setWaitCycle(int waitCycle) {
        if (waitCycle >= 1) {
            this.waitCycle = waitCycle;
        } else {
            logger.warn("Minimum value of the Wait Cycle must be 1");
        }
    }

    public int getCancelCycle() {
        return cancelCycle;
    }

    /**
     * Same rule as the wait cycle: setCancelCycle(-3) logs a warning and keeps the current value.
     */
    public void setCancelCycle(int cancelCycle) {
        if (cancelCycle >= 1) {
            this.cancelCycle = cancelCycle;
        } else {
            logger.warn("Minimum value of the Cancel Cycle must be 1");
        }
    }

    @Override
    public IPropertySource getPropertySource() {
        return new AlertPropertySource(this);
    }

    public Impact getStateImpact() {
        return stateImpact;
    }

    public void setStateImpact(Impact stateImpact) {
        this.stateImpact = stateImpact;
    }

    /**
     * Returns Health, Risk, Efficiency in declaration order, as a new list on each call.
     */
    public List<String> getStateImpactNames() {
        List<String> names = new ArrayList<String>();
        for (Impact type : Impact.values()) {
            names.add(type.toString());
        }
        return names;
    }

    /**
     * Each constant carries the numeric code that write outputs; fromString matches the constant
     * name instead.
     */
    public enum Type {

        Application(TYPE_APPLICATION), Virtualization(TYPE_VIRTUALIZATION), Hardware(TYPE_HARDWARE), Storage(
                TYPE_STORAGE), Network(TYPE_NETWORK);

        /**
         * Scans the constants and compares each stored code with the unboxed argument, so
         * fromInt(17) gives Hardware, while fromInt(20) or null gives null.
         */
        public static Type fromInt(Integer type) {
            if (type != null) {
                for (Type alertType : Type.values()) {
                    if (alertType.type == type.intValue()) {
                        return alertType;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        private final int type;

        Type(int type) {
            this.type = type;
        }

        /**
         * Compares constant names without regard to case, not the codes, so "storage" gives
         * Storage; null or an unmatched name gives null.
         */
        public static Type fromString(String type) {
            if (type != null) {
                for (Type alertType : Type.values()) {
                    if (alertType.toString().equalsIgnoreCase(type)) {
                        return alertType;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        public int getValue() {
            return type;
        }
    }

    /**
     * Subtype codes run 18 to 22 in declaration order; getValue supplies the number that write
     * puts in the subType node.
     */
    public enum SubType {
        Availability(TYPE_AVAILABILITY), Performance(SUBTYPE_PERFORMANCE), Capacity(
                SUBTYPE_CAPACITY), Compliance(SUBTYPE_COMPLIANCE), Configuration(
                SUBTYPE_CONFIGURATION);

        /**
         * Linear scan over the codes: fromInt(21) gives Compliance, and an unknown code or null
         * gives null.
         */
        public static SubType fromInt(Integer subType) {
            if (subType != null) {
                for (SubType alertSubType : SubType.values()) {
                    if (alertSubType.subType == subType.intValue()) {
                        return alertSubType;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        private final int subType;

        SubType(int subType) {
            this.subType = subType;
        }

        /**
         * Case-insensitive match on the constant name, so "capacity" gives Capacity; null or no
         * match gives null.
         */
        public static SubType fromString(String subType) {
            if (subType != null) {
                for (SubType alertSubType : SubType.values()) {
                    if (alertSubType.toString().equalsIgnoreCase(subType)) {
                        return alertSubType;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        public int getValue() {
            return subType;
        }
    }

    /**
     * The stored strings spell the same words as the constant names, so getValue and toString give
     * the same text here.
     */
    public enum Criticality {
        Automatic(STATE_AUTOMATIC), Info(STATE_INFO), Warning(STATE_WARNING), Immediate(
                STATE_IMMEDIATE), Critical(STATE_CRITICAL);

        private final String criticality;

        Criticality(String criticality) {
            this.criticality = criticality;
        }

        /**
         * Null and the empty string both return null before the scan; otherwise "warning" matches
         * Warning without regard to case.
         */
        public static Criticality fromString(String criticality) {
            if ((criticality != null) && !criticality.isEmpty()) {
                for (Criticality type : Criticality.values()) {
                    if (type.toString().equalsIgnoreCase(criticality)) {
                        return type;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        public String getValue() {
            return criticality;
        }
    }

    /**
     * Each constant stores the text written to the impact node of the state element.
     */
    public enum Impact {
        Health(IMPACT_HEALTH), Risk(IMPACT_RISK), Efficiency(IMPACT_EFFICIENCY);

        private final String impact;

        Impact(String impact) {
            this.impact = impact;
        }

        /**
         * Null or empty input gives null at once; otherwise a case-insensitive name match, so
         * "risk" gives Risk.
         */
        public static Impact fromString(String impact) {
            if ((impact != null) && !impact.isEmpty()) {
                for (Impact type : Impact.values()) {
                    if (type.toString().equalsIgnoreCase(impact)) {
                        return type;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        public String getValue() {
            return impact;
        }
    }

    /**
     * Maps adapter XML element names to describe attribute names: "key" becomes "id" and
     * "objectType" becomes "resourceKind", the rest keep their names, and an unmapped element such
     * as "impact" makes toAttribute return null.
     */
    private static Map<String, String> elementToAttribute = new HashMap<String, String>();
    static {
        elementToAttribute.put("key", "id");
        elementToAttribute.put("nameKey", "nameKey");
        elementToAttribute.put("type", "type");
        elementToAttribute.put("subType", "subType");
        elementToAttribute.put("severity", "severity");
        elementToAttribute.put("objectType", "resourceKind");
        elementToAttribute.put("waitCycle", "waitCycle");
        elementToAttribute.put("cancelCycle", "cancelCycle");
    }

    /**
     * Changes the adapter XML element first and the describe entry second; any exception is logged
     * and ends the method, and the adapter XML step is not undone here.
     */
    public void updateData(final String element, final String value) {
        try {
            AdapterXMLBuilder adapterXMLBuilder = getAdapterXMLBuilder();
            adapterXMLBuilder.updateSubElementByKey("alerts",
                    "alert", this.getKey(), element, value);
            final String attribute = toAttribute(element);
            DescribeUpdater describeUpdater = getDescribeUpdater();
            describeUpdater.updateAlert(this, attribute, value);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Same two steps as updateData, but the mapped attribute goes to updateAlertState, for values
     * held in the alert's state.
     */
    public void updateStateData(final String element, final String value) {
        try {
            AdapterXMLBuilder adapterXMLBuilder = getAdapterXMLBuilder();
            adapterXMLBuilder.updateSubElementByKey("alerts",
                    "alert", this.getKey(), element, value);
            final String attribute = toAttribute(element);
            DescribeUpdater describeUpdater = getDescribeUpdater();
            describeUpdater.updateAlertState(this, attribute, value);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * The element name is not mapped here; the literal attribute name "key" and the value are
     * passed to updateAlertStateImpact.
     */
    public void updateStateImpactData(final String element, final String value) {
        try {
            AdapterXMLBuilder adapterXMLBuilder = getAdapterXMLBuilder();
            adapterXMLBuilder.updateSubElementByKey("alerts",
                    "alert", this.getKey(), element, value);
            DescribeUpdater describeUpdater = getDescribeUpdater();
            describeUpdater.updateAlertStateImpact(this, "key", value);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Builds a new AdapterXMLBuilder from the adapter's path on each call; an IOException reaches
     * the caller, and the update methods catch it.
     */
    public AdapterXMLBuilder getAdapterXMLBuilder() throws IOException {
        String adapterXMLPath = getAdapter().paths().adapterXML().toOSString();
        return new AdapterXMLBuilder(adapterXMLPath);
    }

    /**
     * Builds a new DescribeUpdater on each call; an XMLParseException from it reaches the caller.
     */
    public DescribeUpdater getDescribeUpdater() throws XMLParseException {
        File describeXMLFile = getAdapter().paths().describeXML().toFile();
        return new DescribeUpdater(describeXMLFile);
    }

    public String toAttribute(final String element) {
        return elementToAttribute.get(element);
    }

    /**
     * A null writer throws at once; any later failure, including from the child nodes, is only
     * logged, so the caller is not told the alert was not written.
     */
    public void write(final AdapterXMLWriter writer) {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            final Element alertElement = writer.makeChildElement("alerts",
                    "alert");

            write(writer, alertElement);
        } catch (Exception e) {
            logger.error(new StringBuilder().append("Cannot write Symptom ").append(getKey())
                    .append(". ").append(e.getMessage()).toString());
        }
    }

    /**
     * Child nodes come out in this order: key, nameKey, type, subType, objectType, waitCycle,
     * cancelCycle, then the state element holding severity and impact.
     */
    private void write(final AdapterXMLWriter writer, final Element parentElement) {
        writer.createTextNode("key", this.getKey(), parentElement);

        final String nameKey = this.getNameKey();
        // A name key of "0" is left out of the element altogether.
        if (!nameKey.equals("0")) {
            writer.createTextNode("nameKey", this.getNameKey(), parentElement);
        }

        // Type and subtype are written as their numeric codes, so a Storage alert with subtype
        // Performance yields "18" and "19".
        writer.createTextNode("type", String.valueOf(this.getType().getValue()),
                parentElement);
        writer.createTextNode("subType",
                String.valueOf(this.getSubType().getValue()), parentElement);
        writer.createTextNode("objectType", this.getObjectType().getKey(),
                parentElement);

        writer.createTextNode("waitCycle", String.valueOf(this.getWaitCycle()),
                parentElement);
        writer.createTextNode("cancelCycle",
                String.valueOf(this.getCancelCycle()), parentElement);

        // The state element is built separately and appended last, so it follows the cycle nodes.
        final Element stateElement = writer.makeElement("state");

        writer.createTextNode("severity", this.getStateCriticality().getValue(),
                stateElement);
        writer.createTextNode("impact", this.getStateImpact().getValue(),
                stateElement);

        parentElement.appendChild(stateElement);
    }
}
