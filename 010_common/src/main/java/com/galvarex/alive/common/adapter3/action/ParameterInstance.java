package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.List;

/**
 * As an overall construct, the parameter instance is the abstract representation
 * of the parameter.  In the case of the method instance,
 * the method instance holds a list of ParameterInstance and ResourceParameterGroup.
 * For that reason, you need use both of those to build the set of parameter values 
 * required to invoke the method.
 */
public class ParameterInstance implements Serializable {

   private static final long serialVersionUID = 1134214681553808597L;
   
   private final String name;
   /**
    * Holds whatever the creator passes; instances built by MethodInstance.getParameters get a
    * List<Object> of values or null.
    */
   private final Object value;
   private final String datatype;
   private final List<MetadataInstance> metadata;
   /**
    * These flags are Boolean wrappers and may be null; unboxing a null one in a condition throws
    * NullPointerException.
    */
   private final Boolean isRequired;
   private final Boolean isDeprecated;
   private final Boolean isCaseSensitive;
   private final Boolean isList;
   private final Boolean isSet;

   public ParameterInstance(String name, Object value, String datatype, List<MetadataInstance> metadata,
                            Boolean isRequired, Boolean isDeprecated, Boolean isCaseSensitive,
                            Boolean isList, Boolean isSet) {
      this.name = name;
      this.value = value;
      this.datatype = datatype;
      // The metadata list is stored as given, not copied, so instances built from this one share
      // it.
      this.metadata = metadata;
      this.isRequired = isRequired;
      this.isDeprecated = isDeprecated;
      this.isCaseSensitive = isCaseSensitive;
      this.isList = isList;
      this.isSet = isSet;
   }

   public String getName() {
      return name;
   }

   @Deprecated
   public Object getValue() {
      return value;
   }

   public List<MetadataInstance> getMetadata() {
      return metadata;
   }

   public String getDatatype() {
      return datatype;
   }

   public Boolean getIsRequired() {
      return isRequired;
   }

   public Boolean getIsDeprecated() {
      return isDeprecated;
   }

   public Boolean getIsCaseSensitive() {
      return isCaseSensitive;
   }

   public Boolean getIsList() {
      return isList;
   }

   public Boolean getIsSet() {
      return isSet;
   }

   @Override
   public String toString() {
      // The value is left out of the string.
      return "ParameterInstance [name=" + name + ", datatype=" + datatype
            + ", metadata=" + metadata + ", isRequired=" + isRequired
            + ", isDeprecated=" + isDeprecated + ", isCaseSensitive=" + isCaseSensitive
            + ", isList=" + isList + ", isSet=" + isSet + "]";
   }
}
