package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Represents the update transaction on the describe.xml file of the opened MP project.
 * Use this class when you want to update data stored in a describe.xml file.
 * <p>
 * After the operation {@link #save()} the describe.xml file is overwritten.
 */
public class DescribeUpdater {
	/**
	 * Logger for this class.
	 */
	private static final Logger logger = Logger.getLogger(DescribeUpdater.class);
	/**
	 * This value is written as the type of every Impact element created for an alert state.
	 */
	private static final String STATE_IMPACT_BADGE_TYPE = "badge";
	
	/**
	 * data is set only by update(). describe and describeXML are set together by init and then
	 * used by every read and save.
	 */
	private AdapterData data = null;
	private Document describe = null;
	private File describeXML = null;
	

	/**
	 * Constructs a new MP describe updater with the describe.xml.
	 * After opening the XML Document builder is created to parse the describe.xml.
	 *
	 * @param describeXML the {@link Path path} to the describe.xml file
	 * @throws XMLParseException
	 */
	public DescribeUpdater(Path describeXML) throws XMLParseException {
		// The Path constructor checks for null and existence before converting. init then also
		// rejects anything that is not a regular file.
		Objects.requireNonNull(describeXML, "The describeXML argument cannot be null.");
		if(!Files.exists(describeXML)) {
			throw new IllegalArgumentException("The describe.xml file does not exist.");
		}
		
		init(describeXML.toFile());
	}

	/**
	 * Constructs a new MP describe updater with the describe.xml.
	 * After opening the XML Document builder is created to parse the describe.xml.
	 *
	 * @param describeXML the {@link File file} to the describe.xml
	 * @throws XMLParseException
	 */
	public DescribeUpdater(File describeXML) throws XMLParseException {
		init(describeXML);
	}

	
  /**
   * Creates the XML Document builder and parses the describe.xml.
   *
   * @param describeXML the {@link File file} to the describe.xml
  * @throws XMLParseException
   */
	private void init(File describeXML) throws XMLParseException {
		Objects.requireNonNull(describeXML);
		// A directory or a missing path is rejected here, and the error is logged and thrown with
		// the path.
		if(!describeXML.isFile()) {
			StringBuilder strb = new StringBuilder("File doesn't exist: ");
			strb.append(describeXML.getPath());
			String errorMSG = strb.toString();
			logger.error(errorMSG);
			throw new IllegalArgumentException(errorMSG);
		}
		
		
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or load external DTDs.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// describeXML is assigned only after a successful parse, so a failed construction
			// never leaves an object pointing at an unreadable file.
			describe = docBuilder.parse(describeXML);
			this.describeXML = describeXML;

		} catch (ParserConfigurationException e) {
			StringBuilder strb = new StringBuilder("Cannot create Document builder instance for XML file: ");
			strb.append(describeXML.getPath());
			String errorMSG = strb.toString();
			logger.error(e + "\n" + errorMSG);
			throw new XMLParseException(e, errorMSG);
			
		} catch (IOException e) {
			StringBuilder strb = new StringBuilder("Cannot read XML file: ");
			strb.append(describeXML.getPath());
			String errorMSG = strb.toString();
			logger.error(e + "\n" + errorMSG);
			throw new XMLParseException(e, errorMSG);
			
		} catch (SAXException e) {
			StringBuilder strb = new StringBuilder("Cannot parse XML file: ");
			strb.append(describeXML.getPath());
			String errorMSG = strb.toString();
			logger.error(e + "\n" + errorMSG);
			throw new XMLParseException(e, errorMSG);
		}
	}

	
	/**
	 * Updates the adapter kind version and the license configuration from the adapter data.
	 *
	 * @param adapterData {@link AdapterData adapter data}
	 * @throws TransformerException
	 */
	public void update( AdapterData adapterData) throws TransformerException {
		data = adapterData;
		// Both steps save on their own, so the file is written twice. A failure in the license
		// step leaves the new version already on disk.
		updateAdapterKindVersion();
		updateLicenseConfig( data.isLicensingEnabled(), data.getLicenseType(), data.getLicenseExpression(), data.getAllowableResKinds());
	}


	/**
	 * update the key and value of the ResourceKind xml element with type 7
	 * @param key
	 * @param value
	 * @throws TransformerException
	 */
	public void updateAdapterInstance(String key, String value) throws TransformerException {
		NodeList nodes = describe.getElementsByTagName("ResourceKind");	
		for(int i = 0; i < nodes.getLength(); i++) {
			Element el = (Element) nodes.item(i);
			// Every ResourceKind whose type attribute is "7" receives the attribute. The file is
			// saved even when none match.
			if(el.getAttribute("type").equals("7")) {
				el.setAttribute(key, value);
			}
		}
		save();
	}

	/**
	 * Sets adapter kind version in describe.xml
	 * @throws TransformerException
	 */
	private void updateAdapterKindVersion() throws TransformerException  {
		// This requires at least one AdapterKind element that already has a version attribute.
		// Otherwise node or nodeAttr is null and the call fails before anything is saved.
		Node node = describe.getElementsByTagName("AdapterKind").item(0);
		NamedNodeMap attr = node.getAttributes();
		Node nodeAttr = attr.getNamedItem("version");
		nodeAttr.setTextContent(data.getModelVersion());
		save();
	}

	/**
	 * Updates license configuration
	 * @param enabled whether licensing is enabled
	 * @param type license type
	 * @param expression license expression
	 * @param allowableResKinds allowable resource kinds
	 * @throws TransformerException 
	 */
	public void updateLicenseConfig(boolean enabled, String type, String expression, String allowableResKinds) throws TransformerException {		
		Node node = describe.getElementsByTagName("LicenseConfig").item(0);
		Element root = describe.getDocumentElement();
		Element licenseConfig = null;
		// Three outcomes follow. When disabled, the new element carries only enabled="false". When
		// enabled with type "resource" or "metric" and a non-empty expression, the element is
		// fully populated. Any other combination leaves licenseConfig null, and the existing
		// element is removed below. When enabled, type must be non-null because equals is called
		// on it.
		if (enabled == false) {
			licenseConfig = describe.createElement("LicenseConfig");
			licenseConfig.setAttribute("enabled", "false");			
		} else if ((type.equals("resource") || type.equals("metric")) && (expression != null && !expression.isEmpty())) {
			licenseConfig = describe.createElement("LicenseConfig");
			licenseConfig.setAttribute("expression", expression);
			licenseConfig.setAttribute("type", type);
			licenseConfig.setAttribute("enabled", "true");
			if (allowableResKinds != null && !allowableResKinds.isEmpty()) {
				licenseConfig.setAttribute("allowableResourceKinds", allowableResKinds);
			} else {
				licenseConfig.removeAttribute("allowableResourceKinds");
			}
		}
		// Replace or add the license config, or remove the existing one if there is no new one
		if (licenseConfig != null) {
			if (node != null) {
				root.replaceChild(licenseConfig, node);
			} else {
				root.appendChild(licenseConfig);
			}
		} else {
			if (node != null) {
				root.removeChild(node);
			}
		}
		save();
	}

	/**
	 * Every mutating method ends here, so each change rewrites the whole describe.xml at once;
	 * there is no separate commit step. The file is written as UTF-8 with an XML declaration and
	 * indentation. Nothing is written if a lookup fails before the save call.
	 */
	private void save() throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		DOMSource source = new DOMSource(describe);
		StreamResult result = new StreamResult(describeXML);
		transformer.transform(source, result);
	}


	/**
	 * Updates the object identifier.
	 *
	 * @param objectIdentifier {@link ObjectIdentifier object identifier}
	 * @param attr attribute name of the {@link ObjectIdentifier object identifier}
	 * @param value value of the attribute of the {@link ObjectIdentifier object identifier}
	 * @throws TransformerException
	 */
	public void updateObjectIdentifier(ObjectIdentifier objectIdentifier, String attr, String value) throws TransformerException {
		ObjectType parent = (ObjectType) objectIdentifier.getParent();
		String parentKey = parent.getKey();
		NodeList nodes = describe.getElementsByTagName("ResourceKind");
		
		for(int i = 0; i < nodes.getLength(); i++) {
			Element resourceKindElement = (Element) nodes.item(i);
			String key = resourceKindElement.getAttribute("key");
			
			if(key.equals(parentKey)) {
				NodeList resourceIdentifierNodes = resourceKindElement.getElementsByTagName("ResourceIdentifier");
				for(int j = 0; j < resourceIdentifierNodes.getLength(); j++) {
					Element resourceIdentifierElement = (Element) resourceIdentifierNodes.item(j);
					if(resourceIdentifierElement.getAttribute("key").equals(objectIdentifier.getKey())) {
						resourceIdentifierElement.setAttribute(attr, value);

						// Besides the requested attribute, every update also rewrites the enum
						// flag and the enum content from the model. Only the first matching
						// identifier is changed. If none matches, nothing is saved.
						resourceIdentifierElement.setAttribute("enum", Boolean.toString(objectIdentifier.isEnumeration()));
						EnumObject.writeObject(objectIdentifier.getEnumObject(),
								describe, resourceIdentifierElement, true);
						save();
						return;
					}
				}
			}
		}
	}

	/**
	 * Adds a new object identifier.
	 *
	 * @param objectIdentifier a new instance of the {@link ObjectIdentifier object identifier}
	 * @throws TransformerException
	 */
	public void addObjectIdentifier(ObjectIdentifier objectIdentifier) throws TransformerException {
		ObjectType parent = (ObjectType) objectIdentifier.getParent();
		String parentKey = parent.getKey();
		NodeList nodes = describe.getElementsByTagName("ResourceKind");
		for(int i = 0; i < nodes.getLength(); i++) {
			Element resourceKindElement = (Element) nodes.item(i);
			String key = resourceKindElement.getAttribute("key");
			// The loop does not stop after a match. Every ResourceKind with the parent's key gets
			// its own new identifier, and each match triggers a save.
			if(key.equals(parentKey)) {
				NodeList resourceIdentifierNodes = resourceKindElement.getElementsByTagName("ResourceIdentifier");
				for(int j = 0; j < resourceIdentifierNodes.getLength(); j++) {
					Element resourceIdentifierElement = (Element) resourceIdentifierNodes.item(j);
					// A duplicate key throws before the document is touched, so nothing is added
					// or saved.
					if(resourceIdentifierElement.getAttribute("key").equals(objectIdentifier.getKey())) {
						throw new IllegalArgumentException("The identifier already exists.");
					}
				}
				Element resourceIdentifierElement = describe.createElement("ResourceIdentifier");
				resourceIdentifierElement.setAttribute("key", objectIdentifier.getKey());
				resourceIdentifierElement.setAttribute("nameKey", objectIdentifier.getNameKey());
				resourceIdentifierElement.setAttribute("dispOrder", String.valueOf(objectIdentifier.getDisplayOrder()));
				resourceIdentifierElement.setAttribute("required", Boolean.toString(objectIdentifier.isRequired()));
				resourceIdentifierElement.setAttribute("type", objectIdentifier.getFieldType().toAttributeValue());
				int length = objectIdentifier.getLength();
				// A length of 0 means the attribute is left out of the element. A default value is
				// written only when it is non-empty.
				if(length != 0)
					resourceIdentifierElement.setAttribute("length", String.valueOf(length));
				// Key identifiers are written with identType "1" and all others with "2".
				resourceIdentifierElement.setAttribute("identType", objectIdentifier.isKeyIdentifier() ? "1" : "2");
				if(!objectIdentifier.getDefault().isEmpty())
					resourceIdentifierElement.setAttribute("default", objectIdentifier.getDefault());

				resourceKindElement.appendChild(resourceIdentifierElement);
				save();
			}
		}
	}

	/**
	 * Removes an object identifier.
	 * Finds the object type, object identifier and key then removes it.
	 *
	 * @param objectIdentifier {@link ObjectIdentifier object identifier}
	 * @throws TransformerException
	 */
	public void removeObjectIdentifier(ObjectIdentifier objectIdentifier) throws TransformerException {
		ObjectType parent = (ObjectType) objectIdentifier.getParent();
		String parentKey = parent.getKey();
		NodeList nodes = describe.getElementsByTagName("ResourceKind");
		for(int i = 0; i < nodes.getLength(); i++) {
			Element resourceKindElement = (Element) nodes.item(i);
			String key = resourceKindElement.getAttribute("key");
			if(key.equals(parentKey)) {
				NodeList resourceIdentifierNodes = resourceKindElement.getElementsByTagName("ResourceIdentifier");
				for(int j = 0; j < resourceIdentifierNodes.getLength(); j++) {
					Element resourceIdentifierElement = (Element) resourceIdentifierNodes.item(j);
					// Only the first identifier with the key is removed. If nothing matches, no
					// save happens.
					if(resourceIdentifierElement.getAttribute("key").equals(objectIdentifier.getKey())) {
							resourceKindElement.removeChild(resourceIdentifierElement);
							save();
							return;
					}
				}
			}
		}
	}

	/**
	 * Finds the parent {@link Element element} of the metric group's element.
	 *
	 * @param metricGroup {@link MetricGroup metric group}
	 * @return the parent {@link Element element} of the metric group's element
	 */
	private Element findParentElement(MetricGroup metricGroup) {
		if(metricGroup.getParent() instanceof ObjectType) {

			Element resourceKindsElement = (Element)describe.getElementsByTagName("ResourceKinds").item(0);
			NodeList resourceKindElements = resourceKindsElement.getElementsByTagName("ResourceKind");
			for(int i = 0; i < resourceKindElements.getLength(); i++) {
				Element resourceKindElement = (Element) resourceKindElements.item(i);
				ObjectType objectType = (ObjectType) metricGroup.getParent();
				if(objectType.getKey().equals(resourceKindElement.getAttribute("key"))) {
					return resourceKindElement;
				}
			}

			// the metric group's parent is not object type
		} else if(metricGroup.getParent() instanceof MetricGroup) {

			NodeList resourceGroupElements = describe.getElementsByTagName("ResourceGroup");
			// Go through each of the <ResourceGroup> elements.
			for(int i = 0; i < resourceGroupElements.getLength(); i++) {
				// Get a parent resource group element.
				Element resourceGroupElement = (Element) resourceGroupElements.item(i);
				ManagementPackExplorerObject parent = metricGroup.getParent();
				Element parentElement = resourceGroupElement;

				// Go through the parents of the selected metric group object up to root
				// and compare them to the parent elements of the resource group element.
				boolean getNext = false;
				// This loop walks the model's parent chain and the DOM ancestors in step, one
				// level per pass, and matches each level by key. This matters because
				// getElementsByTagName searches the whole document, so two groups with the same
				// key under different parents can only be told apart by their full path. Example:
				// a group under G2, G2 under G1, G1 under object type T. Pass one compares G2 with
				// the candidate element, pass two compares G1 with its parent element, and the
				// loop stops once the model parent is T. The check below then compares T with the
				// grandparent ResourceKind.
				while(true) {
					String key = parentElement.getAttribute("key");
					// Compare the keys of the parent of the selected metric group object and the parent element.
					if(parent.getKey().equals(key)) {
						parent = parent.getParent();
						parentElement = (Element)parentElement.getParentNode();
					} else {
						getNext = true;
						break;
					}
					// The loop ends as soon as the model parent is no longer a MetricGroup. The
					// remaining parent, normally the ObjectType, is then compared with the current
					// element after the loop rather than inside it.
					if(!(parent instanceof MetricGroup)) {
						break;
					}
				}
				// A key mismatch at any level rejects this candidate, and the search moves on to
				// the next ResourceGroup in document order.
				if(getNext) continue;

				if(parent.getKey().equals(parentElement.getAttribute("key"))) {
					// The candidate element is returned, not the ancestor reached by the walk. The
					// candidate is the element of the group's direct parent group, which is where
					// the new or existing child lives.
					return resourceGroupElement;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the {@link Element element} of the metric group.
	 *
	 * @param metricGroup {@link MetricGroup metric group}
	 * @param parentElement the parent {@link Element element} of the metric group
	 * @return the {@link Element element} of the metric group
	 */
	private Element findElement(MetricGroup metricGroup, Element parentElement) {
		NodeList children = parentElement.getChildNodes();
		// Listing through every child.
		for(int i=0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Only direct children are scanned. A ResourceGroup with the same key nested deeper is
			// not matched, and neither are text or comment nodes between elements.
			if(child.getNodeName().equals("ResourceGroup")) {
				Element result = (Element) child;
				if(metricGroup.getKey().equals(result.getAttribute("key"))) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the parent {@link Element element} of the metric's element.
	 *
	 * @param metric {@link Metric metric}
	 * @return the parent {@link Element element} of the metric's element
	 */
	private Element findParentElement(Metric metric) {
		if(metric.getParent() instanceof ObjectType) {

			Element resourceKindsElement = (Element)describe.getElementsByTagName("ResourceKinds").item(0);
			NodeList resourceKindElements = resourceKindsElement.getElementsByTagName("ResourceKind");
			for(int i = 0; i < resourceKindElements.getLength(); i++) {
				Element resourceKindElement = (Element) resourceKindElements.item(i);
				ObjectType objectType = (ObjectType) metric.getParent();
				if(objectType.getKey().equals(resourceKindElement.getAttribute("key"))) {
					return resourceKindElement;
				}
			}

		// the metric's parent is not object type
		} else if(metric.getParent() instanceof MetricGroup) {

			NodeList resourceGroupElements = describe.getElementsByTagName("ResourceGroup");
			// Go through each of the <ResourceGroup> elements.
			for(int i = 0; i < resourceGroupElements.getLength(); i++) {
				// Get a parent resource group element.
				Element resourceGroupElement = (Element) resourceGroupElements.item(i);
				ManagementPackExplorerObject parent = metric.getParent();
				Element parentElement = resourceGroupElement;

				// Go through the parents of the selected metric object up to root
				// and compare them to the parent elements of the resource group element.
				boolean getNext = false;
				// This uses the same lockstep walk as the metric group lookup. The metric's chain
				// of parent groups must match the ResourceGroup ancestors key by key, up to the
				// owning object type.
				while(true) {
					String key = parentElement.getAttribute("key");
					// Compare the keys of the parent of the selected metric object and the parent element.
					if(parent.getKey().equals(key)) {
						parent = parent.getParent();
						parentElement = (Element)parentElement.getParentNode();
					} else {
						getNext = true;
						break;
					}
					if(!(parent instanceof MetricGroup)) {
						break;
					}
				}
				if(getNext) continue;

				if(parent.getKey().equals(parentElement.getAttribute("key"))) {
					// The returned element is the ResourceGroup of the metric's direct parent
					// group. The metric's ResourceAttribute is appended to it or looked up under
					// it.
					return resourceGroupElement;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the {@link Element element} of the metric.
	 *
	 * @param metric {@link Metric metric}
	 * @param parentElement the parent {@link Element element} of the metric
	 * @return the {@link Element element} of the metric
	 */
	private Element findElement(Metric metric, Element parentElement) {
		NodeList children = parentElement.getChildNodes();
		// Listing through every child.
		for(int i=0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Only direct ResourceAttribute children count. A metric with the same key inside a
			// nested group is not returned.
			if(child.getNodeName().equals("ResourceAttribute")) {
				Element result = (Element) child;
				if(metric.getKey().equals(result.getAttribute("key"))) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the {@link Element element} in the whole document.
	 *
	 * @param key the attribute key of the element
	 * @param parentElement the name of the parent element; not used in the lookup
	 * @param elementName the name of the element
	 * @param keyAttr the key attribute of the element
	 * @return the {@link Element element}
	 */
	private Element findElement(String key, String parentElement, String elementName, String keyAttr) {
		// The search covers the whole document, and the first element whose keyAttr equals key
		// wins. The parentElement name plays no part in the result.
		NodeList children = describe.getElementsByTagName(elementName);
		// Listing through every child.
		for(int i=0; i < children.getLength(); i++) {
			Node child = children.item(i);
			Element result = (Element) child;
			if(key.equals(result.getAttribute(keyAttr))) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Finds the {@link Element element}.
	 *
	 * @param key the attribute key of the element
	 * @param elementName the name of the element
	 * @param keyAttr the key attribute of the element
	 * @return the {@link Element element}
	 */
	private Element findElement(String key, String elementName, String keyAttr) {
		// The "AdapterKind" argument is passed only to fill the unused parameter; the lookup stays
		// document-wide.
		return findElement(key, "AdapterKind", elementName, keyAttr);
	}
	
	/**
	 * Adds a new metric group.
	 *
	 * @param metricGroup {@link MetricGroup metric group}
	 * @throws TransformerException
	 */
	public void addMetricGroup(MetricGroup metricGroup) throws TransformerException {
		Element parentElement = findParentElement(metricGroup);
		writeObject(metricGroup, describe, parentElement);
		save();
	}

	/**
	 * Removes a metric group.
	 *
	 * @param metricGroup {@link MetricGroup metric group}
	 * @throws TransformerException
	 */
	public void removeMetricGroup(MetricGroup metricGroup) throws TransformerException {
		Element parentElement = findParentElement(metricGroup);
		// The group must exist under its resolved parent. Otherwise parentElement or
		// metricGroupElement is null and the call fails before saving.
		Element metricGroupElement = findElement(metricGroup, parentElement);
		parentElement.removeChild(metricGroupElement);
		save();
	}

	/**
	 * Updates the metric group.
	 *
	 * @param metricGroup {@link MetricGroup metric group}
	 * @param attribute attribute which is modified
	 * @param textContent new state of the metric group
	 * @throws TransformerException
	 */
	public void updateMetricGroup(MetricGroup metricGroup, String attribute,
			String textContent) throws TransformerException {
		Element parentElement = findParentElement(metricGroup);
		Element metricGroupElement = findElement(metricGroup, parentElement);
		metricGroupElement.setAttribute(attribute, textContent);
		save();
	}


	/**
	 * Creates an <ResourceGroup> element at selected {@link Element element}.
	 *
	 * @param metricGroup {@link MetricGroup metric group}
	 * @param document {@link Document document}
	 * @param parentElement the parent {@link Element element}
	 */
	public void writeObject(MetricGroup metricGroup, Document document, Element parentElement) {
		Element resourceGroupElement = document.createElement("ResourceGroup");
		resourceGroupElement.setAttribute("key", metricGroup.getKey());
		String nameKey = metricGroup.getNameKey();
		// A nameKey of "0" is not written. Boolean flags are written only when true, so a false
		// value leaves the attribute absent rather than set to "false".
		if(!nameKey.equals("0")) {
			resourceGroupElement.setAttribute("nameKey", nameKey);
		}
		if(metricGroup.isInstanced()) {
			String isInstanced = String.valueOf(metricGroup.isInstanced());
			resourceGroupElement.setAttribute("instanced", isInstanced);
		}
		String validation = metricGroup.getValidation();
		if(validation != null && !validation.isEmpty()) {
			resourceGroupElement.setAttribute("validation", validation);
		}
		String instNameKey = metricGroup.getInstNameKey();
		if(instNameKey != null && !instNameKey.isEmpty()) {
			resourceGroupElement.setAttribute("instNameKey", instNameKey);
		}
		FieldType instType = metricGroup.getInstanceType();
		if(instType != null) {
			resourceGroupElement.setAttribute("instType", instType.toAttributeValue());
		}
		if(metricGroup.isInstanceRequired()) {
			String isInstancedRequired = String.valueOf(metricGroup.isInstanceRequired());
			resourceGroupElement.setAttribute("instanceRequired", isInstancedRequired);
		}
		if(metricGroup.isInstanceResourceId()) {
			String isInstanceResourceId = String.valueOf(metricGroup.isInstanceResourceId());
			resourceGroupElement.setAttribute("isInstanceResourceId", isInstanceResourceId);
		}
		parentElement.appendChild(resourceGroupElement);
	}

	/**
	 * Adds a new metric.
	 *
	 * @param metric {@link Metric metric}
	 * @throws TransformerException
	 */
	public void addMetric(Metric metric) throws TransformerException {
		Element parentElement = findParentElement(metric);
		writeObject(metric, describe, parentElement);
		save();
	}

	/**
	 * Creates an <ResourceAttribute> element at selected {@link Element element}.
	 *
	 * @param metric {@link Metric metric}
	 * @param document {@link Document document}
	 * @param parentElement the parent {@link Element element}
	 */
	public void writeObject(Metric metric, Document document, Element parentElement) {
		Element resourceAttributeElement = document.createElement("ResourceAttribute");
		resourceAttributeElement.setAttribute("key", metric.getKey());
		String nameKey = metric.getNameKey();
		// A nameKey of "0" is left out. The flags below follow the same rule as metric groups: an
		// attribute is written only when its value is true.
		if(!nameKey.equals("0")) {
			resourceAttributeElement.setAttribute("nameKey", nameKey);
		}
		// dashboardOrder and dataType are always written. getDataType must be non-null.
		String dashboardOrder = String.valueOf(metric.getDashboardOrder());
		resourceAttributeElement.setAttribute("dashboardOrder", dashboardOrder);
		String dataType = metric.getDataType().toValue();
		resourceAttributeElement.setAttribute("dataType", dataType);
		if(metric.isProperty()) {
			String isProperty = String.valueOf(metric.isProperty());
			resourceAttributeElement.setAttribute("isProperty", isProperty);
		}
		if(metric.isRate()) {
			String isRate = String.valueOf(metric.isRate());
			resourceAttributeElement.setAttribute("isRate", isRate);
		}
		if(metric.isDiscrete()) {
			String isDiscrete = String.valueOf(metric.isDiscrete());
			resourceAttributeElement.setAttribute("isDiscrete", isDiscrete);
		}
		if(metric.isKpi()) {
			String isKpi = String.valueOf(metric.isKpi());
			resourceAttributeElement.setAttribute("isKpi", isKpi);
		}
		if(metric.isImpact()) {
			String isImpact = String.valueOf(metric.isImpact());
			resourceAttributeElement.setAttribute("isImpact", isImpact);
		}
		if(metric.isDefaultMonitored()) {
			String defaultMonitored = String.valueOf(metric.isDefaultMonitored());
			resourceAttributeElement.setAttribute("defaultMonitored", defaultMonitored);
		}
		if(metric.isDtTypeMultinomial()) {
			String dtType = "multinomial";
			resourceAttributeElement.setAttribute("dtType", dtType);
		}

		// A null unit is written as an empty unit attribute; the attribute is always present.
		resourceAttributeElement.setAttribute("unit", metric.getUnit() == null ? "" : metric.getUnit().toString());
		parentElement.appendChild(resourceAttributeElement);
	}

	/**
	 * Removes a metric.
	 *
	 * @param metric {@link Metric metric}
	 * @throws TransformerException
	 */
	public void removeMetric(Metric metric) throws TransformerException {
		Element parentElement = findParentElement(metric);
		// The metric must exist under its resolved parent. Otherwise a lookup returns null and the
		// removal fails before saving.
		Element metricElement = findElement(metric, parentElement);
		parentElement.removeChild(metricElement);
		save();
	}

	/**
	 * Updates the metric.
	 *
	 * @param metric {@link Metric metric}
	 * @param attribute attribute which is modified
	 * @param textContent new state of the metric
	 * @throws TransformerException
	 */
	public void updateMetric(Metric metric, String attribute,
			String textContent) throws TransformerException {
			
		switch(attribute) {
		case "dtType" :
			// The model passes dtType as a boolean string, but the file stores a word.
			// Boolean.parseBoolean turns "true" (any case) into "multinomial". Anything else,
			// including null, becomes an empty string, and the attribute is kept with an empty
			// value.
			textContent = Boolean.parseBoolean(textContent) == true ? "multinomial" : "";
			break;
		}
		
		Element parentElement = findParentElement(metric);
		// The element is found after dtType has been translated, so only the stored form ever
		// reaches the file.
		Element metricElement = findElement(metric, parentElement);
		metricElement.setAttribute(attribute, textContent);
		save();

	}

	/**
	 * Finds the object type and updates it with new value.
	 *
	 * @param objectType {@link ObjectType resource kind}
	 * @param attr attribute name of the {@link ObjectType resource kind}
	 * @param value new value of the attribute of the {@link ObjectType resource kind}
	 * @throws TransformerException
	 */
	public void updateObjectType(ObjectType objectType, String attr, String value) throws TransformerException {
		updateAttribute(objectType, "ResourceKind", attr, value);
	}
	
	/**
	 * Finds the object type and removes it.
	 *
	 * @param genericObject {@link ObjectType resource kind}
	 * @throws TransformerException
	 */
	public void deleteObjectType(ObjectType genericObject) throws TransformerException {
		Element resourceKindsElement = (Element)describe.getElementsByTagName("ResourceKinds").item(0);
		// With no ResourceKinds element this does nothing. Only the first ResourceKind with the
		// key is removed, and it is saved.
		if(resourceKindsElement == null) return;
		NodeList nodes = resourceKindsElement.getElementsByTagName("ResourceKind");
		for(int i = 0; i < nodes.getLength(); i++) {
			Element resourceKindElement = (Element) nodes.item(i);
			if(genericObject.getKey().equals(resourceKindElement.getAttribute("key"))) {
				resourceKindsElement.removeChild(nodes.item(i));
				save();
				break;
			}
		}

	}

	/**
	 * Updates the selected credential.
	 *
	 * @param credential {@link Credential credential}
	 * @param attribute attribute which is modified
	 * @param textContent new state of the credential
	 * @throws TransformerException
	 */
	public void updateCredential(Credential credential, String attribute,
			String textContent) throws TransformerException {
		updateAttribute(credential, "CredentialKind", attribute, textContent);
	}
	
	/**
	 * Updates the selected credential field.
	 *
	 * @param credentialField {@link CredentialField credential field}
	 * @param attr attribute which is modified
	 * @param value new state of the credential field
	 * @throws TransformerException
	 */
	public void updateCredentialField(CredentialField credentialField, String attr, String value) throws TransformerException {
		NodeList nodes = describe.getElementsByTagName("CredentialKind");
		for(int i =0; i < nodes.getLength(); i++) {
			Element credKind = (Element) nodes.item(i);
			if(credKind.getAttribute("key").equals(credentialField.getParent().getKey())) {
				NodeList credFields = credKind.getElementsByTagName("CredentialField");
				for(int j = 0; j < credFields.getLength(); j++) {
					Element el = (Element) credFields.item(j);
					// Every CredentialField with a matching key is updated, not just the first.
					// The file is saved even when nothing matched.
					if(el.getAttribute("key").equals(credentialField.getKey()))
						el.setAttribute(attr, value);
				}
			}
		}
		save();
	}

	/**
	 * Adds a new credential field.
	 *
	 * @param credentialField {@link CredentialField credential field}
	 * @throws TransformerException
	 */
	public void addCredentialField(CredentialField credentialField) throws TransformerException {
		NodeList credKinds = describe.getElementsByTagName("CredentialKind");
		for(int i =0; i < credKinds.getLength(); i++) {
			Element credKind = (Element) credKinds.item(i);
			// The field is added only to the first CredentialKind with the parent's key. If none
			// matches, nothing is saved.
			if(credKind.getAttribute("key").equals(credentialField.getParent().getKey())) {
				Element credField = describe.createElement("CredentialField");
				credField.setAttribute("key", credentialField.getKey());
				credField.setAttribute("nameKey", credentialField.getNameKey());
				credField.setAttribute("dispOrder", String.valueOf(credentialField.getDisplayOrder()));
				credField.setAttribute("required", String.valueOf(credentialField.isRequired()));
				credField.setAttribute("type", credentialField.getFieldType().toAttributeValue());
				credField.setAttribute("password", String.valueOf(credentialField.isPassword()));
				credKind.appendChild(credField);
				save();
				break;
			}
		}
	}

	/**
	 * Adds a new credential.
	 *
	 * @param credentialKind {@link Credential credential}
	 * @throws TransformerException
	 */
	public void addCredential(Credential credentialKind) throws TransformerException {
		// The CredentialKinds container is created under the first AdapterKind when it is missing.
		// No check is made for an existing credential with the same key.
		Element credKinds = (Element)describe.getElementsByTagName("CredentialKinds").item(0);
		if(credKinds == null) {
			Element adapterKind = (Element)describe.getElementsByTagName("AdapterKind").item(0);
			credKinds = describe.createElement("CredentialKinds");
			adapterKind.appendChild(credKinds);
		}
		Element credKind = describe.createElement("CredentialKind");
		credKind.setAttribute("key", credentialKind.getKey());
		credKind.setAttribute("nameKey", credentialKind.getNameKey());
		credKinds.appendChild(credKind);
		save();
	}

	/**
	 * Adds a new object type.
	 *
	 * @param objectType {@link ObjectType object type}
	 * @throws TransformerException
	 */
	public void addObjectType(ObjectType objectType) throws TransformerException {
		// This requires an existing ResourceKinds element. All five attributes are always written,
		// including showTag as "true" or "false".
		Element resourceKindsElement = (Element)describe.getElementsByTagName("ResourceKinds").item(0);
		Element resourceKindElement = describe.createElement("ResourceKind");
		resourceKindElement.setAttribute("key", objectType.getKey());
		resourceKindElement.setAttribute("nameKey", objectType.getNameKey());
		resourceKindElement.setAttribute("type", String.valueOf(objectType.getKind().type));
		resourceKindElement.setAttribute("credentialKind", objectType.getCredential());
		resourceKindElement.setAttribute("showTag", Boolean.toString(objectType.isShowAsTag()));
		resourceKindsElement.appendChild(resourceKindElement);
		save();
	}

	/**
	 * Removes the selected credential.
	 *
	 * @param credential {@link Credential credential}
	 * @throws TransformerException
	 */
	public void removeCredential(Credential credential) throws TransformerException {
		// This requires a CredentialKinds element. Every CredentialKind with the key is a
		// candidate for removal, and the file is saved regardless of whether anything was removed.
		Element credentials = (Element)describe.getElementsByTagName("CredentialKinds").item(0);
		NodeList credKinds =  credentials.getElementsByTagName("CredentialKind");
		for(int i = 0; i < credKinds.getLength(); i++) {
			Element credKind = (Element) credKinds.item(i);
			if(credKind.getAttribute("key").equals(credential.getKey())) {
				credentials.removeChild(credKind);
			}
		}
		save();
	}
	
	/**
	 * Removes a credential field.
	 * Finds the credential, credential field and key then removes it.
	 *
	 * @param credentialField {@link CredentialField credential field}
	 * @throws TransformerException
	 */
	public void removeCredentialField(CredentialField credentialField) throws TransformerException {
		// Get the credential element from which the credential field is going to be removed.
		Credential credential = credentialField.getParent();
		NodeList credentialKinds = describe.getElementsByTagName("CredentialKind");
		
		// Go through each of the <CredentialKind> elements and find the credential.
		for(int i = 0; i < credentialKinds.getLength(); i++) {
			Element credentialKind = (Element) credentialKinds.item(i);
			String key = credentialKind.getAttribute("key");
			// Found the credential by the key in <CredentialKind> element of the describe.xml file.
			if(credential.getKey().equals(key)) {
				// Get all credential fields which are in the selected credential element.
				NodeList credentialFields = credentialKind.getElementsByTagName("CredentialField");
				// Go through each of the <CredentialField> elements. 
				// Find the credential field for removing by the key.
				for(int j = 0; j < credentialFields.getLength(); j++) {
					Element credentialFieldElement = (Element) credentialFields.item(j);
					// Key of the credential field in <CredentialField> element.
					key = credentialFieldElement.getAttribute("key");
					// Only the first field with the key is removed and saved. If the credential or
					// the field is not found, nothing is written.
					if(credentialField.getKey().equals(key)) {
						// Remove the credential field from credential in the describe.xml.
						credentialKind.removeChild(credentialFieldElement);
						save();
						return;
					}
				}
			}
		}
	}

	/**
	 * Removes the entire unit definitions section.
	 * 
	 * @throws TransformerException
	 */
	public void removeUnitDefinitions() throws TransformerException {
		// Get the <UnitDefinitions> element
		Element unitDefinitionsElement = (Element)describe.getElementsByTagName("UnitDefinitions").item(0);
		// A document without UnitDefinitions is left untouched and not saved. removeChild requires
		// the element to be a direct child of the first AdapterKind.
		if(unitDefinitionsElement == null) return;
		Element adapterKindElement = (Element)describe.getElementsByTagName("AdapterKind").item(0);
		adapterKindElement.removeChild(unitDefinitionsElement);
		save();
	}

	/**
	 * Adds a new unit group.
	 *
	 * @param unitGroup {@link UnitGroup unit group}
	 * @throws TransformerException
	 */
	public void addUnitGroup(UnitGroup unitGroup) throws TransformerException {
		// Get the <UnitDefinitions> element
		Element unitDefinitionsElement = (Element)describe.getElementsByTagName("UnitDefinitions").item(0);
		// If the <UnitDefinitions> element is null then create the Element object.
		if(unitDefinitionsElement == null) {
			// Get the root element <AdapterKind>.
			Element adapterKindElement = (Element)describe.getElementsByTagName("AdapterKind").item(0);
			unitDefinitionsElement = describe.createElement("UnitDefinitions");
			adapterKindElement.appendChild(unitDefinitionsElement);
		}
		write(unitGroup, describe, unitDefinitionsElement);
		save();
	}

	/**
	 * Creates an <UnitType> element at selected {@link Element element}.
	 *
	 * @param unitGroup {@link UnitGroup unit group}
	 * @param document {@link Document document}
	 * @param parentElement the parent {@link Element element}
	 */
	public void write(UnitGroup unitGroup, Document document, Element parentElement) {
		Element unitTypeElement = document.createElement("UnitType");
		unitTypeElement.setAttribute("key", unitGroup.getKey());
		Collection<Unit> units = unitGroup.getUnits();
		// Units are written in the collection's iteration order. The UnitType is attached to its
		// parent only after all its units are in place.
		for(Unit unit : units) {
			write(unit, document, unitTypeElement);
		}
		parentElement.appendChild(unitTypeElement);
	}

	/**
	 * Removes a unit group.
	 *
	 * @param unitGroup {@link UnitGroup unit group}
	 * @throws TransformerException
	 */
	public void removeUnitGroup(UnitGroup unitGroup) throws TransformerException {
		Element unitDefinitions = (Element)describe.getElementsByTagName("UnitDefinitions").item(0);
		remove(unitGroup, unitDefinitions, "UnitType");
		save();
	}

	/**
	 * Updates the selected unit group.
	 *
	 * @param unitGroup {@link UnitGroup unit group}
	 * @param attribute attribute which is modified
	 * @param value new state of the unit group
	 * @throws TransformerException
	 */
	public void updateUnitGroup(UnitGroup unitGroup, String attribute,
			String value) throws TransformerException {
		Element unitDefinitions = (Element)describe.getElementsByTagName("UnitDefinitions").item(0);
		update(unitGroup, unitDefinitions, "UnitType", attribute, value);
		save();
	}

	/**
	 * Adds a new unit.
	 *
	 * @param unit {@link Unit unit}
	 * @throws TransformerException
	 */
	public void addUnit(Unit unit) throws TransformerException {
		// This requires an existing UnitDefinitions element. The unit goes only into the first
		// UnitType whose key matches its group. If none matches, nothing is saved.
		Element unitDefinitionsElement = (Element)describe.getElementsByTagName("UnitDefinitions").item(0);
		NodeList unitTypeElements = unitDefinitionsElement.getElementsByTagName("UnitType");
		for(int i = 0; i < unitTypeElements.getLength(); i++) {
			Element unitTypeElement = (Element) unitTypeElements.item(i);
			UnitGroup unitGroup = unit.getParent();
			if(unitGroup.getKey().equals(unitTypeElement.getAttribute("key"))) {
				write(unit, describe, unitTypeElement);
				save();
				break;
			}
		}
	}

	/**
	 * Creates an <Unit> element at selected {@link Element element}.
	 *
	 * @param unit {@link Unit unit}
	 * @param document {@link Document document}
	 * @param parentElement the parent {@link Element element}
	 */
	public void write(Unit unit, Document document, Element parentElement) {
		Element unitElement = document.createElement("Unit");
		unitElement.setAttribute("key", unit.getKey());
		String nameKey = unit.getNameKey();
		if(!nameKey.equals("0")) {
			unitElement.setAttribute("nameKey", nameKey);
		}
		// order and conversionFactor are always written, while a nameKey of "0" is left out.
		unitElement.setAttribute("order", String.valueOf(unit.getOrder()));
		unitElement.setAttribute("conversionFactor", String.valueOf(unit.getConversionFactor()));
		parentElement.appendChild(unitElement);
	}

	/**
	 * Removes a unit.
	 *
	 * @param unit {@link Unit unit}
	 * @throws TransformerException
	 */
	public void removeUnit(Unit unit) throws TransformerException {
		UnitGroup unitGroup = unit.getParent();
		NodeList unitTypes = describe.getElementsByTagName("UnitType");
		for(int i = 0; i < unitTypes.getLength(); i++) {
			Element unitType = (Element) unitTypes.item(i);
			String key = unitType.getAttribute("key");
			// Only the first UnitType with the group's key is searched. The file is saved whether
			// or not a unit was removed.
			if(unitGroup.getKey().equals(key)) {
				remove(unit, unitType, "Unit");
				break;
			}
		}
		save();
	}

	/**
	 * Updates the selected unit.
	 *
	 * @param unit {@link Unit unit}
	 * @param attribute attribute which is modified
	 * @param value new state of the unit
	 * @throws TransformerException
	 */
	public void updateUnit(Unit unit, String attribute,
			String value) throws TransformerException {
		UnitGroup unitGroup = unit.getParent();
		NodeList unitTypes = describe.getElementsByTagName("UnitType");
		for(int i = 0; i < unitTypes.getLength(); i++) {
			Element unitType = (Element) unitTypes.item(i);
			String key = unitType.getAttribute("key");
			// Only the first matching UnitType is updated. The save below runs even when no group
			// matched.
			if(unitGroup.getKey().equals(key)) {
				update(unit, unitType, "Unit", attribute, value);
				break;
			}
		}
		save();
	}

	/**
	 * Adds a new alert.
	 *
	 * @param alert {@link Alert alert}
	 * @throws TransformerException
	 */
	public void addAlert(Alert alert) throws TransformerException {
		// AlertDefinitions is created on demand under the first AdapterKind. Alerts are identified
		// by id, and the id attribute takes the model key.
		Element alertsElement = (Element)describe.getElementsByTagName("AlertDefinitions").item(0);
		if(alertsElement == null) {
			Element adapterKind = (Element)describe.getElementsByTagName("AdapterKind").item(0);
			alertsElement = describe.createElement("AlertDefinitions");
			adapterKind.appendChild(alertsElement);
		}
		Element alertElement = describe.createElement("AlertDefinition");
		alertElement.setAttribute("id", alert.getKey());
		alertElement.setAttribute("nameKey", alert.getNameKey());
		alertElement.setAttribute("adapterKind", alert.getAdapter().getKey());
		alertElement.setAttribute("resourceKind", alert.getObjectType().getKey());
		alertElement.setAttribute("type", String.valueOf(alert.getType().getValue()));
		alertElement.setAttribute("subType", String.valueOf(alert.getSubType().getValue()));
		alertElement.setAttribute("waitCycle", String.valueOf(alert.getWaitCycle()));
		alertElement.setAttribute("cancelCycle", String.valueOf(alert.getCancelCycle()));
		addAlertState(alert, alertElement);
		alertsElement.appendChild(alertElement);
		save();
	}

	/**
	 * Adds a new alert state.
	 *
	 * @param alert {@link Alert alert}
	 * @param alertElement the {@link Element element} of the selected {@link Alert alert}
	 * @throws TransformerException
	 */
	public void addAlertState(Alert alert, Element alertElement) throws TransformerException {
		Element stateElement = describe.createElement("State");
		// Severity and impact key are lower-cased copies of the model values. The Impact element
		// always gets type "badge".
		stateElement.setAttribute("severity", alert.getStateCriticality().getValue().toLowerCase());
		Element impactElement = describe.createElement("Impact");
		impactElement.setAttribute("key", alert.getStateImpact().getValue().toLowerCase());
		impactElement.setAttribute("type", STATE_IMPACT_BADGE_TYPE);
		stateElement.appendChild(impactElement);
		alertElement.appendChild(stateElement);
	}

	/**
	 * Updates the selected alert.
	 *
	 * @param alert {@link Alert alert}
	 * @param attr attribute which is modified
	 * @param value new state of the alert
	 * @throws TransformerException
	 */
	public void updateAlert(Alert alert, String attr, String value) throws TransformerException {
		// Alerts are looked up by id, so the four-argument overload would not find them.
		updateAttribute(alert, "AlertDefinition", attr, value, "id");
	}

	/**
	 * Removes the selected alert.
	 *
	 * @param alert {@link Alert alert}
	 * @throws TransformerException
	 */
	public void removeAlert(Alert alert) throws TransformerException {
		Element alertsElement = (Element)describe.getElementsByTagName("AlertDefinitions").item(0);
		// removeAlert requires an existing AlertDefinitions element. The alert is matched by its
		// id attribute.
		remove(alert, alertsElement, "AlertDefinition", "id");
		save();
	}

	/**
	 * Removes the selected recommendation.
	 *
	 * @param recommendation {@link Recommendation recommendation}
	 * @throws TransformerException
	 */
	public void removeRecommendation(Recommendation recommendation) throws TransformerException {
		Element recommendationsElement = (Element) describe.getElementsByTagName("Recommendations").item(0);
		// Recommendations are matched by their key attribute inside the Recommendations container.
		remove(recommendation, recommendationsElement, "Recommendation");
		save();
	}

	/**
	 * Updates the state of an alert.
	 *
	 * @param alert {@link Alert alert}
	 * @param attr attribute which is modified
	 * @param value new state of the alert
	 * @throws TransformerException
	 */
	public void updateAlertState(Alert alert, String attr, String value)
			throws TransformerException {
		// Alerts are matched by their id attribute, not by key. The first AlertDefinition with
		// that id anywhere in the document is used.
		Element alertElement = findElement(alert.getKey(), "AlertDefinition", "id");
		if(alertElement == null) {
			logger.error(new StringBuilder("Cannot find alert definition by key ").append(alert.getKey()).toString());
			return;
		}

		Element elementState = (Element)alertElement.getElementsByTagName("State").item(0);
		if(elementState == null) {
			logger.error(new StringBuilder("Cannot find state of the alert definition ").append(alert.getKey()).toString());
			return;
		}
		// Alert state values are stored in lower case. updateSymptomState writes its value as
		// given.
		elementState.setAttribute(attr, value.toLowerCase());
		save();
	}

	/**
	 * Updates the state impact of an alert.
	 *
	 * @param alert {@link Alert alert}
	 * @param attr attribute which is modified
	 * @param value new state of the alert
	 * @throws TransformerException
	 */
	public void updateAlertStateImpact(Alert alert, String attr, String value)
			throws TransformerException {
		Element alertElement = findElement(alert.getKey(), "AlertDefinition", "id");
		if(alertElement == null) {
			logger.error(new StringBuilder("Cannot find alert definition by key ").append(alert.getKey()).toString());
			return;
		}
		Element elementState = (Element)alertElement.getElementsByTagName("State").item(0);
		if(elementState == null) {
			logger.error(new StringBuilder("Cannot find state of the alert definition ").append(alert.getKey()).toString());
			return;
		}
		Element elementStateImpact = (Element)elementState.getElementsByTagName("Impact").item(0);
		if(elementStateImpact == null) {
			logger.error(new StringBuilder("Cannot find state impact of the alert definition ").append(alert.getKey()).toString());
			return;
		}
		// Like the state, the impact value is stored in lower case. Each missing level is logged
		// and the method returns without saving.
		elementStateImpact.setAttribute(attr, value.toLowerCase());
		save();
	}

	/**
	 * Adds a symptom.
	 *
	 * @param symptom {@link Symptom symptom}
	 * @throws TransformerException
	 */
	public void addSymptom(Symptom symptom) throws TransformerException {
		// SymptomDefinitions is created on demand, as with alerts. The symptom's key becomes its
		// id attribute.
		Element symptomsElement = (Element)describe.getElementsByTagName("SymptomDefinitions").item(0);
		if(symptomsElement == null) {
			Element adapterKind = (Element)describe.getElementsByTagName("AdapterKind").item(0);
			symptomsElement = describe.createElement("SymptomDefinitions");
			adapterKind.appendChild(symptomsElement);
		}
		Element symptomElement = describe.createElement("SymptomDefinition");
		symptomElement.setAttribute("id", symptom.getKey());
		symptomElement.setAttribute("nameKey", symptom.getNameKey());
		symptomElement.setAttribute("adapterKind", symptom.getAdapter().getKey());
		symptomElement.setAttribute("resourceKind", symptom.getObjectType().getKey());
		symptomElement.setAttribute("waitCycle", String.valueOf(symptom.getWaitCycle()));
		symptomElement.setAttribute("cancelCycle", String.valueOf(symptom.getCancelCycle()));
		addSymptomState(symptom, symptomElement);
		symptomsElement.appendChild(symptomElement);
		save();
	}

	/**
	 * Adds a new symptom state.
	 *
	 * @param symptom {@link Symptom symptom}
	 * @param symptomElement the {@link Element element} of the selected {@link Symptom symptom}
	 * @throws TransformerException
	 */
	private void addSymptomState(Symptom symptom, Element symptomElement) throws TransformerException {
		Element stateElement = describe.createElement("State");
		stateElement.setAttribute("severity", symptom.getStateCriticality().getValue().toLowerCase());
		SymptomCondition condition = symptom.getCondition();
		// A symptom without a condition gets no State element at all. addSymptom still appends and
		// saves the SymptomDefinition without one, and only the log records the problem.
		if(condition == null) {
			logger.error(new StringBuilder("Cannot add symptom definition by key ").append(symptom.getKey())
					.append(" in describe.xml. Missing condition").toString());
			return;
		}
		addSymptomCondition(condition, stateElement);
		symptomElement.appendChild(stateElement);
	}

	/**
	 * Adds a new symptom condition.
	 *
	 * @param condition {@link SymptomCondition condition}
	 * @param stateElement the {@link Element element} of the selected {@link Symptom symptom}
	 * @throws TransformerException
	 */
	private void addSymptomCondition(SymptomCondition condition, Element stateElement) throws TransformerException {
		Element conditionElement = describe.createElement("Condition");
		
		String current = "";
		
		SymptomCondition.Type type = condition.getType();
		// A condition without a type is not appended. The caller still appends the State element,
		// which then carries only severity.
		if(type == null) {
			logger.error(new StringBuilder("Unable to add the condition of the symtom definition ").
					append(condition.getParent().getKey()).append(". Missing condition type.").toString());
			return;
		}
		conditionElement.setAttribute("type", type.getValue().toLowerCase());
		
		// The string getters used in this method must not return null, because isEmpty is called
		// directly. An empty value means the attribute is left out.
		current = condition.getOptionalKey();
		if(!current.isEmpty()){
			conditionElement.setAttribute("key", current);
		}
		
		SymptomCondition.ThresholdType thresholdType = condition.getThresholdType();
		if(thresholdType != null) {
			conditionElement.setAttribute("thresholdType", thresholdType.getValue().toLowerCase());
		}
		
		current = condition.getTargetKey();
		if(!current.isEmpty()) {
			conditionElement.setAttribute("targetKey", current);
		}
		
		SymptomCondition.Operator operator = condition.getOperator();
		if(operator != null) {
			String operatorValue = String.valueOf(operator.getValue());
			conditionElement.setAttribute("operator", operatorValue);
		}
		
		Boolean isInstanced = condition.getInstanced();
		if(isInstanced != null) {
			conditionElement.setAttribute("instanced", String.valueOf(isInstanced));
		}
		
		current = condition.getValue();
		if(!current.isEmpty()) {
			conditionElement.setAttribute("value", current);
		}
		
		SymptomCondition.ValueType valueType = condition.getValueType();
		if(valueType != null) {
			conditionElement.setAttribute("valueType", valueType.getValue().toLowerCase());
		}
		
		current = condition.getFaultEvent();
		if(!current.isEmpty()) {
			conditionElement.setAttribute("faultevent", current);
		}
		
		Integer eventType = condition.getEventType();
		if(eventType != null) {
			conditionElement.setAttribute("eventType", String.valueOf(eventType));
		}
		
		Integer eventSubType = condition.getEventSubType();
		if(eventSubType != null) {
			conditionElement.setAttribute("eventSubType", String.valueOf(eventSubType));
		}
		
		current = condition.getEventMsg();
		if(!current.isEmpty()) {
			conditionElement.setAttribute("eventMsg", current);
		}
		stateElement.appendChild(conditionElement);
	}

	/**
	 * Updates the selected symptom.
	 *
	 * @param symptom {@link Symptom symptom}
	 * @param attr attribute which is modified
	 * @param value new state of the symptom
	 * @throws TransformerException
	 */
	public void updateSymptom(Symptom symptom, String attr, String value) throws TransformerException {
		// Symptom definitions are keyed by id, like alerts.
		updateAttribute(symptom, "SymptomDefinition", attr, value, "id");
	}

	/**
	 * Updates the state of an symptom.
	 *
	 * @param symptom {@link Symptom symptom}
	 * @param attr attribute which is modified
	 * @param value new state of the symptom
	 * @throws TransformerException
	 */
	public void updateSymptomState(Symptom symptom, String attr, String value)
			throws TransformerException {
		Element symptomElement = findElement(symptom.getKey(), "SymptomDefinition", "id");
		if(symptomElement == null) {
			logger.error(new StringBuilder("Cannot find symptom definition by key ").append(symptom.getKey()).toString());
			return;
		}

		Element elementState = (Element)symptomElement.getElementsByTagName("State").item(0);
		if(elementState == null) {
			logger.error(new StringBuilder("Cannot find state of the symptom definition ").append(symptom.getKey()).toString());
			return;
		}
		// Unlike the alert state, the value is written without case conversion.
		elementState.setAttribute(attr, value);
		save();
	}

	/**
	 * Updates the condition of an symptom.
	 *
	 * @param symptom {@link Symptom symptom}
	 * @param attr attribute which is modified
	 * @param value new state of the symptom
	 * @throws TransformerException
	 */
	public void updateSymptomCondition(Symptom symptom, String attr, String value)
			throws TransformerException {
		Objects.requireNonNull(symptom, "The symptom argument cannot be null.");
		Objects.requireNonNull(attr, "The attribute argument cannot be null.");
		Element symptomElement = findElement(symptom.getKey(), "SymptomDefinition", "id");
		if(symptomElement == null) {
			logger.error(new StringBuilder("Cannot find symptom definition by key ").append(symptom.getKey()).toString());
			return;
		}
		
		Element elementState = (Element)symptomElement.getElementsByTagName("State").item(0);
		if(elementState == null) {
			logger.error(new StringBuilder("Cannot find state of the alert definition ").append(symptom.getKey()).toString());
			return;
		}
		
		Element elementCondition = (Element)elementState.getElementsByTagName("Condition").item(0);
		if(elementCondition == null) {
			logger.error(new StringBuilder("Cannot find state condition of the symptom definition ").append(symptom.getKey()).toString());
			return;
		}
		// A null or empty value removes the attribute instead of writing an empty one. Condition
		// attributes are either meaningful or absent.
		if(value != null && !value.isEmpty()) {
			elementCondition.setAttribute(attr, value);
		} else {
			elementCondition.removeAttribute(attr);
		}
		save();
	}

	/**
	 * Removes a symptom.
	 *
	 * @param symptom {@link Symptom symptom}
	 * @throws TransformerException
	 */
	public void removeSymptom(Symptom symptom) throws TransformerException {
		Element symptomsElement = (Element)describe.getElementsByTagName("SymptomDefinitions").item(0);
		// The symptom is matched by id inside SymptomDefinitions, and that container must exist.
		remove(symptom, symptomsElement, "SymptomDefinition", "id");
		save();
	}

	/**
	 * Adds a new recommendation.
	 *
	 * @param recommendation {@link Recommendation recommendation}
	 * @throws TransformerException
	 */
	public void addRecommendation(Recommendation recommendation) throws TransformerException {
		// Recommendations is created on demand under the first AdapterKind.
		Element recommendationsElement = (Element)describe.getElementsByTagName("Recommendations").item(0);
		if(recommendationsElement == null) {
			Element adapterKind = (Element)describe.getElementsByTagName("AdapterKind").item(0);
			recommendationsElement = describe.createElement("Recommendations");
			adapterKind.appendChild(recommendationsElement);
		}
		Element recommendationElement = describe.createElement("Recommendation");
		recommendationElement.setAttribute("key", recommendation.getKey());
		
		// Append a <Description> element to the <Recommendation> element.
		Element descriptionElement = describe.createElement("Description");
		descriptionElement.setAttribute("nameKey", recommendation.getNameKey());
		recommendationElement.appendChild(descriptionElement);
		
		// The <Action> element is needed only when actionKey is not empty or null.
		String actionKey = recommendation.getActionKey();
		// An Action child is written only for a non-empty actionKey. A recommendation without one
		// has only its Description.
		if(actionKey != null && !actionKey.isEmpty()) {
			// Append a <Action> element to the <Recommendation> element.
			Element actionElement = describe.createElement("Action");
			actionElement.setAttribute("actionKey", recommendation.getActionKey());
			actionElement.setAttribute("targetResourceKind", recommendation.getTargetResourceKind());
			actionElement.setAttribute("actionAdapterKey", recommendation.getActionAdapterKey());
			recommendationElement.appendChild(actionElement);
		}
		recommendationsElement.appendChild(recommendationElement);
		save();
	}

	/**
	 * Updates the recommendation.
	 *
	 * @param recommendation {@link Recommendation recommendation}
	 * @param attr attribute which is modified
	 * @param value new state of the recommendation
	 * @throws TransformerException
	 */
	public void updateRecommendation(Recommendation recommendation, String attr, String value)
			throws TransformerException {
		Element recommendationElement = findElement(recommendation.getKey(), "Recommendations", "Recommendation", "key");
		if(recommendationElement == null) {
			logger.error(new StringBuilder("Cannot find recommendation by key ").
					append(recommendation.getKey()).append(". Unable to update").toString());
			return;
		}
		// The key attribute sits on the Recommendation itself, while nameKey sits on its
		// Description child. The Description child is created here if it is missing.
		if(attr.equals("key")) {
			recommendationElement.setAttribute("key", value);
		} else if(attr.equals("nameKey")) {
			Element descriptionElement = (Element)recommendationElement.getElementsByTagName("Description").item(0);
			if(descriptionElement == null) {
				descriptionElement = describe.createElement("Description");
				recommendationElement.appendChild(descriptionElement);
			}
			descriptionElement.setAttribute("nameKey", value);
		} else {
			Element actionElement = (Element)recommendationElement.getElementsByTagName("Action").item(0);
			
			// Any attribute other than key and nameKey is treated as an Action attribute. An empty
			// value removes the whole Action element, not just that attribute. value must be
			// non-null because isEmpty is called on it.
			if(value.isEmpty()) {
				// Actions are optional. An action can be removed from a recommendation.
				if(actionElement != null) {
					recommendationElement.removeChild(actionElement);
				}
			} else {
				// In case of an action is added for first time to the recommendation.
				if(actionElement == null) {
					actionElement = describe.createElement("Action");
					recommendationElement.appendChild(actionElement);
					
					actionElement.setAttribute("targetResourceKind", recommendation.getTargetResourceKind());
					actionElement.setAttribute("actionAdapterKey", recommendation.getActionAdapterKey());
					actionElement.setAttribute("actionKey", recommendation.getActionKey());
				}
				actionElement.setAttribute(attr, value);
			}
		}
		save();
	}

	/**
	 * Finds the object then removes it.
	 *
	 * @param <T> value that extend {@link ManagementPackExplorerObject management pack explorer object}
	 * @param t the T object
	 * @param parentElement the parent {@link Element element} of the T object
	 * @param baseElement the base {@link Element element} of the T object
	 */
	public <T extends ManagementPackExplorerObject> void remove(T t, Element parentElement, String baseElement) {
		remove(t, parentElement, baseElement, "key");
	}
	
	/**
	 * Finds the object then removes it.
	 *
	 * @param <T> value that extend {@link ManagementPackExplorerObject management pack explorer object}
	 * @param t the T object
	 * @param parentElement the parent {@link Element element} of the T object
	 * @param baseElement the base {@link Element element} of the T object
	 * @param elementKey the key attribute of the T object
	 */
	public <T extends ManagementPackExplorerObject> void remove(T t, Element parentElement, String baseElement, String elementKey) {
		// getElementsByTagName also returns deeper descendants, but removeChild needs a direct
		// child of parentElement. Only the first match is removed. No save happens here; callers
		// save.
		NodeList elements = parentElement.getElementsByTagName(baseElement);
		for(int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			String key = element.getAttribute(elementKey);
			if(t.getKey().equals(key)) {
				parentElement.removeChild(element);
				return;
			}
		}
	}

	/**
	 * Finds the object then updates it with new value.
	 *
	 * @param <T> value that extend {@link ManagementPackExplorerObject management pack explorer object}
	 * @param t new instance of the T object
	 * @param baseElement the base {@link Element element} of the T object
	 * @param attribute attribute name of the T object
	 * @param value new value of the attribute of the T object
	 * @throws TransformerException
	 */
	private <T extends ManagementPackExplorerObject> void updateAttribute(T t, String baseElement, String attribute, String value) throws TransformerException {
		updateAttribute(t, baseElement, attribute, value, "key");
	}
	
	/**
	 * Finds the object then updates it with new value.
	 *
	 * @param <T> value that extend {@link ManagementPackExplorerObject management pack explorer object}
	 * @param t new instance of the T object
	 * @param baseElement the base {@link Element element} of the T object
	 * @param attribute attribute name of the T object
	 * @param value new value of the attribute of the T object
	 * @param elementKey the key attribute of the T object
	 * @throws TransformerException
	 */
	private <T extends ManagementPackExplorerObject> void updateAttribute(T t, String baseElement, String attribute, String value, String elementKey) throws TransformerException {
		// The search covers the whole document, and the first element whose elementKey attribute
		// matches is updated. If nothing matches, the method returns without writing the file.
		NodeList elements = describe.getElementsByTagName(baseElement);
		for(int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			String key = element.getAttribute(elementKey);
			if(t.getKey().equals(key)) {
				element.setAttribute(attribute, value);
				save();
				return;
			}
		}
	}

	/**
	 * Finds the object then updates it with new value.
	 *
	 * @param <T> value that extend {@link ManagementPackExplorerObject management pack explorer object}
	 * @param t new instance of the T object
	 * @param parentElement the parent {@link Element element} of the T object
	 * @param baseElement the base {@link Element element} of the T object
	 * @param attribute attribute name of the T object
	 * @param value new value of the attribute of the T object
	 */
	public static <T extends ManagementPackExplorerObject> void update(T t, Element parentElement, String baseElement, String attribute, String value) {
		// Elements are matched by their key attribute, and only the first one is changed. This
		// static helper never saves, so the caller must call save.
		NodeList elements = parentElement.getElementsByTagName(baseElement);
		for(int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			String key = element.getAttribute("key");
			if(t.getKey().equals(key)) {
				element.setAttribute(attribute, value);
				return;
			}
		}
	}

	
}
