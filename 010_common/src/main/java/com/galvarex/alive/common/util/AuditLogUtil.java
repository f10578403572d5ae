package com.galvarex.alive.common.util;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * utility class to write audit logs.
 */
public class AuditLogUtil {
	
	/**
	 * Audit lines go to a logger named "Audit" rather than to a class logger, so log4j
	 * configuration can send them to their own destination.
	 */
	private static final Logger appLogger = Logger.getLogger("Audit");

   public static final String COLON_SEPARATOR = " : ";

   public static final String DELIMITER = ", ";

   public static class ObjectInfo {
		
		final String objectInfo; 
		
		public ObjectInfo(String objectType, String objectId, String objectName) {
			
			objectInfo =  new StringBuilder()
							.append("Object Type:").append(objectType).append(DELIMITER)
							.append("Object Id:").append(objectId).append(DELIMITER)
							.append("Object Name:").append(objectName)
							.toString();
		}
		
      public String toString() {
         return objectInfo;
      }
	}
	
   /**
    * Logs the user details and action as one line and, if objects are given,
    * the affected objects as a second line.
    * @param uid - user id 
    * @param uname - user name
    * @param authSource - auth Source
    * @param sessionId - session id
    * @param uaction - user operation
    * @param objList - list of object 
    * @param message - message explaining the operation
    */
	public static void log(String uid, String uname, String authSource, String sessionId, String uaction, List<ObjectInfo> objList, String message) {
   	
		
		// Each pair ends with ", ", so the first line ends in a delimiter unless a message
		// follows. A null value is written as "null".
		StringBuilder logStr = new StringBuilder(1024);
		logStr.append(constructKeyValuePair(AuditLogParamKey.USER_ID, uid));
		logStr.append(constructKeyValuePair(AuditLogParamKey.USER_NAME, uname));
		logStr.append(constructKeyValuePair(AuditLogParamKey.AUTH_SOURCE, authSource));
		logStr.append(constructKeyValuePair(AuditLogParamKey.SESSION_ID, sessionId));
		logStr.append(constructKeyValuePair(AuditLogParamKey.USER_ACTION, uaction));
		
		// The message follows the last pair's ", ", giving "... , - message".
		if (message != null) {
			logStr.append(" - " + message);
		}
		
		appLogger.info(logStr.toString());
		
		StringBuilder obj_builder = new StringBuilder(1024);
		// A null or empty list writes no second line at all.
		if (objList != null && objList.size() != 0){
			for(ObjectInfo obj : objList) {
				obj_builder.append(obj);
				obj_builder.append(",");
			}
	
			String obj_string = obj_builder.toString();
			// Strips the trailing "," added after the last object. The non-empty check above
			// guarantees there is one to remove.
			obj_string = obj_string.substring(0, obj_string.length() - 1);
			
			appLogger.info(constructKeyValuePair(AuditLogParamKey.USER_ID, uid) + constructKeyValuePair(AuditLogParamKey.SESSION_ID, sessionId) + "Objects:(" + obj_string + ")");
		}	
	}
	
   /**
    * Produces "<key> : <value>, ". A null paramKey yields an empty string, so that pair is left
    * out.
    */
   public static String constructKeyValuePair(AuditLogParamKey paramKey, String paramValue) {
   		StringBuilder keyValuePair = new StringBuilder("");
      if (paramKey != null){
      	keyValuePair.append(paramKey.getKey()).append(COLON_SEPARATOR).append(paramValue).append(DELIMITER);
      } 
      return keyValuePair.toString();
   }
}
