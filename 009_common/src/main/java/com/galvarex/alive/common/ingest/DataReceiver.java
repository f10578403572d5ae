package com.galvarex.alive.common.ingest;

/**
 * Callback that receives each block of incoming data as raw bytes.
 */
public interface DataReceiver {
    /**
     * Called when data is received.
     *
     * @param contents the received data.
     */
    public void onDataReceived(byte[] contents);
}
