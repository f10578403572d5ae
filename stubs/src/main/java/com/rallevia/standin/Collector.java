/*
 * Stand-in for the monitoring product's collector that hosts an adapter: it does the host's part for
 * com.rallevia.LoadMasterAdapter and no more. From its arguments (the adapter instance's credentials and
 * identifiers) it calls describe, test, configure, discover and collect, then configures the discovered
 * resources as monitoring resources with ids and collects again, and prints what each call gave back. Like the
 * host, it gives each monitoring resource the metrics known for it (none when first configured) and the adapter
 * instance resource its "Instance Attributes" group, the self-monitoring metrics AdapterBase computes.
 *
 * usage: Collector IPAddress=HOST Username=USER Password=PASS Port=PORT [AutoDiscovery=true|false] [AutoAPIEnable=true|false]
 * (run with -DADAPTER_HOME=017_rallevia so the adapter finds LoadMasterAdapter/conf/describe.xml)
 */
package com.rallevia.standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.galvarex.alive.common.adapter3.AdapterStatus;
import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceCollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CredentialConfig;
import com.galvarex.alive.common.adapter3.config.CredentialFieldConfig;
import com.galvarex.alive.common.adapter3.config.MetricInfo;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;
import com.rallevia.LoadMasterAdapter;

public class Collector {

    static final String ADAPTER_KIND = "LoadMasterAdapter";
    static final String INSTANCE_KIND = "LoadMasterAdapter Instance";

    /** The adapter instance resource (id 1) the host configures from the given settings. */
    public static ResourceConfig adapterInstance(Map<String, String> settings) {
        ResourceKey key = new ResourceKey("LoadMaster " + settings.get("IPAddress"), INSTANCE_KIND, ADAPTER_KIND);
        key.addIdentifier(new ResourceIdentifierConfig("AutoDiscovery", settings.getOrDefault("AutoDiscovery", "true"), true));
        key.addIdentifier(new ResourceIdentifierConfig("AutoAPIEnable", settings.getOrDefault("AutoAPIEnable", "false"), true));
        ResourceConfig ai = new ResourceConfig(key);
        ai.setResourceId(1);
        CredentialConfig cred = new CredentialConfig();
        cred.setCredentialKey("LoadMasterCredential");
        // The password goes in clear (not marked as a password): the product encrypts it with its cluster master
        // key (security.Crypt), which this stand-in does not have.
        for (String field : new String[] {"IPAddress", "Username", "Password", "Port"}) {
            cred.addCredentialField(new CredentialFieldConfig(field, settings.get(field), false));
        }
        ai.setResourceCredential(cred);
        ResourceGroupConfig attributes = new ResourceGroupConfig("Instance Attributes");
        for (CommonConstants.AdapterAttributeEnum attribute : CommonConstants.AdapterAttributeEnum.values()) {
            attributes.getResourceAttributes().add(new ResourceAttributeConfig(attribute.getKey(), true));
        }
        ai.addResourceGroup(attributes);
        return ai;
    }

    public static AdapterConfig adapterConfig(ResourceConfig ai) {
        AdapterConfig ac = new AdapterConfig(ADAPTER_KIND, ai.getResourceId());
        ac.setAdapterInstResource(ai);
        return ac;
    }

    /**
     * Gives each discovered resource an id from firstId on and no known metrics yet, and configures them all as
     * monitoring resources.
     */
    public static AdapterStatus configureDiscovered(LoadMasterAdapter adapter, ResourceConfig ai, DiscoveryResult dr, int firstId) {
        AdapterConfig ac = adapterConfig(ai);
        int id = firstId;
        for (Set<ResourceConfig> kind : dr.getResources(ADAPTER_KIND).values()) {
            for (ResourceConfig rc : kind) {
                rc.setResourceId(id++);
                rc.setMetricInfo(new MetricInfo(Collections.<MetricKey>emptyList()));
                ac.addMonitoringResource(rc);
            }
        }
        return adapter.configure(ac);
    }

    public static void main(String[] args) {
        Map<String, String> settings = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            settings.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        // The instance name and id given to the adapter are fixed here, not taken from a host's
        // configuration of the instance.
        LoadMasterAdapter adapter = new LoadMasterAdapter("loadmaster-1", 1);

        AdapterDescribe describe = adapter.describe();
        System.out.println("== describe: " + (describe == null ? "no describe" : "adapter kind " + describe.getKey()));
        if (describe != null) {
            for (ResourceKindDescribe rk : describe.getResourceKinds()) {
                System.out.println("  resource kind " + rk.getKey());
            }
        }

        ResourceConfig ai = adapterInstance(settings);
        TestParam testParam = new TestParam(adapterConfig(ai));
        boolean ok = adapter.test(testParam);
        System.out.println("== test: " + (ok ? "passed" : "failed: " + testParam.getErrorMsg()));

        AdapterStatus status = adapter.configure(adapterConfig(ai));
        System.out.println("== configure: " + status.getStatus() + (status.getMessage() == null ? "" : " " + status.getMessage()));

        DiscoveryResult dr = adapter.discover(new DiscoveryParam(ai));
        System.out.println("== discover:");
        printDiscovery(dr);

        Map<Integer, ResourceConfig> byId = new LinkedHashMap<>();
        byId.put(ai.getResourceId(), ai);
        System.out.println("== collect 1 (adapter instance only):");
        printCollect(adapter.collect(), byId);

        if (dr != null && dr.getResources(ADAPTER_KIND) != null) {
            configureDiscovered(adapter, ai, dr, 100);
            for (Set<ResourceConfig> kind : dr.getResources(ADAPTER_KIND).values()) {
                for (ResourceConfig rc : kind) {
                    byId.put(rc.getResourceId(), rc);
                }
            }
        }
        System.out.println("== collect 2 (discovered resources configured):");
        printCollect(adapter.collect(), byId);
        adapter.discard();
    }

    private static void printDiscovery(DiscoveryResult dr) {
        if (dr == null || dr.getResources(ADAPTER_KIND) == null) {
            System.out.println("  nothing discovered");
            return;
        }
        for (Map.Entry<String, Set<ResourceConfig>> kind : dr.getResources(ADAPTER_KIND).entrySet()) {
            for (ResourceConfig rc : kind.getValue()) {
                StringBuilder ids = new StringBuilder();
                for (ResourceIdentifierConfig ric : rc.getResourceIdentifiers()) {
                    ids.append(' ').append(ric.getKey()).append('=').append(ric.getValue());
                }
                System.out.println("  " + kind.getKey() + " '" + rc.getResourceName() + "'" + ids);
            }
        }
        for (Relationships.RelationshipItem item : dr.getRelationships().getRelationshipItems()) {
            StringBuilder children = new StringBuilder();
            for (ResourceKey child : item.getChildren()) {
                children.append(" '").append(child.getResourceName()).append("'");
            }
            System.out.println("  relationship '" + item.getParent().getResourceName() + "' ->" + children);
        }
    }

    private static void printCollect(CollectResult cr, Map<Integer, ResourceConfig> byId) {
        if (cr == null) {
            System.out.println("  no collect result");
            return;
        }
        for (ResourceCollectResult rcr : cr.getResourceCollectResultMap().values()) {
            ResourceConfig rc = byId.get(rcr.getResourceId());
            System.out.println("  " + rc.getResourceKind() + " '" + rc.getResourceName() + "' (id " + rcr.getResourceId() + ")");
            for (MetricData.MetricDataList chunk : rcr.getMetricChunkList()) {
                for (MetricData md : chunk) {
                    System.out.println("    metric " + md.getMetricKey() + " = " + md.getValue());
                }
            }
            if (rcr.getEvents() != null) {
                for (ExternalEvent event : rcr.getEvents().getEvents()) {
                    System.out.println("    event " + event.getClass().getSimpleName() + ", criticality " + event.getCriticality()
                            + ", at " + event.getStartDate() + ": " + event.getMessage());
                }
            }
        }
        for (ResourceStatus rs : cr.getAdapterStatus().getResourceStatusMap().values()) {
            ResourceConfig rc = byId.get(rs.getResourceId());
            System.out.println("  status of '" + (rc == null ? rs.getResourceId() : rc.getResourceName()) + "': "
                    + rs.getStatus() + (rc == null || rc.getState() == null ? "" : ", state " + rc.getState()));
        }
        if (cr.getDiscoveryResult() != null) {
            System.out.println("  discovery during collect: " + cr.getDiscoveryResult().getNumberOfResources()
                    + " new resources, " + cr.getDiscoveryResult().getRelationships().getRelationshipItems().size()
                    + " relationships");
        }
    }
}
