/*
 * Maps capacity model names to constants.
 */
package com.galvarex.alive.common.util;

public enum CapacityModelType {
    DEMAND(""),
    ALLOC("alloc"),
    DEFAULT("default"),
    USAGE_ONLY_WASTE("usageOnlyWaste"),
    ROLLUP_CONTAINER("rollupContainer");

    public final String modelName;
    CapacityModelType(String modelName){
        this.modelName = modelName;
    }

    /**
     * Matching ignores case. The empty string maps to DEMAND, and null or an unknown name returns
     * null.
     */
    public static CapacityModelType get(String modelName){
        if( modelName != null ){
            for( CapacityModelType type : CapacityModelType.values() ){
                if( type.modelName.equalsIgnoreCase(modelName) ){
                    return type;
                }
            }
        }

        return null;
    }
}
