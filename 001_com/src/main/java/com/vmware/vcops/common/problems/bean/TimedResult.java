package com.vmware.vcops.common.problems.bean;

/**
 * The result of a problem query over one interval, as listed in {@link QueryResult#getIntervalResult()}.
 */
public class TimedResult {
}
