package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * A metadata entry (key and value) of a method or parameter instance, taken from the
 * metadata of its describe.xml method.
 */
public class MetadataInstance implements Serializable {
    private static final long serialVersionUID = 2290364121950243437L;
    private final String key;
    private final String value;

    public MetadataInstance(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "MetadataInstance [key=" + key + ", value=" + value + "]";
    }
}
