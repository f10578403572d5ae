/*
 * Finds the per-language resource property files in a directory and works out each file's language
 * code from its name. getLocalizedNameFiles checks the directory and then filters its entries
 * through getLanguageCode, so a file is listed only when a code can be derived; bad input is
 * logged and reported as null rather than thrown.
 */
package com.galvarex.alive.common.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LocalizedNamesDataProvider {
	private static final Logger logger = LogManager.getLogger(LocalizedNamesDataProvider.class);
	
	private static final String ENGLISH_LOCALIZED_FILE_NAME = "resources.properties";
	private static final String LOCALIZED_FILE_NAME_PREFIX = "resources_";
	private static final String LOCALIZED_FILE_NAME_SUFFIX = ".properties";
	
	/**
	 * This name matches neither rule in getLanguageCode, so a timestamps file kept in the same
	 * directory is never listed as a localized file.
	 */
	public static final String UPDATE_TIMESTAMPS_FILE_NAME = "update_timestamps.properties";
	
	public static File[] getLocalizedNameFiles(String localisedNamesDir) {
		
		if (localisedNamesDir == null) {
			logger.error("localisedNamesDir is null.");
			return null;
		}
		
		File localisedFilesFolder = new File(localisedNamesDir);
		if(localisedFilesFolder.exists() == false){
			logger.error("localized names folder does not exist, path = " + localisedNamesDir);
			return null;
		}
		
		if(localisedFilesFolder.isDirectory() == false){
			logger.error("the specified file is not directory, path = " + localisedNamesDir);
			return null;
		}
			
		// Subdirectories and unrecognised names are dropped here, and the array keeps whatever
		// order listFiles gives.
		File[] resourcesFiles = localisedFilesFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				assert(file != null);
				if(file.isFile() == true){
					String languageCode = getLanguageCode(file.getName());
					return languageCode != null;
				}
				return false;
			}
		});
		
		assert(resourcesFiles != null);
		return resourcesFiles;
	}
	
	public static String getLanguageCode(String localizedFileName) {
		if (localizedFileName == null) {
			return null;
		}
		if (localizedFileName.equalsIgnoreCase(ENGLISH_LOCALIZED_FILE_NAME)) {
			return "en";
		} else if (localizedFileName.startsWith(LOCALIZED_FILE_NAME_PREFIX) && localizedFileName.endsWith(LOCALIZED_FILE_NAME_SUFFIX)){
			String langCode = localizedFileName.substring(LOCALIZED_FILE_NAME_PREFIX.length(), localizedFileName.length() - LOCALIZED_FILE_NAME_SUFFIX.length());
			if (langCode.equalsIgnoreCase("en") == false) {
				return langCode;				
			}
			// A suffix of "en" in any case is rejected, because English must come from the
			// unsuffixed file.
			logger.warn(localizedFileName + " is not valid name for localized names file: valid localized names file name for English should be " + ENGLISH_LOCALIZED_FILE_NAME);
		}
		return null;
	}
}
