/*
 * Remembers, per adapter kind and resource kind, the identifier layout of the first resource key
 * seen, and brings later keys of the same kind into line with it. Both map levels ignore case in
 * their keys. addResourceKindIdentifiers fills the registry. verifyResourceIdentifiers then checks
 * a key against the stored layout and, on any mismatch, rebuilds that key's identifiers in place
 * through synchronizeResourceIdentifiers.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ResourceKindIdentifiers {
	
	private final Logger logger;
	/**
	 * Maps adapter kind to resource kind to identifier list. The lists are the ones returned by
	 * the registered keys' getIdentifiers, held by reference.
	 */
	private final Map<String, Map<String, List<ResourceIdentifierConfig>>> resourceKindIdentifiers;
	
	public ResourceKindIdentifiers() {
		this(null);
	}
	
	public ResourceKindIdentifiers(InstanceLoggerFactory loggerFactory) {
		logger = loggerFactory != null ? loggerFactory.getLogger(ResourceKindIdentifiers.class) : Logger.getLogger(ResourceKindIdentifiers.class);
		resourceKindIdentifiers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * The first key registered for a kind wins; later keys of the same kind do not replace it.
	 * Both kinds must be non-null, because String.CASE_INSENSITIVE_ORDER cannot compare null keys.
	 */
	public void addResourceKindIdentifiers(ResourceKey resKey) {
		Map<String, List<ResourceIdentifierConfig>> resKinds = resourceKindIdentifiers.get(resKey.getAdapterKind());
		if (resKinds == null) {
			resKinds = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			resourceKindIdentifiers.put(resKey.getAdapterKind(), resKinds);
		}
		if (!resKinds.containsKey(resKey.getResourceKind())) {
			resKinds.put(resKey.getResourceKind(), resKey.getIdentifiers());
		}
	}
	
	public Set<String> getResourceKinds(String adapterKind) {
		if (adapterKind != null) {
			Map<String, List<ResourceIdentifierConfig>> resKinds = resourceKindIdentifiers.get(adapterKind);
			// Returns the live key set of the inner map, or null for an unknown or null adapter
			// kind.
			return resKinds != null ? resKinds.keySet() : null;
		}
		return null;
	}
	
	public void clear() {
		resourceKindIdentifiers.clear();
	}
	
	/**
	 * Returns false only when the key or either kind is null. Otherwise it returns true, whether
	 * or not a layout was stored or a rebuild happened. Layouts match when they have the same size
	 * and, position by position, the same key ignoring case and the same uniqueness flag; values
	 * are not compared.
	 */
	public boolean verifyResourceIdentifiers(ResourceKey resKey) {
		if (resKey != null 
				&& resKey.getAdapterKind() != null
				&& resKey.getResourceKind() != null) {
			Map<String, List<ResourceIdentifierConfig>> resKindIdent = resourceKindIdentifiers.get(resKey.getAdapterKind());
			if (resKindIdent !=  null) {
				List<ResourceIdentifierConfig> originalItents = resKindIdent.get(resKey.getResourceKind());
				if (originalItents != null) {
					boolean syncIdentifiers = false;
					List<ResourceIdentifierConfig> resIdents = resKey.getIdentifiers();
					if (originalItents.size() == resIdents.size()) {
						for (int i=0; i<originalItents.size(); ++i) {
							ResourceIdentifierConfig iden1 = originalItents.get(i);
							ResourceIdentifierConfig iden2 = resIdents.get(i);
							if (!iden1.getKey().equalsIgnoreCase(iden2.getKey()) ||
									iden1.isPartOfUniqueness() != iden2.isPartOfUniqueness()) {
								syncIdentifiers = true;
								break;
							}
						}
					} else {
						syncIdentifiers = true;
					}
					if (syncIdentifiers) {
						synchronizeResourceIdentifiers(originalItents, resKey);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Old values are gathered by key ignoring case, then the key is cleared and refilled with the
	 * stored layout's keys and flags. Example: a stored [host*, port] and a key holding [HOST=a,
	 * extra=b] give [host=a, port=""]. The extra entry is dropped, and a missing value becomes an
	 * empty string because addIdentifier drops null values.
	 */
	private void synchronizeResourceIdentifiers(List<ResourceIdentifierConfig> originalItents, ResourceKey resKey) {
		String logStr = null;
		// The old key text is captured before clearing, so the log line can show both states.
		if (logger.isInfoEnabled()) {
			logStr = "Resource identifiers were fixed for resource: old resource key = " + resKey;
		}
		Map<String, String> identValues = null;
		for (ResourceIdentifierConfig iden : resKey.getIdentifiers()) {
			if (identValues == null) {
				identValues = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			}
			identValues.put(iden.getKey(), iden.getValue());
		}
		resKey.clearIdentifiers();
		for (ResourceIdentifierConfig iden : originalItents) {
			String value = identValues != null ? identValues.get(iden.getKey()) : null;
			resKey.addIdentifier(new ResourceIdentifierConfig(iden.getKey(), value != null ? value : "", iden.isPartOfUniqueness()));
		}
		if (logger.isInfoEnabled()) {
			logStr += ", new resource key = " + resKey;
			logger.info(logStr);
		}
	}
}
