/*
 * Lists the modes for choosing which resources to select around a given resource in a hierarchy.
 * Each constant carries a readable description of its mode, and getDescription returns that text.
 */
package com.galvarex.alive.common.util;

public enum HierarchyType {
    ANCESTORS_AND_DESCENDANTS("This indicates to select all the parents and children(including grandparents, grandchildren and so on)")
    , ANCESTORS_ONLY("This indicates to select all the parents(including grandparents and so on)")
    , DESCENDANTS_ONLY("This indicates to select all the children(including grandchildren and so on)")
    , ANCESTORS_AND_THEIR_SIBLINGS("This indicates to select parents of a particular resources as well as the siblings of each of the "
            + "parents. Note that this mode only selects parents along a single possible path from the current node to the top element in the tree")
    , ALL_RELATED("This indicates to select all the resources that are part of the current resource's hierarchy, "
            + "including parent's siblings and children's siblings")
    , DIRECT_PARENTS_ONLY("This indicates to select only the immediate parents of the current resource")
    , DIRECT_CHILDREN_ONLY("This indicates to select only the immediate children of the current resource")
    , DIRECT_SIBLINGS_ONLY("This indicates to select only the immediate siblings of the current resource");
    
    /**
     * This field is package-private and not final, so code in this package can read or reassign it
     * directly; getDescription returns whatever value it holds at the time.
     */
    String description;
    
    
    /**
     * Enum constructors are implicitly private; each constant passes its text here once, when the
     * enum class is initialized.
     */
    private HierarchyType(String description) {
        this.description = description;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
