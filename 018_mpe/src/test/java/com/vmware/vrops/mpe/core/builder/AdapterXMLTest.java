/*
 * Checks how the adapter explorer reads and writes an adapter project. The first load in each test
 * reads describe.xml and writes adapter.xml, and later loads read that adapter.xml, so the order
 * of load() calls decides which file a test exercises. Further tests check that AdapterXMLBuilder
 * edits and model or property-source changes land in adapter.xml. They do this by reloading and
 * matching lines of AdapterFixture.tree. Every test starts from a fresh fixture in its own
 * temporary folder.
 */
package com.vmware.vrops.mpe.core.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.AdapterFixture;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.views.properties.ObjectIdentifierPropertySource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdapterXMLTest {

	/**
	 * JUnit gives each test a new directory and deletes it afterwards, so an adapter.xml written
	 * by one test never reaches another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AdapterFixture fixture;

	@Before
	public void setUp() throws Exception {
		// Only describe.xml and version.txt exist at this point, so the first load of a test reads
		// describe.xml.
		fixture = new AdapterFixture(tmp.getRoot());
	}

	@Test
	public void loadsTheAdapterFromDescribeXML() throws Exception {
		Adapter adapter = fixture.load();

		AdapterData data = adapter.getData();
		assertEquals("Acme", adapter.getKey());
		// The model version comes from the version attribute of AdapterKind. The project version
		// combines Major-Version 2 and Minor-Version 1 of version.txt into "2.1.0".
		assertEquals("3", data.getModelVersion());
		assertEquals("2.1.0", data.getProjectVersion());
		assertEquals("6.7.0", data.getMinimumProductVersion());
		assertEquals("AcmeInstance", data.getAdapterInstance().getKey());
		ObjectType server = data.getObjectTypes().getObjectTypeByKey("Server");
		assertEquals(ObjectType.Kind.GENERIC, server.getKind());
		// The unit key "sec" is kept although UnitDefinitions defines only watt and kw.
		assertEquals("sec", server.getMetrics().get(0).getUnit().getKey());
		MetricGroup power = server.getMetricGroups().get(0);
		assertEquals("watt", power.getMetrics().get(0).getUnit().getKey());
		assertEquals("psu", power.getMetricGroups().get(0).getKey());
		// USER and PASS, the two CredentialField elements of AcmeCred.
		assertEquals(2, ((Credential) data.getCredentials().getChildren().get(0)).getCredentialFields().size());
		assertEquals("Server", ((Symptom) data.getSymptoms().getChildren().get(0)).getObjectType().getKey());
		// the adapter.xml is written from what was loaded
		assertTrue(fixture.adapterXML().isFile());
	}

	@Test
	public void loadsADescribeXMLWithACommentBeforeItsRoot() throws Exception {
		// Places an XML comment node before the root element, so the loader has to skip it to
		// reach AdapterKind.
		Files.write(fixture.describeXML().toPath(), AdapterFixture.DESCRIBE.replace("<AdapterKind ", "<!-- Acme -->\n<AdapterKind ")
				.getBytes(StandardCharsets.UTF_8));

		String tree = AdapterFixture.tree(fixture.load());
		// The tree is the failure message, so a failing run shows the whole model. The expected
		// line is key Reboot, the Description's nameKey 18, action key and target kind.
		assertTrue(tree, tree.contains("Recommendation Reboot 18 reboot Server"));
	}

	@Test
	public void keepsNonASCIILocalizedNames() throws Exception {
		// Key 19 is not used in DESCRIBE. The second load reads adapter.xml, so the name must have
		// been stored without an explicit write call and kept intact through UTF-8.
		fixture.load().getLocalizedData().setLocalizedName("19", "Größe 日本");
		assertEquals("Größe 日本", fixture.load().getLocalizedData().getLocalizedName("19"));
	}

	@Test
	public void readsBackWhatTheWriterWrote() throws Exception {
		// The first load comes from describe.xml and writes adapter.xml; the second reads that
		// file. Equal trees below therefore mean the written file round-trips.
		Adapter fromDescribe = fixture.load();
		Adapter fromXML = fixture.load();

		assertEquals(AdapterFixture.tree(fromDescribe), AdapterFixture.tree(fromXML));
		AdapterData data = fromXML.getData();
		assertEquals("com.acme.AcmeAdapter", data.getEntryClass());
		assertEquals("2.1.0", data.getProjectVersion());
		assertEquals("6.7.0", data.getMinimumProductVersion());
		assertEquals("1", data.getNameKey());
		assertEquals(Arrays.asList(fixture.mp.getLocation()), data.getParents());
		// Reads the parents straight from adapter.xml with the builder, apart from any Adapter.
		assertEquals(Arrays.asList(fixture.mp.getLocation()),
				new AdapterBuilderFromXML(fixture.adapterXML()).getParents());

		// writing the whole adapter again replaces what the file held
		fromXML.getXMLWriter().write();
		// Rewriting the whole file with the writer must again load to the same tree.
		assertEquals(AdapterFixture.tree(fromDescribe), AdapterFixture.tree(fixture.load()));
		// The showTag attribute of Server has to survive both writes.
		assertTrue(fixture.load().getData().getObjectTypes().getObjectTypeByKey("Server").isShowAsTag());
	}

	@Test
	public void editsTheElementsOfAdapterXML() throws Exception {
		Adapter adapter = fixture.load();
		ObjectType server = adapter.getData().getObjectTypes().getObjectTypeByKey("Server");
		MetricGroup power = server.getMetricGroups().get(0);
		Metric draw = power.getMetrics().get(0);
		ObjectIdentifier id = server.getObjectIdentifiers().get(0);
		Credential credential = (Credential) adapter.getData().getCredentials().getChildren().get(0);
		// Child 0 of the units is the power unit type; its child 1 is kw, the second Unit in
		// DESCRIBE.
		Unit kw = (Unit) adapter.getData().getUnits().getChildren().get(0).getChildren().get(1);
		Symptom symptom = (Symptom) adapter.getData().getSymptoms().getChildren().get(0);
		// Each edit below builds its own builder from this path. The model objects passed in were
		// captured before any edit.
		String adapterXML = fixture.adapterXML().getPath();

		new AdapterXMLBuilder(adapterXML).updateMetric(draw, "unit", "kw");
		new AdapterXMLBuilder(adapterXML).updateMetric(server.getMetrics().get(0), "isKpi", "true");
		// Removes psu, the nested group under power; the tree check below expects no "psu" at all.
		new AdapterXMLBuilder(adapterXML).removeMetricGroup(power.getMetricGroups().get(0));
		new AdapterXMLBuilder(adapterXML).updateMetricGroup(power, "instanced", "false");
		new AdapterXMLBuilder(adapterXML).updateObjectIdentifier(id, "length", "16");
		new AdapterXMLBuilder(adapterXML).updateObjectType(server, "credential", "AcmeCred");
		new AdapterXMLBuilder(adapterXML).updateAdapterInstance("nameKey", "30");
		// Index 1 is PASS and index 0 is USER, in the order of the describe file.
		new AdapterXMLBuilder(adapterXML).deleteCredentialField(credential.getCredentialFields().get(1));
		new AdapterXMLBuilder(adapterXML).updateCredentialField(credential.getCredentialFields().get(0), "dispOrder", "5");
		new AdapterXMLBuilder(adapterXML).updateUnit(kw, "conversionFactor", "1024");
		// The generic by-key calls use section and element names "alerts"/"alert", not the
		// describe tags AlertDefinitions/AlertDefinition.
		new AdapterXMLBuilder(adapterXML).updateSubElementByKey("alerts", "alert", "HighDraw", "severity", "Warning");
		new AdapterXMLBuilder(adapterXML).updateSymptomCondition(symptom.getCondition(), "value", "600");
		new AdapterXMLBuilder(adapterXML).updateLicenseConfig(true, "resource", "Acme:Server", "Server");
		// The location is given with a trailing slash. The assertion below expects only
		// "/packs/Other" to remain, so the stored parent must still match.
		new AdapterXMLBuilder(adapterXML).removeParent(fixture.mp.getLocation() + "/");
		new AdapterXMLBuilder(adapterXML).addParent("/packs/Other");

		String tree = AdapterFixture.tree(fixture.load());
		AdapterData data = fixture.load().getData();
		// The tree shows the data type as "Float" for dataType "float", and the KPI flag set in
		// describe.xml remains after the unit change.
		assertTrue(tree, tree.contains("Metric draw 13 Float kw kpi=true"));
		assertTrue(tree, tree.contains("Metric uptime 11 Float sec kpi=true"));
		assertFalse(tree, tree.contains("psu"));
		assertTrue(tree, tree.contains("MetricGroup power 12 instanced=false"));
		// Fields after key and nameKey: display order 1, required false, type Integer, length 16.
		assertTrue(tree, tree.contains("ObjectIdentifier ID 10 1 false Integer 16"));
		assertTrue(tree, tree.contains("ObjectType Server 9 GENERIC AcmeCred"));
		assertTrue(tree, tree.contains("AdapterInstanceObjectType AcmeInstance 30"));
		assertTrue(tree, tree.contains("CredentialField USER 3 5 false String"));
		assertFalse(tree, tree.contains("PASS"));
		assertTrue(tree, tree.contains("Unit kw 6 2 1024"));
		assertTrue(tree, tree.contains("Alert HighDraw 16 Application Performance Server 2 3 Warning Health"));
		assertTrue(tree, tree.contains(" 600 Numeric"));
		assertTrue(data.isLicensingEnabled());
		assertEquals("Acme:Server", data.getLicenseExpression());
		assertEquals("Server", data.getAllowableResKinds());
		assertEquals(Arrays.asList("/packs/Other"), data.getParents());

		// A second round of edits on the same file, checked by another reload.
		new AdapterXMLBuilder(adapterXML).deleteElementByKey("recommendations", "recommendation", "Reboot");
		new AdapterXMLBuilder(adapterXML).removeMetric(draw);
		new AdapterXMLBuilder(adapterXML).removeUnits();
		tree = AdapterFixture.tree(fixture.load());
		assertFalse(tree, tree.contains("Reboot"));
		assertFalse(tree, tree.contains("Metric draw"));
		// Removing the units drops the whole unit group node, not just its units.
		assertFalse(tree, tree.contains("UnitGroup"));
	}

	@Test
	public void editsAndDeletesTheIdentifierOfItsOwnObjectType() throws Exception {
		// the server's identifier has the key of the adapter instance's
		Files.write(fixture.describeXML().toPath(), AdapterFixture.DESCRIBE.replace("key=\"ID\"", "key=\"HOST\"")
				.getBytes(StandardCharsets.UTF_8));
		// After the key swap, Server's identifier has key HOST like AcmeInstance's, with nameKey
		// 10 against 8. The nameKey is what tells them apart below.
		Adapter adapter = fixture.load();
		ObjectIdentifier host = adapter.getData().getAdapterInstance().getObjectIdentifiers().get(0);
		// Sets the value through the property view's property name rather than the model's setter.
		new ObjectIdentifierPropertySource(host).setPropertyValue("Enumerated Values", "a;b");
		ObjectType server = adapter.getData().getObjectTypes().getObjectTypeByKey("Server");
		server.removeChild(server.getObjectIdentifiers().get(0));

		// Neither edit is followed by a write call. The reload expects the enumerated values on
		// the instance's identifier, and only the Server's identifier gone.
		Adapter fromXML = fixture.load();
		assertEquals("a;b", fromXML.getData().getAdapterInstance().getObjectIdentifiers().get(0).getEnumeratedValues());
		String tree = AdapterFixture.tree(fromXML);
		assertTrue(tree, tree.contains("ObjectIdentifier HOST 8"));
		// nameKey 10 was Server's HOST identifier; nameKey 8, kept above, belongs to the adapter
		// instance.
		assertFalse(tree, tree.contains("ObjectIdentifier HOST 10"));
	}
}
