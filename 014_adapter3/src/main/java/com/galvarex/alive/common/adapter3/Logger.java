package com.galvarex.alive.common.adapter3;

import java.text.MessageFormat;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.SimpleMessage;

/**
 * This class represents the mechanism for adapter to log messages to associated log file.
 *
 */
public final class Logger {
	/** 
	 * Different types of log levels. If enumeration item is added then it should be also included in method setLevel(). 
	 * This ENUM used to extend core Log4j levels.
	 * <ul>
	 * <li>INFORMATION</li>
	 * </ul> 
	 *
	 */
	public static enum CustomLevel {
		/**
		 * Each constant needs a case in setLevel and in both log(CustomLevel, ...) switches. A
		 * constant without one falls to the default branch and is ignored silently.
		 */
		OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL, INFORMATION, 
	}
	
	/**
	 * Holder class: the custom level is registered with Log4j only when this class is first
	 * initialised, on the first INFORMATION use.
	 */
	private static class InformationLevel {
		/**
		 * Log4j treats a lower intLevel as more severe: FATAL is 100 and ERROR is 200, so
		 * INFORMATION gets 199. A logger set to INFORMATION keeps FATAL and INFORMATION and drops
		 * ERROR.
		 */
		public static final Level information = Level.forName("INFORMATION", Level.ERROR.intLevel() - 1);	// between FATAL and ERROR
	}
	
	private final org.apache.logging.log4j.Logger logger;

	Logger(org.apache.logging.log4j.Logger logger) {
		this.logger = logger;
	}
	
	/**
	 * Returns instance of Logger for given logger name.
	 * 
	 * @param name - logger name
	 * @return instance of Logger
	 */
	public static Logger getDefaultLogger(String name) {
		return new Logger(LogManager.getLogger(name));
	}

	/**
	 * Returns instance of Logger for given class.
	 * 
	 * @param clazz - class instance
	 * @return instance of Logger
	 */
	public static Logger getDefaultLogger(Class clazz) {
		return new Logger(LogManager.getLogger(clazz.getName()));
	}
	
	/**
	 * Checks whether DEBUG level is enabled.
	 *
	 * @return true if DEBUG level is enabled.
	 */
	public boolean isDebugEnabled() {
		return logger.isEnabled(Level.DEBUG);
	}

	/**
	 * Checks whether ERROR level is enabled.
	 *
	 * @return true if ERROR level is enabled.
	 */
	public boolean isErrorEnabled() {
		return logger.isEnabled(Level.ERROR);
	}
	
	/**
	 * Checks whether FATAL level is enabled.
	 *
	 * @return true if FATAL level is enabled.
	 */
	public boolean isFatalEnabled() {
		return logger.isEnabled(Level.FATAL);
	}

	/**
	 * Checks whether INFO level is enabled.
	 *
	 * @return true if INFO level is enabled.
	 */
	public boolean isInfoEnabled() {
		return logger.isEnabled(Level.INFO);
	}
	
	/**
	 * Checks whether TRACE level is enabled.
	 *
	 * @return true if TRACE level is enabled.
	 */
	public boolean isTraceEnabled() {
		return logger.isEnabled(Level.TRACE);
	}

	/**
	 * Checks whether WARN level is enabled.
	 *
	 * @return true if WARN level is enabled.
	 */
	public boolean isWarningEnabled() {
		return logger.isEnabled(Level.WARN);
	}
	
	/**
	 * Sample logger usage:
	 * <br>	m_Log.assertLog(m_Executor != null , "Executor is null.");
	 * <br>	m_Log.assertLog((0xff & (e3 >> 8)) != 5, "Incorrect value.");
	 * <br>	m_Log.assertLog(client != null && client.getState() == State.READY, "Client is null or not ready.");
	 *
	 * @param assertion
	 * @param msg
	 */
	public void assertLog(boolean assertion, String msg) {
		// A failed assertion is only logged at ERROR level. Nothing is thrown, and nothing is
		// written when ERROR is disabled.
		if (!assertion) {
			error(msg);
		}
	}
	
	/**
	 * Returns the log4j logger name associated with this logger.
	 * 
	 * @return Logger name
	 */
	public final String getName() {
		return logger.getName();
	}

	/**
	 * Set level for given logger.
	 * 
	 * @param level - level for set
	 */
	public void setLevel(CustomLevel level) {
		// Set level for logger
		switch (level) {
			// A null level throws NullPointerException from the switch. The level is set in the
			// active configuration under this logger name, so every wrapper for that name sees it.
			case OFF:
				Configurator.setLevel(logger.getName(), Level.OFF);
				break;
			case FATAL:
				Configurator.setLevel(logger.getName(), Level.FATAL);
				break;
			case ERROR:
				Configurator.setLevel(logger.getName(), Level.ERROR);
				break;
			case WARN:
				Configurator.setLevel(logger.getName(), Level.WARN);
				break;
			case INFO:
				Configurator.setLevel(logger.getName(), Level.INFO);
				break;
			case DEBUG:
				Configurator.setLevel(logger.getName(), Level.DEBUG);
				break;
			case TRACE:
				Configurator.setLevel(logger.getName(), Level.TRACE);
				break;
			case ALL:
				Configurator.setLevel(logger.getName(), Level.ALL);
				break;
			case INFORMATION:
				Configurator.setLevel(logger.getName(), InformationLevel.information);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Debug-level logging for associated logfile.
	 *
	 * @param message to be logged
	 */
	public void debug(Object message) {
		// Both tests are needed because forcedLog skips the logger's own level check. The second
		// test needs the logger's level to admit DEBUG: at INFO (400), DEBUG (500) is not more
		// specific, so nothing is logged. Every level method below uses the same pair of tests.
		if (logger.isDebugEnabled() && Level.DEBUG.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.DEBUG, message, null);
	}
	
	/*
	 * Debug-level logging with throwable for associated logfile.
	 * @param message message to be logged
	 * @param t throwable
	 */
	public void debug(Object message, Throwable t) {
		if (logger.isDebugEnabled() && Level.DEBUG.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.DEBUG, message, t);
	}
	
	/**
	 * Error-level logging for associated logfile.
	 *
	 * @param message to be logged
	 */
	public void error(Object message) {
		if (logger.isErrorEnabled() && Level.ERROR.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.ERROR, message, null);
	}
	
	/*
	 * Error-level logging with throwable for associated logfile.
	 * @param message message to be logged
	 * @param t throwable
	 */
	public void error(Object message, Throwable t) {
		if (logger.isErrorEnabled() && Level.ERROR.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.ERROR, message, t);
	}

	/**
	 * Fatal-level logging for associated logfile.
	 *
	 * @param message to be logged
	 */
	public void fatal(Object message) {
		if (logger.isFatalEnabled() && Level.FATAL.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.FATAL, message, null);
	}
	
	/*
	 * Fatal-level logging with throwable for associated logfile.
	 * @param message message to be logged
	 * @param t throwable
	 */
	public void fatal(Object message, Throwable t) {
		if (logger.isFatalEnabled() && Level.FATAL.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.FATAL, message, t);
	}
	
	/**
	 * Info-level logging for associated logfile.
	 *
	 * @param message to be logged
	 */
	public void info(Object message) {
		if (logger.isInfoEnabled() && Level.INFO.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.INFO, message, null);
	}
	
	/*
	 * Info-level logging with throwable for associated logfile.
	 * @param message message to be logged
	 * @param t throwable
	 */
	public void info(Object message, Throwable t) {
		if (logger.isInfoEnabled() && Level.INFO.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.INFO, message, t);
	}
	
	/**
	 * Warn-level logging for associated logfile.
	 *
	 * @param message to be logged
	 */
	public void warn(Object message) {
		if (logger.isWarnEnabled() && Level.WARN.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.WARN, message, null);
	}

	/*
	 * Warn-level logging with throwable for associated logfile.
	 * @param message message to be logged
	 * @param t throwable
	 */
	public void warn(Object message, Throwable t) {
		if (logger.isWarnEnabled() && Level.WARN.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.WARN, message, t);
	}
	
	/**
	 * Trace-level logging for associated logfile.
	 *
	 * @param message to be logged
	 */
	public void trace(Object message) {
		if (logger.isTraceEnabled() && Level.TRACE.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.TRACE, message, null);
	}

	/*
	 * Trace-level logging with throwable for associated logfile.
	 * @param message message to be logged
	 * @param t throwable
	 */
	public void trace(Object message, Throwable t) {
		if (logger.isTraceEnabled() && Level.TRACE.isMoreSpecificThan(logger.getLevel())) forcedLog(Level.TRACE, message, t);
	}

	/**
	 * Log a message object with the given level.
	 *
	 * @param level 	the level
	 * @param object 	the message object to log.
	 */
	public void log(CustomLevel level, Object object) {
		log(level, object, null);
	}
	
	/**
	 * Log a message object with the given level and throwable.
	 *
	 * @param level 	the level
	 * @param object 	the message object to log.
	 * @param t			the throwable
	 */
	public void log(CustomLevel level, Object object, Throwable t) {
		switch (level) {
			case OFF:
				log(Level.OFF, object, t);
				break;
			case FATAL:
				log(Level.FATAL, object, t);
				break;
			case ERROR:
				log(Level.ERROR, object, t);
				break;
			case WARN:
				log(Level.WARN, object, t);
				break;
			case INFO:
				log(Level.INFO, object, t);
				break;
			case DEBUG:
				log(Level.DEBUG, object, t);
				break;
			case TRACE:
				log(Level.TRACE, object, t);
				break;
			case ALL:
				log(Level.ALL, object, t);
				break;
			case INFORMATION:
				log(InformationLevel.information, object, t);
				break;
			default:
				break;
		}
	}

	/**
	 * The null argument selects the Throwable overload, and arguments pass on as the same array.
	 * log(level, "text", someThrowable) with exactly one Throwable binds to log(CustomLevel,
	 * Object, Throwable) instead, so that text is not formatted.
	 */
	public void log(CustomLevel level, String format, Object... arguments) {
		log(level, null, format, arguments);
	}

	public void log(CustomLevel level, Throwable t, String format, Object... arguments) {
		switch (level) {
			case OFF:
				log(Level.OFF, t, format, arguments);
				break;
			case FATAL:
				log(Level.FATAL, t, format, arguments);
				break;
			case ERROR:
				log(Level.ERROR, t, format, arguments);
				break;
			case WARN:
				log(Level.WARN, t, format, arguments);
				break;
			case INFO:
				log(Level.INFO, t, format, arguments);
				break;
			case DEBUG:
				log(Level.DEBUG, t, format, arguments);
				break;
			case TRACE:
				log(Level.TRACE, t, format, arguments);
				break;
			case ALL:
				log(Level.ALL, t, format, arguments);
				break;
			case INFORMATION:
				log(InformationLevel.information, t, format, arguments);
				break;
			default:
				break;
		}
	}

	/**
	 * Logs a message. The given message will be always logged without any checks.
	 * 
	 * @param level 		the level
	 * @param message		the message object to log.
	 * @param t				the throwable
	 */
	@SuppressWarnings("deprecation")
	private void forcedLog(Level level, Object message, Throwable t) {
		// The context is looked up on every call, so setLevel or a reconfiguration takes effect at
		// once. The cast requires log4j-core as the implementation.
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		final Configuration config = ctx.getConfiguration();
		// This is the closest matching config, which may be an ancestor or the root.
		LoggerConfig loggerConf = config.getLoggerConfig(logger.getName());
		// The message becomes text here; a null message is logged as the word null.
		Message mess = new SimpleMessage(String.valueOf(message));
		LogEvent logEvent = Log4jLogEvent.newBuilder()
												   .setLoggerName(logger.getName())
												   .setLoggerFqcn(FQCN) 
												   .setLevel(level)
												   .setMessage(mess)
												   .setThrown(t)
												   .build();
		
		// Calling the LoggerConfig directly bypasses the Logger's level checks, so every caller
		// must test the level first.
		loggerConf.log(logEvent);
	}

	/**
	 * Formatting runs only when the level is enabled. "{0} of {1}" with (1234, "x") gives "1,234
	 * of x" in an English locale. A single quote opens a quoted section, so a literal quote must
	 * be doubled.
	 */
	private void log(Level level, Throwable t, String format, Object... arguments) {
		if (logger.isEnabled(level)) {
			log(level, MessageFormat.format(format, arguments), t);
		}
	}

	private void log(Level level, Object message, Throwable t) {
		if (logger.isEnabled(level) && level.isMoreSpecificThan(logger.getLevel())) {
			forcedLog(level, message, t);
		}
	}

	private static final String FQCN = Logger.class.getName();
}
