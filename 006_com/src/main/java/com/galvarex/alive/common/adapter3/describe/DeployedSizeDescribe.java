package com.galvarex.alive.common.adapter3.describe;

/**
 * Describes the possible deployed sizes.
 */
public enum DeployedSizeDescribe
{
	/**
	 * Reordering these constants changes each one's ordinal.
	 */
	AVERAGE_SIZE,
	MAXIMUM_SIZE,
	MINIMUM_SIZE
}
