package com.galvarex.alive.common.adapter3.config;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * A key value pair identifying a resource.
 * Pairs are ordered by key and then by value, ignoring case.
 */
public class ResourceIdentifierConfig extends ConfigBase implements Comparable<ResourceIdentifierConfig> {

   private static final long serialVersionUID = -1076775891227967945L;

   private final String key;
   private String value;
   private final boolean isPartOfUniqueness;

   public ResourceIdentifierConfig(String key, String value, boolean isPartOfUniqueness) {
      this.key = key;
      this.value = value;
      this.isPartOfUniqueness = isPartOfUniqueness;
   }
   
   /**
    * identType null or 1 makes the pair part of uniqueness. Any other value, for example 2, lets
    * updateValue change the value later.
    */
   public ResourceIdentifierConfig(String key, String value, Integer identType) {
      this.key = key;
      this.value = value;
      this.isPartOfUniqueness = ((identType == null) || (identType == 1));
   }

   public ResourceIdentifierConfig(String key, String value) {
      this.key = key;
      this.value = value;
      this.isPartOfUniqueness = true;
   }

   public String getKey() {
      return key;
   }

   public String getValue() {
      return value;
   }

   /**
    * Changes the value and returns true only when the pair is not part of uniqueness. Otherwise
    * the value stays as it is and false is returned.
    */
   public boolean updateValue(String value) {
      //only allow to update value - it is not part of uniqueness
      if (isPartOfUniqueness == false) {
         this.value = value;
         return true;
      }
      return false;
   }

   @Override
   public boolean equals(Object obj) {
      // Equality follows compareTo, so key "Host" with value "a" equals "HOST" with "A".
      // isPartOfUniqueness plays no part.
      return ((obj == this) || ((obj instanceof ResourceIdentifierConfig) && (compareTo((ResourceIdentifierConfig)obj) == 0)));
   }

   @Override
   public int compareTo(ResourceIdentifierConfig oth) {
      int result = key.compareToIgnoreCase(oth.key);
      if (result == 0) {
         if ((value == null) || (oth.value == null)) {
            result = (value == null) ? ((oth.value == null) ? 0 : -1) : 1;
         } else {
            result = value.compareToIgnoreCase(oth.value);
         }
      }
      return result;
   }

   @Override
   public int hashCode() {
      // Both parts are upper-cased so pairs that differ only in case get the same hash.
      return Objects.hash(key.toUpperCase(), (value != null) ? value.toUpperCase() : null);
   }

   @Override
   public String toString() {
      return "key=" + key + ", value=" + value;
   }

   public boolean isPartOfUniqueness() {
      return isPartOfUniqueness;
   }
   
   /**
    * Converts a collection of strings to a string.
    * 
    * If values is null the method returns null. If values is empty the method returns the empty string.
    * Every string will appear only once in the result, so there aren't any duplicated entries.

    * @param values collection of strings
    * @return a formatted string containing all the entries separated by |
    */
   public static String enumMultiSelectToValue(Collection<String> values) {
      if (values == null) {
         return null;
      }

      if (values.isEmpty()) {
         return "";
      }

      // The case-insensitive set keeps the first spelling seen, so ["b", "A", "a"] gives "A|b".
      Set<String> sortedSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      sortedSet.addAll(values);
      return StringUtils.join(sortedSet, '|');
   }

   /**
    * Converts a string of values separated with | to a collection of strings
    * 
    * If value is null the method returns null. If value is empty the method returns an empty collection.
    * The comparison between different entries is case insensitive so the entry cccc will not be added when an entry with the name CCCC already exists.
    * Entries are returned in alphabetical order.

    * @param value string containing the list of values
    * @return a collection of strings
    */
   public static Collection<String> valueToEnumMultiSelect(String value) {
      if (value == null) {
         return null;
      }

      if (value.isEmpty()) {
         // This empty set is immutable, unlike the TreeSet returned for non-empty input.
         return Collections.emptySet();
      }

      // Adjacent separators count as one and empty tokens are dropped, so "a||b" gives two entries
      // and "|" gives an empty set.
      String[] elements = StringUtils.split(value, '|');
      Set<String> sortedSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      sortedSet.addAll(Arrays.asList(elements));
      return sortedSet;
   }
}
