/*
 * Holds one named parameter of an action as a serializable value: its name, value, datatype name,
 * metadata list and a set of flags. Both constructors assign every field once, and no method
 * changes a field afterwards. The metadata list is stored as passed, so the caller's list is
 * shared rather than copied. The getters return the fields unchanged, and toString prints every
 * field except the value and the censored flag.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.List;

public class ParameterInstance implements Serializable {

    private static final long serialVersionUID = 1134214681553808597L;

    private final String name;

    private final Object value;

    private final String datatype;

    private final List<MetadataInstance> metadata;

    /**
     * The wrapper Boolean flags may hold null, and callers must tell that apart from false; only
     * isCensored is a primitive.
     */
    private final Boolean isRequired;

    private final Boolean isDeprecated;

    private final Boolean isCaseSensitive;

    private final Boolean isList;

    private final Boolean isSet;

    private final boolean isCensored;

    public ParameterInstance(String name, Object value, String datatype, List<MetadataInstance> metadata,
            Boolean isRequired, Boolean isDeprecated, Boolean isCaseSensitive, Boolean isList, Boolean isSet) {
        this.name = name;
        this.value = value;
        this.datatype = datatype;
        this.metadata = metadata;
        this.isRequired = isRequired;
        this.isDeprecated = isDeprecated;
        this.isCaseSensitive = isCaseSensitive;
        this.isList = isList;
        this.isSet = isSet;
        // The nine-argument form always marks the parameter as not censored.
        this.isCensored = false;
    }

    public ParameterInstance(String name, Object value, String datatype, List<MetadataInstance> metadata,
            Boolean isRequired, Boolean isDeprecated, Boolean isCaseSensitive, Boolean isList, Boolean isSet,
            Boolean isCensored) {
        this.name = name;
        this.value = value;
        this.datatype = datatype;
        this.metadata = metadata;
        this.isRequired = isRequired;
        this.isDeprecated = isDeprecated;
        this.isCaseSensitive = isCaseSensitive;
        this.isList = isList;
        this.isSet = isSet;
        // Unboxing here throws NullPointerException if a null isCensored is passed.
        this.isCensored = isCensored;
    }

    public String getName() {
        return this.name;
    }

    @Deprecated
    public Object getValue() {
        return this.value;
    }

    public List<MetadataInstance> getMetadata() {
        return this.metadata;
    }

    public String getDatatype() {
        return this.datatype;
    }

    public Boolean getIsRequired() {
        return this.isRequired;
    }

    public Boolean getIsDeprecated() {
        return this.isDeprecated;
    }

    public Boolean getIsCaseSensitive() {
        return this.isCaseSensitive;
    }

    /**
     * Boxes the primitive flag, so unlike the other flag getters this one never returns null.
     */
    public Boolean getCensored() {
        return this.isCensored;
    }

    public Boolean getIsList() {
        return this.isList;
    }

    public Boolean getIsSet() {
        return this.isSet;
    }

    @Override
    public String toString() {
        return "ParameterInstance [name=" + name + ", datatype=" + datatype + ", metadata=" + metadata + ", isRequired="
                + isRequired + ", isDeprecated=" + isDeprecated + ", isCaseSensitive=" + isCaseSensitive + ", isList="
                + isList + ", isSet=" + isSet + "]";
    }

}
