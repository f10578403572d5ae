/*
 * Cortex request for event history of one adapter instance. It carries an optional
 * EventsHistoryRequestData payload, always reports QUERY_EVENT as its type, and prints only the
 * payload in toString.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class EventsHistoryQueryRequest extends CortexRequest implements Serializable {
	private static final long serialVersionUID = 8929811821750345526L;

	public EventsHistoryQueryRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	/**
	 * Stays null until set, in which case toString shows it as null.
	 */
	private EventsHistoryRequestData eventsHistoryRequestData = null;
	public void setEventsHistoryRequestData(EventsHistoryRequestData eventsHistoryRequestData) {
		this.eventsHistoryRequestData = eventsHistoryRequestData;
    }

	public EventsHistoryRequestData getEventsHistoryRequestData() {
		return this.eventsHistoryRequestData;
    }

	/**
	 * Overrides the inherited getter, so calling setCortexCommReqType on this object does not
	 * change the reported type.
	 */
	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.QUERY_EVENT;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("eventsHistoryRequestData", eventsHistoryRequestData).toString();
	}
}
