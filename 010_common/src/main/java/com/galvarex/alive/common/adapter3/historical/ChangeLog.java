/*
 * Records the changes found for one resource under one adapter instance as a fixed header plus an
 * ordered list of entries that can only grow. Callers construct a ChangeLog with both keys, then
 * call the add methods. Each add method goes through a private factory on ChangeLogEntry, so an
 * entry's type always matches the fields it fills. Readers get the entries only through an
 * unmodifiable view, and entries keep the order in which they were added.
 */
package com.galvarex.alive.common.adapter3.historical;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.Validate;

public final class ChangeLog implements Serializable {

	private static final long serialVersionUID = -1476847494911199745L;
	private final ChangeLogInfo changeLogInfo;
	/**
	 * Backing list for the entries. It is appended to only by the add methods and exposed only as
	 * a read-only view, so it is never replaced or cleared.
	 */
	private final List<ChangeLogEntry> changeLogEntries;

	/**
	 * Header shared by the whole change log, fixed when the log is constructed.
	 */
	public static class ChangeLogInfo implements Serializable {

		private static final long serialVersionUID = -4826954212686301546L;

		private final UUID id;
		/**
		 * Set when the header is created, which is when the enclosing ChangeLog is constructed,
		 * not when entries are added.
		 */
		private final Date evaluationTime = new Date();
		private final ResourceKey resourceKey;
		private final ResourceKey adapterInstance;

		public ChangeLogInfo(ResourceKey resourceKey, ResourceKey adapterInstance) {
			// A fresh random id for each log; HistoricalResultResponse copies this id so that
			// responses can be matched back to this log.
			this.id = UUID.randomUUID();
			this.resourceKey = resourceKey;
			this.adapterInstance = adapterInstance;
		}

		public UUID getId() {
			return id;
		}

		public Date getEvaluationTime() {
			return evaluationTime;
		}

		public ResourceKey getResourceKey() {
			return resourceKey;
		}

		public ResourceKey getAdapterInstance() {
			return adapterInstance;
		}

		@Override
		public String toString() {
			return "ChangeLogInfo{" +
				"id=" + id +
				", evaluationTime=" + evaluationTime +
				", resourceKey=" + resourceKey +
				", adapterInstance=" + adapterInstance +
				'}';
		}
	}

	public static class ChangeLogEntry implements Serializable {

		private static final long serialVersionUID = 7406083446112044578L;

		/**
		 * ADD, DELETE and MODIFY describe one metric value, while the RESOURCE_ types describe the
		 * resource as a whole and carry an empty metric key.
		 */
		public enum ChangeType {
			ADD,
			DELETE,
			MODIFY,
			RESOURCE_DISCOVER,
			RESOURCE_CREATE,
			RESOURCE_DELETE
		}

		/**
		 * Each entry gets its own random id, separate from the log's id.
		 */
		private final UUID id = UUID.randomUUID();
		private final ChangeType changeType;
		private final String metricKey;
		private final String previousXpath;
		private final Object previousValue;
		private final String currentXpath;
		private final Object currentValue;
		/**
		 * Stays null for DELETE and MODIFY entries, and for an ADD entry given null; the getter
		 * hides this from callers.
		 */
		private final Map<String, String> xmlAttributes;
		private final String resourceDocument;

		public UUID getId() {
			return id;
		}

		public ChangeType getChangeType() {
			return changeType;
		}

		public String getMetricKey() {
			return metricKey;
		}

		public String getPreviousXpath() {
			return previousXpath;
		}

		public Object getPreviousValue() {
			return previousValue;
		}

		public String getCurrentXpath() {
			return currentXpath;
		}

		public Object getCurrentValue() {
			return currentValue;
		}

		/**
		 * Returns an empty map when no attributes were stored. Otherwise it returns a read-only
		 * view over the map passed in, so later changes to that map show through.
		 */
		public Map<String, String> getXmlAttributes() {
			if (xmlAttributes == null)
				return Collections.emptyMap();
			else
				return Collections.unmodifiableMap(xmlAttributes);
		}

		public String getResourceDocument() {
			return resourceDocument;
		}

		/**
		 * Metric-level constructor; resourceDocument is always null on this path.
		 */
		private ChangeLogEntry(ChangeType changeType, String metricKey, String previousXpath, Object previousValue, String currentXpath, Object currentValue, Map<String, String> xmlAttributes) {
			this.changeType = changeType;
			this.metricKey = metricKey;
			this.previousXpath = previousXpath;
			this.previousValue = previousValue;
			this.currentXpath = currentXpath;
			this.currentValue = currentValue;
			this.xmlAttributes = xmlAttributes;
			this.resourceDocument = null;
		}

		/**
		 * Resource-level constructor; every xpath and value field stays null, and the attributes
		 * default to an empty map.
		 */
		private ChangeLogEntry(ChangeType changeType, String metricKey, String resourceDocument) {
			this.changeType = changeType;
			this.metricKey = metricKey;
			this.previousXpath = null;
			this.previousValue = null;
			this.currentXpath = null;
			this.currentValue = null;
			this.xmlAttributes = Collections.emptyMap();
			this.resourceDocument = resourceDocument;
		}

		/**
		 * ADD fills only the current side; the previous xpath and value stay null.
		 */
		private static ChangeLogEntry createAddEntry(String metricKey, String currentXpath, Object currentValue, Map<String, String> xmlAttributes) {
			return new ChangeLogEntry(ChangeType.ADD, metricKey, null, null, currentXpath, currentValue, xmlAttributes);
		}

		/**
		 * DELETE fills only the previous side and stores null attributes.
		 */
		private static ChangeLogEntry createDeleteEntry(String metricKey, String previousXpath, Object previousValue) {
			return new ChangeLogEntry(ChangeType.DELETE, metricKey, previousXpath, previousValue, null, null, null);
		}

		/**
		 * MODIFY fills both sides but stores no attributes.
		 */
		private static ChangeLogEntry createModifyEntry(String metricKey, String previousXpath, Object previousValue, String currentXpath, Object currentValue) {
			return new ChangeLogEntry(ChangeType.MODIFY, metricKey, previousXpath, previousValue, currentXpath, currentValue, null);
		}

		/**
		 * Resource entries use an empty metric key rather than null.
		 */
		private static ChangeLogEntry createResourceDiscoverEntry(String resourceDocument) {
			return new ChangeLogEntry(ChangeType.RESOURCE_DISCOVER, "", resourceDocument);
		}

		private static ChangeLogEntry createResourceCreateEntry(String resourceDocument) {
			return new ChangeLogEntry(ChangeType.RESOURCE_CREATE, "", resourceDocument);
		}

		/**
		 * RESOURCE_DELETE carries no document, so getResourceDocument returns null for it.
		 */
		private static ChangeLogEntry createResourceDeleteEntry() {
			return new ChangeLogEntry(ChangeType.RESOURCE_DELETE, "", null);
		}

		@Override
		public String toString() {
			return "ChangeLogEntry{" +
				"id=" + id +
				", changeType=" + changeType +
				", metricKey='" + metricKey + '\'' +
				", previousXpath='" + previousXpath + '\'' +
				", previousValue=" + previousValue +
				", currentXpath='" + currentXpath + '\'' +
				", currentValue=" + currentValue +
				", xmlAttributes=" + xmlAttributes +
				", resourceDocument='" + resourceDocument + '\'' +
				'}';
		}
	}

	/**
	 * Both keys are required; Validate.notNull throws IllegalArgumentException on a null key
	 * before the header or list is built.
	 */
	public ChangeLog(ResourceKey resourceKey, ResourceKey adapterInstance) {
		Validate.notNull(resourceKey);
		Validate.notNull(adapterInstance);
		this.changeLogInfo = new ChangeLogInfo(resourceKey, adapterInstance);
		this.changeLogEntries = new ArrayList<>();
	}

	public ChangeLogInfo getChangeLogInfo() {
		return changeLogInfo;
	}

	/**
	 * Later additions show through this view, but callers cannot modify the list through it.
	 */
	public List<ChangeLogEntry> getChangeLogEntries() {
		return Collections.unmodifiableList(changeLogEntries);
	}

	public int getChangeLogEntryCount() {
		return changeLogEntries.size();
	}

	/**
	 * The attribute map is stored as given; null is allowed and reads back as an empty map.
	 */
	public void addAddChangeLogEntry(String metricKey, String currentXpath, Object currentValue, Map<String, String> xmlAttributes) {
		changeLogEntries.add(ChangeLogEntry.createAddEntry(metricKey, currentXpath, currentValue, xmlAttributes));
	}

	public void addDeleteChangeLogEntry(String metricKey, String previousXpath, Object previousValue) {
		changeLogEntries.add(ChangeLogEntry.createDeleteEntry(metricKey, previousXpath, previousValue));
	}

	public void addModifyChangeLogEntry(String metricKey, String previousXpath, Object previousValue, String currentXpath, Object currentValue) {
		changeLogEntries.add(ChangeLogEntry.createModifyEntry(metricKey, previousXpath, previousValue, currentXpath, currentValue));
	}

	public void addResourceDiscoverChangeLogEntry(String resourceDocument) {
		changeLogEntries.add(ChangeLogEntry.createResourceDiscoverEntry(resourceDocument));
	}

	public void addResourceCreateChangeLogEntry(String resourceDocument) {
		changeLogEntries.add(ChangeLogEntry.createResourceCreateEntry(resourceDocument));
	}

	public void addResourceDeleteChangeLogEntry() {
		changeLogEntries.add(ChangeLogEntry.createResourceDeleteEntry());
	}

	@Override
	public String toString() {
		return "ChangeLog{" +
			"changeLogInfo=" + changeLogInfo +
			", changeLogEntries=" + changeLogEntries +
			'}';
	}
}
