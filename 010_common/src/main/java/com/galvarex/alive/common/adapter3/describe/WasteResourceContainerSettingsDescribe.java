/*
 * Per-container waste settings that add no members to the base class's fields.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

public class WasteResourceContainerSettingsDescribe extends
		BasePolicyResourceContainerSettingsDescribe implements Serializable {
	private static final long serialVersionUID = 7623932298372244766L;
}
