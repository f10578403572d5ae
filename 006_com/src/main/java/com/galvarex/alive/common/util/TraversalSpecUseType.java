package com.galvarex.alive.common.util;

/**
 * Represents the use of a traversal spec
 *
 */
public enum TraversalSpecUseType
{
    // traversal specs that can be used for UI navigation
    NAV("For UI navigation"), 
    
    // traversal specs used in assigning permissions on object trees
    AUTH("For use in assign permissions on object tree"), 
    
    // traversal specs used in creating custom groups
    GROUP("For use in creating custom groups"), 
    
    //traversal specs used for dashboard
    DASHBOARD("For use in creating dashboards"), 
    
    //traversal specs used for views
    VIEWS("For use in creating views"), 
    
    // traversal spec used internally
    // these traversal specs are not exposed to the UI
    INTERNAL("For internal use, does not show up in UI"), 
    
    //traversal specs used for all purposes
    ALL("For all purposes");
    
    /**
     * Human-readable text only. extractUseTypesFromString matches the constant names
     * case-insensitively, so renaming a constant changes which input is accepted.
     */
    private String description;
    
    private TraversalSpecUseType(String description)
    {
        this.description = description;
    }
    
    public String getDescription()
    {
        return description;
    }

}
