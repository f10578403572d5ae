/*
 * Maps license SKU strings to constants, each tied to the license edition it grants. fromString
 * looks a string up against every constant's SKU ignoring case. It falls back to UNKNOWN, whose
 * edition is NOT_LICENSED.
 */
package com.galvarex.alive.common.adapter3;

public enum VcopsLicenseSKU {
	
	/**
	 * The fallback for unrecognised SKUs, and also what fromString returns for null.
	 */
	UNKNOWN("UNKNOWN", VcopsLicenseEdition.NOT_LICENSED),
	EVAL("vco.beta", VcopsLicenseEdition.ENTERPRISE),
	BETA3("vco.beta.vm", VcopsLicenseEdition.ENTERPRISE),
	GA_EVAL("vco.eval.day", VcopsLicenseEdition.ENTERPRISE),
	
	VCOPS_SUITE_STD("vco.vcopsStandard.vm", VcopsLicenseEdition.STANDARD),
	VCOPS_SUITE_ADV("vco.vcopsAdvanced.vm", VcopsLicenseEdition.ADVANCED),
	VCOPS_SUITE_ENT("vco.vcopsEnterprise.vm", VcopsLicenseEdition.ENTERPRISE),
	
	VCLOUD_STD_5("vco.vcloud5Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
	VCLOUD_STD_6("vco.vcloud6Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
	VCLOUD_ADV_5("vco.vcloud5Advanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
	VCLOUD_ADV_6("vco.vcloud6Advanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
	VCLOUD_ENT_5("vco.vcloud5Enterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
	VCLOUD_ENT_6("vco.vcloud6Enterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
	
	VSOM_STD_5("vco.vsom5Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
	VSOM_STD_6("vco.vsom6Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
	VSOM_ENT_5("vco.vsom5Enterprise.cpuPackage", VcopsLicenseEdition.STANDARD),
	VSOM_ENT_6("vco.vsom6Enterprise.cpuPackage", VcopsLicenseEdition.STANDARD),
	VSOM_ENT_PLUS_5("vco.vsom5EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD),
	VSOM_ENT_PLUS_6("vco.vsom6EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD),
	
	VCOPS_ADV_VSOM("vco.vcopsAdvancedForVsom.cpuPackage", VcopsLicenseEdition.ADVANCED),
	
	HORIZON("vco.horizon.vm", VcopsLicenseEdition.ENTERPRISE),
	
	EMC("vco.oememc", VcopsLicenseEdition.ADVANCED),
	EMC2("vco.oememc2", VcopsLicenseEdition.ADVANCED);
	
	/**
	 * Set once per constant at declaration; no setters change them afterwards.
	 */
	private String sku;
	private VcopsLicenseEdition edition;
	
	VcopsLicenseSKU(String sku, VcopsLicenseEdition edition) {
		this.sku = sku;
		this.edition = edition;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first match. Example: "VCO.BETA"
	 * matches EVAL. null, an unlisted string, or the text UNKNOWN all yield UNKNOWN.
	 */
	public static VcopsLicenseSKU fromString(String sku) {
		if (sku != null) {
			for (VcopsLicenseSKU lic : VcopsLicenseSKU.values()) {
				if (sku.equalsIgnoreCase(lic.sku)) {
					return lic;
				}
			}
		}
		return VcopsLicenseSKU.UNKNOWN;
	}

	public String getSKU() {
		return sku;
	}

	public VcopsLicenseEdition getEdition() {
		return edition;
	}
}
