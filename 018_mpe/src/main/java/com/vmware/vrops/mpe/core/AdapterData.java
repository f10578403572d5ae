/*
 * Holds the model of one adapter and loads it from the project's files. After construction, init()
 * reads adapter.xml if it exists, or else describe.xml. The describe.xml route also works out the
 * entry class, reads version.txt, records a parent path and writes the result through
 * AdapterXMLWriter. If neither file exists, nothing is loaded and no error is raised. init() then
 * marks the resource or metric named by the license expression as licensable, and it logs and
 * skips any expression it cannot resolve. The child collections are created in the constructor,
 * owned by the Adapter, before any builder runs.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterBuilderFromDescribe;
import com.vmware.vrops.mpe.core.builder.AdapterBuilderFromXML;
import com.vmware.vrops.mpe.core.config.MPAdapterProperties;
import com.vmware.vrops.mpe.core.config.MPAdapterVersion;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.core.logger.MPELogger;
import com.vmware.vrops.mpe.util.AdapterPaths;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AdapterData {

	/**
	 * Uses Adapter.class, so these messages are logged under the Adapter category.
	 */
	private static final Logger logger = Logger.getLogger(Adapter.class);
	private Adapter parent = null;
	private String minimumProductVersion;
	private String version;
	private String nameKey;
	private String modelVersion;
	private String adapterType;
	private final Collection<String> localizedNames = new ArrayList<>();
	private String projectName;
	private IPath projectLocation;
	private String projectVersion;
	private String entryClass;
	/**
	 * These defaults stay unless a builder or setter changes them. With the empty expression,
	 * initializeLicensableObject logs an error and marks nothing.
	 */
	private boolean licensingEnabled = true;
	private String licenseType = "";
	private String licensingExpression = "";
	private String allowableResKinds = "";
	private final List<String> parents = new ArrayList<>();
	private ObjectTypes objectTypes;
	private Credentials credentials;
	private Units units;
	private Alerts alerts;
	private Symptoms symptoms;
	private Recommendations recommendations;
	private String rawEntryClass;
	private final AdapterPaths paths;
	private final File adapterXML;
	private final File describeXML;
	private static final String LICENSE_ERROR = "Cannot initialize licensable object. Invalid license expression ";
	private static final String JAVA_EXT = ".java";

	/**
	 * Needs a non-null Adapter whose project and paths are already set, since the location and
	 * file paths are read here. The minimum product version default is replaced later when a
	 * loader supplies one.
	 */
	public AdapterData(Adapter parent, String rawEntryClass) {
		Objects.requireNonNull(parent);
		this.parent = parent;
		this.objectTypes = new ObjectTypes(parent);
		this.credentials = new Credentials(parent);
		this.units = new Units(parent);
		this.alerts = new Alerts(parent);
		this.symptoms = new Symptoms(parent);
		this.recommendations = new Recommendations(parent);
		this.projectLocation = parent.getProjectLocation();
		this.paths = parent.paths();
		this.adapterXML = paths.adapterXML().toFile();
		this.describeXML = paths.describeXML().toFile();
		this.minimumProductVersion = "6.0.0";
		this.rawEntryClass = rawEntryClass;
	}

	public void init() throws CoreException {
		loadAdapterData();
		initializeLicensableObject();
	}

	/**
	 * adapter.xml wins when both files exist; describe.xml is only a fallback.
	 */
	private void loadAdapterData() throws CoreException {
		if (adapterXML.isFile()) {
			loadDataFromAdapterXML();
		} else if (describeXML.isFile()) {
			loadDataFromDescribeXML();

		}
	}

	/**
	 * Any failure is rethrown as a CoreException that carries only the original message, not the
	 * cause.
	 */
	private void loadDataFromAdapterXML() throws CoreException {
		try {
			AdapterBuilderFromXML adapterBuilder = new AdapterBuilderFromXML(adapterXML);
			adapterBuilder.build(this);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui",
					"Cannot build adapter data from adapter.xml.\n\t" + e.getMessage()));

		}
	}

	/**
	 * The entry class is chosen in this order: a non-empty rawEntryClass, then the entry class
	 * from adapter.properties, then the source file under src whose name matches the adapter type.
	 */
	private void loadDataFromDescribeXML() throws CoreException {
		try {
			AdapterBuilderFromDescribe describeBuilder = new AdapterBuilderFromDescribe(describeXML);
			describeBuilder.build(this);
			if (rawEntryClass != null && !rawEntryClass.isEmpty()) {
				setEntryClass(rawEntryClass);
			} else {
				String entryClass = null;
				if (paths.adapterProperties().toFile().exists()) {
					MPAdapterProperties adapterProp = new MPAdapterProperties();
					adapterProp.load(paths.adapterProperties().toOSString());
					entryClass = adapterProp.getEntryClass();
				} else {
					String warnMsg = "Warning. The adapter.properties file doesn't exist in project " + getAdapterType()
							+ ". Will try to find the entry class in src folder using adapter type.";
					logger.warn(warnMsg);
					MPELogger.warn(warnMsg);
					MPELogger.consoleInfo(warnMsg);
					File srcDir = new File(paths.src().toOSString());
					File classFile = findClassFile(srcDir);
					if (classFile == null) {
						String errorMsg = "Cannot get adapter entry class name " + getAdapterType();
						logger.error(errorMsg);
						MPELogger.error(errorMsg);
						MPELogger.consoleError(errorMsg);
						// Thrown only to reach the outer catch, which logs it and rethrows it as a
						// CoreException.
						throw new Exception(errorMsg);
					}
					// turn the source file path relative to src into a fully qualified class name
					entryClass = classFile.getPath().toString();
					// For src at /p/src and the file /p/src/org/sample/MyAdapter.java, the
					// substring skips the src path and its separator and drops the five characters
					// of ".java", leaving org/sample/MyAdapter. The next line turns that into
					// org.sample.MyAdapter.
					entryClass = entryClass.substring(srcDir.getPath().toString().length() + 1,
							entryClass.length() - JAVA_EXT.length());
					entryClass = entryClass.replace(File.separator, ".");
				}
				setEntryClass(entryClass);
			}

			File versionFile = paths.version().toFile();
			// Without version.txt, the project version is set to 1.0.0 and the minimum product
			// version to 6.0.0.
			if (versionFile != null && versionFile.exists()) {
				MPAdapterVersion versionProperties = new MPAdapterVersion(paths.version().toOSString());
				versionProperties.load();
				setProjectVersion(versionProperties.getAdapterVersion());
				setMinimumProductVersion(versionProperties.getProductMinVersion());
			} else {
				logger.warn("Cannot find the version.txt file for " + getParent().getProjectName()
						+ " adapter. Will set default values");
				setProjectVersion("1.0.0");
				setMinimumProductVersion("6.0.0");
			}

			// Records the location of the MPProject that owns this adapter as a parent, converted
			// through Paths.get. addParent does not check for duplicates.
			addParent(Paths.get(parent.getParent().getLocation()).toString());
			// The write happens inside the try, so a write failure also ends in the CoreException
			// below.
			AdapterXMLWriter writer = new AdapterXMLWriter(this);
			writer.write();
		} catch (Exception e) {
			String errorMsg = "Cannot build adapter from describe.xml. ";
			logger.error(errorMsg, e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui",
					errorMsg + e.getMessage()));
		}
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Adapter getParent() {
		return parent;
	}

	public ObjectTypes getObjectTypes() {
		return objectTypes;
	}

	/**
	 * Rejects null with NullPointerException before touching the collection; addObjectType does
	 * the same.
	 */
	public void addCredential(Credential credential) {
		Objects.requireNonNull(credential);
		this.credentials.add(credential);
	}

	public Credentials getCredentials() {
		return this.credentials;
	}

	public AdapterInstanceObjectType getAdapterInstance() {
		return (AdapterInstanceObjectType) objectTypes.getAdapterInstance();
	}

	public void addObjectType(ObjectType objectType) {
		Objects.requireNonNull(objectType);
		this.objectTypes.add(objectType);
	}

	public IPath getProjectLocation() {
		return projectLocation;
	}

	public void setProjectLocation(IPath iPath) {
		this.projectLocation = iPath;
	}

	/**
	 * Returns the live list, so changes made by callers affect this object. removeParent drops
	 * only the first equal entry.
	 */
	public List<String> getParents() {
		return parents;
	}

	public void removeParent(String parent) {
		parents.remove(parent);
	}

	/**
	 * Duplicates are kept.
	 */
	public void addParent(String parent) {
		parents.add(parent);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public String getNameKey() {
		return nameKey;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}
	
	public String getModelVersion() {
		return modelVersion;
	}

	public void setModelVersion(String modelVersion) {
		this.modelVersion = modelVersion;
	}

	/**
	 * The collection is final and returned live, so callers add names to it directly.
	 */
	public Collection<String> getLocalizedNames() {
		return localizedNames;
	}

	public String getMinimumProductVersion() {
		return minimumProductVersion;
	}

	public void setMinimumProductVersion(String minimumProductVersion) {
		this.minimumProductVersion = minimumProductVersion;
	}

	public boolean isLicensingEnabled() {
		return licensingEnabled;
	}

	public void setLicensingEnabled(boolean licensingEnabled) {
		this.licensingEnabled = licensingEnabled;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public String getLicenseExpression() {
		return licensingExpression;
	}

	public void setLicenseExpression(String expression) {
		this.licensingExpression = expression;
	}

	public String getAllowableResKinds() {
		return allowableResKinds;
	}

	public void setAllowableResKinds(String allowableResKinds) {
		this.allowableResKinds = allowableResKinds;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getEntryClass() {
		return entryClass;
	}

	public void setEntryClass(String entryClass) {
		this.entryClass = entryClass;
	}

	public Units getUnits() {
		return units;
	}

	public Alerts getAlerts() {
		return alerts;
	}

	public Symptoms getSymptoms() {
		return symptoms;
	}

	public Recommendations getRecommendations() {
		return recommendations;
	}

	// The expression has the form adapterType:resource for resource licensing and
	// adapterType:resource:group|...|metric for metric licensing.
	private void initializeLicensableObject() {
		// Splitting on ':' means no part can contain a colon, and the first part must equal the
		// adapter type. For example, "T:Host" with license type resource gives two parts, and Host
		// is found and marked licensable. The default empty expression gives one part and stops
		// here with an error.
		String[] expression = licensingExpression.split(":");
		if (expression.length < 2 || !adapterType.equals(expression[0])) {
			logger.error(LICENSE_ERROR + licensingExpression + " , for the adapter type " + adapterType);
			return;
		}

		if (licenseType.equals("resource")) {
			if (expression.length != 2) {
				logger.error(LICENSE_ERROR + licensingExpression + " , for the license type " + licenseType);
				return;
			}
			ObjectType resource = getResource(expression[1]);
			if (resource == null) {
				logger.error(LICENSE_ERROR + licensingExpression + " . Cannot find resource.");
				return;
			}
			resource.setLicensable(resource);
		} else if (licenseType.equals("metric")) {
			if (expression.length != 3) {
				logger.error(LICENSE_ERROR + licensingExpression + " , for the license type " + licenseType);
				return;
			}
			ObjectType resource = getResource(expression[1]);
			if (resource == null) {
				logger.error(LICENSE_ERROR + licensingExpression + " . Cannot find resource.");
				return;
			}
			String metricFullName = expression[2];
			// LITERAL is needed because "|" as a regular expression matches the empty string and
			// would split between every character.
			Pattern patern = Pattern.compile("|", Pattern.LITERAL);
			String[] metricNameParts = patern.split(metricFullName);
			// Zero parts occur when the metric path is only separators, such as "|", because split
			// drops trailing empty strings.
			if (metricNameParts.length == 0) {
				logger.error(LICENSE_ERROR + licensingExpression + " , for the license type " + licenseType);
				return;
			}
			List<Metric> metrics = resource.getMetrics();
			List<MetricGroup> groups = resource.getMetricGroups();
			// Walks down the path, and at each level it tries a metric with the part's key before
			// trying a group. For "T:Host:cpu|usage", cpu is not a metric of Host but is a group,
			// so the search moves into cpu, where usage is a metric and gets marked. The first
			// matching metric ends the walk even if parts remain. A path that names only groups
			// marks nothing and logs nothing.
			for (int i = 0; i < metricNameParts.length; i++) {
				String current = metricNameParts[i];
				Metric metric = findMetric(current, metrics);
				if (metric != null) {
					metric.setLicensable(metric);
					return;
				} else {
					MetricGroup group = findMetricGroup(current, groups);
					if (group != null) {
						metrics = group.getMetrics();
						groups = group.getMetricGroups();
						continue;
					}
					logger.error(LICENSE_ERROR + licensingExpression + ". Cannot find Metric group by name " + current);
					return;
				}

			}
		} else {
			logger.error(LICENSE_ERROR + licensingExpression + " , for the adapter type " + adapterType);
		}
	}

	/**
	 * Linear search by exact, case-sensitive key that returns the first match or null;
	 * findMetricGroup works the same way.
	 */
	private Metric findMetric(String name, List<Metric> metrics) {
		for (Metric current : metrics) {
			if (current.getKey().equals(name)) {
				return current;
			}
		}
		return null;
	}

	private MetricGroup findMetricGroup(String name, List<MetricGroup> groups) {
		for (MetricGroup current : groups) {
			if (current.getKey().equals(name)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * The adapter instance is checked before the other object types, and keys must match exactly.
	 */
	private ObjectType getResource(String resourceName) {
		AdapterInstanceObjectType adapterInstance = getAdapterInstance();
		if (adapterInstance.getKey().equals(resourceName)) {
			return adapterInstance;
		}

		List<ObjectType> objectTypesList = objectTypes.getObjectTypes();
		for (ObjectType objectType : objectTypesList) {
			if (objectType.getKey().equals(resourceName)) {

				return objectType;
			}
		}

		return null;
	}

	/**
	 * Depth-first: each directory is searched fully as soon as it is met, so a match deep in an
	 * earlier entry wins over a later file in the parent. Names are compared with the adapter type
	 * plus ".java", ignoring case. The order of listFiles is not specified, so with several
	 * matches the result can vary. It returns null for a missing or unreadable folder, where
	 * listFiles gives null.
	 */
	private File findClassFile(File srcFolder) {

		File[] list = srcFolder.listFiles();

		if (list == null) {
			return null;
		}

		for (File current : list) {
			if (current.isDirectory()) {
				File found = findClassFile(current);
				if (found != null) {
					return found;
				}
				continue;
			}
			if (current.getName().equalsIgnoreCase(this.getAdapterType() + JAVA_EXT)) {
				return current;
			}
		}

		return null;

	}
}
