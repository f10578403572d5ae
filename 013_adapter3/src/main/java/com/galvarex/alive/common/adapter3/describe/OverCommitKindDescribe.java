package com.galvarex.alive.common.adapter3.describe;

/**
 * Enumeration OverCommitKindDescribe. Kind of over commit.
 */
@Deprecated
public enum OverCommitKindDescribe {
	/**
	 * The ratio kind of over commit.
	 * Ex. 4.000000 means 4.000000:1
	 */
	RATIO,

	/**
	 * The percent kind of over commit.
	 * Ex. 10000.000000 means 10000.000000%
	 */
	PERCENT,
}
