/*
 * Describes one alert definition. load copies a definition element's attributes into fields,
 * trying a lower-case spelling for most camel-case names, and loads each State child into a
 * ProblemStateDescribe. makeXMLElement writes the fields back as an AlertDefinition element with
 * the states' elements inside. Integer attributes are parsed with Integer.valueOf, and a parse
 * failure ends the load with false, except for nameKey when a name is present.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProblemDefinitionDescribe implements Serializable{
	private static final long serialVersionUID = 130259664075733115L;
	private static final Logger logger = Logger.getLogger(ProblemDefinitionDescribe.class);

	private Integer nameKey;
	private String name = null;
	private String description = null;
	private String problemId;
	private String adapterKind;
	private String resourceKind;
	/**
	 * This default of one is kept when the attribute is missing, so makeXMLElement writes
	 * waitCycle=1 for a definition loaded without it; cancelCycle below behaves the same way.
	 */
	private Integer waitCycle = new Integer(1);
	private Integer cancelCycle = new Integer(1);
	private Integer alertType;
	private Integer alertSubType;
	/**
	 * Null until load finds a State child that loads; it stays null, not empty, when none do, and
	 * makeXMLElement then writes no children.
	 */
	private List <ProblemStateDescribe> states = null;
	private boolean disableInBasePolicy = false;
	private boolean allowMultipleAlertsPerResource = false;
	
	/**
	 * Returns false at the first missing required attribute or bad number, leaving the fields
	 * already read in place. Required are id, name or nameKey, adapterKind, resourceKind, type and
	 * subType; optional ones keep their defaults when absent.
	 */
	public boolean load(Node resource) {
		NamedNodeMap rAttr = resource.getAttributes();

		if (rAttr == null) {
			logger.error("No attributes defined for ProblemDefinition");
			return false;
		}
		
		Node idAttr = rAttr.getNamedItem("id");
		if (idAttr == null) {
			logger.error("No problem id is defined");
			return false;
		}
		problemId = idAttr.getNodeValue();

		Node nameKeyAttr = rAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
			// Try lowercase
			nameKeyAttr = rAttr.getNamedItem("namekey");
		}

		Node nameAttr = rAttr.getNamedItem("name");
		// At least one of nameKey and name must exist; either one alone is enough.
		if (nameKeyAttr == null && nameAttr == null) {
			logger.error("No name key is defined");
			return false;
		}

		if (nameAttr != null) {
			name = nameAttr.getNodeValue();
		}
		
		// A nameKey such as abc that is not an integer fails the load only when no name was given;
		// with a name present, nameKey keeps its previous value and loading continues.
		if (nameKeyAttr != null) {
			try {
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch (Exception e) {
				logger.error("Could not parse nameKey value from nameKey parameter. The parsing value (" + nameKeyAttr.getNodeValue() + ") should be integer");
				logger.error("The reason is " + e.getMessage());
				if (name == null) {
					return false;
				}
			}
		}

		Node descriptionAttr = rAttr.getNamedItem("description");
		if (descriptionAttr != null) {
			description = descriptionAttr.getNodeValue();
		}
		
		Node adapterKindAttr = rAttr.getNamedItem("adapterKind");
		if (adapterKindAttr == null) {
			// Try to see if there is lowercase
			adapterKindAttr = rAttr.getNamedItem("adapterkind");
		}

		if (adapterKindAttr == null) {
			logger.error("No adapter kind is defined");
			return false;
		}
		adapterKind = adapterKindAttr.getNodeValue();
		
		Node resourceKindAttr = rAttr.getNamedItem("resourceKind");
		if (resourceKindAttr == null) {
			// Try to see if there is lowercase
			resourceKindAttr = rAttr.getNamedItem("resourcekind");
		}
		
		if (resourceKindAttr == null) {
			logger.error("No resource kind is defined");
			return false;
		}
		resourceKind = resourceKindAttr.getNodeValue();
		
		Node waitCycleAttr = rAttr.getNamedItem("waitCycle");
		if (waitCycleAttr == null) {
			// Try to see if there is lowercase
			waitCycleAttr = rAttr.getNamedItem("waitcycle");
		}

		if (waitCycleAttr == null) {
			logger.debug("No wait cycle is defined");
		} else {
			try {
				// A non-integer waitCycle, for example 2.5, fails the load even though the
				// attribute itself is optional.
				waitCycle = Integer.valueOf(waitCycleAttr.getNodeValue());
			} catch (Exception e) {
				logger.error("Could not parse wait cycle value from waitcycle parameter. The parsing value (" + waitCycleAttr.getNodeValue() + ") should be integer");
				logger.error("The reason is " + e.getMessage());
				return false;
			}
		}
		
		Node cancelCycleAttr = rAttr.getNamedItem("cancelCycle");
		if (cancelCycleAttr == null) {
			// Try to see if there is lowercase
			cancelCycleAttr = rAttr.getNamedItem("cancelcycle");
		}

		if (cancelCycleAttr == null) {
			logger.debug("No cancel cycle is defined");
		} else {
			try {
				cancelCycle = Integer.valueOf(cancelCycleAttr.getNodeValue());
			} catch (Exception e) {
				logger.error("Could not parse cancel cycle value from cancelcycle parameter. The parsing value (" + cancelCycleAttr.getNodeValue() + ") should be integer");
				logger.error("The reason is " + e.getMessage());
				return false;
			}
		}

		// type has no lower-case fallback, since its name is already lower case.
		Node typeAttr = rAttr.getNamedItem("type");
		if (typeAttr == null) {
			logger.error("No problem type defined");
			return false;
		}
		
		try {
			alertType = Integer.valueOf(typeAttr.getNodeValue());
		} catch (Exception e) {
			logger.error("Could not parse problem type information from type parameter. The value (" + typeAttr.getNodeValue() + ") should be integer");
			logger.error("The reason is " + e.getMessage());
			return false;
		}

		Node subTypeAttr = rAttr.getNamedItem("subType");
		if (subTypeAttr == null) {
			// Try to see if there is lowercase
			subTypeAttr = rAttr.getNamedItem("subtype");
		}
		
		if (subTypeAttr == null) {
			logger.error("No problem subtype defined");
			return false;
		}

		try {
			alertSubType = Integer.valueOf(subTypeAttr.getNodeValue());
		} catch (Exception e) {
			logger.error("Could not parse problem sub type information from subtype parameter. The value (" + subTypeAttr.getNodeValue() + ") should be integer");
			logger.error("The reason is " + e.getMessage());
			return false;
		}
		
		Node disableInPolicy = rAttr.getNamedItem("disableInBasePolicy");
		if (disableInPolicy != null){
			// Boolean.parseBoolean yields true only for the text true in any case; any other text,
			// such as yes, gives false.
			disableInBasePolicy = Boolean.parseBoolean(disableInPolicy.getNodeValue());
		}
		
		Node allowMultipleAlertsPolicy = rAttr.getNamedItem("allowMultipleAlertsPerResource");
		if (allowMultipleAlertsPolicy != null){
			allowMultipleAlertsPerResource = Boolean.parseBoolean(allowMultipleAlertsPolicy.getNodeValue());
		}

		// State children that fail to load are skipped without failing the definition.
		NodeList stateList = resource.getChildNodes();
		if (stateList != null) {
			for (int k = 0; k < stateList.getLength(); k++) {
				Node stateNode = stateList.item(k);
				if ("State".equalsIgnoreCase(stateNode.getNodeName().trim()) || "state".equalsIgnoreCase(stateNode.getNodeName().trim())) {
					ProblemStateDescribe problemStateDescribe = new ProblemStateDescribe();
					if (problemStateDescribe.load(stateNode)) {
						if (states == null) {
							states = new ArrayList<ProblemStateDescribe>();
						}
						
						states.add(problemStateDescribe);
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
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public void setDescription(String description){
		this.description = description;
	}	
	
	public String getDescription(){
		return description;
	}
	
	public String getProblemId() {
		return problemId;
	}

	public void setProblemId(String problemId) {
		this.problemId = problemId;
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

	public Integer getWaitCycle() {
		return waitCycle;
	}

	public void setWaitCycle(Integer waitCycle) {
		this.waitCycle = waitCycle;
	}
	
	public Integer getCancelCycle() {
		return cancelCycle;
	}

	public void setCancelCycle(Integer cancelCycle) {
		this.cancelCycle = cancelCycle;
	}
	
	public Integer getAlertType() {
		return alertType;
	}

	public void setAlertType(Integer alertType) {
		this.alertType = alertType;
	}
    
	public Integer getAlertSubType() {
		return alertSubType;
	}

	public void setAlertSubType(Integer alertSubType) {
		this.alertSubType = alertSubType;
	}

	public List<ProblemStateDescribe> getStates() {
		return states;
	}

	public void setStates(List<ProblemStateDescribe> states) {
		this.states = states;
	}

	public boolean isDisableInBasePolicy() {
		return disableInBasePolicy;
	}

	public void setDisableInBasePolicy(boolean disableInBasePolicy) {
		this.disableInBasePolicy = disableInBasePolicy;
	}

	public boolean isAllowMultipleAlertsPerResource() {
		return allowMultipleAlertsPerResource;
	}
	
	/**
	 * Each state's element comes from a document of its own, so it is deep-imported into this
	 * document before being appended.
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
		Element root = doc.createElement("AlertDefinition");
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("id", problemId);
		// nameKey, name and description are written only when set, matching load, where each may
		// be absent.
		if (nameKey != null) {
			attrSetter.setReq("nameKey", nameKey);
		}
		if (name != null) {
			attrSetter.setReq("name", name);
		}
		if (description != null) {
			attrSetter.setReq("description", description);
		}
		attrSetter.setReq("adapterKind", adapterKind);
		attrSetter.setReq("resourceKind", resourceKind);
		attrSetter.setReq("type", alertType);
		attrSetter.setReq("subType", alertSubType);
		// The null checks matter only after a setter has cleared the value, since load leaves
		// these at 1 or a parsed integer.
		if (waitCycle != null) {
			attrSetter.setReq("waitCycle", waitCycle);
		}
		if (cancelCycle != null) {
			attrSetter.setReq("cancelCycle", cancelCycle);
		}
		// disableInBasePolicy is always written, even when false, while
		// allowMultipleAlertsPerResource appears only when true; loading either form gives back
		// the same value, because a missing attribute leaves the field false.
		attrSetter.setReq("disableInBasePolicy", Boolean.valueOf(disableInBasePolicy));
		if (allowMultipleAlertsPerResource) {
			attrSetter.setReq("allowMultipleAlertsPerResource", Boolean.valueOf(allowMultipleAlertsPerResource));
		}
		if (states != null) {
			for (ProblemStateDescribe state : states) {
				root.appendChild(doc.importNode(state.makeXMLElement(), true));
			}
		}
		return root;
	}
}
