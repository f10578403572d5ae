/*
 * Carries the outcome of an action for one resource: the target and resource identifiers, an
 * optional status, and info, warning and error message lists. Both constructors copy the passed
 * lists into fresh ArrayLists, so later changes to the caller's lists do not show here. The
 * getters, however, hand out these internal lists, so callers can read or extend them. The
 * processed flag starts false and changes only through setProcessed; targetId can also be changed,
 * and the other fields are fixed.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceResult implements Serializable {
    private static final long serialVersionUID = -5039391217683445176L;

    private String targetId;
    private final String resourceUUid;
    private final ActionResult.ActionStatus actionStatus;
    /**
     * These lists belong to this object and are filled by copying in each constructor; a null
     * argument list makes addAll throw NullPointerException.
     */
    private final List<String> infoList = new ArrayList<String>();
    private final List<String> warningList = new ArrayList<String>();
    private final List<String> errorList = new ArrayList<String>();
    private boolean processed = false;
    
    public ResourceResult(String targetId, String resourceUUid, ActionResult.ActionStatus actionStatus,
            List<String> infoList, List<String> warningList, List<String> errorList) {
        this.targetId = targetId;
        this.resourceUUid = resourceUUid;
        this.actionStatus = actionStatus;
        this.infoList.addAll(infoList);
        this.warningList.addAll(warningList);
        this.errorList.addAll(errorList);
    }

    public ResourceResult(String targetId, String resourceUUid, List<String> infoList, List<String> warningList,
            List<String> errorList) {
        this.targetId = targetId;
        this.resourceUUid = resourceUUid;
        // This form leaves the status null, so callers of getActionStatus must allow for a missing
        // status.
        this.actionStatus = null;
        this.infoList.addAll(infoList);
        this.warningList.addAll(warningList);
        this.errorList.addAll(errorList);
    }
    
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getResourceUUid() {
        return resourceUUid;
    }

    public List<String> getInfoList() {
        return infoList;
    }

    public List<String> getWarningList() {
        return warningList;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public ActionResult.ActionStatus getActionStatus() {
        return actionStatus;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    @Override
    public String toString() {
        return "ResourceResult [targetId=" + targetId + ", resourceUUid=" + resourceUUid + ", actionStatus="
                + actionStatus + ", infoList=" + infoList + ", warningList=" + warningList + ", errorList=" + errorList
                + ", processed=" + processed + "]";
    }

}
