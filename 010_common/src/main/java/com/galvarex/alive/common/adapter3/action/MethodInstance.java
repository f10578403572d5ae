package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A method instance is an Adapter Kind specific construct used to perform a
 * particular action on a target. It contains the operation key (command /
 * operation / query etc.) that needs to be executed by the adapter.
 *
 */
public class MethodInstance implements Serializable {
   private static final long serialVersionUID = -605635987946603402L;
   private final String key;
   private final String executable;
   private final List<ParameterInstance> parameterInstances;
   private final List<MetadataInstance> metadata;
   private final List<ResourceParameterGroup> resourceParameterGroups;

   /**
    * Instantiates a new method instance.  Null lists are replaced with empty ones.
    *
    * @param key the key representing the method
    * @param executable the executable used for the method
    * @param parameterInstances the list of parameters used 
    * @param metadata the metadata for the method
    * @param resourceParameterGroups the resource parameter groups used
    */
   public MethodInstance(String key, String executable, List<ParameterInstance> parameterInstances, List<MetadataInstance> metadata, List<ResourceParameterGroup> resourceParameterGroups) {
      // The assert only runs when assertions are enabled with -ea; otherwise a null key is stored
      // unchecked.
      assert key != null;
      
      this.key = key;
      this.executable = executable;

      if (parameterInstances != null) {
         // Collections.unmodifiableList wraps the caller's list without copying it, so later
         // changes the caller makes to that list show through this instance.
         this.parameterInstances = Collections.unmodifiableList(parameterInstances);
      } else {
         // A null list becomes an empty unmodifiable one, so the getters and the loops in
         // getParameters never see null.
         this.parameterInstances = Collections.unmodifiableList(new ArrayList<ParameterInstance>(0));
      }

      if (metadata != null) {
         this.metadata = Collections.unmodifiableList(metadata);
      } else {
         this.metadata = Collections.unmodifiableList(new ArrayList<MetadataInstance>(0));
      }

      if (resourceParameterGroups != null) {
         this.resourceParameterGroups = Collections.unmodifiableList(resourceParameterGroups);
      } else {
         this.resourceParameterGroups = Collections.unmodifiableList(new ArrayList<ResourceParameterGroup>());
      }
   }

   /**
    * Gets the executable.
    *
    * @return the executable
    */
   public String getExecutable() {
      return executable;
   }

   /**
    * Gets the key.
    *
    * @return the key
    */
   public String getKey() {
      return key;
   }

   /**
    * Gets the parameters
    *
    * @deprecated Use getParameterInstances() instead.  This method creates a copy of all the
    * values -- for every call.
    *
    * @return the parameters
    */
   @Deprecated
   public List<ParameterInstance> getParameters() {
      // Collects values by parameter name across all groups, in group order. Groups {a=1} and
      // {a=2, b=3} give a -> [1, 2] and b -> [3].
      Map<String, List<Object>> nameToValueMap = new HashMap<String, List<Object>>();
      
      for (ResourceParameterGroup group : resourceParameterGroups) {
         for (ParameterValue paramValue : group.getParameterValues()) {
            List<Object> valueList = nameToValueMap.get(paramValue.getParameterName());
            if (valueList == null) {
               valueList = new ArrayList<Object>();
               nameToValueMap.put(paramValue.getParameterName(), valueList);
            }
            valueList.add(paramValue.getParameterValue());
         }
      }
      
      // The output has the same size and order as parameterInstances; names found only in the
      // groups are dropped.
      List<ParameterInstance> result = new ArrayList<>(parameterInstances.size());
      for (ParameterInstance param : parameterInstances) {
         // The value passed is a List<Object>, or null when no group holds that name. New
         // instances are built on every call, while the metadata list is shared with the original.
         result.add(new ParameterInstance(param.getName(), nameToValueMap.get(param.getName()), param.getDatatype(), param.getMetadata(), param.getIsRequired(), param.getIsDeprecated(), param.getIsCaseSensitive(), param.getIsList(), param.getIsSet()));
      }
      
      return result;
   }

   /**
    * Gets the parameter instances.  These have the potential for being used across
    * a number of resource parameter groups.
    * 
    * @return the parameter instances
    */
   public List<ParameterInstance> getParameterInstances() {
      return this.parameterInstances;
   }

   /**
    * Gets the metadata.
    *
    * @return the metadata
    */
   public List<MetadataInstance> getMetadata() {
      return metadata;
   }

   /**
    * Gets the resource parameter groups.  This provides the getParameters() method
    * with whatever it needs in order to generate each parameter for the parameter instances.
    * 
    * @return the resource parameter groups
    */
   public List<ResourceParameterGroup> getResourceParameterGroups() {
      return resourceParameterGroups;
   }

   @Override
   public String toString() {
      return "MethodInstance [key=" + key + ", executable=" + executable + ", parameterInstances=" + parameterInstances + ", metadata=" + metadata + ", resourceParameterGroups=" + resourceParameterGroups + "]";
   }

}
