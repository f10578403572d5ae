package com.galvarex.alive.alertplugins.util;

/**
 * A resource related to an alert's resource (a parent or an adapter instance), for the notification's context.
 */
public class ResourceResult {
    private final String uuid;
    private final String name;
    private final String resourceKind;

    public ResourceResult(String uuid, String name, String resourceKind) {
        this.uuid = uuid;
        this.name = name;
        this.resourceKind = resourceKind;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getResourceKind() {
        return resourceKind;
    }
}
