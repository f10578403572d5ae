/*
 * Enumeration whose only constant is GROUP, with no fields or methods.
 */
package com.galvarex.alive.common.adapter3.describe;

public enum MetricTemplateEnum {
	GROUP;
}
