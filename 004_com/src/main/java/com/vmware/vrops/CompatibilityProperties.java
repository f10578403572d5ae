/*
 * Finds the compatibility properties file, loads it with Apache Commons Configuration and keeps
 * its collectorVersion value. load must run before getCollectorVersion can return anything but
 * null, and a failed load is logged and rethrown.
 */
package com.vmware.vrops;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class CompatibilityProperties {

   private static final Logger logger = LogManager.getLogger(CompatibilityProperties.class);
   private static final String PROP_FILE_NAME = "vrops-compatibility.properties";

   /**
    * Stays null until a load finds the collectorVersion key. The current value is passed to
    * getInteger as the default, so a later load without the key keeps the previous value.
    */
   private Integer collectorVersion = null;

   public void load() throws ConfigurationException {
      try {
         // Get the install user conf directory.
         String userConf = System.getProperty("USER_CONF"); // NOSONAR
         Path propFile;

         if (userConf == null || userConf.isEmpty()) {
            propFile = Paths.get(System.getProperty("ALIVE_BASE"), "user", "conf", PROP_FILE_NAME);
         } else {
            propFile = Paths.get(userConf, PROP_FILE_NAME);
         }
         logger.info("Loading compatibility properties from " + propFile);
         PropertiesConfiguration props = new PropertiesConfiguration(propFile.toFile());
         props.load();

         // Set the properties values.
         collectorVersion = props.getInteger("collectorVersion", collectorVersion);
         logger.info("Compatibility properties has been loaded successfully.");
      } catch (Exception e) {
         String errMsg = "Failed to load properties from file: " + e.getMessage();
         logger.error(errMsg);
         // Java's precise rethrow lets this broad catch pass the exception on while the method
         // declares only ConfigurationException.
         throw e;
      }
   }

   public Integer getCollectorVersion() {
      return collectorVersion;
   }

}
