/*
 * Declares the single operation that checks candidate resources against providers, together with
 * the result types it returns. CompatibilityCheckResult groups result items per candidate key in a
 * HashMap of lists. Each result item records pass or fail, a reason from CompatibilityResultReason
 * and the provider keys involved.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CompatibilityChecker {
	CompatibilityCheckResult checkCompatibility(CompatibilityCheckParam params);
	
	// Check results grouped by candidate resource key
	class CompatibilityCheckResult implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private Map<ResourceKey, List<CompatibilityCheckResultItem>> results; 
		
		public CompatibilityCheckResult() {
			results = new HashMap<>(); 
		}

		/**
		 * Creates the list on the first result for a candidate and then appends in call order, so
		 * two results for one candidate give a two-item list. Grouping relies on the equals and
		 * hashCode of ResourceKey.
		 */
		public void addResult(final ResourceKey candidate, final CompatibilityCheckResultItem result) {
			List<CompatibilityCheckResultItem> items = results.get(candidate);
			if (items == null) {
				items = new LinkedList<>();
				results.put(candidate, items);
			}
			items.add(result);
		}
		
		/**
		 * Returns the live map, so changes made by callers show in this result.
		 */
		public Map<ResourceKey, List<CompatibilityCheckResultItem>> getResults() {
			return results;
		}
	}
	
	class CompatibilityCheckResultItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private final boolean checkPassed;
		private final CompatibilityResultReason resultReason;
		private final Set<ResourceKey> providerKeys;
		
		public CompatibilityCheckResultItem(boolean checkPassed, CompatibilityResultReason resultReason, final Set<ResourceKey> providerKeys) {
			this.checkPassed = checkPassed;
			this.resultReason =  resultReason;
			this.providerKeys = providerKeys;
		}

		public boolean isCheckPassed() {
			return checkPassed;
		}

		public CompatibilityResultReason getResultReason() {
			return resultReason;
		}
		
		public Set<ResourceKey> getProviderKeys() {
			return providerKeys;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("CompatibilityCheckResultItem [checkPassed=" + checkPassed + ", resultReason=" + resultReason + "]");
			sb.append(", providers = ");
			// A null provider set prints no names; every name is followed by ", ", including the
			// last one.
			if (providerKeys != null) {
				for (ResourceKey prov : providerKeys) {
					sb.append(prov.getResourceName() + ", ");
				}
			}
			sb.append("]");

			return sb.toString();
		}
	}

	enum CompatibilityResultReason {
		CHECK_FAILED,
		CHECK_RESULT_NULL,
		CHECK_EXCEPTION;
	}
}
