/*
 * Holds one symptom definition read from an XML element's attributes and its state children, and
 * writes it back out as a new DOM element. load fills the fields from the node, requiring id,
 * adapterKind, resourceKind and at least one of name or nameKey. It hands each child whose name
 * matches State to a SymptomStateDescribe. makeXMLElement reverses this, emitting only values that
 * differ from their defaults and appending each state's own element. The getters and setters let
 * callers read or replace the loaded values between the two.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Describe for symptom definition.
 *
 */
public class SymptomDefinitionDescribe implements Serializable {
	private final static long	serialVersionUID	= -2864773438859577748L;

	private final static Logger logger = LogManager.getLogger(SymptomDefinitionDescribe.class);

	// attributes
    private Integer nameKey;
    private String	name;
    private String	symptomId;
    private String	adapterKind;
    private String	resourceKind;
    /**
     * The default of 1 matters on output: makeXMLElement writes waitCycle and cancelCycle only
     * when greater than 1, so a loaded value of 0 or below is dropped and reads back as 1 after a
     * round trip.
     */
    private int		waitCycle = 1;
    private int		cancelCycle = 1;
    // sub elements
    private List<SymptomStateDescribe> states = null;
    private boolean disableInBasePolicy = false;
    private boolean isGeneric = false;
    private boolean isRealTimeMonitoringEnabled = false;
    private String symptomDefType = null;

    /**
     * Returns false as soon as a required attribute is missing, leaving any fields already
     * assigned in place, so a failed load can leave this object partly filled. Most attribute
     * names are tried in camelCase first and then all lowercase; the boolean flags and
     * symptomDefType are looked up in camelCase only.
     */
    public boolean load(Node resource) {
        NamedNodeMap rAttr = resource.getAttributes();

        if (rAttr == null) {
            logger.error("No symptom definition is defined");
            return false;
        }
        
        Node idAttr = rAttr.getNamedItem("id");
        if(idAttr == null) {
        	logger.error("No symptom id is definied");
            return false;
        }
        // The id is taken as written; an empty value passes this check.
        symptomId = idAttr.getNodeValue();

        Node nameKeyAttr = rAttr.getNamedItem("nameKey");
        if (nameKeyAttr == null) {
            nameKeyAttr = rAttr.getNamedItem("namekey");
        }
        
        Node nameAttr = rAttr.getNamedItem("name");

        // Either name or nameKey is enough on its own; when both are present both are kept.
        if (nameKeyAttr == null && nameAttr == null) {
        	logger.error("No name key or name is defined");
			return false;
		}

        if (nameAttr != null) { 
			name = nameAttr.getNodeValue();
		}
        
        if (nameKeyAttr != null) {
        	try {
        		nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
	        } catch (Exception e) {
	        	logger.error("Could not parse nameKey value from nameKey parameter. The parsing value (" + nameKeyAttr.getNodeValue() + ") should be integer");
	        	logger.error("The reason is " + e.getMessage(), e);
	        	
	        	// A nameKey that is not an integer, such as "abc", is fatal only when no name
	        	// attribute was found; with a name present, loading goes on and nameKey keeps its
	        	// earlier value, null on a fresh object.
	        	if (name == null) {
		        	return false;	        		
	        	}
	        }
        }

        Node adapterKindAttr = rAttr.getNamedItem("adapterKind");
        if (adapterKindAttr == null) {
            adapterKindAttr = rAttr.getNamedItem("adapterkind");
        }
        if(adapterKindAttr == null) {
        	logger.error("No adapter kind is defined");
            return false;
        }
        adapterKind = adapterKindAttr.getNodeValue();

        Node resourceKindAttr = rAttr.getNamedItem("resourceKind");
        if (resourceKindAttr == null) {
            resourceKindAttr = rAttr.getNamedItem("resourcekind");
        }
        if(resourceKindAttr == null) {
        	logger.error("No resource kind is defined");
            return false;
        }
        resourceKind = resourceKindAttr.getNodeValue();

        Node waitCycleAttr = rAttr.getNamedItem("waitCycle");
        if (waitCycleAttr == null) {
            waitCycleAttr = rAttr.getNamedItem("waitcycle");
        }
        if(waitCycleAttr == null) {
        	logger.debug("No wait cycle is defined");
        } else {
        	// Optional: a missing or non-integer waitCycle is logged at debug level only, and the
        	// field keeps its current value, 1 unless set before.
        	try {
            waitCycle = Integer.valueOf(waitCycleAttr.getNodeValue());
	        } catch (Exception e) {
	        	logger.debug("Could not parse wait cycle value from waitCycle parameter. The parsing value (" + waitCycleAttr.getNodeValue() + ") should be integer");
	        	logger.debug("The reason is " + e.getMessage());
	        }
        }

        Node cancelCycleAttr = rAttr.getNamedItem("cancelCycle");
        if (cancelCycleAttr == null) {
            cancelCycleAttr = rAttr.getNamedItem("cancelcycle");
        }
        if(cancelCycleAttr == null) {
        	logger.debug("No cancel cycle is defined");
        } else {
        	try {
        		// Same handling as waitCycle; for example cancelCycle="2x" leaves cancelCycle at 1
        		// on a fresh object.
        		cancelCycle = Integer.valueOf(cancelCycleAttr.getNodeValue());
	        } catch (Exception e) {
	        	logger.debug("Could not parse cancel cycle value from cancelCycle parameter. The parsing value (" + cancelCycleAttr.getNodeValue() + ") should be integer");
	        	logger.debug("The reason is " + e.getMessage());
	        } 	
        }

        Node disableInPolicy = rAttr.getNamedItem("disableInBasePolicy");
        if (disableInPolicy != null) {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a value like
            // "yes" or "1" sets the flag to false rather than leaving it unchanged.
            disableInBasePolicy = Boolean.parseBoolean(disableInPolicy
                    .getNodeValue());
        }
        
        Node isGenericAttr = rAttr.getNamedItem("isGeneric");
        if (isGenericAttr != null) {
        	isGeneric = Boolean.parseBoolean(isGenericAttr
                    .getNodeValue());
        }
        
        // read the real-time evaluation attribute
        Node isRealTimeMonitoringEnabledAttr = rAttr.getNamedItem("evaluateInRealTime");
        // The XML attribute evaluateInRealTime feeds isRealTimeMonitoringEnabled, and
        // makeXMLElement writes it back under the same XML name.
        if (isRealTimeMonitoringEnabledAttr != null) {
        	isRealTimeMonitoringEnabled = Boolean.parseBoolean(isRealTimeMonitoringEnabledAttr
                    .getNodeValue());
        }
        
        // read the Symptom Definition Type attribute
        Node symptomDefTypeAttr = rAttr.getNamedItem("symptomDefType");
        if (symptomDefTypeAttr != null) {
        	symptomDefType = symptomDefTypeAttr.getNodeValue();
        }

        Node stateNode;
        SymptomStateDescribe stateDescribe;
        NodeList stateList = resource.getChildNodes();
        if (stateList != null) {
            for (int k = 0; k < stateList.getLength(); k++) {
                stateNode = stateList.item(k);
                // Child names are trimmed and compared ignoring case, so State, state and STATE
                // all match; text nodes and other children are passed over.
                if ("State".equalsIgnoreCase(stateNode.getNodeName()
                        .trim()) || "state".equalsIgnoreCase(stateNode.getNodeName()
                                .trim())) {
                    stateDescribe = new SymptomStateDescribe();
                    // A state whose own load fails is skipped without failing this definition. The
                    // list is created only on the first successful state, so states stays null
                    // when none load.
                    if (stateDescribe.load(stateNode)) {
                        if (states == null) {
                            states = new ArrayList<SymptomStateDescribe>();
                        }
                        states.add(stateDescribe);
                    }
                }
            }
        }
        return true;
    }

    public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

    public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public String getSymptomId() {
		return symptomId;
	}

	public void setSymptomId(String symptomId) {
		this.symptomId = symptomId;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public int getWaitCycle() {
		return waitCycle;
	}

	public void setWaitCycle(int waitCycle) {
		this.waitCycle = waitCycle;
	}

	public int getCancelCycle() {
		return cancelCycle;
	}

	public void setCancelCycle(int cancelCycle) {
		this.cancelCycle = cancelCycle;
	}

	/**
	 * May be null, not an empty list, when no state was loaded or set.
	 */
	public List<SymptomStateDescribe> getStates() {
		return states;
	}

	public void setStates(List<SymptomStateDescribe> states) {
		this.states = states;
	}

    public boolean isDisableInBasePolicy() {
        return disableInBasePolicy;
    }

    public void setDisableInBasePolicy(boolean flag) {
        disableInBasePolicy = flag;
    }

    public boolean isGeneric() {
        return isGeneric;
    }

    public void setGeneric(boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    public boolean isRealTimeMonitoringEnabled() {
        return isRealTimeMonitoringEnabled;
    }

    public void setRealTimeMonitoringEnabled(boolean isRealTimeMonitoringEnabled) {
    	this.isRealTimeMonitoringEnabled = isRealTimeMonitoringEnabled;
    }
    
    public String getSymptomDefType() {
		return symptomDefType;
	}

	public void setSymptomDefType(String symptomDefType) {
		this.symptomDefType = symptomDefType;
	}

	/**
	 * Builds a fresh Document on every call and returns its root element, or null if no
	 * DocumentBuilder can be created; the returned node is owned by that new document.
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

        Element root = doc.createElement("SymptomDefinition");
        AttrSetter attrSetter = new AttrSetter(root);

		// set attributes
        attrSetter.setReq("id", symptomId);
        // Name and nameKey are each written only when set, matching load's rule that at least one
        // is present.
        if(name != null) {
        	attrSetter.setReq("name", name);
        } 
        if(nameKey != null) {
        	attrSetter.setReq("nameKey", nameKey.intValue());
        }
        attrSetter.setReq("adapterKind", adapterKind);
        attrSetter.setReq("resourceKind", resourceKind);
        if(waitCycle > 1)
            attrSetter.setReq("waitCycle", waitCycle);
        if(cancelCycle > 1)
            attrSetter.setReq("cancelCycle", cancelCycle);
        // The three flags are written only when true, since load treats an absent attribute as
        // false.
        if(disableInBasePolicy)
            attrSetter.setReq("disableInBasePolicy", disableInBasePolicy);
        if(isGeneric)
            attrSetter.setReq("isGeneric", isGeneric);
        if(isRealTimeMonitoringEnabled)
            attrSetter.setReq("evaluateInRealTime", isRealTimeMonitoringEnabled);
        if(symptomDefType != null)
            attrSetter.setReq("symptomDefType", symptomDefType);

        // append sub elements
        if (states != null) {
            for (SymptomStateDescribe state : states) {
                // Each state element belongs to the document that state built for itself, and DOM
                // refuses to append a node owned by another document, so it is deep-copied into
                // this one with importNode first.
                root.appendChild(doc.importNode(state.makeXMLElement(), true));
            }
        }

        // return root element
        doc.appendChild(root);
        return root;
    }
}
