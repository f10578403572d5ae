/*
 * Lists the types a credential field can take, each with a display name and the short value stored
 * in the XML files. CredentialField writes toAttributeValue into both files, and the fromValue,
 * fromFriendlyString and fromOrdinal lookups turn stored or chosen values back into constants.
 * Each lookup throws EnumConstantNotPresentException when nothing matches. toArray keeps the
 * declaration order, so an index into it is also an ordinal.
 */
package com.vmware.vrops.mpe.core;

import java.util.HashMap;
import java.util.Objects;

public enum FieldType {
	/**
	 * Display names and stored values can differ: IP_ADDRESS shows as "IP Address" but is stored
	 * as "ip", and HOSTNAME as "host".
	 */
	HOSTNAME("Hostname", "host"), INTEGER("Integer", "integer"), IP_ADDRESS("IP Address", "ip"), STRING("String", "string");

	private String friendlyName;
	private String value;

	private static HashMap<String, String> types = new HashMap<String, String>();

	static {
		types.put("Hostname", "host");
		types.put("Integer", "integer");
		types.put("IP Address", "ip");
		types.put("String", "string");
	}

	private static String[] friendlyNames = new String[] { "Hostname", "Integer", "IP Address", "String" };

	FieldType(String friendlyName, String value) {
		this.friendlyName = friendlyName;
		this.value = value;
	}

	/**
	 * The display name is what fromFriendlyString matches, so fromFriendlyString("IP Address")
	 * gives IP_ADDRESS while fromFriendlyString("ip") throws.
	 */
	public String toString() {
		return this.friendlyName;
	}

	public String toAttributeValue() {
		return this.value;
	}
	
	public static FieldType fromFriendlyString(String value) {
		Objects.requireNonNull(value, "The value argument cannot be null.");
		for (FieldType fieldType : FieldType.values()) {
			if (fieldType.toString().equals(value)) {
				return fieldType;
			}
		}
		throw new EnumConstantNotPresentException(FieldType.class, "The value " + value + " cannot be converted to a FieldType.");
	}

	/**
	 * Matches the stored value: fromValue("host") gives HOSTNAME; a null value throws
	 * NullPointerException before the scan starts.
	 */
	public static FieldType fromValue(String value) {
		Objects.requireNonNull(value, "The value argument cannot be null.");
		for (FieldType fieldType : FieldType.values()) {
			if (fieldType.toAttributeValue().equals(value)) {
				return fieldType;
			}
		}
		throw new EnumConstantNotPresentException(FieldType.class, "The value " + value + " cannot be converted to a FieldType.");
	}
	
	/**
	 * Ordinals run from 0 to 3 in declaration order, so fromOrdinal(2) gives IP_ADDRESS and
	 * fromOrdinal(4) throws.
	 */
	public static FieldType fromOrdinal(int ordinal) {
		for (FieldType fieldType : FieldType.values()) {
			if (fieldType.ordinal() == ordinal) {
				return fieldType;
			}
		}
		throw new EnumConstantNotPresentException(FieldType.class, "The ordinal " + ordinal + " cannot be converted to a FieldType.");
	}
	
	public static String[] toArray() {
		return friendlyNames;
	}

}
