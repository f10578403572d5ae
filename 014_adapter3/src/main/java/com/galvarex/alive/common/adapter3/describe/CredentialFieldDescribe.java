/*
 * Describes one credential field of an authentication form, read from and written to a
 * CredentialField XML element. load takes the attributes, accepting a second spelling for several
 * of them, and walks the child nodes. enum children fill a TreeMap from value to nameKey and
 * choose the default value, and Map children become CredentialFieldMappingDescribe entries.
 * makeXMLElement rebuilds the element in a fresh document and imports each mapping element that
 * CredentialFieldMappingDescribe produces. load writes into the same fields as the setters without
 * clearing them, so loading into an instance that already holds data adds to its enum map and its
 * mapping list.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is class that holds all of the information for credential field descriptions for authentication.
 * 
 *    <CredentialField key="hostname" nameKey="3" type="HOST" IsAutomaticallyManaged="true" PasswordAlphabet="ALPHANUMERIC" PasswordLength="10" password="true" enum="false" dispOrder="10"/>
 */
public class CredentialFieldDescribe implements Serializable {
	
	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * static Logger instance.
	 */
	private static final Logger logger = LogManager.getLogger(CredentialFieldDescribe.class.getName());
	
	/**
	 * The xfield key
	 */
	private String key = null;

	
	/**
	 * The xfield display name key id
	 */
	private Integer nameKey = null;

	
	/**
	 * The xfield type.
	 */
	private String type = null;
	
	
	/**
	 * Flag to indicate password field or not.
	 */
	private Boolean passworded = false;
	
	
	/**
	 * Flag to indicate required field or not.
	 */
	private Boolean required = false;
	
	
	/**
	 * Flag to indicate enumeration or not.
	 */
	private Boolean enumerated = false;
	
	//Order to display the field
	private Integer displayOrder = null;
	

	/**
	 * plugin enum list for UI component
	 */
	Map<String, Integer> enumLocalizedValueMap = new TreeMap<String, Integer>();
	
	
	/**
	 *  Default for enum value for UI component
	 */
	private String defaultValue = null;

	/**
	 * Stays null until an isAutomaticallyManaged attribute is read or the setter is used;
	 * makeXMLElement writes null as an empty string.
	 */
	private Boolean isPasswordAutomaticallyManaged = null;
	
	/**
	 * Stored as the raw attribute text; load does not check its content.
	 */
	private String passwordAlphabet;
	
	private Integer passwordLength;

	/**
	 * Filled from Map children in document order; load only ever appends to it.
	 */
	private List<CredentialFieldMappingDescribe> fieldMapping = new ArrayList<CredentialFieldMappingDescribe>();
	
	/**
	 * Returns false only when the attribute map is missing, the key is missing, or nameKey is
	 * missing or empty. Every other attribute is optional, and problems with those are only
	 * logged.
	 */
	public boolean load(Node field) {
		NamedNodeMap cAttr = field.getAttributes();
		logger.debug("Node: " + field);
		logger.debug("Attributes: " + cAttr);
		if (cAttr == null) {
			logger.warn("There is no credential field attributes");
			return false;
		}
		Node keyAttr = cAttr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid credential field id");
			return false;
		}
		// Only the presence of key is checked, so an empty string is accepted as a key.
		this.key = keyAttr.getNodeValue();
		
		// The camelCase name wins, and the lower-case name is tried only when camelCase is absent.
		Node nameKeyAttr = cAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null) { 
			nameKeyAttr = cAttr.getNamedItem("namekey"); //FIXME:need to deprecate this since there is more standard schema
		}
		
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")
				) {
			logger.warn("Invalid credential field name id");
			return false;
		} else {
			
			try{
				// A non-integer value such as "abc" is logged, and load goes on and still returns
				// true, leaving nameKey unchanged (null on a fresh instance).
				this.nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			}catch(NumberFormatException nm){
				logger.warn("nameKey or namekey value should be Integer");
				logger.warn(nm);
			}
		}
		
		
		// A missing type is only logged, and type keeps whatever value it held before.
		Node typeAttr = cAttr.getNamedItem("type");
		if (typeAttr == null) {
			logger.warn("Invalid credential field type id");
		} else {
			this.type = typeAttr.getNodeValue();
		}
		
		// Same fallback as nameKey; with neither spelling present, displayOrder stays as it was.
		Node orderAttr = cAttr.getNamedItem("dispOrder");
		if (orderAttr == null) {
			orderAttr = 	cAttr.getNamedItem("disporder"); //FIXME:need to deprecate this since there is more standard schema
		}
		
		if (orderAttr == null || orderAttr.getNodeValue() == null || orderAttr.getNodeValue().equals("")) {
			logger.debug ("Invalid credential field display order");
		} else {
			try{
				this.displayOrder = Integer.valueOf(orderAttr.getNodeValue());
			}catch(NumberFormatException nm){
				logger.warn("dispOrder or dispOrder value should be Integer");
				logger.warn(nm);
			}
		}
		
		Node passAttr = cAttr.getNamedItem("password");
		if (passAttr == null || passAttr.getNodeValue() == null || passAttr.getNodeValue().equals("")) {
			logger.debug("There is no password information");
		} else {
			// Any non-empty value other than "false" in any case counts as true: "no" or "0" gives
			// true, "FALSE" gives false. A missing or empty attribute keeps the current value.
			// required and enum below follow the same rule.
			this.passworded = (passAttr.getNodeValue().equalsIgnoreCase("false")? false : true);
		}
		
		Node requiredAttr = cAttr.getNamedItem("required");
		if (requiredAttr == null || requiredAttr.getNodeValue() == null || requiredAttr.getNodeValue().equals("")) {
			logger.debug("There is no requiredAttr information");
		} else {
			this.required = (requiredAttr.getNodeValue().equalsIgnoreCase("false")? false : true);
		}
		
		
		Node enumAttr = cAttr.getNamedItem("enum");
		if (enumAttr == null || enumAttr.getNodeValue() == null || enumAttr.getNodeValue().equals("")) {
			logger.debug("There is no enum information");
		} else {
			this.enumerated = (enumAttr.getNodeValue().equalsIgnoreCase("false")? false : true);
		}
		
		Node isPassManaged = cAttr.getNamedItem("isAutomaticallyManaged");
		if (isPassManaged == null) {
			isPassManaged = 	cAttr.getNamedItem("IsAutomaticallyManaged"); //FIXME:need to deprecate this since there is more standard schema
		}
		
		if (isPassManaged == null || isPassManaged.getNodeValue() == null || isPassManaged.getNodeValue().equals("")) {
			logger.debug("There is no password management information");
		} else {
			// Same true/false rule as password, except that this field starts as null, so a
			// missing attribute leaves it null instead of false.
			this.isPasswordAutomaticallyManaged = (isPassManaged.getNodeValue().equalsIgnoreCase("false")? false : true);
		}
		
		Node passAlphabet = cAttr.getNamedItem("passwordAlphabet");
		if (passAlphabet == null) {
			passAlphabet = 	cAttr.getNamedItem("PasswordAlphabet"); //FIXME:need to deprecate this since there is more standard schema
		}
		
		if (passAlphabet == null || passAlphabet.getNodeValue() == null || passAlphabet.getNodeValue().equals("")) {
			logger.debug("There is no password alphabet information");
		} else {
			this.passwordAlphabet = passAlphabet.getNodeValue();
		}
		
		Node passLength = cAttr.getNamedItem("passwordLength");
		if (passLength == null) {
			passLength = 	cAttr.getNamedItem("PasswordLength"); //FIXME:need to deprecate this since there is more standard schema
		}
		
		if (passLength == null || passLength.getNodeValue() == null || passLength.getNodeValue().equals("")) {
			logger.debug("There is no password length information");
		} else {
			// Integer.parseInt is not inside a try here, so a non-numeric value such as "ten"
			// throws NumberFormatException out of load.
			this.passwordLength = Integer.parseInt(passLength.getNodeValue());
		}
		
		
		//add enums and field mappings
		NodeList childList = field.getChildNodes();
        if (childList != null) {
            for (int k = 0; k < childList.getLength(); k++) {
                Node child = childList.item(k);
                // Child names are trimmed and compared without case; text nodes named "#text"
                // match neither branch.
                String childName = child.getNodeName().trim();

                if ("enum".equalsIgnoreCase(childName)) {
                    NamedNodeMap attr = child.getAttributes();
                    Node d = attr.getNamedItem("default");
                    Node v = attr.getNamedItem("value");
                    Node nk = 	attr.getNamedItem("nameKey");
                    if (nk == null){
                    	nk = 	attr.getNamedItem("namekey");
                    }
                                        
                    String enumValue = v.getNodeValue();
                                        
                    // Only the first enum marked default="true" sets defaultValue, and a default
                    // already set earlier is kept. With defaults "a" and then "b", the default
                    // stays "a".
                    if ((d != null) && (d.getNodeValue().equalsIgnoreCase("true"))) {
                        if (defaultValue == null) {
                        	defaultValue = enumValue;
                        }
                    }
                    
					// A missing or empty nameKey stores null for this value, and makeXMLElement
					// then writes no nameKey attribute for it.
					Integer enumNameKey = null;
					if (nk == null || nk.getNodeValue() == null || nk.getNodeValue().equals("")
							) {
						//presently we don't log warn
						
					} else {
						
						try{
							enumNameKey = Integer.valueOf(nk.getNodeValue());
						}catch(NumberFormatException nm){
							logger.warn("nameKey or namekey value should be Integer");
							logger.warn(nm);
						}
					}  
                    
                    // The TreeMap keeps one entry per value, so a repeated value keeps the later
                    // nameKey, and iteration follows String order rather than document order.
                    this.enumLocalizedValueMap.put(enumValue, enumNameKey);
                } else if ("Map".equalsIgnoreCase(childName)) {
                    CredentialFieldMappingDescribe temp = new CredentialFieldMappingDescribe();
                    // A mapping whose load returns false is dropped without being added;
                    // CredentialFieldMappingDescribe logs its own warning.
                    if (temp.load(child)) {
                    	this.fieldMapping.add(temp);
                    }
                }
            }
        }
		return true;
	}
	
	/**
	 * Each call builds a new DOM document, makes the element its document element and returns it,
	 * or returns null if the parser cannot be configured. A caller placing the result in another
	 * document must import it.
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
		
		Element root= null;
		root = doc.createElement("CredentialField");
		root.setAttribute("key", this.key);
		// A null value is written as an empty string so the attribute is always present. The
		// optional attributes below do the same; key and type are passed as they stand.
		if (this.nameKey != null)
			root.setAttribute("nameKey", String.valueOf(this.nameKey));
		else
			root.setAttribute("nameKey", "");
		root.setAttribute("type", this.type);
		if (this.passworded != null)
			root.setAttribute("password", String.valueOf(this.passworded));
		else
			root.setAttribute("password", "");
		
		if (this.required != null)
			root.setAttribute("required", String.valueOf(this.required));
		else
			root.setAttribute("required", "");
		
		if (this.enumerated != null)
			root.setAttribute("enum", String.valueOf(this.enumerated));
		else
			root.setAttribute("enum", "");
		
		if (this.displayOrder != null)
			root.setAttribute("dispOrder", String.valueOf(this.displayOrder));
		else
			root.setAttribute("dispOrder", "");
		
		// The default is written as its own enum element with default="true", ahead of the map
		// entries, so a default that is also in the map appears twice. On reload the first copy
		// puts the value with a null nameKey and the second overwrites it with its nameKey.
		if (this.defaultValue != null) {
			Element value = doc.createElement("enum");
			value.setAttribute("default", "true");
			value.setAttribute("value", this.defaultValue);
			root.appendChild(value);
		}
		
		if (this.enumLocalizedValueMap != null) 
			for (Map.Entry<String, Integer> v : this.enumLocalizedValueMap.entrySet()) {
				Element value = doc.createElement("enum");
				value.setAttribute("value", v.getKey());
				if (v.getValue() != null){
					value.setAttribute("nameKey", v.getValue().toString());
				}
				root.appendChild(value);
			}
		
		if (this.fieldMapping != null) {
			for (CredentialFieldMappingDescribe fieldMappingDescribe: this.fieldMapping) {
				// mapping elements are built in their own document and must be imported
				Node mappingElement = fieldMappingDescribe.makeXMLElement();
				if (mappingElement != null) {
					// The deep import copies the mapping element and its attributes into this
					// document; the original node stays in its own document.
					root.appendChild(doc.importNode(mappingElement, true));
				}
			}
		}
		if (this.isPasswordAutomaticallyManaged != null)
			root.setAttribute("isAutomaticallyManaged", String.valueOf(this.isPasswordAutomaticallyManaged));
		else
			root.setAttribute("isAutomaticallyManaged", "");
		
		if (this.passwordAlphabet != null)
			root.setAttribute("passwordAlphabet", this.passwordAlphabet);
		else
			root.setAttribute("passwordAlphabet", "");
		
		if (this.passwordLength != null)
			root.setAttribute("passwordLength", String.valueOf(this.passwordLength));
		else
			root.setAttribute("passwordLength", "");
		
		// Attaching root as the document element ties the returned node to this newly built
		// document.
		doc.appendChild(root);
		
		return root;
				
	}

	 /****************************
	  * Methods
	  ****************************/
	

	public Boolean isPasswordAutomaticallyManaged() {
        return isPasswordAutomaticallyManaged;
    }


    public void setPasswordAutomaticallyManaged(Boolean isPasswordAutomaticallyManaged) {
        this.isPasswordAutomaticallyManaged = isPasswordAutomaticallyManaged;
    }
    
    public String getPasswordAlphabet() {
		return passwordAlphabet;
	}


	public void setPasswordAlphabet(String passwordAlphabet) {
		this.passwordAlphabet = passwordAlphabet;
	}


	public Integer getPasswordLength() {
		return passwordLength;
	}


	public void setPasswordLength(Integer passwordLength) {
		this.passwordLength = passwordLength;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}
    
    public Integer getDisplayOrder() {
    	return this.displayOrder;
    }
    
    @Deprecated
	public Boolean isEnumarated() {
		return this.enumerated;
	}
    
    public Boolean isEnumerated() {
		return this.enumerated;
	}
    
    /**
     * Builds a new list of the map's keys in TreeMap order, so values "zeta" and "alpha" give
     * ["alpha", "zeta"]. Changing the list does not touch the map.
     */
    public List<String> getEnumValueList() {
		List<String> enumValueList = new ArrayList<String>(enumLocalizedValueMap.size());
		for(String enumValue : enumLocalizedValueMap.keySet()) {
			enumValueList.add(enumValue);
		}
		return enumValueList;
	}
	
	public Map<String, Integer> getEnumLocalizedValueMap() {
	
		// Returns the live map, so changes made through it affect later makeXMLElement output.
		return enumLocalizedValueMap;
	}
    
    public String getKey() {
    	return this.key;
    }
      
	public Integer getNameKey() {
		return this.nameKey;
	}

	public Boolean isPassworded() {
		return this.passworded;
	}

	public String getType() {
		return this.type;
	}
	
	/**
	 * use {@link #setEnumerated(Boolean)} instead
	 * @param enumarated
	 */
	@Deprecated
	public void setEnumarated(Boolean enumarated) {
		this.enumerated = enumarated;
	}
	
	public void setEnumerated(Boolean enumerated) {
		this.enumerated = enumerated;
	}

	/**
	 * use {@link #setEnumerated(Boolean)} instead
	 * @param enumarated
	 */
	@Deprecated
	public void setEnumarated(boolean enumarated) {
		this.enumerated = enumarated;
	}
	
	public void setPassworded(Boolean passworded) {
		this.passworded = passworded;
	}
	
	public void setPassworded(boolean passworded) {
		this.passworded = passworded;
	}
	
	public void setDefaultValue(String defaultValue) {
		 this.defaultValue = defaultValue;
	}
	
	public void setDisplayOrder(Integer displayOrder) {
		 this.displayOrder = displayOrder;
	}
	
	/**
	 * Adds each value with a null nameKey to the existing map without clearing it, so a value
	 * already present loses its nameKey.
	 */
	public void setEnumValueList(List<String> enumValueList) {
		for (String enumValue: enumValueList) {
			this.enumLocalizedValueMap.put(enumValue, null);
		}
	}
	
	public void setEnumLocalizedValueMap(Map<String, Integer> enumLocalizedValueMap){
		// Keeps the caller's map by reference; a map that is not sorted makes getEnumValueList and
		// makeXMLElement follow that map's own iteration order.
		this.enumLocalizedValueMap = enumLocalizedValueMap;
	}
	

	public void setKey(String key) {
		this.key = key;
	}
	
	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	
	public void setType(String type) {
		this.type = type;
	}

	
	public Boolean isRequired() {
		return this.required;
	}
	
	public void setRequired(Boolean required) {
		this.required = required;
	}
	
	public List<CredentialFieldMappingDescribe> getCredentialFieldMappings() {
		return this.fieldMapping;
	}
	
	public void setCredentialFieldMappings(List<CredentialFieldMappingDescribe> fieldMapping) {
		this.fieldMapping = fieldMapping;
	}
}
