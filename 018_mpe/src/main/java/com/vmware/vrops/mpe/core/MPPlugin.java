package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.config.AdapterConfiguration;
import com.vmware.vrops.mpe.views.ManagementPackExplorerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plugin for the Management Pack Explorer.
 */
public class MPPlugin extends AbstractUIPlugin {
	public static final String LOG_DIR_PROP = "com.vmware.vide.log.dir";
	public static final String VMWB_DIR = ".vmwb";

	/**
	 * The default minimum product version of a management pack.
	 */
	public static final String DEFAULT_PRODUCT_MINIMUM_VERSION = "6.0.0";

	/**
	 * The default adapter version.
	 */
	public static final String DEFAULT_ADAPTER_VERSION = "1.0.0";

	public static final String RESOURCES = "resources";
	public static final String SCRIPTS = "scripts";

	// Useful resources.
	public static final String MANIFEST_TEMPLATE = "manifest.template";
	public static final String BUILD_XML = "build.xml";
	public static final String EULA = "eula.txt";
	public static final String RESOURCES_PROP = "resources.properties";
	public static final String RESOURCES_PROP_EN = "resources_en.properties";
	public static final String RESOURCES_PROP_EN_US = "resources_en_US.properties";
	public static final String IMAGES = "images";
	public static final String IMG_VMWARE = "vmware.png";
	public static final String IMG_IMPORT_MP = "mp_import.png";
	public static final String IMG_ADAPTER_WIZARD = "adapter_wizard_icon.png";
	public static final String IMG_MP_WIZARD = "mp_wizard_icon.png";
	public static final String PACK_ICON = "pak_icon.png";
	public static final String IMG_ADAPTER = "adapter_icon.png";
	public static final String IMG_ADD_ADAPTER = "add_existing_adapter.png";
	public static final String LIB = "lib";
	public static final String ANT_LIB = "ant-contrib-1.0b3.jar";
	private static final String IMG_MP = "mp_icon.png";

	// Plug-in configuration file.
	private static final String PLUGIN_PROPERTIES = "plugin.properties";

	// plugin.properties values.
	private static final String DEFAULT_LOCALE = "default_locale";
	private static final String SAMPLES = "samples";
	private static final String VROPS_VERSIONS = "vrops_versions";
	private static final String SUPPORTED_LOCALES = "supported_locales";

	/** The filename of the Ant contributions JAR archive. */
	public static final String JAR_ANT_CONTRIB = "ant-contrib-1.0b3.jar";

	/** The filename of the XmlTask JAR archive. */
	public static final String JAR_XML_TASK = "xmltask.jar";

	public static final String PLUGIN_ID = "com.vmware.vrops.mpe.ui";

	/**
	 * All these paths are relative to the bundle root, e.g. "resources/images/vmware.png".
	 */
	public static final IPath RESOURCES_PATH = new Path(RESOURCES);
	public static final IPath SCRIPTS_PATH = RESOURCES_PATH.append(SCRIPTS);
	public static final IPath BUILD_XML_PATH = RESOURCES_PATH
			.append(BUILD_XML);
	public static final IPath EULA_PATH = RESOURCES_PATH.append(EULA);
	public static final IPath RESOURCES_PROP_PATH = RESOURCES_PATH
			.append(RESOURCES_PROP);
	public static final IPath RESOURCES_PROP_EN_PATH = RESOURCES_PATH
			.append(RESOURCES_PROP_EN);
	public static final IPath RESOURCES_PROP_EN_US_PATH = RESOURCES_PATH
			.append(RESOURCES_PROP_EN_US);
	public static final IPath IMAGES_PATH = RESOURCES_PATH.append(IMAGES);
	public static final IPath IMPORT_MP_IMAGE_PATH = IMAGES_PATH
			.append(IMG_IMPORT_MP);
	public static final IPath VMWARE_IMAGE_PATH = IMAGES_PATH
			.append(IMG_VMWARE);
	public static final IPath ADAPTER_WIZARD_IMAGE_PATH = IMAGES_PATH.append(
			IMG_ADAPTER_WIZARD);
	public static final IPath MP_WIZARD_IMAGE_PATH = IMAGES_PATH
			.append(IMG_MP_WIZARD);
	public static final IPath MP_IMAGE_PATH = IMAGES_PATH.append(IMG_MP);
	public static final IPath ADAPTER_IMAGE_PATH = IMAGES_PATH
			.append(IMG_ADAPTER);
	public static final IPath ADD_ADAPTER_IMAGE_PATH = IMAGES_PATH
			.append(IMG_ADD_ADAPTER);
	public static final IPath LIB_PATH = RESOURCES_PATH.append(LIB);
	public static final IPath ANT_LIB_PATH = LIB_PATH.append(ANT_LIB);

	/**
	 * The full ID is "com.vmware.vide.core.vnature".
	 */
	public static final String PROJECT_VNATURE = "com.vmware.vide.core"
			+ ".vnature";

	/**
	 * These statics are filled in start and are null before it runs.
	 */
	private static Collection<AdapterConfiguration> adapterConfigurations;
	private static String TEMPLATE_ADAPTER_CONFIGURATION_NAME = "NewAdapterFromBlankTemplate";

	private static Locale defaultLocale = null;
	private static Collection<String> vropsVersions = null;
	private static Collection<Locale> supportedLocales = null;
	private static Collection<String> supportedSamples = null;

	private static PluginConfigInfo configInfo = null;

	private static MPPlugin plugin;
	private static Bundle bundle;
	private static MPManager manager;

	@Override
	public void start(final BundleContext context) throws Exception {
		// The order below matters. The bundle must be set before readProperties, which finds
		// plugin.properties through getFile. The samples list must be read before
		// parseAdaperConfig. configInfo must be refreshed and the list created before
		// parseAdaperConfig runs.
		super.start(context);

		plugin = this;
		bundle = plugin.getBundle();

		readProperties();

		configureLogger();
		registerListeners();

		manager = new MPManager();

		configInfo = new PluginConfigInfo();
		configInfo.refresh();

		adapterConfigurations = new ArrayList<AdapterConfiguration>();
		// This only appends. A second call without a fresh list would add a second template entry.
		parseAdaperConfig();
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		// Only the instance is cleared. The manager, configuration list and property values stay
		// in their static fields until the next start replaces them.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Gets the {@link MPManager}.
	 *
	 * @return the {@code MPManager} instance.
	 */
	public static MPManager getMPManager() {
		return manager;
	}

	/**
	 * Gets the default instance.
	 *
	 * @return the default Management Pack Explorer plugin instance.
	 */
	public static MPPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 *
	 * @param path
	 *            The path
	 * @return The image descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(final String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Checks whether a project with a given name exists in the current
	 * workspace.
	 *
	 * @param projectName
	 *            The name of the project that is checked. If null, false is
	 *            returned.
	 * @return True if the project name exists in the current workspace, false
	 *         otherwise.
	 */
	public static boolean isProjectInWorkspace(final String projectName) {
		if (projectName == null) {
			return false;
		}

		IProject[] workspaceProjects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();

		// The match is exact and case-sensitive on the project name.
		for (int i = 0; i < workspaceProjects.length; i++) {
			if (projectName.equals(workspaceProjects[i].getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the configuration file.
	 *
	 * @throws IOException
	 *             In case of any file I/O error.
	 */
	public void readProperties() throws Exception {
		// A key that is missing or empty leaves its static field as it was, which is null on first
		// start. The matching getters then return null. List values are split on ';', so "6.0;6.5"
		// gives ["6.0", "6.5"].
		File pluginProps = getFile(PLUGIN_PROPERTIES);
		try (InputStream inputStream = new FileInputStream(pluginProps)) {
			Properties prop = new Properties();
			prop.load(inputStream);

			// Get the default locale.
			String rawData = prop.getProperty(DEFAULT_LOCALE);
			if (rawData != null && !rawData.isEmpty()) {
				// If default_locale is left unset, defaultLocale stays null and new
				// ManagementPackData objects throw NullPointerException, because Localization
				// rejects a null locale.
				defaultLocale = Locale.forLanguageTag(rawData);
			}

			// Get the vRealize Operations Manager versions.
			rawData = prop.getProperty(VROPS_VERSIONS);
			if (rawData != null && !rawData.isEmpty()) {
				vropsVersions = new ArrayList<String>(Arrays.asList(rawData
						.split(";")));
			}

			// Get the supported locales.
			rawData = prop.getProperty(SUPPORTED_LOCALES);
			if (rawData != null && !rawData.isEmpty()) {
				String[] locales = rawData.split(";");
				supportedLocales = new ArrayList<Locale>();
				for (String locale : locales) {
					supportedLocales.add(Locale.forLanguageTag(locale));
				}
			}

			// Get the supported adapter samples.
			rawData = prop.getProperty(SAMPLES);
			if (rawData != null && !rawData.isEmpty()) {
				supportedSamples = new ArrayList<String>(Arrays.asList(rawData
						.split(";")));
			}
		}
	}

	/**
	 * Gets a file located at path inside this plugin's bundle. The bundle
	 * entry is resolved to a file {@code URL} and the underlying file is
	 * returned.
	 *
	 * @param path
	 *            The path
	 * @return A file handle for the resource found at the given path inside
	 *         this bundle.
	 * @throws FileNotFoundException
	 *             if the resource is not found in the path.
	 */
	public static File getFile(final String path) throws FileNotFoundException {
		String error = "File not found in path " + path + ". ";
		try {
			// This needs start to have set the bundle first. toFileURL turns the bundle entry into
			// a file: URL and extracts it to disk when needed.
			URL url = bundle.getEntry(path);
			url = FileLocator.toFileURL(url);
			String filePath = url.getFile();
			// An empty path or a missing file ends in FileNotFoundException. I/O failures are
			// rethrown as the same type, with the cause's text added.
			if (!filePath.isEmpty()) {
				File file = new File(filePath);
				if (file.exists()) {
					return file;
				}
			}
			throw new FileNotFoundException(error);
		} catch (IOException e) {
			throw new FileNotFoundException(error + e);
		}
	}

	/**
	 *
	 * @return The default locale.
	 */
	public static Locale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 *
	 * @return The supported locales.
	 */
	public static Collection<Locale> getSupportedLocales() {
		return supportedLocales;
	}

	/**
	 *
	 * @return The vRealize Operations Manager versions that can be set for a
	 *         Management Pack.
	 */
	public static Collection<String> getProductVersions() {
		return vropsVersions;
	}

	/**
	 * Parse and validate adapter configuration settings.
	 */
	public static void parseAdaperConfig() {
		// Template configuration.
		AdapterConfiguration templateConfig = new AdapterConfiguration(
				TEMPLATE_ADAPTER_CONFIGURATION_NAME,
				AdapterConfiguration.AdapterType.TEMPLATE);
		// The blank template is always the first entry, even when no samples are configured.
		adapterConfigurations.add(templateConfig);

		// Sample configurations.
		if (supportedSamples == null || supportedSamples.isEmpty()) {
			return;
		}

		Collection<Path> samplesPaths = configInfo.getSampleAdapterPaths();

		for (Path samplePath : samplesPaths) {
			String adapterName = samplePath.lastSegment();
			// A sample is kept only if its folder's last segment is listed in samples. With
			// samples "A;B", a path ending in "A" is added and one ending in "C" is skipped.
			if (supportedSamples.contains(adapterName)) {
				AdapterConfiguration config = new AdapterConfiguration(
						adapterName, AdapterConfiguration.AdapterType.SAMPLE);
				config.setConfigurationPath(samplePath);
				adapterConfigurations.add(config);
			}
		}
	}

	/**
	 * Gets adapter configurations.
	 *
	 * @return All loaded adapter configurations.
	 */
	public final static Collection<AdapterConfiguration> getAdapterConfigurations() {
		return adapterConfigurations;
	}

	/**
	 * Refreshes the management pack explorer view, if it is available.
	 */
	public static void refreshMPView() {
		// This expects an active workbench window and page. The view is looked up by its ID and
		// skipped if it is not open.
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IViewPart part = activePage
				.findView("com.vmware.vrops.mpe.views.ManagementPackExplorerView");
		if (part != null) {
			ManagementPackExplorerView view = (ManagementPackExplorerView) part;
			view.refresh();
		}
	}

	/**
	 * Unlike the String overload, this returns null when the path is not found in the bundle.
	 */
	public static ImageDescriptor getImageDescriptor(final IPath path) {
		ImageDescriptor desc = null;

		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		URL url = FileLocator.find(bundle, path, null);
		if (url != null) {
			desc = ImageDescriptor.createFromURL(url);
		}
		return desc;
	}

	/**
	 * Configures the logger. If no logging directory is set by the {@code
	 * com.vmware.vide.log.dir} system parameter then a default one is set to
	 * the <code>.vmwb</code> directory inside the user home. It then
	 * configures the logging mechanism with a call to
	 * {@linkplain BasicConfigurator#configure()}.
	 */
	private static void configureLogger() {
		// Override if system property was set to blank.
		String tempPath = System.getProperty(LOG_DIR_PROP);
		// A blank value counts as unset. The default is written back as a system property, so
		// later readers of it see the same directory.
		if (tempPath == null || tempPath.isEmpty()) {
			tempPath = getDefaultLogDirPath();
			System.setProperty(LOG_DIR_PROP, tempPath);
		}

		BasicConfigurator.configure();
	}

	/**
	 * Registers any necessary listeners.
	 */
	private static void registerListeners() {
		IResourceChangeListener listener = new ProjectDeleteListener();
		// Only pre-delete events reach the listener.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener,
				IResourceChangeEvent.PRE_DELETE);
	}

	private static String getDefaultLogDirPath() {
		if (isWindows()) {
			// The result ends with a separator, e.g. "C:" + "\Users\me" gives
			// "C:\Users\me\.vmwb\".
			return System.getenv("HOMEDRIVE") + System.getenv("HOMEPATH")
					+ File.separator + VMWB_DIR + File.separator;
		} else {
			return System.getProperty("user.home") + File.separator + VMWB_DIR
					+ File.separator;
		}
	}

	/**
	 * Checks if the host operating system is Windows based on the "os.name"
	 * system property.
	 *
	 * @return <code>true</code> - if the host operating system is Windows
	 *         <code>false</code> - if the host operating system is not Windows
	 */
	private static boolean isWindows() {
		// The check is case-insensitive, so "Windows 10" matches.
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}
}
