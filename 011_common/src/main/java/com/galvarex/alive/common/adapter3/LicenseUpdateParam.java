package com.galvarex.alive.common.adapter3;

import java.io.Serializable;

/**
 * The licence update that an adapter configuration carries to a
 * {@link LicensableSolution} adapter.
 */
public class LicenseUpdateParam implements Serializable {
    private static final long serialVersionUID = 3861105215473127930L;
}
