package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.List;

/**
 * Description of one method parameter. The nine- and ten-argument forms may store null in any
 * Boolean flag; only isCensored is a primitive.
 */
public class ParameterInstance implements Serializable {
    private static final long serialVersionUID = 1134214681553808597L;
    private final String name;
    private final Object value;
    private final String datatype;
    private final List<MetadataInstance> metadata;
    private final Boolean isRequired;
    private final Boolean isDeprecated;
    private final Boolean isCaseSensitive;
    private final Boolean isList;
    private final Boolean isSet;
    private final boolean isCensored;

    /**
     * In the no-argument form every flag is false, and value, datatype and metadata are null.
     */
    public ParameterInstance() {
        name = "";
        value = null;
        datatype = null;
        metadata = null;
        isRequired = false;
        isDeprecated = false;
        isCaseSensitive = false;
        isList = false;
        isSet = false;
        isCensored = false;
    }
    
    /**
     * Nine-argument form. isCensored is always false here.
     */
    public ParameterInstance(
            String name,
            Object value,
            String datatype,
            List<MetadataInstance> metadata,
            Boolean isRequired,
            Boolean isDeprecated, 
            Boolean isCaseSensitive,
            Boolean isList,
            Boolean isSet) {
        this.name = name;
        this.value = value;
        this.datatype = datatype;
        this.metadata = metadata;
        this.isRequired = isRequired;
        this.isDeprecated = isDeprecated;
        this.isCaseSensitive = isCaseSensitive;
        this.isList = isList;
        this.isSet = isSet;
        this.isCensored = false;
    }
    
    /**
     * isCensored is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public ParameterInstance(
            String name,
            Object value,
            String datatype,
            List<MetadataInstance> metadata,
            Boolean isRequired,
            Boolean isDeprecated, 
            Boolean isCaseSensitive,
            Boolean isList,
            Boolean isSet,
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
        this.isCensored = isCensored;
    }
    
    /**
     * Gets name of parameter which is unique.
     * @return name of parameter.
     */
    public String getName() {
        return name;
    }
    /**
     * Gets value of this parameter.
     * @return value of this parameter.
     */
    @Deprecated
    public Object getValue() {
        return value;
    }
    /**
     * Gets metadata attached to this parameter.
     * @return metadata attached to this parameter.
     */
    public List<MetadataInstance> getMetadata() {
        // The list is returned as given, without a copy, and may be null.
        return metadata;
    }
    /**
     * Gets datatype of this parameter.
     * @return datatype or null.
     */
    public String getDatatype() {
        return datatype;
    }
    /**
     * If this is null, attached metadata should be checked for the requirement.
     * @return If this parameter is required.
     * @see MetadataGroup.
     */
    public Boolean getIsRequired() {
        return isRequired;
    }
    /**
     * Gets whether parameter is deprecated (i.e. Replaced by a newer parameter).
     * @return Whether parameter is deprecated.
     */
    public Boolean getIsDeprecated() {
        return isDeprecated;
    }
    /**
     * Gets whether parameter is case sensitive.
     * @return Whether parameter is case sensitive.
     */
    public Boolean getIsCaseSensitive() {
        return isCaseSensitive;
    }
    
    /**
     * Gets whether parameter is censored.
     * @return Whether parameter is censored.
     */
    public Boolean getCensored() {
        // This boxes the same field that isCensored() returns, so it is never null.
        return isCensored;
    }
    /**
     * Gets whether parameter is a collection of values.
     * @return Whether parameter is a collection of values.
     */
    public Boolean getIsList() {
        return isList;
    }
    
    /**
     * Gets whether parameter is a set of values.
     * @return Whether parameter is a set of values.
     */
    public Boolean getIsSet() {
        return isSet;
    }
    /**
     * Same value as getCensored(), as a primitive.
     */
    public boolean isCensored() {
        return isCensored;
    }
    /**
     * value and the censored flag are left out of this string.
     */
    @Override
    public String toString() {
        return "ParameterInstance [name=" + name + ", datatype=" + datatype
                + ", metadata=" + metadata + ", isRequired=" + isRequired
                + ", isDeprecated=" + isDeprecated + ", isCaseSensitive="
                + isCaseSensitive + ", isList=" + isList + ", isSet=" + isSet
                + "]";
    }
}
