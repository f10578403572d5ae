/*
 * Reports back, for each change log, whether it was accepted, rejected with a message, or must be
 * resynced, plus an optional overall error message. Each response keeps only the log's header id,
 * so the sender can match responses to the logs it sent without carrying their entries.
 */
package com.galvarex.alive.common.adapter3.historical;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class HistoricalResultResponse implements Serializable {

	public static class ChangeLogResponse implements Serializable {

		private static final long serialVersionUID = -6145494467027005780L;

		private final UUID id;

		private final String errorMessage;

		private final boolean success;

		private final boolean resyncRequired;

		/**
		 * Success form: no error message and no resync.
		 */
		public ChangeLogResponse(ChangeLog changeLog) {
			this(changeLog, null, true, false);
		}

		public ChangeLogResponse(ChangeLog changeLog, String errorMessage, boolean success, boolean resyncRequired) {
			// The change log must be non-null; only its header id is copied, and the log itself is
			// not kept.
			this.id = changeLog.getChangeLogInfo().getId();
			this.errorMessage = errorMessage;
			this.success = success;
			this.resyncRequired = resyncRequired;
		}

		public UUID getId() {
			return id;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public boolean isSuccess() {
			return success;
		}

		public boolean isResyncRequired() {
			return resyncRequired;
		}
	}

	private static final long serialVersionUID = -6107524497649022855L;

	private final Collection<ChangeLogResponse> changeLogResponses = new ArrayList<>();

	/**
	 * An overall error, separate from the per-log messages; it stays null unless setErrorMessage
	 * is called.
	 */
	private String errorMessage;

	public void addChangeLogSuccessResponse(ChangeLog changeLog) {
		changeLogResponses.add(new ChangeLogResponse(changeLog));
	}

	public void addChangeLogFailureResponse(ChangeLog changeLog, String errorMessage) {
		// A failure never sets the resync flag.
		changeLogResponses.add(new ChangeLogResponse(changeLog, errorMessage, false, false));
	}

	public void addChangeLogResyncResponse(ChangeLog changeLog) {
		// A resync response is also marked unsuccessful and carries no message.
		changeLogResponses.add(new ChangeLogResponse(changeLog, null, false, true));
	}

	public Collection<ChangeLogResponse> getChangeLogResponses() {
		return Collections.unmodifiableCollection(changeLogResponses);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
