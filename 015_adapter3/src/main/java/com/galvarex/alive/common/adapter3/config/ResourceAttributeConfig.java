package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * Class containing monitoring configurations for an attribute.
 */
public class ResourceAttributeConfig extends ConfigBase {

    private static final long serialVersionUID = 2867554944302641843L;

    private String key;
    /**
     * May be null. isMonitored treats null as false, while getMonitored returns it unchanged.
     */
    private Boolean monitored;
    private boolean isRated;
    private InstancePattern instancePattern;

    /**
     * Construct an attribute configuration with a key name and a boolean value indicating whether this attribute is enabled for active monitoring.
     * The default value for <code>isRated</code> is <code>false</code>.
     * @param key Attribute name
     * @param monitored Boolean to indicate if the attribute is enabled for monitoring
     */
    public ResourceAttributeConfig(String key, Boolean monitored) {
        this(key, monitored, false);
    }

    /**
     * Construct an attribute configuration including a key name, a boolean value to indicate whether this attribute is enabled for active monitoring
     * and a boolean value to indicate whether this attribute is rated.
     * @param key Attribute name
     * @param monitored Boolean to indicate if the attribute is enabled for monitoring
     * @param isRated Boolean to indicate if the attribute is rated
     */
    public ResourceAttributeConfig(String key, Boolean monitored, boolean isRated) {
        this(key, monitored, null, isRated);
    }

    /**
     * Construct an attribute configuration including a key name, a boolean value to indicate whether this attribute is enabled for active monitoring,
     * an instance pattern and a boolean value to indicate whether this attribute is rated.
     * @param key Attribute name
     * @param monitored Boolean to indicate if the attribute is enabled for monitoring
     * @param isRated Boolean to indicate if the attribute is rated
     * @param instancePattern Instance pattern of the attribute, might be <code>null</code>
     */
    public ResourceAttributeConfig(String key, Boolean monitored, InstancePattern instancePattern, boolean isRated) {
        // No checks here: key, monitored and instancePattern may all be null.
        this.key = key;
        this.monitored = monitored;
        this.instancePattern = instancePattern;
        this.isRated = isRated;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the raw Boolean. Callers that unbox it get a NullPointerException when it is null.
     */
    public Boolean getMonitored() {
        return monitored;
    }

    /**
     * Determines if the attribute monitoring is enabled.
     *
     * @return <code>true</code> if the attribute is enabled for monitoring, <code>false</code> otherwise.
     */
    public boolean isMonitored() {
        // A null value counts as not monitored.
        return monitored != null && monitored;
    }

    /**
     * Enables or disables this attribute for monitoring.
     *
     * @param monitored Boolean indicating whether to enable or disable the monitoring for this attribute.
     */
    public void setMonitored(Boolean monitored) {
        this.monitored = monitored;
    }

    /**
     * Determine if the attribute is rated.
     *
     * @return <code>true</code> if the attribute is rated, <code>false</code> otherwise.
     */
    public boolean isRated() {
        return isRated;
    }

    /**
     * Sets the isRated value for this attribute.
     *
     * @param isRated Boolean to indicate if this attribute is rated.
     */
    public void setRated(boolean isRated) {
        this.isRated = isRated;
    }

    /**
     * Leaves out isRated and instancePattern, so two configs that print the same may still differ.
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", ResourceAttributeConfig.class.getSimpleName() + "[", "]")
                .add("key=" + key)
                .add("monitored=" + monitored)
                .toString();
    }

    public InstancePattern getInstancePattern() {
        return instancePattern;
    }

    /**
     * Describes which instances of an attribute are collected.
     */
    public static class InstancePattern implements Serializable {

        /** The serial UID for this class. */
        private static final long serialVersionUID = 45387793765406442L;

        /** Collect the instance of the metric? */
        private final boolean collectInstances;
        /**
         * Stored as passed in and may be null. The readers below handle null as "no group
         * patterns".
         */
        private final List<InstanceGroupPattern> instanceGroupPatterns;

        /**
         * Constructs this object with the given information.
         *
         * @param collectInstances whether instances are collected
         * @param instanceGroupPatterns the instance group patterns, might be <code>null</code>
         */
        public InstancePattern(boolean collectInstances, List<InstanceGroupPattern> instanceGroupPatterns) {
            super();
            this.collectInstances = collectInstances;
            this.instanceGroupPatterns = instanceGroupPatterns;
        }

        /**
         * Gets the collect instances value for this pattern.
         *
         * @return <code>true</code> for collect instances, false otherwise.
         */
        public boolean isCollectInstances() {
            return collectInstances;
        }

        /**
         * Finds the instance group pattern with the given index.
         *
         * @param index the group index
         * @return the matching pattern, or <code>null</code> if none matches
         */
        public InstanceGroupPattern getGroupPattern(int index) {
            // Linear scan. When several patterns share an index, the first one in list order is
            // returned.
            if (instanceGroupPatterns != null) {
                for (InstanceGroupPattern igp : instanceGroupPatterns) {
                    if (igp.getIndex() == index) {
                        return igp;
                    }
                }
            }
            return null;
        }

        /**
         * Determines if this pattern has any instance group patterns.
         *
         * @return <code>true</code> if this pattern contains instance group patterns, <code>false</code> otherwise.
         */
        public boolean hasInstanceGroupPatterns() {
            return instanceGroupPatterns != null && !instanceGroupPatterns.isEmpty();
        }
    }

    /**
     * Acceptance rule for one instance group of an attribute.
     */
    public static class InstanceGroupPattern implements Serializable {

        /** The serial UID for this class. */
        private static final long serialVersionUID = 8777629299118694565L;

        /**
         * Enum to represent acceptance values
         */
        public enum Acceptance {
            /**
             * Regexp is the only acceptance whose values keep their original case; see
             * validateAndGetValues.
             */
            None, All, Equals, NotEquals, Contains, NotContains, Regexp
        }

        /** Index should be between the brackets. */
        private int index;

        /** Acceptance value for this pattern. */
        private final Acceptance acceptance;

        /** Values to match; lower-cased for non-regexp acceptance patterns. */
        private final List<String> values;

        /** Instance value is a resource id? */
        private final boolean instanceIsResourceId;

        /**
         * Constructs this object with the given information.
         *
         * @param index the group index
         * @param instanceIsResourceId whether the instance value is a resource id
         * @param operator the acceptance operator
         * @param values the values to match
         */
        public InstanceGroupPattern(int index, boolean instanceIsResourceId, Acceptance operator, List<String> values) {
            super();
            this.index = index;
            this.instanceIsResourceId = instanceIsResourceId;
            this.acceptance = operator;
            // Values are normalized here once, so matching code can rely on the lower-case form
            // for non-regexp operators.
            this.values = validateAndGetValues(operator, values);
        }

        /**
         * Initializes the values list, lower-casing the values unless the operator is a regular expression.
         *
         * @param operator the acceptance operator
         * @param values the values to match
         * @return the values to store
         */
        private List<String> validateAndGetValues(Acceptance operator, List<String> values) {
            // For Regexp, or for a null or empty list, the same list reference is kept. Otherwise
            // a new lower-cased copy is made. For example, Equals with ["Disk0"] stores ["disk0"],
            // while Regexp with ["Disk.*"] keeps ["Disk.*"].
            List<String> result = values;
            if (Acceptance.Regexp != operator && values != null && !values.isEmpty()) {
                result = new ArrayList<>(values.size());
                for (String val : values) {
                    // Uses the default locale. A null element throws NullPointerException here.
                    result.add(val.toLowerCase());
                }
            }
            return result;
        }

        /**
         * Gets the index value;
         *
         * @return the index value.
         */
        public int getIndex() {
            return index;
        }

        /**
         * @return the operator
         */
        public Acceptance getAcceptance() {
            return acceptance;
        }

        /**
         * @return the values
         */
        public List<String> getValues() {
            return values;
        }

        /**
         * Determines the instance value should be treated as a resource id.
         *
         * @return the instanceIsResourceId
         */
        public boolean isInstanceIsResourceId() {
            return instanceIsResourceId;
        }

    }
}
