/*
 * Marks density resource container settings as a deprecated subtype that adds only its
 * serialization version.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * Describes a density resource container setting.
 */
@Deprecated
public class DensityResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
	private static final long serialVersionUID = -7624828142290057527L;
}
