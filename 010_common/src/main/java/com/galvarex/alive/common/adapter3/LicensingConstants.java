/*
 * Shared string keys and values for licensing state, plus a date pattern and a capacity sentinel.
 */
package com.galvarex.alive.common.adapter3;

public class LicensingConstants
{
    public static final String MIGRATED_EXPIRY_DATE_KEY = "MIGRATED_EXPIRY_DATE";
    public static final String LICENSING_INITIALIZED = "LicensingInitialized";
    public static final String HAS_ENTERED_EVAL = "HasEnteredEval";
    public static final String BETA2_EVAL_KEY = "<BETA2_EVAL_KEY>";
    /**
     * In SimpleDateFormat letters: four-digit year, month, day, 24-hour time and a numeric zone
     * offset such as -0800.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    public static final String BETA2_EVAL_KEY2 = "<BETA2_EVAL_KEY2>";
    //Constant for infinite capacity. 
    public static final long INFINITE_CAPACITY = -1;
    public static final String MIGRATED_VCOPS_LICENSING_CUSTOM_GROUP_UUID_KEY = "VCOPS_LICENSING_CG_UUID_KEY";
}
