package com.galvarex.alive.common.adapter3.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map-backed store of adapter custom configuration data with limits on entry count and value length.
 * Keys changed since the last call to {@link #getUpdatedConfigsAndReset()} are tracked.
 */
public class AdapterCustomConfig implements IAdapterCustomConfig {
	private static final long serialVersionUID = -4789155733626408230L;
	
	private final Map<String, String> configs;
	private Set<String> updatedConfigs;
	private final int configsMaxCount;
	private final int configMaxLength;
	
	public AdapterCustomConfig(final Map<String, String> configs, final int configsMaxCount, final int configMaxLength) {
		// A supplied map is used directly, not copied, so changes made here and by the caller
		// affect each other. Only null gets a fresh map.
		this.configs = (configs != null) ? configs : new HashMap<>();
		this.updatedConfigs = new HashSet<>();
		this.configsMaxCount = configsMaxCount;
		this.configMaxLength = configMaxLength;
	}
	
	/**
	 * The {@code put()} method associates a value to the specified key
	 * in this map. If the key already exists, then the value associated
	 * to this key is overridden.
	 *
	 * @param key key with which the specified value is to be associated
	 * @param value value to be associated with the specified key
	 * @return the previous value associated with key, or null if there was no mapping for the key
	 *         or the value is unchanged
	 */
	@Override
	public String put(final String key, final String value) {
		// All checks run before anything is modified, so a rejected put leaves both the map and
		// the change set as they were.
		if ((key == null) || (value == null)) {
			String errMsg = "Config key '" + key + "', value '" + value + "', should not be null";
			throw new IllegalArgumentException(errMsg);
		}
		if (value.length() > configMaxLength) {
			String errMsg = "Adding config '" + key + "', length " + value.length() + ", exceeds config max length " + configMaxLength;
			throw new IllegalArgumentException(errMsg);
		}
		
		// Check the new configs count inclusive of the new config
		final int configsNewCount = configs.size() + (configs.containsKey(key) ? 0 : 1);
		
		if (configsNewCount > configsMaxCount) {
			String errMsg = "Adding config '" + key + "' exceeds config max count " + configsMaxCount;
			throw new IllegalArgumentException(errMsg);
		}

		// Latest value equals already updated value, do not do anything
		final String existingValue = configs.get(key);
		// Writing the same value again does not mark the key as updated, and it returns null even
		// though a mapping exists.
		if (existingValue != null && value.equals(existingValue)) {
			return null;
		}

		updatedConfigs.add(key);

		return configs.put(key, value);
	}
	
	/**
	 * The {@code get()} method returns the value associated with a key
	 * if present in this map, otherwise null will be returned.
	 *
	 * @param key whose associated value is to be returned
	 * @return the value to which the specified key is mapped,
	 *         or null if this map contains no mapping for the key
	 */
	@Override
	public String get(final String key) {
		if (key == null) {
			String errMsg = "Config key should not be null";
			throw new IllegalArgumentException(errMsg);
		}
		return configs.get(key);
	}

	/**
	 * The {@code remove()} method removes the mapping for a key from this map if it is present.
	 *
	 * @param key key whose value is present in the map
	 * @return the previous value associated with key, or null if there was no mapping for the key
	 */
	@Override
	public String remove(String key) {
		if (key == null) {
			String errMsg = "Config key should not be null";
			throw new IllegalArgumentException(errMsg);
		}
		// Removing an absent key is not recorded as an update.
		if (configs.containsKey(key)) {
			updatedConfigs.add(key);
			return configs.remove(key);
		} else {
			return null;
		}
	}

	/**
	 * Removes all of the mappings from this map. The map will be empty after this call returns.
	 */
	@Override
	public void clear() {
		// Keys are recorded before clearing so that each cleared key is reported as changed.
		updatedConfigs.addAll(configs.keySet());
		configs.clear();
	}

	/**
	 * Returns the number of key-value mappings in this map.
	 *
	 * @return the number of key-value mappings in this map
	 */
	@Override
	public int size() {
		return configs.size();
	}

	/**
	 * Returns updated custom configuration map that has changes since last update call.
	 *
	 * @return null if nothing changed, otherwise only the updated entries
	 */
	public Map<String, String> getUpdatedConfigsAndReset() {
		if (updatedConfigs.isEmpty()) {
			// Nothing to send nor reset
			return null;
		}

		final Map<String, String> result = new HashMap<>(updatedConfigs.size());
		for (final String updatedConfigKey : updatedConfigs) {
			// Removed keys map to null in the result; that null value is how a removal is
			// reported.
			final String updatedConfigValue = configs.get(updatedConfigKey);
			result.put(updatedConfigKey, updatedConfigValue);
		}

		// Clear all
		updatedConfigs = new HashSet<>();

		return result;
	}
}
