package com.galvarex.alive.common.adapter3.describe;

/**
 * ResourceReference element of a resource kind or struct kind; same element as a method's resource reference.
 */
public class ResourceReferenceDescribe extends MethodResourceReferenceDescribe {
	private static final long serialVersionUID = 1L;
}
