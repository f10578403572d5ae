// Stand-in for the monitoring server's SpringService: the registry of its data-service beans by name. The server
// (here: whoever hosts the util, such as AlertPluginExample) registers the beans.
package com.vmware.statsplatform.persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpringService {
    public static final class Beans {
        public static final class DataService {
            public static final String NOTIFICATION_RULE = "notificationRuleDataService";
            public static final String ROOT_CAUSE_SHARDING_CLIENT = "rootCauseShardingClient";
            public static final String SYMPTOM = "symptomDataService";
            public static final String ALARM_SHARDING_CLIENT = "alarmShardingClient";
            public static final String ALARM = "alarmDataService";
            public static final String LOCAL_CACHING = "localResourceDataCachingService";
            public static final String RESOURCE = "resourceDataService";
            public static final String ALERT_SHARDING_CLIENT = "alertShardingClient";
            public static final String RESOURCE_HEALTH_SHARDING_CLIENT = "resourceHealthShardingClient";
            public static final String DESCRIBE = "adapterKindDescribeDataService";
            public static final String CERTIFICATE = "certificateDataService";
        }
    }

    private static final SpringService INSTANCE = new SpringService();
    private static final Map<String, Object> beans = new ConcurrentHashMap<>();

    private SpringService() {
    }

    public static SpringService getInstance() {
        return INSTANCE;
    }

    public static void registerBean(String name, Object bean) {
        beans.put(name, bean);
    }

    /** The bean of that name, or null; a bean not of the required type throws ClassCastException. */
    public static Object getBean(String name, Class<?> type) {
        return type.cast(beans.get(name));
    }

    public Object getBean(String name) {
        return beans.get(name);
    }
}
