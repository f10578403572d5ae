/*
 * Cortex response that carries a list of histogram entries. The list starts empty rather than
 * null.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventsHistogramResponse extends CortexResponse implements Serializable {
	private static final long serialVersionUID = 8464855939721297700L;

	private List<EventsHistogramResponseData> eventsHistogramList = new ArrayList<EventsHistogramResponseData>();
    
	public List<EventsHistogramResponseData> getEventsHistogramList() {
		return eventsHistogramList;
	}

	/**
	 * Replaces the list by reference. After a null argument, toString returns null instead of a
	 * string.
	 */
	public void setEventsHistogramList(List<EventsHistogramResponseData> eventsHistogramMap) {
		this.eventsHistogramList = eventsHistogramMap;
	}
	
	@Override
	public String toString() {
		if(eventsHistogramList!=null) {
			return eventsHistogramList.toString();
		}
		return null;
			
	}

	
}
