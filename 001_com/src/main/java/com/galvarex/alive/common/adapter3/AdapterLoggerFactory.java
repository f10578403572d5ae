package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Creates per-instance adapter loggers that write to a dedicated file appender.
 */
public class AdapterLoggerFactory implements InstanceLoggerFactory {
	/** Adapter loggers grouped by base name. */
	private final static Map<String, List<Logger>> adapterLoggers = new TreeMap<String, List<Logger>>();

	/** The Log4j logger. */
	private static final Logger logger = Logger.getLogger(AdapterLoggerFactory.class);

	/** The factory singleton for the appender files. */
	private static class FileAppenderFactory {

		/** The existing appenders. */
		private final static Map<String, Appender> appenders = new TreeMap<String, Appender>();
		
		/** The adapters log folder in Alive Work. */
		private final static String ADAPTERS_LOG = System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log" + File.separator + "adapters" + File.separator;
		
		/** The configured ADAPTER_HOME directory. */
		private final static String ADAPTER_HOME = System.getProperty("ADAPTER_HOME");
		
		/** The name of the logging properties file. */
		private final static String LOGGING_PROPERTIES = "logging.properties";
		
		/** The DEFAULT_MAX_FILE_SIZE constant.   10 MB */
		private static final int DEFAULT_MAX_FILE_SIZE = 10 * 1024 * 1024;

		/** The DEFAULT_MAX_BACKUP_INDEX constant. */
		private static final int DEFAULT_MAX_BACKUP_INDEX = 1;

		/** The MAX_FILE_SIZE_PROPERTY constant. */
		private static final String MAX_FILE_SIZE_PROPERTY = "MaxFileSize";

		/** The MAX_BACKUP_INDEX_PROPERTY constant. */
		private static final String MAX_BACKUP_INDEX_PROPERTY = "MaxBackupIndex";

		/** The pattern to parse max size of rolling log file. */
		private static final Pattern sizePattern = Pattern.compile("([\\d]+)([GMK]B)", Pattern.CASE_INSENSITIVE);

		/**
		 * Gets or create the appender file.
		 * @param adapterName the instance basename.
		 * @param instanceName the instance name.
		 * @param instanceId the instance identifier.
		 * @return the appender.
		 */
		public static Appender getAppender(String adapterName, String instanceName, Integer instanceId) {
			final String folderPath = ADAPTERS_LOG + adapterName;
			// The instance name is replaced by the adapter name, so files are split by adapter
			// type and instance id. For example, adapter "VC" with id 2 writes to
			// ADAPTERS_LOG/VC/VC_2.log.
			instanceName = adapterName;	// log per adapter type
			String filePath = folderPath + File.separator + String.format("%s_%d.log", instanceName, instanceId); 
			synchronized (appenders) {
				Appender appender = appenders.get(filePath);
				if (appender != null) {
					return appender; // already created 
				}
				try {
					// folder creation
					File f = new File(folderPath);
					// If the folder is missing and cannot be created, nothing is cached and null
					// is returned, so the next call for the same file tries again.
					if (!f.exists() && !f.mkdirs()) {
						String msg = String.format("Could not create folder '%s'.", folderPath);
						logger.error(msg);
					} else {
						// need to create the appender
						appender = createFileAppender(filePath);
						// Only successfully created appenders are cached, so each file path gets
						// at most one appender.
						appenders.put(filePath, appender);
					}
				} catch (Exception e) {
					String msg = String.format("Could not create appender for the file '%s': %s", filePath, e.getMessage());
					logger.error(msg);
				}
				return appender;
			}
		}

		/**
		 * Creates the file appender.
		 * @param filePath the absolute file path.
		 * @return the file appender.
		 */
		private static Appender createFileAppender(String filePath) {
			// layout
			PatternLayout layout = new PatternLayout("%d{ISO8601} %-5p [%t] %c.%M - %m%n");
			// appender from root logger
			Enumeration<?> en = Logger.getRootLogger().getAllAppenders();
			FileAppender appender = null;
			// The first root FileAppender whose class has a usable constructor decides the new
			// appender's class, so adapter files roll the same way as the main log.
			while (appender == null && en.hasMoreElements()) {
				Object o = en.nextElement();
				if (o instanceof FileAppender) {
					// try to create an appender of the root file appender's class
					try {
						Constructor<?> constr = o.getClass().getConstructor(Layout.class, String.class);
						appender = (FileAppender) constr.newInstance(layout, filePath);
					} catch (Exception e) {
						// no (layout, file) constructor
					}
					// try to get daily rolling root file appender
					if (appender == null) {
						try {
							Constructor<?> constr = o.getClass().getConstructor(Layout.class, String.class, String.class);
							// The third argument is the date pattern used by daily-rolling
							// appenders to name rolled files.
							appender = (FileAppender) constr.newInstance(layout, filePath, "'.'yyyy-MM-dd'.log'");
						} catch (Exception e) {
							// not daily rolling
						}
					}
				}
			}
			if (appender == null) {
				// This is caught and logged by getAppender, which then returns null.
				throw new IllegalStateException("No file appender found in root logger.");
			}
			// Size and backup limits apply only to size-based rolling appenders. Other appender
			// types keep their own rolling rules.
			if (appender instanceof RollingFileAppender) {
				// read properties from logging.properties
				long maxFileSize = DEFAULT_MAX_FILE_SIZE; 
				int maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;
				String loggingPropertiesPath = getPropertiesFilePath();
				logger.info("loggingPropertiesPath is: " + loggingPropertiesPath);
				if (loggingPropertiesPath != null) {
					File loggingPropertiesFile = new File(loggingPropertiesPath); 
					if (loggingPropertiesFile.exists()) {
						try {
							PropertiesConfiguration loggingProperties = new PropertiesConfiguration(loggingPropertiesFile);
							String maxSizeString = loggingProperties.getString(MAX_FILE_SIZE_PROPERTY);
							if (logger.isDebugEnabled()) {
								logger.debug("MaxFileSize is : " + maxSizeString);
							}
							try {
								// A missing or malformed MaxFileSize is logged and the 10 MB
								// default is kept.
								maxFileSize = parseSize(maxSizeString);
							} catch (ParseException ex) {
								logger.error(ex);
							}
							maxBackupIndex = loggingProperties.getInt(MAX_BACKUP_INDEX_PROPERTY, DEFAULT_MAX_BACKUP_INDEX);
							if (logger.isDebugEnabled()) {
								logger.debug("MaxBackupIndex is : " + maxBackupIndex);
							}
						} catch (ConfigurationException e) {
							logger.warn("Unable to read properties from " + loggingPropertiesFile);
						}
					} else {
						logger.info(loggingPropertiesPath + " file not found. Default values will be applied.");
					}
				}
				RollingFileAppender adapterLoggerAppender = (RollingFileAppender) appender;
				adapterLoggerAppender.setMaximumFileSize(maxFileSize);
				adapterLoggerAppender.setMaxBackupIndex(maxBackupIndex);				
			}
			// The encoding must be set before activateOptions, because that call opens the file.
			appender.setEncoding(StandardCharsets.UTF_8.name());
			appender.activateOptions();
			return appender;
		}
		
		/**
		 * Converts string like "10MB" to long value.
		 * @param maxSizeString the size string.
		 * @return the long value.
		 * @throws ParseException the parse exception.
		 */
		private static long parseSize(String maxSizeString) throws ParseException {
			if (maxSizeString == null) {
				throw new ParseException("maxSizeString value is null.", 0);
			}
			// find() accepts the first match anywhere in the text, and the units are
			// case-insensitive. A bare number without a unit, such as "1000", is rejected.
			Matcher matcher = sizePattern.matcher(maxSizeString.trim());
			if (matcher.find()) {
				long number = Long.parseLong(matcher.group(1));
				int scale = 1;
				switch (matcher.group(2).toUpperCase()) {
				case "GB":
					scale *= 1024;
				case "MB":
					scale *= 1024;
				case "KB":
					break;
				default:
					// The regex allows only GB, MB or KB, so this branch is not reached.
					throw new ParseException("Unknown scale is found", 0);
				}
				scale *= 1024;
				return scale * number;
				
			} else {
				throw new ParseException("Unable to parse " + maxSizeString, 0);
			}
		}

		/**
		 * Gets the absolute path of properties file (or null).
		 * It is the file "logging.properties" located in directory "conf"
		 * of the adapter folder under the directory given by the
		 * system property "ADAPTER_HOME".
		 *   
		 * @return the absolute path or null.
		 */
		private static String getPropertiesFilePath() {
			// get the loaded adapter jar files
			ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
			// For any other class loader no properties path is found, and the defaults apply.
			if (contextClassLoader instanceof URLClassLoader) {
				URLClassLoader urlContextClassLoader = (URLClassLoader) contextClassLoader;
				URL[] jarFiles = urlContextClassLoader.getURLs();
				if (jarFiles != null && jarFiles.length != 0) {
					// pick the URL with the shortest path
					URL adapterJarURL = jarFiles[0]; 
					for (int i = 1; i < jarFiles.length; i++) {
						URL jarFile = jarFiles[i];
						if (jarFile.getPath().length() < adapterJarURL.getPath().length()) {
							adapterJarURL = jarFile;
						}
					}
					File adapterJarFile = null;
					try {
						adapterJarFile = new File(adapterJarURL.toURI());
					} catch (URISyntaxException e) {
						logger.error("Unable to convert adapterJarURL to URI", e);
						return null;
					}
					String adapterJarName = adapterJarFile.getName();
					if (adapterJarName.endsWith(".jar")) {
						String adapterFolderName = adapterJarName.substring(0, adapterJarName.length() - 4);
						return ADAPTER_HOME + File.separator + adapterFolderName + File.separator + "conf" + File.separator + LOGGING_PROPERTIES;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}			
		}

		/**
		 * @return All existing appenders from the cache.
		 */
		public static Collection<Appender> getAllAppenders() {
			synchronized (appenders) {
				// The values are copied under the lock so callers can iterate without holding it.
				return new ArrayList<Appender>(appenders.values());
			}
		}
	}

	/**
	 * Static/Nested class for an adapter logger. This is necessary to check if
	 * the appender has already been added.
	 * 
	 */
	public static class AdapterLogger extends Logger {
		/** true only if the appender has not been added yet. */
		volatile boolean noAppender = true;
		
		/**
		 * Public constructor
		 * @param name the name of the logger.
		 */
		public AdapterLogger(String name) {
			super(name);
		}
	}
	
	/** The appender for this instance. Can be null in some cases. */
	private final Appender appender;
	/** The instance identifier. Can be null in some cases. */
	private final Integer instanceId;

	/**
	 * Default constructor.
	 */
	public AdapterLoggerFactory() {
		this(null, null, null);;
	}
	
	/**
	 * Constructor. 
	 * @param adapterName the basename of the adapter (ex: VC).
	 * @param instanceName the name of the instance (ex: VC2).
	 * @param instanceId the instance identifier 
	 */
	public AdapterLoggerFactory(String adapterName, String instanceName, Integer instanceId) {
		// If any argument is null there is no appender, and getLogger hands out plain Log4j
		// loggers.
		if (adapterName == null || instanceName == null || instanceId == null) {
			this.appender = null;
			this.instanceId = null;
		} else {
			this.appender = FileAppenderFactory.getAppender(adapterName, instanceName, instanceId);
			this.instanceId = instanceId;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.spi.LoggerFactory#makeNewLoggerInstance(String)
	 */
	public Logger makeNewLoggerInstance(String name) {
		// Log4j calls this only when no logger with the requested name exists yet.
		return new AdapterLogger(name);
	}

	/* (non-Javadoc)
	 * @see com.galvarex.alive.common.util.InstanceLoggerFactory#getLogger(Class)
	 */
	@Override
	public Logger getLogger(Class<?> cls) {
		return getLogger(cls.getName());
	}
	
	/* (non-Javadoc)
	 * @see com.galvarex.alive.common.util.InstanceLoggerFactory#getLogger(String)
	 */
	@Override
	public Logger getLogger(String name) {
		if (appender == null) {
			return Logger.getLogger(name);
		}
		// get adapter log - name (instanceId)
		AdapterLogger logger = (AdapterLogger) Logger.getLogger("(" + instanceId + ") " + name, this);
		// check if the appender has already been added
		if (logger.noAppender) {
			// This is a double check on the volatile flag, so the appender is added exactly once
			// even when several threads race.
			synchronized (logger) {
				if (logger.noAppender) {
					// The level is copied from the unprefixed logger, so instance loggers follow
					// the configured level of that class.
					logger.setLevel(Logger.getLogger(name).getEffectiveLevel());
					logger.addAppender(appender);
					// The flag is cleared only after the appender is attached, so a thread that
					// sees false also sees the appender.
					logger.noAppender = false;
					// The logger is registered under its unprefixed name so doOnChange can look up
					// that name's level again.
					addLogger(name, logger);
				}
			}
		}
		return logger;
	}

	/**
	 * Gets all existing appenders.
	 * @return the appenders.
	 */
	public static Collection<Appender> getAllAppenders() {
		return FileAppenderFactory.getAllAppenders();
	}
	
	/**
	 * Update log level of adapter loggers on change.
	 */
	public static void doOnChange() {
		synchronized (adapterLoggers) {
			for (Map.Entry<String,List<Logger>> entry : adapterLoggers.entrySet()) {
				// Each instance logger takes the current effective level of its base-name logger.
				Level level = Logger.getLogger(entry.getKey()).getEffectiveLevel(); 
				for (Logger logger : entry.getValue()) {
					logger.setLevel(level);
				}
			}
		}
	}
	
	/**
	 * Add an adapter logger instance.
	 * @param name the name of the logger to update.
	 * @param logger the logger.
	 */
	private static void addLogger(String name, AdapterLogger logger) {
		synchronized (adapterLoggers) {
			List<Logger> loggers = adapterLoggers.get(name);
			if (loggers == null) {
				loggers = new LinkedList<Logger>();
				adapterLoggers.put(name, loggers);
			}
			loggers.add(logger);
		}
	}
}
