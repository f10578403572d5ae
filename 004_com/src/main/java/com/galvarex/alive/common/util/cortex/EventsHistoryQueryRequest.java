/*
 * Carries the request data for an event history query on top of the common adapter-instance
 * request, and reports the QUERY_EVENT request type. The data object is null until the setter is
 * called.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EventsHistoryQueryRequest extends CortexRequest implements Serializable {
	
	private static final long serialVersionUID = 8929811821750345526L;
	
	public EventsHistoryQueryRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	private EventsHistoryRequestData eventsHistoryRequestData = null;
	
	public void setEventsHistoryRequestData(EventsHistoryRequestData eventsHistoryRequestData){
		this.eventsHistoryRequestData = eventsHistoryRequestData;
	}
	
	public EventsHistoryRequestData getEventsHistoryRequestData(){
		return this.eventsHistoryRequestData;
	}
	
	@Override
	public CortexCommReqType getCortexCommReqType() {
		// Fixed type that lets receivers tell this request apart from other CortexRequest
		// subclasses.
		return CortexCommReqType.QUERY_EVENT;
	}
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		ToStringStyle style = ToStringStyle.SHORT_PREFIX_STYLE;
		
		result.append(new ToStringBuilder(this, style).append("eventsHistoryRequestData", eventsHistoryRequestData).toString());
		return result.toString();
	}
}
