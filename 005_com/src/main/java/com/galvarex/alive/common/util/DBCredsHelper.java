/*
 * Loads a properties file, encrypts database credentials through Crypt, writes the file back and
 * returns its entries as a java.util.Properties. The source given to the constructor picks the
 * keys: "CIQ" and "DBUpgrade" (case ignored) each have their own keys, and a null or other source
 * uses the hibernate connection keys. getDBPassword separately reads the hibernate password from a
 * fixed path under ALIVE_BASE.
 */
package com.galvarex.alive.common.util;

import com.galvarex.alive.common.security.Crypt;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.configuration.PropertiesConfiguration;

public class DBCredsHelper {

	private String fileName;
	private String source;

	public DBCredsHelper(String fileName) {
		this.fileName = fileName;
	}

	public DBCredsHelper(String fileName, String source) {
		this.source = source;
		this.fileName = fileName;
	}

	/**
	 * method which encrypts DB credentials in the property file if not
	 * already done and returns the property file content
	 * 
	 * @throws Exception
	 */
	public Properties processCredentialEncryption() throws Exception {
		// encrypts the username and password and rewrites the
		// property file
		PropertiesConfiguration properties = new PropertiesConfiguration();
		// The same fileName is used for every save below, so the file is rewritten in place.
		properties.load(fileName);
		

		// CIQ
		if (source != null && source.equalsIgnoreCase("CIQ")) {
			String password = properties.getString("ciqDbPassword");
			// A value already ending in "@" counts as encrypted and is left alone; the file is
			// saved either way.
			if(password != null && !password.endsWith("@")){
				String encPassword = Crypt.getDefaultCrypt().encrypt(password);
				properties.setProperty("ciqDbPassword", encPassword);
			}
			properties.save(fileName);
		}
		// dbupgrade
		else if (source != null && source.equalsIgnoreCase("DBUpgrade")) {
			String userName = properties.getString("db.username");
			if(!userName.endsWith("@")){
				String encUserName = Crypt.getDefaultCrypt().encrypt(userName);
				properties.setProperty("db.username", encUserName);
			}
			String password = properties.getString("db.password");
			if(!password.endsWith("@")){
				String encPassword = Crypt.getDefaultCrypt().encrypt(password);
				properties.setProperty("db.password", encPassword);
			}
			properties.save(fileName);
		}
		
		// hibernate properties: encrypt once, otherwise decrypt for the caller
		else {
			// A missing credEncrypted flag reads as false, so the first run on a fresh file
			// encrypts and later runs decrypt.
			boolean credEncrypted = properties.getBoolean("credEncrypted",
					false);
			if (!credEncrypted) {
				String openUN = properties
						.getString("hibernate.connection.username");
				String encUN = Crypt.getDefaultCrypt().encrypt(openUN);
				properties.setProperty("hibernate.connection.username", encUN);

				String openPass = properties
						.getString("hibernate.connection.password");
				String encPass = Crypt.getDefaultCrypt().encrypt(openPass);
				properties.setProperty("hibernate.connection.password", encPass);

				// The flag is saved along with the encrypted values so the next call takes the
				// decrypt branch instead of encrypting twice.
				properties.setProperty("credEncrypted", "true");
				properties.save(fileName);
				// The plain values go back into memory only after the save, so the file keeps
				// ciphertext while the returned Properties hold usable credentials.
				properties.setProperty("hibernate.connection.username", openUN);
				properties.setProperty("hibernate.connection.password",
						openPass);
			}

		else {

				String propValue = properties
						.getString("hibernate.connection.username");
				propValue = Crypt.getDefaultCrypt().decrypt(propValue);
				properties.setProperty("hibernate.connection.username",
						propValue);

				propValue = properties
						.getString("hibernate.connection.password");
				propValue = Crypt.getDefaultCrypt().decrypt(propValue);
				properties.setProperty("hibernate.connection.password",
						propValue);
			}
		}

		// convert to Properties
		Properties props = new Properties();
		// Copies every key, changed ones included, into a plain Properties for callers that need
		// that type.
		Iterator<?> iter = properties.getKeys();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			props.put(key, properties.getProperty(key));
		}

		return props;

	}

	/**
	 * This function decrypts the password if it was encrypted already
	 * 
	 * @throws Exception
	 */
	public static String getDBPassword() throws Exception {
		PropertiesConfiguration properties = new PropertiesConfiguration();
		String file = System.getProperty("ALIVE_BASE") + File.separator
				+ "user" + File.separator + "conf" + File.separator
				+ "analytics" + File.separator + "hibernate.properties";
		properties.load(file);
		boolean credEncrypted = properties.getBoolean("credEncrypted", false);
		String password = properties.getString("hibernate.connection.password");
		// Without the flag the stored password is plain text and is returned as read.
		if (!credEncrypted)
			return password;
		else
			return Crypt.getDefaultCrypt().decrypt(password);

	}

	public static void main(String[] s) throws Exception {
		// One argument uses the hibernate branch, two arguments also name the source, and any
		// other count does nothing.
		if (s.length == 1) {
			DBCredsHelper creds = new DBCredsHelper(s[0]);
			creds.processCredentialEncryption();
		}
		if (s.length == 2) {
			DBCredsHelper creds = new DBCredsHelper(s[0], s[1]);
			creds.processCredentialEncryption();
		}
	}

}
