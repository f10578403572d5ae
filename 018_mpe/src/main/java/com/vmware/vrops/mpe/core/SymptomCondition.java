/*
 * Models one condition of a Symptom and keeps it in step with two files. updateData persists a
 * single edited value by rewriting the condition in the adapter XML through the adapter's
 * AdapterXMLBuilder, then in the describe XML through its DescribeUpdater, using
 * elementToAttribute to turn the element name into an attribute name. The nested enums pair each
 * constant with the text used in those files, and their fromString methods turn that text back
 * into constants. write turns the current fields into a condition element with twelve child text
 * nodes and appends it to the parent symptom's element.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.SymptomConditionPropertySource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class SymptomCondition extends ManagementPackExplorerObject
{
    private static final Logger logger = Logger.getLogger(SymptomCondition.class);

    // TYPE-list
    private static final String TYPE_STATIC = "static";
    private static final String TYPE_METRIC = "metric";
    private static final String TYPE_HTMETRIC = "htmetric";
    private static final String TYPE_DTMETRIC = "dtmetric";
    private static final String TYPE_HTSUPER = "htsuper";
    private static final String TYPE_DTSUPER = "dtsuper";
    private static final String TYPE_FAULT = "fault";
    private static final String TYPE_PROPERTY = "property";
    private static final String TYPE_MSG_EVENT = "msg_event";
    private static final String TYPE_METRIC_EVENT = "metric_event";
    private static final String TYPE_SMART = "smart";


    // OPERATOR-list
    private static final String OPERATOR_EQUAL_1 = "=";
    private static final String OPERATOR_EQUAL_2 = "==";
    private static final String OPERATOR_LESS_THEN = "<";
    private static final String OPERATOR_GREATHER_THEN = ">";
    private static final String OPERATOR_LESS_THEN_OR_EQUAL = "<=";
    private static final String OPERATOR_GREATHER_THEN_OR_EQUAL = ">=";
    private static final String OPERATOR_NOT_EQUAL = "!=";
    private static final String OPERATOR_ABOVE = "above";
    private static final String OPERATOR_BELOW = "below";
    private static final String OPERATOR_ABNORMAL = "abnormal";
    private static final String OPERATOR_EXISTS = "exists";
    private static final String STRING_STARTS_WITH = "startswith";
    private static final String STRING_NOT_STARTS_WITH = "notstartwith";
    private static final String STRING_ENDS_WITH = "endswith";
    private static final String STRING_NOT_ENDS_WITH = "notendwith";
    private static final String STRING_CONTAINS = "contains";
    private static final String STRING_NOT_CONTAIN = "notcontain";
    private static final String STRING_REGEX = "regex";
    private static final String STRING_NOT_REGEX = "notregex";
    private static final String STRING_EQUALS = "equals";
    
    // VALUE_TYPE-list
    private static final String VALUE_TYPE_NUMERIC = "numeric";
    private static final String VALUE_TYPE_STRING = "string";
    
    /**
     * Starts as Metric and decides isInstanceable; write reads its value with no null check, so a
     * null type makes write log an error and append nothing.
     */
    private Type type;
    private ThresholdType thresholdType;
    /**
     * Distinct from the inherited getKey() used in write's error message; it is reached only
     * through getOptionalKey and setOptionalKey and written under "key".
     */
    private String key = "";
    private Operator operator;    
    /**
     * No setter assigns this; getTargetKey recomputes it from thresholdType and overwrites it on
     * every call.
     */
    private String targetKey = "";
    /**
     * Null until set; write passes it to String.valueOf, which yields the text "null" in that
     * case.
     */
    private Boolean instanced;
    private String value = "";
    private ValueType valueType;

    /**
     * The String event fields start empty, while eventType and eventSubType start null and are
     * written as empty text while null.
     */
    private String faultEvent = "";
    private Integer eventType;
    private Integer eventSubType;
    private String eventMsg = "";

    public static enum ThresholdType {

        Static(TYPE_STATIC),
        Metric(TYPE_METRIC),
        Property(TYPE_PROPERTY);

        private final String type;
        /**
         * Filled by the static block below, after every constant exists, with the getValue texts
         * in declaration order: [static, metric, property]; getList hands out this same list
         * object.
         */
        private static List<String> values = new ArrayList<>();

        static {
            for (ThresholdType current : ThresholdType.values())
                values.add(current.getValue());
        }

        private ThresholdType(String type) {
            this.type = type;
        }

        /**
         * Compares against the constant name, not getValue, ignoring case; each name differs from
         * its text only in case, so "static" and "Static" both give Static, while null or unknown
         * text gives null.
         */
        public static ThresholdType fromString(String type) {
            if (type != null) {
                ThresholdType[] types;
                int length = (types = values()).length;

                for(int i = 0; i < length; ++i) {
                    ThresholdType current = types[i];
                    if (current.toString().equalsIgnoreCase(type)) {
                        return current;
                    }
                }
            }

            return null;
        }

        public static List<String> getList() {
            return values;
        }

        public String getValue() {
            return this.type;
        }
    }

    // OPERATOR
    public static enum Operator {

        Equal1(OPERATOR_EQUAL_1),
        Equal2(OPERATOR_EQUAL_2),
        LessThen(OPERATOR_LESS_THEN),
        LessThenOrEqual(OPERATOR_LESS_THEN_OR_EQUAL),
        GreaterThen(OPERATOR_GREATHER_THEN),
        GreaterThenOrEqual(OPERATOR_GREATHER_THEN_OR_EQUAL),
        NotEqual(OPERATOR_NOT_EQUAL),
        Above(OPERATOR_ABOVE),
        Below(OPERATOR_BELOW),
        Abnormal(OPERATOR_ABNORMAL),
        Exists(OPERATOR_EXISTS),
        StartsWith(STRING_STARTS_WITH),
        NotStartsWith(STRING_NOT_STARTS_WITH),
        EndsWith(STRING_ENDS_WITH),
        NotEndsWith(STRING_NOT_ENDS_WITH),
        Contains(STRING_CONTAINS),
        NotContain(STRING_NOT_CONTAIN),
        Regex(STRING_REGEX),
        NotRegex(STRING_NOT_REGEX),
        Equals(STRING_EQUALS);

        private final String operator;
        private static List<String> values = new ArrayList<>();

        static {
            for (Operator current : Operator.values())
                values.add(current.getValue());
        }

        private Operator(String operator) {
            this.operator = operator;
        }

        /**
         * Matches the operator text ignoring case, so "ABOVE" gives Above and "<=" gives
         * LessThenOrEqual; "=" and "==" resolve to two separate constants, Equal1 and Equal2, and
         * null or unknown text gives null.
         */
        public static Operator fromString(String operator) {
            if (operator != null) {
                Operator[] operators;
                int length = (operators = values()).length;

                for(int i = 0; i < length; ++i) {
                    Operator current = operators[i];
                    if (current.getValue().equalsIgnoreCase(operator)) {
                        return current;
                    }
                }
            }

            return null;
        }

        public static List<String> getList() {
            return values;
        }

        public String getValue() {
            return this.operator;
        }
    }

    // TYPE
    public enum Type {

        Metric(TYPE_METRIC),
        HTMetric(TYPE_HTMETRIC),
        DTMetric(TYPE_DTMETRIC),
        HTSuper(TYPE_HTSUPER),
        DTSuper(TYPE_DTSUPER),
        Fault(TYPE_FAULT),
        Property(TYPE_PROPERTY),
        MsgEvent(TYPE_MSG_EVENT),
        MetricEvent(TYPE_METRIC_EVENT),
        Smart(TYPE_SMART);

        private final String type;
        private static List<String> values = new ArrayList<>();

        static {
            for (Type current : Type.values())
                values.add(current.getValue());
        }

        private Type(String type) {
            this.type = type;
        }

        /**
         * Matches getValue ignoring case, so "msg_event" gives MsgEvent; "HTMetric" still matches
         * "htmetric", but the constant name "MsgEvent" does not match "msg_event" and gives null.
         */
        public static Type fromString(String type) {
            if (type != null) {
                Type[] types;
                int length = (types = values()).length;

                for(int i = 0; i < length; ++i) {
                    Type current = types[i];
                    if (current.getValue().equalsIgnoreCase(type)) {
                        return current;
                    }
                }
            }

            return null;
        }

        /**
         * Unlike the other enums this is an instance method, yet it returns the same shared list
         * of all ten type texts whichever constant it is called on.
         */
        public List<String> getList() {
            return values;
        }

        public String getValue() {
            return this.type;
        }
    }
    
    // VALUE_TYPE
    public static enum ValueType {
        
        Numeric(VALUE_TYPE_NUMERIC),
        String(VALUE_TYPE_STRING);

        private final String valueType;
        private static List<String> values = new ArrayList<>();

        static {
            for (ValueType current : ValueType.values())
                values.add(current.getValue());
        }

        private ValueType(String valueType) {
            this.valueType = valueType;
        }

        /**
         * Like ThresholdType, this compares constant names ignoring case, so both "numeric" and
         * "Numeric" give Numeric; null or unknown text gives null.
         */
        public static ValueType fromString(String valueType) {
            if (valueType != null) {
                ValueType[] types;
                int length = (types = values()).length;

                for(int i = 0; i < length; ++i) {
                    ValueType current = types[i];
                    if (current.toString().equalsIgnoreCase(valueType)) {
                        return current;
                    }
                }
            }

            return null;
        }

        public static List<String> getList() {
            return values;
        }

        public String getValue() {
            return this.valueType;
        }
    }    

    /**
     * Translates element names, as passed to updateData, into describe-file attribute names; every
     * entry maps a name to itself except "faultEvent", which becomes "faultevent". Unmapped names
     * give null.
     */
    private static Map<String, String> elementToAttribute = new HashMap<>();
    static {
        elementToAttribute.put("key", "key");
        elementToAttribute.put("type", "type");
        elementToAttribute.put("operator", "operator");
        elementToAttribute.put("value", "value");
        elementToAttribute.put("valueType", "valueType");
        elementToAttribute.put("targetKey", "targetKey");
        elementToAttribute.put("thresholdType", "thresholdType");
        elementToAttribute.put("instanced", "instanced");
        elementToAttribute.put("faultEvent", "faultevent");
        elementToAttribute.put("eventType", "eventType");
        elementToAttribute.put("eventSubType", "eventSubType");
        elementToAttribute.put("eventMsg", "eventMsg");
    }

    /**
     * Only type and thresholdType get defaults; operator, valueType, instanced, eventType and
     * eventSubType stay null until set.
     */
    public SymptomCondition(Symptom parent)
    {
        super(parent);

        // set default-values for new symptom-condition
        this.type = Type.Metric;
        this.thresholdType = ThresholdType.Static;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public ThresholdType getThresholdType()
    {
        return thresholdType;
    }

    public void setThresholdType(ThresholdType thresholdType)
    {
        this.thresholdType = thresholdType;
    }

    /**
     * Derived rather than stored: Metric or Property thresholds give "metric/property", while
     * Static or a null threshold gives "".
     */
    public String getTargetKey()
    {
        targetKey = "";
        if(thresholdType == ThresholdType.Metric || thresholdType == ThresholdType.Property )
            targetKey = "metric/property";
        
        return targetKey;
    }
 
    public String getOptionalKey()
    {
        return key;
    }
    
    public void setOptionalKey(String key)
    {
        this.key = key;
    }
    
    public Operator getOperator()
    {
        return operator;
    }
    
    public void setOperator(Operator op)
    {
        this.operator = op;
    }
    
    public Boolean getInstanced()
    {
        return instanced;
    }
    
    public void setInstanced(Boolean instanced)
    {
        this.instanced = instanced;
    }
    
    /**
     * True for the five metric-style types Metric, DTMetric, HTMetric, HTSuper and DTSuper; Fault,
     * Property, MsgEvent, MetricEvent, Smart and null all give false.
     */
    public boolean isInstanceable()
    {
        return (type == Type.Metric||type == Type.DTMetric||type == Type.HTMetric||type == Type.HTSuper||type == Type.DTSuper);
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
    public ValueType getValueType()
    {
        return valueType;
    }
    
    public void setValueType(ValueType valueType)
    {
        this.valueType = valueType;
    }
    
    public String getFaultEvent()
    {
        return faultEvent;
    }
    
    public void setFaultEvent(String faultEvent)
    {
        this.faultEvent = faultEvent;
    }
    
    public Integer getEventType()
    {
        return eventType;
    }
    
    public void setEventType(Integer eventType)
    {
        this.eventType = eventType;
    }
    
    public Integer getEventSubType()
    {
        return eventSubType;
    }
    
    public void setEventSubType(Integer eventSubType)
    {
        this.eventSubType = eventSubType;
    }
    
    public String getEventMsg()
    {
        return eventMsg;
    }
    
    public void setEventMsg(String eventMsg)
    {
        this.eventMsg = eventMsg;
    }
    
    public String toAttribute(String element)
    {
        return elementToAttribute.get(element);
    }

    /**
     * The adapter XML is updated first, so an exception there also skips the describe update. Any
     * exception, including a ClassCastException when the parent is not a Symptom, is only logged,
     * so callers cannot tell whether either file changed.
     */
    public void updateData(String element, String value)
    {
        try {
            AdapterXMLBuilder builder = this.getAdapter().getAdapterXMLBuilder();
            builder.updateSymptomCondition(this, element, value);
                
            // An element missing from elementToAttribute reaches the describe updater as a null
            // attribute name.
            String attribute = toAttribute(element);
            DescribeUpdater updater = this.getAdapter().getDescribeUpdater();            
            updater.updateSymptomCondition((Symptom) this.getParent(), attribute, value);            
        } catch (Exception e ) {
            logger.error(e.getMessage());
        }
    }

    @Override
    public IPropertySource getPropertySource()
    {
        return new SymptomConditionPropertySource(this);
    }

    /**
     * A null writer throws from requireNonNull before the try block and so reaches the caller;
     * every later failure is caught and logged.
     */
    public void write(AdapterXMLWriter writer, Element symptomElement)
    {
        Objects.requireNonNull(writer, "Writer cannot be null");

        try {
            Element conditionElement = writer.makeElement("condition");

            writer.createTextNode("key", getOptionalKey(), conditionElement);

            // This dereferences type without a check, so a null type ends the write here with
            // nothing appended.
            writer.createTextNode("type", String.valueOf(this.getType().getValue()), conditionElement);

            ThresholdType thresholdType = getThresholdType();
            String threashold = "";
            if (thresholdType != null)
                threashold = String.valueOf(thresholdType.getValue());

            writer.createTextNode("thresholdType", threashold, conditionElement);
            writer.createTextNode("targetKey", String.valueOf(getTargetKey()), conditionElement);

            // A null operator is written as empty text; otherwise angle brackets are replaced, so
            // "<=" becomes "&lt;=", ">" becomes "&gt;", and "!=" or "above" pass through
            // unchanged.
            Operator operator = getOperator();
            String ops = "";
            if (operator != null) {
                ops = String.valueOf(operator.getValue());
                ops = ops.replace("<", "&lt;");
                ops = ops.replace(">", "&gt;");
            }

            writer.createTextNode("operator", ops, conditionElement);
            // Unlike the optional enums and integers below, a null instanced value is written as
            // "null", not as empty text.
            writer.createTextNode("instanced", String.valueOf(this.getInstanced()), conditionElement); 
            writer.createTextNode("value", String.valueOf(this.getValue()), conditionElement);

            ValueType valueType = getValueType();
            String valueTypes = "";
            if (valueType != null)
                valueTypes = String.valueOf(valueType.getValue());

            writer.createTextNode("valueType", valueTypes, conditionElement);
            writer.createTextNode("faultEvent", String.valueOf(this.getFaultEvent()), conditionElement);

            // A null eventType is written as "" because String.valueOf is called only when a value
            // exists.
            Integer eventType = this.getEventType();
            String eventtypes = "";
            if (eventType != null)
                eventtypes = String.valueOf(this.getEventType());

            writer.createTextNode("eventType", eventtypes, conditionElement);

            Integer eventSubType = this.getEventSubType();
            String eventSubTypes = "";
            if (eventSubType != null)
                eventSubTypes = String.valueOf(eventSubType);

            writer.createTextNode("eventSubType", eventSubTypes, conditionElement);


            writer.createTextNode("eventMsg", getEventMsg(), conditionElement);

            // Appending is the last step, so an exception in any earlier step leaves
            // symptomElement without a partial condition.
            symptomElement.appendChild(conditionElement);
        }
        catch (Exception e) {
            logger.error("Cannot write Symptom condition " + getKey() + " of the Symptom " + getParent().getKey() + ". " + e.getMessage());
        }
    }

}
