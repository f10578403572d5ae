/*
 * Holds one discovery parameter's definition and converts it between a DOM element and fields.
 * load reads the element's attributes in a fixed order. The key, an integer nameKey, a non-empty
 * type and a dispOrder are required, and the lowercase spellings namekey and disporder are also
 * accepted. Optional attributes fall back to defaults. Child enum elements fill the
 * value-to-name-key map, and the one flagged as default is kept apart. makeXMLElement does the
 * reverse: it writes only non-null fields and emits the default enum ahead of the map entries, so
 * the output can be read back by load.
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

public class DiscoveryParamDescribe implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DiscoveryParamDescribe.class.getName());
	
	private String key = null;
	private Integer nameKey = null;
	private String type = null;
	private String defaultValue = null;
	private String valregexp = null;
	private Boolean required = null;
	private Integer displayOrder = null;
	private Boolean password = null;
	/**
	 * Starts as false rather than null, so a fresh object still serialises enum="false" and keeps
	 * false when the element has no enum attribute.
	 */
	private Boolean enumarated = false;
	/**
	 * Maps each enum value to its localized name key, or to null when no key was given. The
	 * TreeMap keeps values in ascending string order, and a repeated value overwrites the earlier
	 * entry.
	 */
	Map<String, Integer> enumLocalizedValueMap = new TreeMap<String, Integer>();
	/**
	 * The enum value marked default="true" is stored here, not in the map, so it is not listed by
	 * getEnumValueList.
	 */
	private String defaultEnumValue = null;	
	
	public DiscoveryParamDescribe() {
	}

		
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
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

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getValregexp() {
		return valregexp;
	}
	
	public void setValregexp(String valregexp) {
		this.valregexp = valregexp;
	}

	public Boolean getPassword() {
		return password;
	}

	public void setPassword(Boolean password) {
		this.password = password;
	}
	
	public String getDefaultEnumValue() {
		return defaultEnumValue;
	}
	
	public void setDefaultEnumValue(String defaultEnumValue) {
		this.defaultEnumValue = defaultEnumValue;
	}
	
	public Boolean isEnumarated() {
		return enumarated;
	}
	
	public void setEnumarated(Boolean enumarated) {
		this.enumarated = enumarated;
	}
	/**
	 * Copies the map's keys into a new list in the map's iteration order, which is ascending for
	 * the default TreeMap. Changing the returned list does not touch the map.
	 */
	public List<String> getEnumValueList() {
		List<String> enumValueList = new ArrayList<String>(enumLocalizedValueMap.size());
		for (String enumValue : enumLocalizedValueMap.keySet()) {
			enumValueList.add(enumValue);
		}
		return enumValueList;
	}
	/**
	 * Adds each value with a null name key on top of the existing entries. A value that is already
	 * present loses its name key.
	 */
	public void setEnumValueList(List<String> enumValueList) {
		for (String enumValue : enumValueList) {
			enumLocalizedValueMap.put(enumValue, null);
		}
	}
	
	public Map<String, Integer> getEnumLocalizedValueMap() {
		return enumLocalizedValueMap;
	}

	/**
	 * Replaces the map reference, so getEnumValueList and makeXMLElement then follow the caller's
	 * map and its ordering. makeXMLElement skips the enum entries when the map is null.
	 */
	public void setEnumLocalizedValueMap(Map<String, Integer> enumLocalizedValueMap) {
		this.enumLocalizedValueMap = enumLocalizedValueMap;
	}

	/**
	 * Builds a new standalone Document on every call and returns its root element. That element
	 * belongs to the new document, so a caller must import or adopt it before adding it to another
	 * DOM. Example: key="port", nameKey=7, required=true and enumarated=null give key="port"
	 * nameKey="7" required="true" enum="false". Returns null if no DocumentBuilder can be
	 * configured.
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
		root = doc.createElement("DiscoveryParam");
		root.setAttribute("key", key);
		if (nameKey != null)
			root.setAttribute("nameKey", String.valueOf(nameKey));
		if (type != null)
			root.setAttribute("type", String.valueOf(type));
		if (defaultValue != null)
			root.setAttribute("default", String.valueOf(defaultValue));
		if (valregexp != null)
			root.setAttribute("regexp", String.valueOf(valregexp));
		if (required != null)
			root.setAttribute("required", String.valueOf(required));
		if (displayOrder != null)
			root.setAttribute("dispOrder", String.valueOf(displayOrder));
		if (password != null)
			root.setAttribute("password", String.valueOf(password));
		// The enum attribute is written in every case, falling back to "false" when the field is
		// null.
		if (enumarated != null)
			root.setAttribute("enum", String.valueOf(enumarated));
		else
			root.setAttribute("enum", "false");

		// The default enum child is written first with default="true" and no nameKey, which load
		// turns back into defaultEnumValue.
		if (defaultEnumValue != null) {
			Element value = doc.createElement("enum");
			value.setAttribute("default", "true");
			value.setAttribute("value", defaultEnumValue);
			root.appendChild(value);
		}
		if (enumLocalizedValueMap != null) {
			for (Map.Entry<String, Integer> v : enumLocalizedValueMap.entrySet()) {
				Element value = doc.createElement("enum");
				value.setAttribute("value", v.getKey());
				// A nameKey attribute is written only for entries that have one, so entries added
				// through setEnumValueList come out as bare values.
				if (v.getValue() != null) {
					value.setAttribute("nameKey", v.getValue().toString());
				}
				root.appendChild(value);
			}
		}
		doc.appendChild(root);		
		return root;
	}

	/**
	 * Returns false at the first missing or invalid required attribute. Fields assigned before
	 * that point stay set. Enum children are added to the existing map without clearing it, so
	 * loading twice merges both sets.
	 */
	public boolean load(Node field) {
		
		NamedNodeMap cAttr = field.getAttributes();
		if (cAttr == null) {
			logger.warn("There is no discovery parameter attributes");
			return false;
		}
		
		Node keyAttr = cAttr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid discovery parameter id");
			return false;
		}
		
		key = keyAttr.getNodeValue();
		
		Node nameKeyAttr = cAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null){
			nameKeyAttr = cAttr.getNamedItem("namekey");
		}
		
		// An empty or non-numeric name key makes the whole parameter invalid. Example:
		// nameKey="abc" logs the NumberFormatException and returns false.
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid discovery parameter name id");
			return false;
		}else {
			try{
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch (NumberFormatException nm){
				logger.warn("Invalid discovery parameter name id: " + nm.getMessage());
				return false;
			}
		}
		// Every remaining step sits in this else branch, so nothing after type is read when type
		// is missing.
		Node typeAttr = cAttr.getNamedItem("type");
		if (typeAttr == null || typeAttr.getNodeValue() == null
				|| typeAttr.getNodeValue().equals("")) {
			logger.warn("Invalid discovery parameter type");
			return false;
		}
		else {
			type = typeAttr.getNodeValue();
			Node defaultAttr = cAttr.getNamedItem("default");
			// An empty default counts as absent and leaves defaultValue unchanged: null on a fresh
			// object, or the earlier value on a reused one.
			if (defaultAttr == null || defaultAttr.getNodeValue() == null
					|| defaultAttr.getNodeValue().equals("")) {
				logger.debug("There is no deafualt value for discovery parameter");
			}
			else{
				defaultValue = defaultAttr.getNodeValue();
			}
			
			Node regexpAttr = cAttr.getNamedItem("regexp");
			if (regexpAttr == null || regexpAttr.getNodeValue() == null || regexpAttr.getNodeValue().equals("")) {
				logger.debug ("There is no regexp for discovery parameter");
				valregexp=null;
				
			}
			else{
				valregexp = regexpAttr.getNodeValue();
				
			}
			Node requiredAttr = cAttr.getNamedItem("required");
			if (requiredAttr == null || requiredAttr.getNodeValue() == null || requiredAttr.getNodeValue().equals("")) {
				logger.debug("Invalid required attribute for discovery parameter");
				// A missing required attribute means not required. Boolean.valueOf yields true
				// only for "true" in any case, so "yes" gives false.
				required = false;
			}
			else{
				try{	required = Boolean.valueOf(requiredAttr.getNodeValue());
				}catch (Exception e){
					logger.debug("Could not parse reqexp value from discovery parameter. The parsing value (" + requiredAttr.getNodeValue() + ") should be boolean");
					logger.debug("The reason is " + e.getMessage());
				}
			}
				
			Node orderAttr = cAttr.getNamedItem("dispOrder");
			//Also accept the lowercase attribute name
			if (orderAttr == null){
				orderAttr = cAttr.getNamedItem("disporder");
			}
			
			// dispOrder must be present, but a non-integer value is only logged. In that case
			// displayOrder keeps its previous value and loading continues.
			if (orderAttr == null || orderAttr.getNodeValue() == null || orderAttr.getNodeValue().equals("")) {
				logger.warn("Invalid display order attribute for discovery parameter");
				return false;
			}
			else{
				try{
					displayOrder = Integer.valueOf(orderAttr.getNodeValue());
				}catch (Exception e){
					logger.debug("Could not parse displey order value from discovery parameter. The parsing value (" + orderAttr.getNodeValue() + ") should be integer");
					logger.debug("The reason is " + e.getMessage());
				}
			}
			
			Node passwordAttr = cAttr.getNamedItem("password");
			if (passwordAttr == null || passwordAttr.getNodeValue() == null || passwordAttr.getNodeValue().equals("")) {
				logger.warn("Invalid password attribute for discovery parameter");
				// A missing password attribute means the parameter is not a password.
				password = false;
			}
			else{
				try{
					password = Boolean.valueOf(passwordAttr.getNodeValue());
				}catch (Exception e){
					logger.debug("Could not parse password value from discovery parameter. The parsing value (" + passwordAttr.getNodeValue() + ") should be boolean");
					logger.debug("The reason is " + e.getMessage());
				}
			}
			
			Node enumAttr = cAttr.getNamedItem("enum");
			if(enumAttr == null ||  enumAttr.getNodeValue() == null
			        || enumAttr.getNodeValue().equals("")) {
				// Without an enum attribute, enumarated keeps its current value, which is false on
				// a fresh object.
				logger.debug("There is no enum information");
			} else {
				try{
					enumarated = Boolean.valueOf(enumAttr.getNodeValue());
				}catch (Exception exception){
					logger.error("enum value should be boolean");
					logger.error("Using default value " + enumarated, exception);
				}
			}
			
			NodeList childList = field.getChildNodes();
			if (childList != null) {
				for (int k = 0; k < childList.getLength(); k++) {
					Node child = childList.item(k);
					
					// Child names are trimmed and compared ignoring case. Text and comment nodes
					// are named #text and #comment, so they are skipped.
					if ("enum".equalsIgnoreCase(child.getNodeName().trim())) {
						NamedNodeMap attr = child.getAttributes();
						Node d = attr.getNamedItem("default");
						Node v = attr.getNamedItem("value");
						Node nk = attr.getNamedItem("nameKey");
						if (nk == null){
							nk = attr.getNamedItem("namekey");
						}
						Integer enumNameKey = null;
						if (nk != null && nk.getNodeValue() != null && !nk.getNodeValue().equals("")){
							try{
								enumNameKey = Integer.valueOf(nk.getNodeValue());
							} catch (NumberFormatException nm){
								logger.warn("nameKey or namekey value should be Integer");
								logger.warn(nm);
							}
						}
						// A child with default="true" in any case replaces defaultEnumValue, so
						// the last such child wins. Every other child puts its value into the map
						// with the parsed name key, or with null when the key is absent or not an
						// integer.
						if (d != null && d.getNodeValue().equalsIgnoreCase("true"))
							defaultEnumValue = v.getNodeValue();
						else
							enumLocalizedValueMap.put(v.getNodeValue(), enumNameKey);
					}
				}
			}
			return true;
		}
	}

}
