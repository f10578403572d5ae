package com.galvarex.alive.common.vcd;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The user a validated VCD session belongs to.
 */
public class VcdUserSessionDetails implements Serializable {
	private static final long serialVersionUID = 1956025133818300917L;

	private String userName;

	private String userId;

	private String orgName;

	private String orgId;

	private List<String> roles;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("userName", userName)
			.append("userId", userId)
			.append("orgName", orgName)
			.append("orgId", orgId)
			.append("roles", roles)
			.toString();
	}
}
