/*
 * Section type for the VcenterTagRate element. It declares no fields or methods of its own, so its
 * parsing and writing come from TagBasedRateDescribe.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VcenterTagRateDescribe extends TagBasedRateDescribe {

	private static final long serialVersionUID = -6539584750452115373L;

	/**
	 * The logger.
	 */
	private static final Logger logger = LogManager.getLogger(VcenterTagRateDescribe.class);
}
