/*
 * Cortex response carrying event history results as a list of entries plus page information. Both
 * are null until set.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.List;

public class EventsHistoryQueryResponse extends CortexResponse implements Serializable {
    private static final long serialVersionUID = 8464825939721297700L;
    
    private List<EventsHistoryResponseData> eventsHistoryList = null;
    private EventsHistoryPage page = null;
    
	public EventsHistoryPage getPage() {
		return page;
	}

	public void setPage(EventsHistoryPage page) {
		this.page = page;
	}

	public List<EventsHistoryResponseData> getEventsHistoryList() {
		return eventsHistoryList;
	}

	public void setEventsHistoryList(List<EventsHistoryResponseData> eventsHistoryList) {
		this.eventsHistoryList = eventsHistoryList;
	}
	
	/**
	 * Null parts are skipped. With both set, the result is the list text, a space, then the page
	 * text. With neither set, it is an empty string.
	 */
	@Override
	public String toString() {
		StringBuilder buildStr = new StringBuilder();
		if(eventsHistoryList!=null) {
			buildStr.append(eventsHistoryList.toString()).append(" ");
		}
		if(page!=null) {
			buildStr.append(page.toString());
		}
		return buildStr.toString();
	}
}
