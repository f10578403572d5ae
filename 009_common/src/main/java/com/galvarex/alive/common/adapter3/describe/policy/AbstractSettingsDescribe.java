/*
 * Reads one XML settings element into a describe object and writes it back out as a DOM element.
 * load records the tag name and reads the element's attributes, then notes whether an
 * inherit-policy attribute is present. It then lets the subclass read its own attributes through
 * getAttributes and passes every child node to getTags, where subclasses use acceptDescribe to
 * build nested describes the same way. makeXMLElement does the reverse in a fresh Document:
 * attributes go through setAttributes and an AttrSetter, and children go through setTags, where
 * appendDescribe and appendDescribeList import each child's element into the parent's document.
 */
package com.galvarex.alive.common.adapter3.describe.policy;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.PolicyDescribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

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

public abstract class AbstractSettingsDescribe implements Serializable {

    private static final long serialVersionUID = 568650436472827256L;
	
	private static final Logger logger = LogManager.getLogger(AbstractSettingsDescribe.class);
	
	private String settingsName;
	private String inheritPolicy;

	/**
	 * These four hooks do nothing by default, so a subclass overrides only the ones it needs; load
	 * calls getAttributes before getTags, and makeXMLElement calls setAttributes before setTags.
	 */
	protected void getTags(Node node) {}
	protected void setTags(Document doc, Element root) {}
	protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {}
	protected void setAttributes(AttrSetter attrSetter) {}

	// Name of the settings element, as loaded
	public String getSettingsName() {
		return settingsName;
	}

	public String getInheritPolicy() {
		return inheritPolicy;
	}

	// Merges the settings inherited from srcPolicy; nothing to merge by default
	public void handleInheritPolicy(PolicyDescribe srcPolicy) {}
	
	// XML -> Describe
	public boolean load(Node node) {
		
		String tagName = node.getNodeName().trim();
		// The tag name is stored before any check, so a load that returns false still keeps it,
		// and makeXMLElement() reuses it as the output tag.
		settingsName = tagName;
		NamedNodeMap namedNodeMap = ParseDescribeUtil.getAttributesForElement(node, tagName);
		
		// Without an attribute map, load returns false before any child is visited, and
		// acceptDescribe then never hands the object to its setter.
		if (namedNodeMap == null) {
			return false;
		}
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(namedNodeMap, tagName, false);
		// Subclasses pass the negation of this flag to each ParseDescribeUtil read, so the
		// presence of an inherit policy changes how every attribute is read.
		boolean isInherit = inheritPolicy != null;
		
		getAttributes(namedNodeMap, tagName, isInherit);
			
		// Hand each child node to getTags() so nested describes are picked up
		acceptDescribes(node);
		
    	return true;
	}

	// Describe -> XML
	public org.w3c.dom.Node makeXMLElement() {
		return makeXMLElement(getSettingsName());
	}

	/**
	 * Each call builds a new Document and returns its root, so a parent must import the node
	 * before appending it to its own tree.
	 */
	public org.w3c.dom.Node makeXMLElement(String tagName) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;

		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}

		Document doc = parser.newDocument();
		Element root = doc.createElement(tagName);
		// The root is attached to doc before the hooks run, so setTags can build and append nodes
		// through the same document.
		doc.appendChild(root);
		
		AttrSetter attrSetter = new AttrSetter(root);
		setAttributes(attrSetter);
		
		setTags(doc, root);
		
        return root;
	}	
	
	private void acceptDescribes(Node node) {
		NodeList childList = node.getChildNodes();
	
		if (childList == null) {
			return;
		}
		
		// Every child is passed on, including text and whitespace nodes, so getTags
		// implementations must filter by node name, as acceptDescribe does.
		for (int i = 0; i < childList.getLength(); i++) {
			 Node child = childList.item(i);
			 getTags(child);
		}
	}
	
	/**
	 * The child's trimmed name is matched without regard to case, so "CPUCountBased" matches
	 * "cpuCountBased"; a fresh instance is loaded and handed to the setter only if load returns
	 * true, and each matching child calls the setter again, so single-value setters keep the last
	 * match.
	 */
	protected <T extends AbstractSettingsDescribe> void acceptDescribe(Node child, String attrName, Supplier<T> constructor, Consumer<T> setter) {
		if (attrName.equalsIgnoreCase(child.getNodeName().trim())) {         	
         	T describe = constructor.get();
			if (describe.load(child)) {
				setter.accept(describe);
			} 
        }
	}
	
	/**
	 * The getter is called again after the setter, so it must return the list just stored; a null
	 * value still leaves an empty list in place.
	 */
	protected <T extends AbstractSettingsDescribe> void addDescribe(T value, Supplier<List<T>> getter, Consumer<List<T>> setter) {
		if (getter.get() == null) {
			setter.accept(new ArrayList<T>());
		}
		
		if (value != null) {
			getter.get().add(value);
		}
	}

	/**
	 * The child is written under attrName rather than its own settingsName, and importNode makes a
	 * deep copy because DOM rejects appending a node that belongs to another Document.
	 */
	protected <T extends AbstractSettingsDescribe> void appendDescribe(Document doc, Element root, String attrName, Supplier<T> getter) {
		if (getter.get() != null) {
			root.appendChild(doc.importNode(getter.get().makeXMLElement(attrName), true));
		}
	}
	
	/**
	 * A null list writes nothing; otherwise each entry becomes one element, in list order, all
	 * with the same tag.
	 */
	protected <T extends AbstractSettingsDescribe> void appendDescribeList(Document doc, Element root, String attrName, Supplier<List<T>> getter) {
		if (getter.get() != null) {
			for (T describe : getter.get()) {
				root.appendChild(doc.importNode(describe.makeXMLElement(attrName), true));
			}
		}
	}

	/**
	 * Only null values are skipped; anything else is converted with String.valueOf, so an enum
	 * writes its constant name, 0.0 writes "0.0", and an empty string writes an empty attribute.
	 */
	protected <T> void setAttribute(AttrSetter attrSetter, String attrName, Supplier<T> getter) {
		if (getter.get() != null) {
			attrSetter.setReq(attrName, String.valueOf(getter.get()));
		}
	}

}
