package com.galvarex.alive.common.dataobject.events;

/**
 * Where an alert was raised: the host an alert plug-in names in its notification.
 */
public class AlertInfo {
    private String host;

    public AlertInfo(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
