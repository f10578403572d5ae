/*
 * Declares two send operations, each taking a sequence number: results return a
 * HistoricalResultResponse, and requests return a HistoricalRequest.
 */
package com.galvarex.alive.common.adapter3.historical;

public interface IHistoricalResultComm
{
	public HistoricalResultResponse sendHistoricalResult(HistoricalResult historicalResult, long sequenceNumber);
	public HistoricalRequest sendHistoricalRequest(HistoricalRequest historicalRequest, long sequenceNumber);
}
