/*
 * Holds an adapter's name, its TEMPLATE or SAMPLE type, an Eclipse configuration path set after
 * construction, and a display name derived once from the name in the constructor.
 */
package com.vmware.vrops.mpe.core.config;

import org.eclipse.core.runtime.Path;

public class AdapterConfiguration {

   public enum AdapterType {
      TEMPLATE, SAMPLE
   }

   private final String name;
   private String displayName;
   private final AdapterType type;
   private Path path;
   
   public AdapterConfiguration(String name, AdapterType type) {
      this.name = name;
      this.type = type;
      parseDisplayName();
   }

   public String getName() {
      return name;
   }

   public void setConfigurationPath(Path path) {
      this.path = path;
   }

   public Path getConfigurationPath() {
      return path;
   }

   public AdapterType getType() {
      return type;
   }

   public String getDisplayName() {
      return displayName;
   }

   /**
    * Inserts a space before each uppercase letter after the first character, so "MySampleAdapter"
    * becomes "My Sample Adapter" and "HTTPAdapter" becomes "H T T P Adapter"; an empty name throws
    * StringIndexOutOfBoundsException at charAt(0).
    */
   private void parseDisplayName() {

      StringBuilder result = new StringBuilder();
      result.append(name.charAt(0));
      for (int i = 1; i < name.length(); i++) {
         Character currentCharacter = name.charAt(i);
         if (Character.isUpperCase(currentCharacter)) {
            result.append(" ");
         }
         result.append(currentCharacter);
      }
      displayName = result.toString();
   }

}
