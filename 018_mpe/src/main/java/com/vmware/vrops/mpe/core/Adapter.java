/*
 * Represents one adapter project as a node under an MPProject. The constructor resolves the
 * project's paths and loads localized strings from resources.properties. It builds the built-in
 * unit groups and lets AdapterData load the model from the project's files. It then uses the
 * adapter type as the node key, attaches the object types, credentials, alerts, symptoms,
 * recommendations and units as children, and makes sure the project has the adapter nature and
 * configures it. License changes are stored in AdapterData and also written to adapter.xml and
 * describe.xml.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.builder.AdapterNature;
import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.config.AdapterResourceProperties;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.core.logger.MPELogger;
import com.vmware.vrops.mpe.util.AdapterPaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.xml.sax.SAXException;

public class Adapter extends ManagementPackExplorerObject {

	private static final Logger logger = Logger.getLogger(Adapter.class);
	private AdapterData data;
	private IProject project;
	private AdapterResourceProperties localizedData;
	private final AdapterPaths paths;
	/**
	 * Columns are group name, unit name, an id string and two integers read with Integer.valueOf.
	 * The fourth column counts up from 1 within a group, and the fifth is 1 on each group's first
	 * row. Rows of one group must stay next to each other, or initializeBuiltInUnits creates a
	 * second group with the same name.
	 */
	private static String[][] builtInUnitsArray = { { "frequency", "hz", "-2000", "1", "1" },
			{ "frequency", "khz", "-2001", "2", "1000" }, { "frequency", "mhz", "-2002", "3", "1000" },
			{ "frequency", "ghz", "-2003", "4", "1000" }, { "storage", "bytes", "-2004", "1", "1" },
			{ "storage", "kb", "-2005", "2", "1024" }, { "storage", "mb", "-2006", "3", "1024" },
			{ "storage", "gb", "-2007", "4", "1024" }, { "storage", "tb", "-2008", "5", "1024" },
			{ "time", "nanosec", "-2009", "1", "1" }, { "time", "microsec", "-2010", "2", "1000" },
			{ "time", "msec", "-2011", "3", "1000" }, { "time", "sec", "-2012", "4", "1000" },
			{ "time", "min", "-2013", "5", "60" }, { "time", "hr", "-2014", "6", "60" },
			{ "time", "day", "-2015", "7", "24" }, { "data_rate", "bps", "-2016", "1", "1" },
			{ "data_rate", "kbps", "-2017", "2", "1024" }, { "data_rate", "mbps", "-2018", "3", "1024" },
			{ "percentage", "percent", "-2019", "1", "1" } };
	/**
	 * Filled once from builtInUnitsArray in the constructor, and kept apart from the units that
	 * AdapterData loads.
	 */
	private final Units builtInUnits;

	private void initializeBuiltInUnits() {
		String oldUnitGroupString = "";
		// Starting at null works because the first row's group name never equals the empty string,
		// so a group exists before the first add.
		UnitGroup curUnitGroup = null;

		for (int i = 0; i < builtInUnitsArray.length; i++) {
			String us[] = builtInUnitsArray[i];

			String curUnitGroupString = us[0];

			// rows are ordered by group, so a new group starts whenever the group name changes
			if (!curUnitGroupString.equals(oldUnitGroupString)) {
				curUnitGroup = new UnitGroup(builtInUnits, curUnitGroupString, true);
				builtInUnits.add(curUnitGroup);
			}

			curUnitGroup.add(new Unit(curUnitGroup, us[1], us[2], Integer.valueOf(us[3]), Integer.valueOf(us[4])));
			oldUnitGroupString = curUnitGroupString;
		}
	}

	/**
	 * Order matters here. project and paths must be set before AdapterData is created, because its
	 * constructor reads getProjectLocation() and paths(). builtInUnits must exist before
	 * initializeBuiltInUnits fills it. A load failure in init() surfaces as a CoreException and
	 * aborts construction.
	 */
	public Adapter(MPProject parent, IProject project, String entryClass) throws CoreException {
		super(parent);
		this.project = project;
		this.paths = new AdapterPaths(project.getLocation());
		this.localizedData = new AdapterResourceProperties(
				this.paths.resources().append("resources.properties").toOSString());
		builtInUnits = new Units(this);
		initializeBuiltInUnits();
		this.data = new AdapterData(this, entryClass);
		this.data.init();

		// This can only happen after init(), since the adapter type comes from the loaded file.
		setKey(data.getAdapterType());

		add(data.getObjectTypes());
		add(data.getCredentials());
		add(data.getAlerts());
		add(data.getSymptoms());
		add(data.getRecommendations());
		add(data.getUnits());
		configure();
	}

	/**
	 * When the nature is missing, it is added to the project description and looked up again
	 * before configure() runs on it.
	 */
	private void configure() throws CoreException {
		AdapterNature adapternature = (AdapterNature) this.project.getNature("com.vmware.vrops.mpe.mpadapternature");
		if (adapternature == null) {
			String warinMsg = "Missing nature : com.vmware.vrops.mpe.mpadapternature for project "
					+ project.getName() + ". Will try to add the nature ";
			MPELogger.warn(warinMsg);
			MPELogger.consoleInfo(warinMsg);
			addAdapterNature();
			adapternature = (AdapterNature) this.project.getNature("com.vmware.vrops.mpe.mpadapternature");
		}

		adapternature.configure();
	}

	private void addAdapterNature() throws CoreException {
		IProjectDescription desc = project.getDescription();
		String[] oldNatureIDs = desc.getNatureIds();

		// Appends the adapter nature after the existing IDs and keeps their order. This is reached
		// only when getNature returned null, so the ID is not already in the list.
		String[] newNatureIDs = new String[oldNatureIDs.length + 1];
		System.arraycopy(oldNatureIDs, 0, newNatureIDs, 0, oldNatureIDs.length);

		newNatureIDs[oldNatureIDs.length] = "com.vmware.vrops.mpe.mpadapternature";

		// set the new nature list for the project
		desc.setNatureIds(newNatureIDs);
		this.project.setDescription(desc, null);
	}

	public Units getBuiltInUnits() {
		return builtInUnits;
	}

	public AdapterResourceProperties getLocalizedData() {
		return localizedData;
	}

	public ObjectTypes getObjectTypes() {
		return data.getObjectTypes();
	}

	public AdapterData getData() {
		return data;
	}

	/**
	 * Swaps only the reference. The key and the children added in the constructor stay those of
	 * the earlier AdapterData, while the delegating getters read the new one.
	 */
	public void setData(AdapterData mpAdapterData) {
		this.data = mpAdapterData;
	}

	public List<String> getParents() {
		return data.getParents();
	}

	public void removeParent(String parent) {
		data.removeParent(parent);

	}

	public IProject getProject() {
		return project;
	}

	/**
	 * paths and localizedData keep the location of the project given to the constructor.
	 */
	public void setProject(IProject iProject) {
		this.project = iProject;
	}

	@Override
	public MPProject getParent() {
		return (MPProject) super.getParent();
	}

	public String getProjectName() {
		return project.getName();
	}

	public IPath getProjectLocation() {
		return this.project.getLocation();
	}

	/**
	 * Returns the empty string rather than null when no name is stored for the key;
	 * getLocalizedDescription follows the same rule.
	 */
	public String getLocalizedName(final String key) {
		String name = "";
		if (localizedData.getLocalizedName(key) != null) {
			name = localizedData.getLocalizedName(key);
		}

		return name;
	}

	public String getLocalizedDescription(final String key) {
		String desc = "";
		if (localizedData.getLocalizedDescription(key) != null) {
			desc = localizedData.getLocalizedDescription(key);
		}

		return desc;
	}

	public void setLocalizedName(final String key, final String value) {
		localizedData.setLocalizedName(key, value);
	}

	public void setLocalizedDescription(final String key, final String value) {
		localizedData.setLocalizedDescription(key, value);
	}

	public void removeLocalizedData(final String key) {
		localizedData.removeLocalizedData(key);
	}

	public String getAvailableNameKey() {
		return localizedData.getAvailableNameKey();
	}

	public AdapterPaths paths() {
		return paths;
	}

	/**
	 * The values go into AdapterData first, so they stay in memory even if writing the files
	 * fails.
	 */
	public void updateLicenseConfig(boolean enabled, String type, String expresstion) {
		data.setLicensingEnabled(enabled);
		data.setLicenseType(type);
		data.setLicenseExpression(expresstion);
		updateLicense();
	}

	/**
	 * Writes the same four values to adapter.xml and then to describe.xml, including the allowable
	 * resource kinds already held in data. Exceptions are only logged, so callers get no signal,
	 * and a failure at the describe.xml step leaves adapter.xml already changed.
	 */
	private void updateLicense() {
		String adapterXMLPath = paths().adapterXML().toOSString();
		File describeXMLFile = paths().describeXML().toFile();
		boolean enabled = data.isLicensingEnabled();
		String type = data.getLicenseType();
		String expresstion = data.getLicenseExpression();
		String allowableResKinds = data.getAllowableResKinds();
		try {
			AdapterXMLBuilder xmlBuilder = new AdapterXMLBuilder(adapterXMLPath);
			xmlBuilder.updateLicenseConfig(enabled, type, expresstion, allowableResKinds);
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.updateLicenseConfig(enabled, type, expresstion, allowableResKinds);
		} catch (Exception e) {
			logger.error("Canot save licensable resource kinds in adapter.xml flle ", e);
		}
	}

	/**
	 * Each call creates a fresh object from the current data or file paths, and the two factories
	 * below do the same.
	 */
	public AdapterXMLWriter getXMLWriter() throws IOException, ParserConfigurationException, SAXException {
		return new AdapterXMLWriter(data);
	}

	public AdapterXMLBuilder getAdapterXMLBuilder() throws IOException {
		String adapterXMLPath = paths().adapterXML().toOSString();
		return new AdapterXMLBuilder(adapterXMLPath);
	}

	public DescribeUpdater getDescribeUpdater() throws XMLParseException {
		File describeXMLFile = paths().describeXML().toFile();
		return new DescribeUpdater(describeXMLFile);
	}
}
