package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Symptom Condition describe class.
 * This is contained by SymptomState.
 * 
 */
public class SymptomConditionDescribe implements Serializable {
	
	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -2812848442320893627L;

	/**
	 * logger
	 */
	private static final Logger logger = Logger.getLogger(SymptomConditionDescribe.class);
	
    /**
     * type of condition such as simple, complex, symptom, etc.
     */
    private String type;

    /**
     * key string for condition
     */
    private String key;

    /**
     * operator must be used for comparing value with given value.
     */
    private String operator;

    /**
     * true tells this condition must be instanced group to be able to process this condition
     */    
    private String instanced;

    /**
     * value string with metric unit
     */    
    private String value;

    /**
     * the name of condition settings
     */    
    private String settingValue;

    /**
     * desired value type for comparison with this condition
     */    
    private String valueType;

    private Set<String> faultEvents;
    
    private String symptomRef;

    /**
     * the relation type of condition has with resourceor child resource
     */        
    private String relationType;

    /**
     * the aggregation type=avg/min/max etc.
     */        
    private String aggregationType;
    
    /**
     * the tst_AVG or tst_MAX,... can be substituted the relationtype and aggregationtype.
     */
    private String tstString;
    
    /**
     * The shortcut for events. The event with this type and subtype is matched with 
     * conditions, and this condition is defined to check the condition if it matches or not.
     * When this parameter exists, the key should not exist.
     */
    private Integer eventType;
    
    /**
     * The shortcut for events. The event with this type and subtype is matched with 
     * conditions, and this condition is defined to check the condition if it matches or not.
     * When this parameter exists, the key should not exist.
     */
    private Integer eventSubtype;
    
    /**
     * The message field for the condition.
     */
    private String eventMsg;
    
    /**
     * Load the symptom condition described in resource.
     * 
     * @param resource the resource node includes all definition of symptom condition
     * @return true if loading symptom conditions are done successfully
     */
    public boolean load(Node resource) {

    	// Fields are assigned only when their attribute is present and are never cleared. Loading
    	// into a reused instance therefore keeps earlier values for any attribute the new node
    	// lacks.
    	NamedNodeMap rAttr = resource.getAttributes();
    	if (rAttr == null ){
    		logger.error("No condition definition is defined");
    		return false;
    	}

    	Node typeAttr = rAttr.getNamedItem("type");
    	if (typeAttr == null){
    		logger.error("No type is defined");    		
    		return false;
    	}
    	type = typeAttr.getNodeValue();
    	// Only "smart" and "fault" types, matched case-insensitively, may omit the operator. Any
    	// other type without an operator fails the load, and operator stays null for those two
    	// types.
    	if( ! ("smart".equalsIgnoreCase(this.type) || "fault".equalsIgnoreCase(this.type)) ){
    		Node operatorAttr = rAttr.getNamedItem("operator");
	    	if (operatorAttr == null) {
	    		logger.error("No operator is defined");    		
	    		return false;
	    	}
	    	operator = operatorAttr.getNodeValue();
    	}
    	
    	Node keyAttr = rAttr.getNamedItem("key");
    	if (keyAttr != null) {
    		key = keyAttr.getNodeValue();
    	}    	
    	
    	Node instgrpAttr =  rAttr.getNamedItem("instanced");
    	if(instgrpAttr != null){
    		instanced = instgrpAttr.getNodeValue();
    	}
    	
    	Node valueAttr =  rAttr.getNamedItem("value");
       	if(valueAttr != null ){
       		value = valueAttr.getNodeValue();
       	}

       	Node svAttr =  rAttr.getNamedItem("settingvalue");
       	if(svAttr != null){
       		settingValue = svAttr.getNodeValue();
       	}

       	// The camelCase spelling is tried first, so it wins when both spellings are present. The
       	// event attributes below follow the same order.
       	Node valueTypeAttr =  rAttr.getNamedItem("valueType");
       	if(valueTypeAttr == null){
       		valueTypeAttr =  rAttr.getNamedItem("valuetype");
       	}
       	if(valueTypeAttr != null){
       		valueType = valueTypeAttr.getNodeValue();
       	}
       	
       	Node faultEventAttr =  rAttr.getNamedItem("faultevent");
       	if(faultEventAttr != null){
       		String faultEvent = faultEventAttr.getNodeValue();
       		if(StringUtils.isNotBlank(faultEvent)){
       			faultEvents = new HashSet<String>();
       			// The list is split on commas, and whitespace around each comma is dropped. The
       			// HashSet collapses duplicates, so " a , b,a " gives {"a", "b"}. A blank or
       			// whitespace-only attribute leaves faultEvents null rather than empty.
       			Collections.addAll(faultEvents, faultEvent.trim().split("\\s*,\\s*"));
       		}
       	}
       	
       	Node symptomRefAttr =  rAttr.getNamedItem("symptomref");
       	if(symptomRefAttr != null){
       		symptomRef = symptomRefAttr.getNodeValue();
       	}

       	Node relationTypeAttr = rAttr.getNamedItem("relationtype");
       	if(relationTypeAttr != null){
       		relationType = relationTypeAttr.getNodeValue();
       	}       	

       	Node aggregationTypeAttr = rAttr.getNamedItem("aggregation");
       	if(aggregationTypeAttr != null){
       		aggregationType = aggregationTypeAttr.getNodeValue();
       	}       	

       	Node tstStringTypeAttr = rAttr.getNamedItem("tst");
       	if(tstStringTypeAttr != null){
       		tstString = tstStringTypeAttr.getNodeValue();
       	}
       	
       	Node evTypeAttr = null, evSubtypeAttr = null;
       	
       	// Both attributes share one try block. If eventType fails to parse, the subtype is never
       	// read, and the catch then sees a null subtype node and carries on. The load fails here
       	// only when eventType parsed and a present subtype did not.
       	try{
	       	evTypeAttr =  rAttr.getNamedItem("eventType");
	       	if(evTypeAttr == null){
	       		evTypeAttr =  rAttr.getNamedItem("eventtype");
	       	}
	       	if(evTypeAttr != null){
	       		eventType = Integer.parseInt(evTypeAttr.getNodeValue());
	       	}
	       	
	       	evSubtypeAttr =  rAttr.getNamedItem("eventSubType");
	       	if(evSubtypeAttr == null){
	       		evSubtypeAttr =  rAttr.getNamedItem("eventsubtype");
	       	}
	       	if(evSubtypeAttr != null){
	       		eventSubtype = Integer.parseInt(evSubtypeAttr.getNodeValue());
	       	}
       	}catch(NumberFormatException e){
       		if(evTypeAttr != null && evSubtypeAttr != null){
       			logger.error("Event type/subtype not valid. type: " + evTypeAttr.getNodeValue() + "subtype:" + evSubtypeAttr.getNodeValue());
       			return false;
       		}
       	}
       	
       	Node evMsgAttr =  rAttr.getNamedItem("eventMsg");
        if(evMsgAttr == null){
        	evMsgAttr =  rAttr.getNamedItem("eventmsg");
        }
        if(evMsgAttr != null){
        	eventMsg = evMsgAttr.getNodeValue();
        }
	    return true;
    }

	// ****************** 
	// Getters / Setters
	// ******************    

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getInstanced() {
		return instanced;
	}

	/**
	 * This sets the instanced field, whose getter is getInstanced.
	 */
	public void setInstancegroup(String instancegroup) {
		this.instanced = instancegroup;
	}

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

	public Set<String> getFaultEvents() {
		return faultEvents;
	}

	public void setFaultEvents(Set<String> faultEvents) {
		this.faultEvents = faultEvents;
	}

	public String getSymptomRef() {
		return symptomRef;
	}

	public void setSymptomRef(String symptomRef) {
		this.symptomRef = symptomRef;
	}

	public String getRelationType() {
		return relationType;
	}

	public String getAggregationType() {
		return aggregationType;
	}

	public String getTSTString() {
		return tstString;
	}

	/**
	 * -1 means the attribute was never set. The int setters cannot put the field back to unset.
	 */
	public int getEventType() {
		return eventType == null ? -1 : eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getEventSubtype() {
		return eventSubtype == null ? -1 : eventSubtype;
	}

	public void setEventSubtype(int eventSubType) {
		this.eventSubtype = eventSubType;
	}

	public String getEventMsg() {
		return eventMsg;
	}

	public void setEventMsg(String msg) {
		this.eventMsg = msg;
	}

	/**
     * Create describe XML element for this condition.
     * 
     * @return the resource node has all definition of symptom condition
     */
    public Node makeXMLElement() {
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			// A null return means no element could be built, and callers must handle it.
			return null;
		}
		Document doc = parser.newDocument();
    	// The element is created by a new Document but is not appended to it, so it is returned
    	// without a parent.
    	Element root = doc.createElement("Condition");
    	AttrSetter attrSetter = new AttrSetter(root);
    	attrSetter.setReq("type", this.type);
    	if (key != null) {
    		attrSetter.setReq("key", this.key);
    	}
    	if (operator != null) {
    		attrSetter.setReq("operator", this.operator);
    	}
    	// Only a value that Boolean.parseBoolean reads as true is written. "false" or any other
    	// text is dropped, so it reads back as null.
    	if (instanced != null && Boolean.parseBoolean(this.instanced)) {
    		attrSetter.setReq("instanced", this.instanced);
    	}
    	if (value != null) {
    		attrSetter.setReq("value", this.value);
    	}
    	if (settingValue != null) {
    		attrSetter.setReq("settingvalue", this.settingValue);
    	}
    	if (valueType != null) {
    		// The camelCase attribute names are written here, and load accepts them as well as the
    		// lowercase forms.
    		attrSetter.setReq("valueType", this.valueType);
    	}
    	// Entries are joined with ", ", which the split in load accepts again. The order is
    	// HashSet iteration order, not the order in which they were loaded.
    	if (this.faultEvents != null && ! this.faultEvents.isEmpty()) {
    		Iterator<String> iter = faultEvents.iterator();
    		// The isEmpty check above guarantees this first next() has an element.
    		StringBuilder sb = new StringBuilder(iter.next());
    		while (iter.hasNext()) {
    			sb.append(", ");
    			sb.append(iter.next());
    		}
    		attrSetter.setReq("faultevent", sb.toString());
    	}
    	if (symptomRef != null) {
    		attrSetter.setReq("symptomref", symptomRef);
    	}
    	if (relationType != null) {
    		attrSetter.setReq("relationtype", relationType);
    	}
    	if (aggregationType != null ) {
    		attrSetter.setReq("aggregation", aggregationType);
    	}
    	if (tstString != null ) {
    		attrSetter.setReq("tst", tstString);
    	}
    	if (eventType != null ) {
    		attrSetter.setReq("eventType", eventType);
    	}
    	if (eventSubtype != null ) {
    		attrSetter.setReq("eventSubType", eventSubtype);
    	}
    	if (eventMsg != null ) {
    		attrSetter.setReq("eventMsg", eventMsg);
    	}
    	return root;
    }
}
