package com.vmware.vrops.mpe.core.logger;

import com.vmware.vrops.mpe.core.MPPlugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Utility class for common logging needs of the Management Pack Explorer
 * project
 * 
 */
public class MPELogger {

	protected static final String MPE_CONSOLE = "Management Pack Explorer Console";

	/**
	 * Set at class load, so MPPlugin must already be running when this class is first used. One
	 * shared ConsoleUtil means all console output goes through one stream pair.
	 */
	private static ILog pluginLogger = MPPlugin.getDefault().getLog();
	private static ConsoleUtil console = new ConsoleUtil();

	/**
	 * 
	 * @param msg to be written to error log
	 */
	public static void error(String msg) {
		log(msg, IStatus.ERROR, null);
	}

	/**
	 * 
	 * @param msg to be written to error log with an exception
	 */
	public static void error(String msg, Exception e) {
		log(msg, IStatus.ERROR, e);
	}

	/**
	 * 
	 * @param msg to be written to waring log
	 */
	public static void warn(String msg) {
		log(msg, IStatus.WARNING, null);
	}

	/**
	 * 
	 * @param msg to be written to waring log with exception
	 */
	public static void warn(String msg, Exception e) {
		log(msg, IStatus.WARNING, e);
	}

	/**
	 * 
	 * @param msg to be written to info log
	 */
	public static void info(String msg) {
		log(msg, IStatus.INFO, null);
	}

	private static void log(String msg, int status, Exception e) {
		// Every entry carries the plugin id "com.vmware.vrops.mpe.ui" and code 0. e may be null.
		pluginLogger.log(new Status(status, "com.vmware.vrops.mpe.ui", 0, msg, e));
	}
	
	public static void consoleError(String msg) {
		// The text is written first. The console is then brought forward asynchronously on the UI
		// thread.
		console.writeErrorToConsole(MPE_CONSOLE, msg);
		ConsoleUtil.showConsole(MPE_CONSOLE);
	}
	
	public static void consoleInfo(String msg) {
		console.writeToConsole(MPE_CONSOLE, msg);
		ConsoleUtil.showConsole(MPE_CONSOLE);
	}

}
