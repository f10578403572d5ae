/*
 * Checks that DescribeUpdater adds and removes each kind of element directly in describe.xml.
 * setUp loads the fixture adapter to get model parents for new objects, and points an updater at
 * describe.xml. After each call the file is parsed again, and the key or id attributes of one tag
 * are compared in document order. Each test removes what it added and expects the original lists
 * back, which pins both that new elements are appended last and that a removal takes out only the
 * given element.
 */
package com.vmware.vrops.mpe.core.builder;

import static org.junit.Assert.assertEquals;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterFixture;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.SymptomCondition;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DescribeUpdaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AdapterFixture fixture;
	private Adapter adapter;
	private DescribeUpdater updater;
	private ObjectType server;

	@Before
	public void setUp() throws Exception {
		fixture = new AdapterFixture(tmp.getRoot());
		adapter = fixture.load();
		// One updater serves every call in a test, and each assertion reads the file again from
		// disk.
		updater = new DescribeUpdater(fixture.describeXML());
		server = adapter.getData().getObjectTypes().getObjectTypeByKey("Server");
	}

	private List<String> keys(String tag) throws Exception {
		// Reads every element of the tag at any depth, so nested elements come in document order;
		// e.g. ResourceGroup gives power, then psu.
		return AdapterFixture.attributes(fixture.describeXML(), tag, "key");
	}

	@Test
	public void addsAndRemovesObjectTypesIdentifiersMetricGroupsAndMetrics() throws Exception {
		ObjectType disk = new ObjectType(adapter.getData().getObjectTypes(), ObjectType.Kind.GENERIC, "Disk", "40");
		updater.addObjectType(disk);
		assertEquals(Arrays.asList("AcmeInstance", "Server", "Disk"), keys("ResourceKind"));

		ObjectIdentifier serial = new ObjectIdentifier(server, "SERIAL", "41", 2);
		updater.addObjectIdentifier(serial);
		assertEquals(Arrays.asList("HOST", "ID", "SERIAL"), keys("ResourceIdentifier"));

		MetricGroup fans = new MetricGroup(server, "fans", "42");
		updater.addMetricGroup(fans);
		Metric rpm = new Metric(fans, "rpm", "43", 1);
		fans.add(rpm);
		updater.addMetric(rpm);
		// fans comes after psu because the search walks depth first: power, its nested psu, then
		// the new group under Server.
		assertEquals(Arrays.asList("power", "psu", "fans"), keys("ResourceGroup"));
		assertEquals(Arrays.asList("uptime", "draw", "state", "rpm"), keys("ResourceAttribute"));

		updater.removeMetric(rpm);
		assertEquals(Arrays.asList("uptime", "draw", "state"), keys("ResourceAttribute"));
		// Removal runs from the metric up to the object type, and each step is checked on its own
		// list.
		updater.removeMetricGroup(fans);
		assertEquals(Arrays.asList("power", "psu"), keys("ResourceGroup"));
		updater.removeObjectIdentifier(serial);
		assertEquals(Arrays.asList("HOST", "ID"), keys("ResourceIdentifier"));
		updater.deleteObjectType(disk);
		assertEquals(Arrays.asList("AcmeInstance", "Server"), keys("ResourceKind"));
	}

	@Test
	public void addsAndRemovesCredentialsAndUnits() throws Exception {
		Credential token = new Credential(adapter.getData().getCredentials(), "Token", "44");
		updater.addCredential(token);
		CredentialField field = new CredentialField(token, "TOKEN", "45");
		updater.addCredentialField(field);
		assertEquals(Arrays.asList("AcmeCred", "Token"), keys("CredentialKind"));
		assertEquals(Arrays.asList("USER", "PASS", "TOKEN"), keys("CredentialField"));
		updater.removeCredentialField(field);
		assertEquals(Arrays.asList("USER", "PASS"), keys("CredentialField"));
		updater.removeCredential(token);
		assertEquals(Arrays.asList("AcmeCred"), keys("CredentialKind"));

		UnitGroup temperature = new UnitGroup(adapter.getData().getUnits(), "temperature");
		updater.addUnitGroup(temperature);
		Unit celsius = new Unit(temperature, "celsius", "46", 1, 1);
		updater.addUnit(celsius);
		assertEquals(Arrays.asList("power", "temperature"), keys("UnitType"));
		assertEquals(Arrays.asList("watt", "kw", "celsius"), keys("Unit"));
		// The unit is removed before its group.
		updater.removeUnit(celsius);
		updater.removeUnitGroup(temperature);
		assertEquals(Arrays.asList("power"), keys("UnitType"));
		assertEquals(Arrays.asList("watt", "kw"), keys("Unit"));
		// UnitDefinitions has no key attribute, so while it exists keys() returns one empty
		// string; an empty list means the element itself is gone.
		updater.removeUnitDefinitions();
		assertEquals(Collections.emptyList(), keys("UnitDefinitions"));
	}

	@Test
	public void addsAndRemovesAlertsSymptomsAndRecommendations() throws Exception {
		File describe = fixture.describeXML();
		Alert hot = new Alert(adapter.getData().getAlerts(), Alert.Type.fromInt(15), "Hot", "47");
		updater.addAlert(hot);
		Symptom tooHot = new Symptom(adapter.getData().getSymptoms(), "TooHot", "48");
		updater.addSymptom(tooHot);
		Recommendation coolDown = new Recommendation(adapter.getData().getRecommendations(), "CoolDown", "49");
		updater.addRecommendation(coolDown);
		// Alerts and symptoms are matched by their id attribute, recommendations by key.
		assertEquals(Arrays.asList("HighDraw", "Hot"), AdapterFixture.attributes(describe, "AlertDefinition", "id"));
		assertEquals(Arrays.asList("DrawAbove", "TooHot"),
				AdapterFixture.attributes(describe, "SymptomDefinition", "id"));
		assertEquals(Arrays.asList("Reboot", "CoolDown"), keys("Recommendation"));

		updater.removeAlert(hot);
		updater.removeSymptom(tooHot);
		updater.removeRecommendation(coolDown);
		assertEquals(Arrays.asList("HighDraw"), AdapterFixture.attributes(describe, "AlertDefinition", "id"));
		assertEquals(Arrays.asList("DrawAbove"), AdapterFixture.attributes(describe, "SymptomDefinition", "id"));
		assertEquals(Arrays.asList("Reboot"), keys("Recommendation"));
	}

	@Test
	public void writesTheOperatorAndEventSubTypeOfANewSymptom() throws Exception {
		Symptom tooHot = new Symptom(adapter.getData().getSymptoms(), "TooHot", "48");
		tooHot.getCondition().setOperator(SymptomCondition.Operator.GreaterThen);
		tooHot.getCondition().setEventType(1);
		tooHot.getCondition().setEventSubType(2);
		updater.addSymptom(tooHot);
		// The fixture's DrawAbove condition has neither attribute, so each list starts with an
		// empty value; only the new symptom's condition carries ">" for GreaterThen and "2" for
		// the event sub type.
		assertEquals(Arrays.asList("", ">"), AdapterFixture.attributes(fixture.describeXML(), "Condition", "operator"));
		assertEquals(Arrays.asList("", "2"), AdapterFixture.attributes(fixture.describeXML(), "Condition", "eventSubType"));
	}
}
