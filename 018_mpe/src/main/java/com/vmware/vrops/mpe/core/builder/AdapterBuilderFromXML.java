/*
 * Reads an adapter.xml into an AdapterData model. The constructor parses the file once and keeps
 * only its root element. build then fills the given AdapterData section by section: project
 * fields, licensing, units, object types with their identifiers and nested metric groups,
 * credentials, alerts, symptoms, recommendations and parents. Each element is found through the
 * helpers text, child and children, which look only at direct children and accept a null parent.
 * Because of that, a missing element or section reads as an empty string or an empty list instead
 * of failing. Numeric fields are the exception: they must be present, or Integer parsing throws.
 */
package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.DataType;
import com.vmware.vrops.mpe.core.EnumObject;
import com.vmware.vrops.mpe.core.FieldType;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.SymptomCondition;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;
import com.vmware.vrops.mpe.core.Units;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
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
import org.xml.sax.SAXException;

/**
 * Builds an adapter's data from its adapter.xml, as written by
 * {@link com.vmware.vrops.mpe.core.io.AdapterXMLWriter} and edited by {@link AdapterXMLBuilder}.
 */
public class AdapterBuilderFromXML {
	private static final Logger logger = Logger.getLogger(AdapterBuilderFromXML.class);
	/**
	 * Set by build and used by every parse method, so those methods are valid only during a build
	 * call.
	 */
	private AdapterData data = null;
	private final Element root;

	public AdapterBuilderFromXML(File adapterXML) throws XMLParseException {
		Objects.requireNonNull(adapterXML);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A DOCTYPE declaration makes parsing fail, and the failure is rethrown below as
			// XMLParseException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			Document document = docBuilder.parse(adapterXML);
			root = document.getDocumentElement();
		} catch (ParserConfigurationException | IOException | SAXException e) {
			String errorMSG = "Cannot parse XML file: " + adapterXML.getPath();
			logger.error(e + "\n" + errorMSG);
			throw new XMLParseException(e, errorMSG);
		}
	}

	/**
	 * Gets the locations of the management pack projects that hold the adapter.
	 */
	public Collection<String> getParents() {
		Collection<String> parents = new ArrayList<>();
		// A missing parents element gives an empty list, because child returns null and children
		// of null is empty. Texts are taken untrimmed, unlike those read through text.
		for (Element parent : children(child(root, "parents"), "parent")) {
			parents.add(parent.getTextContent());
		}
		return parents;
	}

	public void build(AdapterData adapterData) {
		this.data = Objects.requireNonNull(adapterData);
		// A missing element yields "" here, not null, because text substitutes an empty string.
		data.setProjectVersion(text(root, "version"));
		data.setMinimumProductVersion(text(root, "minimumProductVersion"));
		data.setEntryClass(text(root, "entryClass"));
		Element adapterType = child(root, "adapterType");
		data.setAdapterType(text(adapterType, "key"));
		data.setNameKey(text(adapterType, "nameKey"));
		data.setModelVersion(text(adapterType, "version"));
		parseLicensing();
		// Units are read before object types because parseMetric resolves each metric's unit key
		// against data.getUnits(), which this call fills.
		parseUnits();
		parseObjectTypes();
		parseCredentials();
		parseAlerts();
		parseSymptoms();
		parseRecommendations();
		for (String parent : getParents()) {
			data.addParent(parent);
		}
	}

	private void parseLicensing() {
		Element licensing = child(root, "licensing");
		if (licensing == null) {
			return;
		}
		data.setLicensingEnabled(Boolean.parseBoolean(text(licensing, "enabled")));
		data.setLicenseType(text(licensing, "type"));
		data.setLicenseExpression(text(licensing, "expression"));
		data.setAllowableResKinds(text(licensing, "allowableResourceKinds"));
	}

	private void parseUnits() {
		Units units = data.getUnits();
		for (Element unitGroupElement : children(child(root, "units"), "unitGroup")) {
			UnitGroup unitGroup = new UnitGroup(units, text(unitGroupElement, "key"));
			for (Element unitElement : children(unitGroupElement, "unit")) {
				Unit unit = new Unit(unitGroup, text(unitElement, "key"), nameKey(unitElement));
				// order and conversionFactor must both be present and numeric. text gives "" for a
				// missing element, and Integer.parseInt throws NumberFormatException on it.
				unit.setOrder(Integer.parseInt(text(unitElement, "order")));
				unit.setConversionFactor(Integer.parseInt(text(unitElement, "conversionFactor")));
				unitGroup.add(unit);
			}
			units.add(unitGroup);
		}
	}

	private void parseObjectTypes() {
		// Every adapterInstance element directly under the root is read, each with its own
		// AdapterInstanceObjectType.
		for (Element element : children(root, "adapterInstance")) {
			AdapterInstanceObjectType adapterInstance = new AdapterInstanceObjectType(data.getObjectTypes(),
					text(element, "key"), nameKey(element));
			parseObjectType(adapterInstance, element);
		}
		// The other kinds are read in enum declaration order, each from its own group element.
		// ADAPTER_INSTANCE is skipped because the loop above has already read it.
		for (ObjectType.Kind kind : ObjectType.Kind.values()) {
			if (kind == ObjectType.Kind.ADAPTER_INSTANCE) {
				continue;
			}
			Element group = child(root, AdapterXMLConstants.getObjectTypeKindGroupTag(kind));
			for (Element element : children(group, AdapterXMLConstants.getObjectTypeKindTag(kind))) {
				parseObjectType(new ObjectType(data.getObjectTypes(), kind, text(element, "key"), nameKey(element)),
						element);
			}
		}
	}

	private void parseObjectType(ObjectType objectType, Element element) {
		objectType.setCredential(text(element, "credential"));
		// Boolean.parseBoolean is false for a missing element or any text other than "true" in any
		// case. As a result, absent flags read as false.
		objectType.setShowAsTag(Boolean.parseBoolean(text(element, "showTag")));
		for (Element identifierElement : children(child(element, "objectIdentifiers"), "objectIdentifier")) {
			ObjectIdentifier identifier = new ObjectIdentifier(objectType, text(identifierElement, "key"),
					nameKey(identifierElement), Integer.parseInt(text(identifierElement, "dispOrder")));
			identifier.setRequired(Boolean.parseBoolean(text(identifierElement, "required")));
			identifier.setFieldType(FieldType.fromValue(text(identifierElement, "type")));
			String length = text(identifierElement, "length");
			// An absent or empty length means 0. Any other text must parse as an integer.
			identifier.setLength(length.isEmpty() ? 0 : Integer.parseInt(length));
			identifier.setKeyIdentifier(Boolean.parseBoolean(text(identifierElement, "keyIdentifier")));
			identifier.setDefault(text(identifierElement, "default"));
			EnumObject.readObject(identifier.getEnumObject(), identifierElement, false);
			objectType.add(identifier);
		}
		parseMetricsAndGroups(objectType, element);
		// The object type is registered only after its identifiers, metrics and metric groups are
		// attached.
		data.addObjectType(objectType);
	}

	/**
	 * Recursive: each metricGroup is handled like its parent, so groups nest to any depth. Metrics
	 * come before groups at each level, and a group is added to its parent only after its own
	 * contents are filled.
	 */
	private void parseMetricsAndGroups(ManagementPackExplorerObject parent, Element element) {
		for (Element metricElement : children(child(element, "metrics"), "metric")) {
			parent.add(parseMetric(parent, metricElement));
		}
		for (Element groupElement : children(child(element, "metricGroups"), "metricGroup")) {
			MetricGroup metricGroup = new MetricGroup(parent, text(groupElement, "key"), nameKey(groupElement));
			metricGroup.setInstanced(Boolean.parseBoolean(text(groupElement, "instanced")));
			parseMetricsAndGroups(metricGroup, groupElement);
			parent.add(metricGroup);
		}
	}

	private Metric parseMetric(ManagementPackExplorerObject parent, Element element) {
		Metric metric = new Metric(parent, text(element, "key"), nameKey(element),
				Integer.parseInt(text(element, "dashboardOrder")));
		String dataType = text(element, "dataType");
		// A missing dataType defaults to FLOAT instead of going through DataType.fromValue.
		metric.setDataType(dataType.isEmpty() ? DataType.FLOAT : DataType.fromValue(dataType));
		metric.setProperty(Boolean.parseBoolean(text(element, "isProperty")));
		metric.setRate(Boolean.parseBoolean(text(element, "isRate")));
		metric.setDiscrete(Boolean.parseBoolean(text(element, "isDiscrete")));
		metric.setKpi(Boolean.parseBoolean(text(element, "isKpi")));
		metric.setImpact(Boolean.parseBoolean(text(element, "isImpact")));
		metric.setKeyAttribute(Boolean.parseBoolean(text(element, "keyAttribute")));
		metric.setDefaultMonitored(Boolean.parseBoolean(text(element, "defaultMonitored")));
		// Only the exact text "multinomial" sets this flag; any other value, or none, clears it.
		metric.setDtTypeMultinomial("multinomial".equals(text(element, "dtType")));
		String unitKey = text(element, "unit");
		if (!unitKey.isEmpty()) {
			// Project units first, then the built-in units
			Unit unit = findUnit(data.getUnits(), unitKey);
			// If neither set holds the key, the metric's unit is set to null.
			metric.setUnit(unit != null ? unit : findUnit(data.getParent().getBuiltInUnits(), unitKey));
		}
		return metric;
	}

	/**
	 * Returns the first unit, in group order, whose toString() equals the key ignoring case, or
	 * null when none matches.
	 */
	private static Unit findUnit(Units units, String key) {
		for (ManagementPackExplorerObject unitGroup : units.getChildren()) {
			for (ManagementPackExplorerObject unit : unitGroup.getChildren()) {
				if (unit.toString().equalsIgnoreCase(key)) {
					return (Unit) unit;
				}
			}
		}
		return null;
	}

	private void parseCredentials() {
		for (Element credentialElement : children(child(root, "credentials"), "credential")) {
			Credential credential = new Credential(data.getCredentials(), text(credentialElement, "key"),
					nameKey(credentialElement));
			for (Element fieldElement : children(credentialElement, "credentialField")) {
				CredentialField field = new CredentialField(credential, text(fieldElement, "key"),
						nameKey(fieldElement));
				field.setDisplayOrder(Integer.parseInt(text(fieldElement, "dispOrder")));
				field.setRequired(Boolean.parseBoolean(text(fieldElement, "required")));
				field.setPassword(Boolean.parseBoolean(text(fieldElement, "password")));
				field.setFieldType(FieldType.fromValue(text(fieldElement, "type")));
				credential.add(field);
			}
			data.addCredential(credential);
		}
	}

	private void parseAlerts() {
		for (Element element : children(child(root, "alerts"), "alert")) {
			// type and subType must be present and numeric, since Integer.valueOf("") throws.
			Alert.Type type = Alert.Type.fromInt(Integer.valueOf(text(element, "type")));
			Alert alert = new Alert(data.getAlerts(), type, text(element, "key"), nameKey(element));
			alert.setSubType(Alert.SubType.fromInt(Integer.valueOf(text(element, "subType"))));
			alert.setObjectType(text(element, "objectType"));
			alert.setWaitCycle(Integer.parseInt(text(element, "waitCycle")));
			alert.setCancelCycle(Integer.parseInt(text(element, "cancelCycle")));
			// If there is no state element, child returns null and text of null gives "". Severity
			// and impact are then parsed from empty strings.
			Element state = child(element, "state");
			alert.setStateCriticality(Alert.Criticality.fromString(text(state, "severity")));
			alert.setStateImpact(Alert.Impact.fromString(text(state, "impact")));
			data.getAlerts().add(alert);
		}
	}

	private void parseSymptoms() {
		for (Element element : children(child(root, "symptoms"), "symptom")) {
			Symptom symptom = new Symptom(data.getSymptoms(), text(element, "key"), nameKey(element));
			symptom.setObjectType(text(element, "objectType"));
			symptom.setWaitCycle(Integer.parseInt(text(element, "waitCycle")));
			symptom.setCancelCycle(Integer.parseInt(text(element, "cancelCycle")));
			symptom.setStateCriticality(Symptom.Criticality.fromString(text(child(element, "state"), "severity")));
			Element conditionElement = child(element, "condition");
			// The condition is optional; a symptom without one keeps whatever condition its
			// constructor gave it.
			if (conditionElement != null) {
				symptom.setCondition(parseCondition(symptom, conditionElement));
			}
			data.getSymptoms().add(symptom);
		}
	}

	private static SymptomCondition parseCondition(Symptom symptom, Element element) {
		SymptomCondition condition = new SymptomCondition(symptom);
		condition.setType(SymptomCondition.Type.fromString(text(element, "type")));
		condition.setOptionalKey(text(element, "key"));
		condition.setThresholdType(SymptomCondition.ThresholdType.fromString(text(element, "thresholdType")));
		// The literal texts "&lt;" and "&gt;" are turned into symbols, so an operator stored as
		// the text "&lt;=" is parsed as "<=".
		String operator = text(element, "operator").replace("&lt;", "<").replace("&gt;", ">");
		condition.setOperator(SymptomCondition.Operator.fromString(operator));
		String value = text(element, "instanced");
		// The text "null" maps to a null Boolean. A missing element gives Boolean.valueOf(""),
		// which is false, not null.
		condition.setInstanced("null".equals(value) ? null : Boolean.valueOf(value));
		value = text(element, "value");
		condition.setValue("null".equals(value) ? null : value);
		condition.setValueType(SymptomCondition.ValueType.fromString(text(element, "valueType")));
		value = text(element, "faultEvent");
		condition.setFaultEvent("null".equals(value) ? null : value);
		value = text(element, "eventType");
		// eventType and eventSubType are null when absent; otherwise they must parse as integers.
		condition.setEventType(value.isEmpty() ? null : Integer.valueOf(value));
		value = text(element, "eventSubType");
		condition.setEventSubType(value.isEmpty() ? null : Integer.valueOf(value));
		condition.setEventMsg(text(element, "eventMsg"));
		return condition;
	}

	private void parseRecommendations() {
		for (Element element : children(child(root, "recommendations"), "recommendation")) {
			Element description = child(element, "description");
			// The recommendation's name key comes from the nameKey inside its description element,
			// not from a nameKey directly under the recommendation.
			String nameKey = description == null ? ManagementPackExplorerObject.NULL_NAME_KEY : nameKey(description);
			Recommendation recommendation = new Recommendation(data.getRecommendations(), text(element, "key"),
					nameKey);
			Element action = child(element, "action");
			if (action != null) {
				recommendation.setActionKey(text(action, "actionKey"));
				recommendation.setTargetResourceKind(text(action, "targetResourceKind"));
			}
			data.getRecommendations().add(recommendation);
		}
	}

	// A nameKey that was not written is the reserved null name key
	private static String nameKey(Element element) {
		String nameKey = text(element, "nameKey");
		return nameKey.isEmpty() ? ManagementPackExplorerObject.NULL_NAME_KEY : nameKey;
	}

	private static String text(Element parent, String name) {
		Element element = child(parent, name);
		// Text is trimmed, so surrounding whitespace and indentation never reach the model.
		return element == null ? "" : element.getTextContent().trim();
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		// Only the first matching direct child counts; later duplicates are ignored.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Matches on the full node name among direct children only, in document order, and returns an
	 * empty list for a null parent. This is what lets calls such as children(child(root, "units"),
	 * ...) run when a section is missing.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		if (parent == null) {
			return result;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
