/*
 * Holds the warnings raised during an adapter collection, each a required localized message with
 * an optional list of localized recommendations. Warnings are appended one at a time or replaced
 * as a whole list, and both classes compare by value.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdapterCollectionIssues implements Serializable {

	public static class WarningMessage implements Serializable {

		private static final long serialVersionUID = -4798126561147253740L;

		private final LocalizedMsg message;
		private final List<LocalizedMsg> recommendations;

		/**
		 * A null message throws IllegalArgumentException; recommendations may be null, and the
		 * list reference is kept as passed.
		 */
		public WarningMessage(final LocalizedMsg message, final List<LocalizedMsg> recommendations) {
			if (message == null) {
				throw new IllegalArgumentException("Warning message cannot be null");
			}
			this.message = message;
			this.recommendations = recommendations;
		}

		public LocalizedMsg getMessage() {
			return message;
		}

		public List<LocalizedMsg> getRecommendations() {
			return recommendations;
		}

		@Override
		public int hashCode() {
			return Objects.hash(message, recommendations);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof WarningMessage)) {
				return false;
			}
			final WarningMessage that = (WarningMessage) o;
			return Objects.equals(message, that.message) && Objects.equals(recommendations, that.recommendations);
		}
	}

	/**
	 * Stays null until the first non-null add or a set call, so getWarningMessageList can return
	 * null.
	 */
	private List<WarningMessage> warningMessageList;
	private static final long serialVersionUID = -1776408740371155345L;

	public void addWarningMessage(final WarningMessage warningMessage) {
		// A null warning is skipped and does not create the list.
		if (warningMessage != null) {
			if (warningMessageList == null) {
				warningMessageList = new ArrayList<>();
			}
			warningMessageList.add(warningMessage);
		}
	}

	public void setWarningMessageList(final List<WarningMessage> warningMessageList) {
		this.warningMessageList = warningMessageList;
	}

	public List<WarningMessage> getWarningMessageList() {
		return warningMessageList;
	}

	@Override
	public int hashCode() {
		return Objects.hash(warningMessageList);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AdapterCollectionIssues)) {
			return false;
		}
		final AdapterCollectionIssues that = (AdapterCollectionIssues) o;
		// Lists compare element by element, so order matters; a null list never equals an empty
		// one, so an instance with no warnings differs from one given an empty list.
		return Objects.equals(warningMessageList, that.warningMessageList);
	}

}
