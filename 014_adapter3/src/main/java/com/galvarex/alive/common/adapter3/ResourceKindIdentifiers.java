/*
 * Keeps, per adapter kind and resource kind, the ordered list of identifier configs that keys of
 * that kind must use. Lookups ignore letter case on both kind names. verifyResourceIdentifiers
 * compares an incoming ResourceKey against the registered list and, on any difference, rewrites
 * that key in place to match it. Adding keeps the first list registered for a kind, while adding
 * or updating replaces it.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;

public class ResourceKindIdentifiers {

	/** 
	 * The reference for Logger to record the message.
	 */
	private final Logger logger;

	/**
	 * Resource kind identifiers. 
	 * Map with key = Adapter Kind, sub key = resource kind, value = resource identifiers.
	 */
	private final Map<String, Map<String, List<ResourceIdentifierConfig>>> resourceKindIdentifiers;

	/**
	 * Without a factory, the logger wraps a log4j logger for this class.
	 */
	public ResourceKindIdentifiers() {
		this((AdapterLoggerFactory)null);
	}

	public ResourceKindIdentifiers(AdapterLoggerFactory loggerFactory) {
		logger = loggerFactory != null ? loggerFactory.getLogger(ResourceKindIdentifiers.class) :
						new Logger(LogManager.getLogger(ResourceKindIdentifiers.class));
		resourceKindIdentifiers = new TreeMap<String, Map<String, List<ResourceIdentifierConfig>>>(String.CASE_INSENSITIVE_ORDER);
	}

	public void addResourceKindIdentifiers(final ResourceKey resKey) {
		addOrUpdateResourceKindIdentifiersImpl(resKey, false);
	}

	public void addOrUpdateResourceKindIdentifiers(final ResourceKey resKey) {
		addOrUpdateResourceKindIdentifiersImpl(resKey, true);		
	}
	
	private void addOrUpdateResourceKindIdentifiersImpl(final ResourceKey resKey, boolean update) {
		Map<String, List<ResourceIdentifierConfig>> resKinds = resourceKindIdentifiers.get(resKey.getAdapterKind());
		if (resKinds == null) {
			resKinds = new TreeMap<String, List<ResourceIdentifierConfig>>(String.CASE_INSENSITIVE_ORDER);
			resourceKindIdentifiers.put(resKey.getAdapterKind(), resKinds);
		}

		// In add mode an existing entry for the kind is left alone. In update mode it is
		// overwritten.
		if (update || !resKinds.containsKey(resKey.getResourceKind())) {
			resKinds.put(resKey.getResourceKind(), resKey.getIdentifiers());
		}
	}
	
	public Set<String> getResourceKinds(final String adapterKind) {
		if (adapterKind != null) {		
			final Map<String, List<ResourceIdentifierConfig>> resKinds = resourceKindIdentifiers.get(adapterKind);
			// Returns the map's live key view, so kinds added later for this adapter kind appear
			// in it. The result is null for a null or unknown adapter kind.
			return resKinds != null ? resKinds.keySet() : null;
		}
		return null;
	}

	public void clear() {
		resourceKindIdentifiers.clear();
	}
	
	/**
	 * Returns false only when the key or either kind name is null. When no identifiers are
	 * registered for the kind there is nothing to check, so it returns true. Otherwise it fixes
	 * the key if needed and returns true.
	 */
	public boolean verifyResourceIdentifiers(ResourceKey resKey) {

		if (resKey == null || resKey.getAdapterKind() == null || resKey.getResourceKind() == null) {
			return false;
		}

		final Map<String, List<ResourceIdentifierConfig>> resKindIdent = resourceKindIdentifiers.get(resKey.getAdapterKind());
		if (resKindIdent == null) {
			return true;
		}

		final List<ResourceIdentifierConfig> originalItents = resKindIdent.get(resKey.getResourceKind());

		if (originalItents == null) {
			return true;
		}

		boolean syncIdentifiers = false;

		final List<ResourceIdentifierConfig> resIdents = resKey.getIdentifiers();

		// Identifiers are compared by position, so order matters. Registered [name, id] against an
		// incoming [id, name] counts as a mismatch and triggers a resync.
		if (originalItents.size() != resIdents.size()) {			
			syncIdentifiers = true;
		} else {
			for (int i = 0; i < originalItents.size(); ++i) {
				final ResourceIdentifierConfig iden1 = originalItents.get(i);
				final ResourceIdentifierConfig iden2 = resIdents.get(i);

				if (!iden1.getKey().equalsIgnoreCase(iden2.getKey()) ||
						iden1.isPartOfUniqueness() != iden2.isPartOfUniqueness()) {

					syncIdentifiers = true;
					break;
				}
			}
		}

		if (syncIdentifiers) {
			synchronizeResourceIdentifiers(originalItents, resKey);
		}

		return true;
	}

	/**
	 * Rebuilds the key's identifiers in the registered order, with the registered key names and
	 * uniqueness flags. Each value is looked up case-insensitively from the old identifiers.
	 * Identifiers not registered are dropped, and registered ones with no value get "".
	 */
	private void synchronizeResourceIdentifiers(List<ResourceIdentifierConfig> originalItents, ResourceKey resKey) {

		String logStr = null;

		// The message is built only when info logging is on, and the old key is captured before it
		// is rewritten.
		if (logger.isInfoEnabled()) {
			logStr = "Resource identifiers were fixed for resource: old resource key = " + resKey;
		}

		Map<String, String> identValues = null;

		for (final ResourceIdentifierConfig iden : resKey.getIdentifiers()) {
			if (identValues == null) {
				identValues = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			}
			identValues.put(iden.getKey(), iden.getValue());
		}

		resKey.clearIdentifiers();

		for (final ResourceIdentifierConfig iden : originalItents) {			
			final String value = identValues != null ? identValues.get(iden.getKey()) : null;
			resKey.addIdentifier(new ResourceIdentifierConfig(iden.getKey(), value != null ? value : "", iden.isPartOfUniqueness()));
		}

		if (logger.isInfoEnabled()) {			
			logStr += ", new resource key = " + resKey; 
			logger.info(logStr);
		}
	}
	
}
