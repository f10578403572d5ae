/*
 * Reads a UTF-8 properties file once, at construction, and keeps its DISPLAY_NAME, DESCRIPTION and
 * VENDOR values for the three getters. The file is never read again.
 */
package com.vmware.vrops.mpe.core.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class to load a properties file.
 *
 */
public class MPResourcesProperties {

	private static final Logger logger = Logger.getLogger(MPResourcesProperties.class);

	private static final String DISPLAY_NAME = "DISPLAY_NAME";
	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String VENDOR = "VENDOR";

	private String displayName = null;
	private String descrition = null;
	private String vendor = null;

	private Properties properties = null;

	public MPResourcesProperties(String fileName) {
		properties = new Properties();

		// The reader decodes the file as UTF-8, where Properties.load(InputStream) would assume
		// ISO-8859-1. Both streams are closed when the try block ends.
		try (InputStream input = new FileInputStream(fileName); Reader reader = new InputStreamReader(input, "UTF-8");) {
			properties.load(reader);

			// A key missing from the file leaves its field null. An IOException is only logged,
			// which leaves all three fields null, so callers must expect null from every getter.
			displayName = properties.getProperty(DISPLAY_NAME);
			descrition = properties.getProperty(DESCRIPTION);
			vendor = properties.getProperty(VENDOR);

		} catch (IOException e) {
			logger.error("Error loading " + fileName + e);
		}
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the descrition
	 */
	public String getDescription() {
		return descrition;
	}

	/**
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}

}
