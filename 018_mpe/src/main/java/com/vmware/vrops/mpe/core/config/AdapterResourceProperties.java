/*
 * Edits a properties file of localized adapter resource names whose keys are numbers such as "1",
 * each with an optional "1.description" entry. The constructor loads the file, logging a load
 * failure and leaving the properties empty. Each setter or remover changes the in-memory
 * properties and then rewrites the whole file through saveFile, whose copy enumerates keys in
 * IntegerKeyComparator order.
 */
package com.vmware.vrops.mpe.core.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class AdapterResourceProperties {

   private static final Logger logger = Logger.getLogger(AdapterResourceProperties.class);

   private static final String DESCRIPTION = ".description";

   private Properties properties = null;
   String fileName = null;

   /**
    * Orders keys by the integer before their last dot, so "2" < "2.description" < "10". At an
    * equal number the key with a dot sorts after the bare one, and keys whose prefix is not an
    * integer fall back to comparing the prefixes as strings, then the full keys.
    */
   class IntegerKeyComparator implements Comparator<Object> {

      @Override
      public int compare(Object obj1, Object obj2) {
         String key1 = (String) obj1;
         String key2 = (String) obj2;

         int pos1 = key1.lastIndexOf(".");
         if (pos1 != -1) {
            key1 = key1.substring(0, pos1);
         }

         int pos2 = key2.lastIndexOf(".");
         if (pos2 != -1) {
            key2 = key2.substring(0, pos2);
         }

         int intKey1 = 0;
         int intKey2 = 0;
         try {
            intKey1 = Integer.parseInt(key1);
            intKey2 = Integer.parseInt(key2);
         } catch (NumberFormatException e) {
            int result = key1.compareTo(key2);
            return result != 0 ? result : ((String) obj1).compareTo((String) obj2);
         }

         if (intKey1 > intKey2) {
            return 1;
         } else if (intKey1 < intKey2) {
            return -1;
         } else {
            if (pos1 != -1) {
               return 1;
            } else if (pos2 != -1) {
               return -1;
            } else {
               return 0;
            }
         }
      }
   }

   public AdapterResourceProperties(String fileName) {
      properties = new Properties();
      this.fileName = fileName;
      try (InputStream input = new FileInputStream(fileName);) {
         properties.load(input);
      } catch (IOException e) {
         logger.error("Error loading " + fileName + e);
      }
   }

   public String getLocalizedName(String key) {
      return properties.getProperty(key);
   }

   public String getLocalizedDescription(String key) {
      return properties.getProperty(key + DESCRIPTION);
   }

   /**
    * Returns the smallest index from 1 that has neither a name nor a description. With n keys at
    * most n indices can be taken, so searching up to n+1 always finds one; for keys 1,
    * 1.description and 3 the loop finds 1 taken and returns "2".
    */
   public String getAvailableNameKey() {

      String index = "";
      for (int i = 1; i <= properties.keySet().size() + 1; i++) {
         if ((properties.getProperty(String.valueOf(i)) == null)
               && (properties.getProperty(String.valueOf(i) + DESCRIPTION) == null)) {
            index = String.valueOf(i);
            break;
         }
      }

      return index;
   }

   public void setLocalizedName(String key, String value) {

      properties.setProperty(key, value);
      saveFile();
   }

   public void setLocalizedDescription(String key, String value) {

      properties.setProperty(key + DESCRIPTION, value);
      saveFile();
   }

   public void removeLocalizedData(String key) {

      properties.remove(key);
      properties.remove(key + DESCRIPTION);
      saveFile();
   }

   /**
    * Errors are only logged, not rethrown. The anonymous copy overrides keys() to enumerate the
    * outer properties' keys through a TreeSet with IntegerKeyComparator instead of hash order.
    */
   private void saveFile() {
      try (FileOutputStream fw = new FileOutputStream(fileName)) {

         // sorted properties file
         Properties sortedProperties = new Properties() {
            @Override
            public synchronized Enumeration<Object> keys() {
               TreeSet<Object> treeSet = new TreeSet<Object>(new IntegerKeyComparator());
               treeSet.addAll(AdapterResourceProperties.this.properties.keySet());
               return Collections.<Object> enumeration(treeSet);
            }
         };

         sortedProperties.putAll(properties);
         sortedProperties.store(fw, null);
      } catch (IOException e) {
         logger.error("Error saving file " + fileName + e);
      }
   }
}
