/*
 * Carries the inputs of a password change (target resources, credential fields, old and new
 * password) together with an error message that whoever handles the change can set; hasError
 * reports whether one was set.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CredentialFieldConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.util.List;
import java.util.Set;

public class PasswordParam {
	private final List<ResourceConfig> resConfList;
	private final Set<CredentialFieldConfig> credConfFields;
	private final String oldPassword, newPassword;
	private String errMsg;

	public PasswordParam(List<ResourceConfig> resConfList, Set<CredentialFieldConfig> credConfFields, String oldPassword, String newPassword) {
		this.resConfList = resConfList;
		this.credConfFields = credConfFields;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.errMsg = null;
	}

	public List<ResourceConfig> getResourceConfig() {
		return resConfList;
	}

	public Set<CredentialFieldConfig> getCredentialFieldConfig() {
		return credConfFields;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public boolean hasError() {
		return this.errMsg != null;
	}

	/**
	 * Passing null clears the error, and an empty string still makes hasError true.
	 */
	public void setErrorMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Returns "" when no error is set, so use hasError to tell the cases apart.
	 */
	public String getErrorMsg() {
		return errMsg != null ? errMsg : "";
	}
}
