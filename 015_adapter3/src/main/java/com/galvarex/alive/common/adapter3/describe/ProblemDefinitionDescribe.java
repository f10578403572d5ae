/*
 * Reads one alert definition from an XML element's attributes and its State child into fields,
 * exposes them through plain accessors, and writes them back as an AlertDefinition element. load
 * succeeds only when id, a name or nameKey, adapterKind, resourceKind, type and subType are all
 * present and parse. The optional cycles and flags keep their defaults when their attributes are
 * absent. makeXMLElement leaves out name, nameKey and description when null, the flags when false,
 * and the cycles unless they are above 1.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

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

public class ProblemDefinitionDescribe implements Serializable {
	private static final long serialVersionUID = 130259664075733115L;
	private static final Logger logger = LogManager.getLogger(ProblemDefinitionDescribe.class);
	
	/**
	 * After a successful load on a new object, at most one of nameKey and name is null.
	 */
	private Integer nameKey;
	private String name = null;
	private String description = null;
	private String problemId ;
	private String adapterKind;
	private String resourceKind;
	/**
	 * Both cycles default to 1 when their attribute is absent.
	 */
	private int waitCycle = 1;
	private int cancelCycle = 1;
	private Integer alertType;
	private Integer alertSubType;
	/**
	 * Stays null until a State child loads successfully.
	 */
	private ProblemStateDescribe state = null;
	private boolean disableInBasePolicy = false;
	private boolean isGeneric = false;
	private boolean allowMultipleAlertsPerResource = false;
	private boolean isTenant = false;
	
	public ProblemDefinitionDescribe() {};
	
	/**
	 * Fields are assigned as each attribute is read, so a false return can leave earlier fields
	 * already changed. Any missing attribute fails the load, except description, the cycles and
	 * the flags; name and nameKey may each be absent if the other is present.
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

		{
			Node nameKeyAttr = rAttr.getNamedItem("nameKey");
			// The camel-case and all-lowercase spellings are tried here and for the kinds, the
			// cycles and subType. Every other attribute is looked up in one spelling only.
			if (nameKeyAttr == null) {
				nameKeyAttr = rAttr.getNamedItem("namekey");
			}
			Node nameAttr = rAttr.getNamedItem("name");
			// Either name or nameKey is enough. A nameKey that does not parse fails the load only
			// when no name was given. Example: name "Disk" with nameKey "abc" loads, and nameKey
			// keeps its earlier value.
			if (nameKeyAttr != null || nameAttr != null) {
				if (nameAttr != null) {
					this.name = nameAttr.getNodeValue();
				}
				if (nameKeyAttr != null) {
					try {
						nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
					} catch (Exception e) {
						logger.error("Could not parse nameKey value from nameKey parameter. The parsing value ("
								+ nameKeyAttr.getNodeValue() + ") should be integer");
						logger.error("The reason is " + e.getMessage(), e);
						if (this.name == null) {
							return false;
						}
					}
				}
			} else {
				logger.error("No name key is defined");
				return false;
			}
		}
		
		{
			Node descriptionAttr = rAttr.getNamedItem("description");
			if (descriptionAttr != null) {
				this.description = descriptionAttr.getNodeValue();
			}
		}
		
		{
			Node adapterKindAttr = rAttr.getNamedItem("adapterKind");
			if (adapterKindAttr == null) {
				adapterKindAttr = rAttr.getNamedItem("adapterkind");
			}
			if (adapterKindAttr != null) {
				adapterKind = adapterKindAttr.getNodeValue();
			} else {
				logger.error("No adapter kind is defined");
				return false;
			}
		}
		
		{
			Node resourceKindAttr = rAttr.getNamedItem("resourceKind");
			if (resourceKindAttr == null) {
				resourceKindAttr = rAttr.getNamedItem("resourcekind");
			}
			if (resourceKindAttr != null) {
				resourceKind = resourceKindAttr.getNodeValue();
			} else {
				logger.error("No resource kind is defined");
				return false;
			}
		}
		
		{
			Node waitCycleAttr = rAttr.getNamedItem("waitCycle");
			if (waitCycleAttr == null) {
				waitCycleAttr = rAttr.getNamedItem("waitcycle");
			}
			if (waitCycleAttr != null) {
				try {
					// Integer.valueOf accepts a sign, so "-3" loads. Text that is not a plain
					// integer, including one with surrounding spaces, fails the whole load.
					waitCycle = Integer.valueOf(waitCycleAttr.getNodeValue());
				} catch (Exception e) {
					logger.error("Could not parse wait cycle value from waitcycle parameter. The parsing value ("
							+ waitCycleAttr.getNodeValue() + ") should be integer");
					logger.error("The reason is " + e.getMessage(), e);
					return false;
				}
			} else {
				logger.debug("No wait cycle is defined");
			}
		}
		
		{
			Node cancelCycleAttr = rAttr.getNamedItem("cancelCycle");
			if (cancelCycleAttr == null) {
				cancelCycleAttr = rAttr.getNamedItem("cancelcycle");
			}
			if (cancelCycleAttr != null) {
				try {
					cancelCycle = Integer.valueOf(cancelCycleAttr.getNodeValue());
				} catch (Exception e) {
					logger.error("Could not parse cancel cycle value from cancelcycle parameter. The parsing value ("
							+ cancelCycleAttr.getNodeValue() + ") should be integer");
					logger.error("The reason is " + e.getMessage(), e);
					return false;
				}
			} else {
				logger.debug("No cancel cycle is defined");
			}
		}
		
		{
			// Unlike the cycles, type is required, and it has no lowercase alternative.
			Node typeAttr = rAttr.getNamedItem("type");
			if (typeAttr != null) {
				try {
					alertType = Integer.valueOf(typeAttr.getNodeValue());
				} catch (Exception e) {
					logger.error("Could not parse problem type information from type parameter. The value ("
							+ typeAttr.getNodeValue() + ") should be integer");
					logger.error("The reason is " + e.getMessage(), e);
					return false;
				}
			} else {
				logger.error("No problem type defined");
				return false;
			}
		}
		
		{
			Node subTypeAttr = rAttr.getNamedItem("subType");
			if (subTypeAttr == null) {
				subTypeAttr = rAttr.getNamedItem("subtype");
			}
			if (subTypeAttr != null) {
				try {
					alertSubType = Integer.valueOf(subTypeAttr.getNodeValue());
				} catch (Exception e) {
					logger.error("Could not parse problem sub type information from subtype parameter. The value ("
							+ subTypeAttr.getNodeValue() + ") should be integer");
					logger.error("The reason is " + e.getMessage(), e);
					return false;
				}
			} else {
				logger.error("No problem subtype defined");
				return false;
			}
		}
		
		{
			Node disableInPolicy = rAttr.getNamedItem("disableInBasePolicy");
			if (disableInPolicy != null) {
				// Boolean.parseBoolean yields true only for "true" in any letter case. Text such
				// as "yes" or "1" gives false instead of failing the load; the same holds for the
				// other flags below.
				disableInBasePolicy = Boolean.parseBoolean(disableInPolicy.getNodeValue());
			}
		}
		
		{
			Node isGenericAttr = rAttr.getNamedItem("isGeneric");
			if (isGenericAttr != null) {
				isGeneric = Boolean.parseBoolean(isGenericAttr.getNodeValue());
			}
		}
		
		{
		    Node isTenantAttr = rAttr.getNamedItem("isTenant");
		    if (isTenantAttr != null) {
		        isTenant = Boolean.parseBoolean(isTenantAttr.getNodeValue());
		    }
		}
		
		{
			Node allowMultipleAlertsPolicy = rAttr.getNamedItem("allowMultipleAlertsPerResource");
			if (allowMultipleAlertsPolicy != null) {
				allowMultipleAlertsPerResource = Boolean.parseBoolean(allowMultipleAlertsPolicy.getNodeValue());
			}
		}
		
		NodeList stateList = resource.getChildNodes();
		if (stateList != null) {
			// Names are trimmed and compared ignoring case. With several State children, the last
			// one that loads wins; one that fails to load is skipped and leaves any earlier state
			// in place.
			for (int k = 0; k < stateList.getLength(); k++) {
				Node stateNode = stateList.item(k);
				if ("State".equalsIgnoreCase(stateNode.getNodeName().trim())
						|| "state".equalsIgnoreCase(stateNode.getNodeName().trim())) {
					ProblemStateDescribe problemStateDescribe = new ProblemStateDescribe();
					if (problemStateDescribe.load(stateNode)) {
						state = problemStateDescribe;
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
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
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

	public ProblemStateDescribe getState() {
		return state;
	}

	public void setState(ProblemStateDescribe state) {
		this.state = state;
	}

	public boolean isDisableInBasePolicy() {
		return disableInBasePolicy;
	}

	public void setDisableInBasePolicy(boolean disableInBasePolicy) {
		this.disableInBasePolicy = disableInBasePolicy;
	}

	public boolean isGeneric() {
		return isGeneric;
	}

	public void setGeneric(boolean isGeneric) {
		this.isGeneric = isGeneric;
	}

	public boolean isTenant() {
	    return isTenant;
	}

	public void setTenant(boolean tenant) {
	    isTenant = tenant;
	}

	public boolean isAllowMultipleAlertsPerResource() {
		return allowMultipleAlertsPerResource;
	}

	/**
	 * Builds a fresh document on every call. The root is created in that document but not appended
	 * to it, and it is returned with the state element deep-imported as a child.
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
		// id, both kinds, type and subType are written every time; the optional text attributes
		// only when non-null.
		attrSetter.setReq("id", problemId);
		if (name != null) {
			attrSetter.setReq("name", name);
		}
		if (nameKey != null) {
			attrSetter.setReq("nameKey", nameKey);
		}
		if (description != null) {
			attrSetter.setReq("description", description);
		}
		attrSetter.setReq("adapterKind", adapterKind);
		attrSetter.setReq("resourceKind", resourceKind);
		attrSetter.setReq("type", alertType);
		attrSetter.setReq("subType", alertSubType);
		// A cycle of 1, 0 or below is left out, and on reload it reads back as the default 1.
		if (waitCycle > 1) {
			attrSetter.setReq("waitCycle", waitCycle);
		}
		if (cancelCycle > 1) {
			attrSetter.setReq("cancelCycle", cancelCycle);
		}
		// Flags are written only when true, since an absent flag loads as false.
		if (disableInBasePolicy) {
			attrSetter.setReq("disableInBasePolicy", disableInBasePolicy);
		}
		if (isGeneric) {
			attrSetter.setReq("isGeneric", isGeneric);
		}
		if (isTenant) {
	        attrSetter.setReq("isTenant", isTenant);
	    }
		if (allowMultipleAlertsPerResource) {
			attrSetter.setReq("allowMultipleAlertsPerResource", allowMultipleAlertsPerResource);
		}
		if (state != null) {
			// The state element is built in its own document, so it must be imported before it can
			// be appended here.
			root.appendChild(doc.importNode(state.makeXMLElement(), true));
		}
		return root;
	}
}
