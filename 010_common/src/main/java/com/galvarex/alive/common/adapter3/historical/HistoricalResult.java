/*
 * Collects the change logs produced for one adapter instance, identified by adapter kind and
 * resource id, so they can be sent as one result. Each log is wrapped in a ChangeLogResult
 * together with a resync flag and a sequence number. The results are appended in call order and
 * read back through an unmodifiable list.
 */
package com.galvarex.alive.common.adapter3.historical;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Change logs collected for an adapter instance.
 *
 */
public class HistoricalResult implements Serializable {


    public static class ChangeLogResult implements Serializable {
        private static final long serialVersionUID = 6897664642784052329L;

        private final ChangeLog changelog;

        private final boolean resync;

        private final long sequenceNumber;



        /**
         * Defaults to no resync and a sequence number of -1.
         */
        public ChangeLogResult(ChangeLog changelog) {
            this(changelog, false, -1);
        }

        public ChangeLogResult(ChangeLog changelog, boolean resync, long sequenceNumber) {
            this.changelog = changelog;
            this.resync = resync;
            this.sequenceNumber = sequenceNumber;
        }

        public ChangeLog getChangelog() {
            return changelog;
        }

        public boolean isResync() {
            return resync;
        }

        public long getSequenceNumber() {
            return sequenceNumber;
        }
    }

    private static final long serialVersionUID = 3915702112266238139L;

    private final String adapterKind;

    private final Integer adapterInstResourceId;

    /**
     * Entries are only appended, through addChangeLog; no method removes them.
     */
    private final List< ChangeLogResult > changeLogs = new ArrayList< ChangeLogResult >();

    /**
     * Reads the kind and id from the config once; a null config throws NullPointerException here.
     */
    public HistoricalResult(ResourceConfig adapterInstResource) {
        this(adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());
    }

    public HistoricalResult(String adapterKind, Integer adapterInstResourceId) {
        this.adapterKind = adapterKind;
        this.adapterInstResourceId = adapterInstResourceId;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public Integer getAdapterInstResourceId() {
        return adapterInstResourceId;
    }

    public List< ChangeLogResult > getChangeLogs() {
        return Collections.unmodifiableList(changeLogs);
    }

    /**
     * Shorthand that always records resync as false.
     */
    public void addChangeLog(ChangeLog changeLog, long sequenceNumber) {
        addChangeLog(changeLog, false, sequenceNumber);
    }

    public void addChangeLog(ChangeLog changeLog, boolean resync, long sequenceNumber) {
        changeLogs.add(new ChangeLogResult(changeLog, resync, sequenceNumber));
    }
}
