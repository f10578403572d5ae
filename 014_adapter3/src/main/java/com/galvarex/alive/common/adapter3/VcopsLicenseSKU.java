/*
 * Ties each license SKU string to an enum constant and the product edition it grants. fromString
 * matches a string to a constant ignoring case and falls back to UNKNOWN. The edition does not
 * always follow the constant's name: VSOM_ENT_PLUS_5 grants STANDARD, and VRS_2018_STD_CREDIT
 * grants ADVANCED.
 */
package com.galvarex.alive.common.adapter3;

public enum VcopsLicenseSKU {
	/**
	 * Fallback for null or unmatched strings. Its own SKU string is "UNKNOWN", so
	 * fromString("unknown") also returns it.
	 */
	UNKNOWN ("UNKNOWN", VcopsLicenseEdition.NOT_LICENSED), 
	GA_EVAL ("vco.eval.day", VcopsLicenseEdition.ENTERPRISE), 
	VROPS_7_CORE_VM ("vco.core.vm", VcopsLicenseEdition.CORE),
	VROPS_7_CORE_CPU ("vco.core.cpuPackage", VcopsLicenseEdition.CORE), 
	VROPS_7_STD_VM ("vco.standard.vm", VcopsLicenseEdition.STANDARD),
	VROPS_7_STD_CPU ("vco.standard.cpuPackage", VcopsLicenseEdition.STANDARD), 
	VROPS_7_ADV_VM ("vco.advanced.vm", VcopsLicenseEdition.ADVANCED),
	VROPS_7_ADV_CPU ("vco.advanced.cpuPackage", VcopsLicenseEdition.ADVANCED), 
	VROPS_7_ENT_VM ("vco.enterprise.vm", VcopsLicenseEdition.ENTERPRISE),
	VROPS_7_ENT_CPU ("vco.enterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE), 
	VSOM_ENT_PLUS_5 ("vco.vsom5EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD), 
	VSOM_ENT_PLUS_6 ("vco.vsom6EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD), 
	VSOM_ADV_ADDON ("vco.vcopsAdvancedForVsom.cpuPackage", VcopsLicenseEdition.ADVANCED), 
	VCOPS_ENT_VSOM ("vco.vcopsEnterpriseForVsom.cpuPackage", VcopsLicenseEdition.ENTERPRISE), 
	VRS_2018_STD_CREDIT ("vco.vrealizeSuite2018Standard.credit", VcopsLicenseEdition.ADVANCED),
	VRS_2018_ADV_CREDIT ("vco.vrealizeSuite2018Advanced.credit", VcopsLicenseEdition.ADVANCED),
	VRS_2018_ENT_CREDIT ("vco.vrealizeSuite2018Enterprise.credit", VcopsLicenseEdition.ENTERPRISE),
	vROps_7_APP_ADDON_CREDIT ("vco.appAddonForVrealizeSuite.credit", VcopsLicenseEdition.ENTERPRISE),
	HORIZON ("vco.horizon.vm", VcopsLicenseEdition.ENTERPRISE),
	VROPS_CH_BACK_VM("vco.chargebackCore.vm", VcopsLicenseEdition.CORE),
	VROPS_CH_BACK_CPU("vco.chargebackCore.cpuPackage", VcopsLicenseEdition.CORE),
	VROPS_ADV_VSAN("vco.advancedForVsanEnterprisePlus.cpuPackage", VcopsLicenseEdition.ADVANCED),
	VROPS_8_STD_CORE ("vco.standardSubscription.core", VcopsLicenseEdition.STANDARD),
	VROPS_8_ADV_CORE ("vco.advancedSubscription.core", VcopsLicenseEdition.ADVANCED),
	VROPS_8_ENT_CORE ("vco.enterpriseSubscription.core", VcopsLicenseEdition.ENTERPRISE),
	VRS_2019_STD_CREDIT ("vco.vrealizeSuite2019Standard.credit", VcopsLicenseEdition.ADVANCED),
	VRS_2019_ADV_CREDIT ("vco.vrealizeSuite2019Advanced.credit", VcopsLicenseEdition.ADVANCED),
	VRS_2019_ENT_CREDIT ("vco.vrealizeSuite2019Enterprise.credit", VcopsLicenseEdition.ENTERPRISE),
	vROps_8_APP_ADDON_CREDIT ("vco.appAddon8ForVrealizeSuite.credit", VcopsLicenseEdition.ENTERPRISE),
	VRF_2019_ADV_CREDIT ("vco.vrealizeFlex2019Advanced.subscription.core", VcopsLicenseEdition.ADVANCED),
	VRF_2019_ENT_CREDIT ("vco.vrealizeFlex2019Enterprise.subscription.core", VcopsLicenseEdition.ENTERPRISE),
	VRF_2020_STD_CREDIT ("vco.vrealizeFlex2020Standard.subscription.cpuPackage", VcopsLicenseEdition.ADVANCED),
	VRF_2020_ADV_CREDIT ("vco.vrealizeFlex2020Advanced.subscription.cpuPackage", VcopsLicenseEdition.ADVANCED),
	VRF_2020_ENT_CREDIT ("vco.vrealizeFlex2020Enterprise.subscription.cpuPackage", VcopsLicenseEdition.ENTERPRISE);

	private String sku;
	private VcopsLicenseEdition edition;
	
	private VcopsLicenseSKU(String sku, VcopsLicenseEdition edition) {
		this.sku = sku;
		this.edition = edition;
	}
		
	/**
	 * Scans the constants in declaration order and returns the first whose SKU equals the input
	 * ignoring case. For example, "VCO.CORE.VM" yields VROPS_7_CORE_VM with edition CORE, and null
	 * yields UNKNOWN.
	 */
	public static VcopsLicenseSKU fromString(String sku) {
        if (sku != null) {
            for (final VcopsLicenseSKU lic : VcopsLicenseSKU.values()) {
                if (sku.equalsIgnoreCase(lic.sku)) {
                    return lic;
                }
            }
        }
        return VcopsLicenseSKU.UNKNOWN;
    }

	public String getSKU() {
		return this.sku;
	}	
	
	/**
	 * Callers decide license level from this value, not from the constant's name.
	 */
	public VcopsLicenseEdition getEdition() {
		return this.edition;
	}
}
