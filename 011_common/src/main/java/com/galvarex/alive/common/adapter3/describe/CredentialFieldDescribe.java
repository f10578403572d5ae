/*
 * Turns one credential-field XML element into a serializable bean and back again. load reads the
 * element's attributes and its enum children into the fields. makeXMLElement writes those fields
 * out as a CredentialField element in a new document of its own. Optional values that are absent
 * stay null, or false for the password, required and enum flags. makeXMLElement writes a null
 * number or flag as an empty attribute, which load then treats the same as a missing one.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CredentialFieldDescribe implements Serializable {
	private final static long				serialVersionUID	= 1L;

	private static final Logger				logger				= Logger.getLogger(CredentialFieldDescribe.class.getName());

	private String							key					= null;
	/**
	 * Is not updated when the nameKey text is not a number, because load only prints that parse
	 * failure and carries on; on a new instance it stays null.
	 */
	private Integer							nameKey				= null;
	private String							type				= null;
	private Boolean							passworded			= false;
	private Boolean							required			= false;
	private Boolean							enumerated			= false;
	private Integer							displayOrder		= null;
	private List<String>					enumValueList		= new ArrayList<String>();
	private String							defaultValue		= null;
	/**
	 * Null means the input said nothing either way; makeXMLElement writes it as an empty attribute
	 * rather than as false.
	 */
	private Boolean							isPasswordAutomaticallyManaged	= null;
	private String							passwordAlphabet;
	private Integer							passwordLength;

	/**
	 * Returns false only when the node has no attribute map, has no key attribute, or has an
	 * absent or empty nameKey; every other attribute is optional. A field set before an early
	 * return, such as key, keeps its new value. defaultValue is never cleared here, so a reused
	 * instance can keep the default from an earlier load.
	 */
	public boolean load(Node field) {
		// A fresh list on each call keeps enum values from an earlier load from piling up in this
		// one.
		enumValueList = new ArrayList<String>();
		NamedNodeMap cAttr = field.getAttributes();
		logger.debug("Node: " + field);
		logger.debug("Attributes: " + cAttr);
		if (cAttr == null) {
			logger.warn("There is no credential field attributes");
			return false;
		} // ~end if

		Node keyAttr = cAttr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid credential field id");
			return false;
		} // ~end if

		key = keyAttr.getNodeValue();

		Node nameKeyAttr = cAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
			// The lower-case spelling is tried only when the camel-case one is absent, so
			// camel-case wins when both appear.
			nameKeyAttr = cAttr.getNamedItem("namekey");
		} // ~end if

		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid credential field name id");
			return false;
		}

		// A non-numeric nameKey is only printed, not rejected, so load still returns true.
		try {
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
		} catch (NumberFormatException nm) {
			nm.printStackTrace();
		}

		Node typeAttr = cAttr.getNamedItem("type");
		if (typeAttr == null) {
			logger.warn("Invalid credential field type id");

		} else {
			type = typeAttr.getNodeValue();
		} // ~end if

		Node orderAttr = cAttr.getNamedItem("dispOrder");
		if (orderAttr == null) {
			orderAttr = cAttr.getNamedItem("disporder");
		} // ~end if

		if (orderAttr == null || orderAttr.getNodeValue() == null || orderAttr.getNodeValue().equals("")) {
			logger.debug("Invalid credential field display order");
		} else {
			try {
				displayOrder = Integer.valueOf(orderAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				nm.printStackTrace();
			}
		} // ~end if

		Node passAttr = cAttr.getNamedItem("password");
		if (passAttr == null || passAttr.getNodeValue() == null || passAttr.getNodeValue().equals("")) {
			logger.debug("There is no password information");
		} else {
			// Any non-empty value other than false, ignoring case, counts as true: "yes" and "1"
			// both set passworded. The same rule holds below for required, enum and
			// isAutomaticallyManaged.
			passworded = !passAttr.getNodeValue().equalsIgnoreCase("false");
		}
		Node requiredAttr = cAttr.getNamedItem("required");
		if (requiredAttr == null || requiredAttr.getNodeValue() == null || requiredAttr.getNodeValue().equals("")) {
			logger.debug("There is no requiredAttr information");
		} else {
			required = !requiredAttr.getNodeValue().equalsIgnoreCase("false");
		}

		Node enumAttr = cAttr.getNamedItem("enum");
		if (enumAttr == null || enumAttr.getNodeValue() == null || enumAttr.getNodeValue().equals("")) {
			logger.debug("There is no enum information");
		} else {
			enumerated = !enumAttr.getNodeValue().equalsIgnoreCase("false");
		}

		Node isPassManaged = cAttr.getNamedItem("isAutomaticallyManaged");
		if (isPassManaged == null) {
			isPassManaged = cAttr.getNamedItem("IsAutomaticallyManaged");
		}
		if (isPassManaged == null || isPassManaged.getNodeValue() == null || isPassManaged.getNodeValue().equals("")) {
			logger.debug("There is no password management information");
		} else {
			isPasswordAutomaticallyManaged = !isPassManaged.getNodeValue().equalsIgnoreCase("false");
		}
		
		Node passAlphabet = cAttr.getNamedItem("passwordAlphabet");
		if (passAlphabet == null) {
			passAlphabet = cAttr.getNamedItem("PasswordAlphabet");
		}
		if (passAlphabet == null || passAlphabet.getNodeValue() == null || passAlphabet.getNodeValue().equals("")){
			logger.debug("There is no password alphabet information");
		} else {
			passwordAlphabet = passAlphabet.getNodeValue();
		}

		Node passLength = cAttr.getNamedItem("passwordLength");
		if (passLength == null) {
			passLength = cAttr.getNamedItem("PasswordLength");
		}
		if (passLength == null || passLength.getNodeValue() == null || passLength.getNodeValue().equals("")) {
			logger.debug("There is no password length information");
		} else {
			// Unlike nameKey and dispOrder, a non-numeric length is not caught here, so the
			// NumberFormatException leaves load and neither true nor false is returned.
			passwordLength = Integer.parseInt(passLength.getNodeValue());
		}

		NodeList childList = field.getChildNodes();
		if (childList != null) {
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				// Only children named enum, in any letter case, are read; text nodes and other
				// elements between them fall through. Each value is added in document order. The
				// first child marked default true fixes defaultValue, so a later default is still
				// listed but not chosen.
				if ("enum".equalsIgnoreCase(child.getNodeName().trim())) {
					NamedNodeMap attr = child.getAttributes();
					Node d = attr.getNamedItem("default");
					Node v = attr.getNamedItem("value");
					String enumValue = v.getNodeValue();
					if (d != null && d.getNodeValue().equalsIgnoreCase("true") && defaultValue == null) {
						defaultValue = enumValue;
					} // ~end if
					enumValueList.add(enumValue);
				} // ~end if
			} // ~end for
		} // ~end if

		return true;
	} // ~end method

	/**
	 * Builds a new standalone document and returns its CredentialField root, already attached as
	 * that document's element. A caller adding it to another document must import it first.
	 * Returns null only when no document builder can be created.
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
		} // ~end try/catch

		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("CredentialField");
		root.setAttribute("key", key);
		// Null numbers and flags become empty attributes, and load skips empty values for each
		// optional attribute. For example, a null passwordLength written as "" reads back as null,
		// but an empty nameKey makes load return false.
		if (nameKey != null) {
			root.setAttribute("nameKey", String.valueOf(nameKey));
		} else {
			root.setAttribute("nameKey", "");
		} // ~end if
		root.setAttribute("type", type);
		if (passworded != null) {
			root.setAttribute("password", String.valueOf(passworded));
		} else {
			root.setAttribute("password", "");
		} // ~end if
		if (required != null) {
			root.setAttribute("required", String.valueOf(required));
		} else {
			root.setAttribute("required", "");
		} // ~end if
		if (enumerated != null) {
			root.setAttribute("enum", String.valueOf(enumerated));
		} else {
			root.setAttribute("enum", "");
		} // ~end if
		if (displayOrder != null) {
			root.setAttribute("dispOrder", String.valueOf(displayOrder));
		} else {
			root.setAttribute("dispOrder", "");
		} // ~end if
		// A default that is not among the list values is written first, as its own enum child
		// marked default. With list [a, b] and default c the output is c(default), a, b, and load
		// then reads back [c, a, b] with default c.
		if (defaultValue != null && (enumValueList == null || !enumValueList.contains(defaultValue))) {
			Element value = doc.createElement("enum");
			value.setAttribute("default", "true");
			value.setAttribute("value", defaultValue);
			root.appendChild(value);
		} // ~end if
		if (enumValueList != null) {
			for (String v : enumValueList) {
				Element value = doc.createElement("enum");
				// A default that is in the list is marked in place instead, so it appears once and
				// keeps its position.
				if (defaultValue != null && defaultValue.equals(v)) {
					value.setAttribute("default", "true");
				} // ~end if
				value.setAttribute("value", v);
				root.appendChild(value);
			} // ~end for
		} // ~end if
		if (isPasswordAutomaticallyManaged != null) {
			root.setAttribute("isAutomaticallyManaged", String.valueOf(isPasswordAutomaticallyManaged));
		} else {
			root.setAttribute("isAutomaticallyManaged", "");
		} // ~end
		
		if (passwordAlphabet != null) {
			root.setAttribute("passwordAlphabet", passwordAlphabet);
		} else {
			root.setAttribute("passwordAlphabet", "");
		}
		
		if (passwordLength != null) {
			root.setAttribute("passwordLength", String.valueOf(passwordLength));
		} else {
			root.setAttribute("passwordLength", "");
		}

		doc.appendChild(root);
		return root;
	} // ~end method

	public Boolean isPasswordAutomaticallyManaged() {
		return isPasswordAutomaticallyManaged;
	} // ~end method

	public void setPasswordAutomaticallyManaged(Boolean isPasswordAutomaticallyManaged) {
		this.isPasswordAutomaticallyManaged = isPasswordAutomaticallyManaged;
	} // ~end method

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
	} // ~end method

	/**
	 * Deprecated! Please use isEnumerated()
	 */
	@Deprecated
	public Boolean isEnumarated() {
		return enumerated;
	}

	public Boolean isEnumerated() {
		return enumerated;
	} // ~end method

	/**
	 * Returns the live list, so changes the caller makes show up in the next makeXMLElement.
	 */
	public List<String> getEnumValueList() {
		return enumValueList;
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

	/**
	 * Deprecated! Please use setEnumerated(Boolean)
	 */
	@Deprecated
	public void setEnumarated(Boolean enumarated) {
		this.enumerated = enumarated;
	}

	public void setEnumerated(Boolean enumerated) {
		this.enumerated = enumerated;
	}

	/**
	 * Deprecated! Please use setEnumerated(Boolean)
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
	 * A null list is accepted; makeXMLElement then writes only the default, if there is one, as an
	 * enum child.
	 */
	public void setEnumValueList(List<String> enumValueList) {
		this.enumValueList = enumValueList;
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
} // ~end class
