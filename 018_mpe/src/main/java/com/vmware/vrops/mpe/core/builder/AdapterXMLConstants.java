package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.ObjectType;

/**
 * Element names of the object types in adapter.xml: each kind of object type is written as
 * {@code <groupTag><kindTag>...</kindTag></groupTag>} under the adapter element; the adapter instance is
 * written directly under the adapter element.
 */
public class AdapterXMLConstants {

	/**
	 * Gets the element name of one object type of the kind.
	 */
	public static String getObjectTypeKindTag(ObjectType.Kind kind) {
		switch (kind) {
		case ADAPTER_INSTANCE:
			return "adapterInstance";
		case BUSINESS_SERVICE:
			return "businessService";
		case TIER:
			return "tier";
		case TAG:
			return "tagObject";
		case GROUP:
			return "groupObject";
		case GENERIC:
		default:
			return "genericObject";
		}
	}

	/**
	 * Gets the element name that groups the object types of the kind.
	 */
	public static String getObjectTypeKindGroupTag(ObjectType.Kind kind) {
		if (kind == ObjectType.Kind.ADAPTER_INSTANCE) {
			return "adapter";
		}
		return getObjectTypeKindTag(kind) + "s";
	}
}
