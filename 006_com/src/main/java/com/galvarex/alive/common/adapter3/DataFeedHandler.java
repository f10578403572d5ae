package com.galvarex.alive.common.adapter3;

/**
 * Marks an adapter that handles a data feed (see {@link AbstractDataFeedHandlerBase}).
 */
public interface DataFeedHandler {
}
