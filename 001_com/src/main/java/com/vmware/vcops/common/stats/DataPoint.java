package com.vmware.vcops.common.stats;

import java.io.Serializable;

/**
 * One sample of a metric: the time it was taken (ms since the epoch) and its value.
 */
public class DataPoint implements Serializable {
   private static final long serialVersionUID = -2167349301856426315L;
}
