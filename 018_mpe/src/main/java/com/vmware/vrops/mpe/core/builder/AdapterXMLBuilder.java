/*
 * Edits an adapter.xml in memory and writes it back to disk. The constructor checks that the file
 * exists, parses it with DOCTYPE declarations disallowed, and strips the whitespace between
 * elements. Each public method then finds its target by walking from the root through keyed
 * elements that mirror the model object's parent chain, changes the shared Document, and calls
 * save, which rewrites the whole file with fresh indentation. When updateChild, remove or
 * updateSubElementByKey cannot find their element, they log the problem and return without saving.
 * deleteElementByKey and removeParent save even when nothing was found.
 */
package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.EnumObject;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.SymptomCondition;
import com.vmware.vrops.mpe.core.Unit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an adapter's adapter.xml and edits it in place: each change is written back to the file at once.
 * The layout is the one {@link com.vmware.vrops.mpe.core.io.AdapterXMLWriter} writes.
 */
public class AdapterXMLBuilder {

	private static final Logger logger = Logger.getLogger(AdapterXMLBuilder.class);

	private final File adapterXML;
	/**
	 * The one DOM that all edits change; save serializes all of it each time.
	 */
	private final Document document;
	private final Element root;

	public AdapterXMLBuilder(String adapterXMLPath) throws IOException {
		Objects.requireNonNull(adapterXMLPath);
		adapterXML = new File(adapterXMLPath);
		if (!adapterXML.isFile()) {
			throw new IOException("File doesn't exist: " + adapterXMLPath);
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			// An IOException from reading the file propagates as it is. Configuration and parse
			// errors are wrapped into an IOException that names the path.
			document = docBuilder.parse(adapterXML);
		} catch (ParserConfigurationException | SAXException e) {
			String errorMSG = "Cannot parse XML file: " + adapterXMLPath;
			logger.error(e + "\n" + errorMSG);
			throw new IOException(errorMSG, e);
		}
		removeBlankText(document.getDocumentElement());
		root = document.getDocumentElement();
	}

	public void addParent(String parent) throws TransformerException {
		Element parents = child(root, "parents");
		if (parents == null) {
			parents = document.createElement("parents");
			// A new parents element is appended as the last child of the root. A path that is
			// already listed is appended again without any check.
			root.appendChild(parents);
		}
		Element parentElement = document.createElement("parent");
		parentElement.setTextContent(parent);
		parents.appendChild(parentElement);
		save();
	}

	public void removeParent(String parent) throws TransformerException {
		Element parents = child(root, "parents");
		if (parents != null) {
			for (Element current : children(parents, "parent")) {
				// Paths are compared as Path objects, not as strings, so a separator that
				// Paths.get drops, such as a trailing one, does not prevent a match. Every
				// matching entry is removed. This is safe during the loop because children returns
				// a separate list.
				if (Paths.get(current.getTextContent()).equals(Paths.get(parent))) {
					parents.removeChild(current);
				}
			}
		}
		save();
	}

	/**
	 * Sets the text of a sub-element (at any depth) of the element with the key under the first parent element.
	 */
	public void updateSubElementByKey(String parentElementName, String elementName, String key,
			String subElementName, String value) throws TransformerException {
		Element element = findByKey(parentElementName, elementName, key);
		if (element == null) {
			logger.error("Cannot find " + elementName + " by key " + key + " in " + adapterXML);
			return;
		}
		// getElementsByTagName searches all descendants. A sub-element nested deeper, for example
		// actionKey inside a recommendation's action, is therefore found, and the first one in
		// document order wins. Only when none exists is a direct child created.
		Element subElement = (Element) element.getElementsByTagName(subElementName).item(0);
		if (subElement != null) {
			subElement.setTextContent(value);
		} else {
			setText(element, subElementName, value);
		}
		save();
	}

	public void deleteElementByKey(String parentElementName, String elementName, String key)
			throws TransformerException {
		Element element = findByKey(parentElementName, elementName, key);
		if (element != null) {
			// The whole element is removed together with its subtree. The file is saved even when
			// no element matched.
			element.getParentNode().removeChild(element);
		}
		save();
	}

	public void updateObjectType(ObjectType objectType, String elementName, String textContent)
			throws TransformerException {
		updateChild(objectTypeElement(objectType), elementName, textContent);
	}

	public void updateAdapterInstance(String elementName, String textContent) throws TransformerException {
		// Always the first adapterInstance under the root.
		updateChild(child(root, "adapterInstance"), elementName, textContent);
	}

	public void updateMetric(Metric metric, String elementName, String textContent) throws TransformerException {
		updateChild(metricElement(metric), elementName, textContent);
	}

	public void removeMetric(Metric metric) throws TransformerException {
		remove(metricElement(metric));
	}

	public void updateMetricGroup(MetricGroup metricGroup, String elementName, String textContent)
			throws TransformerException {
		updateChild(metricGroupElement(metricGroup), elementName, textContent);
	}

	public void removeMetricGroup(MetricGroup metricGroup) throws TransformerException {
		remove(metricGroupElement(metricGroup));
	}

	/**
	 * Sets the element of the identifier of its object type; its enumerated values are written with it, as
	 * DescribeUpdater.updateObjectIdentifier writes them.
	 */
	public void updateObjectIdentifier(ObjectIdentifier objectIdentifier, String elementName, String textContent)
			throws TransformerException {
		Element element = objectIdentifierElement(objectIdentifier);
		if (element != null) {
			// The enumerated values are written before the named child is updated. With no
			// matching element, only updateChild's error log happens.
			EnumObject.writeObject(objectIdentifier.getEnumObject(), document, element, false);
		}
		updateChild(element, elementName, textContent);
	}

	public void deleteObjectIdentifier(ObjectIdentifier objectIdentifier) throws TransformerException {
		remove(objectIdentifierElement(objectIdentifier));
	}

	public void updateUnit(Unit unit, String elementName, String textContent) throws TransformerException {
		updateChild(unitElement(unit), elementName, textContent);
	}

	public void deleteUnit(Unit unit) throws TransformerException {
		remove(unitElement(unit));
	}

	/**
	 * Removes the units element with all its unit groups.
	 */
	public void removeUnits() throws TransformerException {
		remove(child(root, "units"));
	}

	public void updateCredentialField(CredentialField credentialField, String elementName, String textContent)
			throws TransformerException {
		updateChild(credentialFieldElement(credentialField), elementName, textContent);
	}

	public void deleteCredentialField(CredentialField credentialField) throws TransformerException {
		remove(credentialFieldElement(credentialField));
	}

	public void updateSymptomCondition(SymptomCondition condition, String elementName, String value)
			throws TransformerException {
		// The condition's parent supplies the symptom key. If no symptom matches, keyed returns
		// null, child of null is null, and updateChild logs instead of saving.
		Element symptom = keyed(child(root, "symptoms"), "symptom", condition.getParent().getKey());
		updateChild(child(symptom, "condition"), elementName, value);
	}

	public void updateRecommendation(Recommendation recommendation, String elementName, String value)
			throws TransformerException {
		updateSubElementByKey("recommendations", "recommendation", recommendation.getKey(), elementName, value);
	}

	public void updateLicenseConfig(boolean enabled, String type, String expression, String allowableResourceKinds)
			throws TransformerException {
		Element licensing = child(root, "licensing");
		if (licensing == null) {
			licensing = document.createElement("licensing");
			root.appendChild(licensing);
		}
		// Missing licensing children are created as needed, and enabled is stored as "true" or
		// "false".
		setText(licensing, "enabled", Boolean.toString(enabled));
		setText(licensing, "type", type);
		setText(licensing, "expression", expression);
		setText(licensing, "allowableResourceKinds", allowableResourceKinds);
		save();
	}

	private Element objectTypeElement(ObjectType objectType) {
		if (objectType instanceof AdapterInstanceObjectType) {
			return child(root, "adapterInstance");
		}
		Element group = child(root, AdapterXMLConstants.getObjectTypeKindGroupTag(objectType.getKind()));
		return keyed(group, AdapterXMLConstants.getObjectTypeKindTag(objectType.getKind()), objectType.getKey());
	}

	// The element of a metric group or object type that holds the object's metrics and metric groups
	private Element containerElement(ManagementPackExplorerObject parent) {
		if (parent instanceof MetricGroup) {
			return metricGroupElement((MetricGroup) parent);
		}
		// Any parent that is not a MetricGroup is taken as an ObjectType; a parent of another
		// class makes this cast throw ClassCastException.
		return objectTypeElement((ObjectType) parent);
	}

	private Element metricGroupElement(MetricGroup metricGroup) {
		Element parent = containerElement(metricGroup.getParent());
		return keyed(child(parent, "metricGroups"), "metricGroup", metricGroup.getKey());
	}

	private Element metricElement(Metric metric) {
		// Resolution walks up the parent chain. For metric m in group g of object type T,
		// containerElement(g) calls metricGroupElement(g), which calls containerElement(T) and
		// then objectTypeElement(T). The lookup then descends through metricGroups/metricGroup[key
		// g] to metrics/metric[key m].
		Element parent = containerElement(metric.getParent());
		return keyed(child(parent, "metrics"), "metric", metric.getKey());
	}

	private Element objectIdentifierElement(ObjectIdentifier objectIdentifier) {
		Element objectType = objectTypeElement((ObjectType) objectIdentifier.getParent());
		return keyed(child(objectType, "objectIdentifiers"), "objectIdentifier", objectIdentifier.getKey());
	}

	private Element unitElement(Unit unit) {
		Element unitGroup = keyed(child(root, "units"), "unitGroup", unit.getParent().getKey());
		return keyed(unitGroup, "unit", unit.getKey());
	}

	private Element credentialFieldElement(CredentialField credentialField) {
		Element credential = keyed(child(root, "credentials"), "credential", credentialField.getParent().getKey());
		return keyed(credential, "credentialField", credentialField.getKey());
	}

	private Element findByKey(String parentElementName, String elementName, String key) {
		// The first element with this name anywhere in the document is the parent. Its matching
		// descendants at any depth are then checked in document order.
		Element parent = (Element) document.getElementsByTagName(parentElementName).item(0);
		if (parent == null) {
			return null;
		}
		NodeList elements = parent.getElementsByTagName(elementName);
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			Element keyElement = child(element, "key");
			// The key text is compared exactly, without trimming, with the first direct key child.
			if (keyElement != null && key.equals(keyElement.getTextContent())) {
				return element;
			}
		}
		return null;
	}

	private void updateChild(Element element, String elementName, String textContent) throws TransformerException {
		if (element == null) {
			logger.error("Cannot find the element to set " + elementName + " in " + adapterXML);
			return;
		}
		setText(element, elementName, textContent);
		save();
	}

	private void remove(Element element) throws TransformerException {
		if (element == null) {
			logger.error("Cannot find the element to remove in " + adapterXML);
			return;
		}
		element.getParentNode().removeChild(element);
		save();
	}

	// Sets the text of the named child of the element, creating the child if missing
	private void setText(Element element, String childName, String value) {
		Element target = child(element, childName);
		if (target == null) {
			target = document.createElement(childName);
			element.appendChild(target);
		}
		target.setTextContent(value);
	}

	/**
	 * A null parent propagates as null, so a missing step anywhere in a lookup chain ends in
	 * updateChild's or remove's error log. The key text must match exactly, and the first match is
	 * returned.
	 */
	private static Element keyed(Element parent, String elementName, String key) {
		if (parent == null) {
			return null;
		}
		for (Element element : children(parent, elementName)) {
			Element keyElement = child(element, "key");
			if (keyElement != null && keyElement.getTextContent().equals(key)) {
				return element;
			}
		}
		return null;
	}

	private static Element child(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Unlike child, this helper needs a non-null parent; child and keyed check for null before
	 * calling it.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				result.add((Element) node);
			}
		}
		return result;
	}

	// Indentation is written anew on save, so the old one is dropped on load
	private static void removeBlankText(Node node) {
		Node current = node.getFirstChild();
		while (current != null) {
			// The next sibling is taken before any removal, because a detached node no longer has
			// siblings.
			Node next = current.getNextSibling();
			// Only whitespace text next to an element sibling is dropped. In "<a>\n
			// <b>x</b>\n</a>", both newline nodes go and "x" stays, while whitespace that is an
			// element's only content is kept.
			if (current.getNodeType() == Node.TEXT_NODE && current.getTextContent().trim().isEmpty()
					&& (current.getPreviousSibling() instanceof Element || next instanceof Element)) {
				node.removeChild(current);
			} else {
				removeBlankText(current);
			}
			current = next;
		}
	}

	private void save() throws TransformerException {
		// A new Transformer is made on each save, and the entire document overwrites the file in
		// UTF-8 with an XML declaration. If the transform fails, the in-memory change remains even
		// though the file may not reflect it.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(adapterXML));
	}
}
