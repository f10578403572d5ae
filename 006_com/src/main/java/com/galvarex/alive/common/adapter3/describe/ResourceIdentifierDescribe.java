/*
 * Holds the description of one resource identifier: it is read from an XML node's attributes and
 * "enum" child elements, and can be written back out as a standalone DOM element. load fills the
 * fields, the getters and setters read or change them, and makeXMLElement rebuilds an element from
 * them. The enum values live in one sorted map, which load, makeXMLElement and the enum list
 * accessors all share. Flags and numbers stay null when their attribute is absent or empty, so
 * null means "not given".
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceIdentifierDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(ResourceIdentifierDescribe.class.getName());
	
	private String key = null;
	private Integer nameKey = null;
	private String type = null;
	private Integer length = null;
	private Boolean required = null;
	private Boolean readOnly = null;
	private Boolean hidden = null;
	private Boolean advanced = null;
	private Integer displayOrder = null;
	private String defaultValue;
	/**
	 * Unlike the other flags, this one starts as false rather than null, so it reads as not
	 * enumerated until load or a setter changes it.
	 */
	private Boolean enumerated = false;
	/**
	 * Maps each enum value to its localized name key, or to null when it has none. Being a
	 * TreeMap, it keeps values in natural string order rather than document order, for example
	 * "b","a" are iterated as "a","b".
	 */
	Map<String, Integer> enumLocalizedValueMap = new TreeMap<String, Integer>();
	private String defaultEnumValue = null;
	private Integer identType = null;
	
	/**
	 * Returns false only when the node has no attributes, no "key", or a missing or empty nameKey.
	 * Every other attribute is optional, and a malformed number is only logged while loading
	 * continues. Fields are not reset first, so a second call on the same instance keeps earlier
	 * values for absent attributes and adds to the existing enum map.
	 */
	public boolean load(Node ident) {
		NamedNodeMap attr = ident.getAttributes();
		if (attr == null) {
			logger.warn("There is no resource identifier attributes");
			return false;
		}
		
		Node keyAttr = attr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid resource identifier key");
			return false;
		}
		else {
			key = keyAttr.getNodeValue();
		}
		
		// Accepts the camel-case spelling first and falls back to the all-lowercase one; dispOrder
		// and the enum children's nameKey use the same pattern.
		Node nameKeyAttr = attr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
			nameKeyAttr = attr.getNamedItem("namekey");
		}
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid resource identifier name key");
			return false;
		}
		else {
			try{
				// On a non-integer such as "abc", the warning is logged and nameKey keeps its
				// prior value, yet load still returns true.
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			}catch(NumberFormatException nm){
				logger.warn("nameKey or namekey value should be Integer");
				logger.warn(nm);
			}
		}
		
		Node typeAttr = attr.getNamedItem("type");
		if (typeAttr == null) {
			logger.debug("Invalid resource identifier data type");
		}
		else {
			type = typeAttr.getNodeValue();
		}
		
		Node identTypeAttr = attr.getNamedItem("identType");
		if (identTypeAttr == null) {
			logger.debug("Invalid resource identifier type");
		}
		else {
			try{
				identType = Integer.valueOf(identTypeAttr.getNodeValue());
			}catch(NumberFormatException nm){
				logger.warn("identType value should be Integer");
				logger.warn(nm);
			}
		}
		
		Node defaultValueAttr = attr.getNamedItem("default");
		if (defaultValueAttr == null) {
			logger.debug("No default value for resource identifier");
		} else {
			defaultValue = defaultValueAttr.getNodeValue();
		}

		Node orderAttr = attr.getNamedItem("dispOrder");
		if (orderAttr == null)
			orderAttr = attr.getNamedItem("disporder");
				
		if (orderAttr == null || orderAttr.getNodeValue() == null || orderAttr.getNodeValue().equals("")) {
			logger.debug("Invalid resource identifier display order");
		}
		else {
			try{
				displayOrder = Integer.valueOf(orderAttr.getNodeValue());
			}catch(NumberFormatException nm){
				logger.warn("dispOrder or disporder value should be Integer");
				logger.warn(nm);
			}
		}
		
		Node reqAttr = attr.getNamedItem("required");
		if (reqAttr == null || reqAttr.getNodeValue() == null || reqAttr.getNodeValue().equals("")) {
			logger.debug("There is no 'required' information");
		}
		else {
			// Any non-empty value except "false" (ignoring case) counts as true, so "yes" or "0"
			// both give true; readOnly, hidden and advanced follow the same rule.
			required = !reqAttr.getNodeValue().equalsIgnoreCase("false");
		}
		
		Node readOnlyAttr = attr.getNamedItem("readOnly");
		if (readOnlyAttr == null || readOnlyAttr.getNodeValue() == null || readOnlyAttr.getNodeValue().equals("")) {
			logger.debug("There is no 'readOnly' information");
		}
		else {
			readOnly = !readOnlyAttr.getNodeValue().equalsIgnoreCase("false");
		}
		
		Node hiddenAttr = attr.getNamedItem("hidden");
		if (hiddenAttr == null || hiddenAttr.getNodeValue() == null || hiddenAttr.getNodeValue().equals("")) {
			logger.debug("There is no 'hidden' information");
		}
		else {
			hidden = !hiddenAttr.getNodeValue().equalsIgnoreCase("false");
		}
		
		Node advAttr = attr.getNamedItem("advanced");
		if (advAttr == null || advAttr.getNodeValue() == null || advAttr.getNodeValue().equals("")) {
			logger.debug("There is no 'advanced' information");
		}
		else {
			advanced = !advAttr.getNodeValue().equalsIgnoreCase("false");
		}
		
		Node lenghtAttr = attr.getNamedItem("length");
		if (lenghtAttr == null || lenghtAttr.getNodeValue() == null || lenghtAttr.getNodeValue().equals("")) {
			logger.debug("Invalid resource identifier length");
		}
		else {
			try{
				length = Integer.valueOf(lenghtAttr.getNodeValue());
			}catch(NumberFormatException nm){
				logger.warn("length value should be Integer");
				logger.warn(nm);
			}
		}
		
		Node enumAttr = attr.getNamedItem("enum");
		if (enumAttr == null || enumAttr.getNodeValue() == null || enumAttr.getNodeValue().equals("")) {
			logger.debug("There is no enum information");
		}
		else {
			try{
				// Boolean.valueOf(String) gives true only for "true" ignoring case, so here "yes"
				// gives false, which is the opposite of the required/readOnly rule above.
				enumerated = Boolean.valueOf(enumAttr.getNodeValue());
			}catch(Exception exception){
				logger.error("enum value should be boolean");
                logger.error("Using default value " + enumerated, exception);
			}
		}
		
		// Only children whose trimmed name equals "enum" ignoring case are used; text and comment
		// nodes have names such as "#text" and are skipped.
		NodeList childList = ident.getChildNodes();
		if (childList != null) {
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				if ("enum".equalsIgnoreCase(child.getNodeName().trim())) {
					NamedNodeMap cattr = child.getAttributes();
					Node d = cattr.getNamedItem("default");
					Node v = cattr.getNamedItem("value");
					Node nk = cattr.getNamedItem("nameKey");
					if (nk == null)
						nk = cattr.getNamedItem("namekey");
					String enumValue = v.getNodeValue();
					// When a child is marked default="true", defaultValue takes its value only if
					// the "default" attribute did not already set one. If several children are
					// marked, defaultEnumValue ends up as the last of them.
					if (d != null && d.getNodeValue().equalsIgnoreCase("true")) {
						if (defaultValue == null)
							defaultValue = enumValue;
						defaultEnumValue = enumValue;
					}

					Integer enumNameKey = null;
					if (nk != null && nk.getNodeValue() != null && !nk.getNodeValue().equals("")) {
						try{
							enumNameKey = Integer.valueOf(nk.getNodeValue());
						}catch(NumberFormatException nm){
							logger.warn("nameKey or namekey value should be Integer");
							logger.warn(nm);
						}
					}
					
					// A repeated enum value replaces the earlier entry's name key, and a missing
					// or non-integer nameKey is stored as null.
					enumLocalizedValueMap.put(enumValue, enumNameKey);
					
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Each call creates a new Document and returns its root element, which belongs to that
	 * document; adding it to another document needs importNode or adoptNode. Returns null if no
	 * DocumentBuilder can be configured. Only key, nameKey, type, length, required, dispOrder and
	 * enum are written as attributes.
	 */
	public Node makeXMLElement() {
		
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		doc = parser.newDocument();
		Element root = null;
		
		// Create the root element
		root = doc.createElement("ResourceIdentifier");
		
		root.setAttribute("key", key);
		// A null nameKey, length, required or dispOrder is written as an empty attribute, which
		// load treats as absent for every one of them except nameKey.
		if (nameKey != null)
			root.setAttribute("nameKey", String.valueOf(nameKey));
		else
			root.setAttribute("nameKey", "");
		root.setAttribute("type", type);
		
		if (length != null) {
			root.setAttribute("length", String.valueOf(length));
		} else {
			root.setAttribute("length", "");
		}
		
		if (required != null) {
			root.setAttribute("required", String.valueOf(required));
		} else {
			root.setAttribute("required", "");
		}
		
		if (displayOrder != null) {
			root.setAttribute("dispOrder", String.valueOf(displayOrder));
		} else {
			root.setAttribute("dispOrder", "");
		}
		
		if (enumerated != null) {
			root.setAttribute("enum", String.valueOf(enumerated));
		} else {
			root.setAttribute("enum", "false");
		}
		
		// The default is emitted first with default="true", and after a load it is also in the
		// map, so it appears twice. For example, children A (default) and B come out as A default,
		// then A, then B.
		if (defaultEnumValue != null) {
			Element value= doc.createElement("enum");
			value.setAttribute("default", "true");
			value.setAttribute("value", defaultEnumValue);
			root.appendChild(value);
		}
		
		if (enumLocalizedValueMap != null) {
			// Entries are written in sorted key order, and nameKey is left off when the stored
			// name key is null.
			for (Map.Entry<String, Integer> v : enumLocalizedValueMap.entrySet()) {
				Element value= doc.createElement("enum");
				value.setAttribute("value", v.getKey());
				if(v.getValue() != null){
					value.setAttribute("nameKey", v.getValue().toString());
				}
				root.appendChild(value);
			}
		}
		
		// Add the root element to the document
		doc.appendChild(root);
		
		return root;
	}
	
	public Integer getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public Integer getLength() {
		return length;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
	public Integer getNameKey() {
		return nameKey;
	}
	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}
	
	/**
	 * May return null for "not specified"; unboxing it straight into a boolean would throw
	 * NullPointerException. The same holds for the other Boolean getters.
	 */
	public Boolean isRequired() {
		return required;
	}

	/**
	 * The primitive overload can only set true or false, while the Boolean overload below can also
	 * clear the value back to null.
	 */
	public void setRequired(boolean required) {
		this.required=required;
	}
	
	public void setRequired(Boolean required) {
		this.required=required;
	}

	public Boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly=readOnly;
	}
	
	public void setReadOnly(Boolean readonly) {
		this.readOnly=readonly;
	}

	public Boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean isAdvanced() {
		return advanced;
	}
	
	public void setAdvanced(boolean advanced) {
		this.advanced=advanced;
	}

	public void setAdvanced(Boolean advanced) {
		this.advanced = advanced;
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type=type;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public Boolean isEnumerated() {
		return enumerated;
	}

	public void setEnumerated(Boolean enumerated) {
		this.enumerated = enumerated;
	}

	/**
	 * Builds a new list each call, in the map's sorted order, so changing the list does not touch
	 * the map.
	 */
	public List<String> getEnumValueList() {
		List<String> enumValueList = new ArrayList<String>(enumLocalizedValueMap.size());
		for(String enumValue:enumLocalizedValueMap.keySet()) {
			enumValueList.add(enumValue);
		}
		return enumValueList;
	}
	
	/**
	 * Adds each value with a null name key and removes nothing; a value already present loses its
	 * name key. A null list throws NullPointerException.
	 */
	public void setEnumValueList(List<String> enumValueList) {
		for (String enumValue : enumValueList) {
			enumLocalizedValueMap.put(enumValue, null);
		}
	}

	/**
	 * Returns the map itself, not a copy, so changes to it show up in later makeXMLElement output.
	 */
	public Map<String, Integer> getEnumLocalizedValueMap() {
		return enumLocalizedValueMap;
	}

	public void setEnumLocalizedValueMap(
			Map<String, Integer> enumLocalizedValueMap) {
		// The given map is stored as is, so its ordering replaces the TreeMap's sorting. A null
		// map makes getEnumValueList throw, while makeXMLElement just writes no enum children.
		this.enumLocalizedValueMap = enumLocalizedValueMap;
	}

	public String getDefaultEnumValue() {
		return defaultEnumValue;
	}

	/**
	 * Setting this without adding the same value to the enum map makes makeXMLElement emit it only
	 * as the default child.
	 */
	public void setDefaultEnumValue(String defaultEnumValue) {
		this.defaultEnumValue = defaultEnumValue;
	}

	public Integer getIdentType() {
		return identType;
	}

	public void setIdentType(Integer identType) {
		this.identType = identType;
	}

}
