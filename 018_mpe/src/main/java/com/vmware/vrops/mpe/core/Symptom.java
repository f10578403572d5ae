/*
 * Models one adapter symptom: the object type it applies to, wait and cancel cycles, a state
 * criticality, and a single SymptomCondition kept as its first tree child. Edits go through
 * updateData or updateStateData. Both change the adapter XML element by key and then the describe
 * file, and they differ only in the describe update. write creates a symptom element under
 * symptoms, writes the symptom's own fields and state, then lets the condition add its part to the
 * same element.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.SymptomPropertySource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class Symptom extends ManagementPackExplorerObject {
    /**
     * Severity levels; each constant carries the string value that write stores as severity.
     */
    public enum Criticality {
        Info(STATE_INFO), Warning(
                                STATE_WARNING), Immediate(
                                        STATE_IMMEDIATE), Critical(STATE_CRITICAL),;

        private final String criticality;

        private Criticality(String criticality) {
            this.criticality = criticality;
        }

        /**
         * Matches the constant name ignoring case, e.g. "critical" gives Critical. A null, empty
         * or unknown name gives null.
         */
        public static Criticality fromString(String criticality) {
            if (criticality == null || criticality.isEmpty()) {
                return null;
            }
            for (Criticality current : Criticality.values()) {
                if (current.toString().equalsIgnoreCase(criticality)) {
                    return current;
                }
            }
            return null;
        }

        public String getValue() {
            return criticality;
        }
    }

    private static final Logger logger = Logger.getLogger(Symptom.class);
    private static String STATE_INFO = "Info";
    private static String STATE_WARNING = "Warning";
    private static String STATE_IMMEDIATE = "Immediate";
    private static String STATE_CRITICAL = "Critical";

    private ObjectType objectType;
    private SymptomCondition condition;
    private Criticality stateCriticality;
    /**
     * Both cycles start at 1, and the setters never let them go below it.
     */
    private int waitCycle = 1;
    private int cancelCycle = 1;
    /**
     * Maps adapter XML element names to describe attribute names: key becomes id and objectType
     * becomes resourceKind, and the rest keep their names.
     */
    private static Map<String, String> elementToAttribute = new HashMap<>();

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

    public Symptom(Symptoms parent, String key, String nameKey) {
        super(parent, key, nameKey);
        // Defaults are the adapter instance type as object type, Info criticality, and a fresh
        // condition that setCondition adds as a child.
        objectType = getAdapter().getData().getAdapterInstance();
        stateCriticality = Criticality.Info;
        condition = new SymptomCondition(this);
        this.setCondition(condition);
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public void setObjectType(String objectTypeKey) {
        // Looks the type up by key among the adapter's object types.
        objectType = getAdapter().getData().getObjectTypes().getObjectTypeByKey(objectTypeKey);
    }

    public Criticality getStateCriticality() {
        return stateCriticality;
    }

    public void setStateCriticality(Criticality stateCriticality) {
        this.stateCriticality = stateCriticality;
    }

    /**
     * Names come in declaration order (Info, Warning, Immediate, Critical), and each one
     * round-trips through Criticality.fromString.
     */
    public List<String> getStateCriticalityNames() {
        List<String> names = new ArrayList<>();
        for (Criticality criticality : Criticality.values()) {
            names.add(criticality.toString());
        }
        return names;
    }

    public int getWaitCycle() {
        return waitCycle;
    }

    public void setWaitCycle(int waitCycle) {
        // A value below 1, such as 0, is rejected with a warning and the old value is kept.
        if (waitCycle >= 1) {
            this.waitCycle = waitCycle;
            return;
        }

        logger.warn("Minimum value of the Wait Cycle must be 1");
    }

    public int getCancelCycle() {
        return cancelCycle;
    }

    public void setCancelCycle(int cancelCycle) {
        if (cancelCycle >= 1) {
            this.cancelCycle = cancelCycle;
            return;
        }

        logger.warn("Minimum value of the Cancel Cycle must be 1");
    }

    public void setCondition(SymptomCondition condition) {
        this.condition = condition;
        // The condition is taken to be the first child, so index 0 is dropped before the new one
        // is appended. This holds only while nothing else sits at index 0.
        List<ManagementPackExplorerObject> children = getChildren();
        if (!children.isEmpty()) {
            getChildren().remove(0);
        }
        add(condition);
    }

    @Override
    public IPropertySource getPropertySource() {
        return new SymptomPropertySource(this);
    }

    /**
     * The adapter XML element is updated first. If that throws, the describe file is not changed
     * and the error is only logged.
     */
    public void updateData(String element, String value) {
        try {
            AdapterXMLBuilder builder = getAdapter().getAdapterXMLBuilder();
            builder.updateSubElementByKey("symptoms", "symptom", getKey(), element, value);

            String attribute = toAttribute(element);
            DescribeUpdater updater = getAdapter().getDescribeUpdater();
            updater.updateSymptom(this, attribute, value);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Same adapter XML update as updateData, but the describe file is changed with
     * updateSymptomState.
     */
    public void updateStateData(String element, String value) {
        try {
            AdapterXMLBuilder builder = getAdapter().getAdapterXMLBuilder();
            builder.updateSubElementByKey("symptoms", "symptom", getKey(), element, value);

            String attribute = toAttribute(element);
            DescribeUpdater updater = getAdapter().getDescribeUpdater();
            updater.updateSymptomState(this, attribute, value);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    public SymptomCondition getCondition() {
        return condition;
    }

    /**
     * Returns null for names outside the map.
     */
    public String toAttribute(String element) {
        return elementToAttribute.get(element);
    }

    public void write(final AdapterXMLWriter writer) {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            Element symptomElement = writer.makeChildElement("symptoms", "symptom");
            write(writer, symptomElement);
            // The condition writes into the same symptom element after the symptom's own fields,
            // so its content follows the state element.
            this.condition.write(writer, symptomElement);
        } catch (Exception e) {
            logger.error("Cannot write Symptom " + this.getKey() + ". " + e.getMessage());
        }
    }

    private void write(final AdapterXMLWriter writer, final Element parentElement) {
        writer.createTextNode("key", this.getKey(), parentElement);
        String nameKey = this.getNameKey();
        // A nameKey of "0" leaves out the nameKey element.
        if (!nameKey.equals("0")) {
            writer.createTextNode("nameKey", this.getNameKey(), parentElement);
        }
        // The object type is written as its key, so it must not be null here; otherwise the whole
        // write is logged as an error. Cycles become text, e.g. a waitCycle of 3 is written as
        // "3".
        writer.createTextNode("objectType", this.getObjectType().getKey(), parentElement);
        writer.createTextNode("waitCycle", String.valueOf(this.getWaitCycle()), parentElement);
        writer.createTextNode("cancelCycle", String.valueOf(this.getCancelCycle()), parentElement);

        Element stateElement = writer.makeElement("state");
        // Severity goes in a nested state element holding the criticality's string value.
        writer.createTextNode("severity", this.getStateCriticality().getValue(), stateElement);
        parentElement.appendChild(stateElement);
    }
}
