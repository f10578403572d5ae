/*
 * Builds the adapter's XML descriptor as a DOM tree and writes it to the file at the adapter's
 * paths().adapterXML() path. The constructor either parses the existing file or starts a document
 * holding only an adapter root. write() then empties that root, appends version, minimum version,
 * entry class and adapter type, and lets each AdapterData collection add its own elements through
 * this writer's public helpers. Licensing and parents are appended last, and then the document is
 * saved. The lookup helpers search only the tree built so far, so an element can be found only
 * after the section holding it has been written.
 */
package com.vmware.vrops.mpe.core.io;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.builder.AdapterXMLConstants;

import java.io.File;
import java.io.IOException;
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
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AdapterXMLWriter {
	private final static Logger logger = Logger.getLogger(AdapterXMLWriter.class);

	private static final String DEFAULT_PROJECT_VERSION = "1.0.0";

	/**
	 * The constructor sets these once, and every write, lookup and helper method shares them. root
	 * is the first adapter element in document order, or the newly created one.
	 */
	private AdapterData data = null;
	private Document document = null;
	private Element root = null;

	/**
	 * Throws NullPointerException straight away if adapterData is null, before any file is
	 * touched.
	 */
	public AdapterXMLWriter(AdapterData adapterData) throws IOException, ParserConfigurationException, SAXException {
		data = Objects.requireNonNull(adapterData);

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities while parsing
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references stay in the tree as reference nodes rather than being replaced by
		// their text.
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Adapter adapter = data.getParent();

		IPath adapterXMLPath = adapter.paths().adapterXML();
		File adapterXMLFile = adapterXMLPath.toFile();

		if (adapterXMLFile.exists()) {
			document = docBuilder.parse(adapterXMLFile);
			root = (Element) document.getElementsByTagName("adapter").item(0);
		} else {
			// The file is created empty here, and its content is written only by save().
			adapterXMLFile.createNewFile();
			document = docBuilder.newDocument();
			root = document.createElement("adapter");// create root
			document.appendChild(root);
		}
	}

	public void write() throws TransformerException {
		// the whole adapter is written anew, not after what the file held
		while (root.hasChildNodes()) {
			root.removeChild(root.getFirstChild());
		}
		// Each step appends at the end of root, so the order of these calls is the order of the
		// sections in the saved file.
		writeVersion();
		writeMinimumVersion();
		writeEntryClass();
		writeAdapterType();
		// Each collection appends its own elements through this writer. findParentElement can
		// locate an object type only after this call has written the object types.
		data.getObjectTypes().write(this);
		data.getCredentials().write(this);
		data.getUnits().write(this);
		data.getAlerts().write(this);
		data.getSymptoms().write(this);
		data.getRecommendations().write(this);
		writeLicensing();
		writeParents();

		save();
	}

	private void writeVersion() {
		Element child = document.createElement("version");
		// A null or empty project version is written as 1.0.0 with a warning, and the data itself
		// is left unchanged.
		if (data.getProjectVersion() != null && !data.getProjectVersion().isEmpty()) {
			child.setTextContent(data.getProjectVersion());
		} else {
			logger.warn("Cannot get project version from the given data. " + "Will use default one");
			child.setTextContent(DEFAULT_PROJECT_VERSION);
		}
		root.appendChild(child);
	}

	private void writeMinimumVersion() {
		Element child = document.createElement("minimumProductVersion");
		if (data.getMinimumProductVersion() != null && !data.getMinimumProductVersion().isEmpty()) {
			child.setTextContent(data.getMinimumProductVersion());
		} else {
			// Unlike the project version, this fallback is also stored back into the data, so
			// later reads of the minimum product version return 6.0.0.
			data.setMinimumProductVersion("6.0.0");
			child.setTextContent("6.0.0");
		}
		root.appendChild(child);
	}

	private void writeEntryClass() {
		Element child = document.createElement("entryClass");
		// A null entry class gives an empty element, because setTextContent(null) adds no text.
		child.setTextContent(data.getEntryClass());
		root.appendChild(child);
	}

	private void writeAdapterType() {
		Element adapterTypeElement = document.createElement("adapterType");
		Element childElement = document.createElement("key");
		childElement.setTextContent(data.getAdapterType());
		adapterTypeElement.appendChild(childElement);
		childElement = document.createElement("nameKey");
		childElement.setTextContent(data.getNameKey());
		adapterTypeElement.appendChild(childElement);
		childElement = document.createElement("version");
		childElement.setTextContent(data.getModelVersion());
		adapterTypeElement.appendChild(childElement);
		root.appendChild(adapterTypeElement);
	}

	private void writeLicensing() {
		Element licensingElement = document.createElement("licensing");
		Element licensingChild = document.createElement("enabled");
		licensingChild.setTextContent(Boolean.toString(data.isLicensingEnabled()));
		licensingElement.appendChild(licensingChild);
		Element childElement = document.createElement("type");
		childElement.setTextContent(data.getLicenseType());
		licensingElement.appendChild(childElement);
		childElement = document.createElement("expression");
		childElement.setTextContent(data.getLicenseExpression());
		licensingElement.appendChild(childElement);
		childElement = document.createElement("allowableResourceKinds");
		childElement.setTextContent(data.getAllowableResKinds());
		licensingElement.appendChild(childElement);
		// This appends a node that root's licensing element already holds, which moves it. The
		// enabled element therefore ends last, after type, expression and allowableResourceKinds.
		licensingElement.appendChild(licensingChild);
		root.appendChild(licensingElement);
	}

	private void writeParents() {
		Element child = document.createElement("parents");
		// Each parent string becomes one parent element. An empty list still writes an empty
		// parents element.
		for (String parent : data.getParents()) {
			Element parentsChild = document.createElement("parent");
			parentsChild.setTextContent(parent);
			child.appendChild(parentsChild);
		}
		root.appendChild(child);
	}

	/**
	 * Walks up from the object's parent, collecting MetricGroup keys outermost first, until it
	 * reaches a non-group ancestor. That ancestor's element is then found by key, and each
	 * collected key descends one metricGroups/metricGroup level. Example: a metric in group B
	 * inside group A of object type T collects [A, B], finds T, then A within T, then B within A.
	 */
	public Element findParentElement(ManagementPackExplorerObject object) {
		ManagementPackExplorerObject current = object.getParent();
		List<String> keys = new ArrayList<>();
		while (current instanceof MetricGroup) {
			keys.add(0, current.getKey());
			current = current.getParent();
		}
		Element parentElement = null;
		if (current instanceof AdapterInstanceObjectType) {
			parentElement = findElementByKey("adapter", "adapterInstance", current.getKey());
		} else {
			// Any ancestor that is neither a metric group nor an adapter instance is cast to
			// ObjectType, so any other type throws ClassCastException.
			ObjectType objectType = (ObjectType) current;
			parentElement = findElementByKey(AdapterXMLConstants.getObjectTypeKindGroupTag(objectType.getKind()),
					AdapterXMLConstants.getObjectTypeKindTag(objectType.getKind()), objectType.getKey());
		}
		while (!keys.isEmpty()) {
			String currentGroupKey = keys.remove(0);
			// Each search is limited to descendants of the element found in the previous step, so
			// the same group key under different parents resolves separately.
			parentElement = findElementByKey("metricGroups", "metricGroup", currentGroupKey, parentElement);
		}
		return parentElement;
	}

	public static Element findElementByKey(String rootElementName, String elementName, String elementKey,
			Element parentElement) {
		// Searches only the first rootElementName descendant of parentElement. Each candidate is
		// compared on the text of its first key descendant, and the first match in document order
		// wins, or null if none matches.
		Element rootElement = (Element) parentElement.getElementsByTagName(rootElementName).item(0);
		NodeList elements = rootElement.getElementsByTagName(elementName);
		for (int i = 0; i < elements.getLength(); i++) {
			Element currentElement = (Element) elements.item(i);
			Element keyElement = (Element) currentElement.getElementsByTagName("key").item(0);
			if (elementKey.equals(keyElement.getTextContent())) {
				return currentElement;
			}
		}
		return null;
	}

	/**
	 * Unlike getElementsByTagName, this checks only immediate children and skips text and other
	 * non-element nodes. It returns the first match or null.
	 */
	public static Element findDirectChild(Element parent, String tagName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tagName.equals(((Element) node).getTagName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Uses the same match rule as the static overload, but searches the first parentElementName
	 * element anywhere in the whole document.
	 */
	public Element findElementByKey(String parentElementName, String elementName, String elementKey) {
		Element parentElement = (Element) document.getElementsByTagName(parentElementName).item(0);
		NodeList elements = parentElement.getElementsByTagName(elementName);
		for (int i = 0; i < elements.getLength(); i++) {
			Element currentElement = (Element) elements.item(i);
			Element keyElement = (Element) currentElement.getElementsByTagName("key").item(0);
			if (elementKey.equals(keyElement.getTextContent())) {
				return currentElement;
			}
		}
		return null;
	}

	public Element makeElement(String elementName) {
		return document.createElement(elementName);
	}

	/**
	 * The element is created and appended in one step, so it always lands after any existing
	 * children of parentElement.
	 */
	public void createTextNode(String elementName, String elementValue, Element parentElement) {
		Element element = document.createElement(elementName);
		element.setTextContent(elementValue);
		parentElement.appendChild(element);
	}

	/**
	 * Reuses the first element with the parent name anywhere in the document, and creates it under
	 * root only if there is none. It then appends a new empty child and returns it for the caller
	 * to fill.
	 */
	public Element makeChildElement(String parentElement, String childElement) {
		Element parent = (Element) document.getElementsByTagName(parentElement).item(0);
		if (parent == null) {
			parent = document.createElement(parentElement);
			root.appendChild(parent);
		}
		Element child = document.createElement(childElement);
		parent.appendChild(child);
		return child;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Serializes the whole document in UTF-8, with an XML declaration and indentation, and
	 * overwrites the adapter XML file. The path is looked up again from the data instead of being
	 * kept from the constructor.
	 */
	public void save() throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(data.getParent().paths().adapterXML().toFile());
		transformer.transform(source, result);
	}
}
