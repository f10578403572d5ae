/*
 * Carries the fields of one audit log entry, which AuditLogFormatter.constructAuditLogString reads
 * through the getters. An entry can be filled either with the public setters or with the nested
 * builder, which takes category and message up front and the other fields through chained setters.
 */
package com.galvarex.alive.common.audit;

public class LogMessage
{
	private String userID;
	private String userName;
	private String authSource;
	private String sessionId;
	private String clientIp;
	private String category;
	private String message;

	public String getUserID() { return userID; }

	public String getUserName() { return userName; }

	public String getAuthSource() { return authSource; }

	public String getSessionId() { return sessionId; }

	public String getClientIp() { return clientIp; }

	public String getCategory() { return category; }

	public String getMessage() { return message; }

	public void setUserID(String userID) { this.userID = userID; }

	public void setUserName(String userName) { this.userName = userName; }

	public void setAuthSource(String authSource) { this.authSource = authSource; }

	public void setSessionId(String sessionId) { this.sessionId = sessionId; }

	public void setClientIp(String clientIp) { this.clientIp = clientIp; }

	public void setCategory(String category) { this.category = category; }

	public void setMessage(String message) { this.message = message; }

	/**
	 * Package-private, so only code in this package can create entries this way; the constructor
	 * fixes category and message, and the other fields stay null unless set.
	 */
	static class LogMessageBuilder
	{
		private String userID;
		private String userName;
		private String authSource;
		private String sessionId;
		private String clientIp;
		private final String category;
		private final String message;

		LogMessageBuilder(String category, String message)
		{
			this.category = category;
			this.message = message;
		}

		/**
		 * Each setter returns this so calls can be chained, e.g. new LogMessageBuilder(c,
		 * m).setUserId(u).build().
		 */
		public LogMessageBuilder setUserId(String userId)
		{
			this.userID = userId;
			return this;
		}

		public LogMessageBuilder setUserName(String userName)
		{
			this.userName = userName;
			return this;
		}

		public LogMessageBuilder setAuthSource(String authSource)
		{
			this.authSource = authSource;
			return this;
		}

		public LogMessageBuilder setSessionId(String sessionId)
		{
			this.sessionId = sessionId;
			return this;
		}

		public LogMessageBuilder setClientIp(String clientIp)
		{
			this.clientIp = clientIp;
			return this;
		}

		/**
		 * Creates a new LogMessage on each call by copying the current fields, so setter calls
		 * made on the builder afterwards do not change entries already built. Fields left null are
		 * shown as "n/a" by the formatter.
		 */
		public LogMessage build()
		{
			LogMessage logMessage = new LogMessage();
			logMessage.userID = this.userID;
			logMessage.userName = this.userName;
			logMessage.authSource = this.authSource;
			logMessage.sessionId = this.sessionId;
			logMessage.clientIp = this.clientIp;
			logMessage.category = this.category;
			logMessage.message = this.message;

			return logMessage;
		}
	}
}
