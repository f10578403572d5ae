/*
 * Holds the XML names that the VC settings describe classes use on both their read side (getTags,
 * getAttributes) and their write side (setTags, setAttributes), so changing one value renames the
 * element or attribute in both directions at once. isEnabled and isCostBased are attribute names;
 * every other value here is an element name.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

public class VcDescribeConstants {
    public static final String VC_SETTINGS = "VcSettings";

    /**
     * These five name the child parts that VcSettingsDescribe reads in getTags and writes in
     * setTags, one constant per part.
     */
    public static final String VC_PRICING_POLICY_STATUS = "VcPricingPolicyStatus";
    public static final String VC_PRICING_BASIC_CHARGES = "VcPricingBasicCharges";
    public static final String VC_PRICING_GUEST_OS_RATE = "VcPricingGuestOsRate";
    public static final String VC_PRICING_TAGS = "VcPricingTags";
    public static final String VC_PRICING_OVERALL_CHARGES = "VcPricingOverallCharges";


    //vc pricing policy status
    public static final String VC_PRICING_POLICY_STATUS_IS_ENABLED = "isEnabled";

    //vc pricing basic charges
    public static final String VC_PRICING_BASIC_CHARGES_IS_COST_BASED = "isCostBased";

    /**
     * The four cost names are read and written only while isCostBased is true, and the three rate
     * names below them only while it is false; the branch is in VcPricingBasicChargesDescribe.
     */
    public static final String VC_PRICING_BASIC_CHARGES_CPU_COST = "cpuCost";
    public static final String VC_PRICING_BASIC_CHARGES_MEMORY_COST = "memoryCost";
    public static final String VC_PRICING_BASIC_CHARGES_STORAGE_COST = "storageCost";
    public static final String VC_PRICING_BASIC_CHARGES_ADDITIONAL_COST = "additionalCost";
    public static final String VC_PRICING_BASIC_CHARGES_CPU_RATE = "cpuRate";
    public static final String VC_PRICING_BASIC_CHARGES_MEMORY_RATE = "memoryRate";
    public static final String VC_PRICING_BASIC_CHARGES_STORAGE_RATE = "storageRate";

    //vc pricing guest os rate
    public static final String VC_PRICING_GUEST_OS_RATE_GUEST_OS_RATES = "guestOSRates";

    //vc pricing tags
    public static final String VC_PRICING_TAGS_VM_TAG_METERINGS = "vmTagMeterings";
    public static final String VC_PRICING_TAGS_VM_TAG_RATE_FACTORS = "vmTagRateFactors";
    public static final String VC_PRICING_TAGS_VM_TAG_ONE_TIME_METERINGS = "vmTagOneTimeMeterings";

    //vc pricing overall charges
    public static final String VC_PRICING_OVERALL_CHARGES_FIXED_PRICE = "fixedPrice";
    public static final String VC_PRICING_OVERALL_CHARGES_VM_CREATION = "vmCreation";

}
