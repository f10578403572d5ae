/*
 * Holds one method of an adapter definition: its key, its executable string, its declared
 * parameters, its metadata and its resource parameter groups, all fixed at construction. The
 * constructor turns each null list into an empty one and wraps each other list in a read-only
 * view, so the list getters never return null. getParameters joins the two parameter sources by
 * pairing each declared parameter with the values that the groups supply under its name.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodInstance implements Serializable{
    private static final long serialVersionUID = -605635987946603402L;
    private final String key;
    private final String executable;
    private final List<ParameterInstance> parameterInstances;
    private final List<MetadataInstance> metadata;
    private final List<ResourceParameterGroup> resourceParameterGroups;

    public MethodInstance(String key, String executable,
            List<ParameterInstance> parameterInstances,
            List<MetadataInstance> metadata,
            List<ResourceParameterGroup> resourceParameterGroups) {
        // The assert runs only when the JVM has assertions enabled; otherwise a null key is stored
        // and later comes back as null from getKey and shows as null in toString.
        assert key != null;
        this.key = key;
        this.executable = executable;
        if (parameterInstances != null) {
            // unmodifiableList returns a read-only view, not a copy, so later changes the caller
            // makes to the passed list still show through the getter.
            this.parameterInstances = Collections.unmodifiableList(parameterInstances);
        } else {
            this.parameterInstances =  Collections.<ParameterInstance>emptyList();
        }
        if (metadata != null) {
            this.metadata = Collections.unmodifiableList(metadata);
        } else {
            this.metadata =  Collections.<MetadataInstance>emptyList();
        }

        if (resourceParameterGroups != null) {
            this.resourceParameterGroups = Collections.unmodifiableList(resourceParameterGroups);
        } else {
            this.resourceParameterGroups = Collections.<ResourceParameterGroup>emptyList();
        }
    }
    /**
     * The executable which contains the action implementation.
     * @return executable.
     */
    public String getExecutable() {
        return executable;
    }
    /**
     * Unique identity in adapter definition, will be used to identify the method uniquely.
     * @return key of the method.
     */
    public String getKey() {
        return key;
    }
    /**
     * Available parameters for the method.
     * @return List of parameters. This is not backed by the original list.
     */
    @Deprecated
    public List<ParameterInstance> getParameters() {
        // Gathers every value from all groups by parameter name, keeping group order and
        // duplicates; for example, groups {host=a} and {host=b, port=1} give host→[a, b] and
        // port→[1].
        Map<String, List<Object>> nameToValueMap = new HashMap<>();
        for (ResourceParameterGroup group : resourceParameterGroups) {
            for (ParameterValue paramValue : group.getParameterValues()) {
                List<Object> valueList = nameToValueMap.get(paramValue.getParameterName());
                if (valueList == null) {
                    valueList = new ArrayList<>();
                    nameToValueMap.put(paramValue.getParameterName(), valueList);
                }
                valueList.add(paramValue.getParameterValue());
            }
        }

        List<ParameterInstance> result = new ArrayList<>(parameterInstances.size());
        // Each declared parameter is rebuilt with its collected list as the value, or with null
        // when no group names it. Names found only in groups are dropped, and the other fields,
        // including the censored flag, are copied unchanged.
        for (ParameterInstance param : parameterInstances) {
            result.add(new ParameterInstance(param.getName(),
                    nameToValueMap.get(param.getName()),
                    param.getDatatype(),
                    param.getMetadata(),
                    param.getIsRequired(),
                    param.getIsDeprecated(),
                    param.getIsCaseSensitive(),
                    param.getIsList(),
                    param.getIsSet(),
                    param.getCensored()));
        }

        // A fresh, modifiable list is built on each call, so changing it affects neither this
        // instance nor later calls.
        return result;
    }
    /**
     * Gets parameter instances.
     * @return parameter instances.
     */
    public List<ParameterInstance> getParameterInstances() {
        return parameterInstances;
    }
    /**
     * Gets the meta data in method.
     * @return List of meta data.
     */
    public List<MetadataInstance> getMetadata() {
        return metadata;
    }

    /**
     * Gets the resource parameter groups associated with this method instance.
     * @return Instances of ResourceParameterGroup.
     */
    public List<ResourceParameterGroup> getResourceParameterGroups() {
        return resourceParameterGroups;
    }
    @Override
    public String toString() {
        return "MethodInstance [key=" + key + ", executable=" + executable
                + ", parameterInstances=" + parameterInstances + ", metadata="
                + metadata + ", resourceParameterGroups="
                + resourceParameterGroups + "]";
    }
}
