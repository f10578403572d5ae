package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * A VC mapped to a Magna collector, as returned by the Magna mapping information query.
 */
public class MagnaMappedVCInfo implements Serializable {
	private static final long serialVersionUID = -1790183924361950416L;
}
