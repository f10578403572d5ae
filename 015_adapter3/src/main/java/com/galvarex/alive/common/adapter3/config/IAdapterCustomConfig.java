package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;

/**
 * Map-like store of string settings. It extends Serializable, so implementations and their
 * contents must be serializable.
 */
public interface IAdapterCustomConfig extends Serializable {
    /**
     * put new value
     * @param key the key we want to put
     * @param value new value
     * @return previous value, <b><code>null</code></b> if no such key exist
     */
    String put(String key, String value);

    /**
     * get value for configuration key
     * @param key the key we want to get
     * @return the value, <b><code>null</code></b> if no such key
     */
    String get(String key);

    /**
     * remove value for configuration key
     * @param key the key we want to remove
     * @return the value, <b><code>null</code></b> if no such key
     */
    String remove(String key);

    /**
     * Removes all of the elements from this map.  The map will be
     * empty after this call returns.
     */
    void clear();

    /**
     * Returns the number of key-value mappings in this map.  If the
     * map contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of key-value mappings in this map
     */
    int size();
}
