/*
 * Rewrites the integer name keys of a resource kind describe tree in place, using a conversion
 * map. The public method converts the kind's own key, its identifiers with their enum value keys,
 * its top-level attributes and its groups. updateGroup then recurses through nested groups, and
 * every lookup goes through convert. No new describe objects are built, so the caller sees the
 * changes on the tree it passed in.
 */
package com.galvarex.alive.common.util;

import com.galvarex.alive.common.adapter3.describe.ResourceAttributeDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceGroupDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceIdentifierDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;

import java.util.Map;

/**
 * Helpers working on a {@link ResourceKindDescribe} tree.
 */
public final class ResourceKindDescribeUtils {
    /**
     * Private, so the class is used only through its static methods.
     */
    private ResourceKindDescribeUtils() {
    }

    /**
     * Replaces every localized name key of the resource kind, of its identifiers (with their enum
     * values), groups and attributes by the key the conversion map gives; keys the map lacks stay.
     */
    public static void updateNameKeysInResourceKindDescribe(ResourceKindDescribe resKind, Map<Integer, Integer> conversion) {
        resKind.setNameKey(convert(resKind.getNameKey(), conversion));
        // The identifier, group and attribute lists are iterated without a null check, so they
        // must be non-null; only the enum map is checked.
        for (ResourceIdentifierDescribe identifier : resKind.getResourceIdentifiers()) {
            identifier.setNameKey(convert(identifier.getNameKey(), conversion));
            identifier.setEnumUnselectedNameKey(convert(identifier.getEnumUnselectedNameKey(), conversion));
            if (identifier.getEnumLocalizedValueMap() != null) {
                // replaceAll rewrites each name key in place and keeps the enum value keys
                // unchanged.
                identifier.getEnumLocalizedValueMap().replaceAll((value, nameKey) -> convert(nameKey, conversion));
            }
        }
        for (ResourceGroupDescribe group : resKind.getResourceGroups()) {
            updateGroup(group, conversion);
        }
        for (ResourceAttributeDescribe attribute : resKind.getResourceAttributes()) {
            attribute.setNameKey(convert(attribute.getNameKey(), conversion));
        }
    }

    /**
     * Recursion depth equals the nesting depth of the groups.
     */
    private static void updateGroup(ResourceGroupDescribe group, Map<Integer, Integer> conversion) {
        group.setNameKey(convert(group.getNameKey(), conversion));
        group.setInstanceNameKey(convert(group.getInstanceNameKey(), conversion));
        for (ResourceAttributeDescribe attribute : group.getChildAttributes()) {
            attribute.setNameKey(convert(attribute.getNameKey(), conversion));
        }
        for (ResourceGroupDescribe child : group.getChildGroups()) {
            updateGroup(child, conversion);
        }
    }

    /**
     * Example: with conversion {5=12}, key 5 becomes 12, key 7 stays 7, and null stays null
     * without a lookup. An entry that maps 5 to null also leaves 5 unchanged.
     */
    private static Integer convert(Integer nameKey, Map<Integer, Integer> conversion) {
        Integer converted = nameKey == null ? null : conversion.get(nameKey);
        return converted == null ? nameKey : converted;
    }
}
