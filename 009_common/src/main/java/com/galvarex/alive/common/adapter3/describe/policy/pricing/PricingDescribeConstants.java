/*
 * Holds the string names that the pricing describe classes pass to ParseDescribeUtil,
 * setAttribute, acceptDescribe and appendDescribe, so that a class reads and writes each value
 * under the same spelling. Each prefix groups the names for one describe type. Several constants
 * share a string, such as "key", "value", "metering" and "rateFactor". They are kept as separate
 * constants so that one family's name can change without affecting another's.
 */
package com.galvarex.alive.common.adapter3.describe.policy.pricing;

public class PricingDescribeConstants {
	public static final String METERING_CHARGE_PERIOD = "chargePeriod";	
	public static final String METERING_BASE_RATE = "baseRate";
	public static final String METERING_CONDITIONAL_BASE_RATES = "conditionalBaseRates";	
	public static final String METERING_CHARGE_ON_POWER_STATE = "chargeOnPowerState";
	public static final String METERING_OVERAGE = "overage";
	public static final String METERING_OVERAGE_RATE = "overageRate";
	public static final String METERING_UNIT = "unit";
	public static final String METERING_FIXED_PRICE = "fixedPrice";
	public static final String METERING_CHARGE_BASED_ON = "chargeBasedOn";
	
	public static final String NAMED_METERING_NAME = "name";
	public static final String NAMED_METERING_METERING = "metering";
	
	public static final String ONE_TIME_FIXED_PRICE = "oneTimeFixedPrice";
	
	public static final String RATE_FACTOR_CONTEXT_METERING_ITEM = "contextMeteringItem";
	public static final String RATE_FACTOR_RATE_FACTOR = "rateFactor";
	
	public static final String TAG_BASED_METERING_KEY = "key";
	public static final String TAG_BASED_METERING_VALUE = "value";
	public static final String TAG_BASED_METERING_METERING = "metering";
	
	/**
	 * The one-time family also uses "metering" as its child name, so a one-time metering child
	 * element has the same name as a regular tag-based metering child.
	 */
	public static final String TAG_BASED_ONE_TIME_METERING_KEY = "key";
	public static final String TAG_BASED_ONE_TIME_METERING_VALUE = "value";
	public static final String TAG_BASED_ONE_TIME_METERING_METERING = "metering";
	
	/**
	 * Policy references carry the referenced policy's UUID and a priority as plain attributes
	 * rather than as a nested describe.
	 */
	public static final String TAG_BASED_POLICY_REF_KEY = "key";
	public static final String TAG_BASED_POLICY_REF_VALUE = "value";
	public static final String TAG_BASED_POLICY_REF_POLICY_UUID = "policyUUID";
	public static final String TAG_BASED_POLICY_REF_PRIORITY = "priority";
	
	public static final String TAG_BASED_RATE_FACTOR_KEY = "key";
	public static final String TAG_BASED_RATE_FACTOR_VALUE = "value";
	/**
	 * TagBasedRateFactorDescribe uses this text as a child element name, while RateFactorDescribe
	 * uses RATE_FACTOR_RATE_FACTOR, which has the same text, as an attribute name.
	 */
	public static final String TAG_BASED_RATE_FACTOR_RATE_FACTOR = "rateFactor";
	
	public static final String CPU_RATE_CPU_COUNT_BASED = "cpuCountBased";
	public static final String CPU_RATE_CPU_GHZ_BASED = "cpuGHzBased";
	public static final String CPU_RATE_CPU_BASE = "cpuBase";
	
	public static final String FIXED_PRICE_RATE = "rate";
	public static final String FIXED_PRICE_CHARGE_PERIOD = "chargePeriod";
	
	public static final String MAX_APPLICABLE_METERING_USAGE = "usage";
	public static final String MAX_APPLICABLE_METERING_METERING = "metering";
	
	public static final String CONDITIONAL_BASE_RATE_USAGE_LOWER_BOUND = "usageLowerBound";
	public static final String CONDITIONAL_BASE_RATE_BASE_RATE = "baseRate";
}
