package com.galvarex.alive.common.adapter3.action;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CredentialConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class dispatched to the adapter to perform either an operation, query or command.
 * It contains the necessary information to construct a command, query, etc.
 */
public class ActionParam implements Serializable {
   private static final long serialVersionUID = 648029194882469550L;

   /**
    * The method instance and correlation id are fixed at construction; only the synchronous flag
    * has a setter.
    */
   private final MethodInstance methodInstance;
   private final String correlationId;
   private boolean synchronous;
   private AdapterConfig adapterConfig;

   /**
    * Instantiates a new action param.
    *
    * @param correlationId The correlation id to uniquely identify the calling context.
    * @param methodInstance The method instance to dispatch.
    * @param synchronous Whether this call should be dispatched sychronously.
    * @param adapterConfig The adapter configuration to be used to dispatch call.
    */
   public ActionParam(String correlationId, MethodInstance methodInstance, boolean synchronous, AdapterConfig adapterConfig) {
      this.methodInstance = methodInstance;
      this.correlationId = correlationId;
      this.synchronous = synchronous;
      this.adapterConfig = adapterConfig;
   }

   /**
    * Gets the credential config for this parameter set.
    *
    * @return the credential
    */
   public CredentialConfig getCredential() {
      // Returns null when there is no adapter config or it has no adapter instance resource, so
      // callers must handle a null credential.
      CredentialConfig credential = null;

      if (adapterConfig != null && adapterConfig.getAdapterInstResource() != null) {
         credential = adapterConfig.getAdapterInstResource().getResourceCredential();
      }

      return credential;
   }

   /**
    * Gets the method instance for this parameter set.
    *
    * @return the method instance
    */
   public MethodInstance getMethodInstance() {
      return methodInstance;
   }

   /**
    * Gets the correlation id for this parameter set.
    *
    * @return the correlation id
    */
   public String getCorrelationId() {
      return correlationId;
   }

   /**
    * Checks if is synchronous.
    *
    * @return true, if is synchronous
    */
   public boolean isSynchronous() {
      return synchronous;
   }

   /**
    * Sets the synchronous flag.
    *
    * @param synchronous the new synchronous flag
    */
   public void setSynchronous(boolean synchronous) {
      this.synchronous = synchronous;
   }

   /**
    * Gets the adapter config.
    *
    * @return the adapter config
    */
   public AdapterConfig getAdapterConfig() {
      return adapterConfig;
   }

   /**
    * Gets the list of resource UUIDs (as strings) from the method instance, or an empty
    * list if none.
    * 
    * @return the resource UUID strings
    */
   public List<String> getResourceUuidStringList() {
      // Always returns a new list, never null; it is empty when the method instance or its group
      // list is null.
      List<String> result = new ArrayList<>();
      if (methodInstance != null) {
         List<ResourceParameterGroup> parameterGroups = methodInstance.getResourceParameterGroups();
         if (parameterGroups != null) {
            for (ResourceParameterGroup parameterGroup : parameterGroups) {
               // Groups without a UUID are skipped, so the result can be shorter than the group
               // list: three groups with one null UUID give two strings.
               if (parameterGroup.getResourceUuid() != null) {
                  result.add(parameterGroup.getResourceUuid().toString());
               }
            }
         }
      }

      return result;
   }

   @Override
   public String toString() {
      return "ActionParam [methodInstance=" + methodInstance + ", correlationId=" + correlationId + ", synchronous=" + synchronous + "adapterConfig = "
            + adapterConfig + "]";
   }
}
