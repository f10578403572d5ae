/*
 * Holds the fixed JMX connection settings for four components: webadv, web, analytics and
 * collector. Each component has a host, a port, a server name and a domain name, and all of them
 * are plain string constants.
 */
package com.galvarex.alive.common.util;

/**
 * Constants required for jmx communication for different components
 */
public class JMXConstants {
	// Constants for webadv
	final public static String WebAdvHostName = "localhost";
	/**
	 * The port is stored as a string, not an int. The four components use the consecutive ports
	 * 1200 to 1203, all on localhost.
	 */
	final public static String WebAdvPortNumber = "1200";
	/**
	 * All four components share this server name; only the port and the domain name tell them
	 * apart.
	 */
	final public static String WebAdvServerName = "jmxrmi";
	final public static String WebAdvDomainName = "com.galvarex.alive.webadv";
	
	// Constants for web
	final public static String WebHostName = "localhost";
	final public static String WebPortNumber = "1201";
	final public static String WebServerName = "jmxrmi";
	final public static String WebDomainName = "com.galvarex.alive.web";
	
	// Constants for analytics
	final public static String AnalyticsHostName = "localhost";
	final public static String AnalyticsPortNumber = "1202";
	final public static String AnalyticsServerName = "jmxrmi";
	final public static String AnalyticsDomainName = "com.galvarex.alive.analytics";
	
	// Constants for collector
	final public static String CollectorHostName = "localhost";
	final public static String CollectorPortNumber = "1203";
	final public static String CollectorServerName = "jmxrmi";
	final public static String CollectorDomainName = "com.galvarex.alive.collector";
}
