package com.vmware.vrops.mpe.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A utility class for converting values separated by a semi-colon to an XML format required by describe.xml.
 * It will also read the XML format and convert it back.
 *
 */
public class EnumObject {
	
	/**
	 * Prints "one;two;three", then an empty line because no default was given.
	 */
	public static void main(String[] args) {
		EnumObject temp1 = EnumObject.makeObject("one;two;three");
		System.out.println(temp1.toString());
		System.out.println(temp1.getDefault());
	}
	
	/**
	 * One value of the enumeration. The value must be non-empty and at most one entry in an
	 * EnumObject is marked default.
	 */
	public class EnumObjectEntry {
		private final String value;
		private boolean isDefault;
	
		EnumObjectEntry(String value) {
			this(value, false);
		}
		
		EnumObjectEntry(String value, boolean isDefault) {
			Objects.requireNonNull(value, "The value argument cannot be null.");
			if (value.isEmpty()) {
				throw new IllegalArgumentException("The value argument cannot be an empty string.");
			}
			this.value = value;
			this.isDefault = isDefault;
		}
		
		String getValue() {
			return this.value;
		}
		
		boolean isDefault() {
			return this.isDefault;
		}
		
		void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}
	}
		
	/**
	 * A static utility method to help with reading and writing this object. 
	 * @param enumObject The enumObject to read the values into.
	 * @param parentElement The parent XML element in which to read/write from. 
	 * @param asAttributes If true, the enumobject will be read from the parent element as attributes for each child element. If false, the enumobject
	 * 	will be read from the parent element as concrete XML elements.
	 */
	public static void readObject(EnumObject enumObject, Element parentElement, boolean asAttributes) {
		Objects.requireNonNull(enumObject, "The enumObject argument cannot be null.");
		Objects.requireNonNull(parentElement, "The parentElement argument cannot be null.");
		
		if (!asAttributes) {
			readObject(enumObject, parentElement);
			return;
		}
		
		// getElementsByTagName matches all descendants, not only direct children. Entries with an
		// empty value attribute are skipped, and a missing default attribute counts as false.
		NodeList nodes = parentElement.getElementsByTagName("enum");
		if (nodes.getLength() == 0) {
			return;
		}
		for (int index = 0; index < nodes.getLength(); ++index) {
			Element enumElement = (Element) nodes.item(index);
			
			String value = enumElement.getAttribute("value");
			if (value.isEmpty()) {
				continue;
			}
			String def = enumElement.getAttribute("default");
			boolean isDefault = def.isEmpty() ? false : Boolean.parseBoolean(def);
			
			enumObject.addValue(value, isDefault);
		}
	}
	
	/**
	 * Reads the first enum descendant, its value children and an optional default child. An enum
	 * element without values, or a value with no text, throws. A default not listed among the
	 * values is appended as a new entry.
	 */
	private static void readObject(EnumObject enumObject, Element parentElement) {
		Element enumElement = (Element) parentElement.getElementsByTagName("enum").item(0);
		if (enumElement == null) {
			return;
		}
		
		NodeList nodes = enumElement.getElementsByTagName("value");
		if (nodes.getLength() == 0) {
			throw new RuntimeException("Invalid enum element.  The element does not have any children.");
		}
		
		for (int index = 0; index < nodes.getLength(); ++index) {
			Element valueElement = (Element) nodes.item(index);
			String value = valueElement.getTextContent();
			if (value.isEmpty()) {
				throw new RuntimeException("Invalid enum element.  The value sub-element does not have content.");
			}
			enumObject.addValue(value);
		}
		
		Element defaultElement = (Element) enumElement.getElementsByTagName("default").item(0);
		if (defaultElement == null) {
			return;
		}
		String value = defaultElement.getTextContent();
		if (value.isEmpty()) {
			return;
		}
	
		enumObject.addValue(value, true);
	}
	
	/**
	 * A utility method to help with reading and writing this object. 
	 * @param enumObject The enumObject to write the entires from.
	 * @param document The XML document that the XML elements belong to. 
	 * @param parentElement The parent XML element in which to read/write from. 
	 * @param asAttributes If true, the enumobject will be written to the parent element as attributes for each child element. If false, the enumobject
	 * 	will be written to the parent element as concrete XML elements.
	 */
	public static void writeObject(EnumObject enumObject, Document document, Element parentElement, boolean asAttributes) {
		Objects.requireNonNull(enumObject, "The enumoObject argument cannot be null.");
		Objects.requireNonNull(document, "The document argument cannot be null.");
		Objects.requireNonNull(parentElement, "The parentElement argument cannot be null.");

		if (!asAttributes) {
			writeObject(enumObject, document, parentElement);
			return;
		}
		
		// With no entries, the old children are cleared only when the parent's enum attribute is
		// not "true". An enumeration keeps its existing children.
		if (enumObject.entries.isEmpty()) {
			String enumAttribute = parentElement.getAttribute("enum");
			boolean isEnumeration = enumAttribute.isEmpty() ? false : Boolean.valueOf(enumAttribute);
			if (!isEnumeration) {
				Element parentNode = (Element) parentElement.getParentNode();
				Element newElement = (Element) parentElement.cloneNode(false);
				parentNode.replaceChild(newElement, parentElement);
			}
			return;
		}
		
		// The parent is swapped for a shallow clone, which keeps its attributes but drops all its
		// children. The passed parentElement is detached afterwards, and it must have an element
		// as its parent.
		Element parentNode = (Element) parentElement.getParentNode();
		Element newElement = (Element) parentElement.cloneNode(false);
		parentNode.replaceChild(newElement, parentElement);
		
		for (EnumObjectEntry entry : enumObject.entries) {
			Element enumElement = document.createElement("enum");
			enumElement.setAttribute("value", entry.getValue());
			enumElement.setAttribute("default", Boolean.toString(entry.isDefault()));
			newElement.appendChild(enumElement);
		}
	}
	
	/**
	 * Any existing enum element is replaced by a new one. It holds one value element per entry,
	 * plus a default element when an entry is default.
	 */
	private static void writeObject(EnumObject enumObject, Document document, Element parentElement) {
		if (enumObject.entries.isEmpty()) {
			Element enumElement = (Element) parentElement.getElementsByTagName("enum").item(0);
			if (enumElement != null) {
				parentElement.removeChild(enumElement);
			}
			return;
		}
		
		Element enumElement = (Element) parentElement.getElementsByTagName("enum").item(0);
		if (enumElement != null) {
			parentElement.removeChild(enumElement);
		}
		
		enumElement = document.createElement("enum");
		
		EnumObjectEntry defaultEntry = null;
		for (EnumObjectEntry entry : enumObject.entries) {
			Element valueElement = document.createElement("value");
			valueElement.setTextContent(entry.getValue());
			enumElement.appendChild(valueElement);
			if (entry.isDefault()) {
				defaultEntry = entry;
			}
		}
		
		if (defaultEntry != null) {
			Element defaultElement = document.createElement("default");
			defaultElement.setTextContent(defaultEntry.getValue());
			enumElement.appendChild(defaultElement);
		}	
		parentElement.appendChild(enumElement);
	}

	/**
	 * A utility method to construct an EnumObject from a semi-colon separated string.  
	 * @param values The list of values separated by a semi-colon.
	 */
	public static EnumObject makeObject(String values) {
		return makeObject(values, null);
	}
	
	/**
	 * Splits on ";", e.g. "a;b;c" with default "b" gives three entries, with b as default.
	 * Trailing empty parts are dropped by split, but an empty part such as in "a;;b" makes
	 * addValue throw.
	 */
	public static EnumObject makeObject(String values, String defaultValue) {
		Objects.requireNonNull(values, "The values argument cannot be null.");
		if (values.isEmpty()) {
			throw new IllegalArgumentException("The values argument cannot be an empty string.");
		}
		if (defaultValue != null && defaultValue.isEmpty()) {
			throw new IllegalArgumentException("The defaultValue argument cannot be an empty string.");
		}
		
		List<String> valueList = Arrays.asList(values.split(";"));
		if (defaultValue != null && !valueList.contains(defaultValue)) {
			throw new IllegalArgumentException("The defaultValue argument is not part of the values.");
		}
		
		EnumObject result = new EnumObject();
		for (String value : valueList) {
			result.addValue(value);
		}
		
		if (defaultValue != null) {
			result.addValue(defaultValue, true);
		}
		return result;
	}
	
	private ArrayList<EnumObjectEntry> entries = new ArrayList<EnumObjectEntry>();
	
	public void addValue(String value) {
		addValue(value, false);
	}
	
	/**
	 * A new default clears the flag on all other entries. An existing value is not duplicated;
	 * only its flag is updated, so re-adding it with false clears its default.
	 */
	public void addValue(String value, boolean isDefault) {
		Objects.requireNonNull(value, "The value argument cannot be null.");
		if (value.isEmpty()) {
			throw new IllegalArgumentException("The value argument cannot be an empty string.");
		}
	
		if (isDefault) {
			for (EnumObjectEntry entry : this.entries) {
				if (entry.isDefault()) {
					entry.setDefault(false);
				}
			}
		}
	
		for (EnumObjectEntry entry : this.entries) {
			if (entry.getValue().equals(value)) {
				entry.setDefault(isDefault);
				return;
			}
		}
		this.entries.add(new EnumObjectEntry(value, isDefault));
	}
	
	/**
	 * Removes every entry equal to the value. A value that is not present is ignored.
	 */
	public void removeValue(String value) {
		Objects.requireNonNull(value, "The value argument cannot be null.");
		if (value.isEmpty()) {
			throw new IllegalArgumentException("The value argument cannot be an empty string.");
		}
		Iterator<EnumObjectEntry> iterator = this.entries.iterator();
		while (iterator.hasNext()) {
			EnumObjectEntry entry = iterator.next();
			if (entry.getValue().equals(value)) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Returns an empty string when no entry is default.
	 */
	public String getDefault() {
		for (EnumObjectEntry entry : this.entries) {
			if (entry.isDefault()) {
				return entry.getValue();
			}
		}
		return "";
	}
	
	/**
	 * Joins values with ";" in insertion order, e.g. entries a and b give "a;b". The result is
	 * empty when there are no entries.
	 */
	public String toString() {
		String result = "";
		for (EnumObjectEntry entry : this.entries) {
			result += entry.getValue() + ";";
		}
		if (result.isEmpty()) {
			return result;
		}
		return result.substring(0, result.lastIndexOf(";"));
	}
}
