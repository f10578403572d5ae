package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * One bucket of an events histogram returned by Cortex: the bucket start and the number of events in it.
 */
public class EventsHistogramResponseData implements Serializable {
	private static final long serialVersionUID = 4217896553205317790L;
}
