/*
 * Serializable value object pairing two DPList groups: a data-point list and a predictive list.
 * Each group holds timestamp, value, smoothed-value and min/max threshold arrays.
 */
package com.galvarex.alive.common.adapter3.openapi;

import java.io.Serializable;

public class MetricDataResult implements Serializable {
    private static final long serialVersionUID = -4483137252920791140L;

    // Raw Data, Smoothed
    private final DPList dataPointList;
    private final DPList predictiveDTList;

    /**
     * {@link DPList} container class just used as simple object groups Timestamps, Values, predictive min and max thresholds.
     */
    public static class DPList implements Serializable {

        private static final long serialVersionUID = -1360317527481118118L;

        /**
         * NaN never equals itself, so callers must test for it with Double.isNaN rather than
         * comparing against this constant with ==.
         */
        public static final double INVALID_THRESHOLD_VALUE = Double.NaN;

        public final long[] timestamps;
        public final double[] values;
        public final double[] smoothValues;
        public final double[] minThresholds;
        public final double[] maxThresholds;

        /**
         * Stores the given arrays without copying, so later changes the caller makes to them show
         * through here.
         */
        public DPList(long[] timestamps, double[] values, double[] smoothValues, double[] minThresholds, double[] maxThresholds) {
            this.timestamps = timestamps;
            this.values = values;
            this.smoothValues = smoothValues;
            this.minThresholds = minThresholds;
            this.maxThresholds = maxThresholds;
        }
    }

    public MetricDataResult(DPList dataPointList, DPList predictiveDTList) {
        this.dataPointList = dataPointList;
        this.predictiveDTList = predictiveDTList;
    }

    public DPList getDataPointList() {
        return dataPointList;
    }

    public DPList getPredictiveDTList() {
        return predictiveDTList;
    }
}
