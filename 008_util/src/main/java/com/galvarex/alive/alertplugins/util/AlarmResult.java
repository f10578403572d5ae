/*
 * Holds one alarm raised on a resource as a serializable bean with getters and setters: ids,
 * names, kinds, the metric keys involved, message, reason, a KPI flag and two long timestamps. The
 * full constructor fills every field except the attached Violation, which is set only through
 * setViolation. getMessageForMail prefers that violation's mail text over the plain message.
 */
package com.galvarex.alive.alertplugins.util;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.common.violation.Violation;

import java.io.Serializable;
import java.util.List;

public class AlarmResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String alarmId;
	private String resId;
	private String resName;
	private String resKind;
	private String adapterKind;
	/**
	 * The constructor and setAttrKey store the given list reference as is and do not copy it, so
	 * later changes made by the caller show up here.
	 */
	private List<MetricKey> attrKey;
	private String msg;
	private String reason;
	private boolean kpi;
	private long startDate;
	private long updatedDate;
	private String symptomDefId;
	private Violation violation;
	
	
	public Violation getViolation() {
		return violation;
	}

	public void setViolation(Violation violation) {
		this.violation = violation;
	}

	public AlarmResult() {}
	
	/**
	 * Leaves violation null; a caller that wants the violation's mail text returned by
	 * getMessageForMail must call setViolation afterwards.
	 */
	public AlarmResult(String alarmId, String resId, String resName, String resKind, String adapterKind, List<MetricKey> attrKey, String msg, String reason, boolean kpi, long startDate, long updatedDate, String symptomDefId) {
		this.alarmId = alarmId;
		this.resId = resId;
		this.resName = resName;
		this.resKind = resKind;
		this.adapterKind = adapterKind;
		this.attrKey = attrKey;
		this.msg = msg;
		this.reason = reason;
		this.kpi = kpi;
		this.startDate = startDate;
		this.updatedDate = updatedDate;
		this.symptomDefId = symptomDefId;
	}
	
	/**
	 * Falls back in order: the violation's mail message if a violation is set and returns
	 * non-null, else msg, else the empty string, so the result is never null. For example, with no
	 * violation and msg null it returns "".
	 */
	public String getMessageForMail() {
		String msgForMail = null;
		if (violation != null) {
			msgForMail = violation.getMessageForMail();
		}
		return msgForMail != null ? msgForMail : (msg != null ? msg : "");  
	}
	
	public String getAlarmId() {
		return alarmId;
	}
	
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}
	
	public String getResId() {
		return resId;
	}
	
	public void setResId(String resId) {
		this.resId = resId;
	}
	
	public String getResName() {
		return resName;
	}
	
	public void setResName(String resName) {
		this.resName = resName;
	}
	
	public String getResKind() {
		return resKind;
	}
	
	public void setResKind(String resKind) {
		this.resKind = resKind;
	}
	
	public String getAdapterKind() {
		return adapterKind;
	}
	
	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}
	
	public List<MetricKey> getAttrKey() {
		return attrKey;
	}
	
	public void setAttrKey(List<MetricKey> attrKey) {
		this.attrKey = attrKey;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public boolean isKpi() {
		return kpi;
	}
	public void setKpi(boolean kpi) {
		this.kpi = kpi;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public long getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(long updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getSymptomDefId() {
		return symptomDefId;
	}

	public void setSymptomDefId(String symptomDefId) {
		this.symptomDefId = symptomDefId;
	}
}
