/*
 * Parses a describe XML file into a DOM once, when the object is constructed. On build, it fills
 * an AdapterData model with the adapter kind, credentials, licensing, units, resource kinds (with
 * their identifiers, attributes and nested groups), alert definitions, symptom definitions and
 * recommendations. build stores the target model in a field that most private parse methods then
 * read and write. The steps run in a fixed order because later ones depend on earlier results:
 * alerts, symptoms and recommendations are filtered against the adapter type read first, and
 * metric units are resolved against the units parsed before the resource kinds. Missing attributes
 * arrive from the DOM as empty strings and either fall back to defaults or throw.
 */
package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Alerts;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.Credentials;
import com.vmware.vrops.mpe.core.DataType;
import com.vmware.vrops.mpe.core.EnumObject;
import com.vmware.vrops.mpe.core.FieldType;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.ObjectTypes;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.Recommendations;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.SymptomCondition;
import com.vmware.vrops.mpe.core.Symptoms;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;
import com.vmware.vrops.mpe.core.Units;
import com.vmware.vrops.mpe.util.AdapterPaths;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AdapterBuilderFromDescribe {
	private static final Logger logger = Logger.getLogger(AdapterBuilderFromDescribe.class);
	/**
	 * Target model, null until build assigns it; the parse steps write their results into it.
	 */
	private AdapterData data = null;
	/**
	 * DOM of the describe file, fully parsed in the constructor and afterwards only read by the
	 * parse steps.
	 */
	private Document describe = null;
	/**
	 * Project paths, derived from the model's project location on each build call.
	 */
	private AdapterPaths paths;
	
	/**
	 * Validates and parses the file eagerly so build does no file I/O. A null argument throws
	 * NullPointerException, and a path that is not a regular file (missing, or a directory) throws
	 * IllegalArgumentException. Any parser setup, read or syntax failure is logged and rethrown as
	 * XMLParseException carrying the cause.
	 */
	public AdapterBuilderFromDescribe(File describeXML) throws XMLParseException {
		Objects.requireNonNull(describeXML);
		if (!describeXML.isFile()) {
			String errorMSG = "File doesn't exist: " + describeXML.getPath();
			logger.error(errorMSG);
			throw new IllegalArgumentException(errorMSG);
		} else {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs from the parsed file
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// Entity reference nodes are kept in the tree rather than replaced by their text.
				factory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				this.describe = docBuilder.parse(describeXML);
			} catch (ParserConfigurationException e) {
				String errorMSG = "Cannot create Document builder instance for XML file: " + describeXML.getPath();
				logger.error(e + "\n" + errorMSG);
				throw new XMLParseException(e, errorMSG);
			} catch (IOException e) {
				String errorMSG =  "Cannot read XML file: " + describeXML.getPath();
				logger.error(e + "\n" + errorMSG);
				throw new XMLParseException(e, errorMSG);
			} catch (SAXException e) {
				String errorMSG_1 = "Cannot parse XML file: " + describeXML.getPath();
				logger.error(e + "\n" + errorMSG_1);
				throw new XMLParseException(e, errorMSG_1);
			}
		}
	}
	
	/**
	 * The adapter kind must be parsed first because parseAlert, parseRe and parseRecommendation
	 * compare against the adapter type it sets. parseUnits must run before parseResourceKinds
	 * because readObject looks up each metric's unit among the project units already added to the
	 * model.
	 */
	public void build(AdapterData adapterData) {
		this.paths = new AdapterPaths(adapterData.getProjectLocation());
		this.data = adapterData;
		parseAdapterKind();
		parseCredentials(this.data.getCredentials());
		parseLicenseConfig();
		parseUnits(this.data.getUnits());
		parseResourceKinds();
		parseAlerts();
		parseSymptoms();
		parseRecommendations();
	}
	
	/**
	 * Reads only the first AdapterKind element anywhere in the document. Its key becomes the
	 * adapter type that later steps use to filter alerts, symptoms and recommendations.
	 */
	private void parseAdapterKind() {
		NodeList list = this.describe.getElementsByTagName("AdapterKind");
		if (list != null) {
			Element e = (Element) list.item(0);
			this.data.setAdapterType(e.getAttribute("key"));
			this.data.setModelVersion(e.getAttribute("version"));
			this.data.setNameKey(e.getAttribute("nameKey"));
		}
	}
	
	/**
	 * Absent attributes read as empty strings, so only an enabled value of exactly "false" turns
	 * licensing off. Any other value, including a missing attribute or "FALSE", takes the other
	 * branch and copies the type, expression and allowable resource kinds, which may be empty. A
	 * missing LicenseConfig leaves the model untouched.
	 */
	private void parseLicenseConfig() {
		NodeList list = this.describe.getElementsByTagName("LicenseConfig");
		if (list != null) {
			Element e = (Element) list.item(0);
			if (e != null) {
				if (e.getAttribute("enabled").equals("false")) {
					this.data.setLicensingEnabled(false);
				} else {
					this.data.setLicenseType(e.getAttribute("type"));
					this.data.setLicenseExpression(e.getAttribute("expression"));
					this.data.setAllowableResKinds(e.getAttribute("allowableResourceKinds"));
				}
			}
		}
	}
	
	/**
	 * Builds one UnitGroup per UnitType under the first UnitDefinitions element. Each group is
	 * added to units only after all its Unit elements are attached. getElementsByTagName searches
	 * all descendants, so Unit elements nested deeper inside a UnitType also land in that group.
	 */
	private void parseUnits(Units units) {
		Element unitDefinitionsElement = (Element) this.describe.getElementsByTagName("UnitDefinitions").item(0);
		if (unitDefinitionsElement == null) {
			return;
		}
		NodeList unitTypeElements = unitDefinitionsElement.getElementsByTagName("UnitType");
		for (int i = 0; i < unitTypeElements.getLength(); ++i) {
			Element unitTypeElement = (Element) unitTypeElements.item(i);
			String key = unitTypeElement.getAttribute("key");
			UnitGroup unitGroup = new UnitGroup(units, key);
			NodeList unitElements = unitTypeElement.getElementsByTagName("Unit");
			for (int j = 0; j < unitElements.getLength(); ++j) {
				Element unitElement = (Element) unitElements.item(j);
				Unit unit = null;
				// The key variable is reused for the unit key; the group was already constructed
				// with the UnitType key.
				key = unitElement.getAttribute("key");
				String nameKey = unitElement.getAttribute("nameKey");
				if (nameKey.isEmpty())
					unit = new Unit(unitGroup, key);
				else {
					unit = new Unit(unitGroup, key, nameKey);
				}
				String order = unitElement.getAttribute("order");
				String conversionFactor = unitElement.getAttribute("conversionFactor");
				// order and conversionFactor are optional, but when present they must be plain
				// integers or Integer.parseInt throws NumberFormatException. For example, a factor
				// of "1024" works but "0.5" fails.
				if (!order.isEmpty())
					unit.setOrder(Integer.parseInt(order));
				if (!conversionFactor.isEmpty())
					unit.setConversionFactor(Integer.parseInt(conversionFactor));
				unitGroup.add(unit);
			}
			units.add(unitGroup);
		}
	}
	
	/**
	 * Every ResourceKind anywhere in the document becomes an object type, in document order.
	 */
	private void parseResourceKinds() {
		NodeList list = this.describe.getElementsByTagName("ResourceKind");
		if (list.getLength() == 0) {
			return;
		}
	    for (int i = 0; i < list.getLength(); ++i) {
	      Element resourceKindElement = (Element) list.item(i);
	      parseResourceKind(resourceKindElement);
	    }
	}
	
	private void parseResourceKind(Element resourceKindElement) {
		Objects.requireNonNull(resourceKindElement, "The resourceKindElement argument cannot be null.");
		String type = resourceKindElement.getAttribute("type");
		String key = resourceKindElement.getAttribute("key");
		String nameKey = resourceKindElement.getAttribute("nameKey");
		String credential = resourceKindElement.getAttribute("credentialKind");
		ObjectTypes objectTypes = data.getObjectTypes();
		// The adapter-instance branch is taken only when the type attribute text exactly equals
		// String.valueOf of that kind's type code. Every other value, including an empty one,
		// takes the generic branch.
		if (String.valueOf(ObjectType.Kind.ADAPTER_INSTANCE.type).equals(type)) {
			AdapterInstanceObjectType adapterInstanceObject = new AdapterInstanceObjectType(objectTypes, key, nameKey);
			adapterInstanceObject.setCredential(credential);
			// showTag is true only for the text "true", ignoring case; an absent attribute means
			// false.
			adapterInstanceObject.setShowAsTag(Boolean.parseBoolean(resourceKindElement.getAttribute("showTag")));
			parseResourceIdentifiers(adapterInstanceObject, resourceKindElement);
			parseResourceAttributes(adapterInstanceObject, resourceKindElement);
			parseResourceGroups(adapterInstanceObject, resourceKindElement);
			this.data.addObjectType(adapterInstanceObject);
		} else {
			// A missing type defaults to "1". Integer.decode also accepts hex and octal forms, so
			// "0x1" and "1" give the same kind, while non-numeric text throws
			// NumberFormatException.
			if (type.isEmpty())
				type = "1";
			ObjectType objectObject = new ObjectType(objectTypes, ObjectType.Kind.fromInt(Integer.decode(type)), key, nameKey);
			objectObject.setCredential(credential);
			objectObject.setShowAsTag(Boolean.parseBoolean(resourceKindElement.getAttribute("showTag")));
			parseResourceIdentifiers(objectObject, resourceKindElement);
			parseResourceAttributes(objectObject, resourceKindElement);
			parseResourceGroups(objectObject, resourceKindElement);
			this.data.addObjectType(objectObject);
		}
	}
	
	/**
	 * Unlike attributes and groups, identifiers are gathered with getElementsByTagName, so
	 * ResourceIdentifier elements at any depth under the kind are included, not only direct
	 * children.
	 */
	private void parseResourceIdentifiers(ObjectType objectType, Element resourceKindElement) {
		NodeList list = resourceKindElement.getElementsByTagName("ResourceIdentifier");
		if (list != null)
			for (int i = 0; i < list.getLength(); ++i) {
				Element resourceIdentifierElement = (Element) list.item(i);
				ObjectIdentifier objectIdentifier = parseResourceIdentifier(objectType, resourceIdentifierElement);
				objectType.add(objectIdentifier);
			}
	}
	
	/**
	 * key, dispOrder and required must be non-empty, otherwise IllegalArgumentException stops the
	 * whole build; dispOrder must also be integer text. Optional values fall back to defaults:
	 * identType to "1", type to STRING and length to 0.
	 */
	private ObjectIdentifier parseResourceIdentifier(ObjectType objectType, Element resourceIdentifierElement) {
		Objects.requireNonNull(objectType, "The objectType argument cannot be null");
		Objects.requireNonNull(resourceIdentifierElement,
				"The resourceIdentifierElement argument cannot be null");
		String key = resourceIdentifierElement.getAttribute("key");
		if (key.isEmpty())
			throw new IllegalArgumentException("Empty or invalid key XML attribute.");
		String nameKey = resourceIdentifierElement.getAttribute("nameKey");
		if (key.isEmpty())
			throw new IllegalArgumentException("Empty or invalid nameKey XML attribute.");
		String dispOrder = resourceIdentifierElement.getAttribute("dispOrder");
		if (dispOrder.isEmpty())
			throw new IllegalArgumentException("Empty or invalid dispOrder XML attribute.");
		String required = resourceIdentifierElement.getAttribute("required");
		if (required.isEmpty())
			throw new IllegalArgumentException("Empty or invalid required XML attribute.");
		String identType = resourceIdentifierElement.getAttribute("identType");
		if (identType.isEmpty())
			identType = "1";
		String type = resourceIdentifierElement.getAttribute("type");
		FieldType fieldType = FieldType.STRING;
		if (!type.isEmpty())
			fieldType = FieldType.fromValue(type);
		String length = resourceIdentifierElement.getAttribute("length");
		if (length.isEmpty())
			length = "0";
		String def = resourceIdentifierElement.getAttribute("default");
		ObjectIdentifier objectIdentifier = new ObjectIdentifier(objectType, key, nameKey,
				Integer.parseInt(dispOrder));
		objectIdentifier.setFieldType(fieldType);
		// Only identType "1", which is also the default, marks a key identifier, stored as the
		// string "true"; for example, identType "2" yields "false".
		objectIdentifier.setKeyIdentifier((identType.equals("1")) ? "true" : "false");
		// required must be non-empty, yet only the exact text "true" sets it; "TRUE" or "yes"
		// gives false.
		objectIdentifier.setRequired(required.equals("true"));
		objectIdentifier.setLength(Integer.parseInt(length));
		// An absent default arrives as an empty string and is stored as it is.
		objectIdentifier.setDefault(def);
		EnumObject.readObject(objectIdentifier.getEnumObject(), resourceIdentifierElement, true);
		return objectIdentifier;
	}
	
	/**
	 * Scans only direct children. ResourceAttribute elements inside a ResourceGroup are therefore
	 * attached to that group by the recursive call from readObject(MetricGroup, Element), not to
	 * the enclosing kind. The instanceof test guards the cast to Element.
	 */
	private void parseResourceAttributes(ManagementPackExplorerObject object, Element parentElement) {
		NodeList list = parentElement.getChildNodes();
		if (list != null)
			for (int i = 0; i < list.getLength(); ++i) {
				Node node = list.item(i);
				String nodeName = node.getNodeName();
				if (node instanceof Element && nodeName.equals("ResourceAttribute")) {
					Element element = (Element) node;
					Metric metric = new Metric(object);
					readObject(metric, element);
					object.add(metric);
				}
			}
	}
	
	/**
	 * Same direct-child scan, for ResourceGroup elements. readObject recurses back through this
	 * method, so groups nest to any depth: kind > group A > group B > attribute yields a Metric
	 * under B, which sits under A.
	 */
	private void parseResourceGroups(ManagementPackExplorerObject object, Element parentElement) {
		NodeList list = parentElement.getChildNodes();
		if (list != null) {
			for (int i = 0; i < list.getLength(); ++i) {
				Node node = list.item(i);
				String nodeName = node.getNodeName();
				if (node instanceof Element && nodeName.equals("ResourceGroup")) {
					Element element = (Element) node;
					MetricGroup metricGroup = new MetricGroup(object);
					readObject(metricGroup, element);
					object.add(metricGroup);
				}
			}
		}
	}
	
  /**
   * Hands every AlertDefinition in the document to parseAlert, which skips those belonging to
   * other adapter kinds.
   */
  private void parseAlerts() {
	  NodeList list = this.describe.getElementsByTagName("AlertDefinition");
	  if (list.getLength() == 0) {
	      return;
	  }
	for (int i = 0; i < list.getLength(); ++i) {
		Element alertElement = (Element) list.item(i);
		parseAlert(alertElement);
	} 
  } 
  
  /**
   * Alerts whose adapterKind differs from the type set by parseAdapterKind are ignored. type and
   * subType must be integer text, otherwise Integer.valueOf throws NumberFormatException and the
   * build stops. The alert is added before its cycles and state are read, so an alert without a
   * State element is still kept, with its state unset and an error logged.
   */
  private void parseAlert(Element alertElement) {
	Objects.requireNonNull(alertElement, "The alertElement argument cannot be null.");
	String adapterKind = alertElement.getAttribute("adapterKind");
	if (!this.data.getAdapterType().equals(adapterKind)) {
		return;
	}
	String typeID = alertElement.getAttribute("type");
	String key = alertElement.getAttribute("id");
	String nameKey = alertElement.getAttribute("nameKey");
	String subTypeID = alertElement.getAttribute("subType");
	String objectTypeKey = alertElement.getAttribute("resourceKind");
	String waitCylce = alertElement.getAttribute("waitCycle");
	String cancelCylce = alertElement.getAttribute("cancelCycle");
	
	Alerts alerts = this.data.getAlerts();
	Alert.Type type = Alert.Type.fromInt(Integer.valueOf(typeID).intValue());
	Alert alert = new Alert(alerts, type, key, nameKey);
	alert.setObjectType(objectTypeKey);
	alert.setSubType(Alert.SubType.fromInt(Integer.valueOf(subTypeID).intValue()));
	alerts.add(alert);
	
	// Cycles are set only when the attribute has text: waitCycle "3" sets 3, and a missing one
	// leaves the alert's own value.
	if (waitCylce != null && !waitCylce.isEmpty()) {
		alert.setWaitCycle(Integer.valueOf(waitCylce));
	}
	if (cancelCylce != null && !cancelCylce.isEmpty()) {
		alert.setCancelCycle(Integer.valueOf(cancelCylce));
	}
	
	// Only the first State element is used, searched at any depth.
	Element stateElement = (Element) alertElement.getElementsByTagName("State").item(0);
	if (stateElement == null) {
		logger.error(new StringBuilder("Alert state not found ")
				.append(alert.getKey()).toString());
		return;
	}
	parseAlertState(alert, stateElement);
  } 
  
  /**
   * Sets criticality from the severity text, then the impact from the first Impact element's key.
   * A missing Impact is logged and leaves the impact unset, while the criticality already applied
   * stays.
   */
  private void parseAlertState(Alert alert, Element stateElement) {
	Objects.requireNonNull(alert, "The alert argument cannot be null.");
	Objects.requireNonNull(stateElement, "The stateElement argument cannot be null.");
	
	String severity = stateElement.getAttribute("severity");
	alert.setStateCriticality(Alert.Criticality.fromString(severity));
	
	Element impactElement = (Element) stateElement.getElementsByTagName("Impact").item(0);
	if (impactElement == null) {
		logger.error(new StringBuilder("Alert state impact not found ")
				.append(alert.getKey()).toString());
		return;
	}
	
	String impactKey = impactElement.getAttribute("key");
	alert.setStateImpact(Alert.Impact.fromString(impactKey));
	
  } 
  
  /**
   * Every SymptomDefinition is handed to parseRe, which filters by adapter kind.
   */
  private void parseSymptoms() {
	NodeList list = this.describe.getElementsByTagName("SymptomDefinition");
	if (list.getLength() == 0) {
	    return;
	}
	for (int i = 0; i < list.getLength(); ++i) {
		Element symptomElement = (Element) list.item(i);
		parseRe(symptomElement);
	} 
  } 
  
  /**
   * Follows the same pattern as parseAlert: other adapter kinds are skipped, and the symptom is
   * added before its State is examined. A missing State is logged and leaves the symptom without a
   * condition. A State that is present must contain a Condition element, otherwise the null handed
   * on makes parseSymptomCondition throw NullPointerException.
   */
  private void parseRe(Element symptomElement) {
	Objects.requireNonNull(symptomElement, "The symptomElement argument cannot be null.");
	String adapterKind = symptomElement.getAttribute("adapterKind");
	if (!this.data.getAdapterType().equals(adapterKind)) {
		return;
	}
	String key = symptomElement.getAttribute("id");
	String nameKey = symptomElement.getAttribute("nameKey");
	String objectTypeKey = symptomElement.getAttribute("resourceKind");
	String waitCylce = symptomElement.getAttribute("waitCycle");
	String cancelCylce = symptomElement.getAttribute("cancelCycle");
	
	Symptoms symptoms = this.data.getSymptoms();
	Symptom symptom = new Symptom(symptoms, key, nameKey);
	symptom.setObjectType(objectTypeKey);
	symptoms.add(symptom);
	
	if (waitCylce != null && !waitCylce.isEmpty()) {
		symptom.setWaitCycle(Integer.valueOf(waitCylce));
	}
	if (cancelCylce != null && !cancelCylce.isEmpty()) {
		symptom.setCancelCycle(Integer.valueOf(cancelCylce));
	}
	
	Element stateElement = (Element) symptomElement.getElementsByTagName("State").item(0);
	if (stateElement == null) {
		logger.error(new StringBuilder("Alert state not found ")
				.append(symptom.getKey()).toString());
		return;
	}
	Element conditionElement = (Element) stateElement.getElementsByTagName("Condition").item(0);
	parseSymptomCondition(conditionElement, symptom);
  }
  
  /**
   * When fromString yields null for the type text, the error is logged and the symptom keeps no
   * condition. Otherwise the condition is attached first, and each optional attribute is copied
   * only when non-empty. eventType and eventSubType must be integer text: "12" works, but "high"
   * throws NumberFormatException.
   */
  private void parseSymptomCondition(Element conditionElement, Symptom symptom) {
	Objects.requireNonNull(conditionElement, "The symptom condition element argument cannot be null.");

	String typeValue = conditionElement.getAttribute("type");
	SymptomCondition.Type type = SymptomCondition.Type.fromString(typeValue);
	if (type == null) {
		logger.error(new StringBuilder("Symptom state condition type not found ")
				.append(symptom.getKey()).toString());
		return;
	}
	SymptomCondition condition = new SymptomCondition(symptom);
	condition.setType(type);
	symptom.setCondition(condition);
	
	String value = conditionElement.getAttribute("key");
	if (value != null && !value.isEmpty()) {
		condition.setOptionalKey(value);
	}
	
	value = conditionElement.getAttribute("thresholdType");
	if (value != null && !value.isEmpty()) {
		condition.setThresholdType(SymptomCondition.ThresholdType.fromString(value));
	}
	
	value = conditionElement.getAttribute("instanced");
	if (value != null && !value.isEmpty()) {
		// instanced becomes true only for the text "true", ignoring case.
		condition.setInstanced(Boolean.parseBoolean(value));
	}
	
	value = conditionElement.getAttribute("value");
	if (value != null && !value.isEmpty()) {
		condition.setValue(value);
	}
	
	value = conditionElement.getAttribute("valueType");
	if (value != null && !value.isEmpty()) {
		condition.setValueType(SymptomCondition.ValueType.fromString(value));
	}
	
	value = conditionElement.getAttribute("faultevent");
	if (value != null && !value.isEmpty()) {
		condition.setFaultEvent(value);
	}
	
	value = conditionElement.getAttribute("eventType");
	if (value != null && !value.isEmpty()) {
		condition.setEventType(Integer.parseInt(value));
	}
	
	value = conditionElement.getAttribute("eventSubType");
	if (value != null && !value.isEmpty()) {
		condition.setEventSubType(Integer.parseInt(value));
	}
	
	value = conditionElement.getAttribute("eventMsg");
	if (value != null && !value.isEmpty()) {
		condition.setEventMsg(value);
	}
	
  }
  
  /**
   * Looks only at direct children of the root named Recommendations, so Recommendation elements
   * elsewhere in the document are not read; inside such a block they are found at any depth.
   */
  private void parseRecommendations() {
	  NodeList rootChilds = this.describe.getDocumentElement().getChildNodes();
	  for (int i = 0; i < rootChilds.getLength(); ++i) {
		  Node rootChild = rootChilds.item(i);
		  if (rootChild.getNodeName().equals("Recommendations")) {
			  NodeList list = ((Element) rootChild).getElementsByTagName("Recommendation");
			  if (list.getLength() == 0) {
					return;
				}
			  for (int j = 0; j < list.getLength(); ++j) {
					Element recommendationElement = (Element) list.item(j);
					parseRecommendation(recommendationElement);
			  } 
		  }
	  }
  }
  
  /**
   * A recommendation without a key is logged and skipped. Each one must have a Description
   * element, whose nameKey names it. If the Action's actionAdapterKey is not this adapter type,
   * the recommendation is discarded entirely; without any Action, it is added with no action set.
   */
  private void parseRecommendation(Element recommendationElement) {
	  Objects.requireNonNull(recommendationElement, "The recommendationElement argument cannot be null.");
	  String key = recommendationElement.getAttribute("key");
	  if (key.isEmpty()) {
		  logger.error(new StringBuilder("Cannot parse recommendation element from describe.xml. "
		  		+ "Unable to get the key attribute  ").append(recommendationElement.getChildNodes()).toString());
		  return;
	  }
	  Element description = (Element) recommendationElement.getElementsByTagName("Description").item(0);
	  String nameKey = description.getAttribute("nameKey");
	  
	  Recommendations recommendations = this.data.getRecommendations();
	  Recommendation recommendation = new Recommendation(recommendations, key, nameKey);
	  Element action = (Element) recommendationElement.getElementsByTagName("Action").item(0);
	  if (action != null) {
		  String actionAdapterKey = action.getAttribute("actionAdapterKey");
		  if (!actionAdapterKey.equals(this.data.getAdapterType())) {
			  return;
		  }
		  String actionKey = action.getAttribute("actionKey");
		  String targetResourceKind = action.getAttribute("targetResourceKind");
		  recommendation.setActionKey(actionKey);
		  recommendation.setTargetResourceKind(targetResourceKind);
	  }
	  recommendations.add(recommendation);
  }
  
	/**
	 * Fills a Metric from a ResourceAttribute element. key must be non-empty. dashboardOrder is
	 * parsed without an emptiness check, so it must be integer text; a missing one throws
	 * NumberFormatException. dataType falls back to FLOAT.
	 */
	private void readObject(Metric metric, Element parentElement) {
		Objects.requireNonNull(parentElement, "The parentElement argument cannot be null");
		String key = parentElement.getAttribute("key");
		if (key.isEmpty())
			throw new IllegalArgumentException("Empty or invalid key XML attribute.");
		metric.setKey(key);
		String nameKey = parentElement.getAttribute("nameKey");
		if (nameKey != null && !nameKey.isEmpty())
			metric.setNameKey(nameKey);
		String dashboardOrder = parentElement.getAttribute("dashboardOrder");
		metric.setDashboardOrder(Integer.parseInt(dashboardOrder));
		String type = parentElement.getAttribute("dataType");
		DataType dataType = DataType.FLOAT;
		if (!type.isEmpty())
			dataType = DataType.fromValue(type);
		metric.setDataType(dataType);
		// The flag setters are called only for a true value, so an absent or false flag leaves the
		// Metric's own default.
		String isProperty = parentElement.getAttribute("isProperty");
		if (Boolean.parseBoolean(isProperty))
			metric.setProperty(Boolean.valueOf(true));
		String isRate = parentElement.getAttribute("isRate");
		if (Boolean.parseBoolean(isRate))
			metric.setRate(Boolean.valueOf(true));
		String isDiscrete = parentElement.getAttribute("isDiscrete");
		if (Boolean.parseBoolean(isDiscrete))
			metric.setDiscrete(Boolean.valueOf(true));
		String isKpi = parentElement.getAttribute("isKpi");
		if (Boolean.parseBoolean(isKpi))
			metric.setKpi(Boolean.valueOf(true));
		String isImpact = parentElement.getAttribute("isImpact");
		if (Boolean.parseBoolean(isImpact))
			metric.setImpact(Boolean.valueOf(true));
		// This rule runs the other way: defaultMonitored is cleared whenever the attribute is not
		// "true", including when it is absent. Only an explicit "true" leaves the Metric's
		// default.
		String defaultMonitored = parentElement.getAttribute("defaultMonitored");
		if (!Boolean.parseBoolean(defaultMonitored))
			metric.setDefaultMonitored(Boolean.valueOf(false));
		// Only the exact lowercase text multinomial sets this flag.
		String dtType = parentElement.getAttribute("dtType");
		if (dtType.equals("multinomial"))
			metric.setDtTypeMultinomial(Boolean.valueOf(true));
		// Units match when a Unit's toString equals this text, ignoring case; for example, "MB"
		// matches a unit that prints as "mb". If neither the project units nor the built-in units
		// match, the metric's unit stays unset.
		String unitString = parentElement.getAttribute("unit");
		// The first matching unit wins: project units first, then the built-in units
		List<ManagementPackExplorerObject> unitGroups = this.data.getUnits().getChildren();
		boolean unitIsSet = false;
		// The label lets a project match leave both loops at once; unitIsSet then skips the
		// built-in search.
		projectUnits:
		for (ManagementPackExplorerObject object1 : unitGroups) {
			UnitGroup unitGroup = (UnitGroup) object1;
			for (ManagementPackExplorerObject object2 : unitGroup.getChildren()) {
				Unit unit = (Unit) object2;
				if (unit.toString().equalsIgnoreCase(unitString)) {
					metric.setUnit(unit);
					unitIsSet = true;
					break projectUnits;
				}
			}
		}
		if (!unitIsSet) {
			// Built-in units come from the owning Adapter, reached through the model's parent.
			Adapter adapter = this.data.getParent();
			Units units = adapter.getBuiltInUnits();
			unitGroups = units.getChildren();
			for (ManagementPackExplorerObject object1 : unitGroups) {
				UnitGroup unitGroup = (UnitGroup) object1;
				for (ManagementPackExplorerObject object2 : unitGroup.getChildren()) {
					Unit unit = (Unit) object2;
					if (unit.toString().equalsIgnoreCase(unitString)) {
						metric.setUnit(unit);
						// Returning here is enough because the unit lookup is the last step of the
						// method.
						return;
					}
				}
			}
		}
	}

	/**
	 * Fills a MetricGroup from a ResourceGroup element, with the same key rule as for metrics.
	 * Boolean flags are set only when true, and text attributes only when non-empty. Child
	 * attributes and groups are parsed last, recursing so that nested ones hang under this group.
	 */
	private void readObject(MetricGroup metricGroup, Element parentElement) {
		Objects.requireNonNull(parentElement, "The parentElement argument cannot be null");
		String key = parentElement.getAttribute("key");
		if (key.isEmpty())
			throw new IllegalArgumentException("Empty or invalid key XML attribute.");
		metricGroup.setKey(key);
		String nameKey = parentElement.getAttribute("nameKey");
		if (nameKey != null && !nameKey.isEmpty())
			metricGroup.setNameKey(nameKey);
		String instanced = parentElement.getAttribute("instanced");
		if (Boolean.parseBoolean(instanced))
			metricGroup.setInstanced(Boolean.valueOf(true));
		String instanceRequired = parentElement.getAttribute("instanceRequired");
		if (Boolean.parseBoolean(instanceRequired))
			metricGroup.setInstanceRequired(Boolean.valueOf(true));
		String isInstanceResourceId = parentElement.getAttribute("isInstanceResourceId");
		if (Boolean.parseBoolean(isInstanceResourceId))
			metricGroup.setInstanceResourceId(Boolean.valueOf(true));
		String validation = parentElement.getAttribute("validation");
		if (validation != null && !validation.isEmpty())
			metricGroup.setValidation(validation);
		String instNameKey = parentElement.getAttribute("instNameKey");
		if (instNameKey != null && !instNameKey.isEmpty())
			metricGroup.setInstNameKey(instNameKey);
		String instType = parentElement.getAttribute("instType");
		if (instType != null && !instType.isEmpty())
			metricGroup.setInstanceType(FieldType.fromValue(instType));
		parseResourceAttributes(metricGroup, parentElement);
		parseResourceGroups(metricGroup, parentElement);
	}
	
	/**
	 * Every CredentialKind becomes a Credential whose fields are all its CredentialField
	 * descendants, in document order. The credential is added to the model only after its fields
	 * are attached. dispOrder must be integer text or Integer.parseInt throws. required and
	 * password count as true only for the text "true", ignoring case, and type is optional.
	 */
	private void parseCredentials(Credentials credentials) {
	    NodeList list = this.describe.getElementsByTagName("CredentialKind");
	    if (list != null) {
	        for (int i = 0; i < list.getLength(); ++i) {
	          Element el = (Element) list.item(i);
	          Credential credential = null;
	          if (el != null) {
	        	  String key = el.getAttribute("key");
	        	  String nameKey = el.getAttribute("nameKey");
	          
		          credential = new Credential(credentials, key, nameKey);
		          NodeList credFields = el.getElementsByTagName("CredentialField");
		          for (int j = 0; j < credFields.getLength(); ++j) {
	        	  	Element credField = (Element) credFields.item(j);
	        	  	if (credField != null) {
	        	  		CredentialField credentialField = new CredentialField(credential, credField.getAttribute("key"), credField.getAttribute("nameKey"));
	        	  		int displayOrder = Integer.parseInt(credField.getAttribute("dispOrder"));
	        	  		credentialField.setDisplayOrder(displayOrder);
	        	  		boolean isRequired = Boolean.parseBoolean(credField.getAttribute("required"));
	        	  		credentialField.setRequired(isRequired);
	        	  		boolean isPassword = Boolean.parseBoolean(credField.getAttribute("password"));
	        	  		credentialField.setPassword(isPassword);
	        	  		String fieldType = credField.getAttribute("type");
	        	  		if (fieldType != null && !fieldType.isEmpty()) {
	        	  			credentialField.setFieldType(FieldType.fromValue(fieldType));
	        	  		}
	        	  		credential.add(credentialField);
	        	  	}
		          }
		          this.data.addCredential(credential);
	          }
	        }
	     }
	}
	

}
