/*
 * Pairs each known license SKU string with the edition it grants, and resolves a SKU string to its
 * entry. The edition comes only from this table, not from words in the SKU; for example,
 * vco.vsom5EnterprisePlus.cpuPackage grants STANDARD.
 */
package com.galvarex.alive.common.adapter3;

/**
 *
 *        Matches a license SKU string to one of the known editions.
 *        If no match could be found, UNKNOWN is returned.
 * 
 */
public enum VcopsLicenseSKU
{
    /**
     * Declared first and given its own SKU text, so fromString("unknown") also resolves here, and
     * its edition is NOT_LICENSED.
     */
    UNKNOWN("UNKNOWN", VcopsLicenseEdition.NOT_LICENSED),
    
    GA_EVAL("vco.eval.day", VcopsLicenseEdition.ENTERPRISE),
    
    VROPS_7_CORE_VM("vco.core.vm", VcopsLicenseEdition.CORE),
    VROPS_7_CORE_CPU("vco.core.cpuPackage", VcopsLicenseEdition.CORE),
    
    VROPS_7_STD_VM("vco.standard.vm", VcopsLicenseEdition.STANDARD),
    VROPS_7_STD_CPU("vco.standard.cpuPackage", VcopsLicenseEdition.STANDARD),
    
    VROPS_7_ADV_VM("vco.advanced.vm", VcopsLicenseEdition.ADVANCED),
    VROPS_7_ADV_CPU("vco.advanced.cpuPackage", VcopsLicenseEdition.ADVANCED),
    
    VROPS_7_ENT_VM("vco.enterprise.vm", VcopsLicenseEdition.ENTERPRISE),
    VROPS_7_ENT_CPU("vco.enterprise.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
    
    VSOM_ENT_PLUS_5("vco.vsom5EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD),
    VSOM_ENT_PLUS_6("vco.vsom6EnterprisePlus.cpuPackage", VcopsLicenseEdition.STANDARD),
    
    VSOM_ADV_ADDON("vco.vcopsAdvancedForVsom.cpuPackage", VcopsLicenseEdition.ADVANCED),
    VCOPS_ENT_VSOM("vco.vcopsEnterpriseForVsom.cpuPackage", VcopsLicenseEdition.ENTERPRISE),
    
    VRS_2018_STD_CREDIT("vco.vrealizeSuite2018Standard.credit", VcopsLicenseEdition.ADVANCED),
    VRS_2018_ADV_CREDIT("vco.vrealizeSuite2018Advanced.credit", VcopsLicenseEdition.ADVANCED),
    VRS_2018_ENT_CREDIT("vco.vrealizeSuite2018Enterprise.credit", VcopsLicenseEdition.ENTERPRISE),
    VRS_APP_ADDON_CREDIT("vco.appAddonForVrealizeSuite.credit", VcopsLicenseEdition.ENTERPRISE),
    
	HORIZON("vco.horizon.vm", VcopsLicenseEdition.ENTERPRISE),
	
	VROPS_CH_BACK_VM("vco.chargebackCore.vm", VcopsLicenseEdition.CORE),
    VROPS_CH_BACK_CPU("vco.chargebackCore.cpuPackage", VcopsLicenseEdition.CORE),

    VROPS_ADV_VSAN("vco.advancedForVsanEnterprisePlus.cpuPackage", VcopsLicenseEdition.ADVANCED),

    ;

    /**
     * These fields are assigned only in the constructor. Enum constants are single shared
     * instances, so every caller sees the same values.
     */
    private String sku;
    private VcopsLicenseEdition edition;
    
    VcopsLicenseSKU(String sku, VcopsLicenseEdition edition)
    {
        this.sku = sku;
        this.edition = edition;
    }
    
    /**
     * Returns the entry whose SKU matches the given string, ignoring case.
     * @param sku the SKU string
     * @return the matching entry, or UNKNOWN
     */
    public static VcopsLicenseSKU fromString(String sku)
    {
        if (sku != null)
        {
            // Linear scan in declaration order, returning the first match; every SKU string in the
            // table is distinct, so the order does not change the result.
            for (VcopsLicenseSKU lic : VcopsLicenseSKU.values())
            {
                // The comparison ignores case, so "VCO.CORE.VM" resolves to VROPS_7_CORE_VM.
                if (sku.equalsIgnoreCase(lic.sku))
                {
                    return lic;
                }
            }
        }
        // Reached for a null input or for a string that matches no entry; callers therefore never
        // receive null.
        return UNKNOWN;
    }

    /**
     * @return the sku
     */
    public String getSKU()
    {
        return sku;
    }


    /**
     * @return the edition
     */
    public VcopsLicenseEdition getEdition()
    {
        return edition;
    }
    
}
