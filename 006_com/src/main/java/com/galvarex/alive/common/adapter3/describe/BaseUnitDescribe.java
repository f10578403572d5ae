package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base class for describe objects that include units.
 */
public class BaseUnitDescribe implements Serializable {
    private static final Logger logger = Logger.getLogger(BaseUnitDescribe.class);
    private Integer unitNameKey;
    private String unitId;

/**
 * Parses out the unit fields for the object.
 */
    protected boolean load(Node resource) {
        NamedNodeMap rAttr = resource.getAttributes();

        // They can either have a unit, which is the ID of the unit, or a
        // unitNameKey. The unit is changed to lower case.
        Node unitAttr = rAttr.getNamedItem("unit");
        // "unit" wins: when both attributes are present, unitNameKey is never read.
        if (unitAttr != null) {
            unitId = unitAttr.getNodeValue();
            if (unitId != null) {
                unitId = unitId.toLowerCase();
            }
        } else {
            logger.debug("Unit not specified for container ");
            Node nameKeyAttr = rAttr.getNamedItem("unitNameKey");
            // An empty unitNameKey counts as absent. A non-integer one is logged and leaves the
            // field null; the load does not fail.
            if (nameKeyAttr != null && nameKeyAttr.getNodeValue() != null && !nameKeyAttr.getNodeValue().equals("")) {
                try {
                    unitNameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
                } catch (NumberFormatException nm) {
                    logger.warn("Non integer unit name key specified for container");
                }
            } else {
                logger.debug("No unit name key for container");
            }

        }

        // Having neither is only logged. load returns true in every case, so its result cannot
        // show that a unit is missing.
        if ((unitId == null && unitNameKey == null)) {
            logger.debug("No unit or unitNameKey specfied for container");
        }
        return true;
    }

    public Integer getUnitNameKey() {
        return unitNameKey;
    }

    public void setUnitNameKey(Integer unitNameKey) {
        this.unitNameKey = unitNameKey;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
