/*
 * Lists the numeric and string data types, each with a display name and a lowercase attribute
 * value. Lookups by display name, by attribute value and by ordinal all throw
 * EnumConstantNotPresentException when nothing matches. toArray returns the display names in the
 * same order as the constants, so an index into it is also an ordinal: index 2 is "Integer", and
 * fromOrdinal(2) gives INTEGER.
 */
package com.vmware.vrops.mpe.core;

import java.util.HashMap;
import java.util.Objects;

public enum DataType {
	DOUBLE("Double", "double"), FLOAT("Float", "float"), INTEGER("Integer", "integer"), LONG("Long", "long"), STRING("String",
			"string");

	private String friendlyName;
	private String value;

	private static HashMap<String, String> types = new HashMap<String, String>();

	static {
		types.put("Double", "double");
		types.put("Float", "float");
		types.put("Integer", "integer");
		types.put("Long", "long");
		types.put("String", "string");
	}

	private static String[] friendlyNames = new String[] { "Double", "Float", "Integer", "Long", "String" };

	DataType(String friendlyName, String attributeValue) {
		this.friendlyName = friendlyName;
		this.value = attributeValue;
	}

	/**
	 * The display name, not the constant name, so fromFriendlyString(x.toString()) gives back x.
	 */
	public String toString() {
		return this.friendlyName;
	}

	public String toValue() {
		return this.value;
	}
	
	public static DataType fromFriendlyString(String value) {
		Objects.requireNonNull(value, "The value argument cannot be null.");
		for (DataType fieldType : DataType.values()) {
			if (fieldType.toString().equals(value)) {
				return fieldType;
			}
		}
		throw new EnumConstantNotPresentException(DataType.class, "The value " + value + " cannot be converted to a DataType.");
	}
	
	public static DataType fromValue(String value) {
		Objects.requireNonNull(value, "The value argument cannot be null.");
		for (DataType fieldType : DataType.values()) {
			if (fieldType.toValue().equals(value)) {
				return fieldType;
			}
		}
		throw new EnumConstantNotPresentException(DataType.class, "The value " + value + " cannot be converted to a DataType.");
	}

	/**
	 * Any ordinal outside 0 to 4, for example 5 or -1, reaches the throw.
	 */
	public static DataType fromOrdinal(int ordinal) {
		for (DataType fieldType : DataType.values()) {
			if (fieldType.ordinal() == ordinal) {
				return fieldType;
			}
		}
		throw new EnumConstantNotPresentException(DataType.class, "The ordinal " + ordinal + " cannot be converted to a DataType.");
	}
	
	/**
	 * Returns the friendly names of all data types.
	 */
	public static String[] toArray() {
		// Returns the same static array each time, so a write into it changes it for every caller.
		return friendlyNames;
	}
}
