package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * The time range and page of an events history query sent to Cortex.
 */
public class EventsHistoryRequestData implements Serializable {
	private static final long serialVersionUID = -6017442180315597718L;
}
