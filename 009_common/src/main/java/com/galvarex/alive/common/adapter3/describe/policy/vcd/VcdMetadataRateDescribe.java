/*
 * Section type for the VcdMetadataRate element. It declares no fields or methods of its own, so
 * its parsing and writing come from TagBasedRateDescribe.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VcdMetadataRateDescribe extends TagBasedRateDescribe {

	private static final long serialVersionUID = -7291040635123384685L;

	/**
	 * The logger.
	 */
	private static final Logger logger = LogManager.getLogger(VcdMetadataRateDescribe.class);
}
