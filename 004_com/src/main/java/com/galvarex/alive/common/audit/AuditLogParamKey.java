/*
 * Labels written before each " : " in the key-value pairs that AuditLogFormatter builds; getKey
 * returns the label.
 */
package com.galvarex.alive.common.audit;

public enum AuditLogParamKey
{
	USER_ID("UserId"),
	USER_NAME("UserName"),
	AUTH_SOURCE("AuthSource"),
	SESSION_ID("Session"),
	CLIENT_IP("ClientIP"),
	CATEGORY("Category"),
	MESSAGE("Message");

	private String key = null;

	AuditLogParamKey(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}
}
