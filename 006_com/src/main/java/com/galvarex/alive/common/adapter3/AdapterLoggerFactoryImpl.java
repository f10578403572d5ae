package com.galvarex.alive.common.adapter3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggerFactory;

/*
 * Same logic as AdapterLoggerFactory, but the loggers handed out are wrapped
 * in Logger instead of being returned as org.apache.log4j.Logger.
 */

public final class AdapterLoggerFactoryImpl implements com.vmware.vrops.logging.AdapterLoggerFactory, LoggerFactory {

    /**
     * Same caching per file path as in AdapterLoggerFactory, but with its own map, so the two
     * factories never share appenders.
     */
    private static class FileAppenderFactory {
        private static final Map<String, Appender> appenders = new TreeMap<>();

        /**
         * Read once at class load. An unset ALIVE_BASE or ADAPTER_HOME becomes the text "null"
         * inside the path.
         */
        private static final String ADAPTERS_LOG = System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log" + File.separator + "adapters" + File.separator;
        private static final String ADAPTER_HOME = System.getProperty("ADAPTER_HOME");
        private static final String LOGGING_PROPERTIES = "logging.properties";

        private static final int DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 10; // 10 MB
        private static final int DEFAULT_MAX_BACKUP_INDEX = 1;

        private static final String MAX_FILE_SIZE_PROPERTY = "MaxFileSize";
        private static final String MAX_BACKUP_INDEX_PROPERTY = "MaxBackupIndex";
        /**
         * Only digits immediately followed by KB, MB or GB, ignoring case. A bare byte count does
         * not match.
         */
        private static final Pattern sizePattern = Pattern.compile("([\\d]+)([GMK]B)",
                Pattern.CASE_INSENSITIVE);

        /**
         * Gets an appender for the specified file or creates a new one.
         *
         * @param adapterName is used as the folder name and as the file name prefix
         * @param instanceId is used as part of the file name
         * @return file appender, or null if it could not be created
         */
        static Appender getAppender(String adapterName, Integer instanceId) {
            final String folderPath = ADAPTERS_LOG + adapterName;
            // The file name depends only on adapterName and instanceId, e.g. "Foo" and 3 give
            // Foo/Foo_3.log.
            final String filePath = folderPath + File.separator + String.format("%s_%d.log", adapterName, instanceId);
            Appender appender;

            // The whole check-create-store runs under this lock, so each path gets exactly one
            // appender.
            synchronized (appenders) {
                appender = appenders.get(filePath);
                if (appender == null) {
                    try {
                        File f = new File(folderPath);
                        // On failure to make the folder, null is returned and nothing is cached,
                        // so a later call retries.
                        if (!f.exists() && !f.mkdirs()) {
                            String msg = String.format("Could not create folder '%s'.", folderPath);
                            logger.error(msg);
                        } else {
                            appender = createFileAppender(filePath);
                            appenders.put(filePath, appender);
                        }
                    } catch (Exception e) {
                        // Any creation error ends here. The result is null and the path is left
                        // uncached.
                        String msg = String.format("Could not create appender for the file '%s': %s", filePath, e.getMessage());
                        logger.error(msg);
                    }
                }
            }

            return appender;
        }

        private static Appender createFileAppender(String filePath) {
            PatternLayout layout = new PatternLayout("%d{ISO8601} %-5p [%t] %c.%M - %m%n");

            // Reuses the class of the first root FileAppender that has a (layout, file) or
            // (layout, file, date pattern) constructor.
            Enumeration<?> en = org.apache.log4j.Logger.getRootLogger().getAllAppenders();
            FileAppender appender = null;
            while (appender == null && en.hasMoreElements()) {
                Object o = en.nextElement();
                if(o instanceof FileAppender) {
                    // Appender type with a (layout, file) constructor
                    try {
                        Constructor<?> constr = o.getClass().getConstructor(Layout.class, String.class);
                        appender = (FileAppender) constr.newInstance(layout, filePath);
                    } catch (Exception ignored) {
                    }

                    // Appender type with a (layout, file, date pattern) constructor
                    if(appender == null) {
                        try {
                            Constructor<?> constr = o.getClass().getConstructor(Layout.class, String.class, String.class);
                            appender = (FileAppender) constr.newInstance(layout, filePath, "'.'yyyy-MM-dd'.log'");
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // getAppender turns this into a logged error and a null appender.
            if(appender == null) {
                throw new IllegalStateException("No file appender found in root logger.");
            }

            // Limits are applied only to RollingFileAppender. Defaults are 10 MB and one backup
            // unless logging.properties overrides them.
            if (appender instanceof RollingFileAppender) {
                long maxFileSize = DEFAULT_MAX_FILE_SIZE;
                int maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;

                // Update params only if the logging.properties file is found
                // When file could not be found properties are not updated, defaults applied
                String loggingPropertiesPath = getPropertiesFilePath();
                logger.info("loggingPropertiesPath is: " + loggingPropertiesPath);
                if (loggingPropertiesPath != null) {
                    File loggingPropertiesFile = new File(loggingPropertiesPath);

                    if (loggingPropertiesFile.exists()) {
                        Properties loggingProperties;
                        try {
                            loggingProperties = new Properties();
                            // try-with-resources closes the stream even when load fails. An
                            // IOException keeps the defaults.
                            try (FileInputStream in = new FileInputStream(loggingPropertiesFile)) {
                                loggingProperties.load(in);
                            }

                            // Load properties from the file
                            String maxSizeString = loggingProperties.getProperty(MAX_FILE_SIZE_PROPERTY);
                            if (logger.isDebugEnabled()) {
                                logger.debug("MaxFileSize is : " + maxSizeString);
                            }
                            try {
                                // A missing or malformed MaxFileSize is logged and the default is
                                // kept.
                                maxFileSize = parseSize(maxSizeString);
                            } catch (ParseException e) {
                                logger.error(e);
                            }

                            try {
                                // A missing key passes null to parseInt, which throws
                                // NumberFormatException, so both missing and malformed values fall
                                // back to the default.
                                maxBackupIndex = Integer.parseInt(loggingProperties.getProperty(MAX_BACKUP_INDEX_PROPERTY));
                            } catch (NumberFormatException e) {
                                maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;
                            }

                            if (logger.isDebugEnabled()) {
                                logger.debug("MaxBackupIndex is : " + maxBackupIndex);
                            }
                        } catch (IOException e) {
                            logger.warn("Unable to read properties from " + loggingPropertiesFile);
                        }
                    }
                    else {
                        logger.info(loggingPropertiesPath + " file not found. Default values will be applied.");
                    }
                }

                // Set size and backup index properties to the appender
                RollingFileAppender adapterLoggerAppender = (RollingFileAppender) appender;
                adapterLoggerAppender.setMaximumFileSize(maxFileSize);
                adapterLoggerAppender.setMaxBackupIndex(maxBackupIndex);
            }

            // activateOptions opens the file, so the encoding and limits must be set before it.
            appender.setEncoding(StandardCharsets.UTF_8.name());
            appender.activateOptions();
            return appender;
        }

        /**
         * <a href="https://logging.apache.org/log4j/1.2/apidocs/org/apache/log4j/RollingFileAppender.html#setMaximumFileSize(long)">getProperties</a>
         * @param maxSizeString : The default maximum file size is 10MB. It could be changed with the example syntax such as 10MB, 1KB etc.
         * @return the size in bytes
         */
        private static long parseSize(String maxSizeString) throws ParseException{
            // Converts a size to bytes, e.g. "512KB" gives 512 * 1024 = 524288. Null or unmatched
            // text throws ParseException.
            if (maxSizeString != null){

                Matcher matcher = sizePattern.matcher(maxSizeString.trim());

                if (matcher.find()) {
                    long number = Long.parseLong(matcher.group(1));       // the numeric part
                    int scale = 1;  // default scale = 1 (used for scale[bytes])
                    // Deliberate fall-through: each larger unit adds one more factor of 1024, so
                    // "1GB" is 1024 * 1024 * 1024 = 1073741824.
                    switch (matcher.group(2).toUpperCase()) {                // the scale part
                        case "GB":
                            scale *= 1024;
                        case "MB":
                            scale *= 1024;
                        case "KB":
                            scale *= 1024;
                            break;
                        default:
                            throw new ParseException("Unknown scale is found", 0);
                    }
                    // int scale times long number yields a long result.
                    return scale * number;
                }
                else
                    throw new ParseException("Unable to parse " + maxSizeString, 0);
            }
            else
                throw new ParseException("maxSizeString value is null.", 0);

        }

        /**
         * This function derives properties file from class loader's jar file.
         * Executes the following steps for deriving the properties file location
         *  1. Find adapter's jar from contextClassLoader urls
         *  2. Extract jar's name without extension (.jar)
         *  3. Form the properties name's as ADAPTER_HOME/adapter folder/conf/logging.properties
         * @return Absolute path of properties file
         */
        private static String getPropertiesFilePath() {
            // Yields null unless the context class loader is a URLClassLoader whose shortest-path
            // URL names a file ending in ".jar".
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader( );
            if (contextClassLoader instanceof URLClassLoader) {
                URLClassLoader urlContextClassLoader = (URLClassLoader) contextClassLoader;
                URL[] jarFiles = urlContextClassLoader.getURLs();
                if (jarFiles != null && jarFiles.length != 0 ) {
                    URL adapterJarURL = jarFiles[0];
                    // Chooses the shortest URL path, keeping the earlier URL on equal length.
                    for(int i = 1 ; i < jarFiles.length ; i++ ) {
                        URL jarFile = jarFiles[i];
                        /* Find the shortest path for adapter's jar (adapter's jar can be a shortest path in most casess)*/
                        if (jarFile.getPath().length() < adapterJarURL.getPath().length()) {
                            adapterJarURL = jarFile;
                        }
                    }
                    File adapterJarFile;
                    try {
                        adapterJarFile = new File(adapterJarURL.toURI());
                    } catch (URISyntaxException e) {
                        logger.error("Unable to convert adapterJarURL to URI", e);
                        return null;
                    }
                    String adapterJarName = adapterJarFile.getName();

                    if (adapterJarName.endsWith(".jar")) {
                        // Drops the four-character ".jar" suffix to get the folder name under
                        // ADAPTER_HOME.
                        String adapterFolderName = adapterJarName.substring(0, adapterJarName.length() - 4);
                        /* Forms the names of the properties file as follows
                           ADAPTER_HOME/adapter folder/conf/logging.properties
                        */
                        return ADAPTER_HOME + File.separator + adapterFolderName + File.separator + "conf" + File.separator + LOGGING_PROPERTIES;
                    }
                }
            }
            return null;
        }

        static Collection<Appender> getAllAppenders() {
            synchronized (appenders) {
                return new ArrayList<>(appenders.values());
            }
        }
    }

    /**
     * Unprefixed name to all instance loggers created for it. Used by doOnChange and never pruned.
     */
    private final static Map<String, List<org.apache.log4j.Logger>> adapterLoggers = new TreeMap<>();
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(AdapterLoggerFactoryImpl.class);

    private final Appender appender;
    private final Integer instanceId;

    /**
     * Creates a factory without a file appender.
     */
    AdapterLoggerFactoryImpl() {
        this(null, null, null);
    }

    /**
     * Constructor, creates a file appender when all arguments are non-null
     * @param adapterInstanceId adapterInstanceId to use as part of the file name.
     * @param adapterKind adapterKind to use as the folder name and file name prefix.
     * @param adapterName must be non-null for the appender to be created.
     */
    AdapterLoggerFactoryImpl(String adapterKind, String adapterName, Integer adapterInstanceId){
        // adapterName is only checked for null. The file appender is built from adapterKind and
        // the id alone.
        if (adapterKind != null && adapterName != null && adapterInstanceId != null) {
            this.appender = FileAppenderFactory.getAppender(adapterKind, adapterInstanceId);
            this.instanceId = adapterInstanceId;
        } else {
            this.appender = null;
            this.instanceId = null;
        }
    }

    /**
     * Makes a new logger
     * @param name logger name
     * @return AdapterLogger instance
     */
    @Override
    public final org.apache.log4j.Logger makeNewLoggerInstance(final String name) {
        // Creates the same AdapterLogger type as AdapterLoggerFactory, so a logger created by
        // either factory passes the cast in getLogger.
        return new AdapterLoggerFactory.AdapterLogger(name);
    }

    @Override
    public Logger getLogger(final Class<?> cls) {
        return getLogger(cls.getName());
    }

    @Override
    public Logger getLogger(final String name) {
        if (appender == null) {
            // Without an appender, the logger is still created through this factory and wrapped,
            // but it gets no instance file or level copy.
            return new Logger(org.apache.log4j.Logger.getLogger(name, this));
        }

        // The "(id) " prefix keeps each instance in its own logger. The cast assumes the name was
        // first created through a factory that makes AdapterLogger.
        AdapterLoggerFactory.AdapterLogger logger = (AdapterLoggerFactory.AdapterLogger) org.apache.log4j.Logger.getLogger("(" + instanceId + ") " + name, this);
        // Double-checked on the volatile flag so setup and registration happen once per logger.
        if (logger.noAppender) {
            synchronized (logger) {
                if (logger.noAppender) {
                    // The prefixed name does not inherit levels configured for name, so the
                    // effective level is copied now and refreshed by doOnChange.
                    logger.setLevel(org.apache.log4j.Logger.getLogger(name).getEffectiveLevel());
                    logger.addAppender(appender);
                    logger.noAppender = false;
                    addLogger(name, logger);
                }
            }
        }

        // A new wrapper is returned on every call around the shared log4j logger.
        return new Logger(logger);
    }

    /**
     * Gets a list of all appenders currently created by this factory.
     * @return list of all appenders.
     */
    public static Collection<Appender> getAllAppenders() {
        return FileAppenderFactory.getAllAppenders();
    }

    /**
     * Should be called when the log level is changed.
     * Updates all loggers accordingly.
     */
    @SuppressWarnings("ucd")
    public static void doOnChange() {
        synchronized (adapterLoggers) {
            for (Map.Entry<String, List<org.apache.log4j.Logger>> entry : adapterLoggers.entrySet()) {
                // Takes the current effective level of the unprefixed logger and pushes it to each
                // registered instance logger.
                Level level = org.apache.log4j.Logger.getLogger(entry.getKey()).getEffectiveLevel();
                for (org.apache.log4j.Logger logger : entry.getValue()) {
                    logger.setLevel(level);
                }
            }
        }
    }

    private static void addLogger(String name, AdapterLoggerFactory.AdapterLogger logger) {
        synchronized (adapterLoggers) {
            // Creates the list on first use of a name. Repeated loggers for the same name are
            // appended.
            List<org.apache.log4j.Logger> loggers = adapterLoggers.computeIfAbsent(name, k -> new LinkedList<>());
            loggers.add(logger);
        }
    }
}
