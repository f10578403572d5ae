/*
 * Maps license SKU strings to enum constants, each paired with the license edition it grants.
 * fromString scans the constants for a case-insensitive match on the SKU string and falls back to
 * UNKNOWN, so callers always get a constant back. getSKU and getEdition read the pair back.
 * Several SKU strings map to the same edition, so an edition alone does not identify a constant.
 */
package com.galvarex.alive.common.adapter3;

public enum VcopsLicenseSKU {
		
        /**
         * Fallback for null or unmatched SKU strings, and the only constant here with
         * NOT_LICENSED; the string "unknown", in any case, also matches it directly.
         */
        UNKNOWN("UNKNOWN", VcopsLicenseEdition.NOT_LICENSED),
        
        /**
         * Each of these four constants grants ENTERPRISE.
         */
        EVAL("vco.beta", VcopsLicenseEdition.ENTERPRISE),
        BETA3("vco.beta.vm", VcopsLicenseEdition.ENTERPRISE),
    	BETA61("vco.beta3.vm", VcopsLicenseEdition.ENTERPRISE),
    	GA_EVAL("vco.eval.day", VcopsLicenseEdition.ENTERPRISE),
        
        // *** vCOPS ***
        VCOPS_SUITE_STD_CPU("vco.vcopsStandard.cpuPackage", VcopsLicenseEdition.STANDARD),
        VCOPS_SUITE_ADV_CPU("vco.vcopsAdvanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
        VCOPS_SUITE_STD("vco.vcopsStandard.vm", VcopsLicenseEdition.STANDARD),
        VCOPS_SUITE_ADV("vco.vcopsAdvanced.vm", VcopsLicenseEdition.ADVANCED),
        VCOPS_SUITE_ENT("vco.vcopsEnterprise.vm", VcopsLicenseEdition.ENTERPRISE),
        // *** vCOPS ***
        
        
        
        //2017
        VCOPS_SUITE_2017_STD("vco.vrealizeSuite2017Standard.credit", VcopsLicenseEdition.STANDARD), 
        VCOPS_SUITE_2017_ADV("vco.vrealizeSuite2017Advanced.credit", VcopsLicenseEdition.ADVANCED), 
        VCOPS_SUITE_2017_ENT("vco.vrealizeSuite2017Enterprise.credit", VcopsLicenseEdition.ENTERPRISE), 
        
        
        // *** VCLOUD ***
        VCLOUD_STD_5("vco.vcloud5Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
        VCLOUD_STD_6("vco.vcloud6Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
        VCLOUD_ADV_5("vco.vcloud5Advanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
        VCLOUD_ADV_6("vco.vcloud6Advanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
        VCLOUD_ENT_5("vco.vcloud5Enterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
        VCLOUD_ENT_6("vco.vcloud6Enterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
        // *** VCLOUD ***
        
        // *** VSOM ***
        VSOM_STD_5("vco.vsom5Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
        VSOM_STD_6("vco.vsom6Standard.cpuPackage", VcopsLicenseEdition.STANDARD),
        VSOM_ENT_5("vco.vsom5Enterprise.cpuPackage", VcopsLicenseEdition.STANDARD),
        VSOM_ENT_6("vco.vsom6Enterprise.cpuPackage", VcopsLicenseEdition.STANDARD),
        VSOM_ENT_PLUS_5("vco.vsom5EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD),
        VSOM_ENT_PLUS_6("vco.vsom6EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD),
        
        VCOPS_ADV_VSOM("vco.vcopsAdvancedForVsom.cpuPackage", VcopsLicenseEdition.ADVANCED),
        VCOPS_ENT_VSOM("vco.vcopsEnterpriseForVsom.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
        // *** VSOM ***
        
        HORIZON("vco.horizon.vm", VcopsLicenseEdition.ENTERPRISE),
        
        EMC("vco.oememc", VcopsLicenseEdition.ADVANCED),
        EMC2("vco.oememc2", VcopsLicenseEdition.ADVANCED),
        
        
        VREALIZE_SUITE_ADV_VM("vco.vrealizeAdvanced.vm", VcopsLicenseEdition.ADVANCED),
        VREALIZE_SUITE_ADV_CPU("vco.vrealizeAdvanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
        VREALIZE_SUITE_ENT_VM("vco.vrealizeEnterprise.vm", VcopsLicenseEdition.ENTERPRISE),
        VREALIZE_SUITE_ENT_CPU("vco.vrealizeEnterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
        
        /**
         * Each constant sets its edition on its own, independent of the suffix of its SKU string,
         * such as .credit, .vm or .cpuPackage.
         */
        MANAGEMENT_SUITE_STD_CREDIT("vco.vrealizeSuiteStandard.credit", VcopsLicenseEdition.ADVANCED),
        MANAGEMENT_SUITE_ADV_CREDIT("vco.vrealizeSuiteAdvanced.credit", VcopsLicenseEdition.ADVANCED),
        MANAGEMENT_SUITE_ENT_CREDIT("vco.vrealizeSuiteEnterprise.credit", VcopsLicenseEdition.ENTERPRISE),

        APP_ADDON_NO_UNIT("vco.appAddonForVrealizeSuite.credit", VcopsLicenseEdition.ENTERPRISE);
        

        /**
         * Both fields are set only by the constructor. fromString matches the SKU string ignoring
         * case, so two SKU strings that differ only in case would let the first declared constant
         * shadow the second.
         */
        private String sku;
        private VcopsLicenseEdition edition;
        
        private VcopsLicenseSKU(String sku, VcopsLicenseEdition edition) {
                this.sku = sku;
                this.edition = edition;
        }
        
        /**
         * Returns non-null VcopsLicenseSKU. If not found, UNKNOWN is returned.
         */
        public static VcopsLicenseSKU fromString(String sku) {
                // A null SKU skips the scan and yields UNKNOWN rather than throwing.
                if (sku != null) {
                        // values() returns the constants in declaration order, so the scan is
                        // linear in their number and the earliest matching constant is returned.
                        for (VcopsLicenseSKU lic : VcopsLicenseSKU.values()) {
                                if (sku.equalsIgnoreCase(lic.sku)) {
                                        return lic;
                                }
                        }
                }
                return UNKNOWN;
        }
        
        public String getSKU() {
                return sku;
        }
        
        public VcopsLicenseEdition getEdition() {
                return edition;
        }
}
