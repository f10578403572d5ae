package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * The page of an events history query response: its number, size and the total number of events.
 */
public class EventsHistoryPage implements Serializable {
	private static final long serialVersionUID = -4461790370518862641L;
}
