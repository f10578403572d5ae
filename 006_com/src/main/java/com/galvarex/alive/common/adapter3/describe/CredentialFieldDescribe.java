/*
 * Turns one CredentialField XML node into this object and back. load reads the node's attributes
 * and then collects every enum child into a TreeMap from value to optional localized name key,
 * remembering the first one marked default. The key and nameKey attributes are required; type,
 * dispOrder, the password, required and enum flags and the password-management settings are
 * optional. makeXMLElement writes the same data into a new DOM document and returns its root
 * element, which a caller building another document must import, as CredentialKindDescribe does.
 * The setters replace the same fields, so a description can also be built by hand before it is
 * serialized.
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

/**
 * Java description of a single CredentialField
 * Describes a single credential field along with any associaed enum value
 */
public class CredentialFieldDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(CredentialFieldDescribe.class.getName());

    private String key = null;
    private Integer nameKey = null;
    private String type = null;
    /**
     * The three flags start false and stay false when their attribute is absent or empty; they are
     * Boolean so a setter can clear them to null, which makeXMLElement writes as an empty
     * attribute.
     */
    private Boolean passworded = false;
    private Boolean required = false;
    private Boolean enumerated = false;
    private Integer displayOrder = null;
    /**
     * Sorted by enum value because it is a TreeMap, so getEnumValueList and makeXMLElement list
     * values alphabetically, not in document order. The Integer is the value's localized name key,
     * or null when the enum element has none; a repeated value keeps the last name key put for it.
     */
    Map<String /*enumValue*/, Integer /*nameKey*/> enumLocalizedValueMap = new TreeMap<>();
    private String defaultValue = null;
    // credential management
    private Boolean isPasswordAutomaticallyManaged = null;
    /**
     * Like isPasswordAutomaticallyManaged, these stay null unless load finds a non-empty attribute
     * or a setter sets them.
     */
    private String passwordAlphabet;
    private Integer passwordLength;

    
    /**
     * Returns false only when the node has no attributes, no key attribute, or no non-empty
     * nameKey/namekey attribute; every other problem is logged and loading goes on. Absent
     * attributes leave their field untouched and enum children are added to the existing map, so
     * calling load twice on one instance merges both nodes.
     */
    public boolean load(Node field) {

    	NamedNodeMap cAttr = null;
        Node     key = null;
        Node     nameKey = null;
        Node     type = null;
        Node     passAttr = null;
        Node     requiredAttr = null;
        Node     enumAttr = null;
        Node     passAlphabet = null;
        Node     passLength = null;
        Node     dispOrder = null;
        NodeList childList = null;
        Node     child = null;
        Node     d = null;
        Node     v = null;
        Node     nk = null;
        NamedNodeMap attr = null;
        Node isPassManaged = null;

        cAttr = field.getAttributes();	
        logger.debug("Node: " + field);
        logger.debug("Attributes: " + cAttr);

        if (cAttr != null) {

        	key = cAttr.getNamedItem("key");
        	if(key == null) {
        		logger.warn("Invalid credential field id");
        		return false;
        	}

        	this.key = key.getNodeValue();

        	// The camelCase name wins when both spellings are present; the lower-case one is read
        	// only when camelCase is absent.
        	nameKey = cAttr.getNamedItem("nameKey");
        	if(nameKey == null) {
        		// fall back to the lower-case attribute name
        		nameKey = cAttr.getNamedItem("namekey"); 
        	} 

        	if(nameKey == null || nameKey.getNodeValue() == null || nameKey.getNodeValue().equals("")) {
        		logger.warn("Invalid credential field name id");
        		return false;
        	}

        	// A non-numeric value such as "abc" is only logged: load still returns true and
        	// this.nameKey keeps its previous value, null on a fresh instance, whereas "12"
        	// becomes 12.
        	try {
        		this.nameKey = Integer.valueOf(nameKey.getNodeValue());
        	} 
        	catch (NumberFormatException nm) {
        		logger.warn("nameKey or namekey value should be Integer");
        		logger.warn(nm);
        	}

        	// A missing type is warned about but leaves this.type unchanged and does not fail the
        	// load.
        	type = cAttr.getNamedItem("type");
        	if(type == null) {
        		logger.warn("Invalid credential field type id");
        	} else {
        		this.type = type.getNodeValue();
        	}

        	dispOrder = cAttr.getNamedItem("dispOrder");
        	if(dispOrder == null) { 
        		// fall back to the lower-case attribute name
        		dispOrder = cAttr.getNamedItem("disporder");
        	}
        	// A missing or empty dispOrder leaves displayOrder as it was; a non-numeric one is
        	// logged the same way as a bad nameKey.
        	if(dispOrder == null || dispOrder.getNodeValue() == null || dispOrder.getNodeValue().equals("")) {
        		logger.debug("Invalid credential field display order");
        	}
        	else {
        		try {
        			displayOrder = Integer.valueOf(dispOrder.getNodeValue());
        		}
        		catch (NumberFormatException nm) {
        			logger.warn("dispOrder or dispOrder value should be Integer");
        			logger.warn(nm);
        		}
        	}

        	// Any non-empty value other than "false", compared ignoring case, turns the flag on:
        	// "true", "yes" and "0" all give true, "FALSE" gives false. The same rule is used for
        	// required, enum and isAutomaticallyManaged.
        	passAttr = cAttr.getNamedItem("password");
        	if(passAttr == null || passAttr.getNodeValue() == null || passAttr.getNodeValue().equals("")) {
        		logger.debug("There is no password information");
        	}
        	else 
        		passworded = !passAttr.getNodeValue().equalsIgnoreCase("false");

        	requiredAttr = cAttr.getNamedItem("required");
        	if(requiredAttr == null || requiredAttr.getNodeValue() == null || requiredAttr.getNodeValue().equals("")) {
        		logger.debug("There is no requiredAttr information");
        	}
        	else 
        		required = !requiredAttr.getNodeValue().equalsIgnoreCase("false");


        	enumAttr = cAttr.getNamedItem("enum");
        	if(enumAttr == null || enumAttr.getNodeValue() == null || enumAttr.getNodeValue().equals("")) {
        		logger.debug("There is no enum information");
        	}
        	else 
        		enumerated = !enumAttr.getNodeValue().equalsIgnoreCase("false");


        	// credential management
        	isPassManaged = cAttr.getNamedItem("isAutomaticallyManaged");
        	// The two spellings differ only in the first letter; both are tried because DOM
        	// attribute lookup on XML is case-sensitive. The same fallback is used for
        	// passwordAlphabet and passwordLength.
        	if(isPassManaged == null) isPassManaged = cAttr.getNamedItem("IsAutomaticallyManaged");
        	if (isPassManaged == null || isPassManaged.getNodeValue() == null  || isPassManaged.getNodeValue().equals(""))
        	{
        		logger.debug("There is no password management information");
        	}
        	else
        	{
        		isPasswordAutomaticallyManaged = !isPassManaged.getNodeValue().equalsIgnoreCase("false");
        	}
        	
        	passAlphabet = cAttr.getNamedItem("passwordAlphabet");
        	if(passAlphabet == null) passAlphabet = cAttr.getNamedItem("PasswordAlphabet");
            if (passAlphabet == null || passAlphabet.getNodeValue() == null  || passAlphabet.getNodeValue().equals(""))  
            {
            	logger.debug("There is no password alphabet information");
            }
            else
            {
            	passwordAlphabet = passAlphabet.getNodeValue();
            }

            passLength = cAttr.getNamedItem("passwordLength");
            if(passLength == null) passLength = cAttr.getNamedItem("PasswordLength");
            if (passLength == null || passLength.getNodeValue() == null || passLength.getNodeValue().equals(""))
            {
            	logger.debug("There is no password length information");
            }
            else
            {
            	// This parse has no catch, so a non-numeric value such as "ten" propagates a
            	// NumberFormatException out of load rather than giving a false return.
            	passwordLength = Integer.parseInt(passLength.getNodeValue());
            }



            // Only children named enum, trimmed and in any case, are read; text, comment and other
            // element children are skipped because their node names differ.
            childList = field.getChildNodes();
            if(childList != null) {
            	for (int k = 0; k < childList.getLength(); k++) {
            		child = childList.item(k);
            		if (("enum".equalsIgnoreCase(child.getNodeName().trim()))) {

            			attr      = child.getAttributes();
            			// The value attribute is used below without a null check, so each enum
            			// child is expected to carry one; default and nameKey are optional.
            			d = attr.getNamedItem("default");
            			v = attr.getNamedItem("value");
                        nk = attr.getNamedItem("nameKey");

                        if(nk == null) {
                            // fall back to the lower-case attribute name
                            nk = attr.getNamedItem("namekey");
                        }

            			String enumValue = v.getNodeValue();
            			
                        // default value will have to be for one single default value among this enum value list
            			if(d != null && d.getNodeValue().equalsIgnoreCase("true") && defaultValue == null) {
            				// Reached only for the first enum marked default="true" while
            				// defaultValue is still null, so a value set earlier by
            				// setDefaultValue or a previous load is kept.
            				defaultValue = enumValue;
            			}
                        // A missing, empty or non-numeric nameKey stores null for this value; the
                        // bad-number case is also logged.
                        Integer enumNameKey = null;
                        // value of the nameKey attribute is optional for enum element
                        if(nk != null && nk.getNodeValue() != null && !nk.getNodeValue().equals("")) {
                            try {
                                enumNameKey = Integer.valueOf(nk.getNodeValue());
                            }
                            catch (NumberFormatException nm) {
                                logger.warn("nameKey or namekey value should be Integer");
                                logger.warn(nm);
                            }
                        }
                        // add enum value to the map
            			enumLocalizedValueMap.put(enumValue, enumNameKey);
            		}

            	}
            }

        }
        else {
            logger.warn("There is no credential field attributes");
            return false;
        }

        return true;
    }

    
    /*
     * makeXMLElement  --  Serializes the Describe instance in XML and returns an xml.dom.Element.
     *		enumList <enum></enum> list looks like this 'value=string' 'nameKey=num'
     *        <CredentialField key="string" nameKey="num" type="string" dispOrder="num" password="true|false" enum="true|false" >
	 *			<enum default="true" value="string" nameKey="num" />  
     *			<enum value="string" nameKey="num" /> 
     *			<enum value="string" nameKey="num" /> 
     *			<enum value="string" nameKey="num" /> 
     *        </CredentialField>
     */

    public Node makeXMLElement() {
		// Every call builds a fresh Document and returns its root, already appended as that
		// document's element, or null when no DocumentBuilder can be configured.
		Document doc = null;
		// Get a DocumentBuilder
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
	    // Create the fields element
		root = doc.createElement("CredentialField");
        
	    root.setAttribute("key", key);

        
        // Absent values become empty attributes rather than being omitted. Because load treats an
        // empty nameKey as invalid, an object with a null nameKey does not load back from this
        // output.
        if(this.nameKey != null)
        	root.setAttribute("nameKey",  this.nameKey.toString());
        else
        	root.setAttribute("nameKey",  "");

        root.setAttribute("type", this.type);
        
        if(passworded != null)
        	root.setAttribute("password", String.valueOf(passworded));
        else
        	root.setAttribute("password", "");
        
        if(required != null)
        	root.setAttribute("required", String.valueOf(required));
        else
        	root.setAttribute("required", "");
        
        if(enumerated != null)
        	root.setAttribute("enum", String.valueOf(enumerated));
        else
        	root.setAttribute("enum", "");
        
        if(displayOrder != null)
        	root.setAttribute("dispOrder", String.valueOf(displayOrder));
        else
        	root.setAttribute("dispOrder", "");
        
        // The default is emitted as its own enum element with default="true" and no nameKey, and
        // the loop below writes the same value again if it is a map key. Loading that output back,
        // the first element sets defaultValue and puts the value with a null name key, then the
        // second overwrites that entry with its real name key, so the map survives the round trip.
        if(defaultValue != null) {
            Element value = doc.createElement("enum");
            value.setAttribute("default", "true");
            value.setAttribute("value", defaultValue);
			root.appendChild(value);

        }
        
        if(this.enumLocalizedValueMap != null) {
            for(Map.Entry<String, Integer> v: this.enumLocalizedValueMap.entrySet()) {

                Element value = doc.createElement("enum");
                value.setAttribute("value", v.getKey());
                if(v.getValue() != null)
                	value.setAttribute("nameKey", v.getValue().toString());
                root.appendChild(value);
            }
        }

        // credential management
        {
			// Null settings become empty attributes, which load reads as not given, leaving the
			// fields null.
			if (this.isPasswordAutomaticallyManaged != null)
			{
				root.setAttribute("isAutomaticallyManaged", String.valueOf(this.isPasswordAutomaticallyManaged));
			}
			else
			{
				root.setAttribute("isAutomaticallyManaged", "");
			}

			if (this.passwordAlphabet != null)
			{
				root.setAttribute("passwordAlphabet", this.passwordAlphabet);
			}
			else
			{
				root.setAttribute("passwordAlphabet", "");
			}

			if (this.passwordLength != null)
			{
				root.setAttribute("passwordLength", String.valueOf(this.passwordLength));
			}
			else
			{
				root.setAttribute("passwordLength", "");
			}
		}
        
        doc.appendChild(root);
      
        return root;
    }

    public Boolean isPasswordAutomaticallyManaged()
    {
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
			return defaultValue;
		}

	   public Integer getDisplayOrder() {
			return displayOrder;
		}

	   @Deprecated
		public Boolean isEnumarated() {
			return enumerated;
		}

		public Boolean isEnumerated() {
			return enumerated;
		}

		/**
		 * Copies the keys into a new list in the map's iteration order, which is sorted for the
		 * default TreeMap; changing the returned list does not change the map.
		 */
		public List<String> getEnumValueList() {
            List<String> enumValueList = new ArrayList<String>(enumLocalizedValueMap.size());
            for(String enumValue: enumLocalizedValueMap.keySet()) {
                enumValueList.add(enumValue);
            }
			return enumValueList;
		}

        /**
         * Returns the live map, so a caller's changes show up in later makeXMLElement output.
         */
        public Map<String, Integer> getEnumLocalizedValueMap() {
            return enumLocalizedValueMap;
        }

        public String getKey() {
			return key;
		}

	   public Integer getNameKey() {
			return nameKey;
		}

		public Boolean isPassworded() {
			return passworded;
		}

		public String getType() {
			return type;
		}

		
		@Deprecated
		public void setEnumarated(Boolean enumarated) {
			this.enumerated = enumarated;
		}
		
		public void setEnumerated(Boolean enumerated) {
			this.enumerated = enumerated;
		}
		
		@Deprecated
		public void setEnumarated(boolean enumarated) {
			this.enumerated = enumarated;
		}

		public void setPassworded(Boolean passworded) {
			this.passworded = passworded;
		}
		
		/**
		 * A plain true or false argument selects this primitive overload; only a Boolean argument,
		 * including null, reaches the one above.
		 */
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
		 * Adds each value with a null name key without clearing the map, so earlier values stay
		 * and a value already present loses its name key; a null list throws when iterated.
		 */
		public void setEnumValueList(List<String> enumValueList) {
			
			for(String enumValue: enumValueList) {
				this.enumLocalizedValueMap.put(enumValue, null);
			}
			
		}

		/**
		 * Stores the caller's map itself, so later changes on either side are shared; a map that
		 * is not sorted changes the order getEnumValueList and makeXMLElement produce.
		 */
		public void setEnumLocalizedValueMap(Map<String, Integer> enumLocalizedValueMap) {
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
			return required;
		}

		public void setRequired(Boolean required) {
			this.required = required;
		}
}
