package com.galvarex.alive.common.adapter3.config;

/**
 * A configured instance of an instanced resource group.
 */
public class ResourceGroupInstanceConfig extends ConfigBase {

    private static final long serialVersionUID = 5523117940418813262L;

    private final String name;

    public ResourceGroupInstanceConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
