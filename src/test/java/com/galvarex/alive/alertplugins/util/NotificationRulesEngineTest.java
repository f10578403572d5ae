/*
 * Tests NotificationRulesEngine matching by criticality, type, status, resource, tag, application
 * and tier, and the effect of deleting and moving rules. Before any test, the server data file and
 * the RULES lines are joined into one temporary input, which AlertPluginExample.load reads and
 * engine.loadRules turns into rules. The engine then holds the data file's r- rules as well as
 * these. Each rule names one plug-in, so match asks for one plug-in's rules and each filter can be
 * tested on its own plug-in. Results come back as sorted names joined by spaces. The engine is one
 * shared singleton, so deletes and moves made by one test persist for the others.
 */
package com.galvarex.alive.alertplugins.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.vmware.statsplatform.persistence.plugin.NotificationRuleData;
import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.plugins.AlertPluginExample;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules engine over the example's server data (stubs/alert-example.txt) plus one plug-in's rules per filter. */
public class NotificationRulesEngineTest {
    /**
     * One line per rule: a name, the plug-in it belongs to and one filter. del-1 and del-2 are
     * identical, so deleting one still leaves a match.
     */
    private static final String RULES = String.join("\n",
            "rule name=gt-warning plugin=crit criticality=gt:warning", "rule name=gt-immediate plugin=crit criticality=gt:immediate",
            "rule name=ge-immediate plugin=crit criticality=ge:immediate", "rule name=lt-critical plugin=crit criticality=lt:critical",
            "rule name=lt-immediate plugin=crit criticality=lt:immediate", "rule name=le-warning plugin=crit criticality=le:warning",
            "rule name=le-immediate plugin=crit criticality=le:immediate", "rule name=in plugin=crit criticality=in:immediate,critical",
            "rule name=notin plugin=crit criticality=notin:immediate", "rule name=notin-critical plugin=crit criticality=notin:critical",
            "rule name=any15 plugin=type type=15", "rule name=15-19 plugin=type type=15:19+20", "rule name=15-18 plugin=type type=15:18",
            "rule name=16-or-15-19 plugin=type type=16,15:19", "rule name=16 plugin=type type=16",
            "rule name=NEW plugin=status status=NEW", "rule name=ACTIVE plugin=status status=ACTIVE",
            "rule name=UPDATE plugin=status status=UPDATE", "rule name=CANCEL plugin=status status=CANCEL",
            "rule name=esx-tree plugin=res resource=esx-01", "rule name=esx-vms plugin=res resource=esx-01 childkinds=VirtualMachine",
            "rule name=esx-hosts plugin=res resource=esx-01 childkinds=HostSystem", "rule name=vm-01-only plugin=res resourceonly=vm-01",
            "rule name=esx-only plugin=res resourceonly=esx-01", "rule name=shop-tree plugin=res resource=Shop",
            "rule name=prod plugin=tag tag=Env:Prod", "rule name=test plugin=tag tag=Env:Test", "rule name=owner plugin=tag tag=Owner:Prod",
            "rule name=shop plugin=app app=Shop", "rule name=shop-vms plugin=app app=Shop childkinds=VirtualMachine",
            "rule name=shop-hosts plugin=app app=Shop childkinds=HostSystem", "rule name=bank plugin=app app=Bank",
            "rule name=web plugin=app tier=Shop/Web", "rule name=db plugin=app tier=Shop/Db",
            "rule name=del-1 plugin=del type=15", "rule name=del-2 plugin=del type=15");

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * getInstance gives the one engine every test uses, so rules loaded here and later changes
     * persist from test to test.
     */
    private static final NotificationRulesEngine engine = NotificationRulesEngine.getInstance();

    @BeforeClass
    public static void loadServerData() throws Exception {
        File input = tmp.newFile("input.txt");
        // The rule lines are appended after the data file's text and end with a newline, so a
        // single load reads both.
        Files.write(input.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/alert-example.txt")), StandardCharsets.UTF_8) + RULES + "\n")
                .getBytes(StandardCharsets.UTF_8));
        AlertPluginExample.load(input.toPath());
        engine.loadRules();
    }

    /**
     * Type 15 and subtype 19 are fixed; only the resource, criticality, status and the three dates
     * vary.
     */
    private static AlertBase alert(int resourceId, int criticality, int status, long start, long update, Long cancel) {
        AlertBase alert = new AlertBase();
        alert.setResourceId(resourceId);
        alert.setType(15);
        alert.setSubtype(19);
        alert.setCriticality(criticality);
        alert.setStatus(status);
        alert.setStartDate(start);
        alert.setUpdateDate(update);
        alert.setCancelDate(cancel);
        return alert;
    }

    private static AlertBase alertOn(int resourceId) {
        // Criticality 3, status 0, equal start and update dates and no cancel date. With these
        // values the status rules NEW and ACTIVE match.
        return alert(resourceId, 3, 0, 1000L, 1000L, null);
    }

    private static String names(List<NotificationRuleData> rules) {
        // A TreeSet sorts the names and drops duplicates, and upper case and digits come before
        // lower case. So the expected strings read, for example, "ACTIVE NEW" and "15-19
        // 16-or-15-19 any15".
        TreeSet<String> names = new TreeSet<>();
        for (NotificationRuleData rule : rules) {
            names.add(rule.getName());
        }
        return String.join(" ", names);
    }

    private static String match(String plugin, AlertBase alert) {
        return names(engine.getMatchingRules(plugin, alert));
    }

    @Test
    public void storedAlertsMatchTheRulesOfTheirPlugins() {
        AlertBase vmCpu = AlertUtil.constructAlertBase(AlertUtil.getAlert(7, AlertPluginExample.id("vm-cpu")));
        // The same alert matches different rules for email and snmp, since only the named
        // plug-in's rules are considered.
        assertEquals("r-critical r-tier-Shop/Web r-type15 r-under-esx-01", match("email", vmCpu));
        assertEquals("r-collector r-prod r-rc-tier r-vm-kind", match("snmp", vmCpu));
        AlertBase esxMem = AlertUtil.constructAlertBase(AlertUtil.getAlert(6, AlertPluginExample.id("esx-mem")));
        // Without a plug-in every rule is considered, so the names lacking the r- prefix, which
        // come from RULES, are removed before comparing.
        List<NotificationRuleData> all = engine.getMatchingRules(esxMem);
        all.removeIf(rule -> !rule.getName().startsWith("r-"));
        assertEquals("r-collector r-host-updates", names(all));
    }

    @Test
    public void criticalityOperatorsCompareWithTheAlertLevel() {
        // The matches show level 3 is treated as immediate: ge, le and in match it, while gt and
        // lt immediate and notin immediate do not. It also lies above warning and below critical.
        assertEquals("ge-immediate gt-warning in le-immediate lt-critical notin-critical", match("crit", alertOn(7)));
    }

    @Test
    public void typeMatchesAnySubtypeOrTheListedOnes() {
        // Type 15 with subtype 19 matches a bare 15, a 15:19 entry and a list holding 15:19, but
        // not 15:18 or 16.
        assertEquals("15-19 16-or-15-19 any15", match("type", alertOn(7)));
    }

    @Test
    public void statusNewActiveUpdateCancel() {
        assertEquals("ACTIVE NEW", match("status", alert(7, 3, 0, 1000L, 1000L, null)));
        // A later update date turns NEW into UPDATE; status 2 with a cancel date matches CANCEL
        // alone.
        assertEquals("ACTIVE UPDATE", match("status", alert(7, 3, 0, 1000L, 2000L, null)));
        assertEquals("CANCEL", match("status", alert(7, 3, 2, 1000L, 1000L, 3000L)));
    }

    @Test
    public void resourceMatchesItselfOrItsDescendantsOfTheChildKinds() {
        // Resource 7 matches as a descendant of esx-01 and of Shop, through the VirtualMachine
        // child kind and its own resourceonly rule. Resource 6, which esx-only shows is esx-01,
        // matches the HostSystem rule but not esx-vms.
        assertEquals("esx-tree esx-vms shop-tree vm-01-only", match("res", alertOn(7)));
        assertEquals("esx-hosts esx-only esx-tree", match("res", alertOn(6)));
    }

    @Test
    public void tagMatchesResourcesUnderTheTagValue() {
        assertEquals("prod", match("tag", alertOn(7)));
        // No tag rule covers resource 8, and joining no names gives the empty string.
        assertEquals("", match("tag", alertOn(8)));
    }

    @Test
    public void applicationAndTierMatchTheirMembers() {
        assertEquals("shop shop-vms web", match("app", alertOn(7)));
        // Resource 6 matches none of the application or tier rules, not even shop-hosts.
        assertEquals("", match("app", alertOn(6)));
    }

    @Test
    public void deletedRuleNoLongerMatches() {
        assertEquals("del-1 del-2", match("del", alertOn(7)));
        // deleteRule answers true the first time and false once the rule is gone; del-2 keeps
        // matching afterwards.
        assertTrue(engine.deleteRule("del-1"));
        assertFalse(engine.deleteRule("del-1"));
        assertEquals("del-2", match("del", alertOn(7)));
    }

    @Test
    public void ruleMovedToAnotherPluginNoLongerMatchesForTheOldOne() {
        XDBDocumentID id = new XDBDocumentID("moved", 0);
        // A second configureRule with the same id but another plug-in id replaces the rule, so the
        // old plug-in stops seeing it.
        engine.configureRule(new NotificationRuleData(id, "moved", new XDBDocumentID("move-old", 0)));
        assertEquals("moved", match("move-old", alertOn(7)));
        engine.configureRule(new NotificationRuleData(id, "moved", new XDBDocumentID("move-new", 0)));
        assertEquals("", match("move-old", alertOn(7)));
        assertEquals("moved", match("move-new", alertOn(7)));
    }
}
