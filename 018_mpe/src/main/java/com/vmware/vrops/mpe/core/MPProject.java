/*
 * Represents one management pack as a workspace project, with its adapter projects as children.
 * One constructor opens an existing project from its solution.xml and registers the adapters
 * listed there. Another creates a project from ready data. A third imports a source folder,
 * reading its name, resources properties, version.txt and build.xml into mpData, and then creates
 * the project. Every constructor ends in configure(), which needs the project, and so the nature,
 * to exist. linkProject and unlinkProject keep linked folders and the Java classpath in step with
 * the adapters list, and buildProject rewrites each adapter's version.txt before starting the Ant
 * launch.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.builder.MPProjectNature;
import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.SolutionBuilder;
import com.vmware.vrops.mpe.core.builder.SolutionXMLBuilder;
import com.vmware.vrops.mpe.core.config.MPAdapterVersion;
import com.vmware.vrops.mpe.core.config.MPResourcesProperties;
import com.vmware.vrops.mpe.util.MPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.ui.RefreshTab;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.JavaRuntime;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Acts as an explorer tree node whose children are its adapters, and adapts to IProject through
 * getAdapter.
 */
@SuppressWarnings("restriction")
public class MPProject extends ManagementPackExplorerObject implements IAdaptable {
	private static final Logger logger = Logger.getLogger(MPProject.class);

	// Constants
	private static final String MP							= "MP";

	/**
	 * Copied into every created project, and later used as the Ant build file by
	 * runAntLaunchConfiguration.
	 */
	private static final String BUILD_XML 					= "build.xml";

	private static final String TAG_NAME					= "name";
	private static final String TAG_VALUE 					= "value";
	
	/**
	 * On import, .vmwbproject is read when the source is a VMWB project and .project otherwise.
	 */
	private static final String VMWB_PROJECT_NAME			= ".vmwbproject";
	private static final String PROJECT_FILE_NAME			= ".project";

	private static final String VMWB_PROJECT_TAG			= "vmwbproject";
	/**
	 * Key of the property element in .vmwbproject whose value becomes the project name as it
	 * stands, without the MP suffix.
	 */
	private static final String VMWB_PAKFILE_NAME			= "PAKFILE_NAME";
	
	private static final String TAG_BUILD_XML_TARGET		= "target";
	private static final String TAG_PROPERTY				= "property";
	
	private static final String CONF						= "conf";
	private static final String VERSION_TXT					= "version.txt";
	/**
	 * Property read from conf/version.txt of an imported folder; the defaults below apply when
	 * this property or the PAKFILE_VERSION property in build.xml is absent or empty.
	 */
	private static final String PROP_VROPS_MINIMUM_VERSION	= "Vcops_Minimum_Version";
	private static final String DEFAULT_VERSION				= "1.0.0";
	private static final String DEFAULT_PRODUCT_MIN_VERSION	= "6.0.0";

	/**
	 * The first constructor sets this directly and the others set it in createMPProject; configure
	 * and most methods dereference it, so it must be set before they run.
	 */
	private IProject project;
	/**
	 * Keeps insertion order; getChildren and getAdapters hand out this same list, not a copy.
	 */
	private final List<Adapter> adapters = new ArrayList<Adapter>();
	private ManagementPackData mpData;

	private static final String SRC 						= "src";
	private static final String LIB							= "lib";
	private static final String BUILD_FOLDER 				= "build";
	private static final String CLASSPATH 					= ".classpath";
	private static final String BIN 						= "bin";
	/**
	 * Ant target run by the builder launch; loadVersion also reads PAKFILE_VERSION from the ant
	 * element inside this target in an imported build.xml.
	 */
	private static final String ANT_TARGET					= "build.pak";
	/**
	 * Reused as the launch configuration name when it already exists; otherwise a unique name is
	 * generated from it.
	 */
	private static final String BUILDER_LAUNCH_CONFIGURATION_NAME = "PAK File Builder";
	
	/**
	 * solution.xml must exist at the project root. Any exception from parsing becomes a
	 * CoreException whose message names only the file path.
	 */
	public MPProject(IProject project) throws CoreException {
		Objects.requireNonNull(project);
		
		this.project = project;

		// Get solution.xml file path
		IPath eclipsePath = project.getLocation();
		String solutionXMLPath =  eclipsePath.append("solution.xml").toOSString();
	
		File solutionXML = new File(solutionXMLPath);
		if (!solutionXML.exists()) {
			String errorMessage = new StringBuilder("File doesn't exist : ").append(solutionXMLPath).toString();
			logger.error(errorMessage);
			throw new CoreException(new Status(Status.ERROR, "com.vmware.vrops.mpe.ui", errorMessage));
		}

		// Parse XML file
		try {
			mpData = new ManagementPackData();
			SolutionBuilder.buildFromSolutionXML(solutionXML, mpData);
		}
		catch (Exception e) {
			String errorMessage = new StringBuilder("Cannot parse solution.xml file : ").append(solutionXMLPath).toString();
			logger.error(errorMessage);
			throw new CoreException(new Status(Status.ERROR, "com.vmware.vrops.mpe.ui", errorMessage));
		}

		// Needs mpData filled first, because the adapter paths come from the parsed solution.xml.
		loadAdapters();

		configure();
	}

	/**
	 * createMPProject assigns project from mpData's name and location, so configure can only run
	 * after it.
	 */
	public MPProject(ManagementPackData mpData) throws CoreException {
		Objects.requireNonNull(mpData);
		
		this.mpData = mpData;
		createMPProject(null);

		configure();
	}

	/**
	 * The name, minimum-version and version loaders each log a read failure and fall back to a
	 * derived or default value instead of throwing.
	 */
	public MPProject(IPath newProjectLoc, IPath sourceProjectLoc, boolean isVMWBProject) throws CoreException {
		Objects.requireNonNull(newProjectLoc);
		Objects.requireNonNull(sourceProjectLoc);
		
		// Create project data
		mpData = new ManagementPackData();

		// 1. Project name
		if (isVMWBProject) {
			// A VMWB name is used verbatim; only the fallback folder name gets the MP suffix.
			loadNameFromVMWB(sourceProjectLoc);
		}
		else {
			String name = loadNameFromProject(sourceProjectLoc);
			if (name == null || name.isEmpty()) {
				// For example, with no readable .project in folder "Foo" the name is "FooMP"; a
				// .project naming "Bar" gives "BarMP".
				mpData.setProjectName(new StringBuilder(String.valueOf(sourceProjectLoc.lastSegment())).append(MP).toString());
			}
			else {
				mpData.setProjectName(new StringBuilder(String.valueOf(name)).append(MP).toString());
			}
		}

		// 2. Resources properties
		loadResourcesProperties(sourceProjectLoc);

		// 3. Product minimum version
		loadMinimumVersion(sourceProjectLoc);
		
		// 4. Project version
		loadVersion(sourceProjectLoc);

		// 5. Default path
		mpData.setProjectLocation(newProjectLoc.toString());
		
		// 6. Default supported platform
		mpData.addSupportedPlatform("Linux VA");

		// Create project
		createMPProject(sourceProjectLoc);

		configure();
	}

	/**
	 * getNature returns null when the project lacks the nature id, which is turned into a
	 * CoreException; otherwise the nature's own configure runs.
	 */
	private void configure() throws CoreException {
		MPProjectNature mpnature = (MPProjectNature) project.getNature("com.vmware.vrops.mpe.mpnature");
		if (mpnature == null) {
			String errorMessage = new StringBuilder("Cannot configure management pack project ").append(project.getName()).
										 append(". Missing ").append("com.vmware.vrops.mpe.mpnature").append(" nature.").toString();
			logger.error(errorMessage);
			throw new CoreException(new Status(Status.ERROR, "com.vmware.vrops.mpe.ui", errorMessage));
		}
		mpnature.configure();
	}

	// Creates a document builder that does not resolve external entities or DTDs
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}
	
	/**
	 * Takes the first vmwbproject element under the root and, inside it, the first property whose
	 * key is PAKFILE_NAME. A parse or I/O failure is logged, and the name falls back to the folder
	 * name plus MP.
	 */
	private void loadNameFromVMWB(IPath projectLoc) {
		String name = null;

		IPath VMWBXMLPath = projectLoc.append(VMWB_PROJECT_NAME);
		try {
			DocumentBuilder docBuilder = newDocumentBuilder();
			Document dom = docBuilder.parse(VMWBXMLPath.toOSString());

			Element rootElement = dom.getDocumentElement();
			Element managementPack = (Element)rootElement.getElementsByTagName(VMWB_PROJECT_TAG).item(0);
			NodeList properties = managementPack.getElementsByTagName(TAG_PROPERTY);

			for (int i=0; i<properties.getLength(); i++) {
				Element property = (Element)properties.item(i);
				if (property.getAttribute("key").equals(VMWB_PAKFILE_NAME)) {
					name = property.getAttribute(TAG_VALUE);
					break;
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			logger.error(new StringBuilder("Cannot parse project name from ").
				append(VMWB_PROJECT_NAME).append(" file: ").append(VMWBXMLPath).toString());
		}

		if (name == null) {
			mpData.setProjectName(new StringBuilder(String.valueOf(projectLoc.lastSegment())).append(MP).toString());
		}
		else {
			mpData.setProjectName(name);
		}
	}

	/**
	 * Also used by loadAdapters. getElementsByTagName searches every descendant in document order,
	 * so the first name element is taken, which in a standard .project file is the project's own
	 * name ahead of any builder names. Returns null when the file cannot be read or parsed.
	 */
	public static String loadNameFromProject(IPath projectLoc) {
		String name = null;

		IPath projectFilePath = projectLoc.append(PROJECT_FILE_NAME);
		try {
			DocumentBuilder docBuilder = newDocumentBuilder();
			Document dom = docBuilder.parse( projectFilePath.toOSString() );

			Element rootElement = dom.getDocumentElement();
			Element nameElement = (Element)rootElement.getElementsByTagName(TAG_NAME).item(0);
			name = nameElement.getTextContent();

		} catch (ParserConfigurationException | SAXException | IOException e) {
			logger.error(new StringBuilder("Cannot load .project file: ").append(projectFilePath).
				append(". Will use source project folder name.\n").append(e).toString());
		}

		return name;
	}

	/**
	 * First reads resources/resources.properties for the base display name, description and
	 * vendor. It then visits every .properties file whose name has an underscore and turns the
	 * suffix into a locale.
	 */
	private void loadResourcesProperties(IPath projectLoc) {
		// Parse resources properties files
		IPath resourcesPath = projectLoc.append("resources");
		MPResourcesProperties resourcesProp = new MPResourcesProperties(resourcesPath.append("resources.properties").toOSString());
		if (resourcesProp != null) {
			// Update mpData 
			mpData.setProjectDisplayName(resourcesProp.getDisplayName());
			mpData.setProjectDescription(resourcesProp.getDescription());
			mpData.setProjectVendor(resourcesProp.getVendor());
		}

		ManagementPackData.Localization localization = null;

		File dir = new File(resourcesPath.toOSString());
		// The extension test ignores case; listFiles returns null when the folder is missing or
		// unreadable, which skips the loop.
		File[] directoryListing = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".properties");
			}
		});

		if (directoryListing != null) {
			for (File child : directoryListing) {
				String fileName = child.getName();
				int pos = fileName.indexOf("_");
				if (pos != -1) {
					// The suffix runs from after the first underscore to the first dot, e.g.
					// "resources_fr_CA.properties" gives "fr_CA", which becomes "fr-CA".
					// resources.properties itself has no underscore and is skipped.
					String lang = fileName.substring(pos+1, fileName.indexOf("."));

					// Convert the file suffix to a language tag
					lang = lang.replace("_", "-");

					resourcesProp = new MPResourcesProperties(child.getPath());
					Locale locale = Locale.forLanguageTag(lang);

					// A file for the default localization's locale overrides the base values read
					// above, instead of becoming an extra localization.
					if (locale.equals(mpData.getDefaultLocalization().getLocale())) {
						mpData.setProjectDisplayName(resourcesProp.getDisplayName());
						mpData.setProjectDescription(resourcesProp.getDescription());
						mpData.setProjectVendor(resourcesProp.getVendor());
					}
					else {
						// Update mpData 
						localization = mpData.new Localization(locale);
						localization.setDisplayName(resourcesProp.getDisplayName());
						localization.setDescription(resourcesProp.getDescription());
						localization.setVendor(resourcesProp.getVendor());
	
						mpData.addLocalization(localization);
					}
				}
			}
		}
	}

	/**
	 * Reads conf/version.txt as a properties file in UTF-8; a missing file, a missing key or an
	 * empty value all yield 6.0.0.
	 */
	private void loadMinimumVersion(IPath projectLoc) {
		// properties file must be encoded in UTF8 and decoded using the Reader class
		Properties properties = new Properties();

		IPath conf = projectLoc.append(CONF);
		String versionTXTPath = conf.append(VERSION_TXT).toOSString();

		// Load version.txt file
		String minimumVersion = null;
		// The nested resources close in reverse order, the reader before the stream.
		try (InputStream input = new FileInputStream(versionTXTPath)) {
			try (Reader reader = new InputStreamReader(input, "UTF-8")) {
				properties.load(reader);
				minimumVersion = properties.getProperty(PROP_VROPS_MINIMUM_VERSION);
			}
		} catch (IOException e) {
			logger.error(new StringBuilder("Cannot load ").append(versionTXTPath).append(" file. Will use default value for product minimum version : ").
				append(DEFAULT_PRODUCT_MIN_VERSION).append("\n").append(e).toString());
		}

		if (minimumVersion == null || minimumVersion.isEmpty()) {
			mpData.setProductMinimumVersion(DEFAULT_PRODUCT_MIN_VERSION);
		}
		else {
			mpData.setProductMinimumVersion(minimumVersion);
		}
	}

	/**
	 * Scans every target element named build.pak, takes the first ant element inside each, and
	 * reads any property named PAKFILE_VERSION. A missing or unparsable file, or no such value,
	 * yields 1.0.0.
	 */
	private void loadVersion(IPath projectLoc) {
		IPath buildXMLPath = projectLoc.append(BUILD_XML);

		String version = null;
		try {
			DocumentBuilder docBuilder = newDocumentBuilder();
			Document dom = docBuilder.parse( buildXMLPath.toOSString() );

			Element rootElement = dom.getDocumentElement();
			NodeList targets = rootElement.getElementsByTagName(TAG_BUILD_XML_TARGET);

			for (int i=0; i<targets.getLength(); i++) {
				Element target = (Element)targets.item(i);
				if (target.getAttribute("name").equals(ANT_TARGET)) {
					Element ant = (Element)target.getElementsByTagName("ant").item(0);
					NodeList properties = ant.getElementsByTagName(TAG_PROPERTY);
					for (int j=0; j<properties.getLength(); j++) {
						Element property = (Element)properties.item(j);
						// There is no break, so when several properties match, the last one in
						// document order wins.
						if (property.getAttribute("name").equals("PAKFILE_VERSION")) {
							version = property.getAttribute(TAG_VALUE);
						}
					}
				}
			}
		} catch (SAXException | IOException | ParserConfigurationException e) {
			logger.error(new StringBuilder("Error: Cannot load ").append(buildXMLPath).append(" file. Will use default value for version : ").
				append(DEFAULT_VERSION).append("\n").append(e).toString());
		}
	

		if (version == null || version.isEmpty()) {
			mpData.setProjectVersion(DEFAULT_VERSION);
		}
		else {
			mpData.setProjectVersion(version);
		}
	}

	public ManagementPackData getMPData() {
		return mpData;
	}

	/**
	 * Linear search by workspace project name; returns the first match, or null when none matches.
	 */
	public Adapter findAdapterByName(String name) {
		for (Adapter i : adapters) {
			if (i.getProject().getName().equals(name)) {
				return i;
			}
		}
		
		return null;
	}

	/**
	 * Replaces only the in-memory reference; nothing is written to solution.xml here.
	 */
	public void setMpData(ManagementPackData mpData) {
		this.mpData = mpData;
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * The project is named after mpData. An explicit location, the mpData location plus the name,
	 * is set only when the mpData location differs from the workspace root; otherwise the project
	 * sits in the default workspace location.
	 */
	private void createMPProject(IPath filesLoc) throws CoreException {
		String name = mpData.getProjectName();
		
		// a reference to the new project resource handle
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);

		// create a new description handle
		IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(name);

		// create a file on the file system.
		if (!Platform.getLocation().equals(new Path(mpData.getProjectLocation())))
			desc.setLocation(new Path(mpData.getProjectLocation()).append(name));

		// Setting the nature here is what lets configure find it after creation.
		desc.setNatureIds(new String[] { "com.vmware.vrops.mpe.mpnature" });

		// create the project. Progress monitor is null.
		project.create(desc, null);

		// Open the project if necessary, synchronously, with no progress monitor.
		project.open(null);
		
		// Copy build.xml template
		MPUtil.copyTemplateFile(MPPlugin.BUILD_XML_PATH, project, BUILD_XML);

		// Create solution.xml
		String solutionXMLPath =  project.getLocation().append("solution.xml").toOSString();
		try {
			SolutionXMLBuilder builder = new SolutionXMLBuilder(solutionXMLPath);
			builder.build(mpData);
		} catch (IOException | TransformerException e) {
			throw new CoreException(new Status(Status.ERROR, "com.vmware.vrops.mpe.ui", new StringBuilder(
						"Cannot build XML file: ").append(solutionXMLPath).append("\n").append(e).toString()));
		}

		// Refresh project
		IFile solutionXML = project.getFile("solution.xml");
		// solution.xml was written through java.io outside the workspace, so this refresh makes
		// the workspace aware of it.
		solutionXML.refreshLocal(IProject.DEPTH_ZERO, null);

		// Copy resources
		IPath path = filesLoc;
		IPath imagesPath = path;
		// With no source folder, everything comes from plugin templates and the icon from
		// resources/images. On import, imagesPath equals filesLoc, so pak_icon.png is taken from
		// the source folder's root.
		if (filesLoc == null) {
			path = MPPlugin.RESOURCES_PATH;
			imagesPath = path.append("images");
			
			// Copy scripts folder
			MPUtil.copyFolder(path.append("scripts"), project, "scripts");

			// Copy files
			MPUtil.copyTemplateFile(path.append("eula.txt"), project, "eula.txt");
			MPUtil.copyTemplateFile(imagesPath.append("pak_icon.png"), project, "pak_icon.png");
		}
		else {
			// Folders
			boolean result = MPUtil.copyFolderFromFS(path.append("scripts"), project, "scripts");
			// Each item copied from the source folder falls back on its own to the bundled
			// template when the copy reports failure.
			if (!result) {
				logger.warn("Error: Cannot copy scripts folder. Will use default n");
				MPUtil.copyFolder(MPPlugin.RESOURCES_PATH.append("scripts"), project, "scripts");
			}

			// Files
			result = MPUtil.copyTemplateFileFromFS(path.append("eula.txt"), project, "eula.txt");
			if (!result) {
				logger.warn("Error: Cannot copy eula.txt folder. Will use default n");
				MPUtil.copyTemplateFile(MPPlugin.RESOURCES_PATH.append("eula.txt"), project, "eula.txt");
			}

			result = MPUtil.copyTemplateFileFromFS(imagesPath.append("pak_icon.png"), project, "pak_icon.png");
			if (!result) {
				logger.warn("Error: Cannot copy pak_icon.png folder. Will use default n");
				MPUtil.copyTemplateFile(MPPlugin.RESOURCES_PATH.append("images").append("pak_icon.png"), project, "pak_icon.png");
			}
		}
		
		// Create resources.properties
		MPUtil.copyTemplateFile(MPPlugin.RESOURCES_PROP_PATH, project, "resources", "resources.properties");
		
		// Copy libs
		MPUtil.copyFolder(MPPlugin.LIB_PATH, project, LIB);

		// Create English resources
		MPUtil.copyTemplateFile(MPPlugin.RESOURCES_PROP_EN_PATH, project, "resources", "resources_en.properties");
	}

	/**
	 * Adapter paths without a readable, non-empty .project name are skipped silently. A missing
	 * workspace project is created at that path and then opened, wrapped as an Adapter with this
	 * as parent, added, and refreshed to full depth.
	 */
	private void loadAdapters() throws CoreException {
		Collection<String> paths = mpData.getAdapterPaths();
		
		// For each adapter folder create the MPAdapter object
		for (String currentPath : paths) {
			IPath projectPath = new Path(currentPath);

			String projectName = MPProject.loadNameFromProject(projectPath);

			// Skip adapters without a readable .project file
			if (projectName != null && !projectName.isEmpty()) {
				// Get project
				IProject adapterProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				if (!adapterProject.exists()) {
					IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(projectName);

					// The location is set only when the adapter path is not the workspace root
					// itself.
					if(!Platform.getLocation().equals(projectPath))
						desc.setLocation(projectPath);

					adapterProject.create(desc, null);
				}

				adapterProject.open(null);
				
				Adapter adapter = new Adapter(this, adapterProject, null);
				addAdapter(adapter);
				
				adapterProject.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ManagementPackExplorerObject> getChildren() {
		// The cast through List<?> is needed because List<Adapter> is not a
		// List<ManagementPackExplorerObject>; the live adapters list is returned.
		return (List<ManagementPackExplorerObject>) (List<?>) adapters;
	}

	public Collection<Adapter> getAdapters() {
		return adapters;
	}
	
	public void addAdapter(Adapter mpAdapter) {
		Objects.requireNonNull(mpAdapter);
		
		adapters.add(mpAdapter);
	}
	
    //links the adapter project into this management pack project as a linked folder
	public void linkProject(IProject adapterProject) throws CoreException{
		// With IResource.NONE, createLink requires that no folder named after the adapter already
		// exists in this project; the link points at the adapter's file system location.
		Objects.requireNonNull(adapterProject);
		
	    IFolder link = project.getFolder(adapterProject.getName());

	    link.createLink(new Path(adapterProject.getLocationURI().getPath()), IResource.NONE, null);
	    
	    // Switches this project to a Java project and adds classpath entries for the new linked
	    // folder.
	    addProjectClasspath(link);
	}
	
	//delete the linked folder from MPBuilder
	public boolean unlinkProject(IProject adapterProject) {
		// removeProjectClasspath logs its own failures, so this returns false only when a null
		// argument or the link deletion throws.
		boolean result = false;
		
		try {
			Objects.requireNonNull(adapterProject);
		    
			IFolder link = this.getProject().getFolder(adapterProject.getName());
			// The empty check sees the list as it is now, so callers must remove the adapter from
			// adapters first for the last removal to strip the Java setup; removeChild does this.
			removeProjectClasspath(link, this.getAdapters().isEmpty());
	
		    link.delete(true, null);
			
			result = true;
		}
		catch (Exception e) {
			logger.warn(new StringBuilder("Cannot unlink the adapter project ").append(adapterProject.getName()).
				append(" from management pack ").append(this.getProject().getName()).toString());
		}	
		
		return result;
	}

	/**
	 * Only column 0 has text, the project name.
	 */
	public String getColumnText(int columnIndex) {
		if (columnIndex == 0)
			return project.getName();
		else
			return null;
	}
	
	public String getLocation() {
		return project.getLocation().toString();
	}
	
	public MPManager getManager() {
		return MPPlugin.getMPManager();
	}

	/**
	 * Refuses to build with no adapters by throwing a CoreException with WARNING severity.
	 * Otherwise it writes each adapter's version.txt, then starts the Ant launch.
	 */
	public void buildProject() throws CoreException {
		if (adapters.isEmpty()) {
			throw new CoreException(new Status(Status.WARNING, "com.vmware.vrops.mpe.ui", 
				new StringBuilder("Management pack \"").append(getMPData().getProjectName()).append("\" doesn't have any adapter").toString()));
		}
		
		updateAdapters();
		runAntLaunchConfiguration();
	}
	
	// Return the highest product minimum version required by the adapters
	public String getProductMinimumVersion() {
		String minVersion = DEFAULT_PRODUCT_MIN_VERSION;

		if (adapters.isEmpty()) {
			return mpData.getProductMinimumVersion();
		}
		else if (adapters.size() == 1) {
			return adapters.iterator().next().getData().getMinimumProductVersion();
		}
		else {
			// Obtain the maximum version of adapters
			Iterator<Adapter> i = adapters.iterator();

			minVersion = i.next().getData().getMinimumProductVersion();
			while (i.hasNext()) {
				minVersion = MPUtil.maximumVersion(minVersion, i.next().getData().getMinimumProductVersion());
			}
		}

		return (minVersion != null ? minVersion : DEFAULT_PRODUCT_MIN_VERSION);
	}
	
	private void updateAdapters() {
		for (Adapter adapter : adapters) {
			updateVersionTxt(adapter);
		}
	}
	
	/**
	 * Only an existing regular file is rewritten, with the adapter's project version and minimum
	 * product version; failures are logged and the build goes on.
	 */
	private void updateVersionTxt(Adapter adapter) {
		File versionTxt = adapter.paths().version().toFile();
		if (versionTxt != null && versionTxt.isFile()) {
			MPAdapterVersion version = new MPAdapterVersion(versionTxt.toString());
			
			AdapterData data = adapter.getData();
		
			try {
				version.save(data.getProjectVersion(), data.getMinimumProductVersion());
			}
			catch (IllegalArgumentException | IOException e) {
				logger.error("Filed to update version.txt of adapter project " + adapter.getProjectName(), e);
			}
		}
	}

	/**
	 * Creates a local Ant builder configuration pointing at this project's build.xml and target
	 * build.pak, refreshing the whole project recursively. It throws when build.xml is missing,
	 * then saves and launches the configuration in run mode.
	 */
	@SuppressWarnings("restriction")
	private void runAntLaunchConfiguration() throws CoreException {

		String launchConfigName = null;
		
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType lcType = launchManager.getLaunchConfigurationType("org.eclipse.ant.AntBuilderLaunchConfigurationType");
		
		if (launchManager.isExistingLaunchConfigurationName(MPProject.BUILDER_LAUNCH_CONFIGURATION_NAME)) {
			launchConfigName = BUILDER_LAUNCH_CONFIGURATION_NAME;
		} else {
			launchConfigName = launchManager.generateLaunchConfigurationName(MPProject.BUILDER_LAUNCH_CONFIGURATION_NAME);
		}
		
		// getLocation is the project's file system location, so build.xml is resolved on disk, not
		// in the workspace.
		File buildFile = new File(Paths.get(getLocation()).resolve(MPProject.BUILD_XML).toString());
		
		if (!buildFile.exists()) {
			throw new CoreException(new Status(Status.ERROR, "com.vmware.vrops.mpe.ui", buildFile.getName() + " does not exist."));
		}
		
		ILaunchConfigurationWorkingCopy antBuildLauncher = lcType.newInstance(null, launchConfigName);
		antBuildLauncher.setAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", buildFile.toString());
		antBuildLauncher.setAttribute("org.eclipse.ui.externaltools.ATTR_ANT_TARGETS", MPProject.ANT_TARGET);
		antBuildLauncher.setAttribute(RefreshTab.ATTR_REFRESH_SCOPE, "${project}");
		antBuildLauncher.setAttribute(RefreshTab.ATTR_REFRESH_RECURSIVE, true);
		antBuildLauncher.doSave();
		
		//refresh build folder after the launch terminates
		launchManager.addLaunchListener(new ILaunchesListener2() { 
			@Override    
			public void launchesTerminated(ILaunch[] event) {
				IFolder build  = project.getFolder(MPProject.BUILD_FOLDER);
				
				try {
					build.refreshLocal(IProject.DEPTH_INFINITE, null);
				} catch (CoreException e) {
					logger.error("Cannot build project. ", e);
				}
				
			}
			
			@Override
			public void launchesAdded(ILaunch[] arg0) {
			}

			@Override
			public void launchesChanged(ILaunch[] arg0) {
			}

			@Override
			public void launchesRemoved(ILaunch[] arg0) {
			}
		});
		
		antBuildLauncher.launch(ILaunchManager.RUN_MODE, null);
	}

	/**
	 * Sets the natures to exactly the management pack nature plus the Java nature. The classpath
	 * is then rebuilt from the JRE container, the old source entries whose last segment is src,
	 * and the new folder's project and jar entries. No other old entry is carried over.
	 */
	private void addProjectClasspath(IFolder projectFolder) {
		try {
			// Add the Java nature next to the management pack nature
			IProjectDescription description = project.getDescription();
			String[] newNatures = new String[2];

			newNatures[0] = "com.vmware.vrops.mpe.mpnature";
			newNatures[1] = JavaCore.NATURE_ID;

	        description.setNatureIds(newNatures);
	        
	        project.setDescription(description, null);
			
			IJavaProject javaProject = JavaCore.create(project);

			IClasspathEntry[] oldEntries = javaProject.getRawClasspath();

			// The HashSet drops duplicate entries, but its iteration order, and so the classpath
			// order, does not follow insertion.
			Set<IClasspathEntry> newEntries = new HashSet<IClasspathEntry>();
			
			// JRE container
			newEntries.add(JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER)));
			for (int i=0; i < oldEntries.length; i++) {
				IClasspathEntry current = oldEntries[i];
				
				if (current.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					IPath path = current.getPath();
					if (path.lastSegment().equals(SRC)) {
						newEntries.add(current);
					}
				}
			}

			addSrc(newEntries, projectFolder);
			addLibs(newEntries, projectFolder);

			// Replace the entire classpath with the contents of
			// our set
			javaProject.setRawClasspath(newEntries
					.toArray(new IClasspathEntry[newEntries.size()]), null);
		} catch (CoreException e) {
			logger.error(e);
		}
	}

	/**
	 * Adds an exported project entry "/<folder name>", which refers to the adapter project because
	 * linkProject names the linked folder after it.
	 */
	private void addSrc(Set<IClasspathEntry> entries, IFolder projectFolder) throws CoreException{
		IPath projectPath = new Path("/").append(projectFolder.getName());
		IClasspathEntry srcEntry = JavaCore.newProjectEntry(projectPath, true );
        entries.add(srcEntry);
	}
	
	/**
	 * Adds every direct member of the folder's lib whose extension is exactly "jar", as an
	 * exported library with no source attachment; members() throws CoreException when lib is
	 * missing.
	 */
	private void addLibs(Set<IClasspathEntry> entries, IFolder projectFolder) throws CoreException{
		IFolder libFolder = projectFolder.getFolder(LIB);
		IResource[] libs = libFolder.members();

		//adds lib entries
		for (int i =0; i< libs.length; i++ ){
			if("jar".equals(libs[i].getFileExtension())){
				entries.add(JavaCore.newLibraryEntry(libs[i].getFullPath(), null, null, true));
			}
		}
	}
	
	/**
	 * For the last adapter it resets the natures to the management pack nature alone, deletes
	 * .classpath and bin, and reopens the project. Otherwise it keeps the old entries not tied to
	 * the folder, then re-adds source and jar entries for every adapter still in the list.
	 */
	private void removeProjectClasspath(IFolder projectFolder, boolean isTheLast) {
		try {
			IProjectDescription description = project.getDescription();
			
			if (isTheLast) {
				// Unbind adapter from the Java builder if there is last adapter
				description.setNatureIds(new String[] { "com.vmware.vrops.mpe.mpnature" });
				project.setDescription(description, null);

				// Removes the .classpath and bin folder if the adapter is the last one. 
				project.getFile(CLASSPATH).delete(true, null);
				project.getFolder(BIN).delete(true, null);
				
				// Refresh project
				project.open(null);
			}
			else {
				IJavaProject javaProject = JavaCore.create(project);
				javaProject.open(null);
				
				IClasspathEntry[] oldEntries = javaProject.getRawClasspath();
				Set<IClasspathEntry> newEntries = new HashSet<IClasspathEntry>();
				
				deleteEntries(oldEntries, newEntries, projectFolder.getName());
				
				// Add the classpath entries for the other adapters 
				for (Adapter adapter : adapters) {
					IProject iAdapter = adapter.getProject();
					IFolder adapterfolder = this.getProject().getFolder(iAdapter.getName());
					addSrc(newEntries, adapterfolder);
					addLibs(newEntries, adapterfolder);
				}

				// Replace the entire classpath with the contents of
				// our set
				javaProject.setRawClasspath(newEntries.toArray(new IClasspathEntry[newEntries
						.size()]), null);
			}
		} catch (CoreException e) {
			logger.error(e);
		}
	}

	/**
	 * An entry is dropped when any segment of its path equals the name, e.g. "Foo" drops both
	 * "/Foo" and "/MyMP/Foo/lib/a.jar", and also any other entry with a "Foo" segment.
	 */
	private void deleteEntries(IClasspathEntry[] oldEntries, Collection<IClasspathEntry> newEntries, String projectName) throws JavaModelException {
		// Remove the classpath entries of the quitting adapter from the complete classpath of the project
		for (int i=0; i < oldEntries.length; i++) {
			IClasspathEntry current = oldEntries[i];
			
        	IPath currentPath = current.getPath();
			
        	boolean isOldEntry = false;
        	for (int j=0; j<currentPath.segmentCount(); j++) {
        		if (currentPath.segment(j).equals(projectName)) {
    				isOldEntry = true;
    				break;
        		}
        	}

			if (!isOldEntry) {
				newEntries.add(current);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public IProject getAdapter(Class clazz) {
		if (clazz.equals(IProject.class)) {
			return project;
		}
		else {
			return null;
		}
	}

	/**
	 * Delegates for the first adapter whose workspace project equals the child; returns false when
	 * none matches.
	 */
	public boolean removeChild(IProject child, boolean isDiskDelete) {
		for (Adapter adapter : adapters) {
			if (adapter.getProject().equals(child)) {
				return removeChild(adapter, isDiskDelete);
			}
		}
		
		return false;
	}
	
	/**
	 * Acts only on an Adapter in the list. It is removed from the list first, so the later unlink
	 * sees the remaining adapters, and true is returned from then on even if a later step throws;
	 * such errors are only logged.
	 */
	public boolean removeChild(ManagementPackExplorerObject child, boolean isDiskDelete) {
		boolean result = false;
		
		if (child != null && child instanceof Adapter) {
			Adapter childAdapter = (Adapter) child;

			if (adapters.contains(childAdapter)) {
				adapters.remove(childAdapter);
				result = true;
				
				try {
					// Update Solution.xml
					String solutionXMLPath = this.getProject().getLocation().append("solution.xml").toOSString();
					SolutionXMLBuilder builder = new SolutionXMLBuilder(solutionXMLPath);
					// Removes the adapter's entry, keyed by its project location, from this pack's
					// solution.xml.
					builder.removeAdapter(childAdapter.getProjectLocation().toString());

					// Update Adapter.xml
					childAdapter.removeParent(this.getProject().getLocation().toString());
	
					AdapterXMLBuilder adapterBuilder = childAdapter.getAdapter().getAdapterXMLBuilder();
					adapterBuilder.removeParent(this.getProject().getLocationURI().getPath());

					//delete adapter only if it has no parents
					if(childAdapter.getParents().size() == 0 && isDiskDelete){
						MPPlugin.getMPManager().deleteMPAdapter(childAdapter);
					}
					
					IProject iAdapter = childAdapter.getProject();
					if(iAdapter != null)
						unlinkProject(iAdapter);
					
					this.getProject().refreshLocal(IProject.DEPTH_INFINITE, null);
				}
				catch (Exception e) {
					logger.error(new StringBuilder("Cannot remove the MPAdapter project: ").
						append(childAdapter.getProject().getName()).toString(), e);
				}
			}
		}
		
		return result;
	}
}
