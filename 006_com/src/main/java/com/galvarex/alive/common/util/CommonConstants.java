package com.galvarex.alive.common.util;

/**
 * Constants shared by the adapter SDK: monitoring intervals (in minutes) and the
 * enumerations of resource, adapter and alert states and kinds.
 */
public final class CommonConstants {
    private CommonConstants() {
    }

    /** Monitoring interval given to a resource when none is set, in minutes. */
    public static final int DEFAULT_MONITORING_INTERVAL = 5;

    /** Smallest accepted monitoring interval, in minutes. */
    public static final int MIN_MONITORING_INTERVAL = 1;

    /** Self-monitoring attributes of an adapter instance ("Instance Attributes" group). */
    public enum AdapterAttributeEnum {
        COLLECTED_RESOURCES("collectedResources"),
        COLLECTED_METRICS("collectedMetrics"),
        NEW_METRICS("newMetrics"),
        DOWN_RESOURCES("downResources"),
        NEW_RESOURCES("newResources"),
        ELAPSED_COLLECT_TIME("elapsedCollectTime");

        private final String key;

        AdapterAttributeEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** How an adapter kind is deployed. */
    public enum AdapterKindType {
        DOCKERIZED
    }

    /** Control state of an alert. */
    public enum AlertStateEnum {
        ALERT_STATE_OPEN
    }

    /** Data types of resource attributes, by the name used in describe.xml. */
    public enum DataType {
        FLOAT("float");

        public final String name;

        DataType(String name) {
            this.name = name;
        }
    }

    /** Generic objects (badges) defined for every resource. */
    public enum GenericObjectDefinitionEnum {
        BADGE("badge"),
        HEALTH("health"),
        WORKLOAD("workload"),
        ANOMALY("anomaly"),
        FAULT("fault");

        private final String key;

        GenericObjectDefinitionEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** Types of resource kinds, by the number in the describe.xml "type" attribute (1 when absent). */
    public enum ResourceKindType {
        GENERAL(1),
        ADAPTER_INSTANCE(7),
        TAG(8);

        public final int type;

        ResourceKindType(int type) {
            this.type = type;
        }
    }

    /** Collection status of a resource, as reported by its adapter. */
    public enum ResourceStatusEnum {
        RESOURCE_STATUS_NONE,
        RESOURCE_STATUS_UNKNOWN,
        RESOURCE_STATUS_DOWN,
        RESOURCE_STATUS_ERROR,
        RESOURCE_STATUS_NO_DATA_RECEIVING,
        RESOURCE_STATUS_NO_PARENT_MONITORING
    }

    /** Existence state of a resource. */
    public enum ResourceStateEnum {
        RESOURCE_STATE_NOTEXISTING
    }
}
