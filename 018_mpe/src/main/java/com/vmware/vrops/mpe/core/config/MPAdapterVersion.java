/*
 * Reads and writes an adapter version properties file with four keys: minimum product version,
 * major, minor and implementation version. load fills the fields from the file, while save
 * validates the given strings, sets the fields and rewrites the file. The getters rebuild version
 * strings from the fields and fall back to defaults when fields are missing, so they also work
 * without load.
 */
package com.vmware.vrops.mpe.core.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Objects;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MPAdapterVersion {

   private static final Logger logger = Logger.getLogger(MPAdapterVersion.class);

   private static final String DEFAULT_IMPLEMENTATION_VERSION = "0";

   private static final String MAJOR_VERSION = "Major-Version";
   private static final String MINOR_VERSION = "Minor-Version";
   private static final String IMPL_VERSION = "Implementation-Version";
   private static final String MIN_PROD_VERSION = "Vcops_Minimum_Version";

   private String minProdVersion = null;
   private String majorVersion = null;
   private String minorVersion = null;
   private String implVersion = null;
   private String fileName = null;

   public MPAdapterVersion(String fileName) {
      this.fileName = fileName;
   }

   /**
    * Missing keys leave the matching field null, which the getters later replace with defaults;
    * errors are logged together with any suppressed close errors and rethrown wrapped.
    */
   public void load() throws IOException {
      Properties properties = new Properties();
      try (FileInputStream fis = new FileInputStream(fileName); InputStreamReader ifr = new InputStreamReader(fis, "UTF-8");) {
         properties.load(ifr);
         minProdVersion = properties.getProperty(MIN_PROD_VERSION);
         majorVersion = properties.getProperty(MAJOR_VERSION);
         minorVersion = properties.getProperty(MINOR_VERSION);
         implVersion = properties.getProperty(IMPL_VERSION);
      } catch (IOException e) {
         logger.error("Error loading " + fileName + e);
         Throwable[] suppressed = e.getSuppressed();
         for (Throwable t : suppressed) {
            logger.error(t.getLocalizedMessage());
         }
         throw new IOException(e);
      }
   }

   /**
    * Both strings are validated before the file is opened, so an invalid value throws
    * IllegalArgumentException and leaves the file untouched; a valid adapter version is still
    * stored in the fields even if the product version then fails.
    */
   public void save(String adapterVersion, String minimumProductVersion) throws IOException, IllegalArgumentException {

      Objects.requireNonNull(adapterVersion);
      Objects.requireNonNull(minimumProductVersion);

      parseAdapterVersion(adapterVersion);
      parseMinimumProductVersion(minimumProductVersion);

      // Lines are written directly as key=value instead of through Properties.store, using the
      // same four keys that load reads back.
      try (PrintWriter writer = new PrintWriter(this.fileName, "UTF-8")) {
         writer.println(MIN_PROD_VERSION + "=" + minProdVersion);
         writer.println(MAJOR_VERSION + "=" + majorVersion);
         writer.println(MINOR_VERSION + "=" + minorVersion);
         writer.println(IMPL_VERSION + "=" + implVersion);
      } catch (IOException e) {
         logger.error("Error loading " + this.fileName + e);
         Throwable[] suppressed = e.getSuppressed();
         for (Throwable t : suppressed) {
            logger.error(t.getLocalizedMessage());
         }
         throw new IOException(e);
      }
   }

   /**
    * Accepts two or three dot-separated integers: "2.3" sets major 2, minor 3 and implementation
    * "0", and "2.3.4" sets implementation "4". split drops trailing empty parts, so "2.3." also
    * passes as two parts. The fields change only after every part parses.
    */
   private void parseAdapterVersion(String adapterVersion) throws IllegalArgumentException {

      String errorMsg = "Invalid version string : ";
      String[] versionParts = adapterVersion.split("\\.");
      if (versionParts.length < 2 || versionParts.length > 3) {
         throw new IllegalArgumentException(errorMsg + adapterVersion);
      } else {
         try {
            // Validate that the version parts are integers
            Integer.parseInt(versionParts[0]);
            Integer.parseInt(versionParts[1]);

            if (versionParts.length == 3) {
               Integer.parseInt(versionParts[2]);
               implVersion = versionParts[2];
            } else {
               implVersion = DEFAULT_IMPLEMENTATION_VERSION;
            }
            majorVersion = versionParts[0];
            minorVersion = versionParts[1];

         } catch (NumberFormatException e) {
            throw new IllegalArgumentException(errorMsg + adapterVersion + ".\n" + e);
         }
      }
   }

   /**
    * Requires exactly three integer parts, such as "6.5.0", and keeps the string as given.
    */
   private void parseMinimumProductVersion(String minimumProductVersion) throws IllegalArgumentException {

      String errorMsg = "Invalid product version string : ";
      String[] versionParts = minimumProductVersion.split("\\.");
      if (versionParts.length != 3) {
         throw new IllegalArgumentException(errorMsg + minimumProductVersion);
      } else {
         try {
            // Validate that the version parts are integers
            Integer.parseInt(versionParts[0]);
            Integer.parseInt(versionParts[1]);
            Integer.parseInt(versionParts[2]);
            minProdVersion = minimumProductVersion;
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException(errorMsg + minimumProductVersion + ".\n" + e);
         }
      }
   }

   /**
    * The "6.0.0" fallback is stored in the field, so later calls return it without logging again.
    */
   public String getProductMinVersion() {

      if (minProdVersion == null || minProdVersion.isEmpty()) {
         logger.warn("Cannot get version from properties file will use default product version");
         minProdVersion = "6.0.0";
      }

      return minProdVersion;
   }

   /**
    * Joins major and minor and appends ".0" when the implementation part is missing, so major 2,
    * minor 3 and a null implVersion give "2.3.0". If major or minor is missing, the whole result
    * is "1.0.0" and any implementation version is ignored.
    */
   public String getAdapterVersion() {

      StringBuilder versionBuilder = new StringBuilder();
      if (majorVersion == null || majorVersion.isEmpty() || minorVersion == null || minorVersion.isEmpty()) {
         logger.warn("Cannot get version from properties file will use default adapter version");
         versionBuilder.append("1.0.0");
      } else {
         versionBuilder.append(majorVersion).append(".").append(minorVersion);
         if (implVersion == null || implVersion.isEmpty()) {
            versionBuilder.append(".0");
         } else {
            versionBuilder.append(".").append(implVersion);
         }
      }

      return versionBuilder.toString();
   }
}
