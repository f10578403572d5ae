package com.galvarex.alive.common.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.log4j.Logger;

/**
 * Various helper methods for loading the localized file.
 * 
 */
public class LocalizedNamesDataProvider {
	private final static Logger logger = Logger
			.getLogger(LocalizedNamesDataProvider.class);

	/**
	 * the file name of the locale file for English
	 */
	private final static String ENGLISH_LOCALIZED_FILE_NAME = "resources.properties";
	/**
	 * the prefix for locale file name
	 */
	private final static String LOCALIZED_FILE_NAME_PREFIX = "resources_";

	/**
	 * the locale file name suffix
	 */
	private final static String LOCALIZED_FILE_NAME_SUFFIX = ".properties";

	public final static String UPDATE_TIMESTAMPS_FILE_NAME = "update_timestamps.properties";

	/**
	 * Get Localized Names Files in the specified directory
	 * @param localisedNamesDir
	 * @return
	 */
	public static File[] getLocalizedNameFiles(String localisedNamesDir) {
		// Returns null, not an empty array, for a null, missing or non-directory path, so callers
		// must check for null.
		if (localisedNamesDir == null) {
			logger.error("localisedNamesDir is null.");
			return null;
		}
		File localisedFilesFolder = new File(localisedNamesDir);
		if (!localisedFilesFolder.exists()) {
			logger.error("localized names folder does not exist, path = "
					+ localisedNamesDir);
			return null;
		}
		
		if (!localisedFilesFolder.isDirectory()) {
			logger.error("the specified file is not directory, path = "
					+ localisedNamesDir);
			return null;
		}

		// Keeps only regular files whose names map to a language code; subdirectories and all
		// other files are dropped.
		File[] resourcesFiles = localisedFilesFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				assert f != null;
				if (f.isFile()) {
					String languageCode = getLanguageCode(f.getName());
					return languageCode != null;
				} else {
					return false;
				}
			}
		});

		assert resourcesFiles != null;
		return resourcesFiles;
	}


	/**
	 * 
	 * @param localizedFileName
	 * @return The language code for the specified localization file or null if the specified
	 * file name is not valid locale file name 
	 */
	public static String getLanguageCode(String localizedFileName) {
		if (localizedFileName == null) {
			return null;
		}

		//resources.properties are for English
		if (localizedFileName.equalsIgnoreCase(ENGLISH_LOCALIZED_FILE_NAME)) {
			return "en";
		}

		//other supported locales, file name must start with resources_ and end with .properties
		if (localizedFileName.startsWith(LOCALIZED_FILE_NAME_PREFIX)
				&& localizedFileName.endsWith(LOCALIZED_FILE_NAME_SUFFIX)) {
			// Strips the prefix and suffix: "resources_fr.properties" gives "fr" and
			// "resources_pt_BR.properties" gives "pt_BR".
			String langCode = localizedFileName.substring(
					LOCALIZED_FILE_NAME_PREFIX.length(),
					localizedFileName.length()
							- LOCALIZED_FILE_NAME_SUFFIX.length());
			//resources_en.properties - we shouldn't allow this!
			if (!langCode.equalsIgnoreCase("en")) {
				return langCode;
			} else{
				logger.warn(localizedFileName + " is not valid name for localized names file: valid localized names file name for English should be "
						+ ENGLISH_LOCALIZED_FILE_NAME);
			}
		}

		return null;
	}
	

}
