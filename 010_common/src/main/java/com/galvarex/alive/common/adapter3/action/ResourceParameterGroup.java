/*
 * Pairs a resource UUID with a read-only snapshot of the parameter values for that resource.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The parameter values an action is run with on one resource.
 */
public class ResourceParameterGroup implements Serializable {
    private static final long serialVersionUID = 5969460412917402297L;
    private final UUID resourceUuid;
    private final List<ParameterValue> parameterValues;

    public ResourceParameterGroup(UUID resourceUuid, List<ParameterValue> parameterValues) {
        this.resourceUuid = resourceUuid;
        // A null list becomes an empty list. A given list is copied and then wrapped as
        // unmodifiable, so later changes to the caller's list do not show here and callers cannot
        // change the stored list. The ParameterValue objects themselves are shared, not copied.
        this.parameterValues = parameterValues == null ? Collections.<ParameterValue>emptyList()
                : Collections.unmodifiableList(new ArrayList<ParameterValue>(parameterValues));
    }

    public UUID getResourceUuid() {
        return resourceUuid;
    }

    public List<ParameterValue> getParameterValues() {
        return parameterValues;
    }

    @Override
    public String toString() {
        return "ResourceParameterGroup [resourceUuid=" + resourceUuid + ", parameterValues=" + parameterValues + "]";
    }
}
