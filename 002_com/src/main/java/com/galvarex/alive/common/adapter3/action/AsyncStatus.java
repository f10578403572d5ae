package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * The state of an action that runs asynchronously on the target: the id the target gave the
 * run, its state there and the status text it reported.
 */
public class AsyncStatus implements Serializable {
	private static final long serialVersionUID = -1190457460738167427L;

	private final String asyncId;
	private final ActionResult.ActionStatus asyncState;
	private final String asyncStatus;

	public AsyncStatus(String asyncId, ActionResult.ActionStatus asyncState, String asyncStatus) {
		this.asyncId = asyncId;
		this.asyncState = asyncState;
		this.asyncStatus = asyncStatus;
	}

	public String getAsyncId() {
		return asyncId;
	}

	public ActionResult.ActionStatus getAsyncState() {
		return asyncState;
	}

	public String getAsyncStatus() {
		return asyncStatus;
	}

	@Override
	public String toString() {
		return "AsyncStatus [asyncId=" + asyncId + ", asyncState=" + asyncState + ", asyncStatus=" + asyncStatus + "]";
	}
}
