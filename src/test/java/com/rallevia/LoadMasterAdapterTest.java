/*
 * Drives LoadMasterAdapter the way its collector does, against a LoadMasterAppliance that serves a
 * text model from a temporary file. start writes the model, launches the appliance and builds the
 * adapter instance config. discoverAndAccept then configures, discovers and registers the found
 * resources, after which collect can be called. Tests that simulate a change overwrite the model
 * with writeModel between discovery and collect, so the next collect sees the new content. metrics
 * and events pick out one resource's results by its id.
 */
package com.rallevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceCollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.NotificationExternalEvent;
import com.rallevia.standin.Collector;
import com.rallevia.standin.LoadMasterAppliance;

/** LoadMasterAdapter driven as its collector does, against the LoadMaster appliance stand-in. */
public class LoadMasterAdapterTest {

    /**
     * The expected numbers come from here. The last field of each rs line equals that server's
     * ConnsPerSec, so VIP 1 gets 10 + 4 = 14 and the whole appliance 10 + 4 + 3 + 2 = 19. The rs
     * field 1000 is the Weight, subvs 3 and 4 sit under vs 2, and the user line must match
     * Username and Password.
     */
    private static final String MODEL = "user bal 1fourall\nversion 7.2.48\n"
            + "vs 1 10.0.0.10 80 tcp web-http\nvs 2 10.0.0.20 443 tcp web-https\nsubvs 3 2 api\nsubvs 4 2 static\n"
            + "rs 1 1 192.168.1.11 8080 1000 10\nrs 2 1 192.168.1.12 8080 1000 4\n"
            + "rs 3 3 192.168.1.21 9000 1000 3\nrs 4 4 192.168.1.22 9000 1000 2\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LoadMasterAppliance appliance;
    private File model;
    /**
     * JUnit builds a new test object for each test, so each test gets its own adapter, released in
     * discard.
     */
    private final LoadMasterAdapter adapter = new LoadMasterAdapter("lm-test", 1);

    @After
    public void discard() {
        adapter.discard();
    }

    /**
     * The model must be written before the appliance starts. The appliance is given port 0, and
     * the port it actually serves is read back for the config.
     */
    private ResourceConfig start(String modelText, boolean apiEnabled, String password, String autoAPIEnable) throws Exception {
        model = tmp.newFile("loadmaster.model");
        Files.write(model.toPath(), modelText.getBytes(StandardCharsets.UTF_8));
        appliance = new LoadMasterAppliance(0, model, apiEnabled);
        return instance(appliance.getPort(), password, autoAPIEnable);
    }

    /**
     * Also used on its own to point a config at another port or password without starting a second
     * appliance; AutoDiscovery is always on.
     */
    private static ResourceConfig instance(int port, String password, String autoAPIEnable) {
        Map<String, String> s = new HashMap<>();
        s.put("IPAddress", "127.0.0.1");
        s.put("Username", "bal");
        s.put("Password", password);
        s.put("Port", String.valueOf(port));
        s.put("AutoDiscovery", "true");
        s.put("AutoAPIEnable", autoAPIEnable);
        return Collector.adapterInstance(s);
    }

    /** configure, discover, then configure the discovered resources as the collector does. */
    private DiscoveryResult discoverAndAccept(ResourceConfig ai) {
        // configure has to come before discover. The discovered resources are handed back through
        // Collector.configureDiscovered before any collect.
        adapter.configure(Collector.adapterConfig(ai));
        DiscoveryResult dr = adapter.discover(new DiscoveryParam(ai));
        Collector.configureDiscovered(adapter, ai, dr, 100);
        return dr;
    }

    /**
     * Fails the test with a message naming the kind and name instead of returning null when
     * nothing matches.
     */
    private static ResourceConfig named(DiscoveryResult dr, String kind, String name) {
        for (ResourceConfig rc : dr.getResources("LoadMasterAdapter").get(kind)) {
            if (rc.getResourceName().equals(name)) {
                return rc;
            }
        }
        throw new AssertionError(kind + " " + name + " not discovered");
    }

    private static Map<String, Double> metrics(CollectResult cr, ResourceConfig rc) {
        Map<String, Double> m = new HashMap<>();
        ResourceCollectResult r = cr.getResourceCollectResultMap().get(rc.getResourceId());
        for (MetricData.MetricDataList chunk : r.getMetricChunkList()) {
            for (MetricData md : chunk) {
                String key = md.getMetricKey().toString();
                // Only the part after the last '|' is kept, so metrics are looked up by short key
                // such as NumVIP whatever their group. A short key seen twice keeps the later
                // value.
                m.put(key.substring(key.lastIndexOf('|') + 1), md.getValue());
            }
        }
        return m;
    }

    private static List<ExternalEvent> events(CollectResult cr, ResourceConfig rc) {
        ResourceCollectResult r = cr.getResourceCollectResultMap().get(rc.getResourceId());
        // A resource with no result or no events yields an empty list, so tests can assert isEmpty
        // instead of checking for null.
        return r == null || r.getEvents() == null ? new ArrayList<>() : r.getEvents().getEvents();
    }

    private void writeModel(String text) throws Exception {
        Files.write(model.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void describeLoadsTheShippedDescribeXml() {
        // describe reads its XML from under ADAPTER_HOME. The property is cleared in finally so it
        // does not leak into other tests even if describe throws.
        System.setProperty("ADAPTER_HOME", "017_rallevia");
        AdapterDescribe d;
        try {
            d = adapter.describe();
        } finally {
            System.clearProperty("ADAPTER_HOME");
        }

        assertEquals("LoadMasterAdapter", d.getKey());
        Set<String> kinds = new TreeSet<>();
        for (ResourceKindDescribe rk : d.getResourceKinds()) {
            kinds.add(rk.getKey());
        }
        // containsAll lets the describe file declare more kinds than these four.
        assertTrue(kinds.containsAll(List.of("LoadMasterAdapter Instance", "VIP", "SubVS", "RS")));
    }

    @Test
    public void testConnectionChecksReachabilityAndCredentials() throws Exception {
        TestParam right = new TestParam(Collector.adapterConfig(start(MODEL, true, "1fourall", "true")));
        assertTrue(adapter.test(right));

        // Same running appliance with the wrong password: test returns false and sets the
        // credentials message.
        TestParam wrong = new TestParam(Collector.adapterConfig(instance(appliance.getPort(), "wrong", "true")));
        assertFalse(adapter.test(wrong));
        assertEquals("Invalid Loadmaster credentials.", wrong.getErrorMsg());

        int closed;
        // Binding port 0 and closing the socket yields a port that was free a moment ago, so
        // nothing should answer there.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        TestParam nobody = new TestParam(Collector.adapterConfig(instance(closed, "1fourall", "true")));
        assertFalse(adapter.test(nobody));
        assertTrue(nobody.getErrorMsg().startsWith("Cannot connect"));
    }

    @Test
    public void discoverFindsVirtualServicesSubVirtualServicesRealServersAndTheirRelationships() throws Exception {
        ResourceConfig ai = start(MODEL, true, "1fourall", "false");
        adapter.configure(Collector.adapterConfig(ai));
        DiscoveryResult dr = adapter.discover(new DiscoveryParam(ai));

        // Folds every relationship item into a map from parent name to child names, merging items
        // that share a parent.
        Map<String, Set<String>> children = new HashMap<>();
        for (Relationships.RelationshipItem item : dr.getRelationships().getRelationshipItems()) {
            Set<String> names = children.computeIfAbsent(item.getParent().getResourceName(), k -> new TreeSet<>());
            for (ResourceKey child : item.getChildren()) {
                names.add(child.getResourceName());
            }
        }
        // Virtual and real servers are named index-address:port and SubVS are named subvs -
        // index:parent address. The instance holds both VIPs, VIP 2 holds both SubVS, and each
        // SubVS holds one real server.
        assertEquals(Set.of("1-10.0.0.10:80", "2-10.0.0.20:443"), children.get("LoadMaster 127.0.0.1"));
        assertEquals(Set.of("1-192.168.1.11:8080", "2-192.168.1.12:8080"), children.get("1-10.0.0.10:80"));
        assertEquals(Set.of("subvs - 3:10.0.0.20", "subvs - 4:10.0.0.20"), children.get("2-10.0.0.20:443"));
        assertEquals(Set.of("3-192.168.1.21:9000"), children.get("subvs - 3:10.0.0.20"));
        assertEquals(Set.of("4-192.168.1.22:9000"), children.get("subvs - 4:10.0.0.20"));
        assertEquals(2, dr.getResources("LoadMasterAdapter").get("VIP").size());
        assertEquals(2, dr.getResources("LoadMasterAdapter").get("SubVS").size());
        assertEquals(4, dr.getResources("LoadMasterAdapter").get("RS").size());
        assertEquals("web-http", named(dr, "VIP", "1-10.0.0.10:80").getResourceKey().getIdentifiers().stream()
                .filter(i -> i.getKey().equals("name")).findFirst().get().getValue());
    }

    @Test
    public void collectPublishesOverallVirtualServiceAndRealServerMetricsAsServed() throws Exception {
        ResourceConfig ai = start(MODEL, true, "1fourall", "false");
        DiscoveryResult dr = discoverAndAccept(ai);
        CollectResult cr = adapter.collect();

        Map<String, Double> overall = metrics(cr, ai);
        // Worked from MODEL: two vs lines give NumVIP 2, and the four rs rates add to 19.
        // BitsPerSec is 19 × 10000 × 8 = 1,520,000, and 2 VIP + 2 SubVS + 4 RS give 8 collected
        // resources.
        assertEquals(2.0, overall.get("NumVIP"), 0);
        assertEquals(19.0, overall.get("ConnsPerSec"), 0);
        assertEquals(19 * 10000 * 8.0, overall.get("BitsPerSec"), 0);
        assertEquals(8.0, overall.get("collectedResources"), 0);
        Map<String, Double> vip = metrics(cr, named(dr, "VIP", "1-10.0.0.10:80"));
        Map<String, Double> rs1 = metrics(cr, named(dr, "RS", "1-192.168.1.11:8080"));
        Map<String, Double> rs2 = metrics(cr, named(dr, "RS", "2-192.168.1.12:8080"));
        assertEquals(14.0, vip.get("ConnsPerSec"), 0);
        assertEquals(2.0, vip.get("NumRS"), 0);
        assertTrue(rs1.get("Conns") > 0);
        // A virtual service's TotalConns must equal the sum of its real servers' Conns, here rs 1
        // and rs 2.
        assertEquals(rs1.get("Conns") + rs2.get("Conns"), vip.get("TotalConns"), 0);
        assertEquals(10.0, rs1.get("ConnsPerSec"), 0);
        assertEquals(1000.0, rs1.get("Weight"), 0);
        assertEquals(1.0, metrics(cr, named(dr, "SubVS", "subvs - 3:10.0.0.20")).get("Present"), 0);
    }

    @Test
    public void realServerWithWeightZeroGivesTheResourceDownEvent() throws Exception {
        ResourceConfig ai = start(MODEL, true, "1fourall", "false");
        DiscoveryResult dr = discoverAndAccept(ai);
        // Only rs 2's weight drops from 1000 to 0 before collect.
        writeModel(MODEL.replace("rs 2 1 192.168.1.12 8080 1000 4", "rs 2 1 192.168.1.12 8080 0 4"));
        CollectResult cr = adapter.collect();

        List<ExternalEvent> down = events(cr, named(dr, "RS", "2-192.168.1.12:8080"));
        // Exactly one IMMEDIATE event lands on rs 2, and none lands on rs 1, whose weight is
        // unchanged.
        assertEquals(1, down.size());
        assertEquals(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE, down.get(0).getCriticality());
        assertTrue(events(cr, named(dr, "RS", "1-192.168.1.11:8080")).isEmpty());
    }

    @Test
    public void realServerGoneFromTheStatisticsIsNoLongerReceivingData() throws Exception {
        ResourceConfig ai = start(MODEL, true, "1fourall", "false");
        DiscoveryResult dr = discoverAndAccept(ai);
        // Removing the rs 2 line drops it from the statistics while it stays registered from
        // discovery.
        writeModel(MODEL.replace("rs 2 1 192.168.1.12 8080 1000 4\n", ""));
        CollectResult cr = adapter.collect();

        // The missing server is marked NO_DATA_RECEIVING, while the one still present keeps status
        // NONE.
        assertEquals(CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING, cr.getAdapterStatus()
                .getResourceStatus(named(dr, "RS", "2-192.168.1.12:8080").getResourceId()).getStatus());
        assertEquals(CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE, cr.getAdapterStatus()
                .getResourceStatus(named(dr, "RS", "1-192.168.1.11:8080").getResourceId()).getStatus());
    }

    @Test
    public void addressChangedUnderTheSameIndexGivesTheIdentifiersChangedEvent() throws Exception {
        ResourceConfig ai = start(MODEL, true, "1fourall", "false");
        DiscoveryResult dr = discoverAndAccept(ai);
        writeModel(MODEL.replace("vs 1 10.0.0.10 80", "vs 1 10.0.0.11 80"));
        CollectResult cr = adapter.collect();

        List<ExternalEvent> changed = events(cr, named(dr, "VIP", "1-10.0.0.10:80"));
        assertEquals(1, changed.size());
        assertTrue(changed.get(0) instanceof NotificationExternalEvent);
        assertTrue(events(cr, named(dr, "VIP", "2-10.0.0.20:443")).isEmpty());
    }

    @Test
    public void disabledApiIsEnabledWhenAutoAPIEnableIsOn() throws Exception {
        // The appliance starts with its API off and AutoAPIEnable on, and no discovery is run.
        ResourceConfig ai = start(MODEL, false, "1fourall", "true");
        adapter.configure(Collector.adapterConfig(ai));

        // The first collect publishes no NumVIP and raises one event on the instance. The second
        // has NumVIP, so the API was switched on during the first.
        CollectResult first = adapter.collect();
        assertNull(metrics(first, ai).get("NumVIP"));
        assertEquals(1, events(first, ai).size());
        CollectResult second = adapter.collect();
        assertNotNull(metrics(second, ai).get("NumVIP"));
    }
}
