package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.util.StringUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Resource identifiers are unique pairs of Key, Value that helps Identify one Resource from other resources. 
 */
public class ResourceIdentifierConfig extends ConfigBase implements Comparable<ResourceIdentifierConfig> {
    /**
     * Equality, ordering and hashing ignore case in both key and value. For example, (Host, ABC)
     * equals (host, abc).
     */
    private static final long serialVersionUID = -1076775891227967945L;
    
    /** Key of the unique identifier of this Resource */
    private final String key;
    /** String Value of the Identifier Key or Enum Label as text for Key */
    private String value;
    /** If <tt>true</tt> this ResourceIdentifier is unique and is part of identification of this Resource. 
     * Otherwise, it is informational data (e.g. additional attributes). */
    private final boolean isPartOfUniqueness;
    
    /**
     * Constructs a new Identifier pair using Key and Value. It is assumed to be a uniqueness generator.
     *
     * @param key
     * @param value
     */
    public ResourceIdentifierConfig(String key, String value) {
        this(key, value, true);
    }
    
    /**
     * Constructs a new Identifier pair using Key, Value and 
     * Identifier Type; null or 1 means uniqueness, anything else informational data  
     * @param key
     * @param value
     * @param identType
     */
    public ResourceIdentifierConfig(String key, String value, Integer identType) {
        this.key = key;
        this.value = value;
        // Only null or 1 marks the identifier as part of uniqueness. Any other value, such as 0 or
        // 2, makes it informational.
        this.isPartOfUniqueness = (identType == null || identType.intValue() == 1);
    }
    
    /**
     * Constructs a new Identifier pair using Key and Value.
     * @param key the key of the identifier
     * @param value the value of the identifier
     * @param isPart indicates if this is used to generate the uniqueness 
     *        of this resource key entity
     */
    public ResourceIdentifierConfig(String key, String value, boolean isPart) {
        this.key = key;
        this.value = value;
        this.isPartOfUniqueness = isPart;
    }

    /** 
     * Key for the {@link ResourceIdentifierConfig} 
     * @return the key
     */
    public String getKey() { return this.key; }

    /** 
     * Returns the Value for the Key of this Resource Identifier 
     * @return the value
     */
    public String getValue() { return this.value; }

    /** 
     * Updates the Value of this Resource Identifier if it is not part of uniqueness 
     * @return true if the value was updated
     */
    public boolean updateValue(String newValue) {
        // Identifier values that take part in uniqueness are fixed once built. Informational
        // values can change, but value still feeds equals and hashCode for every identifier.
        if (isPartOfUniqueness) return false; // cannot update identifier part of uniqueness
        this.value = newValue;
        return true;
    }

    /** The two are the same only if compareTo() returns 0 */
    @Override
    public boolean equals(Object obj) {
        return (obj == this) || ((obj instanceof ResourceIdentifierConfig) && (this.compareTo((ResourceIdentifierConfig)obj) == 0));
    }

    /** First compares the key using ignore case and if not equal, the result is returned, 
     * otherwise, it compares the values using ignore case again. Therefore, two 
     * key-value pairs are the same if the compare returns zero.
     */
    @Override
    public int compareTo(ResourceIdentifierConfig oth) {
        // The key must not be null here, or this throws.
        int result = this.key.compareToIgnoreCase(oth.key);
        if (result == 0) {
            if ((value == null) || (oth.value == null)) {
                // A null value sorts before any non-null value, and two null values compare equal.
                result = (value == null) ? ((oth.value == null) ? 0 : -1) : 1;
            } else {
                result = value.compareToIgnoreCase(oth.value);
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * The hashCode is computed ignoring case in strings.
     */
    @Override
    public int hashCode() {
        int hash = 1;
        // Must stay consistent with compareTo ignoring case, so that equal identifiers hash alike.
        hash = 31 * hash + StringUtils.hashStringIgnoreCase(key);
        hash = 31 * hash + StringUtils.hashStringIgnoreCase(value);
        return hash;
    }

    /**
     * Returns the current String representation
     */
    @Override
    public String toString() {
        return ("key=" + key + ", value=" + value);
    }

    /** Returns true, if this ResourceIdentifier is part of the uniqueness creation. 
     * Otherwise, it is informational data only.
     * @return true if this ResourceIdentifier is part of the uniqueness creation
     */
    public boolean isPartOfUniqueness() {
        return isPartOfUniqueness;
    }

    /** Converts list/multi select value collection into a sorted '|' separated value. */
    public static String enumMultiSelectToValue(Collection<String> values) {
        if(values==null) return null;
        if(values.isEmpty()) return "";
        // Sorting and de-duplication ignore case, and the first spelling seen wins. For example,
        // ["b", "A", "a"] gives "A|b".
        Set<String> sortedSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        sortedSet.addAll(values);
        return org.apache.commons.lang.StringUtils.join(sortedSet, '|');
    }

    /** Converts a '|' separated list/multi select value into the collection. */
    public static Collection<String> valueToEnumMultiSelect(String value) {
        if(value==null) return null;
        // An empty string maps to an immutable empty set. Any other input yields a mutable
        // TreeSet.
        if(value.isEmpty()) return Collections.emptySet();
        // Adjacent separators produce no empty elements, so "a||b" reads as [a, b].
        String[] elements = org.apache.commons.lang.StringUtils.split(value, '|');
        Set<String> sortedSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        sortedSet.addAll(Arrays.asList(elements));
        return sortedSet;
    }

}
