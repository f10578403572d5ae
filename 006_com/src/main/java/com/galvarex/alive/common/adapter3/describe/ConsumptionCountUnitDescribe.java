/*
 * Describes a unit that stores an adapter kind key given to its constructor and loads a node by
 * delegating all parsing to BaseUnitDescribe.load, returning its result.
 */
package com.galvarex.alive.common.adapter3.describe;

import org.w3c.dom.Node;

public class ConsumptionCountUnitDescribe extends BaseUnitDescribe {
    private String adapterKindKey;
    
    public ConsumptionCountUnitDescribe(String adapterKindKey) {
        this.adapterKindKey = adapterKindKey;
    }

    @Override
    public boolean load(Node resource) {

        if (!super.load(resource)) {
            return false;
        }

        return true;
    }
}
