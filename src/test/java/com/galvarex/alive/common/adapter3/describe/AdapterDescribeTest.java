/*
 * Tests AdapterDescribe, which loads a describe.xml into describe objects. Together with any
 * resources properties beside it under conf/resources, the loaded objects can be written back as
 * XML elements. AdapterDescribe.make is given a file path; on success it returns the loaded
 * describe. On a validation failure it returns null and logs a message. The tests catch these
 * messages with an appender on the log4j root logger, attached before each test and detached
 * after. Some tests also load and write single describe classes on their own from parsed XML
 * snippets. writeBack assembles the full XML from AdapterDescribe's element plus the symptom,
 * alert and policy sections, so round trips can be compared as strings.
 */
package com.galvarex.alive.common.adapter3.describe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class AdapterDescribeTest {

    /**
     * Holds at least one of many element kinds, including nested symptom sets and a child policy
     * whose settings name "base" in inheritPolicy. The second symptom and alert definitions carry
     * only nameKey, not name. unitDefinitionsAreValidated and missingRequiredAttributeFailsTheLoad
     * replace exact substrings of this text, so changing their spelling breaks those tests.
     */
    static final String DESCRIBE = """
        <AdapterKind key="TestAdapter" nameKey="1" version="3">
          <CredentialKinds>
            <CredentialKind key="cred" nameKey="2">
              <CredentialField key="user" nameKey="3" type="string" required="true" dispOrder="1"/>
              <CredentialField key="pass" nameKey="4" type="string" password="true" dispOrder="2"/>
            </CredentialKind>
          </CredentialKinds>
          <ResourceKinds>
            <ResourceKind key="Cluster" nameKey="5" credentialKind="cred">
              <ResourceIdentifier key="host" nameKey="6" type="string" identType="1" dispOrder="1"/>
              <ResourceAttribute key="cpu_usage" nameKey="7" dataType="float" defaultMonitored="true" isProperty="true"/>
              <ResourceGroup key="net" nameKey="8" instanced="true">
                <ResourceAttribute key="rx" nameKey="9" dataType="integer"/>
              </ResourceGroup>
              <ResourceReference key="owner" nameKey="10" isRequired="true"/>
              <StructReference key="cfg" nameKey="11" dataType="Config"/>
              <StructReferenceList key="cfgs" nameKey="12" dataType="Config"/>
              <StructReferenceSet key="cfgset" nameKey="13" dataType="Config" isDupAllowed="true"/>
              <StructReferenceMap key="cfgmap" nameKey="14" dataType="Config" collectionKey="name"/>
              <PowerState alias="cpu_usage"/>
            </ResourceKind>
            <ResourceKind key="Host" nameKey="15"/>
          </ResourceKinds>
          <UnitDefinitions>
            <UnitType key="time">
              <Unit key="sec" nameKey="16" order="1" conversionFactor="1"/>
              <Unit key="min" nameKey="17" order="2" conversionFactor="60"/>
            </UnitType>
          </UnitDefinitions>
          <CapacityDefinitions>
            <CapacityDefinition key="cap" consumer="Host" provider="Cluster">
              <ResourceContainer key="cpu" nameKey="18"/>
              <Config mode="demand"/>
            </CapacityDefinition>
          </CapacityDefinitions>
          <StructKinds>
            <StructKind dataType="Config">
              <ConfigurationProperty key="name" nameKey="19" dataType="string"><enum value="a" default="true"/><enum value="b"/></ConfigurationProperty>
            </StructKind>
          </StructKinds>
          <Actions>
            <Action key="restart" actionType="update" resourceEndpointExpression="x" adapterEndpointExpression="y">
              <ResourceContext key="ctx" nameKey="20" adapterKind="TestAdapter" resourceKind="Host"/>
            </Action>
          </Actions>
          <Methods>
            <Method key="m1" name="restartHost" nameKey="21" executable="restart.sh">
              <Parameter key="p1" nameKey="22"><SimpleMethodInfo dataType="string"><enum value="soft" default="true"/><Metadata key="ui" value="dropdown"/></SimpleMethodInfo></Parameter>
              <Parameter key="p2" nameKey="23"><SimpleMethodInfoList dataType="integer"/></Parameter>
              <Parameter key="p3" nameKey="24"><SimpleMethodInfoSet dataType="string" isDupAllowed="true"/></Parameter>
              <Result><SimpleMethodInfo dataType="boolean"/></Result>
              <Metadata key="timeout" value="30"/>
            </Method>
          </Methods>
          <TraversalSpecKinds>
            <TraversalSpecKind name="ClusterHosts" rootAdapterKind="TestAdapter" rootResourceKind="Cluster" description="cluster to hosts">
              <ResourcePath path="TestAdapter::Cluster||TestAdapter::Host::child" maxPropogationLevelOfWildCard="2"/>
            </TraversalSpecKind>
          </TraversalSpecKinds>
          <SymptomDefinitions>
            <SymptomDefinition id="sym_cpu" name="High CPU" adapterKind="TestAdapter" resourceKind="Cluster">
              <State severity="critical"><Condition type="metric" key="cpu_usage" operator="&gt;" value="90" valueType="numeric" instanced="false" thresholdType="static"/></State>
            </SymptomDefinition>
            <SymptomDefinition id="sym_key" nameKey="28" adapterKind="TestAdapter" resourceKind="Cluster"/>
          </SymptomDefinitions>
          <AlertDefinitions>
            <AlertDefinition id="alert_cpu" name="CPU alert" adapterKind="TestAdapter" resourceKind="Cluster" type="15" subType="19">
              <State severity="automatic">
                <SymptomSets operator="or">
                  <SymptomSet ref="sym_cpu" applyOn="self"/>
                  <SymptomSets operator="and"><SymptomSet applyOn="self" operator="and"><Symptom ref="sym_cpu"/></SymptomSet></SymptomSets>
                </SymptomSets>
                <Impact key="health" type="badge"/>
                <Recommendations><Recommendation ref="rec1" priority="1"/></Recommendations>
              </State>
            </AlertDefinition>
            <AlertDefinition id="alert_key" nameKey="29" adapterKind="TestAdapter" resourceKind="Cluster" type="15" subType="19" allowMultipleAlertsPerResource="true"/>
          </AlertDefinitions>
          <Recommendations>
            <Recommendation key="rec1"><Description nameKey="25"/></Recommendation>
          </Recommendations>
          <BasePolicyAnalysisSettings>
            <PolicySettings key="base" adapterKind="TestAdapter" resourceKind="Cluster">
              <RiskLevelSettings><RiskLevel value="conservative"/></RiskLevelSettings>
            </PolicySettings>
            <PolicySettings key="child" adapterKind="TestAdapter" resourceKind="Host">
              <RiskLevelSettings inheritPolicy="base"/>
              <WorkloadAutomationSettings><consolidationSettings inheritPolicy="base"/><rebalanceSettings inheritPolicy="base"/></WorkloadAutomationSettings>
            </PolicySettings>
          </BasePolicyAnalysisSettings>
          <OOTBPolicies vendorNameKey="26">
            <Policy key="ootb" nameKey="27">
              <PackageSettings>
                <Alerts adapterKind="TestAdapter" resourceKind="Cluster"><Alert id="alert_cpu" enabled="false"/></Alerts>
              </PackageSettings>
            </Policy>
          </OOTBPolicies>
        </AdapterKind>
        """;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Tests clear this just before the step they check, so messages from earlier loads cannot
     * satisfy an assertion.
     */
    private final List<String> logged = new ArrayList<>();
    /**
     * requiresLayout returns false, so log4j calls append without a layout; the rendered message
     * is taken straight from the event.
     */
    private final AppenderSkeleton capture = new AppenderSkeleton() {
        @Override
        protected void append(LoggingEvent event) {
            logged.add(event.getRenderedMessage());
        }
        @Override
        public void close() {
        }
        @Override
        public boolean requiresLayout() {
            return false;
        }
    };

    @Before
    public void captureLog() {
        // Attached to the root logger, so it receives events from every logger that passes its
        // events on to the root, which log4j loggers do by default.
        Logger.getRootLogger().addAppender(capture);
    }

    @After
    public void releaseLog() {
        // The root logger is shared by all tests in the JVM. Without removal, appenders would pile
        // up and old lists would keep collecting messages.
        Logger.getRootLogger().removeAppender(capture);
    }

    /**
     * Creates missing parent directories, such as conf/resources. The returned path string is what
     * AdapterDescribe.make is given.
     */
    private String write(String name, String content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private static String serialize(Node node) throws Exception {
        StringWriter out = new StringWriter();
        // An identity transformer without indentation, so output is compact text like
        // "<UnUsedSettings/>".
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // No XML declaration, so the output can be compared directly with element text in the
        // assertions.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    private static void appendAll(Element root, String tag, List<Node> children) {
        Document doc = root.getOwnerDocument();
        Element parent = doc.createElement(tag);
        for (Node child : children) {
            // importNode makes a deep copy owned by the root's document, so appending works
            // whichever document created the child.
            parent.appendChild(doc.importNode(child, true));
        }
        // The wrapper element is appended even when the list is empty.
        root.appendChild(parent);
    }

    /** The describe written back: AdapterDescribe's element plus the sections it leaves to their own writers. */
    private static String writeBack(AdapterDescribe d) throws Exception {
        Element root = d.makeXMLElement();
        List<Node> symptoms = new ArrayList<>();
        // Sections go in the order symptoms, alerts, policies. Round-trip tests compare the
        // resulting strings, so this order has to stay fixed.
        d.getSymptomDefinitions().forEach(s -> symptoms.add(s.makeXMLElement()));
        appendAll(root, "SymptomDefinitions", symptoms);
        List<Node> alerts = new ArrayList<>();
        d.getProblemDefinitions().forEach(a -> alerts.add(a.makeXMLElement()));
        appendAll(root, "AlertDefinitions", alerts);
        List<Node> policies = new ArrayList<>();
        d.getPolicies().forEach(p -> policies.add(p.makeXMLElement()));
        appendAll(root, "BasePolicyAnalysisSettings", policies);
        return serialize(root);
    }

    @Test
    public void loadsEveryElementKind() throws Exception {
        AdapterDescribe d = AdapterDescribe.make(write("conf/describe.xml", DESCRIBE));
        // The captured log is the failure message, so a null result shows why the load failed.
        assertNotNull(String.valueOf(logged), d);
        assertEquals("TestAdapter", d.getKey());
        assertEquals(Integer.valueOf(3), d.getVersion());

        CredentialKindDescribe cred = d.getCredentialKinds().get(0);
        assertEquals("cred", cred.getKey());
        assertEquals(2, cred.getCredentialFields().size());
        assertTrue(cred.getCredentialFields().get(1).isPassworded());

        ResourceKindDescribe cluster = d.getResourceKinds().get(0);
        assertEquals("Cluster", cluster.getKey());
        // The credentialKind attribute of a resource kind becomes a list of credential kind keys.
        assertEquals("cred", cluster.getCredentialKinds().get(0));
        assertEquals("host", cluster.getResourceIdentifiers().get(0).getKey());
        assertEquals("cpu_usage", cluster.getResourceAttributes().get(0).getKey());
        assertEquals("rx", cluster.getResourceGroups().get(0).getChildAttributes().get(0).getKey());
        assertTrue(cluster.getResourceReferenceCollection().get(0).getIsRequired());
        assertEquals("Config", cluster.getStructReferenceCollection().get(0).getDatatype());
        assertEquals("cfgs", cluster.getStructReferenceListCollection().get(0).getKey());
        assertTrue(cluster.getStructReferenceSetCollection().get(0).getIsDupAllowed());
        assertNull(cluster.getDatatype()); // a resource kind without dataType (nor the old datatype) has none
        assertEquals("a", d.getStructKinds().get(0).getConfigurationPropertyCollection().get(0).getEnumCollection().get(0).getValue());

        UnitTypeDescribe time = d.getUnitTypes().get(0);
        assertEquals("time", time.getKey());
        assertEquals("min", time.getUnits().get(1).getKey());
        assertNotNull(d.getCapacityDefinitions().get(0).getConfigDescribe());

        assertEquals("ctx", d.getActions().get(0).getResourceContextCollection().get(0).getKey());
        MethodDescribe method = d.getMethods().get(0);
        assertEquals(1, method.getMetadataCollection().size());
        SimpleMethodInfoDescribe p1 = method.getParameterCollection().get(0).getSimpleMethodInfo();
        // The enum's default attribute is kept as the string "true".
        assertEquals("true", p1.getEnumCollection().get(0).getValueDefault());
        assertEquals("integer", method.getParameterCollection().get(1).getSimpleMethodInfoList().getDatatype());
        assertEquals("boolean", method.getResult().getSimpleMethodInfo().getDatatype());

        // The expected path: path string, target resources and maximum wildcard level 2. The
        // comparison relies on ResourcePathDescribe's equals.
        ResourcePathDescribe path = new ResourcePathDescribe();
        path.setResourcePathString("TestAdapter::Cluster||TestAdapter::Host::child");
        path.setTargetResources("");
        path.setMaxPropogationLevelOfWildCard(2);
        assertEquals(Collections.singleton(path), d.getTravSpecDescribes().get(0).getResourcePathDescribeSet());

        assertEquals("sym_cpu", d.getSymptomDefinitions().get(0).getSymptomId());
        ProblemStateDescribe alertState = d.getProblemDefinitions().get(0).getState();
        // The first entry is the plain SymptomSet; the second is the nested SymptomSets with
        // operator "and", loaded as a composite.
        List<AbstractSymptomSetDescribe> sets = alertState.getSymptoms().getSymptoms();
        assertEquals("sym_cpu", ((SymptomSetDescribe) sets.get(0)).getSymptom());
        assertEquals("and", ((CompositeSymptomSetDescribe) sets.get(1)).getOperator());
        assertEquals("rec1", d.getRecommendations().get(0).getRecommendationId());

        // the child policy's risk level is inherited from the base policy
        assertNotNull(d.getPolicies().get(0).getRiskLevelSettingsDescribe().getRiskLevelDescribe());
        // assertSame checks identity, so the child policy must hold the base policy's own risk
        // level object, not a copy.
        assertSame(d.getPolicies().get(0).getRiskLevelSettingsDescribe().getRiskLevelDescribe(),
                d.getPolicies().get(1).getRiskLevelSettingsDescribe().getRiskLevelDescribe());

        PolicyPackageDescribe packages = d.getOotbPolicies().get(0).getPackages();
        // The map is keyed first by section name "alerts", then by adapter and resource kind. The
        // lookup relies on ResourceKindKeyDescribe equality, and next() takes the one entry.
        PolicyPackageEntryDescribe alertEntry = packages.getPackageDescribeMap().get("alerts")
                .get(new ResourceKindKeyDescribe("TestAdapter", "Cluster")).iterator().next();
        assertEquals("alert_cpu", alertEntry.getId());
        assertFalse(alertEntry.isEnabled());
        // The section was read from an "Alerts" element, yet the written element is expected to be
        // named "alerts".
        assertTrue(serialize(packages.makeXMLElement()).contains("<alerts adapterKind=\"TestAdapter\" resourceKind=\"Cluster\"><Alert enabled=\"false\" id=\"alert_cpu\"/>"));
    }

    @Test
    public void writtenBackDescribeLoadsToTheSameDescribe() throws Exception {
        // Writes the loaded describe back, then loads that output from a separate folder, so the
        // second load cannot pick up files from the first.
        String written = writeBack(AdapterDescribe.make(write("conf/describe.xml", DESCRIBE)));
        AdapterDescribe again = AdapterDescribe.make(write("again/describe.xml", written));
        assertNotNull(String.valueOf(logged), again);
        // The first written output is compared with its own reload, not with DESCRIBE, whose
        // layout differs. So writing must reach a fixed point after one pass.
        assertEquals(written, writeBack(again));
        assertEquals(Integer.valueOf(25), again.getRecommendations().get(0).getDescriptionNameKey());
        assertTrue(written, written.contains("<Metadata key=\"ui\" value=\"dropdown\"/>"));
        assertTrue(written, written.contains("<SimpleMethodInfoSet dataType=\"string\" isDupAllowed=\"true\"/>"));
        // The expected text lists attributes in alphabetical order.
        assertTrue(written, written.contains("<StructReferenceMap collectionKey=\"name\" dataType=\"Config\" key=\"cfgmap\" nameKey=\"14\"/>"));
        assertTrue(written, written.contains("<RiskLevel value=\"conservative\"/>"));
        // A symptom and an alert that have only nameKey must keep it through the round trip.
        assertEquals(Integer.valueOf(28), again.getSymptomDefinitions().get(1).getNameKey());
        assertEquals(Integer.valueOf(29), again.getProblemDefinitions().get(1).getNameKey());
        assertTrue(again.getProblemDefinitions().get(1).isAllowMultipleAlertsPerResource());
        assertTrue(again.getCredentialKinds().get(0).getCredentialFields().get(0).isRequired());
        assertTrue(again.getResourceKinds().get(0).getResourceAttributes().get(0).isProperty());
        assertEquals("cpu_usage", again.getResourceKinds().get(0).getPowerState().getAlias().toString());
        // Workload settings made only of inheritPolicy references are still present after the
        // round trip.
        assertNotNull(again.getPolicies().get(1).getWorkloadAutomationSettingsDescribe());
    }

    @Test
    public void inheritedSettingsWithoutOptionalAttributesAreWritten() throws Exception {
        UnUsedSettingsDescribe unUsed = new UnUsedSettingsDescribe();
        // load returns whether the element was accepted. parse hands it the root element of the
        // snippet.
        assertTrue(unUsed.load(parse("<UnUsedSettings/>")));
        assertEquals("<UnUsedSettings/>", serialize(unUsed.makeXMLElement()));
        UnderusedSettingsDescribe underused = new UnderusedSettingsDescribe();
        assertTrue(underused.load(parse("<UnderusedSettings inheritPolicy=\"base\"/>")));
        // The inheritPolicy attribute is read but not written: the expected output is a bare
        // element.
        assertEquals("<UnderusedSettings/>", serialize(underused.makeXMLElement()));
        IdleSettingsDescribe idle = new IdleSettingsDescribe();
        assertTrue(idle.load(parse("<IdleSettings inheritPolicy=\"base\"/>")));
        assertEquals("<IdleSettings/>", serialize(idle.makeXMLElement()));
        PoweredOffSettingsDescribe poweredOff = new PoweredOffSettingsDescribe();
        assertTrue(poweredOff.load(parse("<PoweredOffSettings inheritPolicy=\"base\"/>")));
        assertEquals("<PoweredOffSettings/>", serialize(poweredOff.makeXMLElement()));
    }

    @Test
    public void settingsWithAnApplicableResourceContainerAreLoadedAndWrittenBack() throws Exception {
        // Left open so each case can add a threshold attribute or close it directly.
        String container = "<ApplicableResourceContainer enabled=\"true\" hidden=\"false\" resourceContainerKey=\"cpu\"";
        UnUsedSettingsDescribe unUsed = new UnUsedSettingsDescribe();
        assertTrue(unUsed.load(parse("<UnUsedSettings>" + container + " threshold=\"5.0\"/></UnUsedSettings>")));
        assertEquals("<UnUsedSettings>" + container + " threshold=\"5.0\"/></UnUsedSettings>", serialize(unUsed.makeXMLElement()));
        IdleSettingsDescribe idle = new IdleSettingsDescribe();
        assertTrue(idle.load(parse("<IdleSettings inheritPolicy=\"base\">" + container + " threshold=\"2.0\"/></IdleSettings>")));
        // The container child is written back while the inheritPolicy attribute on the parent is
        // dropped.
        assertEquals("<IdleSettings>" + container + " threshold=\"2.0\"/></IdleSettings>", serialize(idle.makeXMLElement()));
        WasteSettingsDescribe waste = new WasteSettingsDescribe();
        // WasteSettings is checked with a container that has no threshold.
        assertTrue(waste.load(parse("<WasteSettings>" + container + "/></WasteSettings>")));
        assertEquals("<WasteSettings>" + container + "/></WasteSettings>", serialize(waste.makeXMLElement()));
    }

    @Test
    public void missingRequiredAttributeFailsTheLoad() throws Exception {
        logged.clear();
        // Removes the order attribute from the min unit. make must then return null and log which
        // attribute was missing.
        assertNull(AdapterDescribe.make(write("conf/describe.xml", DESCRIBE.replace("<Unit key=\"min\" nameKey=\"17\" order=\"2\"", "<Unit key=\"min\" nameKey=\"17\""))));
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.contains("Attribute not found - order")));
    }

    @Test
    public void unitDefinitionsAreValidated() throws Exception {
        // The opening tag of the time unit type. Each case replaces it with text that ends with
        // the same tag, so sec and min still follow under a time type.
        String units = "<UnitType key=\"time\">";
        String[][] cases = {
            {units + "<Unit key=\"hour\" order=\"3\"/></UnitType><UnitType key=\"time2\"><Unit key=\"min\" order=\"1\"/></UnitType>" + units,
                "Duplicate unit definition <Unit> key min in describe for unit type <UnitType> key time"},
            {"<UnitType key=\"empty\"></UnitType>" + units, "No Unit Definitions are present for unit type empty"},
            {units + "<Unit key=\"dup\" order=\"1\"/>", "Duplicate Order 1 in describe for Unit definition Key : sec"},
        };
        // Each case overwrites the same conf/describe.xml and clears the log, so each message is
        // checked against its own load only.
        for (String[] c : cases) {
            logged.clear();
            String describe = DESCRIBE.replace(units, c[0]);
            assertNull(c[1], AdapterDescribe.make(write("conf/describe.xml", describe)));
            assertTrue(c[1] + " in " + logged, logged.stream().anyMatch(m -> m.contains(c[1])));
        }
    }

    @Test
    public void resourceKindNamesComeInEachLanguage() throws Exception {
        // Key 5 is the Cluster's nameKey and 15 the Host's. "5.description" supplies the long
        // description; the German file gives only short names.
        write("conf/resources/resources.properties", "version=2\n5=Cluster\n5.description=A cluster of hosts\n15=Host\n");
        write("conf/resources/resources_de.properties", "5=Rechnerverbund\n15=Rechner\n");
        AdapterDescribe d = AdapterDescribe.make(write("conf/describe.xml", DESCRIBE));
        assertNotNull(String.valueOf(logged), d);
        Integer clusterName = d.getResourceKinds().get(0).getNameKey();
        // Names from the base properties file are expected under "en", and names from resources_de
        // under "de". With no French file, "fr" gives null.
        NameDescribe en = name(d.getMultiLanguageDescriptionsDescribe("en"), clusterName);
        assertEquals("Cluster", en.getShortDescription());
        assertEquals("A cluster of hosts", en.getLongDescription());
        assertEquals("Rechnerverbund", name(d.getMultiLanguageDescriptionsDescribe("de"), clusterName).getShortDescription());
        assertNull(d.getMultiLanguageDescriptionsDescribe("fr"));
    }

    private static NameDescribe name(MultiLanguageDescriptionsDescribe names, Integer key) {
        // Returns the first name with a matching key, or null when none has it.
        return names.getNames().stream().filter(n -> key.equals(n.getKey())).findFirst().orElse(null);
    }

    @Test
    public void iconConditionCasesNeedTheirIcon() throws Exception {
        IconDescribe icon = new IconDescribe();
        // Each Case has both value and iconName, so the load succeeds with one case.
        assertTrue(icon.load(parse("<Icon><Condition property=\"state\"><Case value=\"on\" iconName=\"on.png\"/></Condition></Icon>")));
        assertEquals(1, icon.getIconConditions().get(0).getIconCases().size());
        logged.clear();
        // Without iconName on the Case, the whole Icon load fails and the missing attribute is
        // logged.
        assertFalse(new IconDescribe().load(parse("<Icon><Condition property=\"state\"><Case value=\"on\"/></Condition></Icon>")));
        assertTrue(String.valueOf(logged), logged.stream().anyMatch(m -> m.contains("Attribute not found - iconName")));
    }

    private static Node parse(String xml) throws Exception {
        // Returns the root element rather than the Document, since each load call takes that
        // element.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }
}
