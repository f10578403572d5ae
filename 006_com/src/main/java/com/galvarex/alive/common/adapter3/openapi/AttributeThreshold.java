package com.galvarex.alive.common.adapter3.openapi;

import java.io.Serializable;

/**
 * A threshold of a resource attribute, as configured through {@link OpenDataImporter3}.
 */
public class AttributeThreshold implements Serializable {
    private static final long serialVersionUID = -3207436915487532160L;
}
