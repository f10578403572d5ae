// Stand-in for the monitoring server that hosts an outbound alert plug-in: it registers in-memory data services
// filled from a small input file (see stubs/alert-example.txt), then uses the alert notification util as a plug-in
// would and prints what it computes. Usage: AlertPluginExample FILE
package com.vmware.vcops.plugins;

import com.galvarex.alive.alertplugins.util.AlarmResult;
import com.galvarex.alive.alertplugins.util.AlertUtil;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngine;
import com.galvarex.alive.alertplugins.util.ResourceResult;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;
import com.galvarex.alive.common.adapter3.events.EventConstants.AlertStatusEnum;
import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.statsplatform.persistence.SpringService;
import com.vmware.statsplatform.persistence.SpringService.Beans.DataService;
import com.vmware.statsplatform.persistence.alarm.AlarmData;
import com.vmware.statsplatform.persistence.alert.AlertData;
import com.vmware.statsplatform.persistence.alert.ContributingAlarmData;
import com.vmware.statsplatform.persistence.alert.ResourceHealthData;
import com.vmware.statsplatform.persistence.alert.ResourceHealthDatapoint;
import com.vmware.statsplatform.persistence.alert.SymptomSetContributingAlarm;
import com.vmware.statsplatform.persistence.cache.ResourceDataCachingService;
import com.vmware.statsplatform.persistence.impl.NotificationRuleDataService;
import com.vmware.statsplatform.persistence.impl.SymptomDataService;
import com.vmware.statsplatform.persistence.plugin.NotificationRuleData;
import com.vmware.statsplatform.persistence.resource.ResourceKey;
import com.vmware.statsplatform.persistence.rootcause.RootCauseData;
import com.vmware.statsplatform.persistence.rootcause.RootCauseItem;
import com.vmware.statsplatform.persistence.rootcause.RootCauseItemEntry;
import com.vmware.statsplatform.persistence.sharding.AlertShardingClient;
import com.vmware.statsplatform.persistence.symptom.SymptomData;
import com.vmware.statsplatform.persistence.symptom.SymptomTypeData;
import com.vmware.vcops.common.violation.Violation;
import com.vmware.vcops.platform.api.model.alarm.dataobject.*;
import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.plugins.filter.ConditionType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlertPluginExample {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
    private static final Map<String, XDBDocumentID> ids = new HashMap<>();

    /** The document id of a name in the input file (its UUID is made from the name; resources keep their integer id). */
    public static XDBDocumentID id(String name) {
        return ids.getOrDefault(name, new XDBDocumentID(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString(), 0));
    }

    /** Reads the input file and registers its data as the server's data services; returns each alert's resource id, in file order. */
    public static Map<String, Integer> load(Path file) throws IOException {
        ResourceDataCachingService resources = new ResourceDataCachingService();
        AlertShardingClient shards = new AlertShardingClient();
        SymptomDataService symptoms = new SymptomDataService();
        NotificationRuleDataService rules = new NotificationRuleDataService();
        Map<String, RootCauseData> rootCauses = new HashMap<>();
        Map<String, Integer> alerts = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            Map<String, String> f = new HashMap<>();
            for (Matcher m = FIELD.matcher(line); m.find(); ) {
                f.put(m.group(1), m.group(2).replace("\"", ""));
            }
            String name = f.get("name");
            switch (line.split("\\s+")[0]) {
                case "kind":
                    resources.addResourceKind(f.get("adapter"), name, CommonConstants.ResourceKindType.valueOf(f.get("type")));
                    break;
                case "resource":
                    ids.put(name, new XDBDocumentID(id(name).getUUID(), Integer.parseInt(f.get("id"))));
                    resources.addResource(id(name), new ResourceKey(name, f.get("kind"), f.get("adapter")), idSet(f.get("parents")),
                            idSet(f.get("ai")), f.containsKey("collector") ? id(f.get("collector")) : null);
                    break;
                case "symptom":
                    symptoms.save(id(name), new SymptomData(new SymptomTypeData(num(f, "class"), num(f, "subclass")), f.get("metric")));
                    break;
                case "alarm":
                    List<MetricKey> keys = new ArrayList<>();
                    for (String key : list(f.get("metrics"))) {
                        keys.add(new MetricKey(key));
                    }
                    shards.save(id(name), new AlarmData(id(name), id(f.get("resource")), keys, f.get("msg"), "true".equals(f.get("kpi")),
                            new SymptomTypeData(num(f, "class"), num(f, "subclass")), time(f, "start"), time(f, "update"), f.get("symptomdef"),
                            f.containsKey("violation") ? new Violation(f.get("violation")) : null));
                    break;
                case "rootcause":
                    RootCauseItem item = new RootCauseItem(id(f.get("resource")), time(f, "leading"), new LinkedHashSet<>());
                    rootCauses.computeIfAbsent(name, n -> new RootCauseData(new LinkedHashSet<>(), null)).getRootCauseGroups().add(item);
                    shards.save(id(name), rootCauses.get(name));
                    break;
                case "cause":
                    for (RootCauseItem i : rootCauses.get(f.get("rootcause")).getRootCauseGroups()) {
                        if (i.getResourceID().equals(id(f.get("resource")))) {
                            i.getDatapoints().add(new RootCauseItemEntry(id(f.get("symptom")), Double.parseDouble(f.get("affect")), f.get("affect") + "%",
                                    time(f, "start"), num(f, "groupid"), f.get("group"), num(f, "kindid"), f.get("kind"),
                                    f.containsKey("groupsize") ? Double.valueOf(f.get("groupsize")) : null, f.get("groupaffect")));
                        }
                    }
                    break;
                case "health":
                    List<ResourceHealthDatapoint> points = new ArrayList<>();
                    for (String p : list(f.get("children"))) {
                        points.add(new ResourceHealthDatapoint(id(p.split(":")[0]), null, Integer.valueOf(p.split(":")[1])));
                    }
                    shards.save(id(name), new ResourceHealthData(points));
                    break;
                case "alert":
                    alerts.put(name, id(f.get("resource")).getInternalId());
                    shards.save(id(name), alertData(f, shards));
                    break;
                case "rule":
                    rules.save(rule(f));
                    break;
                default:
                    throw new IllegalArgumentException("unknown line: " + line);
            }
        }
        SpringService.registerBean(DataService.LOCAL_CACHING, resources);
        SpringService.registerBean(DataService.RESOURCE, resources);
        SpringService.registerBean(DataService.DESCRIBE, resources);
        for (String bean : new String[] {DataService.ALERT_SHARDING_CLIENT, DataService.ALARM_SHARDING_CLIENT, DataService.ALARM,
                DataService.ROOT_CAUSE_SHARDING_CLIENT, DataService.RESOURCE_HEALTH_SHARDING_CLIENT}) {
            SpringService.registerBean(bean, shards);
        }
        SpringService.registerBean(DataService.SYMPTOM, symptoms);
        SpringService.registerBean(DataService.NOTIFICATION_RULE, rules);
        return alerts;
    }

    /** An alert with one symptom set: its alarms ("!" marks the triggering one) and its pending symptoms (definition@metric). */
    private static AlertData alertData(Map<String, String> f, AlertShardingClient shards) {
        List<ContributingAlarmData> contributing = new ArrayList<>();
        for (String a : list(f.get("alarms"))) {
            AlarmData alarm = (AlarmData) shards.fetchById(0, id(a.replace("!", "")));
            contributing.add(new ContributingAlarmData(alarm.getId(), Collections.singletonList(alarm.getSymptomDefinitionId()),
                    alarm.getResourceId().getInternalId(), a.endsWith("!")));
        }
        List<NonTriggeredSymptom> pending = new ArrayList<>();
        for (String p : list(f.get("pending"))) {
            pending.add(new NonTriggeredSymptom(p.split("@")[0], new MetricKey(p.split("@")[1]), id(f.get("resource")).getInternalId()));
        }
        List<SymptomSetContributingAlarm> sets = Collections.singletonList(
                new SymptomSetContributingAlarm(f.get("set"), true, f.get("stats"), contributing, pending));
        AlertStatusEnum status = f.containsKey("cancel") ? AlertStatusEnum.ALERT_STATUS_CANCELED : AlertStatusEnum.ALERT_STATUS_ACTIVE;
        return new AlertData(id(f.get("name")), id(f.get("resource")), null, AlertCriticalityEnum.getAlertCriticalityByName(f.get("level")), status,
                time(f, "start"), time(f, "update"), time(f, "cancel"), num(f, "type"), num(f, "subtype"), sets, f.get("info"), f.get("def"),
                f.get("impact"), f.containsKey("rootcause") ? id(f.get("rootcause")) : null, f.containsKey("health") ? id(f.get("health")) : null);
    }

    /** A notification rule of plug-in instance "plugin", with the conditions its other fields give. */
    private static NotificationRuleData rule(Map<String, String> f) {
        NotificationRuleData rule = new NotificationRuleData(new XDBDocumentID(f.get("name"), 0), f.get("name"), new XDBDocumentID(f.get("plugin"), 0));
        Map<ConditionType, Object> c = rule.getConditions();
        Set<String> childKinds = new HashSet<>(list(f.get("childkinds")));
        if (f.containsKey("type")) {
            List<NotificationRuleTypeConditionItem> items = new ArrayList<>();
            for (String t : list(f.get("type"))) {
                Set<Integer> subtypes = new HashSet<>();
                for (String s : t.contains(":") ? t.split(":")[1].split("\\+") : new String[0]) {
                    subtypes.add(Integer.valueOf(s));
                }
                items.add(new NotificationRuleTypeConditionItem(Integer.parseInt(t.split(":")[0]), subtypes));
            }
            c.put(ConditionType.ALERT_TYPE_AND_SUBTYPE, new NotificationRuleTypeCondition(items));
        }
        if (f.containsKey("criticality")) {
            String[] opAndLevels = f.get("criticality").split(":");
            Set<AlertCriticalityEnum> levels = new HashSet<>();
            for (String level : list(opAndLevels[1])) {
                levels.add(AlertCriticalityEnum.getAlertCriticalityByName(level));
            }
            int op = Arrays.asList("gt", "ge", "lt", "le", "in", "notin").indexOf(opAndLevels[0]) + 1;
            c.put(ConditionType.CRITICALITY, new NotificationRuleCriticalityCondition(op, levels));
        }
        if (f.containsKey("status")) {
            List<NotificationRuleAlertStatusCondition.AlertStatus> status = new ArrayList<>();
            for (String s : list(f.get("status"))) {
                status.add(NotificationRuleAlertStatusCondition.AlertStatus.valueOf(s));
            }
            c.put(ConditionType.ALERT_STATUS, new NotificationRuleAlertStatusCondition(status));
        }
        if (f.containsKey("impact")) {
            c.put(ConditionType.ALERT_IMPACT, new NotificationRuleAlertImpactCondition(Collections.singletonList(Alert.AlertImpact.valueOf(f.get("impact")))));
        }
        if (f.containsKey("kind")) {
            c.put(ConditionType.RESOURCEKIND, new NotificationRuleResourceKindCondition(f.get("kind").split("/")[0], f.get("kind").split("/")[1]));
        }
        if (f.containsKey("def")) {
            c.put(ConditionType.ALERT_DEFINITION_ID, new NotificationRuleAlertDefinitionCondition(f.get("def")));
        }
        if (f.containsKey("resource") || f.containsKey("resourceonly")) {
            String res = f.getOrDefault("resource", f.get("resourceonly"));
            c.put(ConditionType.RESOURCE_AND_CHILD, new NotificationRuleResourceCondition(UUID.fromString(id(res).getUUID()), !f.containsKey("resource"), childKinds));
        }
        if (f.containsKey("collector")) {
            c.put(ConditionType.COLLECTOR, new NotificationRuleCollectorCondition(UUID.fromString(id(f.get("collector")).getUUID())));
        }
        if (f.containsKey("tag")) {
            c.put(ConditionType.TAG, new NotificationRuleTagCondition(f.get("tag").split(":")[0], f.get("tag").split(":")[1]));
        }
        if (f.containsKey("app")) {
            c.put(ConditionType.APPLICATION, new NotificationRuleApplicationCondition(f.get("app"), childKinds));
        }
        if (f.containsKey("tier")) {
            c.put(ConditionType.TIER, new NotificationRuleTierCondition(f.get("tier").split("/")[0], f.get("tier").split("/")[1], childKinds));
        }
        if (f.containsKey("rctier")) {
            c.put(ConditionType.ROOTCAUSETIER, new NotificationRuleRootCauseTierCondition(f.get("rctier").split("/")[0], f.get("rctier").split("/")[1]));
        }
        return rule;
    }

    private static List<String> list(String value) {
        return value == null ? Collections.emptyList() : Arrays.asList(value.split(","));
    }

    private static Set<XDBDocumentID> idSet(String names) {
        Set<XDBDocumentID> result = new HashSet<>();
        for (String name : list(names)) {
            result.add(id(name));
        }
        return result;
    }

    private static Integer num(Map<String, String> f, String key) {
        return f.containsKey(key) ? Integer.valueOf(f.get(key)) : null;
    }

    private static Long time(Map<String, String> f, String key) {
        return f.containsKey(key) ? Long.valueOf(f.get(key)) : null;
    }

    public static void main(String[] args) throws IOException {
        Map<String, Integer> alerts = load(Paths.get(args[0]));
        NotificationRulesEngine engine = NotificationRulesEngine.getInstance();
        engine.loadRules();
        for (String name : alerts.keySet()) {
            AlertBase alert = AlertUtil.constructAlertBase(AlertUtil.getAlert(alerts.get(name), id(name)));
            List<String> matching = new ArrayList<>();
            for (NotificationRuleData rule : engine.getMatchingRules(alert)) {
                matching.add(rule.getName() + " (" + rule.getPluginID().getUUID() + ")");
            }
            Collections.sort(matching);
            System.out.println("== " + name + ": " + AlertUtil.getAlertTypeName(alert.getType()) + "/" + AlertUtil.getAlertSubTypeName(alert.getSubtype())
                    + ", " + AlertUtil.getAlertCriticalityName(alert.getCriticality()) + ", " + alert.getInfo());
            System.out.println("matching rules: " + matching);
            for (AlertBase.SymptomSetAlarmSymptomDef set : alert.getAlarms().values()) {
                for (AlarmResult alarm : AlertUtil.getAlarms(set.getAlarmSymptoms())) {
                    System.out.println("symptom on " + alarm.getResName() + " (" + alarm.getResKind() + "): " + alarm.getReason() + " - " + alarm.getMessageForMail());
                }
                for (List<AlertBase.AlarmSymptomDef> pending : AlertUtil.getNonTriggeredSymptoms(set.getAlarmSymptoms()).values()) {
                    System.out.println("not triggered: " + pending.get(0).getSymptomDefIds().get(0) + " on " + pending.get(0).getMetricKey());
                }
            }
            System.out.println("root cause:\n" + AlertUtil.getAlertRootRowsForPlugin(alert, false));
            List<String> parents = new ArrayList<>();
            for (ResourceResult r : AlertUtil.getParentResources(alert.getResourceId())) {
                parents.add(r.getName() + " (" + r.getResourceKind() + ")");
            }
            Collections.sort(parents);
            System.out.println("parents: " + parents);
            for (ResourceResult r : AlertUtil.getAdapterInstanceResources(alert.getResourceId())) {
                System.out.println("adapter instance: " + r.getName() + " " + r.getUuid());
            }
            for (AlertUtil.ResourceHealthInfo h : AlertUtil.getRelatedContainersHealths(Collections.singleton(id(name)), true).getOrDefault(id(name).getUUID(), Collections.emptyList())) {
                System.out.println("child health: " + h.getResourceName() + " " + h.getHealth());
            }
        }
    }
}
