/*
 * Category labels used to group property descriptors in the Properties view.
 */
package com.vmware.vrops.mpe.views.properties;

public class PropertyConstants {
	public static final String GENERAL = "General";
	public static final String UI = "UI";
	public static final String METRIC_GROUP_INSTANCE = "Instance";
	public static final String MISC = "Misc";
}
