/*
 * Reads an alert-definition XML element, together with its State children, into a serializable
 * bean, and writes the bean back out as an AlertDefinition element. load checks id, a name or
 * nameKey, adapter kind, resource kind, type and subtype in that order. It returns false at the
 * first one that is missing, or when type, subtype, waitCycle or cancelCycle is not an integer,
 * and fields already read keep their values. Each State child is handed to
 * ProblemStateDescribe.load and kept only when that returns true. makeXMLElement omits some values
 * that load restores from defaults when the attribute is absent.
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

public class ProblemDefinitionDescribe implements Serializable {
	private final static long				serialVersionUID		= 130259664075733115L;
	private static final Logger				logger					= Logger.getLogger(ProblemDefinitionDescribe.class);

	private Integer							nameKey;

	private String							name					= null;
	private String							description				= null;
	private String							problemId;
	private String							adapterKind;
	private String							resourceKind;
	/**
	 * Both cycles are 1 when load finds no attribute, and makeXMLElement leaves out a cycle of 1
	 * or less.
	 */
	private Integer							waitCycle				= new Integer(1);
	private Integer							cancelCycle				= new Integer(1);
	private Integer							alertType;
	private Integer							alertSubType;
	/**
	 * Stays null until a State child loads successfully, so a caller of getStates must handle null
	 * as well as a list.
	 */
	private List<ProblemStateDescribe>		states					= null;
	private boolean							disableInBasePolicy		= false;
	private boolean							allowMultipleAlertsPerResource = false;

	public ProblemDefinitionDescribe() {
		super();
	} // ~end cons

	/*
	 * Accepts both the camel-case attribute names and their lower-case legacy forms.
	 */
	public boolean load(Node resource) {
		// The element's own name is not checked; any node carrying the needed attributes loads.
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
		if (nameKeyAttr == null)
			nameKeyAttr = rAttr.getNamedItem("namekey");

		Node nameAttr = rAttr.getNamedItem("name");

		// Either a name or a nameKey is enough; the name is not checked for being empty.
		if (nameKeyAttr == null && nameAttr == null) {
			logger.error("No name key is defined");
			return false;
		}
		
		if (nameAttr != null)
			name = nameAttr.getNodeValue();
		
		// A bad nameKey is fatal only when no name was given. With name "Disk full" and nameKey
		// "x", load goes on with nameKey unchanged; with no name it returns false.
		if (nameKeyAttr != null) {
			try {
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch (Exception e) {
				logger.error("Could not parse nameKey value from nameKey parameter. The parsing value (" + nameKeyAttr.getNodeValue()
						+ ") should be integer");
				logger.error("The reason is " + e.getMessage());
				if (name == null)
					return false;
			}
		}
		
		Node descriptionAttr = rAttr.getNamedItem("description");
		if (descriptionAttr != null) {
			description = descriptionAttr.getNodeValue();
		}

		Node adapterKindAttr = rAttr.getNamedItem("adapterKind");
		if (adapterKindAttr == null) {
			adapterKindAttr = rAttr.getNamedItem("adapterkind");
		}
		if (adapterKindAttr == null) {
			logger.error("No adapter kind is defined");
			return false;
		}

		adapterKind = adapterKindAttr.getNodeValue();

		Node resourceKindAttr = rAttr.getNamedItem("resourceKind");
		if (resourceKindAttr == null) {
			resourceKindAttr = rAttr.getNamedItem("resourcekind");
		}
		if (resourceKindAttr == null) {
			logger.error("No resource kind is defined");
			return false;
		}

		resourceKind = resourceKindAttr.getNodeValue();

		Node waitCycleAttr = rAttr.getNamedItem("waitCycle");
		if (waitCycleAttr == null) {
			waitCycleAttr = rAttr.getNamedItem("waitcycle");
		}
		if (waitCycleAttr == null) {
			logger.debug("No wait cycle is defined");
		} else {
			try {
				// Unlike nameKey, a non-integer cycle always fails the whole load, even though the
				// attribute itself is optional.
				waitCycle = Integer.valueOf(waitCycleAttr.getNodeValue());
			} catch (Exception e) {
				logger.error("Could not parse wait cycle value from waitcycle parameter. The parsing value (" + waitCycleAttr.getNodeValue()
						+ ") should be integer");
				logger.error("The reason is " + e.getMessage());
				return false;
			}
		}

		Node cancelCycleAttr = rAttr.getNamedItem("cancelCycle");
		if (cancelCycleAttr == null) {
			cancelCycleAttr = rAttr.getNamedItem("cancelcycle");
		}
		if (cancelCycleAttr == null) {
			logger.debug("No cancel cycle is defined");
		} else {
			try {
				cancelCycle = Integer.valueOf(cancelCycleAttr.getNodeValue());
			} catch (Exception e) {
				logger.error("Could not parse cancel cycle value from cancelcycle parameter. The parsing value (" + cancelCycleAttr.getNodeValue()
						+ ") should be integer");
				logger.error("The reason is " + e.getMessage());
				return false;
			}
		}

		Node typeAttr = rAttr.getNamedItem("type");
		if (typeAttr == null) {
			logger.error("No problem type defined");
			return false;
		}

		try {
			alertType = Integer.valueOf(typeAttr.getNodeValue());
		} catch (Exception e) {
			logger.error("Could not parse problem type information from type parameter. The value (" + typeAttr.getNodeValue()
					+ ") should be integer");
			logger.error("The reason is " + e.getMessage());
			return false;
		}

		Node subTypeAttr = rAttr.getNamedItem("subType");
		if (subTypeAttr == null) {
			subTypeAttr = rAttr.getNamedItem("subtype");
		}
		
		if (subTypeAttr == null) {
			logger.error("No problem subtype defined");
			return false;
		}
		try {
			alertSubType = Integer.valueOf(subTypeAttr.getNodeValue());
		} catch (Exception e) {
			logger.error("Could not parse problem sub type information from subtype parameter. The value (" + subTypeAttr.getNodeValue()
					+ ") should be integer");
			logger.error("The reason is " + e.getMessage());
			return false;
		}		
		
		// Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" or "1"
		// mean false here. Both flags have only one accepted spelling.
		Node disableInPolicy = rAttr.getNamedItem("disableInBasePolicy");
		if (disableInPolicy != null)
			disableInBasePolicy = Boolean.parseBoolean(disableInPolicy.getNodeValue());
		
		Node allowMultipleAlertsPolicy = rAttr.getNamedItem("allowMultipleAlertsPerResource");
		if (allowMultipleAlertsPolicy != null)
			allowMultipleAlertsPerResource = Boolean.parseBoolean(allowMultipleAlertsPolicy.getNodeValue());
		
		NodeList stateList = resource.getChildNodes();
		if (stateList != null) {
			// Children named State in any letter case are loaded. A child whose own load fails is
			// dropped without a log entry here, and the remaining children are still read.
			for (int k = 0; k < stateList.getLength(); k++) {
				Node stateNode = stateList.item(k);
				if ("State".equalsIgnoreCase(stateNode.getNodeName().trim())
						|| "state".equalsIgnoreCase(stateNode.getNodeName().trim())) {
					ProblemStateDescribe problemStateDescribe = new ProblemStateDescribe();
					boolean result = problemStateDescribe.load(stateNode);
					if (result) {
						if (states == null) {
							states = new ArrayList<ProblemStateDescribe>();
						}
						states.add(problemStateDescribe);
					}
				}
			}
		}

		return true;
	} // ~end method
	
	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public void setName(String name) {
		this.name = name;
	} // ~end method

	public String getName() {
		return name;
	} // ~end method

	public void setDescription(String description) {
		this.description = description;
	} // ~end method

	public String getDescription() {
		return description;
	} // ~end method

	public String getProblemId() {
		return problemId;
	} // ~end method

	public void setProblemId(String problemId) {
		this.problemId = problemId;
	} // ~end method

	public String getAdapterKind() {
		return adapterKind;
	} // ~end method

	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	} // ~end method

	public String getResourceKind() {
		return resourceKind;
	} // ~end method

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	} // ~end method

	public Integer getWaitCycle() {
		return waitCycle;
	} // ~end method

	public void setWaitCycle(Integer waitCycle) {
		this.waitCycle = waitCycle;
	} // ~end method

	public Integer getCancelCycle() {
		return cancelCycle;
	} // ~end method

	public void setCancelCycle(Integer cancelCycle) {
		this.cancelCycle = cancelCycle;
	} // ~end method

	public Integer getAlertType() {
		return alertType;
	} // ~end method

	public void setAlertType(Integer alertType) {
		this.alertType = alertType;
	} // ~end method

	public Integer getAlertSubType() {
		return alertSubType;
	} // ~end method

	public void setAlertSubType(Integer alertSubType) {
		this.alertSubType = alertSubType;
	} // ~end method

	public List<ProblemStateDescribe> getStates() {
		return states;
	} // ~end method

	public void setStates(List<ProblemStateDescribe> states) {
		this.states = states;
	} // ~end method

	public boolean isDisableInBasePolicy() {
		return disableInBasePolicy;
	} // ~end method

	public void setDisableInBasePolicy(boolean disableInBasePolicy) {
		this.disableInBasePolicy = disableInBasePolicy;
	} // ~end method

	public boolean isAllowMultipleAlertsPerResource() {
		return allowMultipleAlertsPerResource;
	}

	/**
	 * Builds a new document and returns its AlertDefinition root without attaching it as the
	 * document element. The root still belongs to that document, so a caller placing it in another
	 * document must import it.
	 */
	public Node makeXMLElement() {
		DocumentBuilder parser = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		} // ~end try/catch

		Document doc = parser.newDocument();

		Element root = doc.createElement("AlertDefinition");
		AttrSetter attrSetter = new AttrSetter(root);

		// id, adapterKind, resourceKind, type and subType are passed to setReq whatever their
		// value, while nameKey, name and description are written only when set.
		attrSetter.setReq("id", problemId);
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

		// Only cycles above 1 are written. A waitCycle of 3 survives a round trip as 3, while 1, 0
		// or a negative value is omitted and load reads it back as the default 1.
		if (waitCycle != null && waitCycle.intValue() > 1) {
			attrSetter.setReq("waitCycle", waitCycle);
		}
		if (cancelCycle != null && cancelCycle.intValue() > 1) {
			attrSetter.setReq("cancelCycle", cancelCycle);
		}
		
		// Each flag is written only when true; an absent attribute reads back as false, so the
		// round trip holds.
		if (disableInBasePolicy) {
			attrSetter.setReq("disableInBasePolicy", disableInBasePolicy);
		}
		
		if (allowMultipleAlertsPerResource) {
			attrSetter.setReq("allowMultipleAlertsPerResource", allowMultipleAlertsPerResource);
		}
		
		if (states != null) {
			for (ProblemStateDescribe state : states) {
				// The state's element may belong to a different document, and appendChild rejects
				// a node from another document. importNode with a deep copy makes a copy, children
				// included, that is owned by doc.
				Node childElement = state.makeXMLElement();
				root.appendChild(doc.importNode(childElement, true));
			}
		}

		return root;
	}

} // ~end class
