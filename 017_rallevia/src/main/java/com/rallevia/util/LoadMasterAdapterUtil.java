package com.rallevia.util;

import java.io.File;

import org.apache.log4j.Logger;

import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

public class LoadMasterAdapterUtil {
    private static final String ADAPTER_FOLDER = "LoadMasterAdapter";

    private final Logger logger;

    public LoadMasterAdapterUtil(InstanceLoggerFactory loggerFactory) {
        logger = loggerFactory.getLogger(LoadMasterAdapterUtil.class);
    }

    /**
     * Loads the adapter describe from ADAPTER_HOME/LoadMasterAdapter/conf/describe.xml (the working directory
     * when ADAPTER_HOME is not set); its display names are in the resources folder beside it.
     */
    public AdapterDescribe createAdapterDescribe() {
        String adapterHome = System.getProperty("ADAPTER_HOME", System.getProperty("user.dir"));
        String describeFile = adapterHome + File.separator + ADAPTER_FOLDER + File.separator + "conf" + File.separator + "describe.xml";
        logger.info("Loading the adapter describe from " + describeFile);
        return AdapterDescribe.make(describeFile);
    }
}
