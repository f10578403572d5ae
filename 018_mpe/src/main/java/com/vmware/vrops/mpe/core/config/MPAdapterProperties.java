/*
 * Loads a UTF-8 properties file and exposes its ENTRYCLASS value. load must run before
 * getEntryClass, which otherwise dereferences a null Properties, and a read failure is rethrown
 * wrapped in a new IOException after printing any suppressed exceptions from closing the streams.
 */
package com.vmware.vrops.mpe.core.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class MPAdapterProperties {

   private static final String ENTRY_CLASS = "ENTRYCLASS";
   private Properties adapterProperties;

   public void load(String fileName) throws IOException {
      adapterProperties = new Properties();
      try (FileInputStream fis = new FileInputStream(fileName); InputStreamReader isr = new InputStreamReader(fis, "UTF-8");) {
         adapterProperties.load(isr);
      } catch (IOException e) {
         Throwable[] suppressed = e.getSuppressed();
         for (Throwable t : suppressed) {
            t.printStackTrace();
         }
         throw new IOException(e);
      }
   }

   public String getEntryClass() {
      return adapterProperties.getProperty(ENTRY_CLASS);
   }

}
