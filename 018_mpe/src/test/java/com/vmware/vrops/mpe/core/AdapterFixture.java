/*
 * Writes a management pack project "MP" and an adapter project "Acme" side by side under a given
 * root, loads the adapter from them, and turns loaded models into text for tests to compare. The
 * constructor puts describe.xml and version.txt on disk. Each load() call builds a new Adapter
 * from the folder, so tests reload after each edit to see what reached disk. attributes() reads
 * attribute values straight from any XML file, and tree() walks the explorer model recursively,
 * with details() adding type-specific fields to each line.
 */
package com.vmware.vrops.mpe.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An adapter project "Acme" in a management pack project "MP", both in a temporary folder, whose describe.xml
 * holds one element of each kind the explorer shows.
 */
public final class AdapterFixture {

	/**
	 * Written verbatim as conf/describe.xml by the constructor. Tests swap substrings of it (for
	 * example key="ID" for key="HOST", or a comment before "<AdapterKind "), so its exact spelling
	 * matters. The Server kind nests group psu inside group power to exercise nested metric
	 * groups. The uptime metric names unit "sec", which is not among the defined units watt and
	 * kw.
	 */
	public static final String DESCRIBE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<AdapterKind key=\"Acme\" nameKey=\"1\" version=\"3\">\n"
			+ " <CredentialKinds><CredentialKind key=\"AcmeCred\" nameKey=\"2\">\n"
			+ "  <CredentialField dispOrder=\"1\" key=\"USER\" nameKey=\"3\" password=\"false\" required=\"true\" type=\"string\"/>\n"
			+ "  <CredentialField dispOrder=\"2\" key=\"PASS\" nameKey=\"4\" password=\"true\" required=\"true\" type=\"string\"/>\n"
			+ " </CredentialKind></CredentialKinds>\n"
			+ " <UnitDefinitions><UnitType key=\"power\">\n"
			+ "  <Unit key=\"watt\" nameKey=\"5\" order=\"1\" conversionFactor=\"1\"/>\n"
			+ "  <Unit key=\"kw\" nameKey=\"6\" order=\"2\" conversionFactor=\"1000\"/>\n"
			+ " </UnitType></UnitDefinitions>\n"
			+ " <ResourceKinds>\n"
			+ "  <ResourceKind key=\"AcmeInstance\" nameKey=\"7\" type=\"7\" credentialKind=\"AcmeCred\">\n"
			+ "   <ResourceIdentifier dispOrder=\"1\" identType=\"1\" key=\"HOST\" nameKey=\"8\" required=\"true\" type=\"string\"/>\n"
			+ "  </ResourceKind>\n"
			+ "  <ResourceKind key=\"Server\" nameKey=\"9\" type=\"1\" showTag=\"true\">\n"
			+ "   <ResourceIdentifier dispOrder=\"1\" identType=\"2\" key=\"ID\" nameKey=\"10\" required=\"false\" type=\"integer\" length=\"8\" default=\"1\"/>\n"
			+ "   <ResourceAttribute key=\"uptime\" nameKey=\"11\" dashboardOrder=\"1\" dataType=\"float\" unit=\"sec\"/>\n"
			+ "   <ResourceGroup key=\"power\" nameKey=\"12\" instanced=\"true\">\n"
			+ "    <ResourceAttribute key=\"draw\" nameKey=\"13\" dashboardOrder=\"1\" dataType=\"float\" unit=\"watt\" isKpi=\"true\"/>\n"
			+ "    <ResourceGroup key=\"psu\" nameKey=\"14\">\n"
			+ "     <ResourceAttribute key=\"state\" nameKey=\"15\" dashboardOrder=\"1\" dataType=\"string\" isProperty=\"true\"/>\n"
			+ "    </ResourceGroup>\n"
			+ "   </ResourceGroup>\n"
			+ "  </ResourceKind>\n"
			+ " </ResourceKinds>\n"
			+ " <AlertDefinitions><AlertDefinition adapterKind=\"Acme\" id=\"HighDraw\" nameKey=\"16\" resourceKind=\"Server\""
			+ " type=\"15\" subType=\"19\" waitCycle=\"2\" cancelCycle=\"3\"><State severity=\"Critical\"><Impact key=\"Health\"/></State>"
			+ "</AlertDefinition></AlertDefinitions>\n"
			+ " <SymptomDefinitions><SymptomDefinition adapterKind=\"Acme\" id=\"DrawAbove\" nameKey=\"17\" resourceKind=\"Server\""
			+ " waitCycle=\"1\" cancelCycle=\"2\"><State severity=\"Warning\"><Condition type=\"metric\" key=\"power|draw\""
			+ " thresholdType=\"static\" value=\"500\" valueType=\"numeric\" instanced=\"false\"/></State>"
			+ "</SymptomDefinition></SymptomDefinitions>\n"
			+ " <Recommendations><Recommendation key=\"Reboot\"><Description nameKey=\"18\"/>"
			+ "<Action actionAdapterKey=\"Acme\" actionKey=\"reboot\" targetResourceKind=\"Server\"/></Recommendation></Recommendations>\n"
			+ "</AdapterKind>\n";

	/**
	 * Tests compare its location with the parent list of the loaded adapter.
	 */
	public final MPProject mp;
	public final File folder;

	public AdapterFixture(File root) throws Exception {
		// The management pack project comes from Workspace for the folder root/MP.
		mp = Workspace.managementPack(new File(root, "MP"));
		folder = new File(root, "Acme");
		// Creates conf and conf/resources first; Files.write does not create parent directories
		// and would otherwise fail with NoSuchFileException.
		new File(folder, "conf/resources").mkdirs();
		// Encoded as UTF-8 to match the declaration in the text; Files.write with no options
		// creates the file or truncates an existing one.
		Files.write(new File(folder, "conf/describe.xml").toPath(), DESCRIBE.getBytes(StandardCharsets.UTF_8));
		// The tests expect project version "2.1.0" and minimum product version "6.7.0" from this
		// file.
		Files.write(new File(folder, "conf/version.txt").toPath(),
				"Major-Version=2\nMinor-Version=1\nVcops_Minimum_Version=6.7.0\n".getBytes(StandardCharsets.UTF_8));
	}

	/** The adapter as the explorer loads it: from adapter.xml if there is one, else from describe.xml. */
	public Adapter load() throws Exception {
		// Each call makes a fresh Adapter, so a test that edits files and calls this again sees
		// only what was written. The entry class given here is what readsBackWhatTheWriterWrote
		// expects from getEntryClass.
		return new Adapter(mp, Workspace.project(folder), "com.acme.AcmeAdapter");
	}

	public File describeXML() {
		return new File(folder, "conf/describe.xml");
	}

	/**
	 * Unlike describe.xml this sits at the project root, not under conf. It does not exist until a
	 * load has written it.
	 */
	public File adapterXML() {
		return new File(folder, "adapter.xml");
	}

	/** The values of the attribute of the named elements in the XML file. */
	public static List<String> attributes(File xml, String tag, String attribute) throws Exception {
		// getElementsByTagName matches at every depth, in document order, so nested elements with
		// the same tag are all included.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(tag);
		List<String> values = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(((Element) nodes.item(i)).getAttribute(attribute));
		}
		return values;
	}

	/** The model below the object as text, one line an object, indented by depth. */
	public static String tree(ManagementPackExplorerObject object) {
		StringBuilder out = new StringBuilder();
		// Starts the recursion at depth zero with an empty indent.
		tree(object, "", out);
		return out.toString();
	}

	private static void tree(ManagementPackExplorerObject object, String indent, StringBuilder out) {
		// One line per object: simple class name, key, nameKey, then details. For example, after
		// the edits in AdapterXMLTest the Server type prints as "ObjectType Server 9 GENERIC
		// AcmeCred".
		out.append(indent).append(object.getClass().getSimpleName()).append(' ').append(object.getKey()).append(' ')
				.append(object.getNameKey()).append(details(object)).append('\n');
		// Leaves print only their own line.
		if (object.hasChildren()) {
			for (ManagementPackExplorerObject child : object.getChildren()) {
				// Each level of depth adds one space to the indent.
				tree(child, indent + " ", out);
			}
		}
	}

	private static String details(ManagementPackExplorerObject o) {
		// The first matching branch wins, so an object that is an instance of two listed types
		// shows only the earlier branch's details.
		if (o instanceof ObjectType) {
			ObjectType t = (ObjectType) o;
			return " " + t.getKind() + " " + t.getCredential();
		} else if (o instanceof ObjectIdentifier) {
			ObjectIdentifier i = (ObjectIdentifier) o;
			return " " + i.getDisplayOrder() + " " + i.isRequired() + " " + i.getFieldType() + " " + i.getLength() + " "
					+ i.getDefault() + " " + i.isKeyIdentifier();
		} else if (o instanceof Metric) {
			Metric m = (Metric) o;
			return " " + m.getDataType() + " " + m.getUnit() + " kpi=" + m.isKpi() + " property=" + m.isProperty();
		} else if (o instanceof MetricGroup) {
			return " instanced=" + ((MetricGroup) o).isInstanced();
		} else if (o instanceof CredentialField) {
			CredentialField f = (CredentialField) o;
			return " " + f.getDisplayOrder() + " " + f.isPassword() + " " + f.getFieldType();
		} else if (o instanceof Unit) {
			return " " + ((Unit) o).getOrder() + " " + ((Unit) o).getConversionFactor();
		} else if (o instanceof Alert) {
			Alert a = (Alert) o;
			// Fields are type, subtype, key of the object type, wait and cancel cycles, then state
			// criticality and impact.
			return " " + a.getType() + " " + a.getSubType() + " " + a.getObjectType().getKey() + " " + a.getWaitCycle()
					+ " " + a.getCancelCycle() + " " + a.getStateCriticality() + " " + a.getStateImpact();
		} else if (o instanceof Symptom) {
			Symptom s = (Symptom) o;
			SymptomCondition c = s.getCondition();
			// Ends with the condition's value and value type; after the value edit in
			// AdapterXMLTest this tail reads " 600 Numeric".
			return " " + s.getObjectType().getKey() + " " + s.getCancelCycle() + " " + s.getStateCriticality() + " "
					+ c.getType() + " " + c.getOptionalKey() + " " + c.getThresholdType() + " " + c.getValue() + " "
					+ c.getValueType();
		} else if (o instanceof Recommendation) {
			Recommendation r = (Recommendation) o;
			return " " + r.getActionKey() + " " + r.getTargetResourceKind();
		}
		// Other objects, such as groups and the adapter itself, print only class, key and nameKey.
		return "";
	}
}
