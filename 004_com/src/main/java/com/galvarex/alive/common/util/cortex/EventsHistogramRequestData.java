package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * The time range and bucket size of an events histogram query sent to Cortex.
 */
public class EventsHistogramRequestData implements Serializable {
	private static final long serialVersionUID = -2817362419870014451L;
}
