package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * One event of an events history returned by Cortex.
 */
public class EventsHistoryResponseData implements Serializable {
	private static final long serialVersionUID = 1532093742165027712L;
}
