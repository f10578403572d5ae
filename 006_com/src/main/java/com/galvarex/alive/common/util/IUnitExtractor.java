/*
 * Defines how units are extracted from a source of type T. The result maps a string key to a
 * TreeSet of UnitDefinitionContainer values, and each set keeps its entries ordered by rank.
 */
package com.galvarex.alive.common.util;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeSet;

public interface IUnitExtractor<T> {
		
	/**
	 * Ordering and equality use different fields: compareTo looks only at rank, while equals and
	 * hashCode look only at unitId. A TreeSet uses compareTo, so two units with the same rank
	 * count as one entry even if their ids differ, and the set keeps the first one added.
	 */
	public static class UnitDefinitionContainer implements Serializable, Comparable<UnitDefinitionContainer> {
		
		private static final long serialVersionUID = 8469039712503186673L;
		public final String unitId;
		public final int nameKey;	
		public final int conversionFactor;
		public final int rank;

		public UnitDefinitionContainer(String unitId, int nameKey, int conversionFactor, int rank) {
			super();
			this.unitId = unitId;
			this.nameKey = nameKey;
			this.conversionFactor = conversionFactor;
			this.rank = rank;
		}

		@Override
		public int compareTo(UnitDefinitionContainer other) {
			if(other == null)
				return 1;
			
			// The result is the difference of the ranks, so only its sign matters; for example,
			// rank 3 against rank 1 gives 2, which places this unit after the other.
			return (this.rank - other.rank);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UnitDefinitionContainer other = (UnitDefinitionContainer) obj;
			if (unitId == null) {
				if (other.unitId != null)
					return false;
			} else if (!unitId.equals(other.unitId))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((unitId == null) ? 0 : unitId.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "UnitDefinitionContainer [conversionFactor=" + conversionFactor + ", nameKey=" + nameKey + ", rank="
					+ rank + ", unitId=" + unitId + "]";
		}
		
		
	}
	
	
	public Map<String, TreeSet<UnitDefinitionContainer>> extractUnits(T source);
}
