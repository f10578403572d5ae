package com.vmware.vrops.logging;

import com.galvarex.alive.common.adapter3.Logger;

/**
 * Creates the loggers of one adapter instance.
 */
public interface AdapterLoggerFactory {
    Logger getLogger(Class<?> cls);

    Logger getLogger(String name);
}
