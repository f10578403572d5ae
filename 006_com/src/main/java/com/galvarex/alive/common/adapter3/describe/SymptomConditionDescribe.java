/*
 * Parses one condition element into string, integer, set and list fields, and rebuilds an
 * equivalent Condition element from them. load requires type, and it also requires operator unless
 * the type is smart or fault. It reads many optional attributes, accepting a lower-case spelling
 * for some names, splits faultevent into a set, and gathers excluded instances from both an
 * attribute and child elements. makeXMLElement writes back only the fields that are set, in a new
 * DOM document. The event type and subtype getters report -1 when those values were never set.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SymptomConditionDescribe implements Serializable {
    private static final long serialVersionUID = -2812848442320893627L;
    private static final Logger logger = Logger.getLogger(SymptomConditionDescribe.class);

    private String type;
    private String key;
    private String targetKey;
    private String operator;
    private String instanced;
    private String value;
    private String settingValue;
    private String valueType;
    private String thresholdType;
    /**
     * This stays null until load sees a non-blank faultevent value. Because it is a HashSet, the
     * original order is lost and duplicates collapse.
     */
    private Set<String> faultEvents;
    private String symptomRef;
    private String relationType;
    private String aggregationType;
    private String tstString;
    private Integer eventType;
    private Integer eventSubtype;
    private String eventMsg;
    /**
     * This stays null when the element has no excluded instances, and callers of the getter must
     * allow for that.
     */
    private List<String> instancesToExclude;

    /**
     * Returns false when the node has no attributes, when type is missing, when operator is
     * missing for a type that needs one, or when both event attributes are present and one fails
     * to parse. Fields assigned before the failure keep their values.
     */
    public boolean load(Node resource) {
        NamedNodeMap rAttr = resource.getAttributes();
        if (rAttr==null) {
            logger.error("No condition definition is defined");
            return false;
        }

        Node typeAttr = rAttr.getNamedItem("type");
        if (typeAttr==null) {
            logger.error("No type is defined");
            return false;
        }
        this.type=typeAttr.getNodeValue();
        // smart and fault conditions need no operator
        if(!"smart".equalsIgnoreCase(this.type) && !"fault".equalsIgnoreCase(this.type)){
            Node operatorAttr = rAttr.getNamedItem("operator");
            if (operatorAttr==null) {
                logger.error("No operator is defined");
                return false;
            }
            this.operator=operatorAttr.getNodeValue();
        }

        Node keyAttr = rAttr.getNamedItem("key");
        if (keyAttr!=null) {
            this.key=keyAttr.getNodeValue();
        }
        Node targetKeyAttr = rAttr.getNamedItem("targetKey");
        if (targetKeyAttr!=null) {
            this.targetKey = targetKeyAttr.getNodeValue();
        }
        Node instancedAttr = rAttr.getNamedItem("instanced");
        if (instancedAttr!=null) {
            this.instanced = instancedAttr.getNodeValue();
        }
        Node valueAttr = rAttr.getNamedItem("value");
        if (valueAttr!=null) {
            this.value = valueAttr.getNodeValue();
        }
        Node svAttr = rAttr.getNamedItem("settingValue");
        if (svAttr!=null) {
            this.settingValue = svAttr.getNodeValue();
        }
        Node valueTypeAttr = rAttr.getNamedItem("valueType");
        // The lower-case name is looked up only when the camel-case attribute is absent, so the
        // camel-case one wins if both are present.
        if (valueTypeAttr==null) {
            valueTypeAttr = rAttr.getNamedItem("valuetype");
        }
        if (valueTypeAttr!=null) {
            this.valueType = valueTypeAttr.getNodeValue();
        }
        Node thresholdTypeAttr = rAttr.getNamedItem("thresholdType");
        if (thresholdTypeAttr!=null) {
            this.thresholdType = thresholdTypeAttr.getNodeValue();
        }
        Node faultEventAttr = rAttr.getNamedItem("faultevent");
        if (faultEventAttr!=null) {
            String faultEvent = faultEventAttr.getNodeValue();
            if (!StringUtils.isBlank(faultEvent)){
                this.faultEvents = new HashSet<>();
                // For example, " a , b,a " is trimmed to "a , b,a", split on commas together with
                // any whitespace around them into a, b and a, and stored as the set {a, b}.
                Collections.addAll(this.faultEvents, faultEvent.trim().split("\\s*,\\s*"));
            }
        }
        Node symptomRefAttr = rAttr.getNamedItem("symptomref");
        if (symptomRefAttr!=null) {
            this.symptomRef = symptomRefAttr.getNodeValue();
        }
        Node relationTypeAttr = rAttr.getNamedItem("relationtype");
        if (relationTypeAttr!=null) {
            this.relationType = relationTypeAttr.getNodeValue();
        }        
        Node aggregationTypeAttr = rAttr.getNamedItem("aggregation");
        if (aggregationTypeAttr!=null) {
            this.aggregationType = aggregationTypeAttr.getNodeValue();
        }
        Node tstStringTypeAttr = rAttr.getNamedItem("tst");
        if (tstStringTypeAttr!=null) {
            this.tstString = tstStringTypeAttr.getNodeValue();
        }
        // Event type and subtype attributes
        Node evTypeAttr = null;
        Node evSubtypeAttr = null;
		// The catch returns false only when both attribute nodes were found. If parsing eventType
		// fails, the subtype lookup never runs, evSubtypeAttr stays null, and load carries on with
		// eventType and eventSubtype unchanged.
		try {
			evTypeAttr = rAttr.getNamedItem("eventType");
			if(evTypeAttr == null) {
				evTypeAttr = rAttr.getNamedItem("eventtype");
			}
			if (evTypeAttr != null) {
				this.eventType = Integer.parseInt(evTypeAttr.getNodeValue());
			}
			evSubtypeAttr = rAttr.getNamedItem("eventSubType");
			if(evSubtypeAttr == null) {
				evSubtypeAttr = rAttr.getNamedItem("eventsubtype");
			}			
			if (evSubtypeAttr != null) {
				this.eventSubtype = Integer.parseInt(evSubtypeAttr.getNodeValue());
			}
		}catch(NumberFormatException e) {
			if(evTypeAttr!=null && evSubtypeAttr!=null) {
				logger.error("Event type/subtype not valid. type: " + evTypeAttr.getNodeValue() + "subtype:" + evSubtypeAttr.getNodeValue());
				return false;
			}
		}
        Node evMsgAttr = rAttr.getNamedItem("eventMsg");
		if(evMsgAttr == null) {
			evMsgAttr = rAttr.getNamedItem("eventmsg");
		}			        
        if (evMsgAttr != null) {
            this.eventMsg = evMsgAttr.getNodeValue();
        }
        Node excludeAttr = rAttr.getNamedItem("excludedInstances");
        // The attribute value is stored as a single entry and is not split on commas.
        if (excludeAttr!=null) {
            if (this.instancesToExclude==null) {
                this.instancesToExclude = new ArrayList<>(1);
            }
            this.instancesToExclude.add(excludeAttr.getNodeValue());
        }

        // Child elements named excludedInstances, matched ignoring case and surrounding
        // whitespace, each add their key attribute. These entries come after any value taken from
        // the attribute, and children without a key are skipped.
        NodeList excludeList = resource.getChildNodes();
        if (excludeList!=null) {
            int size = excludeList.getLength();
            for (int k=0; k<size; k++) {
                Node excludeNode = excludeList.item(k);
                if ("excludedInstances".equalsIgnoreCase(excludeNode.getNodeName().trim())){
                    NamedNodeMap excludeAttrs = excludeNode.getAttributes();
                    if(excludeAttrs!=null) {
                        Node excludeKey = excludeAttrs.getNamedItem("key");
                        if (excludeKey!=null) {
                            if(this.instancesToExclude == null){
                                // The initial capacity is the total child count, which is enough
                                // even if every child matched.
                                this.instancesToExclude = new ArrayList<>(size);
                            }
                            this.instancesToExclude.add(excludeKey.getNodeValue());
                        }
                    }
                }
            }
        }
        return true;
    }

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
    
    public String getTargetKey() {
        return targetKey;
    }
    
    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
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
      * Despite its name, this setter writes the instanced field.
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
    
    public String getThresholdType() {
        return thresholdType;
    }

    public void setThresholdType(String thresholdType) {
        this.thresholdType = thresholdType;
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
     * Returns -1 when no event type was loaded or set. The int setter cannot put the field back to
     * null.
     */
    public int getEventType(){
    	return eventType == null ? -1 : eventType;
    }
    
    public void setEventType(int eventType){
    	this.eventType = eventType;
    }
    
    public int getEventSubtype(){
    	return eventSubtype == null ? -1 : eventSubtype;
    }
    
    public void setEventSubtype(int eventSubType){
    	this.eventSubtype = eventSubType;
    }    
    
    public String getEventMsg(){
    	return eventMsg;
    }        
    
    public void setEventMsg(String msg){
    	this.eventMsg = msg;
    }     
    
    public List<String> getInstancesToExclude(){
    	return instancesToExclude;
    }
   
    public void setInstancesToExclude(List<String> instancesToExclude){
    	this.instancesToExclude = instancesToExclude;
    }

    /**
     * Returns the Condition element, or null if no document builder can be created. The root is
     * not appended to doc, so it is returned as a node owned by doc but not attached to it.
     */
    public Node   makeXMLElement()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder",e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("Condition");
        AttrSetter attrSetter = new AttrSetter(root);
        // type is written whether or not it is set, unlike every other attribute, which is skipped
        // when null.
        attrSetter.setReq("type", type);

        if (key!=null) {
            attrSetter.setReq("key", key);
        }
        if (targetKey!=null) {
            attrSetter.setReq("targetKey", targetKey);
        }        
        if (operator!=null) {
            attrSetter.setReq("operator", operator);
        }
        // Only a value that Boolean.parseBoolean reads as true, such as "TRUE", is written;
        // "false" or any other text is left out.
        if (instanced!=null && Boolean.parseBoolean(instanced)) {
            attrSetter.setReq("instanced", instanced);
        }
        if (value!=null) {
            attrSetter.setReq("value",value);
        }
        if (settingValue!=null) {
            attrSetter.setReq("settingValue",settingValue);
        }
        if (valueType!=null) {
            attrSetter.setReq("valueType", valueType);
        }
        if (thresholdType!=null) {
            attrSetter.setReq("thresholdType", thresholdType);
        }
        if (faultEvents!=null&&!faultEvents.isEmpty()) {
        	Iterator<String> iter = faultEvents.iterator();
        	// The entries are joined with ", " in the set's iteration order, for example {a, b}
        	// becomes "a, b", and load's comma split reads this format back.
        	StringBuilder sb = new StringBuilder(iter.next());
        	while(iter.hasNext()) {
        		sb.append(", ");
        		sb.append(iter.next());
        	}
            attrSetter.setReq("faultevent",sb.toString());
        } 
        if (symptomRef!=null) {
            attrSetter.setReq("symptomref",symptomRef);
        }
        if (relationType!=null) {
            attrSetter.setReq("relationtype",relationType);
        }
        if (aggregationType!=null) {
            attrSetter.setReq("aggregation",aggregationType);
        }
        if (tstString!=null) {
            attrSetter.setReq("tst",tstString);
        }
        if (eventType != null) {
        	attrSetter.setReq("eventType", eventType);
        }
        if (eventSubtype != null) {
        	attrSetter.setReq("eventSubType", eventSubtype);
        }
        if (eventMsg != null) {
        	attrSetter.setReq("eventMsg", eventMsg);
        }
        // a single excluded instance is an attribute, several are child elements
        if(instancesToExclude!=null){
            // With ["x"] this writes excludedInstances="x" as an attribute. With ["x","y"] it adds
            // two child elements with key="x" and key="y". An empty list writes nothing.
            if(instancesToExclude.size()==1){
                String instanceToExclude = instancesToExclude.get(0);
                attrSetter.setReq("excludedInstances", instanceToExclude);
            }else {
                for (String instance : instancesToExclude) {
                    Element excludeRoot = doc.createElement("excludedInstances");
                    excludeRoot.setAttribute("key", instance);
                    // importNode makes a deep copy owned by doc, and that copy is what gets
                    // appended under the root.
                    root.appendChild(doc.importNode(excludeRoot, true));
                }
            }
        }
        return root;
    }
}
