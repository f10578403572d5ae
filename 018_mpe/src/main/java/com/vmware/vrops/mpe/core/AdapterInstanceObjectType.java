/*
 * An ObjectType whose kind is fixed to ADAPTER_INSTANCE, with key and name key passed through.
 */
package com.vmware.vrops.mpe.core;

public class AdapterInstanceObjectType extends ObjectType {

	public AdapterInstanceObjectType(ObjectTypes objectTypes, String key, String nameKey) {
		super(objectTypes, ObjectType.Kind.ADAPTER_INSTANCE, key, nameKey);
	}

}
