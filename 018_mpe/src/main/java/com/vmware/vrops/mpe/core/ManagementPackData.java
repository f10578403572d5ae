/*
 * Holds the settings of one management pack being created or edited: names, versions, platforms,
 * EULA and icon file names, script names, adapter paths and localized texts. Vendor, description
 * and display name have no fields of their own. Their getters and setters read and write the
 * default Localization, while other locales live in a separate list. The constructor needs
 * MPPlugin to have loaded a default locale, because Localization rejects a null locale.
 */
package com.vmware.vrops.mpe.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * An object to hold the data of a management pack.
 * 
 */
public class ManagementPackData {
	/**
	 * The default product platform name.
	 */
	public final static String DEFAULT_MP_PLATFORM = "Linux VA";

	private String projectName;
	private String projectLocation;
	private String projectVersion;
	private Collection<String> supportedPlatforms;
	private String projectImageName;
	private String projectEula;
	/**
	 * These two lists are final and created once in the constructor. Their getters return the live
	 * lists, so callers add to them in place.
	 */
	private final Collection<String> adapterPaths;
	private final Collection<Localization> localizations;
	/**
	 * The constructor replaces this null with a Localization for MPPlugin's default locale. It is
	 * kept apart from localizations, and changeDefaultLocalization moves entries between the two.
	 */
	private Localization defaultLocalization = null;
	private String projectValidationScriptName;
	private String productMinimumVersion;
	private String projectPreScriptName;
	private String projectPostScriptName;
	private boolean runScriptsAllNodes = false;

	/**
	 * Non-static inner class, so it is created through a ManagementPackData instance. Its texts
	 * start as empty strings rather than null, and only the locale is fixed at construction.
	 */
	public class Localization {

		private Locale locale = null;
		private String displayName = "";
		private String description = "";
		private String vendor = "";

		public Localization(final Locale locale) {
			// A null locale is refused here, which is why the outer constructor throws when
			// MPPlugin has no default locale.
			if (locale == null)
				throw new NullPointerException(
						"The Locale cannot be null");

			this.locale = locale;
		}

		public Locale getLocale() {
			return locale;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(final String displayName) {
			this.displayName = displayName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(final String description) {
			this.description = description;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(final String vendor) {
			this.vendor = vendor;
		}
	}

	/**
	 * Default constructor.
	 */
	public ManagementPackData() {
		this.supportedPlatforms = new ArrayList<String>();
		this.adapterPaths = new ArrayList<String>();
		this.localizations = new ArrayList<ManagementPackData.Localization>();
		// MPPlugin.getDefaultLocale() stays null unless plugin.properties gave a non-empty
		// default_locale, and in that case this call throws NullPointerException.
		this.defaultLocalization = new Localization(
				MPPlugin.getDefaultLocale());
		// A new pack starts with the 6.0.0 minimum product version, eula.txt and pak_icon.png, and
		// with an empty platform list.
		this.productMinimumVersion = MPPlugin.DEFAULT_PRODUCT_MINIMUM_VERSION;
		this.setProjectEula(MPPlugin.EULA);
		this.setProjectImageName(MPPlugin.PACK_ICON);
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(final String projectName) {
		this.projectName = projectName;
	}

	public String getProjectLocation() {
		return projectLocation;
	}

	public void setProjectLocation(final String projectLocation) {
		this.projectLocation = projectLocation;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(final String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public String getProductMinimumVersion() {
		return productMinimumVersion;
	}

	public void setProductMinimumVersion(final String productMinimumVersion) {
		this.productMinimumVersion = productMinimumVersion;
	}

	/**
	 * Vendor, description and display name delegate to defaultLocalization, so their values change
	 * whenever the default localization is swapped.
	 */
	public String getProjectVendor() {
		return defaultLocalization.getVendor();
	}

	public void setProjectVendor(final String projectVendor) {
		defaultLocalization.setVendor(projectVendor);
	}

	public String getProjectDescription() {
		return defaultLocalization.getDescription();
	}

	public void setProjectDescription(final String projectDescription) {
		defaultLocalization.setDescription(projectDescription);
	}

	public String getProjectDisplayName() {
		return defaultLocalization.getDisplayName();
	}

	public void setProjectDisplayName(final String projectDisplayName) {
		defaultLocalization.setDisplayName(projectDisplayName);
	}

	public Collection<String> getSupportedPlatforms() {
		return supportedPlatforms;
	}

	public void setSupportedPlatforms(final Collection<String> supportedPLatforms) {
		// Stores the caller's collection itself, so later addSupportedPlatform calls add into that
		// same collection.
		this.supportedPlatforms = supportedPLatforms;
	}

	public void addSupportedPlatform(final String platfromName) {
		this.supportedPlatforms.add(platfromName);
	}

	public void setProjectImageName(final String imageName) {
		this.projectImageName = imageName;
	}

	public String getProjectImageName() {
		return projectImageName;
	}

	public String getProjectEula() {
		return projectEula;
	}

	public void setProjectEula(final String eula) {
		this.projectEula = eula;
	}

	public Collection<String> getAdapterPaths() {
		return this.adapterPaths;
	}

	public void addAdapterPath(final String adapterPath) {
		this.adapterPaths.add(adapterPath);
	}

	public String getValidationScriptName() {
		return projectValidationScriptName;
	}

	public void setValidationScriptName(String name) {
		projectValidationScriptName = name;
	}

	public String getPreScriptName() {
		return projectPreScriptName;
	}

	public void setPreScriptName(String name) {
		projectPreScriptName = name;
	}

	public String getPostScriptName() {
		return projectPostScriptName;
	}

	public void setPostScriptName(String name) {
		projectPostScriptName = name;
	}

	public Localization getDefaultLocalization() {
		return defaultLocalization;
	}

	/**
	 * Swaps defaults: it drops the first listed localization with the same locale, then appends
	 * the old default to the list. Example: list [fr, de] with default en, given de, gives list
	 * [fr, en] and default de. The break right after remove keeps the loop from going on over the
	 * changed list.
	 */
	public void changeDefaultLocalization(final Localization localization) {
		for (Localization loc : this.localizations) {
			if (localization.getLocale().equals(loc.getLocale())) {
				this.localizations.remove(loc);
				break;
			}
		}

		this.localizations.add(this.defaultLocalization);
		this.defaultLocalization = localization;
	}

	/**
	 * Unlike changeDefaultLocalization, the previous default is not added to localizations, so its
	 * texts are dropped.
	 */
	public void setDefaultLocalization(final Localization localization) {
		this.defaultLocalization = localization;
	}

	public void addLocalization(final Localization localization) {
		this.localizations.add(localization);
	}

	public Collection<Localization> getLocalizations() {
		return this.localizations;
	}

	public boolean runScriptsAllNodes() {
		return runScriptsAllNodes;
	}

	public void setRunScriptsAllNodes(boolean val) {
		runScriptsAllNodes = val;
	}
}
