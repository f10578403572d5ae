/*
 * Carries the request data for an event histogram query on top of the common adapter-instance
 * request, and reports the QUERY_EVENT_HISTOGRAM request type. The data object starts as null
 * until the setter is called.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EventsHistogramRequest extends CortexRequest implements Serializable {
	
	private static final long serialVersionUID = 8929811821750445526L;
	
	public EventsHistogramRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	private EventsHistogramRequestData eventsHistogramRequestData = null;
	
	public void setEventsHistogramRequestData(EventsHistogramRequestData eventsHistogramRequestData){
		this.eventsHistogramRequestData = eventsHistogramRequestData;
	}
	
	public EventsHistogramRequestData getEventsHistogramRequestData(){
		return this.eventsHistogramRequestData;
	}
	
	@Override
	public CortexCommReqType getCortexCommReqType() {
		// Fixed type that lets receivers tell this request apart from other CortexRequest
		// subclasses.
		return CortexCommReqType.QUERY_EVENT_HISTOGRAM;
	}
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		ToStringStyle style = ToStringStyle.SHORT_PREFIX_STYLE;
		
		result.append(new ToStringBuilder(this, style).append("eventsHistogramRequestData", eventsHistogramRequestData).toString());
		return result.toString();
	}
}
